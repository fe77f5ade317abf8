/*
 * Item of the special channel strip, extending SpecialInfoHelper with a type, area code, subtitle,
 * link URL and URL type. formatJson fills the inherited ID, title and icon plus these fields from
 * JSON. onBind shows only the icon, with corner radius 25. SpecialChannelHelper's click handler
 * reads specialType, urlType, linkUrl and the inherited ID to choose where a tap leads.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class SpecialChannelInfoHelper extends SpecialInfoHelper {

    /**
     * Compared by SpecialChannelHelper: "url" and "app" pick links or app detail, and any other
     * value opens the special detail screen.
     */
    private String specialType;

    private String areaCode;

    private String subTitle;

    private String linkUrl;

    /**
     * "inner_url" opens the link in the app; any other value opens it through AppUtils.openUrl.
     */
    private String urlType;

    /**
     * set 方法
     *
     * @param specialType
     */
    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getSpecialType() {
        return specialType;
    }

    /**
     * set 方法
     *
     * @param areaCode
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getAreaCode() {
        return areaCode;
    }

    /**
     * set 方法
     *
     * @param subTitle
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     * set 方法
     *
     * @param linkUrl
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * set 方法
     *
     * @param urlType
     */
    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getUrlType() {
        return urlType;
    }

    @Override
    public int getItemLayoutId() {
        // Overrides the parent's layout with the landscape channel card.
        return R.layout.tutu_chosen_landscape_channel_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        ImageView channelIcon = holder.getView(R.id.tutu_landscape_channel_icon);
        // Only an empty URL falls back to the background drawable; otherwise the rounded load,
        // with a fixed radius of 25, goes through ImageController.
        if (!StringUtils.isEmpty(getIcon())) {
            ImageController.getImageStatus(holder.mContext, () -> {
                        ImageDisplay.getImageDisplay().displayRoundImage(channelIcon, 25, getIcon(), R.drawable.tutu_carousel_ad_background);
                    }
            );
        } else {
            channelIcon.setImageResource(R.drawable.tutu_carousel_ad_background);
        }
    }

    @Override
    public void formatJson(JSONObject object) {
        // A null object leaves every field unchanged instead of throwing.
        if (object != null) {
            // relate_id is stored as the inherited special ID, which the "app" click path passes
            // to the app detail screen.
            setSpacialId(object.optString("relate_id"));
            setTitle(object.optString("title"));
            setSpecialType(object.optString("type"));
            setAreaCode(object.optString("area_code"));
            // picture_url wins whenever the key exists, even with an empty value:
            // {"picture_url":"","detailIcon":"x"} gives an empty icon.
            if (object.has("picture_url")) {
                setIcon(object.optString("picture_url"));
            } else {
                setIcon(object.optString("detailIcon"));
            }
            setSubTitle(object.optString("sub_title"));
            setLinkUrl(object.optString("link_url"));
            setUrlType(object.optString("url_type"));

        }
    }
}
