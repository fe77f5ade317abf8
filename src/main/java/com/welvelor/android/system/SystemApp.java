/*
 * Describes one installed package for display. fill copies the name, version, label, user/system
 * flag and APK size from a PackageInfo, writes the icon to a cached PNG and records the
 * signing-certificate MD5 through AppUtils.getSignMd5. The constructor that takes a PackageInfo
 * and getSystemApp on an empty instance both run the same fill.
 */
package com.welvelor.android.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.FileUtils;

import java.io.File;

/**
 * An installed package as the manager lists show it. flags is 1 for apps the user installed and
 * 0 for system apps; iconPath is a PNG copy of the icon in the app's cache.
 */
public class SystemApp {

    public String packageName;
    public String title;
    public String versionName;
    public int versionCode;
    /** Size of the package's APK files in bytes. */
    public long spaceSize;
    public String iconPath;
    /** Lower-case hex MD5 of the first signing certificate. */
    public String signature;
    public int flags;

    public SystemApp() {
    }

    public SystemApp(Context context, PackageManager pm, PackageInfo pkgInfo) {
        fill(context, pm, pkgInfo);
    }

    /**
     * Fills this from the installed package; false when it is not installed.
     */
    public boolean getSystemApp(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            fill(context, pm, pm.getPackageInfo(packageName, 0));
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void fill(Context context, PackageManager pm, PackageInfo info) {
        packageName = info.packageName;
        versionName = info.versionName;
        versionCode = info.versionCode;
        ApplicationInfo app = info.applicationInfo;
        if (app != null) {
            CharSequence label = app.loadLabel(pm);
            title = label == null ? packageName : label.toString();
            // Either system flag makes the value 0, so an updated system app also counts as a
            // system app; only packages with neither flag get 1.
            flags = (app.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0 ? 1 : 0;
            // The size adds up the base APK and each split APK; e.g. a 10 MB base with two 2 MB
            // splits gives 14 MB. A null sourceDir counts as 0.
            spaceSize = app.sourceDir == null ? 0 : new File(app.sourceDir).length();
            if (app.splitSourceDirs != null) {
                for (String split : app.splitSourceDirs) spaceSize += new File(split).length();
            }
            iconPath = saveIcon(context, app.loadIcon(pm));
        } else {
            title = packageName;
        }
        // signature is null when the package is not installed and empty when it has no signatures,
        // as getSignMd5 returns.
        signature = AppUtils.getSignMd5(context, packageName);
    }

    private String saveIcon(Context context, Drawable icon) {
        // The versionCode is part of the file name, so a PNG already there is reused for the same
        // version and a new version gets a new file. The path is returned even when nothing was
        // written, e.g. for a null icon.
        File file = new File(context.getCacheDir(), "app_icon/" + packageName + "_" + versionCode + ".png");
        if (!file.exists() && icon != null) {
            Bitmap bitmap;
            if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                // Drawables that are not bitmaps are drawn onto a new ARGB bitmap at their
                // intrinsic size; a size of -1 (no intrinsic size) is raised to 1, so createBitmap
                // gets valid dimensions.
                int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, w, h);
                icon.draw(canvas);
            }
            FileUtils.saveBitmap(file.getPath(), bitmap);
        }
        return file.getPath();
    }
}
