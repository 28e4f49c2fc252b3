/*
 * Records one clip by Alice (account 1001) and then one by Bob, and opens the voice history. It
 * checks that Alice's clip comes first with the right-hand icon and Bob's comes second with the
 * left-hand icon. Tapping Bob's row plays it aloud and animates its icon, and a second tap stops
 * it. Tapping Alice's row plays her clip, but almost nothing loud reaches the speaker.
 * TalkTest.played is cleared before each tap, so each check only sees what that tap caused.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.ToolboxActivity;
import com.dalrovo.ppt.watch.activity.VoiceHistoryActivity;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: the voice history lists own and others' clips oldest first and plays the tapped one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class HistoryTest {

    /**
     * Scrolling alone does not lay out the row. Running the host for 100 ms lets the RecyclerView
     * bind it, because findViewHolderForAdapterPosition returns null for rows that are not laid
     * out.
     */
    private static View row(Host host, RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        host.run(100);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static ImageView speaking(View row) {
        return row.findViewById(R.id.ivSpeaking);
    }

    @Test
    public void listsAliceThenBobAndPlaysTheTappedClip() throws Exception {
        try (Host host = new Host(TalkTest.DATA); PocClient bob = TalkTest.bob(host)) {
            TalkTest.audio(host, false);
            host.startLoggedIn("1001");
            TeamActivity team = TalkTest.enter(host, "Team1");
            // Alice takes the floor and talks until Bob has received at least ten frames.
            host.tap(team.viewBinding.v);
            TalkTest.until(host, () -> bob.frames.size() >= 10);
            host.tap(team.viewBinding.ivEnd);
            // Waits until Bob has received this line before he starts talking himself.
            TalkTest.heard(host, bob, "+POC:8300ffffffff");
            Thread talk = HearTest.say(bob, 10);
            TalkTest.until(host, () -> !talk.isAlive());
            TalkTest.until(host, () -> !host.texts().contains("Bob"));

            host.tap(team.viewBinding.ivMore);
            host.tap(host.waitFor(ToolboxActivity.class, 2000).viewBinding.toolboxItem3);
            RecyclerView rv = host.waitFor(VoiceHistoryActivity.class, 2000).viewBinding.rv;
            assertEquals(2, rv.getAdapter().getItemCount());
            // Row 0 must be Alice's own clip, because the list is oldest first.
            assertEquals(R.mipmap.ic_speak_r, shadowOf(speaking(row(host, rv, 0)).getDrawable()).getCreatedFromResId());
            View bobs = row(host, rv, 1);
            assertEquals(R.mipmap.ic_speak_l, shadowOf(speaking(bobs).getDrawable()).getCreatedFromResId());

            TalkTest.played.clear();
            host.tap(bobs);
            TalkTest.until(host, () -> TalkTest.loudWrites() >= 8);
            // While the clip plays, the row's speaking icon is an animation.
            assertTrue(speaking(row(host, rv, 1)).getDrawable() instanceof AnimationDrawable);
            // Tapping the row that is playing stops it, and the icon goes back to a still image.
            host.tap(row(host, rv, 1));
            TalkTest.until(host, () -> !(speaking(row(host, rv, 1)).getDrawable() instanceof AnimationDrawable));
            TalkTest.played.clear();
            host.tap(row(host, rv, 0));
            TalkTest.until(host, () -> !TalkTest.played.isEmpty());
            host.run(500);
            assertTrue(TalkTest.loudWrites() <= 1); // at most the decoder's first frame after Bob's clip
        }
    }
}
