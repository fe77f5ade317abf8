/*
 * Holds one process-wide instance that keeps a context and a cached device id. init stores the
 * context and clears the cached id, so the next getDeviceID works the id out again. Until init
 * runs, the getters that use the stored context return an empty string or 0. The version getters
 * read this app's PackageInfo, and the Build getters return fixed platform values.
 */
package com.welvelor.android.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.StringUtils;

import java.util.UUID;

/**
 * Device and app-version facts; init(Context) once from the application.
 */
public class MobileInfo {

    private static final MobileInfo INSTANCE = new MobileInfo();

    private Context context;
    private String deviceId;

    private MobileInfo() {
    }

    public static MobileInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx) {
        // The application context is kept when there is one, so the long-lived singleton does not
        // hold an activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        deviceId = null;
    }

    public boolean isInit() {
        return context != null;
    }

    /**
     * ANDROID_ID, or else a random id kept in the settings; empty before init.
     */
    public synchronized String getDeviceID() {
        // The id is worked out on first use after init and then cached; later calls return the
        // cached value.
        if (deviceId == null && context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isBlank(id)) {
                // When ANDROID_ID is blank, the id saved under "device_id" is used. Only if that
                // is also blank is a new 32-character id made (a 36-character UUID with its 4
                // dashes removed) and saved, so later runs read it back.
                id = SystemShared.getValue(context, "device_id", "");
                if (StringUtils.isBlank(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    SystemShared.saveValue(context, "device_id", id);
                }
            }
            deviceId = id;
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * This app's versionCode; 0 before init.
     */
    public int getAppVersion() {
        return context == null ? 0 : getVersion(context);
    }

    public int getVersion(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context ctx) {
        if (ctx == null) return null;
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
