/*
 * Checks that Alice enters Team1 after confirming the switch and talks to Bob's client through the
 * team page's talk button, key 132 and PTT broadcasts. The static helpers are also used by the
 * other tests. DATA sets the stub server's accounts and teams. audio fakes the microphone and
 * records what the speaker plays. bob connects the second member. until and heard advance
 * simulated time while waiting for a condition or a server line.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dalrovo.ppt.watch.activity.ConfirmActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/** Job 6: enter a team from the list and talk to the other member (button, key 132, PTT broadcasts). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class TalkTest {
    /**
     * As the tests use it, a channel entry holds the id, the owner (0 for none), the join code
     * ("-" for none), the members and the name. Account 1001 owns Code.
     */
    static final String[] DATA = {"account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
            "channel 100 0 - 1001,1002 Team1", "channel 101 0 - 1001 Team2", "channel 102 1001 123456 1001,1002 Code"};
    /** What the speaker played, one buffer a write. */
    static final List<byte[]> played = new CopyOnWriteArrayList<>();

    /** The microphone hears a 440 Hz tone (or silence), the speaker is listened to, recording is allowed. */
    static void audio(Host host, boolean tone) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The phase is kept between reads, so the tone continues across buffer edges.
            double phase;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Writes 16-bit little-endian samples at 8000 Hz, so each sample advances the
                // phase by 2π·440/8000. The i + 1 bound leaves the last byte of an odd length
                // unwritten.
                for (int i = off; i + 1 < off + len; i += 2, phase += 2 * Math.PI * 440 / 8000) {
                    // An amplitude of 8000 stays well above the 1000 that loudWrites treats as
                    // loud. Silence writes zeros.
                    short s = tone ? (short) (8000 * Math.sin(phase)) : 0;
                    b[i] = (byte) s;
                    b[i + 1] = (byte) (s >> 8);
                }
                return len;
            }
        });
        // Each buffer is cloned before it is stored, so later writes that reuse the same array do
        // not change stored data.
        ShadowAudioTrack.addAudioDataListener((t, d, f) -> played.add(d.clone()));
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Bob, present in Team1. */
    static PocClient bob(Host host) throws Exception {
        PocClient bob = new PocClient(host.pocPort, "1002", 1002);
        bob.send("AT+POC=09000000000064");
        // Bob is returned only after the server's answer to the join command, so he is already in
        // Team1 when a test starts talking.
        bob.await("+POC:8600");
        return bob;
    }

    /** Runs the app until the condition holds (at most 5 s of real time). */
    static void until(Host host, BooleanSupplier condition) {
        // The limit is 5 s of wall-clock time, while each round advances the app by 50 ms of
        // simulated time.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); host.run(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Runs the app until the member gets a line starting with prefix. */
    static void heard(Host host, PocClient member, String prefix) {
        // The matching line is removed, so waiting again for the same prefix needs a new line, as
        // in start, stop, start.
        until(host, () -> member.lines.stream().anyMatch(l -> l.startsWith(prefix) && member.lines.remove(l)));
    }

    /** How many of the played buffers have a sample above a whisper. */
    static long loudWrites() {
        // Rebuilds each signed sample from a low and a high byte. For example, bytes 0x40 and 0x1f
        // give 8000, which is loud, while silence gives 0.
        return played.stream().filter(b -> IntStream.range(0, b.length / 2)
                .anyMatch(i -> Math.abs((short) ((b[2 * i] & 0xff) | b[2 * i + 1] << 8)) > 1000)).count();
    }

    static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static TeamActivity enter(Host host, String team) {
        host.tapText(team);
        TeamActivity page = host.waitFor(TeamActivity.class, 3000);
        // One more second lets the team page finish entering the team before the caller uses it.
        host.run(1000);
        return page;
    }

    /** Whether the speaker played the tone asset's bytes in one write. */
    private static boolean tonePlayed(Host host, String asset) throws Exception {
        // Matches only if one write carried exactly the asset's bytes, not the asset split across
        // writes.
        byte[] wave = host.app.getAssets().open("tone/" + asset).readAllBytes();
        return played.stream().anyMatch(b -> Arrays.equals(b, wave));
    }

    @Test
    public void entersTeam1AfterConfirmingAndTalksToBob() throws Exception {
        try (Host host = new Host(DATA); PocClient bob = bob(host)) {
            audio(host, true);
            host.startLoggedIn("1001");
            // Entering Team2 first makes Team1 a switch, which opens the confirmation.
            enter(host, "Team2").finish();
            host.run(500);
            host.tapText("Team1");
            host.tap(host.waitFor(ConfirmActivity.class, 2000).viewBinding.ivOk);
            TeamActivity team = host.waitFor(TeamActivity.class, 3000);
            host.run(1000);
            assertTrue(host.texts().containsAll(List.of("Team1", "2人在线")));
            ImageView mute = team.viewBinding.ivMute;
            host.tap(mute);
            // Two taps on mute turn it on, checked through the drawable's resource, and then off
            // again before talking.
            assertEquals(R.mipmap.ic_mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
            host.tap(mute);

            host.tap(team.viewBinding.v);
            // The first start line is matched in its full form. Later waits only use the shorter
            // start prefix.
            heard(host, bob, "+POC:8300000003e941006c00690063006500");
            // More than ten frames reaching Bob show that microphone audio is being sent, not just
            // the start signal.
            until(host, () -> bob.frames.size() > 10);
            assertTrue(host.texts().contains("正在说话") && tonePlayed(host, "start_talk.wav"));
            host.tap(team.viewBinding.ivEnd);
            heard(host, bob, "+POC:8300ffffffff");
            assertTrue(!host.texts().contains("正在说话") && tonePlayed(host, "stop_talk.wav"));

            // Each key call sends a down and an up event, so the first call starts talking and the
            // second ends it.
            key(team, 132);
            heard(host, bob, "+POC:8300000003e9");
            key(team, 132);
            heard(host, bob, "+POC:8300ffffffff");
            host.app.sendBroadcast(new Intent("android.intent.action.PTT.DOWN"));
            heard(host, bob, "+POC:8300000003e9");
            host.app.sendBroadcast(new Intent("android.intent.action.PTT.UP"));
            heard(host, bob, "+POC:8300ffffffff");
        }
    }
}
