/*
 * Samples the accelerometer, magnetic field and gyroscope in short bursts and keeps their latest
 * readings for callers. One shared instance owns one listener per sensor. Posting startTask
 * registers them, schedules pauseTask 500 ms later, and pauseTask schedules startTask again after
 * 1,800,000 ms (30 minutes), so sensors run half a second per cycle until stopTask breaks the
 * chain. The tasks and getReadings share the listener and reading maps, so each access holds lock.
 */
package com.pelderix.ads;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SensorMonitor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Indexed by sensor type constant; only the bits set in the static block select sensors to
     * register.
     */
    private static final BitSet sensorTypes = new BitSet(6);
    private static volatile SensorMonitor instance;
    public final Runnable stopTask = new StopTask();
    public final Runnable startTask = new StartTask();
    public final Handler handler;
    private final Object lock = new Object();
    private final SensorManager sensorManager;
    private final Runnable pauseTask = new PauseTask();
    /**
     * Filled by flush when sensors are unregistered and by snapshot while they listen, and kept
     * across cycles, so getReadings still has data during the 30-minute gap.
     */
    private final Map<SensorListener, Map<String, Object>> readings = new HashMap<>(sensorTypes.size());
    /**
     * Key and value are the same object, so an equal listener built on a later start maps back to
     * the first instance.
     */
    private final Map<SensorListener, SensorListener> listeners = new HashMap<>(sensorTypes.size());
    private boolean listening;
    private boolean active;

    private SensorMonitor(SensorManager sensorManager, Handler workHandler) {
        this.sensorManager = sensorManager;
        handler = workHandler;
    }

    public static SensorMonitor getInstance(Context context) {
        // The application context keeps no activity alive.
        SensorManager sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        return createInstance(sensorManager, mainHandler);
    }

    /**
     * Double-checked locking on the volatile field; after the first call the arguments are
     * ignored.
     */
    private static SensorMonitor createInstance(SensorManager sensorManager, Handler workHandler) {
        if (instance == null) {
            synchronized (SensorMonitor.class) {
                if (instance == null) {
                    instance = new SensorMonitor(sensorManager, workHandler);
                }
            }
        }
        return instance;
    }

    private void registerSensors() {
        try {
            for (Sensor sensor : this.sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                int type = sensor.getType();
                // The non-negative check keeps BitSet.get from throwing on a negative type.
                if (type >= 0 && sensorTypes.get(type)) {
                    SensorListener listener = SensorListener.of(sensor);
                    if (!this.listeners.containsKey(listener)) {
                        this.listeners.put(listener, listener);
                    }
                    // Registering the stored instance means unregisterSensors later reaches the
                    // same objects the manager holds.
                    this.sensorManager.registerListener(this.listeners.get(listener), sensor, SensorManager.SENSOR_DELAY_FASTEST);
                }
            }
        } catch (Throwable th) {
            Logger.error("registerSensors error", th);
        }
        // Set even after a failure, so getReadings may snapshot listeners registered before the
        // error.
        this.listening = true;
    }

    private void unregisterSensors() {
        try {
            if (!this.listeners.isEmpty()) {
                for (SensorListener next : this.listeners.values()) {
                    this.sensorManager.unregisterListener(next);
                    // Each listener's final values are written into readings after it stops
                    // receiving events.
                    next.flush(this.readings);
                }
            }
        } catch (Throwable th) {
            Logger.error("unregisterSensors error", th);
        }
        this.listening = false;
    }

    public final List<Map<String, Object>> getReadings() {
        synchronized (this.lock) {
            // Fresh values are taken only while registered; otherwise the last flushed values are
            // returned.
            if (!this.listeners.isEmpty() && this.listening) {
                for (SensorListener sensorListener : this.listeners.values()) {
                    sensorListener.snapshot(this.readings);
                }
            }
            // The list is new on each call, but its maps are the same objects held in readings.
            return this.readings.isEmpty() ? Collections.emptyList() : new ArrayList<>(this.readings.values());
        }
    }

    static {
        // accelerometer, magnetic field and gyroscope
        sensorTypes.set(Sensor.TYPE_ACCELEROMETER);
        sensorTypes.set(Sensor.TYPE_MAGNETIC_FIELD);
        sensorTypes.set(Sensor.TYPE_GYROSCOPE);
    }

    class StartTask implements Runnable {
        StartTask() {
        }

        @Override
        public final void run() {
            synchronized (SensorMonitor.this.lock) {
                SensorMonitor.this.registerSensors();
                SensorMonitor.this.handler.postDelayed(SensorMonitor.this.pauseTask, 500L);
                SensorMonitor.this.active = true;
            }
        }
    }

    public class StopTask implements Runnable {
        StopTask() {
        }

        @Override
        public final void run() {
            synchronized (SensorMonitor.this.lock) {
                // pauseTask leaves active true, so a stop during the 30-minute wait still cancels
                // the pending startTask.
                if (SensorMonitor.this.active) {
                    SensorMonitor.this.handler.removeCallbacks(SensorMonitor.this.startTask);
                    SensorMonitor.this.handler.removeCallbacks(SensorMonitor.this.pauseTask);
                    SensorMonitor.this.unregisterSensors();
                    SensorMonitor.this.active = false;
                }
            }
        }
    }

    public class PauseTask implements Runnable {
        PauseTask() {
        }

        @Override
        public final void run() {
            synchronized (SensorMonitor.this.lock) {
                SensorMonitor.this.unregisterSensors();
                // 1,800,000 ms is 30 minutes before the next 500 ms sampling burst.
                SensorMonitor.this.handler.postDelayed(SensorMonitor.this.startTask, 1800000L);
            }
        }
    }
}
