/*
 * Ranking list adapter with no behaviour beyond MainListAdapter.
 */
package vip.tutuapp.d.app.ui.adapter.main;

import android.content.Context;

public class RankingListAdapter extends MainListAdapter {


    public RankingListAdapter(Context context) {
        super(context);
    }

}
