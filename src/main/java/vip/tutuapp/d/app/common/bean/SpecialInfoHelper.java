/*
 * Turns a special entry into a row of a multi-type recycler list. FormatJson parses the entry
 * through the inherited formatJson, getItemLayoutId names the row layout, and onBind fills that
 * layout's views from the parsed fields.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class SpecialInfoHelper extends SpecialInfoBean implements Parcelable, IMulTypeHelper {

    /**
     * A null object yields a helper whose fields are all null.
     */
    public static SpecialInfoHelper FormatJson(JSONObject object) {
        SpecialInfoHelper helper = new SpecialInfoHelper();
        helper.formatJson(object);
        return helper;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_special_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_special_title,getTitle());
        // Appends a localized suffix string to the raw app count text.
        holder.setText(R.id.tutu_special_app_count,getAppCount() + holder.getConvertView().getContext().getString(R.string.tutu_spacial_app_count));
        holder.setText(R.id.tutu_special_show_count,getViewCount());
        ImageView imageView = holder.getView(R.id.tutu_spacial_item_icon);
        // Hides the savings block when the value is empty or "0". Because formatJson defaults a
        // missing saveMoney to "0", a missing key also hides it.
        if(StringUtils.isEmpty(getSaveMoney()) || StringUtils.isEquals(getSaveMoney(),"0")){
            holder.setVisible(R.id.tutu_spacial_cost_root_layout,false);
        }else
        {
            holder.setVisible(R.id.tutu_spacial_cost_root_layout,true);
            holder.setText(R.id.tutu_special_cost_money,getSaveMoney());
        }
        // The icon loads only when the context allows image loading and the detail icon is not
        // blank. The actual display runs inside the ImageController.getImageStatus callback.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext())
                && !StringUtils.isBlank(getDetailIcon())) {
            ImageController.getImageStatus(holder.mContext,
                    () ->
                            ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(imageView, 20, 3, getDetailIcon(), 0));
        }
    }
}
