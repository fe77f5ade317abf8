/*
 * Keeps an application clock that follows the server's time when the device clock is off by five
 * minutes or more. getServerTime asks the server for its time in seconds and for a track time, and
 * posts the track time on the EventBus. It then either starts a once-per-second Handler counter
 * from the server time or falls back to the device clock. getRunningTime adds the counted seconds
 * to the stored server time, or returns the device time when none is stored. onDestroy disposes
 * pending requests and resets the counter and the stored time.
 */
package vip.tutuapp.d.app.core;

import android.os.Handler;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.market.event.TrackTimeEvent;

public class ServerTimeManager {

    /**
     * Seconds counted since the server time was taken; written on the Handler's thread and read by
     * getRunningTime.
     */
    private volatile int keepTime = 0;

    /**
     * Server time in milliseconds; 0 means getRunningTime uses the device clock.
     */
    private long serverTime = 0;

    private CompositeDisposable mCompositeDisposable;

    private Handler mHandler;

    private static volatile ServerTimeManager instance;

    /**
     * new Handler() binds to the Looper of the thread that first calls getManager, and that thread
     * runs the counter.
     */
    private ServerTimeManager() {
        keepTime = 0;
        mHandler = new Handler();
    }

    public static ServerTimeManager getManager() {
        if (null == instance) {
            synchronized (ServerTimeManager.class) {
                if (null == instance) {
                    instance = new ServerTimeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each run adds one and reposts itself 1 s later until stopExecutor removes it.
     */
    private Runnable keepTimeRunnable = new Runnable() {
        @Override
        public void run() {
            keepTime += 1;
            mHandler.postDelayed(keepTimeRunnable, 1000L);
        }
    };

    private void stopExecutor() {
        mHandler.removeCallbacks(keepTimeRunnable);
        keepTime = 0;
    }

    private void startExecutor() {
        // Removing any pending run first keeps a single counter loop even if this is called again.
        mHandler.removeCallbacks(keepTimeRunnable);
        keepTime = 0;
        mHandler.postDelayed(keepTimeRunnable, 1000L);
    }

    public void getServerTime() {
        // Cleared first, so the device clock is used until a response arrives.
        serverTime = 0;
        if (null == mCompositeDisposable) {
            mCompositeDisposable = new CompositeDisposable();
        }
        TutuNetApi.getTutuNetApi().getServerTime(mCompositeDisposable, new NetListener() {
            @Override
            public void onResponse(int stateCode, JSONObject data, String msg) {
                if (stateCode == 1 && data != null) {
                    serverTime = data.optLong("server_time") * 1000L;
                    int time = data.optInt("track_time");
                    //需要发送
                    TrackTimeEvent event = new TrackTimeEvent(time);
                    // The track time event is posted on every successful response, whether or not
                    // the server clock is adopted.
                    EventBus.getDefault().post(event);
                    /* 服务器时间不为零且误差超过5分钟用服务器时间 */
                    if (serverTime != 0 && Math.abs(serverTime - System.currentTimeMillis()) >= 5 * 60 * 1000) {
                        startExecutor();
                    } else {
                        serverTime = 0;
                        stopExecutor();
                    }
                } else {
                    ToastUtils.createToast().show(RetrofitFactory.getRetrofitFactory().getContext(), msg);
                    stopExecutor();
                }
            }
        });
    }

    public long getRunningTime() {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        }
        // Example: serverTime 1,000,000 and keepTime 30 give 1,030,000 ms.
        return serverTime + keepTime * 1000;
    }

    public void onDestroy() {
        if (null != mCompositeDisposable && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
        // Nulling the container makes the next getServerTime create a fresh one, since a disposed
        // CompositeDisposable would at once dispose anything added to it later.
        mCompositeDisposable = null;
        stopExecutor();
        serverTime = 0;
        keepTime = 0;
    }
}
