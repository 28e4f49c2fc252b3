/*
 * Enters a team, then announces a wearable headset as connected and later as disconnected. On
 * connect the app must move audio to the headset: communication mode, SCO on and two AudioManager
 * parameters set. Disconnect must reverse all of them. A shadow of AudioManager lets parameter
 * strings through without a trailing semicolon.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 20 (app side): in a team, a headset that connects gets the audio (SCO), and loses it on disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch", shadows = HeadsetRouteTest.Params.class)
public class HeadsetRouteTest {

    /** Real Android takes "key=value" without the closing ';' that Robolectric's setParameters insists on. */
    @Implements(AudioManager.class)
    public static class Params extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setParameters(String pairs) {
            // The ';' is appended only when it is missing: BT_SCO=on becomes BT_SCO=on; while
            // BT_SCO=on; passes unchanged.
            super.setParameters(pairs.endsWith(";") ? pairs : pairs + ";");
        }
    }

    /**
     * Sends the profile's connection-state broadcast for the device, then runs the app for 1.5 s
     * so it can react before the checks.
     */
    private static void announce(Host host, BluetoothDevice headset, int state) {
        host.app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset).putExtra(BluetoothHeadset.EXTRA_STATE, state));
        host.run(1500);
    }

    @Test
    public void headsetConnectedInTeamTakesTheAudioAndGivesItBackOnDisconnect() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 101 0 - 1001 Team2")) {
            host.startLoggedIn("1001");
            TalkTest.enter(host, "Team2");
            shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
            // The class is built by reflection because BluetoothClass has no public constructor
            // that takes a device class.
            shadowOf(headset).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                    ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)));
            AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
            ShadowAudioManager shadow = shadowOf(audio);
            // SCO starts off, so turning it on later can only come from the connect broadcast.
            assertFalse(audio.isBluetoothScoOn());

            announce(host, headset, BluetoothHeadset.STATE_CONNECTED);
            assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
            assertTrue(audio.isBluetoothScoOn());
            // The values are read back from the shadow, which keeps them after parsing the strings
            // passed to setParameters.
            assertEquals("true", shadow.getParameter("hfp_hf_enable"));
            assertEquals("on", shadow.getParameter("BT_SCO"));

            announce(host, headset, BluetoothHeadset.STATE_DISCONNECTED);
            // Disconnect must undo each of the four settings made on connect.
            assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
            assertFalse(audio.isBluetoothScoOn());
            assertEquals("false", shadow.getParameter("hfp_hf_enable"));
            assertEquals("off", shadow.getParameter("BT_SCO"));
        }
    }
}
