// Stand-in for the Umeng push SDK's PushAgent: there is no push service here.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static final String NO_SERVICE = "no push service here";
    private static final String CHANNEL = "umeng_push";
    private static PushAgent instance;

    private Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;
    private IUmengRegisterCallback registerCallback;
    private String deviceToken;
    private int notifyId;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null) {
            instance = new PushAgent(app != null ? app : context);
        } else if (app != null) {
            instance.context = app;
        }
        return instance;
    }

    public void onAppStart() {
    }

    /** Reports failure until the service has issued this device a token (issueToken). */
    public synchronized void register(IUmengRegisterCallback callback) {
        registerCallback = callback;
        if (callback == null) return;
        if (deviceToken != null) {
            callback.onSuccess(deviceToken);
        } else {
            callback.onFailure("-1", NO_SERVICE);
        }
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(false, NO_SERVICE);
        }
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(false, NO_SERVICE);
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Stand-in only: the push service issues the device a token, as a registration that gets through would. */
    public void issueToken(String token) {
        IUmengRegisterCallback callback;
        synchronized (this) {
            deviceToken = token;
            callback = registerCallback;
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    /**
     * Stand-in only: hands a message to the app's handlers as if it had arrived (its notification is
     * shown: the handler's, or the SDK's default from title and text) and its notification had been opened.
     */
    public void deliver(UMessage message) {
        Notification notification = messageHandler == null ? null : messageHandler.getNotification(context, message);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, CHANNEL).setContentTitle(message.title).setContentText(message.text)
                    .setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true).build();
        }
        manager.notify(++notifyId, notification);
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, message);
        }
    }
}
