package vip.tutuapp.d.app.common.bean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;

/**
 * Section title row ("this week", "last week") placed before the apps of a game or app list. It
 * uses the download-table title layout with the editor button hidden.
 */
public class GSNewTableHelper implements IMulTypeHelper {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_download_table_new_title_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_download_new_table_title, getTitle());
        holder.setVisible(R.id.tutu_download_new_table_editor, false);
    }
}
