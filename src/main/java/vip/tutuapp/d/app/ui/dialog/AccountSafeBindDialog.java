/*
 * Shows a two-button dialog that asks the user to confirm or cancel binding an account, and
 * reports the choice to a listener. newInstance builds the fragment and stores the listener
 * through a weak reference. createView wires each button to dismiss the dialog and then call the
 * matching listener method through tryGetCallback.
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

public class AccountSafeBindDialog extends BaseDialogFragment {

    private Button cancelView;
    private Button sureView;
    /**
     * The reference is weak, so the dialog does not keep its listener alive. Once the referent is
     * collected, clicks only dismiss the dialog.
     */
    private WeakReference<OnAccountSafeBindDialogClickListener> clickListenerWeakReference;

    public interface OnAccountSafeBindDialogClickListener {
        void cancelBind();
        void confirmBind();
    }

    public static AccountSafeBindDialog newInstance(OnAccountSafeBindDialogClickListener listener) {
        AccountSafeBindDialog fragment = new AccountSafeBindDialog();
        // The Bundle stays empty and the listener lives only in a field, so a fragment rebuilt
        // from its arguments has no listener until the setter is called again.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setOnAccountSafeBindDialogClickListenerr(listener);
        return fragment;
    }

    public void setOnAccountSafeBindDialogClickListenerr(OnAccountSafeBindDialogClickListener listener) {
        this.clickListenerWeakReference = new WeakReference<OnAccountSafeBindDialogClickListener>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutu_bind_safe_account_dialog_layout, container);
        cancelView = view.findViewById(R.id.tutu_account_safe_dialog_nav_cancel);
        sureView = view.findViewById(R.id.tutu_account_safe_dialog_nav_sure);

        cancelView.setOnClickListener(v -> {
            dismiss();
            callbackCancel();
        });

        sureView.setOnClickListener(v -> {
            dismiss();
            callbackConfirmBind();
        });

        return view;
    }

    @Override
    public void onKeyDismiss() {
        // nothing to do
    }

    private void callbackConfirmBind() {
        final OnAccountSafeBindDialogClickListener listener = tryGetCallback();
        if (listener != null) {
            listener.confirmBind();
        }
    }

    private void callbackCancel() {
        final OnAccountSafeBindDialogClickListener listener = tryGetCallback();
        if (listener != null) {
            listener.cancelBind();
        }
    }

    /**
     * Returns null when no listener was ever set or when the weak referent has been cleared. Both
     * callers then do nothing beyond the dismiss.
     */
    private OnAccountSafeBindDialogClickListener tryGetCallback() {
        if (clickListenerWeakReference != null) {
            return clickListenerWeakReference.get();
        }
        return null;
    }

}
