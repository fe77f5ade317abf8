/*
 * Runs downloads as an Android service that other code drives only by sending it started intents.
 * The static helpers each build an explicit intent that carries an action string and extras, and
 * start the service with it. onStartCommand reads those extras back under the same keys and hands
 * the work to the shared TutuDownloadManager singleton. onCreate must set up the network factory,
 * the download manager and the zip manager before any command arrives, because each command
 * handler assumes the manager is ready. Every start and every destroy also stops all downloads or
 * re-enters the foreground, so the lifecycle order matters.
 */
package vip.tutuapp.d.market.download;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.app.common.bean.DownloadWSBean;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.common.permission.PermissionAlertInfo;
import vip.tutuapp.d.common.permission.PermissionListener;
import vip.tutuapp.d.common.permission.PermissionsUtil;
import vip.tutuapp.d.market.download.archiver.ZipManager;

/**
 * Keeps the manager singleton after onCreate, so command handlers and onDestroy can reach it
 * without fetching it again.
 */
public class DownloadService extends Service {

    private TutuDownloadManager mTutuDownloadManager;

    /**
     * One string serves as both the channel id and the key that getNotification passes to
     * Notification.Builder, so changing it moves notifications to a new channel.
     */
    private String notificationId = "TutuApp";
    private String notificationName = "TutuApp";

    //采用Builder构造器来创建Notification
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        //retrofit初始化
        RetrofitFactory.getRetrofitFactory().initRetrofitFactory(getApplicationContext(),
                "https://api.example");

        //下载Manager初始化
        mTutuDownloadManager = TutuDownloadManager.getDownloadManager();
        mTutuDownloadManager.initDownloadManager(getApplicationContext());
        //zip解压manager初始化
        ZipManager.getZipManager().init(getApplicationContext());

        // Any tasks the freshly initialised manager reports as running are stopped at service
        // creation, so downloads only restart through an explicit add, resume or restart command.
        mTutuDownloadManager.stopAllDownload();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id is the current millisecond count modulo 10000 plus one, which keeps it within
            // 1 to 10000 and never zero; a clock ending in 12345 gives 2345 + 1 = 2346.
            startForeground((int) (System.currentTimeMillis() % 10000) + 1, getNotification());
        }
    }


    /**
     * Both callers invoke this only on API 26 or later, because NotificationChannel and the
     * two-argument Notification.Builder exist only from that level.
     */
    private Notification getNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        android.app.NotificationChannel channel = new android.app.NotificationChannel(notificationId, notificationName, android.app.NotificationManager.IMPORTANCE_HIGH);
        // Creating a channel that already exists with the same id does not add a second one, so
        // calling this on every start is harmless.
        notificationManager.createNotificationChannel(channel);
        // The notification has no title, text or icon set here; it only meets the
        // foreground-service requirement.
        return new android.app.Notification.Builder(this, notificationId).build();
    }


    private static final String INTENT_ACTION_ADD_DOWNLOAD = "com.tutu.market.android.ACTION_ADD_DOWNLOAD";
    private static final String INTENT_ACTION_STOP_DOWNLOAD = "com.tutu.market.android.ACTION_STOP_DOWNLOAD";
    private static final String INTENT_ACTION_STOP_ALL = "com.tutu.market.android.ACTION_STOP_ALL";
    private static final String INTENT_ACTION_RESUME_DOWNLOAD = "com.tutu.market.android.ACTION_RESUME_DOWNLOAD";
    private static final String INTENT_ACTION_REMOVE_DOWNLOAD = "com.tutu.market.android.ACTION_REMOVE_DOWNLOAD";
    private static final String INTENT_ACTION_REMOVE_DOWNLOAD_FOR_ID = "com.tutu.market.android.ACTION_REMOVE_DOWNLOAD_FOR_ID";
    private static final String INTENT_ACTION_INPUT_PATH = "com.tutu.market.android.ACTION_INPUT_PATH";
    private static final String INTENT_ACTION_WIFI_CONNECT = "com.tutu.market.android.ACTION_REMOVE_WIFI_CONNECT";
    private static final String INTENT_ACTION_WIFI_DISABLE = "com.tutu.market.android.ACTION_REMOVE_WIFI_DISABLE";
    private static final String INTENT_ACTION_RESTART_DOWNLOAD = "com.tutu.market.android.ACTION_RESTART_DOWNLOAD";

    public static final String INTENT_ACTION_OPEN_DOWNLOAD_MANAGER = "com.tutu.market.android.ACTION_OPEN_DOWNLOAD_MANAGER";
    public static final String INTENT_ACTION_OPEN_DOWNLOAD_FINISH = "com.tutu.market.android.ACTION_OPEN_DOWNLOAD_FINISH";
    public static final String INTENT_ACTION_TUTU_UPDATE = "com.tutu.market.android.ACTION_TUTU_UPDATE";
    private static final String INTENT_ACTION_REMOVE_FINISH_DOWNLOAD = "com.tutu.market.android.ACTION_REMOVE_ALL_FINISH_DOWNLOAD";

    /**
     * These keys are shared by the static helpers that write extras and by onStartCommand, which
     * reads them, so both sides must use the same constant.
     */
    private static final String EXTRA_APP_INFO = "extra_down_app_info";
    /**
     * Stop, resume and remove all carry their task tag under this key; restart uses
     * EXTRA_APP_RESTART_TAG instead.
     */
    private static final String EXTRA_APP_REMOVE_TAG = "extra_remove_download_tag";
    private static final String EXTRA_APP_RESTART_TAG = "extra_restart_download_tag";
    private static final String EXTRA_APP_REMOVE_ID = "extra_remove_download_id";
    private static final String EXTRA_APP_INPUT_PATH_TAG = "extra_input_path_download_tag";
    private static final String EXTRA_APP_DOWNLOAD_WIFI = "extra_download_wifi";

    public static final String EXTRA_TUTU_UPDATE_INFO = "extra_tutu_update";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service launched with startForegroundService must call startForeground soon after each
        // start, and every helper below uses that call on API 26 or later, so this runs for every
        // command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground((int) (System.currentTimeMillis() % 10000) + 1, getNotification());
        }
        // A null intent can arrive when the system restarts the service after killing it, and then
        // no action is handled.
        if (intent != null && !StringUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (StringUtils.isEquals(action, INTENT_ACTION_ADD_DOWNLOAD) || StringUtils.isEquals(action, INTENT_ACTION_RESUME_DOWNLOAD) || StringUtils.isEquals(action, INTENT_ACTION_RESTART_DOWNLOAD)) {
                // For add, resume and restart, a storage permission request is made with empty
                // callbacks, so the download dispatch below runs at once without waiting for the
                // user's answer.
                PermissionsUtil.TipInfo tipInfo = PermissionAlertInfo.getNeedTipInfo(getBaseContext());
                PermissionsUtil.requestPermission(getApplicationContext(), new PermissionListener() {

                    @Override
                    public void permissionGranted(String[] permissions) {
                    }

                    @Override
                    public void permissionDenied(String[] permissions) {

                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, true, tipInfo);
            }
            if (StringUtils.isEquals(action, INTENT_ACTION_ADD_DOWNLOAD)) {
                ListAppBean downAppInfoBean = intent.getParcelableExtra(EXTRA_APP_INFO);
                // When the Wi-Fi extra is missing, the default is true; the resume, input-path and
                // restart branches use the same default.
                boolean downloadWifi = intent.getBooleanExtra(EXTRA_APP_DOWNLOAD_WIFI, true);
                addDownload(downAppInfoBean, downloadWifi);
            } else if (StringUtils.isEquals(action, INTENT_ACTION_STOP_DOWNLOAD)) {
                String removeDownTag = intent.getStringExtra(EXTRA_APP_REMOVE_TAG);
                // An empty or missing tag skips the call, so the manager never receives a null tag
                // from this service.
                if (!StringUtils.isEmpty(removeDownTag))
                    stopDownload(removeDownTag);
            } else if (StringUtils.isEquals(action, INTENT_ACTION_RESUME_DOWNLOAD)) {
                String removeDownTag = intent.getStringExtra(EXTRA_APP_REMOVE_TAG);
                boolean downloadWifi = intent.getBooleanExtra(EXTRA_APP_DOWNLOAD_WIFI, true);
                if (!StringUtils.isEmpty(removeDownTag))
                    resumeDownload(removeDownTag, downloadWifi);
            } else if (StringUtils.isEquals(action, INTENT_ACTION_REMOVE_DOWNLOAD)) {
                String removeDownTag = intent.getStringExtra(EXTRA_APP_REMOVE_TAG);
                if (!StringUtils.isEmpty(removeDownTag))
                    deleteDownload(removeDownTag);
            } else if (StringUtils.isEquals(action, INTENT_ACTION_REMOVE_DOWNLOAD_FOR_ID)) {
                String removeDownId = intent.getStringExtra(EXTRA_APP_REMOVE_ID);
                if (!StringUtils.isEmpty(removeDownId))
                    deleteDownloadForId(removeDownId);
            } else if (StringUtils.isEquals(action, INTENT_ACTION_INPUT_PATH)) {
                DownloadWSBean wsDownloadBean = intent.getParcelableExtra(EXTRA_APP_INPUT_PATH_TAG);
                boolean downloadWifi = intent.getBooleanExtra(EXTRA_APP_DOWNLOAD_WIFI, true);
                inputPath(wsDownloadBean, downloadWifi);
            } else if (StringUtils.isEquals(action, INTENT_ACTION_WIFI_CONNECT)) {
                // Connecting and losing Wi-Fi carry no extras and move tasks between waiting and
                // downloading inside the manager.
                mTutuDownloadManager.changeWaitToDownloading();
            } else if (StringUtils.isEquals(action, INTENT_ACTION_WIFI_DISABLE)) {
                mTutuDownloadManager.changeDownloadingToWait();
            } else if (StringUtils.isEquals(action, INTENT_ACTION_RESTART_DOWNLOAD)) {
                String restartDownTag = intent.getStringExtra(EXTRA_APP_RESTART_TAG);
                boolean downloadWifi = intent.getBooleanExtra(EXTRA_APP_DOWNLOAD_WIFI, true);
                if (!StringUtils.isEmpty(restartDownTag)) {
                    mTutuDownloadManager.restartDownload(restartDownTag, downloadWifi);
                }
            } else if (StringUtils.isEquals(action, INTENT_ACTION_STOP_ALL)) {
                if (mTutuDownloadManager != null) {
                    mTutuDownloadManager.stopAllDownload();
                }
            }
        }
        // Service's default return value is START_STICKY for current target SDKs, which is why the
        // null-intent check above is needed.
        return super.onStartCommand(intent, flags, startId);
    }

    public void addDownload(ListAppBean downAppInfoBean, boolean wifi) {
        // Nothing is queued when the bean is null, or when the manager already reports the
        // download complete by its URL or by its app id.
        if (downAppInfoBean != null && !mTutuDownloadManager.isDownloadComplete(downAppInfoBean.getGetUrl()) && !mTutuDownloadManager.isDownloadCompleteForId(downAppInfoBean.getAppId())) {
            mTutuDownloadManager.addDownloadApp(downAppInfoBean, wifi);
        }
    }

    public void inputPath(DownloadWSBean wsDownloadBean, boolean downloadWifi) {
        // Unlike addDownload, only the download URL is checked for completion, not an app id.
        if (wsDownloadBean != null && !mTutuDownloadManager.isDownloadComplete(wsDownloadBean.getApp_download_url())) {
            mTutuDownloadManager.inputPath(wsDownloadBean, downloadWifi);
        }
    }

    private void stopDownload(String taskTag) {
        mTutuDownloadManager.stopDownload(taskTag);
    }

    private void resumeDownload(String taskTag, boolean downloadWifi) {
        mTutuDownloadManager.resumeDownload(taskTag, downloadWifi);
    }


    private void deleteDownload(String taskTag) {
        mTutuDownloadManager.deleteDownloadTask(taskTag);
    }

    private void deleteDownloadForId(String taskId) {
        mTutuDownloadManager.deleteDownloadTaskForId(taskId);
    }

    /**
     * The intent has no action, so onStartCommand only enters the foreground and dispatches
     * nothing.
     */
    public static void startDownloadServer(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopDownloadServer(Context context) {
        // Stopping the service triggers onDestroy, which stops all downloads.
        Intent intent = new Intent(context, DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.stopService(intent);
        } else {
            context.stopService(intent);
        }
    }


    /**
     * Each helper below starts the service with one action and its extras, which onStartCommand
     * then dispatches; on API 26 or later startForegroundService is used because the service
     * promotes itself to the foreground.
     */
    protected static void startAddDownload(Context context, ListAppBean downAppInfoBean, boolean downloadWifi) {
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_ADD_DOWNLOAD);
        intent.putExtra(EXTRA_APP_DOWNLOAD_WIFI, downloadWifi);
        // ListAppBean is put as an extra and read back with getParcelableExtra, so it must stay
        // Parcelable.
        intent.putExtra(EXTRA_APP_INFO, downAppInfoBean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    protected static void startStopDownload(Context context, String downloadTag) {
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_STOP_DOWNLOAD);
        intent.putExtra(EXTRA_APP_REMOVE_TAG, downloadTag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    protected static void stopAllDownload(Context context) {
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_STOP_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void restartDownload(Context context, String downloadTag, boolean downloadWifi) {
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_RESTART_DOWNLOAD);
        intent.putExtra(EXTRA_APP_DOWNLOAD_WIFI, downloadWifi);
        intent.putExtra(EXTRA_APP_RESTART_TAG, downloadTag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void resumeDownload(Context context, String downloadTag, boolean downloadWifi) {
        // Logs the tag at error level every time a resume is requested.
        Log.e("DownloadService", "resumeDownload: " + downloadTag);
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_RESUME_DOWNLOAD);
        intent.putExtra(EXTRA_APP_DOWNLOAD_WIFI, downloadWifi);
        // The tag goes under EXTRA_APP_REMOVE_TAG because that is the key the resume branch of
        // onStartCommand reads.
        intent.putExtra(EXTRA_APP_REMOVE_TAG, downloadTag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    public static void inputPath(Context context, DownloadWSBean wsDownloadBean, boolean downloadWifi) {
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_INPUT_PATH);
        intent.putExtra(EXTRA_APP_DOWNLOAD_WIFI, downloadWifi);
        intent.putExtra(EXTRA_APP_INPUT_PATH_TAG, wsDownloadBean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    public static void deleteDownloadTask(Context context, String taskTag) {
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_REMOVE_DOWNLOAD);
        intent.putExtra(EXTRA_APP_REMOVE_TAG, taskTag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void deleteDownloadTaskForId(Context context, String taskId) {
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_REMOVE_DOWNLOAD_FOR_ID);
        intent.putExtra(EXTRA_APP_REMOVE_ID, taskId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    public static void wifiConnect(Context context) {
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_WIFI_CONNECT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    public static void wifiDisable(Context context) {
        Intent intent = new Intent(context,
                DownloadService.class);
        intent.setAction(INTENT_ACTION_WIFI_DISABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a service destroyed before onCreate assigned the manager.
        if (mTutuDownloadManager != null) {
            mTutuDownloadManager.stopAllDownload();
        }
    }
}
