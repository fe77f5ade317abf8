/*
 * Creates the ranking fragment for rank_type "app_" and table_type "download", putting those
 * strings and page 4 into its argument Bundle before returning the new instance.
 */
package vip.tutuapp.d.app.ui.main.rank;

import android.os.Bundle;

public class RankingTopAppFragment extends BaseRankingFragment {
    public static RankingTopAppFragment newInstance() {
        RankingTopAppFragment popularAppFragment = new RankingTopAppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "app_");
        bundle.putString("table_type", "download");
        bundle.putInt("page", 4);
        popularAppFragment.setArguments(bundle);
        return popularAppFragment;
    }
}
