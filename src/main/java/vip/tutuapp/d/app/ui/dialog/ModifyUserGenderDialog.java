/*
 * Lets the user choose a gender, 1 for the man row and 2 for the woman row, and reports each
 * choice to a weakly held listener. The starting value comes from the "gender" argument and is
 * drawn by setGenderSelect once the row views are found. Each click redraws the highlight and
 * calls modifyGender. Neither click handler calls dismiss, and the dialog is not cancelable, so it
 * stays shown after a choice until dismissed elsewhere.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

public class ModifyUserGenderDialog extends BaseDialogFragment {

    private View manClickView;
    private View womanClickView;
    private TextView manTextView;
    private ImageView manSelectView;
    private TextView womanTextView;
    private ImageView womanSelectView;
    private WeakReference<OnModifyUserGenderClickListener> clickListenerWeakReference;

    /**
     * A gender of 0, or any value other than 1 or 2, opens the dialog with neither row
     * highlighted.
     */
    public static ModifyUserGenderDialog newInstance(int gender, OnModifyUserGenderClickListener listener){
        ModifyUserGenderDialog dialog = new ModifyUserGenderDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("gender", gender);
        dialog.setArguments(bundle);
        dialog.setOnModifyUserGenderClickListener(listener);
        return dialog;
    }

    public void setOnModifyUserGenderClickListener(OnModifyUserGenderClickListener listener){
        this.clickListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.tutu_modify_user_gender_dialog_layout, container);
        manClickView = view.findViewById(R.id.tutu_modify_user_gender_man_view);
        manTextView = view.findViewById(R.id.tutu_modify_user_gender_man);
        manSelectView = view.findViewById(R.id.tutu_modify_user_gender_man_select);
        womanClickView = view.findViewById(R.id.tutu_modify_user_gender_woman_view);
        womanTextView = view.findViewById(R.id.tutu_modify_user_gender_woman);
        womanSelectView = view.findViewById(R.id.tutu_modify_user_gender_woman_select);
        // Must follow the findViewById calls, since setGenderSelect writes to all four views; a
        // missing key defaults to 0.
        if(getArguments() != null){
            setGenderSelect(getArguments().getInt("gender", 0));
        }
        manClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackModifyGenderMan();
            }
        });
        womanClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackCancelModifyGenderWoman();
            }
        });
        return view;
    }

    /**
     * Rows are tested independently against 1 and 2, so 0 clears both. Example: gender 2 gives the
     * man text 0xff212121 with its check image GONE, and the woman text 0xff47C85B with its image
     * VISIBLE.
     */
    void setGenderSelect(int gender){
        manTextView.setTextColor(gender == 1 ? 0xff47C85B : 0xff212121);
        manSelectView.setVisibility(gender == 1 ? View.VISIBLE : View.GONE);
        womanTextView.setTextColor(gender == 2 ? 0xff47C85B : 0xff212121);
        womanSelectView.setVisibility(gender == 2 ? View.VISIBLE : View.GONE);
    }

    private void callbackModifyGenderMan(){
        setGenderSelect(1);
        // Null when no listener was set or the weak one was collected; the row is then highlighted
        // but nothing is reported.
        OnModifyUserGenderClickListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if(listener != null) listener.modifyGender(1);
    }

    /**
     * Selects 2 and reports modifyGender(2), mirroring the man handler with the other value.
     */
    private void callbackCancelModifyGenderWoman(){
        setGenderSelect(2);
        OnModifyUserGenderClickListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if(listener != null) listener.modifyGender(2);
    }

    @Override
    public void onKeyDismiss() {

    }

    public interface OnModifyUserGenderClickListener{

        void modifyGender(int gender);
    }
}
