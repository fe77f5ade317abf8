/*
 * Carries an install outcome as a numeric type, a success flag and a package name, all mutable
 * after construction.
 */
package vip.tutuapp.d.app.user.bean;

public class InstallInfo {
    private boolean isSuccess;
    private String packageName;
    /**
     * The zero default is always overwritten, since the only constructor sets type.
     */
    private int type = 0;

    public InstallInfo(int type, boolean isSuccess, String packageName) {
        this.type = type;
        this.isSuccess = isSuccess;
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
