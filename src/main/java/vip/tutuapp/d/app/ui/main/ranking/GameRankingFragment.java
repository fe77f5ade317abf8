/*
 * Shows the game ranking list: newInstance sets the ranking tag to "game" for the base class to
 * load, and initView adds one more analytics event after the base setup has run.
 */
package vip.tutuapp.d.app.ui.main.ranking;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameRankingFragment extends BasicRankingListFragment {
    public static GameRankingFragment newInstance() {
        GameRankingFragment gameRankingFragment = new GameRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RANKING_TYPE, FRAGMENT_TAG_GAME);
        gameRankingFragment.setArguments(bundle);
        return gameRankingFragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState){
        super.initView(savedInstanceState);
        // Runs after super, so the base class has already logged its own position event, which is
        // position 0 here because no position argument is set.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_15");
    }
    @Override
    public String getFragmentTag() {
        return "GameRankingFragment";
    }
}
