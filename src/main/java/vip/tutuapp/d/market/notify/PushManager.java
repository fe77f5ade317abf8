package vip.tutuapp.d.market.notify;

import android.app.Notification;
import android.content.Context;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.market.activity.TutuNotifyMessageActivity;
import vip.tutuapp.d.market.event.NotifyNumEvent;

/**
 * 推送服务管理类,并获取消息中心对应的消息数量
 */

public class PushManager {


    private static PushManager pushManager;
    private volatile int pushMessageTotalSize = 0;//消息中心消息总的数量
    private volatile int pushForumMessageSize = 0;//消息中心论坛消息数量
    private volatile int pushAppMessageSize = 0;//消息中心应用消息数量
    private volatile int pushSystemMessageSize = 0;//消息中心系统消息数量
    private Context mContext;
    private CompositeDisposable compositeDisposable;


    public static PushManager getPushManager()
    {

        if (pushManager == null)
        {
            synchronized (PushManager.class)
            {
                pushManager = new PushManager();
            }
        }
        return pushManager;
    }

    private PushAgent pushAgent;

    private PushManager()
    {
    }

    public synchronized void init(Context context)
    {

        if (mContext==null||pushAgent==null)
        {
            mContext = context;
            pushAgent = PushAgent.getInstance(mContext);
        }

        //重置消息数量
       resetPushMessageSize();

    }


    public void resetPushMessageSize()
    {
        pushMessageTotalSize = 0;
        pushAppMessageSize = 0;
        pushForumMessageSize = 0;
        pushSystemMessageSize = 0;
    }

    public int getPushMessageTotalSize()
    {
        return pushMessageTotalSize;
    }

    public void setPushAppMessageSize(int pushAppMessageSize)
    {
        this.pushAppMessageSize = pushAppMessageSize;
    }

    public void setPushForumMessageSize(int pushForumMessageSize)
    {
        this.pushForumMessageSize = pushForumMessageSize;
    }

    public void setPushMessageTotalSize(int pushMessageTotalSize)
    {
        this.pushMessageTotalSize = pushMessageTotalSize;
    }

    public void setPushSystemMessageSize(int pushSystemMessageSize)
    {
        this.pushSystemMessageSize = pushSystemMessageSize;
    }

    public int getPushAppMessageSize()
    {
        return pushAppMessageSize;
    }

    public int getPushForumMessageSize()
    {
        return pushForumMessageSize;
    }

    public int getPushSystemMessageSize()
    {
        return pushSystemMessageSize;
    }


    public void registerUMengPush()
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                pushAgent.register(new IUmengRegisterCallback()
                {

                    @Override
                    public void onSuccess(String deviceToken)
                    {
                        //有用户就用用户id设置别名，没有就用"undefine"
                        if (TutuUserManager.getTutuUserManager().getUserId()!=null){
                            pushAgent.addAlias(TutuUserManager.getTutuUserManager().getUserId(), "TUTU_ANDROID_APP", new UTrack.ICallBack()
                            {
                                @Override
                                public void onMessage(boolean isSuccess, String message)
                                {

                                }
                            });
                        }else {
                            pushAgent.addAlias("undefine", "TUTU_ANDROID_APP", new UTrack.ICallBack()
                            {
                                @Override
                                public void onMessage(boolean isSuccess, String message)
                                {

                                }
                            });

                        }
                        TutuNetApi.getTutuNetApi().recordPushDevice(deviceToken,new NetListener());

                        //按语言别名接收广播推送
                        String appAlias = AppUtils.GetPushLanguageAlias(mContext);
                        pushAgent.addAlias(appAlias, "TUTU_ANDROID_APP_BROADCAST", new UTrack.ICallBack()
                        {
                            @Override
                            public void onMessage(boolean isSuccess, String message)
                            {
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s, String s1)
                    {
                    }
                });
            }
        };
        thread.start();
        pushNotifyClick();
    }


    private void pushNotifyClick()
    {
        UmengMessageHandler messageHandler = new UmengMessageHandler()
        {
            @Override
            public Notification getNotification(Context context, UMessage uMessage)
            {
                getPushUnReadSize();
                return super.getNotification(context, uMessage);
            }
        };
        pushAgent.setMessageHandler(messageHandler);
        //友盟通知推送消息快捷入口
        UmengNotificationClickHandler handler = new UmengNotificationClickHandler()
        {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage)
            {
                if (uMessage != null)
                {
                    if (StringUtils.isEquals(uMessage.custom, "custom_notify_forum"))         //跳转到论坛
                    {
                        TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(context, 0);
                    }
                    else if (StringUtils.isEquals(uMessage.custom, "custom_notify_app"))
                    {
                        TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(context, 1);
                    }
                    else if (StringUtils.isEquals(uMessage.custom, "custom_notify_system"))
                    {
                        TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(context, 2);
                    }
                }

            }

        };
        pushAgent.setNotificationClickHandler(handler);
    }

    /**
     * 在登录退出后更改别名
     */
    public void resetPushAlisaByUser(final TutuAccountInfo userInfo)
    {

        if (TutuUserManager.getTutuUserManager().getSelectedAccount() != null)
        {
            if (pushAgent != null && userInfo != null && !StringUtils.isBlank(userInfo.getUserId()))
            {
                pushAgent.addAlias(userInfo.getUserId(), "TUTU_ANDROID_APP", new UTrack.ICallBack()
                {
                    @Override
                    public void onMessage(boolean isSuccess, String message)
                    {
                    }
                });

            }
        }else
        {
            if (pushAgent != null && userInfo != null && !StringUtils.isBlank(userInfo.getUserId()))
            {
                pushAgent.deleteAlias(userInfo.getUserId(), "TUTU_ANDROID_APP", new UTrack.ICallBack()
                {
                    @Override
                    public void onMessage(boolean isSuccess, String message)
                    {

                    }
                });

            }


        }
    }


    /**
     * 从服务器获取未读消息数量
     */
    public void getPushUnReadSize()
    {
        if (compositeDisposable == null)
        {
            compositeDisposable = new CompositeDisposable();
        }
        TutuNetApi.getTutuNetApi().getMessageNumber(compositeDisposable, new NetListener()
        {
            @Override
            public void onResponse(int what, JSONObject response, String exception)
            {
                if (what == 1 && response != null)
                {
                    formatMessageNumber(response);
                }
                else
                {
                    resetPushMessageSize();
                }

                EventBus.getDefault().post(new NotifyNumEvent());
            }
        });
    }


    private void formatMessageNumber(JSONObject response)
    {
        pushAppMessageSize = response.optInt("appNum");
        pushForumMessageSize = response.optInt("forumNum");
        pushSystemMessageSize = response.optInt("sysNum");
        pushMessageTotalSize = response.optInt("totalNum");
    }


    public void onDestroy()
    {
        if (compositeDisposable != null)
        {
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = null;
        }

    }
}
