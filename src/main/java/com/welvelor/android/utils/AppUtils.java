package com.welvelor.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.decode.MD5;
import com.welvelor.android.tool.db.SystemShared;

import java.io.File;
import java.util.Locale;

public class AppUtils {

    /** The FileProvider declared in the manifest. */
    static final String FILE_PROVIDER = "com.tutuapp.tutu.mm.TutuInstall";

    private static final String KEY_LANGUAGE = "language_position";

    /**
     * The in-app languages by their position in R.array.tutu_language_list: 0 follows the
     * system, then English, Simplified Chinese, Traditional Chinese.
     */
    private static final Locale[] LANGUAGES = {null, Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, new Locale("zh", "HK")};

    // ---- language ----

    public static int getLanguagePosition(Context context) {
        return SystemShared.getValue(context, KEY_LANGUAGE, 0);
    }

    public static void saveLanguage(Context context, int position) {
        SystemShared.saveValue(context, KEY_LANGUAGE, position);
    }

    /**
     * The chosen locale, or null when the app follows the system.
     */
    private static Locale getChosenLocale(Context context) {
        int position = getLanguagePosition(context);
        return position > 0 && position < LANGUAGES.length ? LANGUAGES[position] : null;
    }

    /**
     * The context to attach to an activity: with a chosen language, its resources use that locale.
     */
    public static Context getLocaleContext(Context context) {
        Locale locale = getChosenLocale(context);
        if (locale == null) return context;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * The language code the server and web pages use: "zh" (Simplified Chinese), "zh-HK"
     * (Traditional Chinese) or the plain language code such as "en".
     */
    public static String GetLanguageName(Context context) {
        Locale locale = getChosenLocale(context);
        if (locale == null) locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country)
                    || "HK".equals(country) || "MO".equals(country);
            return traditional ? "zh-HK" : "zh";
        }
        return StringUtils.isEmpty(language) ? "en" : language;
    }

    /**
     * The push alias for broadcasts in the app's language, e.g. "zh_HK".
     */
    public static String GetPushLanguageAlias(Context context) {
        return GetLanguageName(context).replace('-', '_');
    }

    // ---- packages ----

    public static boolean isInstallApp(Context context, String packageName) {
        return GetAppVersionCode(context, packageName) != -1;
    }

    /**
     * The installed versionCode, or -1 when the package is not installed.
     */
    public static int GetAppVersionCode(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) return -1;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Lower-case hex MD5 of the package's first signing certificate; null when it is not
     * installed, "" when it has no signature.
     */
    public static String getSignMd5(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return signatures == null || signatures.length == 0 ? "" : MD5.toMD5(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether an APK signed as signMd5 can be installed over what is there: true when the package
     * is not installed, when no signature is known, or when the installed one matches.
     */
    public static boolean isMatchSign(Context context, String packageName, String signMd5) {
        if (context == null || StringUtils.isEmpty(packageName)) return true;
        String installed = getSignMd5(context, packageName);
        if (installed == null || StringUtils.isBlank(signMd5) || StringUtils.isEmpty(installed)) return true;
        return installed.equalsIgnoreCase(signMd5.trim());
    }

    /**
     * Opens the system installer for the APK file.
     */
    public static void installApk(Context context, String apkPath) {
        if (context == null || StringUtils.isEmpty(apkPath)) return;
        File file = new File(apkPath);
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            LogUtils.e("installApk: " + e);
        }
    }

    public static void uninstall(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) return;
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    public static void openApp(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) return;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    public static void openUrl(Context context, String url) {
        if (context == null || StringUtils.isBlank(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /**
     * The package's page in Google Play, in the browser when the Play Store is missing.
     */
    public static void launcherGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Removes a home-screen shortcut with this name (launchers that still accept the broadcast).
     */
    public static void DelShortcut(Context context, String name) {
        if (context == null) return;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        if (launch != null) intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        context.sendBroadcast(intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("no activity for " + intent);
        }
    }

    // ---- device ----

    /**
     * Free bytes on the storage that holds the downloads.
     */
    public static long getPhoneAvailableSize(Context context) {
        return storageRoot(context).getUsableSpace();
    }

    public static long getPhoneTotalSize(Context context) {
        return storageRoot(context).getTotalSpace();
    }

    private static File storageRoot(Context context) {
        File root = Environment.getExternalStorageDirectory();
        if (root != null && root.exists()) return root;
        return context != null ? context.getFilesDir() : new File("/");
    }

    public static void CopyClip(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    // ---- views ----

    /**
     * Transparent status bar over the content, with dark icons when lightStatusBar, else light.
     */
    public static void setStatusBarColors(Activity activity, boolean lightStatusBar) {
        if (lightStatusBar) StatusBarUtil.setLightMode(activity);
        else StatusBarUtil.setDarkMode(activity);
    }

    public static void SetTextViewDrawableStart(TextView textView, Resources resources, int drawableRes) {
        Drawable drawable = resources.getDrawable(drawableRes, null);
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Drawable[] current = textView.getCompoundDrawablesRelative();
        textView.setCompoundDrawablesRelative(drawable, current[1], current[2], current[3]);
    }
}
