/*
 * Routes call audio to a wired headset. Turning output on, or turning on input notification,
 * switches the AudioManager to communication mode, sets the wired headset flag and reports status
 * 1 to the listener. Turning output off restores normal mode and reports status 0. Each override
 * calls the AudioBase version first and changes routing afterwards.
 */
package com.cymero.tlDev;

import android.content.Context;
import android.media.AudioManager;

public class EarPhoneAudio extends AudioBase {
    public static final String TAG = "Phonebody.Audio";
    private AudioManager audioManager = null;

    private StatusListener devStatusListener = null;

    public EarPhoneAudio(Context appCtx, StatusListener connStatusLsr) {
        super(appCtx);
        this.devStatusListener = connStatusLsr;
        audioManager = (AudioManager) appCtx.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The mode used whenever the headset is active; close and turnOffOutput go back to
     * MODE_NORMAL.
     */
    private static int AUDIO_MODE_EAR = AudioManager.MODE_IN_COMMUNICATION;


    @Override
    public String getName() {
        return "EarPhone";
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int setMode(long arg) {
        return 0;
    }

    /**
     * Shuts input, then output only if it is on, and leaves the speakerphone enabled so later
     * audio plays through the speaker.
     */
    @Override
    public void close() {
        super.turnOffInput();

        if (isOutputOn) {
            turnOffOutput();
            isOutputOn = false;
        }

        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }


    @Override
    public void turnOnOutput() {
        super.turnOnOutput();

        audioManager.setMode(AUDIO_MODE_EAR);
        audioManager.setWiredHeadsetOn(true);
        devStatusListener.OnAudioStatusChange(1);
    }

    @Override
    public void turnOffOutput() {
        super.turnOffOutput();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setWiredHeadsetOn(false);
        devStatusListener.OnAudioStatusChange(0);
    }

    @Override
    public void turnOnInputNotify() {
        super.turnOnInputNotify();
        audioManager.setMode(AUDIO_MODE_EAR);
        audioManager.setWiredHeadsetOn(true);

        devStatusListener.OnAudioStatusChange(1);
    }
}
