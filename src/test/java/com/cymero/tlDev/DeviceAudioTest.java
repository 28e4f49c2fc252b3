/*
 * Drives the device-side audio code under Robolectric. A PocFSM is built with a listener that
 * records every call, and its own handler thread is found and idled by hand. Each test then checks
 * the speakerphone state or the recorded callbacks after tones, history playback or real-time
 * speech. Two more tests check that an unset sound plays without throwing and that a closed
 * BluetoothSCO leaves the speaker off once its timers have had time to run.
 */
package com.cymero.tlDev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.os.Looper;

import com.cymero.tlDev.audio.AudioMux;
import com.evnelix.api.EvneLixManager;
import com.evnelix.utils.AudioFocusManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device side: PoC state machine with its players, system sounds, Bluetooth SCO. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAudioTest {
    private Application app;
    private AudioManager am;
    /**
     * Each entry holds a callback method name and its argument array, appended from whatever
     * thread calls the listener.
     */
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    private HandlerThread fsmThread;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        am = app.getSystemService(AudioManager.class);
        // the players take their volume from the SDK's focus manager
        Field f = EvneLixManager.class.getDeclaredField("audioFocusManager");
        f.setAccessible(true);
        f.set(EvneLixManager.getInstance(), new AudioFocusManager(app));
    }

    private PocFSM newFsm() {
        // Snapshots the live threads, so the thread PocFSM starts can be told apart from PocFSM
        // threads left by earlier tests.
        List<Thread> before = List.copyOf(Thread.getAllStackTraces().keySet());
        PocFSM fsm = new PocFSM(app, new OnTLDevState() {
            @Override
            public boolean onPttPressed(boolean state) {
                return true;
            }

            @Override
            public void onPttBeepEnd() {
            }
        });
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().equals("PocFSM")) fsmThread = (HandlerThread) t;
        }
        fsm.setDeviceStateListener((OnDeviceStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnDeviceStateListener.class}, (p, m, a) -> {
                    events.add(new Object[]{m.getName(), a});
                    return null;
                }));
        return fsm;
    }

    /** Runs what the state machine's thread has queued, including what that posts again. */
    private void idleFsm() {
        shadowOf(fsmThread.getLooper()).idle();
        shadowOf(fsmThread.getLooper()).idle();
    }

    private Object[] await(String name) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, and returns the argument array of
        // the first call with that name.
        for (int i = 0; i < 100; i++) {
            for (Object[] e : events) {
                if (e[0].equals(name)) return (Object[]) e[1];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void endOfToneTwoTurnsOutputOff() {
        PocFSM fsm = newFsm();
        fsm.playTone(2);
        idleFsm();
        assertTrue(am.isSpeakerphoneOn());
        // The event is fed on the test thread with no idle afterwards, so the speaker must be off
        // by the time the call returns.
        fsm.onEvent(1066, 2, null);
        assertFalse(am.isSpeakerphoneOn());
    }

    @Test
    public void endOfHistoryPlaybackTurnsOutputOff() {
        PocFSM fsm = newFsm();
        // Thirty 13-byte frames, each with header 0x04 and a zero payload, the frame layout
        // SpeechPipeTest uses.
        byte[] clip = new byte[13 * 30];
        for (int i = 0; i < clip.length; i += 13) clip[i] = 0x04;
        fsm.playLastSpeaking(0, clip);
        idleFsm();
        assertTrue(am.isSpeakerphoneOn());
        fsm.onEvent(1036, 0, null);
        assertFalse(am.isSpeakerphoneOn());
    }

    @Test
    public void realtimeStopReportsItsTagAndALateStopIsSafe() throws Exception {
        PocFSM fsm = newFsm();
        fsm.startSpeechTrans(5, 9, 1234L);
        idleFsm();
        fsm.stopSpeechTrans(5, 9, 1234L);
        // The boxed 1234 is an Integer, so this passes only if the callback's first argument is an
        // Integer, not a Long.
        assertEquals(1234, await("onPlayStopped")[0]);
        // the player now drains its track; do-not-disturb stops it there
        AudioMux.getInstance().setUnDistube(true);
        AudioMux.getInstance().setUnDistube(false);
    }

    @Test
    public void unsetNotificationSoundPlaysNothing() {
        Sound.playSound(Sound.PLAYER_NEWINFO, app);
    }

    @Test
    public void closedScoStopsItsStartTimer() {
        BluetoothSCO sco = new BluetoothSCO(app, new AudioBase.StatusListener() {
            @Override
            public void OnAudioDeviceError(int code) {
            }

            @Override
            public void OnAudioStatusChange(int changedStatus) {
            }

            @Override
            public void OnAudioDevConnectChange(int connectStatus) {
            }
        }, 0);
        sco.initAudio();
        // Advances the main looper 1.6 s before the SCO state broadcast arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTING));
        shadowOf(Looper.getMainLooper()).idle();
        sco.close();
        // Four more seconds give any timer started before close the time to fire; the speaker must
        // still be off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(am.isSpeakerphoneOn());
    }
}
