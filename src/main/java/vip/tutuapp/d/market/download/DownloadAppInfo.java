/*
 * Holds one download record, mapped by xUtils' @Table/@Column annotations to a database row, and
 * also serves as a row model for a multi-type list adapter. formatListApp fills a record from a
 * ListAppBean, sets the identity fields, derives the two file paths from label, version and file
 * type, and stamps the time. formatToListApp copies the shared fields back into a fresh
 * ListAppBean. onBind hands the record to a DownloadingView along with the in-memory selection
 * state that the list keeps.
 */
package vip.tutuapp.d.market.download;

import android.app.Activity;
import android.util.Log;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.decode.MD5;
import com.welvelor.android.utils.ActivityUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.xutils.common.task.AbsTask;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.view.downloadview.DownloadingView;

/**
 * Implementing IMulTypeHelper lets the adapter ask each item for its layout through
 * getItemLayoutId and then bind it through onBind.
 */
@Table(name = "tutumarket_download")
public class DownloadAppInfo implements IMulTypeHelper {
    /**
     * isId marks this as the primary key of the download table, so xUtils uses it to find the row
     * on update and delete.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "appId")
    private String appId;
    @Column(name = "state")
    private AbsTask.State state;
    private long speed;
    @Column(name = "status")
    private int status;
    @Column(name = "appLabel")
    private String appLabel;
    @Column(name = "packageName")
    private String packageName;
    @Column(name = "versionName")
    private String versionName;
    @Column(name = "versionCode")
    private int versionCode;
    @Column(name = "size")
    private String size;
    @Column(name = "fileType")
    private String fileType;
    @Column(name = "apkFilePath")
    private String apkFilePath;
    @Column(name = "official_sign")
    private String officialSign;
    @Column(name = "app_sign")
    private String appSign;
    @Column(name = "lastProgressTime")
    private long lastProgressTime;
    @Column(name = "lastProgressFinishSize")
    private long lastProgressFinishSize;
    @Column(name = "cover")
    private String cover;
    @Column(name = "saveName")
    private String saveName;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
    @Column(name = "downloadUrl")
    private String downloadUrl;
    @Column(name = "downloadTime")
    private long downloadTime;
    @Column(name = "progress")
    private long progress;
    @Column(name = "fileLength")
    private long fileLength;
    /**
     * A new record starts at 0 until setUnzipProgress is called.
     */
    @Column(name = "unzipProgress")
    private int unzipProgress = 0;

    private boolean actionLayoutVisibility;
    private boolean deleteSelect;
    private int installState;
    /**
     * New instances default to Wi-Fi only until setDownloadOnlyWifi(false) is called.
     */
    private boolean downloadOnlyWifi = true;
    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getSpeed() {
        return speed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public void setOfficialSign(String officialSign) {
        this.officialSign = officialSign;
    }

    public String getOfficialSign() {
        return officialSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setLastProgressTime(long lastProgressTime) {
        this.lastProgressTime = lastProgressTime;
    }

    public long getLastProgressTime() {
        return lastProgressTime;
    }

    public void setLastProgressFinishSize(long lastProgressFinishSize) {
        this.lastProgressFinishSize = lastProgressFinishSize;
    }

    public long getLastProgressFinishSize() {
        return lastProgressFinishSize;
    }


    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getFileLength() {
        return fileLength;
    }


    /**
     * Hiding the action layout also clears deleteSelect, so a row can't stay marked for deletion
     * while its selector is hidden. Showing the layout leaves the current selection as it was.
     */
    public void setActionLayoutVisible(boolean actionLayoutVisible) {
        this.actionLayoutVisibility = actionLayoutVisible;
        if (!actionLayoutVisibility) {
            setDeleteSelect(false);
        }
    }

    public boolean isActionLayoutVisible() {
        return this.actionLayoutVisibility;
    }

    public void setDeleteSelect(boolean select) {
        this.deleteSelect = select;
    }

    public boolean isDeleteSelect() {
        return this.deleteSelect;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public int getInstallState() {
        return this.installState;
    }

    public void setDownloadOnlyWifi(boolean downloadOnlyWifi) {
        this.downloadOnlyWifi = downloadOnlyWifi;
    }

    public boolean isDownloadOnlyWifi() {
        return this.downloadOnlyWifi;
    }

    public void setUnzipProgress(int progress) {
        this.unzipProgress = progress;
    }

    public int getUnzipProgress() {
        return this.unzipProgress;
    }

    /**
     * The suffix is ".xapk" or ".tpk" when fileType matches either of them and ".apk" in all other
     * cases. The name is then the MD5 of label plus version name, followed by the raw fileType and
     * the suffix. For example, fileType "tpk" gives hash + "tpk" + ".tpk".
     */
    public String getFileName() {
        String suffix = StringUtils.isEquals(getFileType(), "xapk") ? ".xapk" : StringUtils.isEquals(getFileType(), "tpk") ? ".tpk" : ".apk";
        return MD5.toMD5(getAppLabel() + getVersionName()) + getFileType() + suffix;
    }

    /**
     * This uses the same suffix choice as getFileName, but it always puts the literal "apk" in
     * place of the file type. For example, fileType "tpk" gives hash + "apk" + ".tpk", and
     * fileType "apk" gives hash + "apk" + ".apk", which is the same name getFileName returns for
     * that type.
     */
    private String getApkSource() {
        String suffix = StringUtils.isEquals(getFileType(), "xapk") ? ".xapk" : StringUtils.isEquals(getFileType(), "tpk") ? ".tpk" : ".apk";
        return MD5.toMD5(getAppLabel() + getVersionName()) + "apk" + suffix;
    }

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the descriptive fields go into the new bean. The ID, file paths, save name, progress,
     * status and download time stay behind.
     */
    public ListAppBean formatToListApp(Activity activity) {
        ListAppBean listAppBean = new ListAppBean(activity);
        listAppBean.setAppId(getAppId());
        listAppBean.setAppName(getAppLabel());
        listAppBean.setAppSignature(getAppSign());
        listAppBean.setAppType(getFileType());
        listAppBean.setPackageName(getPackageName());
        listAppBean.setOfficialSign(getOfficialSign());
        listAppBean.setGetUrl(getDownloadUrl());
        listAppBean.setVersionCode(getVersionCode());
        listAppBean.setVersionName(getVersionName());
        listAppBean.setIconCover(getCover());
        listAppBean.setFileSize(getSize());
        return listAppBean;
    }

    /**
     * This overwrites this record's descriptive fields with the bean's values and then derives the
     * storage fields from them. saveName takes the app name and not a file name.
     */
    public void formatListApp(ListAppBean listAppBean) {
        setAppLabel(listAppBean.getAppName());
        setAppId(listAppBean.getAppId());
        setDownloadUrl(listAppBean.getGetUrl());
        setSaveName(listAppBean.getAppName());
        setSize(listAppBean.getFileSize());
        setCover(listAppBean.getIconCover());
        setPackageName(listAppBean.getPackageName());
        setAppSign(listAppBean.getAppSignature());
        setOfficialSign(listAppBean.getOfficialSign());
        setVersionName(listAppBean.getVersionName());
        setVersionCode(listAppBean.getVersionCode());
        // fileType, appLabel and versionName must all be set before the two path lines below,
        // because getFileName and getApkSource read them. Moving these setters after the paths
        // would hash stale or null values.
        setFileType(listAppBean.getFileType());
        // Both paths share the download directory constant and differ only in the name that each
        // helper derives.
        setFileSavePath(TutuConstants.DOWNLOAD_PATH + getFileName());
        setApkFilePath(TutuConstants.DOWNLOAD_PATH + getApkSource());
        // downloadTime records when the bean was converted, in epoch milliseconds.
        setDownloadTime(System.currentTimeMillis());
        setStatus(2);
    }

    @Override
    public void onBind(ViewHolder vh) {
        Log.e("TAG11151515151", "onBind: " + appLabel + "======" + downloadUrl);
        // Holders bound here are asked not to be recycled, so this view is not handed to another
        // item while it shows this record.
        vh.setIsRecyclable(false);
        // The cast requires the root of tutu_downloading_item_layout to be a DownloadingView. Any
        // other root throws ClassCastException here.
        DownloadingView recentItemView = ((DownloadingView) vh.getConvertView());
        Activity activity = ActivityUtils.getCurrentActivity();
        recentItemView.setContext(activity);
        // The view keeps this record as its tag, so it can read the record back later without a
        // reference to the adapter.
        recentItemView.setTag(this);
        // Both flags come from the in-memory fields, so a rebind restores the checkbox visibility
        // and the selection after the view is redrawn.
        recentItemView.setShowSelectView(isActionLayoutVisible());
        recentItemView.setSelectDeleteView(isDeleteSelect(), false);
    }

    /**
     * The adapter uses this layout ID to inflate the row whose convert view onBind later casts.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_downloading_item_layout;
    }
}
