/*
 * Builds history records from speech data fetched through TulApi once a recording span ends, and
 * passes them to the listener via onSpeechCatched. The start methods only store a millisecond
 * start time. stopRecord reads source 0 on the calling thread, while stopRecordSelf reads source 1
 * on a handler thread created on first use. Start times in records are in tenths of a second, and
 * durations are frame count times 20 ms.
 */
package com.cymero.tlDev.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.cymero.sdk.TulApi;
import com.cymero.tlDev.TLLogger;
import com.cymero.tlDev.entity.HistoryRecord;

public class EncRecorder {

    public static final String TAG = "media.recorder";

    private static EncRecorder instance;
    private boolean mSwitchThread = true;

    private long mStartRecordTsSpkr;
    private long mStartRecordTsSelf;
    private Handler mRecordWorkerHandler;
    private AudioDeviceListener onPlayerStates;


    /**
     * Lazy singleton with double-checked creation that locks on AudioMux.class.
     */
    static public EncRecorder getInstance(){
        if (instance == null)
            synchronized (AudioMux.class) {
                if (instance == null)
                    instance = new EncRecorder();
            }

        return instance;
    }

    public void setPlayerStateListener(AudioDeviceListener cb){
        onPlayerStates = cb;
    }

    public void recordFrame(byte []amrFrame, int frameLen){
    }

    /**
     * Returns false and keeps any earlier start time when enable is false.
     */
    public synchronized boolean startRecord(boolean enable) {
        if (!enable)
            return false;

        mStartRecordTsSpkr = System.currentTimeMillis();
        TLLogger.Log().i(TAG, "start record speaker, at:"+(int)(mStartRecordTsSpkr / 100));

        return true;
    }

    /**
     * Does nothing unless startRecord has stored a time. Only a positive iTag fetches data and
     * clears the start time; otherwise the span stays open.
     */
    public synchronized void stopRecord(int session, int iTag, String self_nick, long when){
        if(mStartRecordTsSpkr == 0)
            return;

        long startRecordTs = mStartRecordTsSpkr/100;

        TLLogger.Log().i(TAG, "stop recorder for "+startRecordTs);

        // others
        if(iTag > 0 && mStartRecordTsSpkr > 0) {

            // A size of 0 or less skips the record but still closes the span below.
            int amrLen = TulApi.GetLSSize(0);
            if(amrLen > 0) {
                byte []amrFrame = new byte[amrLen];
                int fCnt = TulApi.GetLSData(0, amrFrame, amrFrame.length);

                Log.i(TAG, "last speech: mine=false, "+fCnt+"-frames, len="+amrLen
                        +", buffer: 0x" + Integer.toHexString(amrFrame[0]&0xFF)
                        +" 0x" + Integer.toHexString(amrFrame[1]&0xFF)
                        +" 0x" + Integer.toHexString(amrFrame[2]&0xFF)
                        +" 0x" + Integer.toHexString(amrFrame[3]&0xFF)
                        +" 0x" + Integer.toHexString(amrFrame[4]&0xFF)
                        +" 0x" + Integer.toHexString(amrFrame[5]&0xFF)
                );

                // notify activities
                long frameMs = 20; // 20mS per frame
                // Duration example: 50 frames × 20 ms = 1000 ms; startRecordTs is in tenths of a
                // second.
                HistoryRecord rec = new HistoryRecord(true, iTag, session, startRecordTs, fCnt * frameMs, amrLen);
                rec.nickName = self_nick;
                rec.setMedia(amrFrame, amrLen);
                if(onPlayerStates != null)
                    onPlayerStates.onSpeechCatched(session, iTag, rec);
            }

            TLLogger.Log().i(TAG, "stop rec close " + startRecordTs);
            mStartRecordTsSpkr = 0;
        }
    }

    // self speech records
    public synchronized void startRecordSelf() {
        mStartRecordTsSelf = System.currentTimeMillis();
        TLLogger.Log().i(TAG, "start record self, at:"+(int) (mStartRecordTsSelf / 100));
    }

    /**
     * Returns unless startRecordSelf has run. The handler thread is created once and reused, and
     * each call posts one task, so records are built in call order off the caller's thread.
     */
    public synchronized void stopRecordSelf(final int meetId, final int iTag, final String self_nick) {
        if (mStartRecordTsSelf == 0)
            return;

        if (mSwitchThread) {
            if (mRecordWorkerHandler == null) {
                HandlerThread t = new HandlerThread("self_record_thread");
                t.start();
                mRecordWorkerHandler = new Handler(t.getLooper());
            }
            mRecordWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The start time is read when the task runs, not when it is posted, so a
                        // startRecordSelf in between changes it.
                        long startRecordTs = mStartRecordTsSelf / 100;

                        int amrLen = TulApi.GetLSSize(1);
                        if (amrLen > 0) {
                            byte[] amrFrame = new byte[amrLen];
                            int fCnt = TulApi.GetLSData(1, amrFrame, amrFrame.length);

                            Log.i(TAG, "last speech: mine=true, " + fCnt + "-frames, len=" + amrLen
                                    + ", buffer: 0x" + Integer.toHexString(amrFrame[0] & 0xFF)
                                    + " 0x" + Integer.toHexString(amrFrame[1] & 0xFF)
                                    + " 0x" + Integer.toHexString(amrFrame[2] & 0xFF)
                                    + " 0x" + Integer.toHexString(amrFrame[3] & 0xFF)
                                    + " 0x" + Integer.toHexString(amrFrame[4] & 0xFF)
                                    + " 0x" + Integer.toHexString(amrFrame[5] & 0xFF)
                            );

                            // notify activities
                            long frameMs = 20; // 20mS
                            HistoryRecord rec = new HistoryRecord(true, iTag,  meetId, startRecordTs, fCnt * frameMs, amrLen);
                            rec.nickName = self_nick;
                            rec.setMedia(amrFrame, amrLen);
                            if (onPlayerStates != null) {
                                onPlayerStates.onSpeechCatched(meetId, iTag, rec);
                            }
                        }

                        // finish 'startRecordTs' speech
                        TLLogger.Log().i(TAG, "stop rec close " + startRecordTs);
                    } catch (Throwable e) {
                        // Any failure is printed and swallowed, so the handler thread keeps
                        // processing later tasks.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
