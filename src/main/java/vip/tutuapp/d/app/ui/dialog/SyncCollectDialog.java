/*
 * Shows a two-button prompt whose confirm calls syncCollect and whose cancel calls
 * cancelSyncCollect on a weakly held listener. It takes no arguments, and each button dismisses
 * the dialog before calling back.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

public class SyncCollectDialog extends BaseDialogFragment {

    /**
     * The title and message views are looked up but not written here, so they display whatever
     * text the layout defines.
     */
    private TextView titleView;
    private TextView messageView;
    private Button cancelView;
    private Button sureView;
    /**
     * Weak, so the dialog does not keep the listener's owner alive; null until
     * setOnDeleteDialogClickListener runs.
     */
    private WeakReference<OnSyncCollectDialogListener> clickListenerWeakReference;

    public static SyncCollectDialog newInstance(OnSyncCollectDialogListener listener){
        SyncCollectDialog dialog = new SyncCollectDialog();
        dialog.setOnDeleteDialogClickListener(listener);
        return dialog;
    }

    /**
     * Replaces any earlier listener; passing null leaves both buttons only closing the dialog.
     */
    public void setOnDeleteDialogClickListener(OnSyncCollectDialogListener listener){
        this.clickListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutu_sync_collect_dialog_layout, container);
        titleView = view.findViewById(R.id.tutu_sync_collect_dialog_title);
        messageView = view.findViewById(R.id.tutu_sync_collect_dialog_message);
        cancelView = view.findViewById(R.id.tutu_sync_collect_dialog_nav_cancel);
        sureView = view.findViewById(R.id.tutu_sync_collect_dialog_nav_sure);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss precedes the callback, so the listener runs with the dialog already
                // closing.
                dismiss();
                callbackCancel();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callbackConfirm();
            }
        });
        return view;
    }

    private void callbackConfirm(){
        // The null check covers both an unset reference and a listener that has been collected.
        OnSyncCollectDialogListener click = clickListenerWeakReference != null ? clickListenerWeakReference.get() : null;
        if(click != null) click.syncCollect();
    }

    private void callbackCancel(){
        OnSyncCollectDialogListener click = clickListenerWeakReference != null ? clickListenerWeakReference.get() : null;
        if(click != null) click.cancelSyncCollect();
    }

    @Override
    public void onKeyDismiss() {

    }

    public interface OnSyncCollectDialogListener{
        void syncCollect();
        void cancelSyncCollect();
    }
}
