/*
 * Supplies pages for a looping ViewPager of carousel ads from a private list of ad items. The base
 * adapter asks createView for a page by view type and getItem for the item at a real position, and
 * getRealCount reports the list size. setAdList and removeAllData replace or empty that list, then
 * notify the pager so it rebuilds its pages.
 */
package vip.tutuapp.d.app.ui.adapter.advert;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tutu.app.ads.view.TutuCarouselAdView;
import com.tutu.banner.adapter.IAdapterHelper;
import com.tutu.banner.adapter.MultiLoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;

public class CarouseAdAdapter<T extends IAdapterHelper> extends MultiLoopPagerAdapter {

    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Owned list that setAdList refills; the caller's list is copied in, not kept.
     */
    private List<T> carouselAdBeanList = new ArrayList<>();
    private int screenWidth;
    private int adHeight;


    public CarouseAdAdapter(ViewPager viewPager) {
        super(viewPager);
        mContext = viewPager.getContext();
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = viewPager.getResources().getDisplayMetrics();
        int margin = (int) viewPager.getResources().getDimension(R.dimen.tutu_caroul_ad_margin);
        // Width left after the margin dimension and a further 100 pixels; for example a 1080 pixel
        // screen with a 40 pixel margin gives 940.
        screenWidth = dm.widthPixels-margin-100;
        adHeight = (int) viewPager.getContext().getResources().getDimension(R.dimen.tutu_carousel_ad_height);
    }



    @Override
    public View createView(int viewType) {
        // Type 1 inflates a plain layout with no parent, type 2 builds an ad view in code, and any
        // other type yields null.
        if (viewType == 1) {
            return layoutInflater.inflate(R.layout.tutu_carouse_ad_layout, null);
        }else if(viewType==2){
            TutuCarouselAdView tutuCarouselAdView = TutuCarouselAdView.createAdView(mContext);
            tutuCarouselAdView.setMargin(50,0,50,0);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                // Rounded image corners are applied only from Lollipop upward.
                tutuCarouselAdView.setAdsImageRadius(36);
            }
            return tutuCarouselAdView;
        }
        return null;
    }

    @Override
    public IAdapterHelper getItem(int realPosition) {
        // An out-of-range position returns null instead of throwing, and so does every position
        // while the list is empty.
        if(realPosition>=0&&realPosition<carouselAdBeanList.size())
        {
            return carouselAdBeanList.get(realPosition);
        }
        return null;
    }

    public void removeAllData(){
         carouselAdBeanList.clear();
         notifyDataSetChanged();
    }


    public void setAdList(List<T> carouselAdBeanList){
        // Clearing before addAll makes this a replacement, so calling it twice with the same items
        // does not duplicate them.
        this.carouselAdBeanList.clear();
        this.carouselAdBeanList.addAll(carouselAdBeanList);
        notifyDataSetChanged();
    }

    public List<T> getAdapterList(){
        // Returns the live backing list, so edits made through it change what the pager shows
        // without any notify call.
        return carouselAdBeanList;
    }

    @Override
    public int getRealCount() {
        return carouselAdBeanList.size();
    }


}
