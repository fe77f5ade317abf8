package vip.tutuapp.d.common.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Runtime permission requests from any context. Already granted permissions are answered at once;
 * otherwise PermissionActivity asks the user and calls the listener back.
 */
public class PermissionsUtil {
    static final String EXTRA_PERMISSIONS = "permission";
    static final String EXTRA_KEY = "key";
    static final String EXTRA_SHOW_TIP = "showTip";
    static final String EXTRA_TIP = "tip";

    private static final HashMap<String, PermissionListener> listenerMap = new HashMap<>();

    /**
     * Texts of the dialog shown after a denial when showTip is set: it offers to open the app's
     * settings.
     */
    public static class TipInfo implements Serializable {
        final String title;
        final String content;
        final String cancel;
        final String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    public static void requestPermission(Context context, PermissionListener listener, String[] permissions,
                                         boolean showTip, TipInfo tip) {
        if (listener == null) {
            return;
        }
        if (hasPermission(context, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        String key = String.valueOf(System.nanoTime());
        synchronized (listenerMap) {
            listenerMap.put(key, listener);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_SHOW_TIP, showTip);
        intent.putExtra(EXTRA_TIP, tip);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands the listener of a request over once, removing it.
     */
    static PermissionListener fetchListener(String key) {
        synchronized (listenerMap) {
            return listenerMap.remove(key);
        }
    }
}
