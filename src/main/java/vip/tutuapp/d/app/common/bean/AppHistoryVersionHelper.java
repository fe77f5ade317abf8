/*
 * One row in an app's version history. It reuses ListAppBean's JSON parsing, adds the release date
 * from create_date, and onBind fills name, size, version and date, then wires the row's
 * DownloadButton and loads the icon.
 */
package vip.tutuapp.d.app.common.bean;

import android.app.Activity;
import android.widget.ImageView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.view.downloadview.DownloadButton;

public class AppHistoryVersionHelper extends ListAppBean {

    private String releaseDate;

    /**
     * The activity goes to ListAppBean and is read back in onBind as this.activity for the
     * download button.
     */
    public AppHistoryVersionHelper(Activity activity) {
        super(activity);
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    @Override
    public void formatJson(JSONObject jSONObject) {
        super.formatJson(jSONObject);
        setReleaseDate(jSONObject.optString("create_date"));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_history_version_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_app_history_version_list_item_name, getAppName());
        holder.setText(R.id.tutu_app_history_version_list_item_size, StringUtils.bytes2kb(getFileSize()));
        // Prefixes the stored version name, so "2.1.0" is shown as "V2.1.0".
        holder.setText(R.id.tutu_app_history_version_list_item_version, "V" + getVersionName());
        holder.setText(R.id.tutu_app_history_version_list_item_release_date, getReleaseDate());
        DownloadButton getButton = (DownloadButton) holder.getView(R.id.tutu_app_history_version_list_item_get);
        getButton.setActivity(this.activity);
        // The button gets this bean as its tag. resetStatus runs on every bind because the button
        // view is reused across rows.
        getButton.setTag(this);
        getButton.resetStatus();

        ImageView appIcon = (ImageView) holder.getView(R.id.tutu_app_history_version_list_item_icon);
        // The icon loads only when isLoadImage allows it and a URL exists. Otherwise the default
        // icon is set directly, which also replaces any image left from a recycled row.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext()) && !StringUtils.isBlank(getIconCover())) {
            // The corner radius is resolved to pixels before the callback and captured by it.
            int icon_round = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(holder.mContext, () -> {
                ImageDisplay.getImageDisplay().displayRoundImage(appIcon, icon_round, getIconCover(), R.mipmap.list_default_icon);
            });
        } else {
            appIcon.setImageResource(R.mipmap.list_default_icon);
        }
    }
}
