/*
 * Creates the ranking fragment for rank_type "app_" and table_type "hot", putting those strings
 * and page 6 into its argument Bundle before returning the new instance.
 */
package vip.tutuapp.d.app.ui.main.rank;

import android.os.Bundle;

public class RankingPopularAppFragment extends BaseRankingFragment {
    public static RankingPopularAppFragment newInstance() {
        RankingPopularAppFragment hotGameFragment = new RankingPopularAppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "app_");
        bundle.putString("table_type", "hot");
        bundle.putInt("page", 6);
        hotGameFragment.setArguments(bundle);
        return hotGameFragment;
    }
}
