/*
 * Binds one country list row: a section letter taken from the country's first character, the
 * country name, and a flag image. It also registers a click on the row's click view with this item
 * as that view's tag. The letter view is visible only when the item's position equals its
 * first-section index, both inherited from CountryFlagBean.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

/**
 * Description：国家位列表的CLass-Helper
 */

public class CountryHelper extends CountryFlagBean implements IMulTypeHelper {

    @Override
    public void onBind(ViewHolder holder) {
        String mCountryNumStr = getCountryNum();
        // Takes the first character, upper-cased, so getCountryNum() must hold at least one
        // character or this line throws. E.g. "de" gives "D", which matches and is shown; "1a"
        // gives "1", which fails [A-Z] and shows "#".
        String assortStr = mCountryNumStr.substring(0, 1).toUpperCase();

        // 判断第一位字符是不是字母，是的话显示字母，不是的话显示#
        if (assortStr.matches("[A-Z]")) {
            holder.setText(R.id.tutu_country_item_letters, assortStr.toUpperCase());
        } else {
            holder.setText(R.id.tutu_country_item_letters, "#");
        }

        // Stores this item as the click view's tag so whoever handles the click can read back the
        // bound country.
        holder.getView(R.id.tutu_country_item_click_view).setTag(this);
        holder.setViewClick(R.id.tutu_country_item_click_view);
        // 只在分组的第一项显示字母
        holder.setVisible(R.id.tutu_country_item_letters, getPosition() == getFirstSection());
        holder.setText(R.id.tutu_country_item_name, getCountryName());
        // With a blank flag URL no image call is made for this row.
        if (!StringUtils.isBlank(getNationalFlag())) {
            final ImageView flagView = (ImageView) holder.getView(R.id.tutu_country_item_flag);
            // The display call is handed to ImageController.getImageStatus as a callback rather
            // than run here, with the default flag drawable as placeholder.
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayImage(
                            flagView, getNationalFlag(), R.drawable.tutu_country_default_flag_ic));
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_country_item_layout;
    }

}
