/*
 * Category chip for a flow layout. It parses code, name and icon URL from JSON, then binds the
 * name into a TextView whose selected state follows the item's flag.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.TextView;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;

public class ClassifyItemHelper implements IMulTypeHelper {

    private String classifyIcon;

    private String classifyId;

    private String classifyName;

    /**
     * Boxed flag that defaults to false; onBind unboxes it, so it must not be set to null.
     */
    private Boolean isSelected = false;

    public ClassifyItemHelper() {
    }

    /**
     * Delegates to formatJson, so a null object yields an item whose strings are all null.
     */
    public ClassifyItemHelper(JSONObject jsonObject) {
        formatJson(jsonObject);
    }

    public void setClassifyIcon(final String classifyIcon) {
        this.classifyIcon = classifyIcon;
    }

    public String getClassifyIcon() {
        return classifyIcon;
    }

    public void setClassifyId(final String classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyName(final String classifyName) {
        this.classifyName = classifyName;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void formatJson(JSONObject jsonObject) {
        if (null != jsonObject) {
            // Missing keys become empty strings through optString.
            setClassifyId(jsonObject.optString("category_code"));
            setClassifyName(jsonObject.optString("category_name"));
            setClassifyIcon(jsonObject.optString("category_icon_url"));
        }
    }

    @Override
    public void onBind(ViewHolder viewHolder) {
        // Stores this bean as the holder's tag, so code that only has the view can get back to the
        // item.
        viewHolder.setTag(this);
        viewHolder.setText(R.id.tutu_flow_text, getClassifyName());
        TextView textView = viewHolder.getView(R.id.tutu_flow_text);
        // The selected state is applied on every bind, so a recycled chip shows this item's flag
        // and not the one it showed last.
        textView.setSelected(isSelected);
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(final Boolean selected) {
        isSelected = selected;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_flow_layout;
    }

}
