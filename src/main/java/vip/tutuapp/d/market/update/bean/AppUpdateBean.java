/*
 * Maps one row of the update_apps table, keyed by id, that holds an app's package name, version
 * code and signature MD5. formatUpdateApp builds such rows from ListUpdateHelper entries.
 */
package vip.tutuapp.d.market.update.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import vip.tutuapp.d.app.common.bean.ListUpdateHelper;

/**
 * 更新的应用
 */
@Table(name = "update_apps")
public class AppUpdateBean {
    /**
     * This is the xUtils primary key column. formatUpdateApp never sets it, so new beans keep the
     * default 0 until it is assigned.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "package_name")
    private String packageName;
    @Column(name = "version_code")
    private int versionCode;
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

    /**
     * Copies only the signature, package name and version code from the helper and leaves id
     * unset. appMessage must be non-null, or the first getter call throws.
     */
    public static AppUpdateBean formatUpdateApp(ListUpdateHelper appMessage) {
        AppUpdateBean updateApp = new AppUpdateBean();
        updateApp.setAppSignatureMd5(appMessage.getAppSignature());
        updateApp.setPackageName(appMessage.getPackageName());
        updateApp.setVersionCode(appMessage.getVersionCode());
        return updateApp;
    }
}
