/*
 * Checks that UUIDUtil.getUUID ignores a fixed ANDROID_ID value and derives the ID from the
 * telephony device ID instead.
 */
package com.cymero.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UUIDUtilTest {
    @Test
    public void sharedFaultyAndroidIdFallsBackToTheDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The grant lets the code under test read the device ID set on the telephony shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // The expected value is the name-based (MD5) UUID of the device ID's UTF-8 bytes, written
        // as 32 hex digits without dashes and cut to the first 20.
        String id = UUID.nameUUIDFromBytes("356938035643809".getBytes("utf8")).toString().replace("-", "");
        assertEquals(id.substring(0, 20), UUIDUtil.getUUID(app));
    }
}
