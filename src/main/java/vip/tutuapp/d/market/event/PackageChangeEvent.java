package vip.tutuapp.d.market.event;

/**
 * Posted when an app was installed or removed. action is the broadcast action
 * (Intent.ACTION_PACKAGE_ADDED or ACTION_PACKAGE_REMOVED).
 */
public class PackageChangeEvent {
    private String action;
    private String packageName;

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Never null, because subscribers call equals on it.
     */
    public String getAction() {
        return action == null ? "" : action;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
