/*
 * Keeps a single Toast in one process-wide instance and touches it only on the main thread: calls
 * made there run at once, and calls from other threads are posted through a main-looper Handler.
 */
package com.welvelor.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one showing. Callable from any thread.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only read or written inside runOnMain tasks, so the main thread alone owns it.
     */
    private Toast toast;

    public static ToastUtils createToast() {
        return INSTANCE;
    }

    public void show(Context context, int resId) {
        // 0 is never a valid resource id, so it is ignored rather than throwing.
        if (context == null || resId == 0) return;
        show(context, context.getString(resId), false);
    }

    public void show(Context context, String msg) {
        show(context, msg, false);
    }

    public void showCenter(Context context, String msg) {
        show(context, msg, true);
    }

    public void cancelToast() {
        runOnMain(() -> {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        });
    }

    private void show(Context context, String msg, boolean center) {
        if (context == null || StringUtils.isBlank(msg)) return;
        // The application context keeps the toast from holding on to an activity.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        runOnMain(() -> {
            if (toast != null) toast.cancel();
            toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
            if (center) toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    private void runOnMain(Runnable r) {
        // Runs inline on the main thread so call order there is kept; other threads post their
        // tasks in call order.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }
}
