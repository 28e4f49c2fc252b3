/*
 * Plays and records raw 16-bit PCM for real-time voice through one shared AudioTrack and one
 * shared AudioRecord, all held in static fields. The player is opened at a sample rate, fed chunks
 * through writePlayer, and muted or unmuted by stopPlayer and resumePlayer through the sNeedSilent
 * flag; setVolume re-applies that flag on every write and on audio-focus gain. The recorder is
 * opened, read in chunks and closed under the class lock, with a NoiseSuppressor attached to each
 * new recording session. Closing the recorder also drops the audio-focus listener and abandons
 * focus.
 */
package com.cymero.sdk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;

import com.cymero.sdk.entity.TLLogger;
import com.cymero.tlDev.audio.AmrDecoder;
import com.evnelix.api.EvneLixManager;
import com.evnelix.utils.AudioFocusManager;

public class RtAudio {
    public static final String TAG = "rt.audio";

    /**
     * Controller whose onAccountListener is told of mute changes by stopPlayer and resumePlayer;
     * it may be null, and every use checks for that.
     */
    private static Controller mCtrl;
    /**
     * Rate of the most recently opened player and recorder; they start at 8000.
     */
    private static int plySampleRate = 8000;
    private static int recSampleRate = 8000;
    private static AudioTrack rtAudioTrack;
    private static AudioRecord rtAudioRecord;
    private static NoiseSuppressor suppressor;

    /**
     * Mute flag set by stopPlayer and cleared by resumePlayer. It outlives any one track, so a
     * track created later by openPlayer is muted by setVolume if the flag is still set.
     */
    private static boolean sNeedSilent;

    private RtAudio() {}

    /**
     * Drops references to any existing track and recorder without stopping or releasing them.
     */
    public static void setupContext(Controller ctrl) {
        mCtrl = ctrl;
        rtAudioRecord = null;
        rtAudioTrack = null;
    }

    /**
     * Registered by openPlayer. Loss of focus mutes the track but leaves it playing; regaining
     * focus goes through setVolume, so a track muted by stopPlayer stays muted.
     */
    static AudioFocusManager.AudioFocusCallback audioFocusTalkCallback = new AudioFocusManager.AudioFocusCallback() {
        @Override
        public void onAudioFocusGained() {
            TLLogger.Log().i(TAG, "audio focus gained");
            setVolume();
        }

        @Override
        public void onAudioFocusLost() {
            TLLogger.Log().i(TAG, "audio focus lost");
            if (rtAudioTrack != null) {
                TLLogger.Log().i(TAG, "set audio track volume 0f");
                rtAudioTrack.setStereoVolume(0.0f, 0.0f);
            }
        }
    };

    /**
     * Focus is requested only when the manager says it is needed. The listener is added whether or
     * not the request is granted. Any previous track is stopped and released before the new one
     * replaces it.
     */
    static void openPlayer(int sampleRate) {
        if (EvneLixManager.getInstance().isNeedAudioFocus()) {
            if (EvneLixManager.getInstance().getAudioFocusManager().requestAudioFocus() != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                TLLogger.Log().i(TAG, "audio foucs not granted");
                if (rtAudioTrack != null) {
                    rtAudioTrack.setStereoVolume(0.0f, 0.0f);
                }
            }
            EvneLixManager.getInstance().getAudioFocusManager().addAudioFocusChangeListener(audioFocusTalkCallback);
        }
        if (rtAudioTrack != null) {
            rtAudioTrack.stop();
            rtAudioTrack.release();
        }
        rtAudioTrack = newAudioTrack(sampleRate);
        // newAudioTrack already set the current volume ratio; this call forces it to 0 when
        // sNeedSilent is set.
        setVolume();
        plySampleRate = sampleRate;

        TLLogger.Log().i(TAG, "start player @" + sampleRate + " sNeedSilent " + sNeedSilent);
    }

    /**
     * Volume is either 0 when muted or the focus manager's volumeRatio, applied to both channels.
     */
    private static void setVolume() {
        if (rtAudioTrack == null) {
            return;
        }

        if (sNeedSilent) {
            TLLogger.Log().i(TAG, "check slient state:" + sNeedSilent + ", set audio track volume 0f");
            rtAudioTrack.setStereoVolume(0.0f, 0.0f);
        } else {
            float v = get_cur_volume();
            TLLogger.Log().e(TAG, "set audio track volume " + v);
            rtAudioTrack.setStereoVolume(v, v);
        }
    }

    private static float get_cur_volume() {
        float res = EvneLixManager.getInstance().getAudioFocusManager().volumeRatio();
        TLLogger.Log().e(TAG, "get cur volume, " + res);
        return res;
    }

    /**
     * The field is cleared before stop and release, so a null check elsewhere sees no track while
     * this one is being torn down.
     */
    static void closePlayer() {
        if (rtAudioTrack != null) {
            AudioTrack t = rtAudioTrack;
            rtAudioTrack = null;

            t.stop();
            t.release();
        }
    }

    /**
     * The flag is set first so that it takes effect even with no track open. With a track, pause
     * plus flush drops any queued audio, and both volume setters are zeroed. The listener is told
     * onUnDisturbed(true) in either case.
     */
    static void stopPlayer() {
        sNeedSilent = true;
        if (rtAudioTrack == null) {
            TLLogger.Log().i(TAG, "stopPlayer rtAudioTrack == null sNeedSilent true");
            if (mCtrl != null && mCtrl.onAccountListener != null) {
                mCtrl.onAccountListener.onUnDisturbed(true);
            }
        } else {
            TLLogger.Log().i(TAG, "stopPlayer");
            rtAudioTrack.pause();
            rtAudioTrack.flush();
            rtAudioTrack.setStereoVolume(0.0f, 0.0f);
            rtAudioTrack.setVolume(0.0f);

            if (mCtrl != null && mCtrl.onAccountListener != null) {
                mCtrl.onAccountListener.onUnDisturbed(true);
            }
        }
    }

    static boolean isNeedSilent() {
        return sNeedSilent;
    }

    /**
     * Mirror of stopPlayer: clears the flag, flushes and restarts an open track at the current
     * volume ratio, then reports onUnDisturbed(false).
     */
    static void resumePlayer() {
        sNeedSilent = false;
        if (rtAudioTrack == null) {
            TLLogger.Log().i(TAG, "resumePlayer rtAudioTrack == null sNeedSilent false");
            if (mCtrl != null && mCtrl.onAccountListener != null) {
                mCtrl.onAccountListener.onUnDisturbed(false);
            }
        } else {
            TLLogger.Log().i(TAG, "resumePlayer");
            rtAudioTrack.flush();
            rtAudioTrack.play();
            rtAudioTrack.setStereoVolume(get_cur_volume(), get_cur_volume());
            rtAudioTrack.setVolume(get_cur_volume());

            if (mCtrl != null && mCtrl.onAccountListener != null) {
                mCtrl.onAccountListener.onUnDisturbed(false);
            }
        }
    }

    /**
     * datalen is clamped to the array length; for example, 4000 with a 3200-byte array writes 3200
     * bytes.
     */
    static void writePlayer(byte[] data, int datalen) {
        TLLogger.Log().i(TAG, "writePlayer");
        if (rtAudioTrack != null) {
            if (datalen > data.length)
                datalen = data.length;

            try {
                rtAudioTrack.write(data, 0, datalen);
            } catch (Throwable e) {
                TLLogger.Log().e(TAG, "writePlayer error :" + e.getMessage());
            }
            // Volume is re-applied on every chunk, keeping the track in line with sNeedSilent and
            // any change in volumeRatio.
            if(rtAudioTrack != null) {
                setVolume();
            }
            // A new track starts on its first write. A track paused by stopPlayer is restarted
            // here too, but at volume 0.
            if (rtAudioTrack != null && rtAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                rtAudioTrack.play();
        }
    }

    /**
     * The buffer is twice the platform minimum for the rate, the decoder's output channel layout
     * and 16-bit PCM, in streaming mode on the music stream.
     */
    private static AudioTrack newAudioTrack(int sampleRate) {
        int minSize = AudioTrack.getMinBufferSize(sampleRate, AmrDecoder.sample_outChannel(), AudioFormat.ENCODING_PCM_16BIT);
        TLLogger.Log().i(TAG, "minSize:" + minSize);
        final AudioTrack newTrack =
                new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AmrDecoder.sample_outChannel(),
                        AudioFormat.ENCODING_PCM_16BIT, minSize*2, AudioTrack.MODE_STREAM);

        newTrack.setStereoVolume(get_cur_volume(), get_cur_volume());
        newTrack.setVolume(get_cur_volume());

        return newTrack;
    }

    /**
     * An existing recorder that is initialized is reused as it is. One in any other state is
     * released along with the suppressor and rebuilt. Recording starts, and recSampleRate is
     * updated, only if the recorder ends up initialized.
     */
    static synchronized void openRecorder(int sampleRate) {
        if (rtAudioRecord == null) {
            rtAudioRecord = newAudioRecorder(sampleRate);
        } else if (rtAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            rtAudioRecord.release();
            if (suppressor != null) {
                suppressor.release();
            }
            rtAudioRecord = newAudioRecorder(sampleRate);
        }

        if (rtAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            rtAudioRecord.startRecording();
            recSampleRate = sampleRate;
        }

        TLLogger.Log().i(TAG, "audio recorder @" + sampleRate);
    }

    /**
     * Suppressor first, then the recorder: stop is called only on an initialized recorder, but
     * release is always called. Focus is given up only when a recorder existed. All errors are
     * printed and swallowed.
     */
    static synchronized void closeRecorder() {
        TLLogger.Log().i(TAG,"closeRecorder start");
        try {
            if (suppressor != null) {
                suppressor.release();
                suppressor = null;
            }
            if (rtAudioRecord != null) {
                TLLogger.Log().i(TAG,"closeRecorder and get state ==>"  + rtAudioRecord.getState());
                TLLogger.Log().i(TAG,"closeRecorder and get record state ==>"  + rtAudioRecord.getRecordingState());
                if (rtAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    rtAudioRecord.stop();
                }
                rtAudioRecord.release();
                rtAudioRecord = null;
                EvneLixManager.getInstance().getAudioFocusManager().removeAudioFocusChangeListener(audioFocusTalkCallback);
                EvneLixManager.getInstance().getAudioFocusManager().abandonAudioFocus();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        TLLogger.Log().i(TAG,"closeRecorder end");
    }

    private static byte[] rdata =  new byte[640];
    private static byte[] ndata =  new byte[640];
    /**
     * Requires an open recorder. Samples land in the shared rdata buffer and the first datalen
     * bytes are copied into the caller's array. The class lock keeps this read from overlapping
     * open or close.
     */
    static synchronized void readRecorder(byte[] data, int datalen) {
        TLLogger.Log().i(TAG, "1readRecorder dataLen :" + datalen);
        rtAudioRecord.read(rdata, 0, datalen);
        System.arraycopy(rdata, 0, data, 0, datalen);

    }

    private static byte[] recordData = new byte[640];
    /**
     * The microphone recorder's buffer is twice the minimum for the rate, the input channel layout
     * and 16-bit PCM.
     */
    private static AudioRecord newAudioRecorder(int sampleRate) {
        int recMinSize = AudioRecord.getMinBufferSize(sampleRate,
                AmrDecoder.sample_inChannel(), AudioFormat.ENCODING_PCM_16BIT);
        TLLogger.Log().i(TAG, "1create AudioRecord getMinBufferSize:"+ recMinSize);
        final AudioRecord newRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,  sampleRate,
                AmrDecoder.sample_inChannel(),
                AudioFormat.ENCODING_PCM_16BIT, recMinSize*2);
        // NoiseSuppressor.create returns null where the effect is unavailable; the suppressor is
        // then skipped. It is stored in the static field so that later open and close calls can
        // release it.
        suppressor = NoiseSuppressor.create(newRecord.getAudioSessionId());
        if (suppressor != null) {
            if (!suppressor.getEnabled()) {
                suppressor.setEnabled(true);
            }
        }
        return newRecord;
    }

}
