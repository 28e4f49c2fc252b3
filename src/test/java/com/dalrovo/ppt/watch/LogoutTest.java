/*
 * Logs Alice out from the fourth entry of the team list's second page. A SecurityManager turns the
 * app's System.exit into an exception, which Host.step catches. Bob queries the server before and
 * after the logout, and the answers must differ. The test also checks that the serial binding has
 * left the server's data file, that no screen is left and that no account is stored.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrovo.ppt.watch.activity.LoginOutActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.logic.RegisterUser;
import com.dalrovo.ppt.watch.utils.DeviceUtils;
import com.evnelix.api.PocClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** Job 15: logout from the More page unbinds the serial, logs out of the PoC server and ends the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class LogoutTest {

    /**
     * Runs even when the Host constructor or the test throws, so the exit block never outlives
     * this test.
     */
    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    @Test
    public void logoutUnbindsTheSerialLogsOutAndEndsTheApp() throws Exception {
        Host.blockExit();
        // Ties the server's bind line to this device's serial number.
        String sn = DeviceUtils.getSerialNumber(RuntimeEnvironment.getApplication());
        try (Host host = new Host("account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
                "bind " + sn + " 1001", "channel 100 0 - 1001,1002 Team1");
             PocClient bob = new PocClient(host.pocPort, "1002", 1002)) {
            TeamListActivity list = host.startLoggedIn("1001");
            bob.send("AT+POC=09000000000064");
            bob.send("AT+POC=0e0000");
            // Bob records the server's answer before the logout, so it can be compared with the
            // same query afterwards.
            assertTrue(bob.await("+POC:81").startsWith("+POC:8102"));

            ((ViewPager2) list.findViewById(R.id.viewPager)).setCurrentItem(1, false);
            host.run(200);
            RecyclerView more = list.findViewById(R.id.wrv);
            // Scrolls the fourth entry into view and runs the app so that its holder is laid out
            // before it is tapped.
            more.scrollToPosition(3);
            host.run(200);
            host.tap(more.findViewHolderForAdapterPosition(3).itemView);
            LoginOutActivity confirm = host.waitFor(LoginOutActivity.class, 2000);
            // The box is ticked before OK.
            host.tap(confirm.viewBinding.checkbox);
            host.tap(confirm.viewBinding.ivOk);
            host.run(1000);

            // Exit under blockExit makes step clear the whole stack, so no screen is left.
            assertNull(host.current());
            // The bind line must have been removed from the data file itself.
            assertFalse(Files.readString(host.data).contains("bind " + sn));
            bob.send("AT+POC=0e0000");
            // After logout, the same query must give a different answer from before.
            assertTrue(bob.await("+POC:81").startsWith("+POC:8100"));
            // The stored login must be erased as well.
            assertNull(new RegisterUser(host.app).getUserAccount());
        }
    }
}
