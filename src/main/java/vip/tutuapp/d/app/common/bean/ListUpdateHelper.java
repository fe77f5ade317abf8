/*
 * Binds a row in the update list, reusing all of ListAppBean's app data. onBind tags the row's
 * root view and its expand button with this item and shows the expanded or collapsed arrow based
 * on isExpand. Opening and closing the row's update notes goes through the click registered on the
 * expand button.
 */
package vip.tutuapp.d.app.common.bean;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.view.downloadview.DownloadingUpdateView;

public class ListUpdateHelper extends ListAppBean {

    private Context context;
    private Resources resources;
    private TextView errorMsgView;
    public TextView currentSize, fileSize;
    private TextView finishStatusView;

    private LinearLayout downloadingLayout;
    private TextView percentageView;
    private TextView speedView;
    private TextView tipsView;

    private String finishStatusStr = "";
    private int finishStatusVisible = -1;
    private int finishStatusViewColor = 0;

    private String percentageStr = "";
    private String speedStr = "";
    private String message = "";


    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_manager_update_item_layout;
    }

    /**
     * The cast requires the layout's root view to be a DownloadingUpdateView. Tagging the root
     * with this item lets code that holds the view reach the bean behind it.
     */
    @Override
    public void onBind(ViewHolder holder) {
        ((DownloadingUpdateView) holder.getConvertView()).setTag(this);
        holder.setViewClick(R.id.tutu_manager_update_tips_expand);
        ImageView expand = (ImageView) holder.getView(R.id.tutu_manager_update_tips_expand);
        expand.setTag(this);
        // The arrow follows isExpand on every bind, so a recycled row never keeps another item's
        // arrow state.
        expand.setImageResource(isExpand() ? R.mipmap.update_tips_ic_packup : R.mipmap.update_tips_ic_expand);
    }
}
