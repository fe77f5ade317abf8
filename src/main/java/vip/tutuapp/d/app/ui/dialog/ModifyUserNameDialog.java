/*
 * Collects a new user name in a text field and reports it, or a cancel, to a weakly held listener.
 * Confirm checks the input first: blank text shows a toast and stops, otherwise the text goes to
 * modifyUserName. Only the cancel button dismisses the dialog itself. Back presses are swallowed
 * and the dialog is not cancelable.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

public class ModifyUserNameDialog extends BaseDialogFragment{

    private EditText userNameInput;
    private View sureBtn;
    private View cancelBtn;
    /**
     * Null until set and held weakly, so both callback methods check for null before use.
     */
    private WeakReference<OnModifyUserNameClickListener> clickListenerWeakReference;

    public static ModifyUserNameDialog newInstance(OnModifyUserNameClickListener listener){
        ModifyUserNameDialog dialog = new ModifyUserNameDialog();
        dialog.setOnModifyUserNameClickListener(listener);
        return dialog;
    }

    public void setOnModifyUserNameClickListener(OnModifyUserNameClickListener listener){
        this.clickListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public void onKeyDismiss() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.tutu_modify_user_name_dialog_layout, container);
        userNameInput = view.findViewById(R.id.tutu_modify_user_name_edit);
        sureBtn = view.findViewById(R.id.tutu_modify_user_name_dialog_nav_sure);
        cancelBtn = view.findViewById(R.id.tutu_modify_user_name_dialog_nav_cancel);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name shows the hint toast and returns early, so the listener is not
                // called and the dialog stays open for another try.
                if(StringUtils.isBlank(userNameInput.getText().toString())){
                    ToastUtils.createToast().show(getContext(), R.string.editor_modify_user_name_hint);
                    return;
                }
                // The confirm path does not dismiss, so the dialog remains shown after the
                // listener gets the name until it is dismissed elsewhere.
                callbackModifyUserName();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callbackCancelModifyUserName();
            }
        });
        // Returning true for KEYCODE_BACK consumes back presses so they neither close the dialog
        // nor reach other handlers; other keys return false.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    private void callbackModifyUserName(){
        OnModifyUserNameClickListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        // The text is passed exactly as typed, with no trimming, read at the moment confirm is
        // clicked.
        if(listener != null) listener.modifyUserName(userNameInput.getText().toString());
    }

    private void callbackCancelModifyUserName(){
        OnModifyUserNameClickListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if(listener != null) listener.cancelModifyUserName();
    }

    public interface OnModifyUserNameClickListener{

        void modifyUserName(String userName);

        void cancelModifyUserName();
    }
}
