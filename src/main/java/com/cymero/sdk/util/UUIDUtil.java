/*
 * Produces a per-install device identifier and saves it in a private preferences file, so later
 * calls return the stored value. The identifier is derived from the Android ID. When the Android
 * ID equals a fixed constant, it comes from the telephony device id or a random UUID instead. The
 * result is then shortened to 20 hex characters.
 */
package com.cymero.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class UUIDUtil {

	protected static String sUUID;

	protected static final String PREFS_UUID_KEY = "uuid";
	protected static final String UUID_PREFS_FILE = "uuid.xml";

	/**
	 * Get the unique id of the device.
	 *
	 * @return the unique id
	 */
	public static String getUUID(Context context) {
		// Preferences are read on every call, so a stored value always wins over the static field;
		// the lock is taken only when nothing is saved yet.
		sUUID = getSavedUUID(context);
		if (!TextUtils.isEmpty(sUUID))
			return sUUID;
		synchronized (UUIDUtil.class) {
			if (!TextUtils.isEmpty(sUUID))
				return sUUID;
			sUUID = getSavedUUID(context);
			if (!TextUtils.isEmpty(sUUID))
				return sUUID;
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			UUID uuid = null;
			try {
				// A name-based UUID is deterministic, so the same Android ID or device id yields
				// the same identifier after the preferences are wiped; only the random branch
				// differs each time.
				if ("9774d56d682e549c".equals(androidId)) {
					String deviceId = getDeviceId(context);
					if (!TextUtils.isEmpty(deviceId)) {
						uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
					} else {
						uuid = UUID.randomUUID();
					}
				} else {
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				}

			} catch (Throwable e) {
				// Any failure, including a null Android ID reaching getBytes, surfaces to the
				// caller unchecked.
				throw new RuntimeException(e);
			}
			if (uuid != null) {
				sUUID = get20LengthUUID(uuid.toString());
				saveUUID(context, sUUID);
			}

		}

		return sUUID;
	}

	private static String getSavedUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				UUID_PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getString(PREFS_UUID_KEY, null);
	}

	private static void saveUUID(Context context, String uuid) {
		SharedPreferences prefs = context.getSharedPreferences(
				UUID_PREFS_FILE, Context.MODE_PRIVATE);
		prefs.edit().putString(PREFS_UUID_KEY, uuid).commit();
	}

	private static String getDeviceId(Context context){
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// Without the phone state permission there is no device id; the caller falls back to a random UUID.
			return null;
		}
	}

	/**
	 * 20位长度的uuid
	 */
	private static String get20LengthUUID(String uuid) {
		// Keeps the first four dash-separated groups: 8+4+4+4 hex digits give 20, dropping the
		// final 12-digit group.
		String[] components = uuid.split("-");
		return components[0] + components[1] + components[2] + components[3];
	}

	private static String digits(long val, int i) {
		long mask = 1L << (4 * i);
		return Long.toHexString(mask | (val & (mask - 1))).substring(1);
	}
}
