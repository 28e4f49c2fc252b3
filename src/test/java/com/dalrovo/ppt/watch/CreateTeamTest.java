/*
 * Creates a code team through the add button and the first row of the join-or-create list, checks
 * its six-digit code, enters it and has a second client join by that code. A second create must
 * then end on FaQiTeamMaxActivity, since the account owns the seeded code teams plus the new one.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrovo.ppt.watch.activity.FaQiTeamMaxActivity;
import com.dalrovo.ppt.watch.activity.InitiateJoinTeamActivity;
import com.dalrovo.ppt.watch.activity.InitiateTeamActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 9: "+" creates a code team named after the user, shows its code, enters it; at the owned limit it says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class CreateTeamTest {

    static void row(Host host, RecyclerView rv, int i) {
        host.run(200);
        // The short run lets the RecyclerView lay out; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out yet.
        host.tap(rv.findViewHolderForAdapterPosition(i).itemView);
    }

    static void create(Host host) {
        host.tap(host.waitFor(TeamListActivity.class, 3000).findViewById(R.id.ivAddTeam));
        row(host, host.waitFor(InitiateJoinTeamActivity.class, 2000).viewBinding.rv, 0);
    }

    @Test
    public void plusCreatesACodeTeamShowsItsCodeAndEntersIt() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
                "channel 100 0 - 1001 Team1", "channel 101 1001 111111 1001 Alice的网络",
                "channel 102 1001 222222 1001 A", "channel 103 1001 333333 1001 B", "channel 104 1001 444444 1001 C");
             PocClient bob = new PocClient(host.pocPort, "1002", 1002)) {
            host.startLoggedIn("1001");
            create(host);
            InitiateTeamActivity page = host.waitFor(InitiateTeamActivity.class, 2000);
            host.run(1000);
            String code = page.viewBinding.tvText.getText().toString();
            // Six digits separated by single spaces, for example 1 2 3 4 5 6.
            assertTrue(code, code.matches("\\d( \\d){5}"));
            host.tap(page.viewBinding.ivGoit);
            host.waitFor(TeamActivity.class, 3000);
            host.run(500);
            // The data already holds a team with the base name, so the new team is expected with
            // the suffix 1.
            assertTrue(host.texts().contains("Alice的网络1"));
            // The second client sends the code as command 34, with the spaces removed and
            // hex-encoded after a [] prefix; a join_ok reply shows the code works on the server.
            bob.send("AT+POC=34" + PocClient.hex("[]" + code.replace(" ", "")));
            bob.await("+POC:8A00[__management__;channel;join_ok;");

            host.current().finish();
            create(host);
            host.waitFor(FaQiTeamMaxActivity.class, 3000);
        }
    }
}
