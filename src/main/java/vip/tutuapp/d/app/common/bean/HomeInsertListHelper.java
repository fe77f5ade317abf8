/*
 * Binds one app cell in the home grid: its name, a rounded icon, an inline download control, and a
 * tap that opens the app detail screen. It matches the horizontal-strip tile except for the
 * download control, which receives the inherited activity and this item on each bind. The icon is
 * fetched only when image loading is allowed and a cover URL is present.
 */
package vip.tutuapp.d.app.common.bean;

import android.view.View;
import android.widget.ImageView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.view.downloadview.InsertDownloadView;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;

public class HomeInsertListHelper extends ListAppBean implements IMulTypeHelper {

    @Override
    public void onBind(final ViewHolder holder) {
        holder.setText(R.id.tv_item_home_insert_app, getAppName());
        final ImageView iv = holder.getView(R.id.iv_item_home_insert_app);

        // A blank cover or image loading turned off both fall through to the default icon.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext())
                && !StringUtils.isBlank(this.getIconCover())) {
            final int round = holder.getConvertView()
                    .getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(holder.mContext,
                    () -> ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(iv, round, 15,
                            getIconCover(), R.mipmap.list_default_icon));

        } else {
            iv.setImageResource(R.mipmap.list_default_icon);
        }
        // Rows are recycled, so on every bind the control gets this item as its tag and then has
        // its status reset; the tag is set before resetStatus is called.
        InsertDownloadView insertDownloadView = holder.getView(R.id.dv_item_home_insert_app);
        insertDownloadView.setActivity(activity);
        insertDownloadView.setTag(this);
        insertDownloadView.resetStatus();
        // Captured for the click listener, where this would refer to the listener itself.
        final HomeInsertListHelper listAppBean = this;
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TutuAppDetailActivity.startAppDetailActivity(holder.mContext, listAppBean);
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert;
    }
}
