package vip.tutuapp.d.app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

/**
 * Runs posted work on the main thread, one runnable per message and in the order posted, so a
 * long batch of binds does not hold the main thread in one go.
 */
public class DeferredHandler {
    private final LinkedList<Runnable> mQueue = new LinkedList<>();
    private final Impl mHandler = new Impl();

    private class Impl extends Handler {
        Impl() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Runnable r;
            synchronized (mQueue) {
                if (mQueue.isEmpty()) {
                    return;
                }
                r = mQueue.removeFirst();
            }
            r.run();
            synchronized (mQueue) {
                scheduleNextLocked();
            }
        }
    }

    /**
     * Queues the runnable behind earlier ones; it runs on the main thread.
     */
    public void post(Runnable runnable) {
        synchronized (mQueue) {
            mQueue.add(runnable);
            if (mQueue.size() == 1) {
                scheduleNextLocked();
            }
        }
    }

    private void scheduleNextLocked() {
        if (!mQueue.isEmpty()) {
            mHandler.sendEmptyMessage(1);
        }
    }
}
