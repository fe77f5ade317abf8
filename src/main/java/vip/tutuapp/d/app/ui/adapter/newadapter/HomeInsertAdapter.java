/*
 * Thin CommonAdapter subclass over IMulTypeHelper items; GSHeaderAdapter uses three, one per
 * header row.
 */
package vip.tutuapp.d.app.ui.adapter.newadapter;

import android.content.Context;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.IMulTypeHelper;

public class HomeInsertAdapter extends CommonAdapter<IMulTypeHelper> {
    public HomeInsertAdapter(Context context) {
        super(context);
    }
}
