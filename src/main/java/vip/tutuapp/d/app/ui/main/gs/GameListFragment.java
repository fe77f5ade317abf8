/*
 * Sets up the shared list fragment to show the game list's "select" table. The factory stores both
 * keys in the arguments bundle, and initView runs the base setup first, then reports an analytics
 * event and adds the header view.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameListFragment extends GSListFragment {

    public static GameListFragment newInstance() {
        GameListFragment fragment = new GameListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "game_list");
        bundle.putString("table_type", "select");
        // Keeping the keys in the arguments bundle rather than in fields lets Android restore them
        // when it re-creates the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_9");
        initHeaderView();
    }


    @Override
    public String getFragmentTag() {
        return GameListFragment.class.getSimpleName();
    }
}
