/*
 * Returns an id for this device, trying the build serial first and the secure ANDROID_ID second,
 * so callers get a non-null string even where the serial is hidden.
 */
package com.dalrovo.ppt.watch.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ain.utils.YLog;

/**
 * The watch's serial number, which identifies it to the binding service.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * Build.getSerial() when the app may read it, else the device's ANDROID_ID; never empty.
     */
    public static String getSerialNumber(Context context) {
        String sn = null;
        try {
            // On API 26 and later Build.getSerial throws SecurityException if the app lacks the
            // permission; the catch leaves sn null so the ANDROID_ID fallback runs.
            sn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            YLog.d(TAG, "getSerial not permitted: " + e.getMessage());
        }
        // A serial that is empty or equal to Build.UNKNOWN counts as absent, as does the null left
        // by the catch.
        if (TextUtils.isEmpty(sn) || Build.UNKNOWN.equals(sn)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                sn = androidId;
            }
        }
        // If both sources are empty, Build.UNKNOWN is returned rather than null or an empty
        // string.
        return TextUtils.isEmpty(sn) ? Build.UNKNOWN : sn;
    }
}
