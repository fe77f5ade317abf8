/*
 * Shows a download-failure message with one confirm button and reports the confirmation to a
 * caller-supplied listener. The message travels through the fragment arguments and is read back
 * when the view is built. The listener is held only weakly, so if nothing else keeps it alive a
 * click just closes the dialog.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.utils.StringUtils;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

public class DownloadFailedDialog extends BaseDialogFragment {

    private static final String EXTRA_DELETE_DIALOG_MESSAGE = "extra_msg";

    private String title;
    private String message;
    private TextView messageView;
    private Button sureView;
    /**
     * Weak, so the dialog never keeps the listener's owner alive; it stays null until a listener
     * is set.
     */
    private WeakReference<OnDeleteDialogClickListener> clickListenerWeakReference;

    /**
     * The message goes into the arguments bundle, which createView reads back; the listener is set
     * on the instance and is not part of the bundle.
     */
    public static DownloadFailedDialog newInstance(String message, OnDeleteDialogClickListener listener){
        DownloadFailedDialog dialog = new DownloadFailedDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DELETE_DIALOG_MESSAGE, message);
        dialog.setArguments(bundle);
        dialog.setOnDeleteDialogClickListener(listener);
        return dialog;
    }

    public void setOnDeleteDialogClickListener(OnDeleteDialogClickListener listener){
        this.clickListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null){
            message = getArguments().getString(EXTRA_DELETE_DIALOG_MESSAGE);
        }
        View view = inflater.inflate(R.layout.tutu_failed_download_dialog_layout, container);
        messageView = view.findViewById(R.id.tutu_delete_dialog_message);
        sureView = view.findViewById(R.id.tutu_delete_dialog_nav_sure);
        // A null or empty message, including the case of no arguments at all, leaves the layout's
        // default text in place.
        if(!StringUtils.isEmpty(message)){
            messageView.setText(message);
        }
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing.
                dismiss();
                callbackConfirm();
            }
        });
        return view;
    }

    private void callbackConfirm(){
        OnDeleteDialogClickListener click = tryGetCallback();
        if(click != null) click.confirmDelete();
    }

    @Override
    public void onKeyDismiss() {

    }

     public interface OnDeleteDialogClickListener{
        void confirmDelete();
     }

     /**
      * Returns null both when no listener was ever set and when the weakly held one has been
      * collected, so callers must check.
      */
     private OnDeleteDialogClickListener tryGetCallback(){
        if(clickListenerWeakReference != null){
            return clickListenerWeakReference.get();
        }
        return null;
     }
}
