/*
 * Plays queued speech PCM from a SpeechPipe through one streaming AudioTrack, driven by a writer
 * thread that wakes every 80 ms. startPlaySpeech takes the next speech, creates the track, primes
 * it with one buffer of zeros and queued frames, and starts PlayerWriter. On each tick the writer
 * holds the DecPlayer lock and either tops up the track (decPlayOnce) or, once the head passes
 * endPosition, switches to the next speech or ends playback (decPlayLast). playerState moves from
 * IDLE to BUSY, then to LEAV after the last speech drains into zeros, and back to IDLE when the
 * track is released. Listener callbacks report output request, start, stop and release by tag.
 */
package com.cymero.tlDev.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.cymero.tlDev.TLLogger;
import com.evnelix.api.EvneLixManager;

/**
 * Sample counts here are bytes/2 (16-bit samples). Track creation, writes and release all hold
 * this instance's lock, which is the same lock the writer thread takes on each tick.
 */
class DecPlayer {

    public static final String TAG = "media.player";

    private AudioDeviceListener onPlayerStates;
    private SpeechPipe sPipe = null;

    // the realtime audio track
    private AudioTrack rtAudioTrack = null;
    /**
     * Total samples written to the current track since it was created; reset to 0 for each new
     * track. Subtracting the playback head gives how many samples are still queued.
     */
    private int rtWriteSamples = 0;
    // keep played speech header, to compare a new speech whether same session and tag
    private SpeechPipe.Speech playingSpeech = null;
    // write speech content thus audio params:
    private final static int MIN_BUF_SIZE = 1280; // minimum track buffer bytes, 4-frames.
    private final static int PERIODIC_SAMPLES = (MIN_BUF_SIZE / 2); // 4-frames.
    private final static int BUF_SZ_EXT = 2; // ensure play continus add extent audio-track buffer
    // frames written at once when padding the track
    private final static int FRAME_WRITE_ONCE = 4;
    // another margin
    private final static int SHORT_PADDING = 800;
    private PlayerWriter rtTrackWriter = null;
    /**
     * One PCM frame is 320 bytes, which is 160 samples in the bytes/2 counting used throughout;
     * every full write is one whole frame.
     */
    private static final int PCM_FRAME_BYTES = 40*8;
    /**
     * One frame of silence, used for priming, padding and end detection.
     */
    private byte[] zeroBuf = new byte[PCM_FRAME_BYTES];
    private volatile boolean mutePlayer = false;
    // player state
    private int playerState = 0;
    /**
     * IDLE means no track. WAIT means paused, and ticks write nothing. BUSY means the current
     * speech is being fed. LEAV means the pipe is exhausted and only zeros are written until the
     * head passes endPosition.
     */
    private static final int PLYR_IDLE = 0;
    private static final int PLYR_WAIT = 2;
    private static final int PLYR_BUSY = 3;
    private static final int PLYR_LEAV = 4;
    // token when requesting output
    private long requestingTag = 0;
    // to end output records
    private volatile int endPosition = 0;
    /**
     * Tag stored on entering LEAV for the onOutputRelease sent by endCurrentPlay; it is reset to 0
     * after that release.
     */
    private long stopTag = 0;
    // last ...
    private int lastHeadPos = 0;
    private int lastWSamples = 0;
    /**
     * Set by newAudioTrack. The track is created with twice this many bytes, so the value also
     * equals the track capacity in samples, e.g. 1280 gives 2560 bytes = 1280 samples.
     */
    private int trackBufBytes = 0;


    
    DecPlayer(AudioDeviceListener callBack, SpeechPipe pipe){
        onPlayerStates = callBack;
        sPipe = pipe;

        rtAudioTrack = null;

        for(int i = 0; i < PCM_FRAME_BYTES; i++)
            zeroBuf[i] = 0;
    }

    /**
     * Sets IDLE before taking the lock, then stops and releases the track; the writer sees the
     * null track on its next tick and exits.
     */
    public void release(){
        TLLogger.Log().i(TAG, "stop audio tracks if there are.");
        playerState = PLYR_IDLE;

        synchronized (this) {
            releaseRtTrack();
        }
    }

    /**
     * A granted request is reported as (0, token), and the token is kept so a failed start can
     * release it. When muted, (-1, 0) is reported and the previous token is left in place.
     */
    void requestPlaySpeech(long token) {
        if(!mutePlayer) {
            requestingTag = token;

            if(onPlayerStates != null)
                onPlayerStates.onOutputRequest(0, token);
        } else {
            if(onPlayerStates != null)
                onPlayerStates.onOutputRequest(-1, 0);
        }
    }

    /**
     * Only from IDLE does this create a track; from WAIT while unmuted it resumes by zero-filling
     * the free buffer space. In BUSY or LEAV it does nothing.
     */
    void startPlaySpeech(){
        if(playerState == PLYR_IDLE) {
            SpeechPipe.Speech speech = (sPipe != null ? sPipe.getRemainSpeech() : null);
            if(speech != null) {

                TLLogger.Log().i(TAG, "start play speech tag:"+speech.tag);

                // store played speech info
                playingSpeech = speech;

                // init audio track with given sample rate.
                if(initAudioTrack(8000)) {
                    // BUSY is set only after the track is primed and the writer started; a failed
                    // init leaves the state IDLE, and the output is released instead.
                    nextPlayerState(PLYR_BUSY);

                    if (onPlayerStates != null)
                        onPlayerStates.onPlayStarted(speech.session, speech.speaker, speech.tag);
                } else {
                    if(onPlayerStates != null)
                        onPlayerStates.onOutputRelease(speech.tag);
                    playingSpeech = null;
                }

            } else {
                // No queued speech, so the output granted to requestingTag is released at once.
                TLLogger.Log().e(TAG, "startPlaySpeech but get piped speech Returns null.");

                if(onPlayerStates != null)
                    onPlayerStates.onOutputRelease(requestingTag);
                playingSpeech = null;
            }

        } else if(playerState == PLYR_WAIT && !mutePlayer) {
            // back play from pause
            nextPlayerState(PLYR_BUSY);

            pushAudioTrack();
        }
    }

    void stopPlaySpeech(){
        // Only BUSY and LEAV hold an output to give back; release is reported before stop. In
        // LEAV the writer has already reported the stop and cleared playingSpeech, and stopTag
        // holds the tag of the output still held.
        SpeechPipe.Speech speech = playingSpeech;
        if(playerState == PLYR_BUSY || playerState == PLYR_LEAV) {
            long tag = (speech != null ? speech.tag : stopTag);
            TLLogger.Log().e(TAG, "stop play speech "+tag);

            if (onPlayerStates != null) {
                onPlayerStates.onOutputRelease(tag);
                if (speech != null)
                    onPlayerStates.onPlayStopped(tag);
            }
            playingSpeech = null;
        }

        // stop and release
        nextPlayerState(PLYR_IDLE);

        synchronized (this) {
            releaseRtTrack();
        }
    }

    /**
     * Only logs the requested and current mute state; mutePlayer keeps its value.
     */
    void setPlayerMuteOn(boolean willmute){
        TLLogger.Log().i(TAG, "set temprate mute to "+willmute+", (was "+mutePlayer+") play st:"+playerState);
    }

    /**
     * Needs playingSpeech set and sPipe non-null. It primes the track so the first buffer is full
     * before play(): with firstFillFrames 8 and 3 queued frames it writes 5 zero frames then 3
     * pipe frames, and with 10 queued frames it writes no zeros and 8 pipe frames. rtAudioTrack is
     * assigned even when creation fails, so it is then null.
     */
    private boolean initAudioTrack(int rate){
        synchronized (this) {
            TLLogger.Log().i(TAG, "start play meet rt AT is null.");

            AudioTrack aTrack = newAudioTrack(rate);
            rtAudioTrack = aTrack;
            if(aTrack == null)
                return false;

            // no position events, the writer thread polls the head position
            rtAudioTrack.setPlaybackPositionUpdateListener(null);

            rtWriteSamples = 0;

            int frames = sPipe.frameRemains(playingSpeech.session, playingSpeech.tag);
            // pad with zeros so that queued frames and zeros fill the first buffer
            int zeros2fill = firstFillFrames() - frames;
            // rtWriteSamples was just reset to 0, so this subtracts nothing at this point.
            zeros2fill -= (rtWriteSamples / (PCM_FRAME_BYTES/2));
            rtWriteSamples += (zeros2fill>0? playZeroSamples(rtAudioTrack, zeros2fill) : 0);

            TLLogger.Log().i(TAG, "valid frames "+frames+", 1st feed Zero, reach "+rtWriteSamples+" samples.");

            // fill the rest of the first buffer from the pipe
            int pipeFrames = firstFillFrames() - (rtWriteSamples / (PCM_FRAME_BYTES/2));
            if(frames > 0 && pipeFrames > 0) {
                rtWriteSamples += playPipeSamples(rtAudioTrack, pipeFrames, playingSpeech);

                TLLogger.Log().i(TAG, "rtWriteSamples reach "+rtWriteSamples+" samples. at header pos:"+rtAudioTrack.getPlaybackHeadPosition());
            }

            // make play
            rtAudioTrack.play();

            // start writer thread
            if (rtTrackWriter == null || !rtTrackWriter.isAlive()) {
                // A writer that is still alive is kept; a new one is created only when none is
                // running.
                rtTrackWriter = new PlayerWriter();
                rtTrackWriter.start();
            }
        }

        return true;
    }

    /**
     * Fills the free track space with silence and restarts play. Free samples = trackBufBytes -
     * (written - head), doubled to bytes, then written as whole zero frames plus a partial tail.
     * E.g. capacity 1280, written 2000, head 1500 gives 780 free samples = 1560 bytes, written as
     * 4 frames (1280 bytes) plus 280 bytes.
     */
    private void pushAudioTrack(){
        synchronized (this) {
            if (rtAudioTrack == null)
                return;

            int head = rtAudioTrack.getPlaybackHeadPosition();
            int psamples = ((trackBufBytes*2)/2) - (rtWriteSamples - head);
            TLLogger.Log().d(TAG, "PUSH at playstate: "+rtAudioTrack.getPlayState()
                    +" at playposition:" + head
                    +" and distance: "+psamples);
            psamples *= 2;

            int ffCnt = (psamples / PCM_FRAME_BYTES);
            if(ffCnt > 0)
                rtWriteSamples += playZeroSamples(rtAudioTrack, ffCnt);

            ffCnt = (psamples % PCM_FRAME_BYTES);
            if(ffCnt > 0)
                rtWriteSamples += (rtAudioTrack.write(zeroBuf, 0, ffCnt)/2);

            // make action
            rtAudioTrack.play();
        }
    }

    /**
     * One writer tick, run under the lock. In BUSY it writes one frame, then tops up to a full
     * buffer. When the pipe reports the speech played, it appends 4 zero frames and either moves
     * to the next queued speech or pads 4 more zero frames and enters LEAV. In LEAV it keeps
     * writing zeros so the head can reach endPosition.
     */
    private void decPlayOnce(){
        if(playerState == PLYR_IDLE || playerState == PLYR_WAIT){
            TLLogger.Log().i(TAG, "player muted/paused. no write.");
        }
        else if(playerState == PLYR_BUSY) {
            if(!sPipe.isPlayEnd(playingSpeech.session, playingSpeech.tag)) {
                // The head is read before the single write, so the top-up below counts that frame
                // as already queued.
                int headPos = rtAudioTrack.getPlaybackHeadPosition();

                // 1x.
                rtWriteSamples += playPipeSamples(rtAudioTrack, 1, playingSpeech);

                // m4x.
                int ffCnt = (trackBufBytes*2)/2 - (rtWriteSamples - headPos);
                // Example: capacity 1280, head 1000, and 1900 written after the single frame
                // leaves 380 free samples. That gives 2 frames (320 samples), so written becomes
                // 2220 and endPosition becomes 2220.
                if(ffCnt >= (PCM_FRAME_BYTES / 2)) {
                    rtWriteSamples += playPipeSamples(rtAudioTrack, ffCnt / (PCM_FRAME_BYTES / 2), playingSpeech);

                    // for detect buffer end position
                    endPosition = rtWriteSamples;
                } else {
                    TLLogger.Log().e(TAG, "AT skip write.");
                }

            } else {
                TLLogger.Log().i(TAG, "tag "+playingSpeech.tag+" played end.");

                // remove
                sPipe.rmSpeechFor(playingSpeech.session, playingSpeech.tag);

                // fill zeros detect end position
                endPosition = 0;
                // endPosition becomes the new written total, i.e. the point just after these zero
                // frames.
                endPosition += rtWriteSamples += playZeroSamples(rtAudioTrack, FRAME_WRITE_ONCE);

                // next?
                SpeechPipe.Speech next = sPipe.getRemainSpeech();
                if(next != null) {
                    // The same session and tag queued again is marked finishAdding before it
                    // becomes current.
                    if (next.session == playingSpeech.session && next.tag == playingSpeech.tag) {
                        next.finishAdding = true;
                    }

                    playingSpeech = next;
                    if (onPlayerStates != null) onPlayerStates.onPlayStarted(next.session, next.speaker, next.tag);

                    TLLogger.Log().i(TAG, "RT continuely play next speech " + playingSpeech.session + ":" + playingSpeech.tag);
                } else {
                    // fill track with zeros to know end position detection
                    endPosition = 0;
                    // endPosition marks the end of the second zero block. It is no longer moved in
                    // LEAV, so decPlayLast runs once the head passes it.
                    endPosition += rtWriteSamples += playZeroSamples(rtAudioTrack, FRAME_WRITE_ONCE);

                    // wait 2 exit
                    nextPlayerState(PLYR_LEAV);

                    // keep the tag for the output release once the track drained
                    stopTag = playingSpeech.tag;
                    if (onPlayerStates != null)
                        onPlayerStates.onPlayStopped(playingSpeech.tag);

                    playingSpeech = null;
                }
            }
        }
        else if(playerState == PLYR_LEAV) {
            // detect buffer sub to end position
            int played = playZeroSamples(rtAudioTrack, FRAME_WRITE_ONCE);
            rtWriteSamples += played;

            // A write that returns 0 samples ends playback at once instead of waiting for the
            // head.
            if(played == 0) {
                TLLogger.Log().e(TAG, "STOP-ing state, write atrack failed.");

                endCurrentPlay();
            }
        }
    }

    /**
     * Runs when the head has passed endPosition, in any state. With no queued speech or an
     * uninitialized track it ends playback. Otherwise it makes the queued speech current, returns
     * to BUSY, and writes 4 zero frames and 4 pipe frames, setting endPosition to the new total.
     */
    private void decPlayLast(){
        // switch play for last speech if more
        SpeechPipe.Speech next = sPipe.getRemainSpeech();
        if(next == null || rtAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            endCurrentPlay();
            return;
        }

        if(playingSpeech != null && next.session == playingSpeech.session && next.tag == playingSpeech.tag) {
            next.finishAdding = true;
        }
        TLLogger.Log().i(TAG, "play last then new sp:"+next.tag);

        nextPlayerState(PLYR_BUSY);

        playingSpeech = next;
        if(onPlayerStates != null)
            onPlayerStates.onPlayStarted(next.session, next.speaker, next.tag);

        rtWriteSamples += playZeroSamples(rtAudioTrack, FRAME_WRITE_ONCE);
        endPosition = rtWriteSamples += playPipeSamples(rtAudioTrack, FRAME_WRITE_ONCE, playingSpeech);

        return;
    }

    /**
     * Releases the track, goes IDLE and gives back the output under stopTag, which is 0 unless
     * LEAV stored a tag. The null track makes the writer loop exit on its next pass.
     */
    private void endCurrentPlay(){
        // release
        releaseRtTrack();

        nextPlayerState(PLYR_IDLE);

        // notify
        if(onPlayerStates != null)
            onPlayerStates.onOutputRelease(stopTag);

        stopTag = 0;
    }

    /**
     * Logs the head and written counts, their change since the previous call and the queued
     * distance, then stores both values for the next delta.
     */
    private void showTrackPlayInfo(){
        int head = rtAudioTrack.getPlaybackHeadPosition();
        TLLogger.Log().d(TAG, "RT hdpos:"+head+" ("+(head-lastHeadPos)+"). rtWriteS:"+rtWriteSamples+" ("+(rtWriteSamples-lastWSamples)+"). distance:"+(rtWriteSamples-head));

        lastHeadPos = head;
        lastWSamples = rtWriteSamples;
    }

    // @ parameter 'frames' frames to write from the pipe, zeros when none buffered.
    // Returns write samples to Track.
    private int playPipeSamples(AudioTrack aTrack, int frames, SpeechPipe.Speech speech){
        int frameIdx = 0;
        int wSamples = 0;

        // The do-while writes at least one frame even when frames is 0 or less. A short write
        // calls play() and stops, counting only wl/2 samples.
        do{
            byte[] pcm = sPipe.getBufferedPcmFor(speech);
            if(pcm != null) {
                int wl = aTrack.write(pcm, 0, PCM_FRAME_BYTES);
                if (wl != PCM_FRAME_BYTES) {
                    aTrack.play();

                    TLLogger.Log().e(TAG, "rt write Samples error.");
                    wSamples += (wl/2);
                    break;
                }

                wSamples += (PCM_FRAME_BYTES / 2);
            } else {
                int wl = aTrack.write(zeroBuf, 0, PCM_FRAME_BYTES);
                if(wl != PCM_FRAME_BYTES) {
                    aTrack.play();

                    TLLogger.Log().e(TAG, "rt write Samples error.");
                    wSamples += (wl/2);
                    break;
                }

                wSamples += (PCM_FRAME_BYTES / 2);
            }

        }while(++frameIdx < frames);

        return wSamples;
    }

    /**
     * Track size is getMinBufferSize rounded up to whole frames, or MIN_BUF_SIZE when smaller,
     * then doubled. E.g. 1400 rounds to 1600 (track 3200 bytes), and 1000 gives 1280 (track 2560
     * bytes). An uninitialized track is released and null is returned; the volume comes from the
     * configured volume ratio.
     */
    private AudioTrack newAudioTrack(int srate){
        // buffer size depends on the sample-rate & channel
        int minSize = AudioTrack.getMinBufferSize(srate, AmrDecoder.sample_outChannel(), AudioFormat.ENCODING_PCM_16BIT);
        int rounded = ((minSize + PCM_FRAME_BYTES-1) / PCM_FRAME_BYTES) * PCM_FRAME_BYTES;

        trackBufBytes = (minSize < MIN_BUF_SIZE? MIN_BUF_SIZE : rounded);
        TLLogger.Log().i(TAG, "minSize:"+minSize+" track buffer: "+(trackBufBytes*2));

        AudioTrack aTrack = new AudioTrack(AudioManager.STREAM_MUSIC, srate,
                AmrDecoder.sample_outChannel(),
                AudioFormat.ENCODING_PCM_16BIT,
                trackBufBytes * 2,
                AudioTrack.MODE_STREAM);
        if(aTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            aTrack.release();
            TLLogger.Log().e(TAG, "audio track init error.");
            return null;
        }

        // volume depend on configuration
        float scale = EvneLixManager.getInstance().getAudioFocusManager().volumeRatio();
        aTrack.setStereoVolume(scale, scale);

        return aTrack;
    }

    /**
     * Clears the field before stop and release, so later reads under the lock see no track;
     * callers hold the lock.
     */
    private void releaseRtTrack(){
        AudioTrack at = rtAudioTrack;
        if(at != null) {
            rtAudioTrack = null;

            at.stop();
            at.release();
        }
    }

    private void nextPlayerState(int stat){
        playerState = stat;
    }

    /**
     * Writes up to 'frames' silent frames; 0 or fewer writes nothing. As in playPipeSamples, a
     * short write calls play(), adds wl/2 and stops.
     */
    private int playZeroSamples(AudioTrack aTrack, int frames){
        int wSamples = 0;

        int idx = 0;
        while(idx < frames){
            int wl = aTrack.write(zeroBuf, 0, PCM_FRAME_BYTES);
            if(wl != PCM_FRAME_BYTES) {
                aTrack.play();
                TLLogger.Log().e(TAG, "write zero to Track error, at "+idx+" of "+frames);
                wSamples += (wl / 2);
                break;
            }
            wSamples += (PCM_FRAME_BYTES / 2);
            ++idx;
        }

        return wSamples;
    }

    private int firstFillFrames(){
        // Frames needed to fill the track (trackBufBytes*2 bytes), rounded up: 1280 gives 2560
        // bytes = 8 frames, and 1600 gives 10.
        return (trackBufBytes*2 + (PCM_FRAME_BYTES-1)) / PCM_FRAME_BYTES;
    }



    // inside helper thread to write speech to track.
    private class PlayerWriter extends Thread {
        private boolean running = false;
        private volatile long lastTick = 0;
        private int headPosition = 0;

        /**
         * Constructed under the lock in initAudioTrack. It sets endPosition to the samples of the
         * first fill, e.g. 8 frames = 1280 samples.
         */
        PlayerWriter(){
            lastTick = System.currentTimeMillis();
            endPosition = firstFillFrames() * PCM_FRAME_BYTES / 2;
        }

        public void run(){
            TLLogger.Log().i(TAG, "audio track write thread started.");

            // Raised to urgent-audio priority so the 80 ms top-ups keep pace with playback.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            running = true;

            while(running) {
                lastTick = threadTicker(lastTick, 80);

                // Holds the same lock as init, push, stop and release, so the track cannot be
                // released in the middle of a tick.
                synchronized (DecPlayer.this) {
                    if(rtAudioTrack == null || sPipe == null)
                    {
                        TLLogger.Log().e(TAG, "RT play speech meet audioTrack/sPipe is null");
                        running = false;
                        break;
                    }

                    headPosition = rtAudioTrack.getPlaybackHeadPosition();
                    // The head past endPosition means everything up to the last mark has played,
                    // so decPlayLast switches speech or ends.
                    if(headPosition > endPosition) {
                        decPlayLast();
                    } else {
                        decPlayOnce();
                    }
                }
            }

            // Clears the reference so the next initAudioTrack starts a fresh writer.
            rtTrackWriter = null;
            TLLogger.Log().i(TAG, "audio track write thread exit.");
        }

        // sleep the rest of the period since 'last', returns the new tick.
        private long threadTicker(long last, long period) {
            // Example with period 80: last 1000 and now 1030 sleeps 50 and returns 1080; now 1090
            // does not sleep and returns 1090. Waits of 3 ms or less are skipped, a wait above the
            // period is capped at one period, and an interrupt returns the current time.
            long curr = System.currentTimeMillis();
            long take = period - (curr - last);
            if(take > 3) {
                try{
                    if(take > period) {
                        sleep(period);
                        curr += period;
                    } else {
                        sleep(take);
                        curr += take;
                    }
                } catch (InterruptedException ignored){
                    curr = System.currentTimeMillis();
                }
            }

            return curr;
        }
    }

}
