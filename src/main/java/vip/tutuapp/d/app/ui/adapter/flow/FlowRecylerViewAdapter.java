/*
 * Typed list adapter for ClassifyItemHelper items, built either empty or with an initial list; all
 * view creation and binding come from the inherited CommonAdapter.
 */
package vip.tutuapp.d.app.ui.adapter.flow;

import android.content.Context;

import com.welvelor.recylerview.adapter.CommonAdapter;

import java.util.List;

import vip.tutuapp.d.app.common.bean.ClassifyItemHelper;

public class FlowRecylerViewAdapter extends CommonAdapter<ClassifyItemHelper> {


    public FlowRecylerViewAdapter(Context context) {
        super(context);
    }

    public FlowRecylerViewAdapter(Context context, List<ClassifyItemHelper> helpers) {
        super(context, helpers);
    }
}
