/*
 * Turns Host's network off after login and waits up to 12000 ms for the no-network notice and its
 * text. It then turns the network back on and waits the same time for the team list and its Team1
 * row to return.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertTrue;

import com.dalrovo.ppt.watch.activity.NoNetActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 17: the team list's periodic probe opens the no-network notice, and closes it when the network is back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class NoNetTest {

    @Test
    public void failedProbeOpensNoNetAndItClosesOnceTheProbeAnswers() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 100 0 - 1001 Team1")) {
            host.startLoggedIn("1001");
            host.network(false);
            host.waitFor(NoNetActivity.class, 12000);
            assertTrue(host.texts().contains("网络不可用"));
            host.network(true);
            host.waitFor(TeamListActivity.class, 12000);
            assertTrue(host.texts().contains("Team1"));
        }
    }
}
