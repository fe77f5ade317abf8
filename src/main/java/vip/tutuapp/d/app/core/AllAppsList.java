/*
 * Keeps two in-memory lists of installed packages and answers lookups by package name against
 * them. Entries whose flags equal 1 go to one list and all others go to the second. addApp files
 * each entry by its flags and skips a package name already in that same list. removeApp and
 * getAppInstallVersion search the flags-1 list before the other and act on the first match.
 * getAppInstallStatus compares each stored entry's signature and version code with a target and
 * turns the result into a numeric action code.
 */
package vip.tutuapp.d.app.core;

import com.welvelor.android.system.SystemApp;
import com.welvelor.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.app.common.bean.InstallAppHelper;

public class AllAppsList {

    /**
     * Initial capacity of each list; both still grow past 20 entries as any ArrayList does.
     */
    public static final int DEFAULT_APPLICATIONS_NUMBER = 20;

    /**
     * System apps.
     */
    public List<InstallAppHelper> systemAppList = new ArrayList<>(DEFAULT_APPLICATIONS_NUMBER);

    /**
     * Apps installed by the user.
     */
    public List<InstallAppHelper> installAppList = new ArrayList<>(DEFAULT_APPLICATIONS_NUMBER);

    /**
     * Add a new application to the list
     *
     * @param app the item to add
     */
    public void addApp(InstallAppHelper app) {
        // Only flags == 1 goes to installAppList; every other value, such as 0, goes to
        // systemAppList. Duplicates are checked by package name within the target list only, so
        // one package can sit in both lists if it is added with different flags.
        if (app.flags == 1) {
            if (!existInstall(app))
                installAppList.add(app);
        } else {
            if (!existSystem(app))
                systemAppList.add(app);
        }
    }

    /**
     * Linear scan by package name; the InstallAppHelper entries are read through their SystemApp
     * supertype.
     */
    boolean existInstall(InstallAppHelper app) {
        for (SystemApp app1 : installAppList) {
            if (app1.packageName.equals(app.packageName))
                return true;
        }

        return false;
    }

    boolean existSystem(InstallAppHelper app) {
        for (SystemApp app1 : systemAppList) {
            if (app1.packageName.equals(app.packageName))
                return true;
        }

        return false;
    }

    public void clear() {
        installAppList.clear();
        systemAppList.clear();
    }

    /**
     * type 1 selects installAppList and any other value selects systemAppList; an index outside
     * the chosen list throws IndexOutOfBoundsException.
     */
    public SystemApp get(int type, int locate) {
        List<InstallAppHelper> data = type == 1 ? installAppList : systemAppList;
        return data.get(locate);
    }

    public void removeApp(String packageName) {
        // The removal inside the for-each is followed at once by return, so the iterator is never
        // advanced after the change and no ConcurrentModificationException occurs; only the first
        // match is removed.
        for (SystemApp app : installAppList) {
            if (app.packageName.equals(packageName)) {
                installAppList.remove(app);
                return;
            }
        }
        for (SystemApp app : systemAppList) {
            if (app.packageName.equals(packageName)) {
                systemAppList.remove(app);
                return;
            }
        }
    }

    public String getAppInstallVersion(String packageName) {
        for (SystemApp app : installAppList) {
            if (app.packageName.equals(packageName)) {
                return app.versionName;
            }
        }
        for (SystemApp app : systemAppList) {
            if (app.packageName.equals(packageName)) {
                return app.versionName;
            }
        }
        // Fixed fallback text returned when the package is in neither list.
        return "未知";
    }
    
    /**
     * Returns 1 when the stored version code equals currVersionCode and 2 when it is lower. Every
     * other case gives 3, including a different package, a higher stored version, or a signature
     * that matches neither branch.
     */
    private int getAppInstallStatus(SystemApp app, String packageName, String signature,
           String oldSignature, int currVersionCode) {
        if (app.packageName.equals(packageName)) {
            // In the first branch the stored signature equals the new one and the new one differs
            // from oldSignature; otherwise the stored signature is checked against oldSignature
            // alone. Example: stored signature A, signature A, oldSignature B, stored version 5
            // and current version 7 give 2.
            if (StringUtils.isEquals(app.signature, signature)
                    && !StringUtils.isEquals(signature, oldSignature)) {
                if (app.versionCode == currVersionCode) {
                    return 1;// Open
                } else if (app.versionCode < currVersionCode) {
                    return 2;// Update
                }
            } else if (StringUtils.isEquals(app.signature, oldSignature)) {
                if (app.versionCode == currVersionCode) {
                    return 1;// Open
                } else if (app.versionCode < currVersionCode) {
                    return 2;// Update
                }
            }
            return 3;// Install
        }
        return 3;// Install
    }
    
    /**
     * Scans installAppList and then systemAppList, and returns the first 1 or 2 it finds. A result
     * of 3 is skipped, so this method returns 0, 1 or 2.
     */
    public int getAppInstallStatus(String packageName, String signature, String oldSignature, int currVersionCode) {
        int status;
        for (SystemApp app : installAppList) {
            status = getAppInstallStatus(app, packageName, signature, oldSignature, currVersionCode);
            if (status != 3) {
                return status;
            }
        }

        for (SystemApp app : systemAppList) {
            status = getAppInstallStatus(app, packageName, signature, oldSignature, currVersionCode);
            if (status != 3) {
                return status;
            }
        }

        return 0;// Download  -> 1:Open  2:Update  3:Install
    }

}
