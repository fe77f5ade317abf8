/*
 * Creates the ranking fragment for rank_type "game_" and table_type "hot", putting those strings
 * and page 2 into its argument Bundle before returning the new instance.
 */
package vip.tutuapp.d.app.ui.main.rank;

import android.os.Bundle;

public class RankingPopularFragment extends BaseRankingFragment {
    public static RankingPopularFragment newInstance() {
        RankingPopularFragment hotGameFragment = new RankingPopularFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "game_");
        bundle.putString("table_type", "hot");
        bundle.putInt("page", 2);
        hotGameFragment.setArguments(bundle);
        return hotGameFragment;
    }
}
