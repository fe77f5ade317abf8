package vip.tutuapp.d.market.event;

/**
 * Posted when a downloaded package is signed differently from the installed app, so the user is
 * offered to uninstall the installed one. versionCode is -1 when unknown.
 */
public class SignNotMatchEvent {
    private final String packageName;
    private final int versionCode;

    public SignNotMatchEvent(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
