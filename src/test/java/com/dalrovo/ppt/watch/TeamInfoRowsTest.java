/*
 * Checks that the member rows in team info belong only to the team's owner. Alice enters her own
 * team 300, goes back to the list, then switches to Team1, which Bob owns. Team1's info must list
 * Bob but show no row for removing members.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalrovo.ppt.watch.activity.ConfirmActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.TeamInfoActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.activity.ToolboxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rule of job 11: the add/remove rows are the owner's only, also after leaving an owned team for another. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class TeamInfoRowsTest {

    @Test
    public void noMemberRowsInATeamNotOwnedAfterAnOwnedOne() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
                "channel 100 1002 - 1001,1002 Team1", "channel 300 1001 112233 1001,1002 Alice的网络")) {
            host.startLoggedIn("1001");
            host.tapText("Alice的网络");
            // Tapping the title leaves the owned team for the list, so any owner state left from
            // it would show up in Team1.
            host.tap(host.waitFor(TeamActivity.class, 3000).viewBinding.tvTitle);
            host.waitFor(TeamListActivity.class, 1000);
            host.tapText("Team1");
            // Team1 is not the current team, so it opens the confirmation, and ok enters it.
            host.tap(host.waitFor(ConfirmActivity.class, 1000).viewBinding.ivOk);
            host.tap(host.waitFor(TeamActivity.class, 3000).viewBinding.ivMore);
            host.tap(host.waitFor(ToolboxActivity.class, 1000).viewBinding.toolboxItem2);
            host.waitFor(TeamInfoActivity.class, 1000);
            host.run(1000);
            assertNotNull(host.find("Bob"));
            assertNull(host.find("移除成员"));
        }
    }
}
