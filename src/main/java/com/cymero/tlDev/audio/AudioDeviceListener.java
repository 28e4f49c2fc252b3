/*
 * Callbacks from the audio layer about captured speech and about playback starting, stopping, and
 * claiming or releasing output, each keyed by a long tag.
 */
package com.cymero.tlDev.audio;

import com.cymero.tlDev.entity.HistoryRecord;

public interface AudioDeviceListener {
    public final static int RESULT_OK = 0;
    public final static int RESULT_FAILED = -1;
    /**
     * AudioMux calls this when a stream ends with more than 25 frames, passing the clip as a
     * HistoryRecord.
     */
    public void onSpeechCatched(int from_device,int speaker,HistoryRecord record);
    public void onPlayStarted(int toDev,int speaker,long forTag);
    public void onPlayStopped(long forTag);
    public void onOutputRequest(int toDev,long forTag);
    public void onOutputRelease(long forTag);
}
