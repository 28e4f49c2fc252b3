/*
 * Sets SDK_INT to Android 11 and checks that the agreement screen still leads to login when
 * BLUETOOTH_CONNECT is denied. BLUETOOTH_CONNECT only exists from Android 12 on. The test taps
 * agree and the permission button, reads the permission request Robolectric recorded, and answers
 * it by hand. Every other permission is granted.
 */
package com.dalrovo.ppt.watch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalrovo.ppt.watch.activity.LoginActivity;
import com.dalrovo.ppt.watch.activity.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Job 1-2: before Android 12 the agreement leads on to the login once the existing permissions are granted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class ProtocolOldAndroidTest {

    @Test
    public void theBluetoothPermissionThatDoesNotExistThereDoesNotHoldTheStart() throws Exception {
        // The old value is kept because setStaticField changes SDK_INT for the whole test process.
        // The finally block restores it even when the test fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try (Host host = new Host("account 1001 888888 1001 Alice")) {
            host.launch();
            ProtocolActivity protocol = host.waitFor(ProtocolActivity.class, 5000);
            host.tap(protocol.viewBinding.tvAgree);
            host.tap(protocol.viewBinding.permissionOk);
            ShadowActivity.PermissionsRequest asked = shadowOf(protocol).getLastRequestedPermission();
            // A new int array is all zeros, which is PERMISSION_GRANTED, so only the
            // BLUETOOTH_CONNECT slot needs setting.
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                if (asked.requestedPermissions[i].equals(Manifest.permission.BLUETOOTH_CONNECT)) {
                    results[i] = PackageManager.PERMISSION_DENIED;
                } else {
                    // Each other permission is also granted on the application, so permission
                    // checks agree with the results passed in.
                    shadowOf(host.app).grantPermissions(asked.requestedPermissions[i]);
                }
            }
            // Robolectric does not answer the request by itself, so the handler is called directly
            // with the recorded request code.
            protocol.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            host.waitFor(LoginActivity.class, 2000);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
