/*
 * Builds a row in the installed-apps manager from a package's SystemApp data and tracks two flags:
 * whether the action layout is shown and whether the row is selected. onBind shows the title,
 * version, size and local icon, then paints the selection image. The selection icon and the whole
 * row carry this item as their tag and are registered through setViewClick, so a click handler can
 * get the item back from the clicked view.
 */
package vip.tutuapp.d.app.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.welvelor.android.system.SystemApp;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import java.io.File;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class InstallAppHelper extends SystemApp implements IMulTypeHelper {
    private boolean actionLayoutVisibility;
    private boolean isSelected = false;


    public InstallAppHelper() {
    }

    public InstallAppHelper(Context context, PackageManager pm, PackageInfo pkgInfo) {
        super(context, pm, pkgInfo);
    }

    /**
     * Hiding the action layout also clears the selection, so no row stays selected while its
     * controls are hidden.
     */
    public void setActionLayoutVisible(boolean visible) {
        actionLayoutVisibility = visible;
        if (!visible) {
            setSelected(false);
        }
    }

    public boolean isActionLayoutVisibility() {
        return actionLayoutVisibility;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_manager_install_app_title, title);
        // Prefixes the localized version label to versionName, with no separator added.
        holder.setText(R.id.tutu_manager_install_app_version, holder.getConvertView().getContext().getString(R.string.manager_app_version) + versionName);
        holder.setText(R.id.tutu_manager_install_app_space, StringUtils.bytes2kb(spaceSize));
        // Both clickable views carry this item so the click handler can tell which app was tapped.
        holder.getView(R.id.tutu_manager_install_app_selected_icon).setTag(this);
        holder.getView(R.id.tutu_manager_install_app_item).setTag(this);
        holder.setViewClick(R.id.tutu_manager_install_app_selected_icon);
        holder.setViewClick(R.id.tutu_manager_install_app_item);
        final ImageView iconView = (ImageView) holder.getView(R.id.tutu_manager_install_app_icon);
        final int roundRadius = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
        // Loads the icon from the local file at iconPath through ImageController's gate, with the
        // default icon as a fallback.
        ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayRoundImage(iconView, roundRadius, new File(iconPath), R.mipmap.list_default_icon));
        // The selection image is set on every bind because rows are recycled and could still show
        // another item's state.
        holder.setImageResource(R.id.tutu_manager_install_app_selected_icon, isSelected() ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_manager_install_app_item_layout;
    }
}
