/*
 * Plays short alert tones for push-to-talk events. A tone id becomes a list of PCM chunks, read
 * from a WAV asset when one exists for that id or otherwise synthesized with ToneGen in 20 ms
 * frames, and the static tone volume setting decides whether it plays at all. playSound joins the
 * chunks into one buffer and plays it on a new thread through a single shared static-mode
 * AudioTrack. A lock serializes that thread with the handler-thread callback that stops and
 * releases the track once its end marker is reached.
 */
package com.cymero.tlDev;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Handler;

import com.cymero.sdk.entity.TLLogger;
import com.cymero.tlDev.audio.AmrDecoder;
import com.cymero.tlDev.audio.AudioMux;
import com.cymero.tlDev.audio.ToneGen;
import com.evnelix.api.EvneLixManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NotifySound {
    public static final String TAG = "NotifySound";
    public static final int MEDIA_ON = 0x1;
    public static final int MEDIA_OFF = 0x2;
    public static final int MEDIA_OTHER_ON = 0x3;
    public static final int MEDIA_OTHER_OFF = 0x4;
    public static final int MEDIA_KNOCK = 0x5;
    public static final int MEDIA_ERROR = 0x6;
    public static final int SILENCE = 0x7;
    public static final int NOISE = 0x8;
    public static final int NOTE = 0x9;
    public static final int DIALOG_MIC_ON = 0xa;
    public static final int DIALOG_SPK_ON = 0xb;
    public static final int DIALOG_IN = 0xc;
    public static final int DIALOG_CHANGE = 0xd;
    public static final int DIALOG_OUT = 0xe;
    public static final int SMS_IN = 0xf;
    public static final int VIBRATOR = 0x10;
    public static final int DTMF_5 = 0x11;
    public static final int DTMF_6 = 0x12;
    private final int toneid = 1;
    private final int tonetype = 2;
    /**
     * Read by alertTone: 2 lets every tone play, 1 lets only MEDIA_ON play, and any other value
     * plays none. It is volatile so a value set on one thread is seen by the playback path on
     * another.
     */
    private static volatile int defaultToneVol = 2;
    private long toneSpeechTag = 200000L;

    private static final int SAMPLERATE = 8000;
    /**
     * Bytes per synthesized frame, and the largest chunk size used when assets are read and when
     * buffers are joined.
     */
    private static final int PCM_SZ = 320;
    /**
     * Serializes use of toneTrack between the per-tone playback threads and stopTrack.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * The shared track: playTrack creates it when it is null and reuses it otherwise, and
     * stopTrack releases and clears it after each tone reaches its marker.
     */
    private AudioTrack toneTrack = null;
    /**
     * Handler onto which the end-of-tone callback posts stopTrack.
     */
    private Handler mHandler = null;
    private AudioMux audioMux = null;
    private int wno = 0;

    public NotifySound(Handler h, AudioMux audio) {
        this.mHandler = h;
        this.audioMux = audio;
    }

    /**
     * Stored statically, so the setting applies to every NotifySound instance at once.
     */
    static void setToneVolume(int volume) {
        defaultToneVol = volume;
    }

    static int getToneVolume() {
        return defaultToneVol;
    }

    /**
     * Appends the generated frames to toneList and returns that same list, so calls can be chained
     * to build one sound.
     */
    private static List<byte[]> getToneWave(List<byte[]> toneList, int toneType, int keyOrHz, int durationMs) {
        // Only whole 20 ms frames are made: durationMs 90 gives 4 frames (80 ms), and the remainder is
        // dropped.
        int totalCalls = durationMs / 20;
        double phase = 0.0D;
        int dtmfPhase = 0;

        for (int i = 0; i < totalCalls; i++) {
            byte[] data = new byte[PCM_SZ];

            // keyOrHz below 16 uses DTMF generation, higher values getTonePCM. Each call's returned
            // phase feeds the next, so consecutive frames continue one waveform.
            if (keyOrHz < 16) {
                dtmfPhase = ToneGen.getToneDTMF(toneType, data, data.length, keyOrHz, dtmfPhase);
            } else {
                phase = ToneGen.getTonePCM(toneType, data, data.length, keyOrHz, phase);
            }

            toneList.add(data);
        }

        return toneList;
    }

    /**
     * Appends durationMs / 20 frames of silence; for example, 40 ms gives 2 frames of 320 bytes.
     */
    private static List<byte[]> getZeroWave(List<byte[]> toneList, int durationMs) {
        int totalCalls = durationMs / 20;

        for (int i = 0; i < totalCalls; i++) {
            byte[] data = new byte[PCM_SZ];
            ToneGen.getSilence(data, data.length);
            toneList.add(data);
        }

        return toneList;
    }

    /**
     * An asset sound is used whenever it can be read. The synthesized lists below are used only
     * when getPcmByAssets returns null: for ids without a file, when no context is set, or when
     * the asset cannot be read.
     */
    public static List<byte[]> getWaveById(int wid) {
        List<byte[]> pcmList = getPcmByAssets(wid);
        TLLogger.Log().i(TAG, "getWaveById getPcmByAssets result is null?" + (pcmList == null));
        if (pcmList != null) {
            return pcmList;
        }

        List<byte[]> toneList = new ArrayList<>();
        // Example: MEDIA_ON builds 4 tone frames plus 2 silent ones, 6 frames in all. MEDIA_ERROR
        // repeats 3 tone frames and 5 silent frames four times, 32 frames in all.
        switch (wid) {
            case MEDIA_ON:
                getToneWave(toneList, 2, 5, 80);
                return getZeroWave(toneList, 40);
            case MEDIA_OFF:
                return getToneWave(toneList, 2, 4, 100);
            case MEDIA_OTHER_ON:
                return getToneWave(toneList, 2, 6, 100);
            case MEDIA_OTHER_OFF:
                return getToneWave(toneList, 2, 5, 120);
            case MEDIA_ERROR:
                for (int i = 0; i < 4; i++) {
                    getToneWave(toneList, 3, 760, 60);
                    getZeroWave(toneList, 100);
                }
                return toneList;
            default:
                break;
        }

        // Every other id, such as MEDIA_KNOCK or NOTE, falls through to this three-part sound: 10
        // tone frames, 3 silent frames, then 15 tone frames, 28 frames or 560 ms.
        getToneWave(toneList, 3, 1230, 200);
        getZeroWave(toneList, 60);
        return getToneWave(toneList, 3, 650, 300);
    }


    /**
     * Only the five ids below have asset files; every other id returns null and is synthesized
     * instead.
     */
    private static List<byte[]> getPcmByAssets(int wid) {
        TLLogger.Log().i(TAG, "getPcmByAssets wid == " + wid);
        switch (wid) {
            case MEDIA_ON:
                return readWavFileAsByteList("start_talk.wav");
            case MEDIA_OFF:
                return readWavFileAsByteList("stop_talk.wav");
            case MEDIA_OTHER_ON:
                return readWavFileAsByteList("start_listen.wav");
            case MEDIA_OTHER_OFF:
                return readWavFileAsByteList("stop_listen.wav");
            case MEDIA_ERROR:
                return readWavFileAsByteList("busy_tone._48k.wav");
            default:
                return null;
        }
    }

    /**
     * 把assets/tone下的wav文件拆分成每块320字节的byte[]的集合
     */
    private static List<byte[]> readWavFileAsByteList(String sourceName) {
        TLLogger.Log().i(TAG, "readWavFileAsByteList sourceName == " + sourceName);
        // Without an application context from EvneLixManager no asset can be opened, so null is
        // returned and the caller synthesizes the tone.
        if (EvneLixManager.getInstance().getContext() == null) {
            return null;
        }
        AssetManager assets = EvneLixManager.getInstance().getContext().getAssets();
        List<byte[]> wavList = new ArrayList<>();
        try {
            // The raw file bytes are chunked as they are read, with no format parsing. Each chunk
            // copies exactly what that read returned, so it holds at most 320 bytes and may be
            // shorter.
            InputStream inputStream = assets.open("tone/" + sourceName);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[PCM_SZ];
            int bytesRead;
            while ((bytesRead = bis.read(buffer)) != -1) {
                byte[] chunk = new byte[bytesRead];
                System.arraycopy(buffer, 0, chunk, 0, bytesRead);
                wavList.add(chunk);
            }
            bis.close();
            inputStream.close();
            return wavList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * VIBRATOR only logs and plays nothing. Every other id passes through alertTone before any
     * sound is built, so a muted id causes no asset read.
     */
    void playNotifySound(int id) {
        if (id == VIBRATOR) {
            TLLogger.Log().i(TAG, "trigger vibrator...");
            return;
        }

        TLLogger.Log().i(TAG, "play notify tone " + id);
        if (!alertTone(id)) {
            return;
        }

        List<byte[]> sound = getWaveById(id);
        // toneDur is only logged, counting 20 ms per chunk.
        int toneDur = sound.size() * 20;
        TLLogger.Log().i(TAG, "play notify tone toneDur " + toneDur);
        playSound(sound);
    }

    private boolean alertTone(int id) {
        if (defaultToneVol == 2) {
            return true;
        }

        if (defaultToneVol != 1) {
            return false;
        }

        return id == MEDIA_ON;
    }

    /**
     * Returns at once for a null or empty list. Otherwise the caller never waits for playback,
     * which runs on a new thread for each tone.
     */
    private void playSound(final List<byte[]> sound) {
        if (sound == null || sound.size() == 0) {
            return;
        }
        int len = 0;

        for (byte[] pcm : sound) {
            len += pcm.length;
        }

        final byte[] pcmBuffer = new byte[len];
        int realLen = 0;

        for (int i = 0; i < sound.size(); i++) {
            if (sound.get(i) == null || sound.get(i).length == 0) {
                continue;
            }

            // A chunk longer than PCM_SZ contributes only its first 320 bytes, and null or empty
            // chunks are skipped.
            int tmpLen = Math.min(PCM_SZ, sound.get(i).length);
            System.arraycopy(sound.get(i), 0, pcmBuffer, realLen, tmpLen);
            realLen += tmpLen;
        }

        final int finalRealLen = len;
        TLLogger.Log().i(TAG, "playSound bufferSize == " + len);
        new Thread(() -> {
            try {
                // A tone whose thread cannot get the lock within 2 seconds is dropped and only
                // logged.
                if (lock.tryLock(2000, TimeUnit.MILLISECONDS)) {
                    try {
                        playTrack(pcmBuffer, finalRealLen);
                    } finally {
                        lock.unlock();
                    }
                } else {
                    TLLogger.Log().i(TAG, "playTrack lock timeout");
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * getTonePCM产生的pcm是8k的音频，可以直接播放
     */
    private void playTrack(byte[] toneData, int toneSize) {
        if (toneData == null || toneData.length == 0) {
            TLLogger.Log().i(TAG, "try playTrack empty return");
            return;
        }
        boolean isInitialized = false;
        int bufferSize = toneSize;
        // A new track is sized to at least the platform minimum buffer, because in static mode the
        // written data must fit in that buffer.
        if (toneTrack == null) {
            int estimateSize = AudioTrack.getMinBufferSize(SAMPLERATE, AmrDecoder.sample_outChannel(),
                    AudioFormat.ENCODING_PCM_16BIT);
            TLLogger.Log().i(TAG, "bufferSize : " + bufferSize + "; minBufferSize : " + estimateSize);

            bufferSize = Math.max(bufferSize, estimateSize);

            toneTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLERATE, AmrDecoder.sample_outChannel(),
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STATIC);

            TLLogger.Log().i(TAG, "toneTrack init , play state= " + toneTrack.getState());
            if (toneTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                TLLogger.Log().i(TAG, "AudioTrack initialization failed!" + toneTrack.getState());
                // Nothing plays if the platform rejects the track configuration; the failed track
                // is released so the next tone builds a new one.
                toneTrack.release();
                toneTrack = null;
                return;
            }
            isInitialized = true;
        } else {
            /*
            Returns:
            PLAYSTATE_STOPPED, PLAYSTATE_PAUSED, or PLAYSTATE_PLAYING.
             */
            int pState = toneTrack.getPlayState();
            TLLogger.Log().i(TAG, "audio track already existed, play state= " + pState + ";" + toneTrack.getState());
            // A reused track is stopped if it is playing or paused, before new data is written
            // over it.
            if (AudioTrack.PLAYSTATE_PLAYING == pState || AudioTrack.PLAYSTATE_PAUSED == pState) {
                toneTrack.stop();
            }
        }

        // A negative result is a platform error code; the tone is then abandoned without playing,
        // and the track stays in place.
        int bytesWritten = toneTrack.write(toneData, 0, toneData.length);
        if (bytesWritten < 0) {
            TLLogger.Log().i(TAG, "Failed to write audio data: " + bytesWritten);
            return;
        } else {
            TLLogger.Log().i(TAG, " write audio data: " + toneData.length);
        }


        // The periodic callbacks every 640 frames only log.
        toneTrack.setPositionNotificationPeriod(640);
        // The marker is the last 16-bit sample of the buffer: the byte count halved, minus one.
        // For example, a 2240-byte tone puts it at 1119. On a new track bufferSize may instead be
        // the larger platform minimum. Reaching the marker posts stopTrack to the handler.
        toneTrack.setNotificationMarkerPosition(bufferSize / 2 - 1);//16bit
        toneTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
                TLLogger.Log().i(TAG, "onMarkerReached");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TLLogger.Log().i(TAG, "onMarkerReached=====");
                        stopTrack();
                    }
                });

            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
                TLLogger.Log().i(TAG, "onMarkerReached");
            }
        });

        // Only a reused track needs reloadStaticData to rewind to the start of the newly written
        // data; a fresh track already plays from the start.
        if (!isInitialized) {
            toneTrack.reloadStaticData();
        }

        // The playback rate is set to the 8000 Hz sample rate before play starts.
        toneTrack.setPlaybackRate(SAMPLERATE);
        toneTrack.play();
    }

    /**
     * Because the track is released and set to null here, the next playTrack builds a fresh one.
     */
    private void stopTrack() {
        // Guarded by the same lock as playTrack, and it runs on the handler thread.
        lock.lock();
        try {
            TLLogger.Log().i(TAG, "stop play notify sound");
            if (toneTrack != null) {
                toneTrack.stop();
                toneTrack.release();
                toneTrack = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Writes the chunks back to back as raw PCM into numbered files, wave0.pcm, wave1.pcm and so
     * on, under the external storage directory. wno is per instance, so numbering restarts with
     * each NotifySound.
     */
    private void saveWave(List<byte[]> toneData) {
        String sdPath = Environment.getExternalStorageDirectory() + "/evnelix/";
        try {
            File file = new File(sdPath, "wave" + wno + ".pcm");
            wno++;
            FileOutputStream fos = new FileOutputStream(file);
            for (byte[] buf : toneData) {
                fos.write(buf);
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
