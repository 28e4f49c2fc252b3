/*
 * Has Bob say a clip of only three frames into Team1. Once Bob's thread has ended, it lets the app
 * settle and opens the voice history through the toolbox. It then checks that the history holds
 * one clip whose length is shown as one second and not zero.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.ToolboxActivity;
import com.dalrovo.ppt.watch.activity.VoiceHistoryActivity;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: a clip shorter than a tenth of a second is listed as one second long. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class HistoryShortClipTest {

    @Test
    public void aClipShorterThanATenthOfASecondIsListedAsOneSecond() throws Exception {
        try (Host host = new Host(TalkTest.DATA); PocClient bob = TalkTest.bob(host)) {
            TalkTest.audio(host, false);
            host.startLoggedIn("1001");
            TeamActivity team = TalkTest.enter(host, "Team1");
            // At 20 ms per AMR frame, three frames last 60 ms, which is under a tenth of a second.
            Thread talk = HearTest.say(bob, 3);
            TalkTest.until(host, () -> !talk.isAlive());
            // Gives the app another 1.5 s after Bob's thread ends, so the clip is finished and
            // stored before the history is opened.
            host.run(1500);

            host.tap(team.viewBinding.ivMore);
            host.tap(host.waitFor(ToolboxActivity.class, 2000).viewBinding.toolboxItem3);
            RecyclerView rv = host.waitFor(VoiceHistoryActivity.class, 2000).viewBinding.rv;
            assertEquals(1, rv.getAdapter().getItemCount());
            assertTrue(host.texts().toString(), host.texts().contains("1\u2033"));
        }
    }
}
