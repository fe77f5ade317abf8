/*
 * Binds a developer's-app row using getAppName and getIconCover inherited from OtherLikeHelper, in
 * its own layout with a rounded icon.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

/**
 * Description：开发者的应用Class-Helper类
 */

public class DeveloperAppHelper extends OtherLikeHelper {

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_app_detail_developer_item_name, getAppName());
        final ImageView imageView = (ImageView) holder.getView(R.id.tutu_app_detail_developer_item_icon);
        // The default icon is set directly when TutuConstants.isLoadImage is false for this
        // context or the icon URL is blank; otherwise the icon is loaded.
        if (!TutuConstants.isLoadImage(holder.getConvertView().getContext()) || StringUtils.isBlank(getIconCover())) {
            imageView.setImageResource(R.mipmap.list_default_icon);
        } else {
            // Corner radius comes from a dimension resource in whole pixels, held final so the
            // callback can use it.
            final int round = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_app_detail_model_icon_round);
            // Loading is passed to ImageController.getImageStatus as a callback, with the default
            // icon as placeholder.
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayRoundImage(
                            imageView, round, getIconCover(), R.mipmap.list_default_icon));
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_detail_developer_item_layout;
    }
}
