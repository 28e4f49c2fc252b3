/*
 * Drives phone-body audio output through the system AudioManager. Turning output or input
 * notification on sets the audio mode and the speakerphone, and each change is reported to the
 * StatusListener as 1 for on or 0 for off. close turns input off through the base class, and turns
 * output off only when the base flag isOutputOn says it is on. The name reported switches to a
 * speaker name when a2dpMode is 1.
 */
package com.cymero.tlDev;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

public class PhoneBodyAudio extends AudioBase {
	private static int AUDIO_MODE_PHONE ;
	public static final String TAG = "Phonebody.Audio";

    private AudioManager audioManager = null;
    private Handler sHandler = null;
    private StatusListener devStatusListener;

    private int a2dpMode = 0;

    public PhoneBodyAudio(Context context, StatusListener listener) {
        super(context);

        devStatusListener = listener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // A Handler built with no Looper binds to the thread running this constructor, so the
        // delayed status report in turnOnOutput runs on that thread.
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void close() {
        super.turnOffInput();
        if(isOutputOn){
            turnOffOutput();
            // Clearing the flag after turnOffOutput keeps a second close from repeating the
            // speakerphone change and the 0 report.
            isOutputOn = false;
        }
    }

    @Override
    public void turnOnOutput() {
        super.turnOnOutput();
        audioManager.setMode(AUDIO_MODE_PHONE);

        if (a2dpMode == 1 && audioManager.isBluetoothA2dpOn()) {
            audioManager.setSpeakerphoneOn(true);
            // report the output state a bit later when routed over A2DP
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    devStatusListener.OnAudioStatusChange(1);
                }
            }, 700);
        } else {
            audioManager.setSpeakerphoneOn(true);
            devStatusListener.OnAudioStatusChange(1);
        }
    }

    @Override
    public void turnOffOutput() {
        super.turnOffOutput();
        audioManager.setSpeakerphoneOn(false);
        devStatusListener.OnAudioStatusChange(0);
    }

    @Override
    public void turnOnInputNotify() {
        super.turnOnInputNotify();

        audioManager.setMode(AUDIO_MODE_PHONE);
        audioManager.setSpeakerphoneOn(true);
        devStatusListener.OnAudioStatusChange(1);
    }

    @Override
    public int setMode(long mode) {
        // Ignores the requested mode and always reports 1.
        return 1;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getName() {
        String name = "PhoneBody";

        if (a2dpMode == 1) {
            name = "BluetoothSpeaker";
        }

        return name;
    }
}
