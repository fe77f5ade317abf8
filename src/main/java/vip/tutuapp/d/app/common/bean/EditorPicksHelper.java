/*
 * Binds an editor's-picks card from ListAppBean's data: a rounded cover banner, a rounded author
 * icon, an introduction title, the app name and a download button. Each image falls back to the
 * default icon when image loading is off for this context or its URL is blank; otherwise loading
 * is passed to ImageController.getImageStatus as a callback. Tapping anywhere on the row opens the
 * app detail screen for this item.
 */
package vip.tutuapp.d.app.common.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.view.downloadview.DownloadButton;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;

/**
 * Description：编辑选区点列表的Class-Helper
 */

public class EditorPicksHelper extends ListAppBean implements IMulTypeHelper {

    @Override
    public void onBind(ViewHolder holder) {
        final ImageView mBannerImageView = (ImageView) holder.getView(R.id.iv_item_editor_selection);
        final TextView mTitleTextView = (TextView) holder.getView(R.id.tv_item_editor_selection_title);
        final LinearLayout mAuthorLayout = (LinearLayout) holder.getView(R.id.ll_item_editor_selection_author);
        final ImageView mIconImageView = (ImageView) holder.getView(R.id.iv_item_editor_selection_author);
        final TextView mNameTextView = (TextView) holder.getView(R.id.tv_item_editor_selection_author);
        final DownloadButton mDownloadButton = (DownloadButton) holder.getView(R.id.db_item_editor_selection);

        // Banner test uses getCoverUrl; the icon below repeats the test on getIconCover, so one
        // image can load while the other shows the default.
        if (!TutuConstants.isLoadImage(holder.getConvertView().getContext()) || StringUtils.isBlank(getCoverUrl())) {
            mBannerImageView.setImageResource(R.mipmap.list_default_icon);
        } else {
            final int round = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            // Radius comes from a dimension resource in whole pixels; the 15 is passed to
            // displayAutoSizeRoundImage as is.
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(
                            mBannerImageView, round, 15, getCoverUrl(), R.mipmap.list_default_icon));
        }

        if (!TutuConstants.isLoadImage(holder.getConvertView().getContext()) || StringUtils.isBlank(getIconCover())) {
            mIconImageView.setImageResource(R.mipmap.list_default_icon);
        } else {
            final int round = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            // Same loading call as the banner, on the icon view with the icon URL.
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(
                            mIconImageView, round, 15, getIconCover(), R.mipmap.list_default_icon));
        }
        // The title line shows the app's introduction text, while the app name goes in the author
        // line below.
        mTitleTextView.setText(getApp_introduction_we());
        mNameTextView.setText(getAppName());
        // The button receives the inherited activity field and, on the next line, this item as its
        // tag, so code reading the tag gets the whole bean.
        mDownloadButton.setActivity(activity);
        mDownloadButton.setTag(this);
        // Held in a final local because inside the anonymous listener "this" would mean the
        // listener, not the item.
        final EditorPicksHelper bean = this;
        // The listener is set on every bind, replacing any listener left on a recycled view.
        holder.getConvertView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TutuAppDetailActivity.startAppDetailActivity(holder.mContext, bean);
                    }
                });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_editor_selection;
    }

}
