/*
 * Enters a plain team and leaves its page. It then opens the code page of channel 101 from the
 * current activity and checks that tapping the enter button joins that code team.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovo.ppt.watch.activity.InitiateTeamActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.logic.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 9: a code team's code page, opened while in another team, enters the code team on tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class CodePageEnterTest {

    @Test
    public void codePageOfAnotherTeamEntersThatTeamFromTheCurrentOne() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 100 0 - 1001 Team1",
                "channel 101 1001 111111 1001 Code")) {
            host.startLoggedIn("1001");
            // Entering and finishing Team1 sets up the "while in another team" case before the
            // code page opens.
            TalkTest.enter(host, "Team1").finish();
            host.run(500);
            Router.openInitiateTeam(host.current(), 101);
            InitiateTeamActivity page = host.waitFor(InitiateTeamActivity.class, 2000);
            host.run(1000);
            // The channel line's code 111111 is shown as spaced single digits.
            assertEquals("1 1 1 1 1 1", page.viewBinding.tvText.getText().toString());
            // Tapping ivGoit must open TeamActivity for channel 101, whose name, Code, then
            // appears on screen.
            host.tap(page.viewBinding.ivGoit);
            host.waitFor(TeamActivity.class, 3000);
            host.run(500);
            assertTrue(host.texts().contains("Code"));
        }
    }
}
