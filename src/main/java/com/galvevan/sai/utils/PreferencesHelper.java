/*
 * Process-wide reader of the installer settings kept in the private sai_prefs file; each getter
 * returns the stored value or its default when unset.
 */
package com.galvevan.sai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The installer's settings, in their own preferences file.
 */
public class PreferencesHelper {

    /**
     * Id of the system PackageInstaller backend, also the default that getInstaller returns.
     */
    public static final int INSTALLER_PACKAGE_INSTALLER = 0;

    private static PreferencesHelper sInstance;
    private final SharedPreferences mPrefs;

    private PreferencesHelper(Context context) {
        // Uses the application context so the singleton holds no Activity.
        mPrefs = context.getApplicationContext().getSharedPreferences("sai_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesHelper(context);
        }
        return sInstance;
    }

    public boolean shouldExtractArchives() {
        return mPrefs.getBoolean("extract_archives", false);
    }

    /**
     * Defaults to true, unlike the other two boolean settings.
     */
    public boolean shouldUseZipFileApi() {
        return mPrefs.getBoolean("use_zipfile", true);
    }

    public boolean shouldSignApks() {
        return mPrefs.getBoolean("sign_apks", false);
    }

    public int getInstaller() {
        return mPrefs.getInt("installer", INSTALLER_PACKAGE_INSTALLER);
    }
}
