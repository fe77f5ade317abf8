/*
 * Creates the ranking fragment for rank_type "game_" and table_type "download", putting those
 * strings and page 0 into its argument Bundle before returning it.
 */
package vip.tutuapp.d.app.ui.main.rank;

import android.os.Bundle;

public class RankingTopFragment extends BaseRankingFragment {
    public static RankingTopFragment newInstance() {
        RankingTopFragment topGameFragment = new RankingTopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "game_");
        bundle.putString("table_type", "download");
        bundle.putInt("page", 0);
        topGameFragment.setArguments(bundle);
        return topGameFragment;
    }
}
