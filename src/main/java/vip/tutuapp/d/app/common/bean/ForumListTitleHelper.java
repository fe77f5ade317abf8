/*
 * Binds a forum list section title from a string resource id into a layout whose root view is a
 * TextView.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.TextView;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;

/**
 * Description：论坛的Title-Helper类
 */

public class ForumListTitleHelper implements IMulTypeHelper {
    /**
     * Must hold a valid string resource id before binding; the default 0 is not one, and
     * setText(int) throws Resources.NotFoundException for it.
     */
    private int titleResId;

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public void onBind(ViewHolder holder) {
        ((TextView) holder.getConvertView()).setText(getTitleResId());
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_list_title_layout;
    }
}
