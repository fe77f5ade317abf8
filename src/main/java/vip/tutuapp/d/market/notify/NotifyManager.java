package vip.tutuapp.d.market.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import vip.tutuapp.d.R;
import vip.tutuapp.d.market.update.TutuUpdateService;
import vip.tutuapp.d.market.update.bean.TutuUpdateBean;

/**
 * 用来对通知栏的显示进行管理，对外提供取消某个通知的接口
 */
public class NotifyManager {

    public static final int WAIT_WIFI_DOWNLOAD_NOTIFY_ID = 6230;
    public static final int UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID = WAIT_WIFI_DOWNLOAD_NOTIFY_ID + 1;
    public static final int UPDATE_TUTU_UPDATE_NOTIFY_ID = UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID + 1;
    public static final int UPDATE_TUTU_UNZIP_NOTIFY_ID = UPDATE_TUTU_UPDATE_NOTIFY_ID + 1;
    public static final int ADD_DOWNLOAD_NOTIFY_ID = 6298;
    public static final int SUCCESS_DOWNLOAD_NOTIFY_ID = ADD_DOWNLOAD_NOTIFY_ID + 1;

    private static volatile NotifyManager ins;
    private static final String TAG = NotifyManager.class.getSimpleName();

    private static final int[] NOTIFY_ID_POOL = new int[]{923, 924, 925, 926, 927, 928, 929, 930, 931, 932};
    private NotificationManager mNotificationManager;
    private NotificationChannel notificationChannel;
    private Context mContext;
    public static final String CHANNEL_ID_STRING = "TutuApp";

    private NotifyManager() {

    }

    public static NotifyManager getInstance() {
        if (ins == null) {
            synchronized (NotifyManager.class) {
                if (ins == null) {
                    ins = new NotifyManager();
                }
            }
        }
        return ins;
    }

    private DbManager mDbManager;
    private List<Integer> mUserIDList;
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("TutuMarket.db")
            .setDbVersion(5);

    public void init(Context context) {
        mContext = context;
        if (mDbManager == null) {
            try {
                mDbManager = x.getDb(daoConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            //系统版本大于8.0的需要建立channel
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(CHANNEL_ID_STRING, CHANNEL_ID_STRING, NotificationManager.IMPORTANCE_MIN);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        if (mUserIDList == null) {
            mUserIDList = new ArrayList<>();
        }
    }

    public void cancelAllNotify() {
        cancelNotify(NotifyManager.ADD_DOWNLOAD_NOTIFY_ID);
        cancelNotify(NotifyManager.SUCCESS_DOWNLOAD_NOTIFY_ID);
        cancelNotify(WAIT_WIFI_DOWNLOAD_NOTIFY_ID);
        cancelNotify(UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID);
        cancelNotify(UPDATE_TUTU_UPDATE_NOTIFY_ID);
    }

    /**
     * 从ID池中获取一个未被占用的通知id并记为已占用，全部占用时返回池中第一个id
     *
     * @return
     */
    public int getNotifyID() {
        int id = NOTIFY_ID_POOL[0];
        if (mUserIDList != null) {
            for (int i = 0; i < NOTIFY_ID_POOL.length; i++) {
                if (!mUserIDList.contains(NOTIFY_ID_POOL[i])) {
                    id = NOTIFY_ID_POOL[i];
                    mUserIDList.add(id);
                    break;
                }
            }
        }

        return id;
    }

    public void showTutuUpdateNotify(TutuUpdateBean updateBean) {
        createTutuUpdateNotify(updateBean, UPDATE_TUTU_UPDATE_NOTIFY_ID);
    }

    public void showUpdateInstallNotify(int updateAppSize) {
        if (updateAppSize > 0) {
            createUpdateNotify(updateAppSize, UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID);
        } else {
            cancelNotify(UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID);
        }
    }


    private void createUpdateNotify(int updateAppSize, int requestID) {
        Intent intentDownload = new Intent();
        intentDownload.setClass(mContext, TutuUpdateService.class);
        intentDownload.setAction("com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE");
        PendingIntent downloadUpdate = PendingIntent.getService(mContext, 0, intentDownload, PendingIntent.FLAG_UPDATE_CURRENT);
        String updateCountTip = mContext.getString(R.string.tutu_install_update_count_tip).replace("#", String.valueOf(updateAppSize));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(mContext.getString(R.string.tutu_install_update_tip))
                .setContentText(updateCountTip)
                .setContentIntent(downloadUpdate)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher);
        if (Build.VERSION.SDK_INT >= 26) {
            //如果系统版本大于8.0的话，需要有channelid
            builder.setChannelId(CHANNEL_ID_STRING);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(requestID, notification);
    }

    private void createTutuUpdateNotify(TutuUpdateBean updateBean, int requestID) {
        Intent intentDownload = new Intent();
        intentDownload.setClass(mContext, TutuUpdateService.class);
        intentDownload.setAction("com.tutu.market.CLICK_UPDATE");
        intentDownload.putExtra("extra_update_info", updateBean);
        PendingIntent download = PendingIntent.getService(mContext, 0, intentDownload, PendingIntent.FLAG_UPDATE_CURRENT);
        String updateTip = mContext.getString(R.string.notify_tutu_update_try);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(mContext.getString(R.string.notify_tutu_update))
                .setContentText(updateTip)
                .setContentIntent(download)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher);
        if (Build.VERSION.SDK_INT >= 26) {
            //如果系统版本大于8.0的话，需要有channelid
            builder.setChannelId(CHANNEL_ID_STRING);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(requestID, notification);
    }


    /**
     * 根据通知id取消通知栏的显示
     *
     * @param id
     */
    public void cancelNotify(int id) {
        try {
            if (mUserIDList != null && mUserIDList.contains(id)) {//id已经被占用，要释放出来
                mUserIDList.remove(Integer.valueOf(id));
            }

            if (mNotificationManager != null) {
                mNotificationManager.cancel(id);
            }
        } catch (Exception e) {
        }
    }
}
