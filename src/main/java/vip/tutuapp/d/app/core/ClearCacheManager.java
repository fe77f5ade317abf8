/*
 * Clears the image cache directory on a background thread and reports progress over the default
 * EventBus. A lazily created singleton owns one single-thread executor, so repeated clearCache
 * calls run one after another in the order they were submitted. Each call posts a progress event
 * at once on the caller's thread. It posts a finish event from the worker once the directory has
 * been deleted and recreated.
 */
package vip.tutuapp.d.app.core;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.utils.FileUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.market.event.ClearCacheEvent;

public class ClearCacheManager {

    public static final int CLEAR_CACHE_STATE_PROGRESS = 0;

    public static final int CLEAR_CACHE_STATE_FINISH = 1;

    private Executor mExecutor;

    /**
     * volatile lets the double-checked locking in getClearCacheManager publish a fully built
     * instance to other threads.
     */
    private static volatile ClearCacheManager instance;

    public static ClearCacheManager getClearCacheManager() {

        if (null == instance) {
            synchronized (ClearCacheManager.class) {
                if (null == instance) {
                    instance = new ClearCacheManager();
                }
            }
        }
        return instance;
    }

    private ClearCacheManager() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public void clearCache() {
        EventBus.getDefault().post(new ClearCacheEvent(CLEAR_CACHE_STATE_PROGRESS));
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The whole directory is removed and then recreated empty, so later image writes
                // still find it in place.
                FileUtils.deleteFile(TutuConstants.IMG_CACHE_DIR);
                FileUtils.makeDirs(TutuConstants.IMG_CACHE_DIR);
                // Posted from the executor thread, so subscribers get it off the main thread
                // unless their EventBus thread mode says otherwise.
                EventBus.getDefault().post(new ClearCacheEvent(CLEAR_CACHE_STATE_FINISH));
            }
        });
    }

}
