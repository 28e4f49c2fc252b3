/*
 * Checks every toolbox entry for Team1 with Bob in the team. Entries 2 to 6 must open their own
 * screens. The team panel must open and close, and entry 7 must return to the list. The toolbox
 * opened from the list's Team1 row must quit the team. Finally, disbanding the owned Code team
 * must reach Bob and remove it from the list.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalrovo.ppt.watch.activity.FeedbackActivity;
import com.dalrovo.ppt.watch.activity.SetVolumeActivity;
import com.dalrovo.ppt.watch.activity.TalkDescribeActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.TeamInfoActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.activity.ToolboxActivity;
import com.dalrovo.ppt.watch.activity.VoiceHistoryActivity;
import com.dalrovo.ppt.watch.databinding.ActivityToolboxBinding;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 12: the toolbox of the team page and of the list's current row; every entry works. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class ToolboxTest {

    /**
     * Works for both the team page's more button and a list row's iv2, since each opens the same
     * toolbox.
     */
    private static ActivityToolboxBinding toolbox(Host host, View more) {
        host.tap(more);
        return host.waitFor(ToolboxActivity.class, 2000).viewBinding;
    }

    @Test
    public void everyToolOpensItsScreenQuitsAndDisbands() throws Exception {
        try (Host host = new Host(TalkTest.DATA); PocClient bob = TalkTest.bob(host)) {
            host.startLoggedIn("1001");
            TeamActivity team = TalkTest.enter(host, "Team1");
            ActivityToolboxBinding tools = toolbox(host, team.viewBinding.ivMore);
            // Items are paired by index with the screens below, for example toolboxItem3 with
            // VoiceHistoryActivity.
            List<View> items = List.of(tools.toolboxItem2, tools.toolboxItem3, tools.toolboxItem4, tools.toolboxItem5, tools.toolboxItem6);
            List<Class<?>> screens = List.of(TeamInfoActivity.class, VoiceHistoryActivity.class, SetVolumeActivity.class,
                    TalkDescribeActivity.class, FeedbackActivity.class);
            for (int i = 0; i < items.size(); i++) {
                host.tap(items.get(i));
                Activity screen = host.current();
                assertEquals(screens.get(i), screen.getClass());
                // Finishing each screen brings the toolbox back to the front, so the next item is
                // tapped there.
                screen.finish();
                host.run(200);
            }
            host.tap(tools.toolboxItem0);
            assertTrue(host.texts().containsAll(List.of("Team1", "退出队伍", "解散队伍")));
            // Tapping the panel's title closes the panel, so the quit text is gone.
            host.tap(tools.channelLayoutTvTitle);
            assertFalse(host.texts().contains("退出队伍"));
            host.tap(tools.toolboxItem7);
            assertTrue(host.current() instanceof TeamListActivity);
            TalkTest.until(host, () -> host.find("Team1") != null);
            // The row is the parent of the Team1 text, and its iv2 opens the toolbox for that
            // team.
            View row = (View) host.find("Team1").getParent();
            tools = toolbox(host, row.findViewById(R.id.iv2));
            assertTrue(host.texts().containsAll(List.of("Team1", "退出队伍")));
            host.tap(tools.channelQuite);
            // Bob gets the server's line for the quit, and the listening text disappears from the
            // list.
            TalkTest.heard(host, bob, "+POC:85010000006400020001");
            assertFalse(host.texts().contains("正在收听"));

            team = TalkTest.enter(host, "Code");
            tools = toolbox(host, team.viewBinding.ivMore);
            host.tap(tools.toolboxItem0);
            host.tap(tools.channelRelease);
            // Only the owner can disband, and Code is owned by 1001. Bob sees the deleted notice
            // for channel 102.
            TalkTest.heard(host, bob, "+POC:8A00[__management__;channel;pub_msg;102;chan_deleted]");
            TalkTest.until(host, () -> host.current() instanceof TeamListActivity && host.find("Code") == null);
        }
    }
}
