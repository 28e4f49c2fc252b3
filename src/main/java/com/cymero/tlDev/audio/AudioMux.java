/*
 * Process-wide router for incoming speech. Each stream, keyed by source device and a long tag, is
 * opened, fed and closed in the SpeechPipe, and DecPlayer is asked to play it unless
 * do-not-disturb or a phone call is on. AMR data arrives either as bare 12-byte payloads that get
 * a header per frame or as packets passed through, and PCM and notify tones go in beside it. When
 * a stream stops, its last speech is dumped into a HistoryRecord for the AudioDeviceListener.
 * setPlayerStateListener must run before the calls that use decPlayer or sPipe without a null
 * check.
 */
package com.cymero.tlDev.audio;

import com.cymero.tlDev.NotifySound;
import com.cymero.tlDev.TLLogger;
import com.cymero.tlDev.entity.HistoryRecord;

import java.util.List;

/**
 * AudioMux包含以下功能
 * <li> AudioMux把语音流（可能是来自于不同设备）放入SpeechPipe
 * <li> AudioMux请求播放解码语音、停止播放解码语音。
 * <li> AudioMux可以保存最近一段语音，并能够提供给指定的监听器
 */
public class AudioMux {
    public final static String TAG = "media.mux";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AudioMux instance = null;
    private final static int AMR475_PL_SIZE = 12;
    private final static int MAX_DISK_FRAMES = 6000;//50*120=2min
    /**
     * Streams of 25 frames or fewer, 500 ms at 20 ms a frame, are not saved.
     */
    private final static int MIN_VALID_FRAMES = 25;

    private AudioDeviceListener onPlayerStates = null;
    /**
     * One shared buffer of 13 × 6000 = 78000 bytes holds 6000 frames with their 1-byte headers and
     * is reused for every stream that ends.
     */
    private byte[] lastSpeakingBuf = new byte[(AMR475_PL_SIZE + 1) * MAX_DISK_FRAMES];
    private boolean addTone = true;

    public static AudioMux getInstance() {
        if (instance == null) {
            synchronized (AudioMux.class) {
                if (instance == null) {
                    instance = new AudioMux();
                }
            }
        }
        return instance;
    }

    private DecPlayer decPlayer = null;
    private SpeechPipe sPipe = null;

    private AudioMux() {

    }

    /**
     * Each call builds a new pipe and player, so any stream still in the old pipe is dropped.
     */
    public void setPlayerStateListener(AudioDeviceListener l) {
        sPipe = new SpeechPipe();
        onPlayerStates = l;
        decPlayer = new DecPlayer(onPlayerStates, sPipe);
    }

    public void enableAddTone(boolean enable) {
        addTone = enable;
    }

    /**
     * Afterwards, startSpeechTrans and the other pipe calls that check sPipe do nothing until the
     * listener is set again.
     */
    public void release() {
        sPipe = null;
        if (decPlayer != null) {
            decPlayer.release();
        }
    }

    private boolean isUndistube = false;
    private boolean phoneCallOn = false;

    public void setUnDistube(boolean on) {
        TLLogger.Log().i(TAG, "set undistube state to: " + on);
        // Only a change of state acts: turning on stops the speech now playing, while turning off
        // only clears the flag and resumes nothing.
        if (isUndistube && !on) {
            isUndistube = false;
        } else if (!isUndistube && on) {
            isUndistube = true;
            decPlayer.stopPlaySpeech();
        }
    }

    public void setPhoneCallOn(boolean on) {
        TLLogger.Log().i(TAG, "set phone call on: " + on);
        // Same rule as setUnDistube, for a phone call.
        if (phoneCallOn && !on) {
            phoneCallOn = false;
        } else if (!phoneCallOn && on) {
            phoneCallOn = true;
            decPlayer.stopPlaySpeech();
        }
    }

    public void startPlaySpeech() {
        decPlayer.startPlaySpeech();
    }

    public void setPlayerMuteOn(boolean on) {
        decPlayer.setPlayerMuteOn(on);
    }

    public void setSmoothBufferFrames(int smoothFrames) {
        sPipe.setSmoothBufferFrames(smoothFrames);
    }

    public void startSpeechTrans(int fromDev, int speaker, long forTag) {
        TLLogger.Log().i(TAG, "new pipe record for: " + forTag + " pipe=" + sPipe);
        if (sPipe != null) {
            sPipe.newSpeechFor(fromDev, forTag, speaker);
            // The stream is always registered so its speech can still be saved when it ends, but
            // playback is requested only with both flags off.
            if ((!isUndistube) && (!phoneCallOn)) {
                decPlayer.requestPlaySpeech(forTag);
            }

            if(addTone) {
                addTone2Pipe(fromDev, forTag, NotifySound.MEDIA_OTHER_ON);
            }
        }
    }

    public void stopSpeechTrans(int fromDev, int speaker, long forTag) {
        if (sPipe == null) {
            return;
        }

        if(addTone) {
            // The closing tone is added before stopSpeechFor, while the stream is still open in
            // the pipe.
            addTone2Pipe(fromDev, forTag, NotifySound.MEDIA_OTHER_OFF);
        }

        sPipe.stopSpeechFor(fromDev, forTag, speaker);
        doSave4PlayLastSpeaking(fromDev, speaker, forTag);

        // With do-not-disturb or a call on, the stream is not played, so it is removed from the
        // pipe after its speech is saved.
        if (isUndistube || phoneCallOn) {
            sPipe.rmSpeechFor(fromDev, forTag);
        }
    }

    /**
     * Unlike startSpeechTrans, no tone is added, and playback is requested whatever the
     * do-not-disturb and call flags are.
     */
    public void startWaveTrans(int fromDev, int speaker, long forTag) {
        if (sPipe != null) {
            sPipe.newSpeechFor(fromDev, forTag, speaker);
            decPlayer.requestPlaySpeech(forTag);
        }
    }

    public void stopWaveTrans(int fromDev, int speaker, long forTag) {
        if (sPipe != null) {
            sPipe.stopSpeechFor(fromDev, forTag, speaker);
        }
    }

    public void putPcmToSpeechPipe(int fromDev, long forTag, byte[] pcm) {
        if (sPipe != null) {
            sPipe.addPcmFor(fromDev, forTag, pcm);
        }
    }

    /**
     * 放 frames 个帧（每帧 AMR475_PL_SIZE 字节）到speech pipe，每帧前加一个字节的帧头
     *
     * @param fromDev
     * @param forTag
     * @param buf
     * @param ofs
     * @param frames  帧数
     */
    public void put114ToSpeechPipe(int fromDev, long forTag, byte[] buf,
                                   int ofs, int frames) {
        if (sPipe == null) {
            return;
        }

        // Each 12-byte payload gets the 1-byte 4.75 kbit header 0x04. For example, 3 frames make
        // 39 bytes.
        // buf must hold frames * 12 bytes from ofs.
        int amr114Len = AMR475_PL_SIZE + 1;
        int totalLen = frames * amr114Len;
        byte[] amrBuf = new byte[totalLen];
        for (int i = 0; i < frames; i++) {
            int frameOfs = i * amr114Len;
            amrBuf[frameOfs] = 0x04;
            // For frame i = 2 the payload is read from ofs + 24 and written to bytes 27 to 38,
            // after the header at 26.
            System.arraycopy(buf, ofs + i * AMR475_PL_SIZE, amrBuf, frameOfs + 1,
                    AMR475_PL_SIZE);
        }

        sPipe.addSpeechFor(fromDev, forTag, amrBuf, 0, totalLen);
    }

    public void put116ToSpeechPipe(int fromDev, long forTag, byte[] buf,
                                   int ofs, int length) {
        if (sPipe == null) {
            return;
        }

        // Only the byte count that SpeechPipe.getBytesInPacket reports for this data is added, not
        // length itself.
        int bytesInPacket = SpeechPipe.getBytesInPacket(buf, ofs, length);
        sPipe.addSpeechFor(fromDev, forTag, buf, ofs, bytesInPacket);
    }

    private boolean doSave4PlayLastSpeaking(int toDev, int speaker, long forTag) {
        int spLen = sPipe.dumpLastSpeakingFor(toDev, forTag, lastSpeakingBuf,
                MAX_DISK_FRAMES);
        TLLogger.Log().i(TAG,
                "end pipe record for:" + forTag + " of " + speaker + " (" + spLen
                        + "), lastTag:" + forTag);

        // spLen is used as a frame count: 25 frames give no record, while 100 frames give a record
        // of 2000 ms.
        if (spLen <= MIN_VALID_FRAMES) {
            spLen = 0;
        }

        // handle audio clips
        if (spLen > 0) {
            int bytesInPacket = SpeechPipe.getBytesInPacket(lastSpeakingBuf, 0, spLen);
            // The first flag is true only when neither do-not-disturb nor a phone call was on.
            // The length is 20 ms per frame.
            HistoryRecord record = new HistoryRecord(!isUndistube&&!phoneCallOn, speaker, toDev, forTag,
                    spLen * 20L, bytesInPacket);
            record.setMedia(lastSpeakingBuf, bytesInPacket);

            if (onPlayerStates != null) {
                onPlayerStates.onSpeechCatched(toDev, speaker, record);
            }
        }

        // The result is true exactly when a record was made.
        return spLen > MIN_VALID_FRAMES;
    }

    private void addTone2Pipe(int toDev, long forTag, int toneType) {
        // Each PCM chunk of the tone goes into the stream in list order.
        List<byte[]> pcms = NotifySound.getWaveById(toneType);
        for (int i = 0; i < pcms.size(); i++) {
            sPipe.addPcmFor(toDev, forTag, pcms.get(i));
        }
    }
}
