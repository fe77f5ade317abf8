/*
 * Shows a single video ad view, created once in the constructor, inside whichever row is bound. A
 * view can have only one parent, so onBind empties the row, attaches the view only if it is
 * detached, then calls display on it. preLoadAd resets the view and onDestroy releases it.
 */
package vip.tutuapp.d.app.common.bean.advert;

import android.content.Context;
import android.widget.FrameLayout;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.tutu.app.ads.view.TutuVideoAdView;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

public class ListVideoAppAdHelper implements IMulTypeHelper {

    private String adPositionCode;

    private WeakReference<Context> weakReference;
    private TutuVideoAdView tutuVideoAdView;


    public ListVideoAppAdHelper(Context context) {
        weakReference = new WeakReference<>(context);
        tutuVideoAdView = TutuVideoAdView.createNewAdView(context);
    }


    public void setAdPositionCode(String adPositionCode) {
        this.adPositionCode = adPositionCode;
    }

    public void preLoadAd() {
        tutuVideoAdView.resetAdView();
    }

    public void onDestroy() {
        if (tutuVideoAdView != null) {
            tutuVideoAdView.onDestroy();
        }
    }

    @Override
    public void onBind(ViewHolder holder) {
        FrameLayout convertView = (FrameLayout) holder.getConvertView();
        // If the view is still attached to another row it is not moved, so this row stays empty
        // while display still runs.
        if (convertView.getChildCount() != 0) {
            convertView.removeAllViews();
        }
        if (tutuVideoAdView.getParent() == null) {
            convertView.addView(tutuVideoAdView);
        }
        tutuVideoAdView.display();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_list_app_ad_layout;
    }

}
