/*
 * Creates the ranking fragment for rank_type "game_" and table_type "new", putting those strings
 * and page 1 into its argument Bundle before returning it.
 */
package vip.tutuapp.d.app.ui.main.rank;

import android.os.Bundle;

public class RankingNewFragment extends BaseRankingFragment {
    public static RankingNewFragment newInstance() {
        RankingNewFragment newGameFragment = new RankingNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", "game_");
        bundle.putString("table_type", "new");
        bundle.putInt("page", 1);
        newGameFragment.setArguments(bundle);
        return newGameFragment;
    }
}
