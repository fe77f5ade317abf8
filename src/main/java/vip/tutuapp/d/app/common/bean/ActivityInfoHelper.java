/*
 * List item type that only inflates the activity item layout; onBind leaves the layout's static
 * content unchanged.
 */
package vip.tutuapp.d.app.common.bean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;

public class ActivityInfoHelper implements IMulTypeHelper {

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_activity_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {

    }
}
