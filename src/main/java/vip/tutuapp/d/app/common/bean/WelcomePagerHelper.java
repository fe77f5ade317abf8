/*
 * Represents one welcome-screen page for the banner adapter, showing a drawable resource in the
 * page layout.
 */
package vip.tutuapp.d.app.common.bean;

import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;

import vip.tutuapp.d.R;

public class WelcomePagerHelper implements IAdapterHelper {

    public WelcomePagerHelper() {

    }

    public WelcomePagerHelper(int imageResId) {
        this.imageResId = imageResId;
    }

    /**
     * Zero, the default from the no-arg constructor, means no image.
     */
    private int imageResId;

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    @Override
    public void onBind(AdapterHolder holder) {
        // Only positive ids are applied, so a zero id leaves the image view as its layout defines
        // it.
        if (getImageResId() > 0) {
            holder.setImageResource(R.id.tutu_welcome_item_view, getImageResId());
        }
    }

    @Override
    public int getItemType() {
        return R.layout.tutu_app_welcome_item_layout;
    }
}
