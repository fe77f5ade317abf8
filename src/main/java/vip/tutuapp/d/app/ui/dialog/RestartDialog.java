/*
 * Asks whether to restart a download, hands the download tag back to a weakly held listener on
 * confirm, or reports a cancel. The tag passes through the arguments, is stored in a field when
 * the view is built, and is read again in callbackConfirm. Both buttons dismiss before calling
 * back.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvelor.android.activity.base.BaseDialogFragment;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

public class RestartDialog extends BaseDialogFragment {

    private static final String EXTRA_DIALOG_DOWNLOAD_TAG = "extra_dialog_download_tag";

    /**
     * Set only in createView; if the arguments lack it, confirmRestart receives null.
     */
    private String downloadTag;
    private Button cancelView;
    private Button sureView;
    private WeakReference<OnRestartDialogClickListener> clickListenerWeakReference;

    /**
     * The tag is kept in the bundle so createView can read it back; the listener is held weakly
     * and is not part of the bundle.
     */
    public static RestartDialog newInstance(String downloadTag, OnRestartDialogClickListener listener){
        RestartDialog dialog = new RestartDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DIALOG_DOWNLOAD_TAG, downloadTag);
        dialog.setArguments(bundle);
        dialog.setOnRestartDialogClickListener(listener);
        return dialog;
    }

    public void setOnRestartDialogClickListener(OnRestartDialogClickListener listener){
        this.clickListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null){
            downloadTag = getArguments().getString(EXTRA_DIALOG_DOWNLOAD_TAG);
        }
        View view = inflater.inflate(R.layout.tutu_restart_download_dialog_layout, container);
        cancelView = view.findViewById(R.id.tutu_delete_dialog_nav_cancel);
        sureView = view.findViewById(R.id.tutu_delete_dialog_nav_sure);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the listener runs while the dialog is already closing;
                // downloadTag is a field and stays readable.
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
        // Null when no listener was set or the weak one was collected; the click then only closes
        // the dialog.
        OnRestartDialogClickListener click = clickListenerWeakReference != null ? clickListenerWeakReference.get() : null;
        if(click != null) click.confirmRestart(downloadTag);
    }

    private void callbackCancel(){
        OnRestartDialogClickListener click = clickListenerWeakReference != null ? clickListenerWeakReference.get() : null;
        if(click != null) click.cancelRestart();
    }

    @Override
    public void onKeyDismiss() {

    }

    public interface OnRestartDialogClickListener{
        void confirmRestart(String downloadTag);
        void cancelRestart();
    }
}
