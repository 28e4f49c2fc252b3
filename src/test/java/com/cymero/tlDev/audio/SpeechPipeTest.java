/*
 * Exercises SpeechPipe's per-speech frame queue and saved-clip dump with a two-frame packet, plus
 * HistoryRecord.setMedia's trimming and LastSpeechPlayer's volume scaling on full-scale samples.
 */
package com.cymero.tlDev.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymero.tlDev.entity.HistoryRecord;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speech pipe's frame queue and saved clip, the saved record's media, the volume scaling. */
@RunWith(RobolectricTestRunner.class)
public class SpeechPipeTest {

    /** Two 4.75 kbit frames: header 0x04 and 12 payload bytes each. */
    private static byte[] twoFrames() {
        // Frame one is bytes 0-12 with payload 1..12 and frame two is bytes 13-25 with payload
        // 21..32, so a swapped or shifted frame shows up.
        byte[] packet = new byte[26];
        packet[0] = 0x04;
        packet[13] = 0x04;
        for (int i = 1; i < 13; i++) {
            packet[i] = (byte) i;
            packet[13 + i] = (byte) (20 + i);
        }
        return packet;
    }

    @Test
    public void queuesEachFrameOfAPacket() {
        SpeechPipe pipe = new SpeechPipe();
        byte[] packet = twoFrames();
        pipe.newSpeechFor(1, 7L, 9);
        pipe.addSpeechFor(1, 7L, packet, 0, packet.length);
        // The speech is keyed by the pair (1, 7L); the 26-byte packet splits into two 13-byte
        // frames.
        assertEquals(2, pipe.frameRemains(1, 7L));
        pipe.stopSpeechFor(1, 7L, 9);
        SpeechPipe.Speech speech = pipe.getRemainSpeech();
        // getBufferedPcmFor hands back each queued frame as it arrived, header included, one frame
        // per call in order.
        assertArrayEquals(Arrays.copyOfRange(packet, 0, 13), pipe.getBufferedPcmFor(speech));
        assertArrayEquals(Arrays.copyOfRange(packet, 13, 26), pipe.getBufferedPcmFor(speech));
    }

    @Test
    public void dumpsTheSavedFrames() {
        SpeechPipe pipe = new SpeechPipe();
        byte[] packet = twoFrames();
        pipe.newSpeechFor(1, 7L, 9);
        pipe.addSpeechFor(1, 7L, packet, 0, packet.length);
        // The buffer has room for ten 13-byte frames; the call returns how many frames it copied,
        // two here.
        byte[] buf = new byte[13 * 10];
        assertEquals(2, pipe.dumpLastSpeakingFor(1, 7L, buf, 10));
        assertArrayEquals(packet, Arrays.copyOf(buf, 26));
    }

    @Test
    public void recordKeepsOnlyTheValidBytes() {
        HistoryRecord rec = new HistoryRecord(true, 1, 2, 3L, 40, 0);
        // Only the first 5 of the 8 bytes count; the trailing 9s must not be kept.
        assertTrue(rec.setMedia(new byte[]{1, 2, 3, 4, 5, 9, 9, 9}, 5));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, rec.mediaData);
        assertEquals(5, rec.mediaDataLen);
        assertEquals(5, rec.recordDateBytes);
    }

    @Test
    public void fullScaleAudioKeepsItsLevel() {
        // Samples are little-endian 16-bit: ff 7f reads as 0x7fff and 01 80 as 0x8001.
        byte[] pcm = {(byte) 0xff, 0x7f, 0x01, (byte) 0x80}; // 32767, -32767
        new LastSpeechPlayer(null).adjustVolume(pcm);
        assertArrayEquals(new byte[]{(byte) 0xff, 0x7f, 0x01, (byte) 0x80}, pcm);
    }
}
