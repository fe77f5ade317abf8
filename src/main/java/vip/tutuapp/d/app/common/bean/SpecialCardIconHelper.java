/*
 * Binds one app icon in a special card row, with rounded corners sized by a dimension resource.
 * The icon URL and app ID come in through setters. onBind reads only the URL, loading it through
 * ImageController when it is not blank and setting the default list icon otherwise, which also
 * resets recycled views.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class SpecialCardIconHelper implements IMulTypeHelper {

    private String iconUrl;

    /**
     * Kept for callers through its getter; onBind does not use it.
     */
    private String appId;

    /**
     * set 方法
     *
     * @param iconUrl
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * set 方法
     *
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getAppId() {
        return appId;
    }

    @Override
    public void onBind(ViewHolder holder) {
        if (!StringUtils.isBlank(getIconUrl())) {
            ImageView imageView = holder.getView(R.id.tutu_special_card_icon);
            // The corner radius is read inside the callback, so it is computed when
            // ImageController runs the load.
            ImageController.getImageStatus(holder.mContext, () -> {
                        ImageDisplay.getImageDisplay().displayRoundImage(imageView,
                                imageView.getResources().getDimensionPixelOffset(R.dimen.tutu_special_card_head_round), getIconUrl(), R.mipmap.list_default_icon);
                    }
            );
        } else {
            ImageView imageView = holder.getView(R.id.tutu_special_card_icon);
            imageView.setImageResource(R.mipmap.list_default_icon);
        }

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_special_card_icon_item_layout;
    }
}
