/*
 * Plays Bob's speech into Team1 and checks that the screen names him while he talks, and that both
 * ways of pressing talk are refused meanwhile. Bob's client talks on its own thread while the test
 * thread keeps driving the host's looper, and the test polls until that thread ends. Afterwards it
 * checks that the talk button comes back and that the speech reached the speaker. It then checks
 * that the voice history holds one clip whose length is shown as two seconds.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.ToolboxActivity;
import com.dalrovo.ppt.watch.activity.VoiceHistoryActivity;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/** Job 7: Bob's speech is shown, played and kept; the floor is refused meanwhile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class HearTest {

    /** Bob says n AMR frames (two alternating frames of a 440 Hz tone) in the background. */
    static Thread say(PocClient bob, int n) {
        // Even indexes get the first frame and odd ones the second. Each string has 26 hex digits,
        // so it becomes 13 bytes; the leading byte 0x04 is below 0x80, so toByteArray adds no sign
        // byte.
        List<byte[]> voice = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            voice.add(new BigInteger(i % 2 == 0 ? "048d3d3266bbcf15ddcccd0ed0" : "043e3832a66bdb44f17a44f54e", 16).toByteArray());
        }
        // bob.talk runs off the test thread, so that thread stays free to run the app's looper
        // through TalkTest.until while Bob speaks.
        Thread t = new Thread(() -> {
            try {
                bob.talk(voice);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        // Callers find out when Bob has finished by polling isAlive.
        return t;
    }

    @Test
    public void bobIsShownPlayedAndKeptWhileTheFloorIsRefused() throws Exception {
        try (Host host = new Host(TalkTest.DATA); PocClient bob = TalkTest.bob(host)) {
            TalkTest.audio(host, true);
            host.startLoggedIn("1001");
            TeamActivity team = TalkTest.enter(host, "Team1");
            // At 20 ms per AMR frame, 100 frames last two seconds, which is the "2″" length
            // expected in the history at the end.
            Thread talk = say(bob, 100);
            TalkTest.until(host, () -> host.texts().contains("Bob"));
            // The talk button must be disabled while Bob holds the floor.
            assertFalse(team.viewBinding.v.isEnabled());
            // Key 132 and the PTT.DOWN broadcast are two separate ways of pressing talk, and both
            // must be refused.
            TalkTest.key(team, 132);
            host.app.sendBroadcast(new Intent("android.intent.action.PTT.DOWN"));
            host.run(300);
            assertFalse(host.texts().contains("正在说话"));
            TalkTest.until(host, () -> !talk.isAlive());
            TalkTest.until(host, () -> !host.texts().contains("Bob"));
            // None of the lines Bob received may start with this prefix, so the app never sent
            // that report while he spoke.
            assertFalse(bob.lines.stream().anyMatch(l -> l.startsWith("+POC:8300000003e9")));
            assertTrue(team.viewBinding.v.isEnabled());
            // More than 20 loud writes show that Bob's frames were played aloud and not only
            // shown.
            assertTrue(TalkTest.loudWrites() > 20);

            host.tap(team.viewBinding.ivMore);
            host.tap(host.waitFor(ToolboxActivity.class, 2000).viewBinding.toolboxItem3);
            VoiceHistoryActivity history = host.waitFor(VoiceHistoryActivity.class, 2000);
            assertEquals(1, history.viewBinding.rv.getAdapter().getItemCount());
            assertTrue(host.texts().contains("2″"));
        }
    }
}
