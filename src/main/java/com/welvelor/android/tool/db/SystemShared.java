/*
 * Static accessors over one private SharedPreferences file named by NAME. Each typed getValue
 * returns the default when the context is null or when the stored entry has another type.
 * saveValue picks the editor call from the value's runtime type and commits with apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.welvelor.android.tool.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and small stored values, in one SharedPreferences file. A null context
 * reads the default and saves nothing.
 */
public class SystemShared {

    private static final String NAME = "tutu_shared";

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getValue(Context context, String key, int def) {
        SharedPreferences sp = prefs(context);
        try {
            return sp == null ? def : sp.getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static long getValue(Context context, String key, long def) {
        SharedPreferences sp = prefs(context);
        try {
            return sp == null ? def : sp.getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static boolean getValue(Context context, String key, boolean def) {
        SharedPreferences sp = prefs(context);
        try {
            return sp == null ? def : sp.getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static String getValue(Context context, String key, String def) {
        SharedPreferences sp = prefs(context);
        try {
            return sp == null ? def : sp.getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /**
     * Gives the same result as the long getValue overload; an int literal passed as the default is
     * widened, so the value is still read as a long.
     */
    public static long getLongValue(Context context, String key, long def) {
        return getValue(context, key, def);
    }

    /**
     * Stores the value by its runtime type (String, Integer, Long, Boolean, Float; anything else
     * as its string form); null removes the key.
     */
    public static void saveValue(Context context, String key, Object value) {
        SharedPreferences sp = prefs(context);
        if (sp == null) return;
        SharedPreferences.Editor editor = sp.edit();
        // Integer, Long, Boolean and Float keep their types and must be read back with the
        // matching getter; a Double, for example, is stored as its string form.
        if (value == null) editor.remove(key);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value.toString());
        editor.apply();
    }
}
