/*
 * Shows a confirm-or-cancel dialog whose title and message are passed in, and reports the choice
 * to a listener. newInstance stores the title and message in the arguments Bundle and the listener
 * in a weak reference. createView reads the texts back and fills the views. It wires both buttons
 * to dismiss the dialog and then notify the listener if it is still reachable.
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

public class DeleteDialog extends BaseDialogFragment {
    private static final String EXTRA_DELETE_DIALOG_TITLE = "extra_title";
    private static final String EXTRA_DELETE_DIALOG_MESSAGE = "extra_msg";

    /**
     * Copied from the arguments in createView; it is null when the arguments or the key are
     * absent.
     */
    private String title;
    private String message;

    private TextView titleView;
    private TextView messageView;
    private Button cancelView;
    private Button sureView;
    /**
     * Held weakly: if no other object holds the listener, it can be collected, and button clicks
     * then only dismiss.
     */
    private WeakReference<OnDeleteDialogClickListener> clickListenerWeakReference;

    public interface OnDeleteDialogClickListener {
        void cancelDelete();
        void confirmDelete();
    }

    public static DeleteDialog newInstance(String title, String msg, OnDeleteDialogClickListener listener) {
        DeleteDialog fragment = new DeleteDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_DELETE_DIALOG_TITLE, title);
        args.putString(EXTRA_DELETE_DIALOG_MESSAGE, msg);
        fragment.setArguments(args);
        fragment.setOnDeleteDialogClickListener(listener);
        return fragment;
    }

    public void setOnDeleteDialogClickListener(OnDeleteDialogClickListener listener) {
        this.clickListenerWeakReference = new WeakReference<OnDeleteDialogClickListener>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            title = getArguments().getString(EXTRA_DELETE_DIALOG_TITLE);
            message = getArguments().getString(EXTRA_DELETE_DIALOG_MESSAGE);
        }
        View view = inflater.inflate(R.layout.tutu_delete_dialog_layout, container);
        titleView = view.findViewById(R.id.tutu_delete_dialog_title);
        messageView = view.findViewById(R.id.tutu_delete_dialog_message);
        cancelView = view.findViewById(R.id.tutu_delete_dialog_nav_cancel);
        sureView = view.findViewById(R.id.tutu_delete_dialog_nav_sure);

        // Text is set only when StringUtils.isEmpty is false. A null or empty title or message
        // therefore leaves whatever text the layout already defines rather than blanking it.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callbackCancel();
            }
        });

        // Same order as cancel: dismiss first, then the confirm callback, which is skipped when
        // tryGetCallback returns null.
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callbackConfirm();
            }
        });
        return view;
    }

    @Override
    public void onKeyDismiss() {
        // nothing to do
    }

    private void callbackConfirm() {
        final OnDeleteDialogClickListener listener = tryGetCallback();
        if (listener != null) {
            listener.confirmDelete();
        }
    }

    private void callbackCancel() {
        final OnDeleteDialogClickListener listener = tryGetCallback();
        if (listener != null) {
            listener.cancelDelete();
        }
    }

    /**
     * Null when the setter was never called or the referent has been cleared; both callers check
     * for it.
     */
    private OnDeleteDialogClickListener tryGetCallback() {
        if (clickListenerWeakReference != null) {
            return clickListenerWeakReference.get();
        }
        return null;
    }
}
