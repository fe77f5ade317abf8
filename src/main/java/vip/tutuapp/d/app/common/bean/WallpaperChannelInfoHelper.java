/*
 * Represents one wallpaper channel tile inside WallpaperChannelHelper's horizontal list. It keeps
 * a channel id and an icon URL parsed from the specialId and specialIcon keys. The id is what the
 * parent row's click handler passes to the special screen, and onBind draws the icon as a rounded
 * image.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class WallpaperChannelInfoHelper implements IMulTypeHelper {

    private String wallpaperChannelId;

    private String wallpaperChannelIcon;

    public void setWallpaperChannelId(String wallpaperChannelId) {
        this.wallpaperChannelId = wallpaperChannelId;
    }

    public String getWallpaperChannelId() {
        return wallpaperChannelId;
    }

    public void setWallpaperChannelIcon(String wallpaperChannelIcon) {
        this.wallpaperChannelIcon = wallpaperChannelIcon;
    }

    public String getWallpaperChannelIcon() {
        return wallpaperChannelIcon;
    }

    /**
     * Returns false only for a null object, leaving fields unchanged. Missing keys still return
     * true and store empty strings.
     */
    public boolean formatJson(JSONObject jsonObject) {
        if (null != jsonObject) {
            setWallpaperChannelId(jsonObject.optString("specialId"));
            setWallpaperChannelIcon(jsonObject.optString("specialIcon"));
            return true;
        }
        return false;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_wallpaper_landscape_channel_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The icon is drawn only when image loading is allowed for the context and the icon string
        // is non-empty. Drawing is deferred through the ImageController.getImageStatus callback.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext())
                && !StringUtils.isEmpty(getWallpaperChannelIcon())) {
            ImageView imageView = holder.getView(R.id.tutu_wallpaper_channel_item_icon);
            ImageController.getImageStatus(holder.mContext,
                    () ->
                            ImageDisplay.getImageDisplay().displayRoundImage(imageView, 22, getWallpaperChannelIcon(), 0));
        }
    }
}
