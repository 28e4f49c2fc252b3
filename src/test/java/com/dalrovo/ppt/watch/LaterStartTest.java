/*
 * Seeds the preferences and stored user that an earlier login would leave. The test then launches
 * the app and expects the splash screen first and the team list after it. By then the SDK must be
 * logged in as 1001, and both of its channels must be listed.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymero.sdk.API;
import com.dalrovo.ppt.watch.activity.SplashActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: a later start logs the stored account in again and goes straight to its team list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class LaterStartTest {

    @Test
    public void laterStartLogsInAgainAndGoesStraightToTheTeamList() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 100 0 - 1001 Team1",
                "channel 101 0 - 1001 Team2")) {
            host.loggedInBefore("1001");
            // The launcher screen is the splash screen, and it must not ask for the agreement or a
            // login again.
            assertTrue(host.launch() instanceof SplashActivity);
            host.waitFor(TeamListActivity.class, 15000);
            host.run(2000);
            // The server session must belong to the stored account, 1001, not merely show its
            // screen.
            assertEquals(1001, API.getAccountApi().whoAmI().id);
            assertTrue(host.texts().containsAll(java.util.List.of("Team1", "Team2")));
        }
    }
}
