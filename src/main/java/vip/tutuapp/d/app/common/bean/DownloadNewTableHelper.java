/*
 * Holds a title, an editor label, a visibility flag and a click listener for a section heading,
 * and writes them onto the heading layout when bound. Values are read only in onBind, so setters
 * must be called before the row is bound.
 */
package vip.tutuapp.d.app.common.bean;

import android.view.View;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;

/**
 * Description：下载界面View的传值的Helper类
 */

public class DownloadNewTableHelper implements IMulTypeHelper {
    private String title;
    /**
     * 默认是修改
     */
    private Boolean isEdit = true;
    /**
     * Label for the editor view; stays null until setEditText is called, and onBind passes it as
     * is.
     */
    private String editText;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Setter despite its name; it replaces the flag read by getEdit, whose default of true keeps
     * the editor visible.
     */
    public void isEdit(Boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public Boolean getEdit() {
        return isEdit;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Listener attached to the editor view at each bind; null until setOnclickListener is called.
     */
    private View.OnClickListener clickListener;

    public void setOnclickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_download_new_table_title, getTitle());
        // Editor visibility follows the isEdit flag, so headings without editing must call
        // isEdit(false).
        holder.setVisible(R.id.tutu_download_new_table_editor, getEdit());
        holder.setOnClickListener(R.id.tutu_download_new_table_editor, clickListener);
        holder.setText(R.id.tutu_download_new_table_editor, editText);

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_download_table_new_title_layout;
    }
}
