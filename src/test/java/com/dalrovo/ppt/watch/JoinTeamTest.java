/*
 * Alice joins Bob's code teams through the join keypad. The data includes a team named Full with
 * 30 members and a team Alice may join. A wrong code shows an error on the keypad. Bob's code
 * opens a detail screen that names him as owner, and joining it opens the team screen. The Full
 * team's code leads to the full-team screen instead.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalrovo.ppt.watch.activity.InitiateJoinTeamActivity;
import com.dalrovo.ppt.watch.activity.JoinTeamDetailActivity;
import com.dalrovo.ppt.watch.activity.JoinTeamMaxActivity;
import com.dalrovo.ppt.watch.activity.PasswordTeamActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 10: join another account's code team by its code; a wrong code is refused, a full team is not joined. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class JoinTeamTest {
    /**
     * Indexed by digit, so type maps a character c to KEYS[c - '0']; for example, '7' gives index
     * 7 and btn_7.
     */
    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    static PasswordTeamActivity keypad(Host host) {
        host.tap(host.waitFor(TeamListActivity.class, 3000).findViewById(R.id.ivAddTeam));
        // Chooses the second entry of the join screen's list, which must lead to the code keypad.
        CreateTeamTest.row(host, host.waitFor(InitiateJoinTeamActivity.class, 2000).viewBinding.rv, 1);
        return host.waitFor(PasswordTeamActivity.class, 2000);
    }

    static void type(Host host, Activity a, String code) {
        for (char c : code.toCharArray()) host.tap(a.findViewById(KEYS[c - '0']));
    }

    @Test
    public void codeFindsTheOwnersTeamAndJoinsIt() throws Exception {
        // "1002" plus 2001 to 2029 gives 30 members, so the Full team has no room for Alice.
        StringBuilder full = new StringBuilder("1002");
        for (int i = 1; i < 30; i++) full.append(',').append(2000 + i);
        try (Host host = new Host("account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
                "channel 100 0 - 1001 Team1", "channel 200 1002 135790 1002 Bob的网络",
                "channel 201 1002 246802 " + full + " Full")) {
            host.startLoggedIn("1001");
            PasswordTeamActivity keypad = keypad(host);
            type(host, keypad, "111111");
            host.run(300);
            // The typed code 111111 matches no team, so the keypad shows this error.
            assertEquals("口令不存在，请重新输入", keypad.viewBinding.queeText.getText().toString());

            // The same keypad screen takes the next code after the wrong one.
            type(host, keypad, "135790");
            JoinTeamDetailActivity detail = host.waitFor(JoinTeamDetailActivity.class, 3000);
            host.run(500);
            assertEquals("Bob", detail.viewBinding.tvName.getText().toString());
            // Joining from the detail screen must lead to the team screen, which shows the team's
            // name.
            host.tap(detail.viewBinding.ivGoit);
            host.waitFor(TeamActivity.class, 3000);
            host.run(500);
            assertTrue(host.texts().contains("Bob的网络"));

            // Finishing the team screen lets step destroy it, so the team list is back on top for
            // the keypad.
            host.current().finish();
            type(host, keypad(host), "246802");
            host.waitFor(JoinTeamMaxActivity.class, 3000);
            assertTrue(host.texts().contains("队伍人数已满"));
        }
    }
}
