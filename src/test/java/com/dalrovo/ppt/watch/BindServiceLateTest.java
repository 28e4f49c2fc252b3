/*
 * Points the app at an address for the serial-binding service where nothing answers and checks
 * that it waits on the login screen. It then restores the earlier address and expects login to
 * reach the team list.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertTrue;

import com.dalrovo.ppt.watch.activity.LoginActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: login by a bound serial comes once the serial-binding service, unreachable at the start, answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class BindServiceLateTest {

    @Test
    public void laterStartLogsInOnceTheBindingServiceAnswers() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 100 0 - 1001 Team1")) {
            host.addData("bind " + DeviceUtils.getSerialNumber(host.app) + " 1001");
            host.agreedBefore();
            // The earlier value is kept so it can be put back after the failing phase.
            String service = System.getProperty("ptt.bind.address");
            System.setProperty("ptt.bind.address", "127.0.0.1:1");
            host.launch();
            host.waitFor(LoginActivity.class, 5000);
            host.run(5000);
            // Five seconds with no binding answer must leave the app on the login screen.
            assertTrue(host.current() instanceof LoginActivity);

            // The app must read the address again on a later attempt; the 15 s wait gives it time
            // to retry.
            System.setProperty("ptt.bind.address", service);
            host.waitFor(TeamListActivity.class, 15000);
            host.run(2000);
            assertTrue(host.texts().contains("Team1"));
        }
    }
}
