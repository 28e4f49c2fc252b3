/*
 * Publishes a blocked notice for channel 100 (Team1) from the stub server and expects the warning
 * screen. After tapping ok, tapping Team1 again must show the warning again. A second client then
 * connects with the same account, and the app must show the offline notice, whose button leaves no
 * activity open. allowExit clears the security manager after every test, even one that failed, so
 * Host.blockExit does not carry over.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrovo.ppt.watch.activity.OfflineActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.activity.WarnActivity;
import com.evnelix.api.PocClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.PocServer;

/** Job 16: a blocked team shows the warning (also when tapped again); a login elsewhere shows the offline notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class OfflineAndWarnTest {

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    @Test
    public void blockedTeamWarnsAndLoginElsewhereShowsOffline() throws Exception {
        Host.blockExit();
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 100 0 - 1001 Team1",
                "channel 101 0 - 1001 Team2")) {
            host.startLoggedIn("1001");
            PocServer.publicMessage(100, "chan_blocked");
            WarnActivity warn = host.waitFor(WarnActivity.class, 3000);
            assertTrue(host.texts().contains("该队伍已被封禁"));
            host.tap(warn.viewBinding.ivOk);
            host.waitFor(TeamListActivity.class, 1000);
            host.tapText("Team1");
            host.waitFor(WarnActivity.class, 1000);
            host.tap(((WarnActivity) host.current()).viewBinding.ivOk);

            // The second session stays open while the offline notice is checked and is closed when
            // the block ends.
            try (PocClient elsewhere = new PocClient(host.pocPort, "1001", 1001)) {
                OfflineActivity offline = host.waitFor(OfflineActivity.class, 3000);
                host.tap(offline.viewBinding.tvGoit);
                host.run(500);
                // Half a second after the go button is tapped, Host reports no current activity.
                assertNull(host.current());
            }
        }
    }
}
