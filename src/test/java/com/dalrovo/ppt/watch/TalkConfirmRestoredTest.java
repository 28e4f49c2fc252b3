/*
 * Checks that a confirmed team switch still takes effect when the team list was recreated from
 * saved state while the confirmation was open. The list's state is saved, a new TeamListActivity
 * is built from it, and the confirmation's OK result is delivered to that new instance. The test
 * passes once the current session's channel is 100, which is Team1.
 */
package com.dalrovo.ppt.watch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalrovo.ppt.watch.activity.ConfirmActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.logic.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6: a switch confirmed after the team list was recreated from its saved state still enters the team. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class TalkConfirmRestoredTest {

    @Test
    public void switchConfirmedAfterTheListWasRestoredEntersTheTeam() throws Exception {
        try (Host host = new Host(TalkTest.DATA)) {
            host.startLoggedIn("1001");
            // Entering Team2 first makes Team2 the current team, so tapping Team1 asks for
            // confirmation.
            TalkTest.enter(host, "Team2").finish();
            host.run(500);
            Activity list = host.current();
            host.tapText("Team1");
            host.waitFor(ConfirmActivity.class, 2000);
            Bundle saved = new Bundle();
            InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(list, saved);
            Activity restored = Robolectric.buildActivity(TeamListActivity.class).setup(saved).get();
            // The OK result carries create_channel false and reaches only the restored instance,
            // as if the confirmation returned to the recreated list.
            shadowOf(restored).receiveResult(new Intent(host.app, ConfirmActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("create_channel", false));
            TalkTest.until(host, () -> UserManager.getInstance().getCurrentSession().cid == 100);
        }
    }
}
