/*
 * Builds a Robolectric Bluetooth setup with one bonded headset connected over the headset profile
 * and switches the SDK's DeviceController to it. The test plays the headset's side of the SCO link
 * by answering the app's SCO switch with state broadcasts. The check is that the current audio
 * device becomes type 2 with its SCO flag set.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.cymero.tlDev.DeviceController;
import com.cymero.tlDev.entity.AudioDev;
import com.evnelix.api.EvneLixManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.Collections;

/** Job 20 (SDK side): switched to a paired, connected headset, the SDK finds it (HFP) and sets up its SCO link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class BluetoothHeadsetTest {
    /**
     * The headset's SCO link as last announced; it stays false until the app first turns SCO on.
     */
    private boolean link;

    /** Runs the app while playing the headset's SCO link, which follows the app's SCO switch. */
    private void run(Host host, AudioManager audio, long ms) {
        // In 50 ms steps, any change in the AudioManager's SCO flag is answered: turning on sends
        // CONNECTING then CONNECTED, and turning off sends DISCONNECTED.
        for (long t = 0; t < ms; t += 50) {
            host.run(50);
            if (audio.isBluetoothScoOn() != link) {
                link = !link;
                if (link) sco(host, AudioManager.SCO_AUDIO_STATE_CONNECTING);
                sco(host, link ? AudioManager.SCO_AUDIO_STATE_CONNECTED : AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
            }
        }
    }

    private static void sco(Host host, int state) {
        // The broadcast is sticky, so a receiver registered later still gets the latest SCO state.
        host.app.sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
    }

    @Test
    public void connectedHeadsetBecomesTheAudioDeviceWithItsScoLinkReady() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 100 0 - 1001 Team1")) {
            shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(headset).setName("Headset");
            shadowOf(adapter).setBondedDevices(Collections.singleton(headset));
            BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
            shadowOf(hfp).addConnectedDevice(headset);
            shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
            AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
            // Lets the app start SCO while no phone call is running.
            shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
            // Starts from a known disconnected state for any receiver that registers later.
            sco(host, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);

            host.startLoggedIn("1001");
            DeviceController device = EvneLixManager.getInstance().getDeviceController();
            // The name and address given are those of the bonded headset set up above.
            assertTrue(device.setBluetoothOn("Headset", headset.getAddress(), true));
            // Five seconds for the app to open SCO and receive the CONNECTED broadcast this loop
            // sends back.
            run(host, audio, 5000);
            AudioDev dev = device.getCurrentAudioDevice();
            assertEquals(2, dev.type);
            assertTrue(dev.sco);
        }
    }
}
