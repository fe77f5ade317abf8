/*
 * Creates the ranking fragment for rank_type "app_" and table_type "soaring", putting those
 * strings and page 7 into its argument Bundle before returning the new instance.
 */
package vip.tutuapp.d.app.ui.main.rank;

import android.os.Bundle;

public class RankingRisingAppFragment extends BaseRankingFragment {
    public static RankingRisingAppFragment newInstance() {
        RankingRisingAppFragment risingAppFragment = new RankingRisingAppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "app_");
        bundle.putString("table_type", "soaring");
        bundle.putInt("page", 7);
        risingAppFragment.setArguments(bundle);
        return risingAppFragment;
    }
}
