/*
 * Shows a floating loading indicator with an optional hint text. Whether the user may cancel it is
 * fixed at creation. Both values travel in the arguments and are applied when the view is built.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;

public class LoadingDialog extends BaseDialogFragment {

    private static final String EXTRA_LOADING_TIPS = "extra_loading_tips";
    private static final String EXTRA_LOADING_CANCEL = "extra_loading_cancel";

    private String tips;
    private boolean isCancel;
    private TextView tipView;

    public static LoadingDialog newInstance(String tips, boolean isCancel){
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        // An empty tip is left out of the bundle, so createView reads null and keeps the layout's
        // default hint.
        if(!StringUtils.isEmpty(tips)) bundle.putString(EXTRA_LOADING_TIPS, tips);
        bundle.putBoolean(EXTRA_LOADING_CANCEL, isCancel);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null){
            tips = getArguments().getString(EXTRA_LOADING_TIPS);
            isCancel = getArguments().getBoolean(EXTRA_LOADING_CANCEL);
        }
        // Applied before inflating; with isCancel false, back presses and outside touches do not
        // close the dialog, so it stays until dismissed in code.
        setCancelable(isCancel);
        View view = inflater.inflate(R.layout.tutu_float_loading_layout, container);
        tipView = view.findViewById(R.id.progress_loading_hint);
        if(!StringUtils.isEmpty(tips)) tipView.setText(tips);
        return view;
    }

    @Override
    public void onKeyDismiss() {

    }
}
