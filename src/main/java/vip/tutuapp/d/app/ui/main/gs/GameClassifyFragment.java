/*
 * Creates the category grid for games by storing the game table type in its arguments, so
 * BasicClassifyFragment requests that table. It sends an analytics event after the base setup.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameClassifyFragment extends BasicClassifyFragment {

    public static GameClassifyFragment newInstance() {

        Bundle args = new Bundle();
        // BasicClassifyFragment reads this key in initView. Without it, the screen shows an error
        // instead of loading.
        args.putString(EXTRA_CLASSIFY_TYPE, CLASSIFY_TYPE_GAME);

        GameClassifyFragment fragment = new GameClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(Bundle savedBundle) {
        super.initView(savedBundle);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_11");
    }

    @Override
    public String getFragmentTag() {
        return "GameClassifyFragment";
    }

}
