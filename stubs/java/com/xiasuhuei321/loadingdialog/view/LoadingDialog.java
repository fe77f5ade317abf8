// Stand-in for xiasuhuei321's LoadingDialog: a small progress dialog that ends in a success or failure message.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * show(), loadSuccess() and loadFailed() may be called from any thread; the dialog is touched on the main thread.
 * loadSuccess() and loadFailed() show their text and close the dialog a moment later.
 */
public class LoadingDialog {
    private static final long END_SHOW_MS = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView textView;
    private String loadingText = "";
    private String successText = "";
    private String failedText = "";

    public LoadingDialog(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(progressBar);
        layout.addView(textView);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
    }

    public LoadingDialog setLoadingText(String text) {
        loadingText = text;
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        successText = text;
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        failedText = text;
        return this;
    }

    public void show() {
        runOnMain(() -> {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText(loadingText);
            dialog.show();
        });
    }

    public void loadSuccess() {
        end(successText);
    }

    public void loadFailed() {
        end(failedText);
    }

    /**
     * Only the text changes here; the real dialog also draws a success or failure mark.
     */
    private void end(String text) {
        runOnMain(() -> {
            progressBar.setVisibility(View.GONE);
            textView.setText(text);
            handler.postDelayed(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }, END_SHOW_MS);
        });
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
