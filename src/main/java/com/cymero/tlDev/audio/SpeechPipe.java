/*
 * Buffers incoming speech per session and tag in a FIFO list and hands it out one frame buffer at
 * a time. Each Speech keeps the raw packets in bufList, which dumpLastSpeakingFor copies back out
 * frame by frame, and a frame queue in pcmBuffers read through ridx that holds PCM from addPcmFor
 * or 13-byte encoded frames from addSpeechFor. Callers create an entry with newSpeechFor, feed it,
 * mark it with stopSpeechFor, poll getBufferedPcmFor until isPlayEnd, then drop it with
 * rmSpeechFor. Most entry points lock the pipe instance; the static helpers size frames through
 * amr_format2len.
 */
package com.cymero.tlDev.audio;

import com.cymero.tlDev.TLLogger;

import java.util.ArrayList;
import java.util.List;

class SpeechPipe {
    public static final String TAG = "Speech.Pipe";

    /**
     * Returned as silence while buffering or waiting; every caller gets this same array.
     */
    private byte[] zeroPcmBuffer = new byte[PCM_SZ];
    private static final int AMR475_SZ = 12;
    private static final int PCM_SZ = 320;
    private byte[] encBuf = new byte[AMR475_SZ + 1];

    /**
     * One flag for the whole pipe, not per speech; it starts true so playback first waits for
     * smoothBufferFrames frames.
     */
    private boolean isBuffering = true;

    /**
     * ridx is the next pcmBuffers entry to hand out; isPlayed is set once a finished speech has
     * been drained.
     */
    class Speech {
        public long tag;
        public int session;
        public int speaker;
        boolean isPlayed = false;
        boolean finishAdding = false;
        int ridx = 0;
        ArrayList<byte[]> bufList = new ArrayList<byte[]>();
        ArrayList<byte[]> pcmBuffers = new ArrayList<byte[]>();

        Speech(long tag, int session, int speaker) {
            this.tag = tag;
            this.session = session;
            this.speaker = speaker;
        }
    }

    private volatile List<Speech> speechFifo = new ArrayList<Speech>();

    /**
     * A repeated session and tag is ignored, so the first entry and its speaker stay.
     */
    void newSpeechFor(int session, long tag, int speaker) {
        synchronized (this) {
            for (Speech s : speechFifo) {
                if (s.session == session && s.tag == tag) return;
            }
            Speech newer = new Speech(tag, session, speaker);
            speechFifo.add(newer);
        }
    }

    /**
     * Unknown session and tag are logged by getSpeechOf and the packet is dropped.
     */
    void addSpeechFor(int session, long tag, byte[] buf, int offset, int length) {
        synchronized (this) {
            Speech speech = getSpeechOf(session, tag);
            if (speech != null) {
                int frames = getFramesInPacket(buf, offset, length);
                addSpeech(speech, buf, offset, frames, length);
            }
        }
    }

    public void addPcmFor(int session, long tag, byte[] pcm) {
        synchronized (this) {
            Speech speech = getSpeechOf(session, tag);
            if (speech != null) {
                speech.pcmBuffers.add(pcm);
            }
        }
    }

    /**
     * frames is a frame count and bytesLen is a byte count. After finishAdding, packets are dropped.
     * The packet is copied, so later changes to buf do not reach it.
     */
    private void addSpeech(Speech speech, byte[] buf, int offset, int frames, int bytesLen) {
        if (speech == null || speech.finishAdding) return;

        int pos = 0;
        byte[] tmpBuf = new byte[bytesLen];
        System.arraycopy(buf, offset, tmpBuf, 0, bytesLen);
        speech.bufList.add(tmpBuf);

        int byteLen;
        // Only frames whose header gives a 12-byte payload are queued and advance pos; for any
        // other header pos stays put, so the rest of the loop reads that same header and adds
        // nothing.
        for (int i = 0; i < frames; i++) {
            byteLen = amr_format2len(buf[offset + pos]);
            if (byteLen == AMR475_SZ) {
                // A frame cut off by the packet end stops the scan.
                if (pos + 1 + AMR475_SZ > bytesLen) break;
                // Each queued frame gets its own buffer.
                encBuf = new byte[AMR475_SZ + 1];
                encBuf[0] = 0x04;
                System.arraycopy(buf, offset + 1+pos, encBuf, 1, AMR475_SZ);
                pos+=byteLen+1;
                speech.pcmBuffers.add(encBuf);
            }
        }
    }

    /**
     * Marks the end of input so polling drains the rest without buffering, and records the final
     * speaker.
     */
    void stopSpeechFor(int session, long tag, int speaker) {
        synchronized (this) {
            Speech speech = getSpeechOf(session, tag);
            if (speech != null) {
                speech.finishAdding = true;
                speech.speaker = speaker;
            }
        }
    }

    /**
     * Callers hold the lock; a miss is logged and returns null.
     */
    private Speech getSpeechOf(int session, long tag) {
        for (Speech s : speechFifo) {
            if (s.session == session && s.tag == tag) return s;
        }
        TLLogger.Log().e(TAG,"speech " + session + ":" + tag + " not found.");
        return null;
    }

    /**
     * maxLen is in frames and is turned into bytes at 13 bytes per frame, e.g. 10 frames give 130
     * bytes; copying also stops when buf is full, and the frame count is returned, 0 for an
     * unknown speech.
     */
    synchronized int dumpLastSpeakingFor(int session, long tag, byte[] buf, int maxLen) {
        int cnt = 0;
        int maxLenBytes = maxLen * (AMR475_SZ + 1);
        int byteCount = 0;

        Speech speech = getSpeechOf(session, tag);
        if (speech == null) {
            return cnt;
        }
        for (int i = 0; i < speech.bufList.size(); i++) {
            byte[] packet = speech.bufList.get(i);
            for (int idx = 0; idx < packet.length; ) {
                int frameLen = amr_format2len(packet[idx]);
                // An unknown header or a frame running past the packet ends that packet.
                if (frameLen < 0 || idx + 1 + frameLen > packet.length
                        || byteCount + 1 + frameLen > buf.length) {
                    break;
                }
                // header byte and payload
                System.arraycopy(packet, idx, buf, byteCount, frameLen + 1);
                byteCount += frameLen + 1;
                idx += frameLen + 1;
                cnt++;
                // Frames longer than 13 bytes can carry byteCount past the limit before this check
                // stops the copy.
                if (byteCount >= maxLenBytes) {
                    break;
                }
            }
            if (byteCount >= maxLenBytes) {
                break;
            }
        }

        return cnt;
    }

    /**
     * Returns the oldest speech without removing it, or null when the list is empty.
     */
    Speech getRemainSpeech() {
        synchronized (this) {
            if (speechFifo == null || speechFifo.isEmpty()) return null;
            return speechFifo.get(0);
        }
    }

    void rmSpeechFor(int session, long tag) {
        TLLogger.Log().i(TAG,"remove speech " + tag);
        synchronized (this) {
            Speech speech = getSpeechOf(session, tag);
            if (speech != null) {
                speechFifo.remove(speech);
            } else {
                TLLogger.Log().e(TAG,"remove speech " + session + ":" + tag + " not found.");
            }
        }
    }

    private AmrDecoder codec = new AmrDecoder();

    SpeechPipe() {
        codec.dec_init();

        for (int i = 0; i < PCM_SZ; i++) {
            this.zeroPcmBuffer[i] = 0;
        }
    }

    private static int smoothBufferFrames = 15;

    /**
     * Clamps to 20..100: 10 becomes 20, 150 becomes 100, 50 stays 50.
     */
    void setSmoothBufferFrames(int frames) {
        TLLogger.Log().i(TAG,"set smooth buffer frames " + frames);
        if (frames >= 100) {
            smoothBufferFrames = 100;
        } else if (frames < 20) {
            smoothBufferFrames = 20;
        } else {
            smoothBufferFrames = frames;
        }
    }

    /**
     * Frames still queued, 0 for an unknown speech.
     */
    int frameRemains(int session, long tag) {
        synchronized (this) {
            Speech speech = getSpeechOf(session, tag);
            return pcmRemains(speech);
        }
    }

    byte[] getBufferedPcmFor(int session, long tag) {
        synchronized (this) {
            Speech speech = getSpeechOf(session, tag);
            if (speech == null) return null;
            return getBufferedPcmFor(speech);
        }
    }

    /**
     * While an unfinished speech has fewer than smoothBufferFrames queued, silence is returned
     * until that many arrive; after that frames keep flowing down to empty, which turns buffering
     * back on. With a threshold of 20: 5 queued gives silence, 20 starts playback, and 0 left goes
     * back to silence.
     */
    byte[] getBufferedPcmFor(Speech speech) {
        if (smoothBufferFrames > 0) {
            int pcmRemains = pcmRemains(speech);
            if (pcmRemains < smoothBufferFrames && !speech.finishAdding) {
                if (isBuffering) {
                    return zeroPcmBuffer;
                } else if (pcmRemains < 1) {
                    isBuffering = true;
                    return zeroPcmBuffer;
                } else {
                    return getPcm20ms(speech);
                }
            } else {
                isBuffering = false;
                return getPcm20ms(speech);
            }
        } else {
            return getPcm20ms(speech);
        }
    }

    /**
     * An unknown speech counts as ended.
     */
    boolean isPlayEnd(int session, long tag) {
        synchronized (this) {
            Speech speech = getSpeechOf(session, tag);
            return speech == null || speech.isPlayed;
        }
    }

    private int pcmRemains(Speech speech) {
        if (speech == null) return 0;
        if (speech.ridx >= speech.pcmBuffers.size()) return 0;
        return speech.pcmBuffers.size() - speech.ridx;
    }

    /**
     * Returns null only when the speech is finished and drained, and then marks it played; an
     * unfinished empty speech gets silence.
     */
    private byte[] getPcm20ms(Speech speech) {
        byte[] result = getPcmOnce(speech);
        if (result != null) return result;

        if (!speech.finishAdding) {
            return zeroPcmBuffer;
        }
        speech.isPlayed = true;
        return null;
    }

    private byte[] getPcmOnce(Speech speech) {
        if (speech.ridx >= speech.pcmBuffers.size()) {
            return null;
        }
        return speech.pcmBuffers.get(speech.ridx++);
    }

    /**
     * Counts whole frames within len bytes, stopping at an unknown header or a cut-off frame: 0x04
     * with 12 bytes then 0x44 with 3 bytes, len 18, gives 1, since the second frame needs 6 bytes.
     */
    public static int getFramesInPacket(byte[] buf, int offset, int len) {
        int pos = 0;
        int byteLen;
        int i = 0;
        while (pos < len) {
            byteLen = amr_format2len(buf[offset+pos]);
            if (byteLen == -1 || pos+1+byteLen > len) break;
            pos+=1+byteLen;
            i++;
        }
        return i;
    }

    /**
     * Walks up to len frames from offset and returns their total bytes, stopping at an unknown
     * header or when pos plus the frame size exceeds buf.length.
     */
    public static int getBytesInPacket(byte[] buf, int offset, int len) {
        int pos = 0;
        for (int i = 0; i < len; i++) {
            byte amr = buf[offset+pos];
            int byteLen = amr_format2len(amr);
            if (byteLen == -1 || pos+1+byteLen > buf.length) break;
            pos += byteLen + 1;
        }
        return pos;
    }

    /**
     * Maps a header byte to its payload length without the header, which callers add as 1; 0x7c
     * has no payload and any other unlisted value gives -1.
     */
    public static int amr_format2len(int amr) {
        if (amr == 0x7c) {
            return 0;
        } else if (amr == 0x44) {
            return 5;
        } else if (amr == 0x04) {
            return  12;
        } else if (amr == 0x0c) {
            return 13;
        } else if (amr == 0x14) {
            return 15;
        } else if (amr == 0x1c) {
            return 17;
        } else if (amr == 0x24) {
            return 19;
        } else if (amr == 0x2c) {
            return 20;
        } else if (amr == 0x34) {
            return 26;
        } else if (amr == 0x3c) {
            return 31;
        }

        return -1;
    }
}
