/*
 * Stores and reads simple boolean and string settings in one private SharedPreferences file named
 * by NAME. Every instance opens that same file, so a value written through one instance is seen by
 * any other.
 */
package com.dalrovo.ppt.watch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings (first run, protocol and convention flags) in one SharedPreferences file.
 */
public class SPUtils {
    private static final String NAME = "ptt_watch_sp";
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        // The application context is used so that this wrapper never holds on to a short-lived
        // Activity context.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but the new value is already in memory, so a
        // read right after it sees the value.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return sp.getString(key, "");
    }
}
