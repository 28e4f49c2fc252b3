/*
 * Starts a talk in Team1 with the tone as microphone input. After 25 s of simulated time, the
 * five-second warning must show and Bob must not yet have the release line. Four seconds later Bob
 * gets the release, and the speaking text is gone.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A talk lasts at most 30 s: a warning shows 5 s before the end, then the floor is released. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class TalkLimitTest {

    @Test
    public void aTalkEndsAfterThirtySecondsWithAWarningFiveSecondsBefore() throws Exception {
        try (Host host = new Host(TalkTest.DATA); PocClient bob = TalkTest.bob(host)) {
            TalkTest.audio(host, true);
            host.startLoggedIn("1001");
            TeamActivity team = TalkTest.enter(host, "Team1");
            host.tap(team.viewBinding.v);
            TalkTest.heard(host, bob, "+POC:8300000003e9");
            // TalkTest.heard waits in real time and advances simulated time by up to 5 s, so the
            // check after 4 more seconds also covers the release near the 30 s mark.
            host.run(25000);
            assertTrue(host.texts().contains("5秒后结束说话"));
            assertFalse(bob.lines.contains("+POC:8300ffffffff"));
            host.run(4000);
            TalkTest.heard(host, bob, "+POC:8300ffffffff");
            assertFalse(host.texts().contains("正在说话"));
        }
    }
}
