/*
 * Binds an app from ListAppBean as a small "other like" tile with its name and a round-cornered
 * icon. The icon is loaded only when TutuConstants.isLoadImage allows images for this context and
 * an icon URL exists; otherwise the default list icon is set, which also replaces any image left
 * on a recycled view.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class OtherLikeHelper extends ListAppBean {

    @Override
    public void onBind(ViewHolder holder) {

        holder.setText(R.id.tutu_app_detail_other_like_item_name, getAppName());
        ImageView imageView = holder.getView(R.id.tutu_app_detail_other_like_item_icon);
        // Both conditions must hold; isLoadImage is checked first, so no URL check or load happens
        // when images are turned off.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext()) && !StringUtils.isBlank(getIconCover())) {

            // The corner radius comes from a dimension resource in pixels, read at bind time.
            int mDefaultRound = holder.getConvertView().getContext().getResources().
                    getDimensionPixelSize(R.dimen.tutu_app_detail_model_icon_round);

            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayRoundImage(imageView,
                            mDefaultRound, getIconCover(), R.mipmap.list_default_icon));
        } else {
            imageView.setImageResource(R.mipmap.list_default_icon);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_detail_other_like_item_layout;
    }
}
