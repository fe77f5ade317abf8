/*
 * Carousel advertisement that adds a subtitle to the shared advert bean. It fills its fields from
 * a JSON object and, when bound in the carousel adapter, draws its picture with rounded corners.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.tutu.app.ads.bean.TutuAdvertBean;
import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class CarouselAdBean extends TutuAdvertBean implements IAdapterHelper {

    private String adSubTitle;

    public void setAdSubTitle(final String adSubTitle) {
        this.adSubTitle = adSubTitle;
    }

    public String getAdSubTitle() {
        return adSubTitle;
    }

    /**
     * A null object leaves every field untouched. Missing keys become empty strings through
     * optString, so these setters never receive null from here.
     */
    public void formatJsonTutu(JSONObject object) {
        if (null != object) {
            setAdvertId(object.optString("relate_id"));
            setAdvertTitle(object.optString("title"));
            setAdvertType(object.optString("type"));
            setAdvertImage(object.optString("picture_url"));
            setAdvertLinkUrl(object.optString("link_url"));
            setAdSubTitle(object.optString("sub_title"));
            setAdUrlType(object.optString("url_type"));
            setBannerId(object.optString("banner_id"));
        }
    }

    @Override
    public int getItemType() {
        // Every carousel ad reports the same fixed type, 1.
        return 1;
    }

    @Override
    public void onBind(final AdapterHolder holder) {
        ImageView imageView = holder.getView(R.id.tutu_carouse_ad_image);
        // The radius is read from a dimension resource as a pixel offset, and the picture URL goes
        // to the rounded loader with a placeholder background.
        int radius = imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.tutu_list_app_ad_image_radius);
        ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayRoundImage(imageView, radius, getAdvertImage(), R.drawable.tutu_carousel_ad_background));
    }
}
