/*
 * Checks provisioning broadcasts sent while the app waits at the login screen. The show_protocol
 * preference is cleared before launch so startup leads to login. A broadcast with a wrong operator
 * password must store nothing, and one with the accepted password must store account 1001. A final
 * net mode broadcast must produce the onPhoneNetModeChanged log line under the UserManager tag.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalrovo.ppt.watch.activity.LoginActivity;
import com.dalrovo.ppt.watch.logic.RegisterUser;
import com.dalrovo.ppt.watch.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Job 18: an OEM tool provisions the account by broadcast while the watch waits at Login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class OemProvisioningTest {

    /**
     * Only the epass extra differs between calls, so the two sends differ only in the operator
     * password.
     */
    private static Intent provision(String operatorPassword) {
        return new Intent("com.cymero.set.s1").putExtra("epass", operatorPassword)
                .putExtra("enterp", "TL2000").putExtra("uname", "1001").putExtra("upass", "888888");
    }

    @Test
    public void operatorPasswordSavesTheAccountAndAWrongOneSavesNothing() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice")) {
            SPUtils.getInstance(host.app).putBoolean("show_protocol", false);
            host.launch();
            LoginActivity login = host.waitFor(LoginActivity.class, 5000);
            // Three seconds let the login screen finish starting, so that its QR layout shows
            // before the broadcasts are sent.
            host.run(3000);
            assertEquals(View.VISIBLE, login.viewBinding.lltQr.getVisibility());

            // RegisterUser reads what is stored, so it is checked again after each broadcast has
            // had 200 ms to be handled.
            RegisterUser stored = new RegisterUser(host.app);
            host.app.sendBroadcast(provision("1234"));
            host.run(200);
            assertNull(stored.getUserAccount());
            host.app.sendBroadcast(provision("8354"));
            host.run(200);
            assertEquals("1001", stored.getUserAccount());

            host.app.sendBroadcast(new Intent("unipro.netmode.ret").putExtra("index", 2));
            host.run(200);
            // ShadowLog keeps every logged line, so the handled net mode change is seen through
            // the log and not through a screen.
            assertTrue(ShadowLog.getLogsForTag("UserManager").stream().anyMatch(l -> l.msg.equals("onPhoneNetModeChanged")));
        }
    }
}
