/*
 * Plays a saved run of encoded speech frames through a streaming AudioTrack and reports start and
 * stop to a BufferPlayerListener. playLastSpeaking copies the packet into lastSpeakingBuf, builds
 * a fresh track, pre-fills it with decoded frames (padding with silent PCM frames when the saved
 * ones run out) and starts it. From then on the track's periodic position callback writes
 * FRAME_WRITE_ONCE frames each time, and the marker callback releases the track and reports the
 * stop. The track reference and the read cursors are shared with those callbacks, so track
 * teardown happens under the instance lock.
 */
package com.cymero.tlDev.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.cymero.sdk.TulApi;
import com.cymero.tlDev.TLLogger;
import com.evnelix.api.EvneLixManager;

public class LastSpeechPlayer {
    public static final String TAG = "lastspeaking";
    public static final int AMR475_PL_SIZE = AmrDecoder.AMR_PL_SIZE();
    public static final int PCM_FRAME_BYTES = AmrDecoder.tmpLen();
    /**
     * Notification period in samples: four frames of tmpMinLen each, the same per-frame sample
     * count the marker and plWriteSamples arithmetic uses, so each periodic callback matches one
     * FRAME_WRITE_ONCE batch.
     */
    private static final int PERIODIC_SAMPLES = AmrDecoder.tmpMinLen() * 4;
    /**
     * May be null; every listener call below checks it first.
     */
    private BufferPlayerListener onPlayerStates;

    public LastSpeechPlayer(BufferPlayerListener onPlayerStates) {
        this.onPlayerStates = onPlayerStates;

        codec = new AmrDecoder();
        codec.dec_init();
        tlevrc = new AudioEcdc();
    }

    /**
     * Stops and releases the track without calling onPlaylastStopped, unlike stopPlayLast.
     */
    public void release() {
        stop();
    }

    /**
     * Returns false with no listener call when no track can be built or its notification period
     * cannot be set; on success the started callback gets the frame count of the whole input
     * doubled.
     */
    public boolean playLastSpeaking(int playIdx, byte[] buf) {
        TLLogger.Log().i(TAG,"audio track play back @" + playIdx +
                " len: " + buf.length);
        // Stored before starting so both stop paths report the same index.
        this.playIdx = playIdx;

        if (startWithNotify(buf)) {
            if (onPlayerStates != null) onPlayerStates.onPlaylastStarted(playIdx,
                    SpeechPipe.getFramesInPacket(buf, 0, buf.length) * 2);
            return true;
        }

        return false;
    }

    /**
     * Reports the stop with the index saved by the last playLastSpeaking and returns that index.
     */
    public int stopPlayLast() {
        stop();
        if (onPlayerStates != null) onPlayerStates.onPlaylastStopped(playIdx);
        return playIdx;
    }

    private boolean startWithNotify(byte[] buf) {
        //copy buffer from pipe
        int copyLen = Math.min(buf.length, lastSpeakingBuf.length);
        System.arraycopy(buf, 0, lastSpeakingBuf, 0, copyLen);
        lsbwFp = SpeechPipe.getFramesInPacket(lastSpeakingBuf, 0, copyLen);
        // Frame cursor and byte cursor restart at the beginning of the saved frames.
        lsbrFp = 0;
        lsbrBp = 0;
        TLLogger.Log().d(TAG, "startWithNotify " + lsbwFp + " frames;buf.length" + buf.length);

        // Scans back for the last nonzero byte to skip trailing zero padding; an all-zero buffer
        // keeps the full length. The result feeds only the log estimate.
        long realLength = buf.length;
        if (buf.length > 0) {
            for (int i = buf.length - 1; i >= 0; i--) {
                if (buf[i] != 0) {
                    realLength = i;
                    break;
                }
            }
        }
        TLLogger.Log().d(TAG,"startWithNotify realLength "+realLength);
        long timespan = realLength*1000/640;
        TLLogger.Log().d(TAG,"startWithNotify 大概时长 "+timespan);

        // A previous track is torn down under the lock so a pending callback sees either a live
        // track or null.
        synchronized (this) {
            if (plAudioTrack != null) {
                plAudioTrack.stop();
                plAudioTrack.release();
                plAudioTrack = null;
            }
        }
        plAudioTrack = newAudioTrack();
        if (plAudioTrack == null) {
            return false;
        }

        // A nonzero result means the period was refused; without it no refill would happen, so the
        // track is dropped and the start fails.
        if (plAudioTrack.setPositionNotificationPeriod(PERIODIC_SAMPLES) != 0) {
            TLLogger.Log().e(TAG,"set callback error play last speaker");
            plAudioTrack.stop();
            plAudioTrack.release();
            plAudioTrack = null;
            return false;
        }

        // The end marker is the sample count of the saved frames.
        int mark = lsbwFp * AmrDecoder.tmpMinLen();
        plAudioTrack.setNotificationMarkerPosition(mark);
        plAudioTrack.setPlaybackPositionUpdateListener(new OnPlayLastListener());
        // plWriteSamples is zero here, so toPlay equals the full pre-fill count from
        // firstFillFrames.
        plWriteSamples = 0;
        int mustFill = firstFillFrames();
        int toPlay = mustFill - (plWriteSamples / AmrDecoder.tmpMinLen());
        if (toPlay > 0) {
            int req = lsbwFp - lsbrFp;
            if (req > toPlay) req = toPlay;
            // The first batch starts at frame 0 and byte offset 0; playEncFrames advances lsbrBp
            // by the bytes it read.
            int played = playEncFrames(lastSpeakingBuf, 0, 0, req, plAudioTrack);
            plWriteSamples += played * AmrDecoder.tmpMinLen();
            lsbrFp = played;
            // Silence fills the shortfall, and lsbrFp counts it too, so lsbrFp reaching lsbwFp
            // sends later callbacks to the silence branch.
            if (played < toPlay) {
                int zeros = playZeroFrames(toPlay - played, plAudioTrack);
                plWriteSamples += zeros * AmrDecoder.tmpMinLen();
                lsbrFp += zeros;
            }
            TLLogger.Log().i(TAG,"first req " + req + " frames and played " + played + " and reach " + lsbrFp);
        }
        // Playback starts only after the pre-fill, so the track begins with a full buffer.
        plAudioTrack.play();

        return true;
    }

    /**
     * The field is cleared before stopping so callbacks that take the lock after this see null and
     * do nothing.
     */
    private void stop() {
        synchronized (this) {
            if (plAudioTrack != null) {
                AudioTrack tmp = plAudioTrack;
                plAudioTrack = null;
                tmp.stop();
                tmp.release();
            }
            lsbrFp = 0;
        }
    }

    private AudioTrack plAudioTrack = null;
    /**
     * Samples written to the current track, silence included; onPeriodicNotification can use it as
     * a fallback end marker.
     */
    private int plWriteSamples = 0;

    private AudioEcdc tlevrc;
    /**
     * Writes up to zeroes silent frames of PCM_FRAME_BYTES each and returns how many went in
     * before the first negative write result.
     */
    private int playZeroFrames(int zeroes, AudioTrack atrk) {
        int wrote = 0;
        byte pcm[] = new byte[PCM_FRAME_BYTES];

        for (int i = 0; i < PCM_FRAME_BYTES; i++) {
            pcm[i] = 0;
        }
        for (; wrote < zeroes; wrote++) {
            int w = atrk.write(pcm, 0, PCM_FRAME_BYTES);
            if (w < 0) {
                TLLogger.Log().e(TAG,"write zero to Track error ");
                return wrote;
            }
        }

        return wrote;
    }

    /**
     * Sets trackBufBytes, which the track constructor and firstFillFrames read, then applies the
     * focus manager's volume ratio to both channels.
     */
    private AudioTrack newAudioTrack() {
        trackBufBytes = calculateMiniBufSize();

        AudioTrack atrk = newATwithBufSz(trackBufBytes);
        if (null != atrk) {
            float volume = EvneLixManager.getInstance().getAudioFocusManager().volumeRatio();
            atrk.setStereoVolume(volume, volume);
        }
        return atrk;
    }

    /**
     * Twice the platform minimum, but never under 4096 bytes: a minimum of 1600 gives 4096, a
     * minimum of 3000 gives 6000.
     */
    private int calculateMiniBufSize() {
        int minSize = AudioTrack.getMinBufferSize(AmrDecoder.sample_rate(),
                AmrDecoder.sample_outChannel(),
                AudioFormat.ENCODING_PCM_16BIT);
        int trackBufBytes = minSize * 2;
        if (trackBufBytes < 4096) trackBufBytes = 4096;
        TLLogger.Log().i(TAG,"minSize:" + minSize + " track buffer: " + trackBufBytes);
        return trackBufBytes;
    }

    private AudioTrack newATwithBufSz(int buflen) {
        int track_stream = AudioManager.STREAM_MUSIC;
        EvneLixManager.getInstance().isNeedSCO();

        AudioTrack atrk = new AudioTrack(track_stream,
                AmrDecoder.sample_rate(),
                AmrDecoder.sample_outChannel(),
                AudioFormat.ENCODING_PCM_16BIT,
                trackBufBytes,
                AudioTrack.MODE_STREAM);
        // A track that failed to initialise is released here and null is returned, which makes
        // startWithNotify fail.
        if (atrk.getState() == AudioTrack.STATE_UNINITIALIZED) {
            atrk.release();
            TLLogger.Log().e(TAG,"audio track init error.");
            return null;
        }

        return atrk;
    }

    /**
     * Frames that fill the track buffer plus two: trackBufBytes / 2 gives 16-bit samples, e.g.
     * 4096 bytes hold 2048 samples, divided by tmpMinLen samples per frame.
     */
    private int firstFillFrames() {
        return trackBufBytes / 2 / AmrDecoder.tmpMinLen() + 2;
    }

    private int trackBufBytes = 0;

    private class OnPlayLastListener implements AudioTrack.OnPlaybackPositionUpdateListener {
        @Override
        public void onMarkerReached(AudioTrack track) {
            synchronized (LastSpeechPlayer.this) {
                if (plAudioTrack != null) {
                    plAudioTrack.stop();
                    plAudioTrack.release();
                    plAudioTrack = null;
                    lsbrFp = 0;
                }
            }
            //AudioTrack 真正放完了
            if (onPlayerStates != null) onPlayerStates.onPlaylastStopped(playIdx);
        }
        @Override
        public void onPeriodicNotification(AudioTrack track) {
            synchronized (LastSpeechPlayer.this) {
                if (plAudioTrack != null) {
                    int req = lsbwFp - lsbrFp;
                    if (req <= 0) {
                        // A marker of 0 (as when no frames were saved) is replaced by the samples
                        // written so far, so the end callback still comes.
                        if (plAudioTrack.getNotificationMarkerPosition() == 0) {
                            plAudioTrack.setNotificationMarkerPosition(plWriteSamples);
                            TLLogger.Log().i(TAG,"set mark " + plWriteSamples);
                        }
                        int zeroes = playZeroFrames(FRAME_WRITE_ONCE, plAudioTrack);
                        plWriteSamples += zeroes * AmrDecoder.tmpMinLen();
                    } else {
                        int frames = req;
                        if (frames > FRAME_WRITE_ONCE) frames = FRAME_WRITE_ONCE;
                        // Decoding resumes at frame lsbrFp and byte offset lsbrBp.
                        int played = playEncFrames(lastSpeakingBuf, lsbrFp, lsbrBp, frames, plAudioTrack);
                        plWriteSamples += played * AmrDecoder.tmpMinLen();
                        lsbrFp += played;
                        if (played < FRAME_WRITE_ONCE) {
                            int zeros = playZeroFrames(FRAME_WRITE_ONCE - played, plAudioTrack);
                            plWriteSamples += zeros * AmrDecoder.tmpMinLen();
                            lsbrFp += zeros;
                        }
                    }
                } else {
                    TLLogger.Log().e(TAG,"audioTrack is null when playLast.");
                }
            }
        }
    }

    /**
     * Frames written per periodic callback.
     */
    private static final int FRAME_WRITE_ONCE = 4;
    /**
     * Decodes up to {@code frames} frames starting at offset, each a header byte plus the length
     * that header gives. It stops at the first write error, returns the number of frames written
     * and adds the consumed bytes to lsbrBp.
     */
    private int playEncFrames(byte[] buf,
                              int lsbrIdx,
                              int offset,
                              int frames,
                              AudioTrack track) {
        // 32 bytes hold one header byte plus the largest payload, 31 bytes, that amr_format2len
        // returns.
        byte amrBuf[] = new byte[32];
        byte pcmBuf[] = new byte[PCM_FRAME_BYTES];
        byte pcmBuf2[] = new byte[PCM_FRAME_BYTES];

        int i = 0;
        int consumed = 0;
        for (; i < frames; i++) {
            // Only the low six bits of the header are used for the length lookup.
            byte fmt = (byte) (buf[offset + consumed] & 0x3f);
            int len = SpeechPipe.amr_format2len(fmt) + 1;
            System.arraycopy(buf, offset + consumed, amrBuf, 0, len);
            TulApi.AmrDEC3(amrBuf, 0, len, pcmBuf, 0);
            consumed += len;

            System.arraycopy(pcmBuf, 0, pcmBuf2, 0, PCM_FRAME_BYTES);
            if (track.write(pcmBuf2, 0, PCM_FRAME_BYTES) < 0) {
                TLLogger.Log().e(TAG,"write to AudioTrack error ");
                break;
            }
        }
        // The byte cursor moves by everything read, including the frame whose write failed.
        lsbrBp += consumed;

        return i;
    }

    private byte lastSpeakingBuf[] =
            new byte[(AMR475_PL_SIZE + 1) * AmrDecoder.MAX_FRAMES_SAVED()];
    /**
     * Saved frame count, next frame to write, and byte offset of that frame in lastSpeakingBuf.
     */
    private int lsbwFp = 0, lsbrFp = 0, lsbrBp = 0;
    private int playIdx = 0;

    private AmrDecoder codec;

    private static final int MAX_DISK_FRAMES = AmrDecoder.MAX_FRAMES_SAVED();

    /**
     * Scales 16-bit little-endian samples in place by 10^(dB/20) of the buffer's own level, at
     * least 0.5: a level of -6 dB gives about 0.5, -20 dB gives 0.1, raised to 0.5, and silence
     * gives 0, also raised to 0.5.
     */
    public void adjustVolume(byte[] buffer) {
        try {
            // decibels to a linear factor
            double vol = Math.pow(10, calculateDecibel(buffer, AudioFormat.ENCODING_PCM_16BIT) / 20);
            if (vol < 0.5) {
                vol = 0.5;
            }
            for (int i = 0; i < buffer.length; i += 2) {
                // The low byte is masked to stay unsigned; the sign comes from the high byte.
                short origin = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                origin = (short) (origin * vol);
                buffer[i] = (byte) (origin & 0xFF);
                buffer[i + 1] = (byte) ((origin >> 8) & 0xFF);
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Returns the RMS level relative to full scale in dB, so at most 0: samples all equal to 3277
     * give an RMS ratio of about 0.1 and -20 dB, while all-zero samples give negative infinity.
     */
    public double calculateDecibel(byte[] buf, int audioFormat) {
        int sampleBits = 16;
        int maxValue = Short.MAX_VALUE;
        if (audioFormat == AudioFormat.ENCODING_PCM_8BIT) {
            maxValue = 127;
            sampleBits = 8;
        }
        long sumOfSquares = 0;
        for (int i = 0; i < buf.length; i = i + (sampleBits / 8)) {
            int sample = 0;
            if (sampleBits == 16) {
                sample = (buf[i] & 0xff) | (buf[i + 1] << 8);
            } else {
                sample = (buf[i] & 0xff);
            }
            sumOfSquares += sample * sample;
        }
        // Integer division drops the fraction of the mean before the square root.
        long meanSquare = sumOfSquares / (buf.length / (sampleBits / 8));
        double db = 20.0 * Math.log10(Math.sqrt(meanSquare) / maxValue);
        return db;
    }
}
