/*
 * Creates the ranking fragment for rank_type "game_" and table_type "soaring", putting those
 * strings and page 3 into its argument Bundle before returning the new instance.
 */
package vip.tutuapp.d.app.ui.main.rank;

import android.os.Bundle;

public class RankingRisingFragment extends BaseRankingFragment {
    public static RankingRisingFragment newInstance() {
        RankingRisingFragment popularGameFragment = new RankingRisingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "game_");
        bundle.putString("table_type", "soaring");
        bundle.putInt("page", 3);
        popularGameFragment.setArguments(bundle);
        return popularGameFragment;
    }
}
