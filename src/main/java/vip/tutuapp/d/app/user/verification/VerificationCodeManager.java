package vip.tutuapp.d.app.user.verification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the resend countdowns of verification codes, one per key, so a countdown survives the
 * screen that started it. While any countdown runs, registered listeners get a tick every second
 * on the main thread, and one last tick when a countdown ends.
 */
public class VerificationCodeManager {

    public interface OnVerificationCodeCountDownListener {
        void onCodeCountDown(String codeKey, int seconds);
    }

    private static VerificationCodeManager instance;

    /**
     * Key to the elapsed-realtime millis at which that countdown ends.
     */
    private final Map<String, Long> endTimes = new HashMap<>();
    private final List<OnVerificationCodeCountDownListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    public static synchronized VerificationCodeManager getInstance() {
        if (instance == null) {
            instance = new VerificationCodeManager();
        }
        return instance;
    }

    private VerificationCodeManager() {
    }

    public void register(OnVerificationCodeCountDownListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnVerificationCodeCountDownListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts (or restarts) the countdown for key with the bean's interval.
     */
    public void addTimer(String key, VerificationCodeBean bean) {
        if (key == null || bean == null) {
            return;
        }
        endTimes.put(key, SystemClock.elapsedRealtime() + bean.getInterval() * 1000L);
        handler.removeCallbacks(tick);
        tick();
    }

    /**
     * Seconds left before a new code may be requested for key, rounded up, or -1 when no countdown
     * runs for it.
     */
    public int getVerificationCodeLastTime(String key) {
        Long end = endTimes.get(key);
        if (end == null) {
            return -1;
        }
        long left = end - SystemClock.elapsedRealtime();
        if (left <= 0) {
            return -1;
        }
        return (int) ((left + 999) / 1000);
    }

    private void tick() {
        Iterator<Map.Entry<String, Long>> iterator = endTimes.entrySet().iterator();
        List<String> keys = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            keys.add(entry.getKey());
            if (entry.getValue() <= SystemClock.elapsedRealtime()) {
                iterator.remove();
            }
        }
        for (String key : keys) {
            int seconds = getVerificationCodeLastTime(key);
            // A copy, because a listener may unregister itself while being told.
            for (OnVerificationCodeCountDownListener listener : new ArrayList<>(listeners)) {
                listener.onCodeCountDown(key, seconds);
            }
        }
        if (!endTimes.isEmpty()) {
            handler.postDelayed(tick, 1000);
        }
    }
}
