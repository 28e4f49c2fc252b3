/*
 * Sets the music volume to 5, logs in and raises the volume once on Team1's volume screen, to 6.
 * It then sends ringing and idle phone state broadcasts on the team page. Ringing must bring the
 * music volume to 0, and idle must restore 6, the value set on the team page, not the starting 5.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.dalrovo.ppt.watch.activity.SetVolumeActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 14: a call that rings and ends on the team page gives back the music volume the user set there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class VolumeAfterCallTest {

    /**
     * Sends the phone state broadcast with the given call state, then runs 200 ms so the app
     * handles it before the volume is read.
     */
    private static void call(Host host, String state) {
        host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        host.run(200);
    }

    @Test
    public void aCallEndedOnTheTeamPageGivesBackTheVolumeSetThere() throws Exception {
        try (Host host = new Host(TalkTest.DATA)) {
            // The phone state permission is granted before the app starts.
            shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            host.startLoggedIn("1001");
            host.tap(TalkTest.enter(host, "Team1").viewBinding.ivVoice);
            // One tap on add raises the volume from 5 to 6, which is the value expected after the
            // call.
            host.tap(host.waitFor(SetVolumeActivity.class, 2000).viewBinding.ivAdd);
            host.current().finish();
            host.waitFor(TeamActivity.class, 2000);
            call(host, TelephonyManager.EXTRA_STATE_RINGING);
            assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            call(host, TelephonyManager.EXTRA_STATE_IDLE);
            assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
