// Stand-in for the Umeng push SDK's message handler.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** Null means the default notification; this stand-in builds none. */
    public Notification getNotification(Context context, UMessage message) {
        return null;
    }
}
