// Stand-in for the Umeng push SDK's PushAgent: there is no push service here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static final String NO_SERVICE = "no push service here";
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app != null ? app : context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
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

    /**
     * Stand-in only: hands a message to the app's handlers as if it had arrived and its
     * notification had been opened.
     */
    public void deliver(UMessage message) {
        if (messageHandler != null) {
            messageHandler.getNotification(context, message);
        }
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, message);
        }
    }
}
