/*
 * Toolbar for a download list that switches between a normal mode with an edit action and a
 * selection mode with cancel, select-all and delete. The mode lives in status, and
 * invalidateAction maps it onto view visibility. Each click updates local state first and then
 * notifies the optional OnDownloadActionClickListener with this bar. Child views are looked up in
 * onFinishInflate, so the bar must be inflated from a layout containing those ids before its
 * setters are used.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;

public class DownloadActionBar extends RelativeLayout {

    /**
     * 0 shows the edit action and 1 shows the selection controls; set by the clicks and by
     * setSelectActionShow.
     */
    private int status = 0;
    private boolean isSelectAll;
    private View actionView;
    private TextView actionCancel, actionEditor, actionDelete, actionBarName;
    private ImageView deleteSelect;
    private OnDownloadActionClickListener clickListener;

    public DownloadActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadActionBar(Context context) {
        this(context, null);
    }

    public DownloadActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        actionBarName = (TextView) findViewById(R.id.tutu_downloading_actionbar_name);
        actionEditor = (TextView) findViewById(R.id.tutu_downloading_actionbar_delete_editor);
        actionView = findViewById(R.id.tutu_downloading_actionbar_delete_layout);
        actionCancel = (TextView) findViewById(R.id.tutu_downloading_actionbar_delete_cancel);
        deleteSelect = (ImageView) findViewById(R.id.tutu_downloading_actionbar_selected_all);
        actionDelete = (TextView) findViewById(R.id.tutu_downloading_actionbar_delete_select);

        actionEditor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering selection mode always starts with select-all cleared, and the listener
                // is then told the mode changed.
                status = 1;
                setSelectAll(false);
                invalidateAction();
                if (clickListener != null) {
                    clickListener.actionBar(DownloadActionBar.this);
                }
            }
        });
        actionCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving selection mode does not reset isSelectAll; the next edit click clears
                // it.
                status = 0;
                invalidateAction();
                if (clickListener != null) {
                    clickListener.actionBar(DownloadActionBar.this);
                }
            }
        });
        deleteSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag and icon are toggled before the listener is called, so isSelectAll()
                // already returns the new value.
                setSelectAll(!isSelectAll);
                if (clickListener != null) {
                    clickListener.isSelectAll(DownloadActionBar.this);
                }
            }
        });
        actionDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only forwards the request; deleting items and leaving selection mode are left to
                // the listener.
                if (clickListener != null) {
                    clickListener.deleteSelect(DownloadActionBar.this);
                }
            }
        });
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
        // The icon mirrors the flag, whether it was changed by a click or by a caller.
        deleteSelect.setImageResource(isSelectAll ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setOnDownloadActionClickListener(OnDownloadActionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void invalidateAction() {
        actionView.setVisibility((status == 0 ? GONE : VISIBLE));
        actionEditor.setVisibility((status == 0 ? VISIBLE : GONE));
    }

    public void setSelectActionShow(boolean selectActionShow) {
        // Stores the flag and applies it to the views at once.
        this.status = selectActionShow ? 1 : 0;
        invalidateAction();
    }

    public boolean isSelectActionShow() {
        return status == 1;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void setActionBarName(String name) {
        // Null or empty names keep the previous title.
        if (!StringUtils.isEmpty(name)) {
            actionBarName.setText(name);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies status on attach so visibility matches any mode set before the bar was shown.
        invalidateAction();
    }
}
