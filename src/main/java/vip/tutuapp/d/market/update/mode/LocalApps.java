/*
 * Maps one row of the local_apps table with an id key, package name, version code and signature
 * MD5. It uses the same column names as AppUpdateBean's update_apps table but stores its rows
 * separately.
 */
package vip.tutuapp.d.market.update.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地应用信息
 */
@Table(name = "local_apps")
public class LocalApps {
    /**
     * This is the xUtils primary key column. It stays 0 until it is set.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "package_name")
    private String packageName;
    @Column(name = "version_code")
    private int versionCode;
    /**
     * Holds the signature MD5 text exactly as given; no hashing happens here.
     */
    @Column(name = "sign_md5")
    private String appSignatureMd5;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setAppSignatureMd5(String appSignatureMd5) {
        this.appSignatureMd5 = appSignatureMd5;
    }

    public String getAppSignatureMd5() {
        return this.appSignatureMd5;
    }
}
