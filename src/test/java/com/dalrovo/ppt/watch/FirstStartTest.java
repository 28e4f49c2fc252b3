/*
 * Walks the first start from SplashActivity. It covers the agreement screen and its permission
 * request, then a login screen that shows a QR code while the serial is unbound. Once the server
 * data binds the serial to an account, two agreement pages follow, then the team list, where only
 * teams listing that account as a member may appear.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dalrovo.ppt.watch.activity.ConventionOrRulesActivity;
import com.dalrovo.ppt.watch.activity.LoginActivity;
import com.dalrovo.ppt.watch.activity.ProtocolActivity;
import com.dalrovo.ppt.watch.activity.SplashActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Job 1-5: first start, agreement, login by binding the watch's serial, convention, team list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class FirstStartTest {

    @Test
    public void agreeThenLoginOnceTheSerialIsBoundThenConventionThenTeamList() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
                "channel 100 0 - 1001,1002 Team1", "channel 101 0 - 1001 Team2", "channel 102 0 - 1002 Other")) {
            assertTrue(host.launch() instanceof SplashActivity);

            ProtocolActivity protocol = host.waitFor(ProtocolActivity.class, 5000);
            host.tap(protocol.viewBinding.tvAgree);
            host.tap(protocol.viewBinding.permissionOk);
            // Robolectric records the request but never answers it, so the test grants every
            // requested permission and delivers an all-granted result itself.
            ShadowActivity.PermissionsRequest asked = shadowOf(protocol).getLastRequestedPermission();
            shadowOf(host.app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            protocol.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

            LoginActivity login = host.waitFor(LoginActivity.class, 2000);
            String sn = DeviceUtils.getSerialNumber(host.app);
            // With no binding yet, five seconds pass and the app must still be on the login
            // screen, showing the QR area and a drawn bitmap.
            host.run(5000);
            assertTrue(host.current() instanceof LoginActivity);
            assertEquals(View.VISIBLE, login.viewBinding.lltQr.getVisibility());
            assertNotNull(((BitmapDrawable) login.viewBinding.iv.getDrawable()).getBitmap());

            // Binding the serial to account 1001 lets a later login attempt succeed; up to 15 s is
            // allowed for it.
            host.addData("bind " + sn + " 1001");
            ConventionOrRulesActivity convention = host.waitFor(ConventionOrRulesActivity.class, 15000);
            host.tap(convention.viewBinding.tvAgree);
            // The same activity class comes up a second time and must be agreed to again.
            ConventionOrRulesActivity rules = host.waitFor(ConventionOrRulesActivity.class, 2000);
            host.tap(rules.viewBinding.tvAgree);

            host.waitFor(TeamListActivity.class, 2000);
            host.run(3000);
            assertTrue(host.texts().containsAll(java.util.List.of("Team1", "Team2")));
            // Other lists only account 1002, so it must not show.
            assertTrue(!host.texts().contains("Other"));
        }
    }
}
