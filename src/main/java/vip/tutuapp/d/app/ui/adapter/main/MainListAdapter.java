/*
 * Base multi-type list adapter over IMulTypeHelper items, extended by the ranking and video list
 * adapters; it can start empty or with an initial data list.
 */
package vip.tutuapp.d.app.ui.adapter.main;

import android.content.Context;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.List;

public class MainListAdapter extends CommonAdapter<IMulTypeHelper> {

    public MainListAdapter(Context context, List<IMulTypeHelper> data){
        super(context,data);
    }


    public MainListAdapter(Context context) {
        super(context);
    }


}
