// Stand-in for the AP ad SDK's confirm dialog, as a plain AlertDialog.
package com.ap.android.trunk.sdk.ad.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class DialogUtils {

    /** The listeners get a null View, since the buttons belong to the dialog. */
    public static void showConfirmDialog(Activity activity, String message,
                                         final View.OnClickListener onConfirm, final View.OnClickListener onCancel) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirm.onClick(null))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel.onClick(null))
                .show();
    }
}
