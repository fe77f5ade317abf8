/*
 * Binds one country row with its name, its area code behind a leading plus, its position and a
 * flag image. A tap on the row is forwarded to the registered item button listener together with
 * the country bean.
 */
package vip.tutuapp.d.app.ui.adapter.country;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.ui.base.CommonAdapter;
import com.welvelor.android.ui.base.ViewHolder;
import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CountryFlagBean;
import vip.tutuapp.d.app.core.ImageController;

public class MobileCountryAdapter extends CommonAdapter<CountryFlagBean> {



    public MobileCountryAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }


    @Override
    public void convert(ViewHolder holder, final CountryFlagBean countryFlagBean, int position) {
        ((TextView) holder.getView(R.id.tutu_country_name)).setText(countryFlagBean.getCountryName());
        ((TextView) holder.getView(R.id.tutu_country_area_code)).setText("+" + countryFlagBean.getAreaCode());
        ((TextView) holder.getView(R.id.tutu_country_position)).setText(countryFlagBean.getPosition() + "");

        final ImageView ivNationalFlag = (ImageView) holder.getView(R.id.tutu_country_national_flag);
        // The default flag is set first because rows are reused; without it a recycled row would
        // keep the previous country's flag while loading or when the new entry has a blank flag
        // address.
        ivNationalFlag.setImageResource(R.drawable.tutu_country_national_flag_default_icon);
        // A remote flag load is requested only for a non-blank address, and it runs only when
        // ImageController calls back into doImage.
        if (!StringUtils.isBlank(countryFlagBean.getNationalFlag()))
            ImageController.getImageStatus(holder.getConvertView().getContext(), new ImageController.ImageControllerListener() {
                @Override
                public void doImage() {
                    ImageDisplay.getImageDisplay().displayImage(ivNationalFlag, countryFlagBean.getNationalFlag(), R.drawable
                            .tutu_country_national_flag_default_icon);
                }
            });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemButtonClickListener<CountryFlagBean> mOnItemListener = getOnItemButtonClickListener();
                // The listener is read at tap time, so one registered after binding still receives
                // clicks; with none registered the tap does nothing.
                if (mOnItemListener != null) {
                    mOnItemListener.onItemButtonClick("", countryFlagBean);
                }
            }
        });


    }

    @Override
    public void updateItem(ViewHolder holder) {

    }
}
