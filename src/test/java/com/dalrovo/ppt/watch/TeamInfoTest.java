/*
 * Runs the owner's team info flow on Alice's team 300. The info page lists the three members and
 * both member rows. The add row shows the join code spaced out. The remove row drops Bob.
 * Disbanding removes the team from the list and sends Carol's connected client the deleted notice.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;



import com.dalrovo.ppt.watch.activity.InitiateTeamActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.TeamInfoActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.activity.TeamMemberEditActivity;
import com.dalrovo.ppt.watch.activity.ToolboxActivity;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 11: the owner's team info lists the members, shows the code to add one, removes one, deletes the team. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class TeamInfoTest {

    @Test
    public void ownerSeesMembersAddsByCodeRemovesOneAndDeletesTheTeam() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
                "account 1003 888888 1003 Carol", "channel 100 0 - 1001 Team1",
                "channel 300 1001 112233 1001,1002,1003 Alice的网络");
             PocClient carol = new PocClient(host.pocPort, "1003", 1003)) {
            host.startLoggedIn("1001");
            host.tapText("Alice的网络");
            host.tap(host.waitFor(TeamActivity.class, 3000).viewBinding.ivMore);
            host.tap(host.waitFor(ToolboxActivity.class, 2000).viewBinding.toolboxItem2);
            host.waitFor(TeamInfoActivity.class, 2000);
            host.run(1000);
            // The text is passed as the message, so a failure names the text that was missing.
            for (String t : List.of("Alice", "Bob", "Carol", "移除成员", "添加成员")) assertNotNull(t, host.find(t));

            host.tapText("添加成员");
            InitiateTeamActivity code = host.waitFor(InitiateTeamActivity.class, 2000);
            host.run(500);
            // Join code 112233 from the channel data is shown with a space between its digits.
            assertEquals("1 1 2 2 3 3", code.viewBinding.tvText.getText().toString());
            // Tapping the title closes the code page and returns to team info.
            host.tap(code.viewBinding.tvTitle);

            host.tapText("移除成员");
            TeamMemberEditActivity edit = host.waitFor(TeamMemberEditActivity.class, 2000);
            host.run(500);
            // Bob is selected first, and ok removes him and returns to team info.
            host.tapText("Bob");
            host.tap(edit.viewBinding.ivOk);
            host.waitFor(TeamInfoActivity.class, 2000);
            host.run(1000);
            assertNull(host.find("Bob"));
            assertNotNull(host.find("Carol"));

            // The info page's title goes back to the toolbox.
            host.tap(((TeamInfoActivity) host.current()).viewBinding.tvTitle);
            ToolboxActivity toolbox = (ToolboxActivity) host.current();
            // Item 0 opens the team panel, whose release button disbands the team.
            host.tap(toolbox.viewBinding.toolboxItem0);
            host.tap(toolbox.viewBinding.channelRelease);
            host.waitFor(TeamListActivity.class, 3000);
            host.run(1000);
            assertNull(host.find("Alice的网络"));
            carol.await("+POC:8A00[__management__;channel;pub_msg;300;chan_deleted]");
        }
    }
}
