package vip.tutuapp.d.app.common.bean;

import android.view.View;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.view.downloadview.DownloadingHistoryView;

/**
 * Row of the download-history list. The row view (a DownloadingHistoryView) draws itself from this
 * bean, and the delete button runs the listener set by the model.
 */
public class DownloadHistoryHelper extends ListAppBean {

    private View.OnClickListener onClickListener;

    /**
     * Run when the row's delete button is tapped.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_manager_history_item_layout;
    }

    /**
     * The convert view must be a DownloadingHistoryView, which binds itself in setTag.
     */
    @Override
    public void onBind(ViewHolder holder) {
        ((DownloadingHistoryView) holder.getConvertView()).setTag(this);
        holder.setOnClickListener(R.id.tutu_manager_history_item_delete, onClickListener);
    }
}
