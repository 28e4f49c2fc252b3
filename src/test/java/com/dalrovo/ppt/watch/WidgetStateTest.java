/*
 * Checks that the talk state, read through a content provider as a widget would read it, follows
 * another member's floor. The state is 0 while the team page is idle, 1 once account 1002 takes
 * the floor over a PocClient connection, and 0 again after it releases. Only the provider query
 * and the raw protocol lines link the test to the app.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 19: a widget reads the talk state that the team page keeps in AppStateProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class WidgetStateTest {

    /**
     * Reads the state column of the first row. getColumnIndexOrThrow makes a missing column fail
     * the test instead of reading index -1.
     */
    private static int widgetState(Host host) {
        try (Cursor c = host.app.getContentResolver().query(
                Uri.parse("content://com.dalrovo.ppt.o61.evnelix/widget"), null, null, null, null)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndexOrThrow("state"));
        }
    }

    @Test
    public void widgetSeesTalkWhileAMemberTalksInTheShownTeam() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
                "channel 100 0 - 1001,1002 Team1");
             PocClient bob = new PocClient(host.pocPort, "1002", 1002)) {
            host.startLoggedIn("1001");
            host.tapText("Team1");
            host.waitFor(TeamActivity.class, 3000);
            // Runs the looper for half a second after the team page appears, before the first
            // read.
            host.run(500);
            assertEquals(0, widgetState(host));
            bob.send("AT+POC=09000000000064");
            bob.send("AT+POC=0b0000");
            // Waits for the server's answer to the floor request before polling the widget state.
            bob.await("+POC:0B00");
            // until keeps the app running while it polls, so the state may change at any point
            // during the wait.
            TalkTest.until(host, () -> widgetState(host) == 1);
            bob.send("AT+POC=0c0000");
            TalkTest.until(host, () -> widgetState(host) == 0);
        }
    }
}
