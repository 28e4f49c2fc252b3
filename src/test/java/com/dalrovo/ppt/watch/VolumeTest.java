/*
 * Checks the volume page end to end. It sets the music volume to 5, opens the page from the team
 * page's voice button, and checks that the slider starts at the stream volume. It then checks that
 * plus and minus step the volume by one, and that a touch on the slider sets both the stream
 * volume and the progress. Host and TalkTest handle app start, login, tapping, waiting and
 * entering a team.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalrovo.ppt.watch.activity.SetVolumeActivity;
import com.dalrovo.ppt.watch.widget.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 14: the team page's volume button opens the slider; +, - and the slider set the music volume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class VolumeTest {

    @Test
    public void plusMinusAndTheSliderSetTheMusicVolume() throws Exception {
        try (Host host = new Host(TalkTest.DATA)) {
            AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
            // A known starting value makes the checks exact: the slider reads 5, one plus gives 6,
            // and two minus give 4.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            host.startLoggedIn("1001");
            host.tap(TalkTest.enter(host, "Team1").viewBinding.ivVoice);
            SetVolumeActivity page = host.waitFor(SetVolumeActivity.class, 2000);
            VerticalSeekBar seek = page.viewBinding.seek;
            assertEquals(5, seek.getProgress());
            host.tap(page.viewBinding.ivAdd);
            assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            host.tap(page.viewBinding.ivReduce);
            host.tap(page.viewBinding.ivReduce);
            assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

            long t = SystemClock.uptimeMillis();
            // The touch lands a quarter of the way down the vertical bar. The assertion below
            // expects max - max / 4, so the top of the bar maps to max. For example, max 15 gives
            // 15 - 3 = 12, using integer division.
            float x = seek.getWidth() / 2f, y = seek.getHeight() / 4f;
            seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Lets the main looper run so the change reaches the audio manager before the volume
            // is read back.
            host.run(100);
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            assertEquals(max - max / 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(max - max / 4, seek.getProgress());
        }
    }
}
