/*
 * An Android service that checks the server for a newer version of the app itself and handles the
 * actions sent from its update notification. Static helpers start it with one of three intent
 * actions, and onStartCommand routes each action. On API 26 and later, these helpers use
 * startForegroundService, so the service calls startForeground with a channel notification in both
 * onCreate and onStartCommand. A successful check is parsed into a TutuUpdateBean, which is saved
 * to preferences, may be shown as a notification, and is always posted on EventBus.
 */
package vip.tutuapp.d.market.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuNewVersionActivity;
import vip.tutuapp.d.market.notify.NotifyManager;
import vip.tutuapp.d.market.update.bean.TutuUpdateBean;

public class TutuUpdateService extends Service {

    /**
     * Action strings that onStartCommand compares to pick a branch; EXTRA_TUTU_UPDATE_INFO is the
     * key of the parcelable TutuUpdateBean read for the click action.
     */
    public static final String INTENT_ACTION_OPEN_DOWNLOAD_UPDATE = "com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE";
    public static final String INTENT_ACTION_CLICK_UPDATE = "com.tutu.market.CLICK_UPDATE";
    public static final String INTENT_ACTION_CHECK_UPDATE = "com.tutu.market.CHECK_UPDATE";
    public static final String EXTRA_TUTU_UPDATE_INFO = "extra_update_info";
    private static Object CHECK_UPDATE_TAG = new Object();
    private NotificationManager notificationManager;
    /**
     * The same string serves as both the channel id and the channel name.
     */
    private String notificationId="TutuApp";
    private String notificationName="TutuApp";

    public TutuUpdateService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground soon after
        // starting, or the platform stops it.
        if (Build.VERSION.SDK_INT >= 26) {
            // The id is the current time modulo 10000 plus one, giving 1 to 10000. For example, a time
            // ending in 123456 gives 3457.
            startForeground((int)(System.currentTimeMillis()%10000) + 1, getNotification());
        }
    }

    /**
     * Only reached under the API 26 guard, because NotificationChannel exists only from that
     * level; the channel is created with high importance on every call, and the built notification
     * sets nothing beyond its channel.
     */
    private Notification getNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(notificationId,  notificationName, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
        return  new Notification.Builder(this, notificationId).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= 26) {
            // Runs on every start command, so each command posts the foreground notification again
            // with a new time-based id.
            startForeground((int)(System.currentTimeMillis()%10000) + 1, getNotification());
        }
        // A null intent, which the platform can deliver when it restarts the service, only
        // refreshes the foreground state.
        if (intent != null) {
            String action = intent.getAction();
            if (StringUtils.isEquals(action, INTENT_ACTION_CHECK_UPDATE)) {
                checkTutuUpdate();
            } else if (StringUtils.isEquals(action, INTENT_ACTION_CLICK_UPDATE)) {
                TutuUpdateBean tutuUpdateBean = intent.getParcelableExtra(EXTRA_TUTU_UPDATE_INFO);
                TutuNewVersionActivity.StartTutuUpdateActivity(getApplicationContext(), tutuUpdateBean);
            } else if(StringUtils.isEquals(action, INTENT_ACTION_OPEN_DOWNLOAD_UPDATE)){
                Intent tempIntent = new Intent();
                tempIntent.setAction(INTENT_ACTION_OPEN_DOWNLOAD_UPDATE);
                TutuMainActivity.startMainActivity(getBaseContext(), tempIntent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Response state 1 counts as success and is parsed; any other state shows the server message
     * as a toast.
     */
    void checkTutuUpdate() {
        TutuNetApi.getTutuNetApi().checkUpdate(new NetListener() {
            @Override
            public void onResponse(int state, JSONObject object, String message) {
                Log.e("checkTutuUpdate", "onResponse: "+object );
                if (state == 1) {
                    parserUpdate(object);
                } else {
                    ToastUtils.createToast().show(getApplicationContext(), message);
                }
            }
        });
    }

    void parserUpdate(JSONObject jsonObject) {
        TutuUpdateBean updateBean = new TutuUpdateBean();
        // A null response leaves the bean at its defaults; for missing keys, optInt gives 0 and
        // optString gives an empty string.
        if (jsonObject != null) {
            updateBean.setUpdateStatus(jsonObject.optInt("update_state"));
            updateBean.setUpdateUrl(jsonObject.optString("url"));
            updateBean.setUpdateSize(jsonObject.optString("fileSize"));
            updateBean.setUpdateVersion(jsonObject.optString("version"));
            updateBean.setNewFunction(jsonObject.optString("newFunction"));
            updateBean.setUpdateVersionCode(jsonObject.optInt("version_code"));
            updateBean.setForceUpdate(jsonObject.optInt("is_forcibly_update"));
        }
        // Both version values are saved before the notification check, so a reply that reports no
        // update still overwrites them.
        SystemShared.saveValue(getApplicationContext(), "tutu_top_version", updateBean.getUpdateVersionCode());
        SystemShared.saveValue(getApplicationContext(), "tutu_top_versionname", StringUtils.isEmpty(updateBean.getUpdateVersion()) ? "" : updateBean.getUpdateVersion());

        // A notification is shown only when update_state is above 0 and the url is not blank; the
        // bean is posted in every case.
        if (updateBean.getUpdateStatus() > 0 && !StringUtils.isBlank(updateBean.getUpdateUrl())) {
            NotifyManager.getInstance().showTutuUpdateNotify(updateBean);
        }
        EventBus.getDefault().post(updateBean);
    }

    /**
     * Sends no action, so the service only refreshes its foreground state and does nothing else.
     */
    public static void startTutuUpdateService(Context context) {
        Intent intent = new Intent(context, TutuUpdateService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void CheckTutuAppUpdate(Context context) {
        Intent intent = new Intent(context, TutuUpdateService.class);
        intent.setAction(INTENT_ACTION_CHECK_UPDATE);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Sends the click action; this helper puts no EXTRA_TUTU_UPDATE_INFO on the intent.
     */
    public static void ClickTutuUpdateNotify(Context context) {
        Intent intent = new Intent(context, TutuUpdateService.class);
        intent.setAction(INTENT_ACTION_CLICK_UPDATE);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

}
