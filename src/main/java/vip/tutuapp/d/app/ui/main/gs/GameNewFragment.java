/*
 * Shows the game list's "new" table through the shared list fragment. The factory puts both keys
 * in the arguments bundle. After the base setup, initView only reports an analytics event and,
 * unlike the "select" variant, adds no header view.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameNewFragment extends GSListFragment {

    public static GameNewFragment newInstance() {
        GameNewFragment fragment = new GameNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "game_list");
        bundle.putString("table_type", "new");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_10");
    }

    @Override
    public String getFragmentTag() {
        return GameNewFragment.class.getSimpleName();
    }

}
