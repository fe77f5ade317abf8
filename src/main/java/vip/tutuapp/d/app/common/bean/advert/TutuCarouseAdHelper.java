/*
 * Supplies a carousel ad row type whose bind only clears the FrameLayout row, leaving it empty;
 * load and the lifecycle methods do nothing. The constructor stores just the activity, so the
 * position code and unit id come only from their setters.
 */
package vip.tutuapp.d.app.common.bean.advert;

import android.app.Activity;
import android.widget.FrameLayout;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;

public class TutuCarouseAdHelper implements IMulTypeHelper {

    private String code, unitId;

    private Activity activity;


    public TutuCarouseAdHelper(Activity activity, String appid, String unitId) {
        this.activity = activity;
    }

    public void setAdPositionCode(String adPositionCode) {
        this.code = adPositionCode;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void load() {

    }

    public void onResume() {

    }

    @Override
    public void onBind(ViewHolder holder) {
        // The row layout's root must be a FrameLayout for this cast.
        FrameLayout convertView = (FrameLayout) holder.getConvertView();
        if (convertView.getChildCount() != 0) {
            convertView.removeAllViews();
        }
    }

    public void onPause() {

    }


    public void onDestroy() {

    }


    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_list_carousel_ad_layout;
    }

}
