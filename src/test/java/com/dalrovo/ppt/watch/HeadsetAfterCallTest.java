/*
 * Enters a team, broadcasts an idle phone state while its page is open, closes the page, then
 * announces a wearable headset as connected. With no team page left, SCO must stay off and the
 * audio mode must stay normal. The test reuses HeadsetRouteTest's AudioManager shadow.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 20 (app side): after a call ended on the team page, a closed team page no longer takes a headset's audio. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch", shadows = HeadsetRouteTest.Params.class)
public class HeadsetAfterCallTest {

    @Test
    public void callEndedOnTheTeamPageLeavesNoHeadsetListenerOnceThePageCloses() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 101 0 - 1001 Team2")) {
            shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            host.startLoggedIn("1001");
            TalkTest.enter(host, "Team2");
            shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            // EXTRA_STATE_IDLE means no call is active; the test treats it as the end of a call
            // while the team page is up.
            host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
            host.run(500);
            // After this finish no team page is open, so anything that reacts to the headset below
            // was left behind by the closed page.
            host.current().finish();
            host.run(500);
            BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
            // The wearable-headset class makes the device look like a headset to any receiver that
            // checks the device class.
            shadowOf(headset).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                    ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)));
            AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);

            host.app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                    .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED));
            // This is the same 1.5 s wait HeadsetRouteTest uses, long enough for a listener still
            // registered to switch SCO on.
            host.run(1500);
            assertFalse(audio.isBluetoothScoOn());
            assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        }
    }
}
