/*
 * Wraps one screenshot URL as a list item that two adapter contracts can bind. The
 * ViewHolder-based multi-type list draws it as a rounded thumbnail. The AdapterHolder-based
 * adapter draws it full size in a PinchImageView and hides a progress view once loading ends. Both
 * binds skip the image load when the URL is blank, and both pass the load to
 * ImageController.getImageStatus as a callback instead of starting it directly. The URL is the
 * only state, and it is also the only value carried through a Parcel.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.view.photo.PinchImageView;

public class AppInfoScreenShotHelper implements IMulTypeHelper, Parcelable, IAdapterHelper {

    private String screenShotUrl;

    public AppInfoScreenShotHelper() {
    }


    /**
     * Reads the single string that writeToParcel writes; if fields are added, the two must keep
     * the same order.
     */
    protected AppInfoScreenShotHelper(Parcel in) {
        setScreenShotUrl(in.readString());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getScreenShotUrl());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfoScreenShotHelper> CREATOR = new Creator<AppInfoScreenShotHelper>() {
        @Override
        public AppInfoScreenShotHelper createFromParcel(final Parcel in) {
            return new AppInfoScreenShotHelper(in);
        }

        @Override
        public AppInfoScreenShotHelper[] newArray(final int size) {
            return new AppInfoScreenShotHelper[size];
        }
    };

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public void setScreenShotUrl(final String screenShotUrl) {
        this.screenShotUrl = screenShotUrl;
    }

    @Override
    public int getItemType() {
        return R.layout.tutu_app_shot_item_layout;
    }

    @Override
    public void onBind(final ViewHolder holder) {
        if (!StringUtils.isBlank(getScreenShotUrl())) {
            ImageView imageView = holder.getView(R.id.tutu_app_detail_shot_icon);
            // The corner radius comes from a dimension resource, converted to whole pixels for the
            // current display, so corners keep their size across screen densities.
            int radius = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_app_detail_shot_radius);
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayRoundImage(imageView,radius, getScreenShotUrl(), R.drawable.tutu_app_info_shot_item_background));
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_info_shot_detail_item_layout;
    }


    @Override
    public void onBind(final AdapterHolder holder) {
        // The view lookup, click registration and reset run on every bind, even with a blank URL,
        // so a reused PinchImageView is reset before any new image is requested.
        PinchImageView photoView = holder.getView(R.id.tutu_app_screen_shot_item);
        holder.setOnClickListener(R.id.tutu_app_screen_shot_item);
        photoView.reset();
        if (!StringUtils.isBlank(getScreenShotUrl())) {
            // 加载大图
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayOriginalImage(photoView, getScreenShotUrl(), new ImageDisplay.ImageDisplayListener() {
                @Override
                public void onResourceReady() {
                    // The progress view is hidden on success and on failure alike; with a blank
                    // URL neither callback fires, and its visibility is left as it was.
                    holder.setVisible(R.id.tutu_app_screen_shot_progress, false);
                }

                @Override
                public void onLoadFailed() {
                    holder.setVisible(R.id.tutu_app_screen_shot_progress, false);
                }
            }));
        }
    }

}
