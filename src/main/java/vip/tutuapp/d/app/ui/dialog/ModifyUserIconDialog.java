/*
 * Offers three actions for changing a user icon (take a picture, pick a picture, or cancel) and
 * forwards the chosen one to a weakly held listener. Every button dismisses first and then calls
 * its callback. The back key is swallowed and the dialog is not cancelable, so one of the three
 * buttons is the way to close it from its own UI.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.android.activity.base.BaseDialogFragment;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

public class ModifyUserIconDialog extends BaseDialogFragment {

    private View takePictureBtn;
    private View selectPictureBtn;
    private View cancelBtn;
    /**
     * Starts as an empty reference rather than null, so the callback methods can call get()
     * without a null check even if no listener is ever set.
     */
    private WeakReference<OnModifyUserIconClickListener> clickListenerWeakReference = new WeakReference<>(null);

    public static ModifyUserIconDialog newInstance(OnModifyUserIconClickListener listener){
        ModifyUserIconDialog dialog = new ModifyUserIconDialog();
        dialog.setOnModifyUserIconClickListener(listener);
        return dialog;
    }

    public void setOnModifyUserIconClickListener(OnModifyUserIconClickListener listener){
        this.clickListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.tutu_modify_user_icon_dialog_layout, container);
        takePictureBtn = view.findViewById(R.id.tutu_modify_user_icon_take_picture);
        selectPictureBtn = view.findViewById(R.id.tutu_modify_user_icon_select_picture);
        cancelBtn = view.findViewById(R.id.tutu_modify_user_icon_cancel);
        takePictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callbackTakePicture();
            }
        });
        selectPictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callbackSelectPicture();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callbackCancel();
            }
        });
        // Returning true for the back key consumes both its down and up events, so back never
        // closes the dialog; other keys return false and keep their normal handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    /**
     * A null from get() means no listener or a collected one; the click then only closes the
     * dialog.
     */
    private void callbackTakePicture(){
        OnModifyUserIconClickListener listener = clickListenerWeakReference.get();
        if(listener != null) listener.takePicture();
    }

    /**
     * Public, unlike the other two callbacks, so other code can trigger selectPicture directly
     * without a click.
     */
    public void callbackSelectPicture(){
        OnModifyUserIconClickListener listener = clickListenerWeakReference.get();
        if(listener != null) listener.selectPicture();
    }

    private void callbackCancel(){
        OnModifyUserIconClickListener listener = clickListenerWeakReference.get();
        if(listener != null) listener.cancelModify();
    }

    @Override
    public void onKeyDismiss() {

    }


    public interface OnModifyUserIconClickListener{
        void takePicture();
        void selectPicture();
        void cancelModify();
    }
}
