package com.welvelor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent status bar drawn over the content (screens pad their top by getStatusBarHeight),
 * with dark icons (setLightMode) or light icons (setDarkMode).
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) return context.getResources().getDimensionPixelSize(id);
        return (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * For light backgrounds: dark status bar icons.
     */
    public static void setLightMode(Activity activity) {
        apply(activity, true);
    }

    /**
     * For dark backgrounds: light status bar icons.
     */
    public static void setDarkMode(Activity activity) {
        apply(activity, false);
    }

    private static void apply(Activity activity, boolean darkIcons) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
