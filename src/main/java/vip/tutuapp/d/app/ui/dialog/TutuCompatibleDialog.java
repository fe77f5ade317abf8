/*
 * Shows whether an app is compatible, picking one of two strings from a boolean argument, and
 * closes when its content is tapped.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;

import vip.tutuapp.d.R;

public class TutuCompatibleDialog extends BaseDialogFragment {

    /**
     * Key holding the boolean flag passed to newInstance.
     */
    private static final String EXTRA_COMPATIBLE_DIALOG_MESSAGE = "extra_msg";

    public static TutuCompatibleDialog newInstance(boolean livePlayVideo){
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_COMPATIBLE_DIALOG_MESSAGE, livePlayVideo);
        TutuCompatibleDialog dialog = new TutuCompatibleDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutu_app_compatible_dialog, container);
        // getArguments() is used without a null check, so the dialog relies on being built through
        // newInstance, which always sets them; a missing key reads as false and shows the
        // not-compatible text.
        boolean compatible = getArguments().getBoolean(EXTRA_COMPATIBLE_DIALOG_MESSAGE);
        TextView message = (TextView) view.findViewById(R.id.tutu_app_compatible_dialog_msg);
        message.setText(compatible ? R.string.tutu_app_info_compatible : R.string.tutu_app_info_not_compatible);
        // The listener sits on the root view, so a tap anywhere on the content dismisses the
        // dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onKeyDismiss() {

    }
}
