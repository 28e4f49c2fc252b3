/*
 * Gives account 1001 forty teams, channels 100 to 139 named T0 to T39, with no owner or code.
 * Creating one more through CreateTeamTest.create must open the limit page within 2 s.
 */
package com.dalrovo.ppt.watch;

import com.dalrovo.ppt.watch.activity.JoinTeamMaxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Rule of jobs 9-10: with 40 teams (the server's limit) creating or joining one more opens the limit page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class TeamLimitTest {

    @Test
    public void fortyTeamsAreTheLimit() throws Exception {
        List<String> data = new ArrayList<>(List.of("account 1001 888888 1001 Alice"));
        for (int i = 0; i < 40; i++) data.add("channel " + (100 + i) + " 0 - 1001 T" + i);
        try (Host host = new Host(data.toArray(new String[0]))) {
            host.startLoggedIn("1001");
            CreateTeamTest.create(host);
            host.waitFor(JoinTeamMaxActivity.class, 2000);
        }
    }
}
