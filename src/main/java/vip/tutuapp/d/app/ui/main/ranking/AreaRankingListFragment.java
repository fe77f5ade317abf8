/*
 * Creates a ranking list whose ranking tag is the area id and whose position, the area's tab
 * index, picks which analytics event the base class logs.
 */
package vip.tutuapp.d.app.ui.main.ranking;

import android.os.Bundle;

public class AreaRankingListFragment extends BasicRankingListFragment {
    public static AreaRankingListFragment newInstance(String areaId, int position) {
        AreaRankingListFragment areaRankingListFragment = new AreaRankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RANKING_TYPE, areaId);
        bundle.putInt("position", position);
        areaRankingListFragment.setArguments(bundle);
        return areaRankingListFragment;
    }
}
