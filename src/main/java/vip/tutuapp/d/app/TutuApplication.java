/*
 * Application subclass that keeps a static reference to itself for code without a Context. In
 * onCreate it starts the shared services in a fixed order. The TutuModel it creates is handed to
 * the market receiver and the package update manager and exposed through getTutuModel.
 */
package vip.tutuapp.d.app;

import android.app.Application;
import android.content.Context;

import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.system.MobileInfo;

import org.xutils.x;

import vip.tutuapp.d.app.common.crash.CrashHandler;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.notify.NotifyManager;
import vip.tutuapp.d.market.notify.PushManager;
import vip.tutuapp.d.market.sevrec.TutuMarketReceiver;
import vip.tutuapp.d.market.update.PackageUpdateManager;

/**
 * 兔兔应用: 启动时初始化网络、数据库、已安装应用模型、广播、下载、推送和通知
 */
public class TutuApplication extends Application {

    /**
     * Set by the launcher entry (TutuAppLoginActivity) when the app is opened from the launcher.
     */
    public static boolean TUTU_FIRST_APP_STATE = false;

    /**
     * Set only in onCreate, so getStaticContext throws a NullPointerException if it is called
     * before that.
     */
    private static TutuApplication instance;

    private TutuModel mTutuModel;

    public static TutuApplication getInstance() {
        return instance;
    }

    public static Context getStaticContext() {
        return instance.getApplicationContext();
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public TutuModel getTutuModel() {
        return mTutuModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        MobileInfo.getInstance().init(this);
        RetrofitFactory.getRetrofitFactory().initRetrofitFactory(this, "https://api.market.example");
        CrashHandler.getInstance().init(this);
        // The model is built before the receiver listener and the update manager, both of which
        // take it.
        mTutuModel = new TutuModel(this);
        // The receiver is registered before the model is added as its listener.
        TutuMarketReceiver.register(this);
        TutuMarketReceiver.registerListener(mTutuModel);
        PackageUpdateManager.getManager().init(mTutuModel);
        NotifyManager.getInstance().init(this);
        TutuDownloadTask.getDownloadTask().initDownloadTask(this);
        PushManager.getPushManager().init(this);
        // Push registration runs after the push manager's init.
        PushManager.getPushManager().registerUMengPush();
    }
}
