/*
 * Creates the ranking fragment for rank_type "app_" and table_type "new", putting those strings
 * and page 5 into its argument Bundle before returning it.
 */
package vip.tutuapp.d.app.ui.main.rank;

import android.os.Bundle;

public class RankingNewAppFragment extends BaseRankingFragment {
    public static RankingNewAppFragment newInstance() {
        RankingNewAppFragment newGameFragment = new RankingNewAppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "app_");
        bundle.putString("table_type", "new");
        bundle.putInt("page", 5);
        newGameFragment.setArguments(bundle);
        return newGameFragment;
    }
}
