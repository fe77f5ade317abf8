/*
 * Records the latest values and timestamp from one sensor and copies them into a shared readings
 * map on request. Identity is the sensor's type and name rather than the instance, so listeners
 * made for the same sensor are interchangeable as map keys. Reads and writes synchronize on the
 * listener, so a snapshot never pairs values from one event with the timestamp of another.
 */
package com.pelderix.ads;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the latest reading of one sensor; equal for the same sensor, so SensorMonitor reuses it.
 */
public class SensorListener implements SensorEventListener {

    private final int type;
    private final String name;
    /**
     * Null until the first event arrives, and null again after flush.
     */
    private float[] values;
    private long timestamp;

    private SensorListener(Sensor sensor) {
        type = sensor.getType();
        name = sensor.getName();
    }

    public static SensorListener of(Sensor sensor) {
        return new SensorListener(sensor);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        // Cloned because the framework may reuse the event's array for later events.
        values = event.values.clone();
        timestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Puts the latest reading, if any, into readings. */
    public synchronized void snapshot(Map<SensorListener, Map<String, Object>> readings) {
        if (values == null) {
            return;
        }
        // Boxed into a new List so the stored reading keeps its own copy, which later events
        // cannot change.
        List<Float> list = new ArrayList<>();
        for (float v : values) {
            list.add(v);
        }
        Map<String, Object> reading = new HashMap<>();
        reading.put("type", type);
        reading.put("name", name);
        reading.put("values", list);
        reading.put("ts", timestamp);
        // Keyed by the listener, so a reading from an equal listener for the same sensor replaces
        // an earlier one.
        readings.put(this, reading);
    }

    /** Like snapshot, then drops the reading (the sensor is being unregistered). */
    public synchronized void flush(Map<SensorListener, Map<String, Object>> readings) {
        snapshot(readings);
        values = null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SensorListener)) {
            return false;
        }
        SensorListener other = (SensorListener) o;
        return type == other.type && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Matches equals: the same type and name give the same hash, and a null name contributes
        // 0.
        return 31 * type + (name == null ? 0 : name.hashCode());
    }
}
