/*
 * Represents one wallpaper in two roles. As an IMulTypeHelper it is a grid cell bound through
 * ViewHolder with the grid layout. As an IAdapterHelper it is a full-size banner page bound
 * through AdapterHolder with the detail layout. The id and image path come from the JSON keys id
 * and filepath, and the object can be written to and rebuilt from a Parcel with both strings in a
 * fixed order.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class WallpaperItemHelper implements IMulTypeHelper, Parcelable, IAdapterHelper {

    public static final Creator<WallpaperItemHelper> CREATOR = new Creator<WallpaperItemHelper>() {
        @Override
        public WallpaperItemHelper createFromParcel(Parcel in) {
            return new WallpaperItemHelper(in);
        }

        @Override
        public WallpaperItemHelper[] newArray(int size) {
            return new WallpaperItemHelper[size];
        }
    };

    /**
     * Reads id then image path, matching writeToParcel.
     */
    protected WallpaperItemHelper(Parcel in) {
        wallpaperId = in.readString();
        wallpaperIcon = in.readString();
    }

    public WallpaperItemHelper() {

    }

    private String wallpaperId;
    private String wallpaperIcon;

    public void setWallpaperId(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public void setWallpaperIcon(String wallpaperIcon) {
        this.wallpaperIcon = wallpaperIcon;
    }

    public String getWallpaperIcon() {
        return wallpaperIcon;
    }

    /**
     * A null object leaves both fields unchanged. Missing keys store empty strings.
     */
    public void formatJson(JSONObject jsonObject) {
        if (null != jsonObject) {
            setWallpaperId(jsonObject.optString("id"));
            setWallpaperIcon(jsonObject.optString("filepath"));
        }
    }

    /**
     * Used by the banner adapter, so it returns the detail page layout. getItemLayoutId returns
     * the separate grid cell layout for the recycler list.
     */
    @Override
    public int getItemType() {
        return R.layout.tutu_wallpaper_detail_item_layout;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_wallpaper_grid_item_layout;
    }

    /**
     * Grid binding loads the scaled image only when image loading is allowed and the path is
     * non-empty.
     */
    @Override
    public void onBind(ViewHolder holder) {
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext())
                && !StringUtils.isEmpty(getWallpaperIcon())) {
            ImageView imageView = holder.getView(R.id.tutu_wallpaper_list_item_ic);
            ImageController.getImageStatus(holder.mContext,
                    () ->
                            ImageDisplay.getImageDisplay().displayImage(imageView, getWallpaperIcon(), 0));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wallpaperId);
        dest.writeString(wallpaperIcon);
    }

    /**
     * Detail binding always registers the image view for clicks. The original image is loaded only
     * for a non-blank path, and the progress view is hidden on both success and failure. With a
     * blank path, nothing loads and the progress view keeps its layout visibility.
     */
    @Override
    public void onBind(AdapterHolder holder) {
        ImageView imageView = holder.getView(R.id.tutu_wallpaper_detail_item_image);
        holder.setOnClickListener(R.id.tutu_wallpaper_detail_item_image);
        if (!StringUtils.isBlank(getWallpaperIcon())){
            ImageController.getImageStatus(holder.mContext,
                    () -> ImageDisplay.getImageDisplay().displayOriginalImage(imageView, getWallpaperIcon(),new ImageDisplay.ImageDisplayListener() {
                        @Override
                        public void onLoadFailed() {

                            holder.setVisible(R.id.tutu_wallpaper_detail_item_progress,false);
                        }

                        @Override
                        public void onResourceReady() {

                            holder.setVisible(R.id.tutu_wallpaper_detail_item_progress,false);
                        }
                    }));
        }
    }
}
