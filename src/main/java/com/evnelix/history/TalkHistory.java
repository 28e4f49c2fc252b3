/*
 * Appends recorded speech clips to one file per user and channel, and reads them back.
 * openFiles4Write scans the existing file, cuts off a partial last record and leaves a single
 * RandomAccessFile positioned at the end. dumpSpeechBuffer reopens that file whenever the session
 * changes, then appends one serialized record. Readers open their own read-only handle, scan the
 * headers into Entry objects that hold each clip's byte offset, and sort them by tag. Every public
 * method locks the instance, so appends and scans never interleave.
 */
package com.evnelix.history;

import android.content.Context;

import com.cymero.sdk.entity.TLLogger;
import com.cymero.tlDev.entity.HistoryRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Speech clips (AMR frames) kept per user and channel in files/talk_history/<uid>/<cid>.his. Each
 * record is: played, owner, session, tag, length ms, nick (UTF), byte count, AMR bytes.
 */
public class TalkHistory {
    private static final String TAG = "TalkHistory";

    /**
     * A parsed record header plus pos, the file offset where that record's media bytes begin.
     */
    private static class Entry {
        final HistoryRecord rec;
        final long pos;
        Entry(HistoryRecord rec, long pos) {
            this.rec = rec;
            this.pos = pos;
        }
    }

    private final File root;
    private int uid;
    /**
     * The channel whose file is open in out, or -1 when none is open.
     */
    private int openCid = -1;
    private RandomAccessFile out = null;

    public TalkHistory(Context context, int uid) {
        root = new File(context.getFilesDir(), "talk_history");
        this.uid = uid;
    }

    public synchronized void updateUserId(int uid) {
        // Only a different user closes the open file; the same id keeps it open.
        if (this.uid != uid) {
            closeFiles();
            this.uid = uid;
        }
    }

    public synchronized void openFiles4Write(int uid, int cid) {
        closeFiles();
        this.uid = uid;
        try {
            File f = file(uid, cid);
            f.getParentFile().mkdirs();
            RandomAccessFile raf = new RandomAccessFile(f, "rw");
            // With a null list, scan only measures how far the whole records reach.
            long end = scan(raf, null);
            raf.setLength(end); // drops a record cut short by a crash
            raf.seek(end);
            out = raf;
            openCid = cid;
        } catch (IOException e) {
            // On failure out stays null and openCid stays -1, so dumpSpeechBuffer drops the record
            // it was asked to write.
            TLLogger.Log().e(TAG, "open " + uid + "/" + cid + ": " + e);
        }
    }

    public synchronized void closeFiles() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                TLLogger.Log().e(TAG, "close: " + e);
            }
            out = null;
        }
        openCid = -1;
    }

    public synchronized void dumpSpeechBuffer(boolean played, int session, int owner, long tag, byte[] media,
                                              int bytes, long lengthMs, String nick) {
        // The session number serves as the channel id in the file name; a change of session closes
        // the old file and opens the new one.
        if (out == null || openCid != session) {
            openFiles4Write(uid, session);
        }
        if (out == null) {
            return;
        }
        try {
            // The record is encoded in memory first; if writeUTF throws because the nick encodes
            // to more than 65535 bytes, nothing reaches the file.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes + 64);
            DataOutputStream d = new DataOutputStream(bos);
            // These writes must stay in the same order as the reads in scan; changing one without
            // the other misreads every later record.
            d.writeBoolean(played);
            d.writeInt(owner);
            d.writeInt(session);
            d.writeLong(tag);
            d.writeLong(lengthMs);
            d.writeUTF(nick == null ? "" : nick);
            d.writeInt(bytes);
            d.write(media, 0, bytes);
            out.write(bos.toByteArray());
        } catch (IOException e) {
            TLLogger.Log().e(TAG, "dump: " + e);
        }
    }

    /**
     * The session's records, oldest first (by tag); mediaData stays null, mediaDataLen holds its size.
     */
    public synchronized HistoryRecord[] getAllHistoryRecords(int uid, int session) {
        List<Entry> list = entries(uid, session);
        HistoryRecord[] recs = new HistoryRecord[list.size()];
        for (int i = 0; i < recs.length; i++) {
            recs[i] = list.get(i).rec;
        }
        return recs;
    }

    /**
     * Copies the media of the index-th newest record (1 = newest) into buf at off; returns the bytes
     * copied or -1.
     */
    public synchronized int readSpeechBuffer(int session, int index, byte[] buf, int off) {
        // This uses the current uid field, unlike getAllHistoryRecords, which takes uid as a
        // parameter.
        List<Entry> list = entries(uid, session);
        // The index counts back from the newest record: with five records, index 1 is list entry 4
        // and index 5 is entry 0.
        if (index < 1 || index > list.size()) {
            return -1;
        }
        Entry e = list.get(list.size() - index);
        // Only as much as fits in buf after off is copied; a longer clip is cut short rather than
        // reported as an error.
        int n = Math.min(e.rec.mediaDataLen, buf.length - off);
        try (RandomAccessFile raf = new RandomAccessFile(file(uid, session), "r")) {
            raf.seek(e.pos);
            raf.readFully(buf, off, n);
            return n;
        } catch (IOException ex) {
            TLLogger.Log().e(TAG, "read: " + ex);
            return -1;
        }
    }

    private File file(int uid, int cid) {
        // Files are laid out as root/<uid>/<cid>.his, so uid 7 and cid 100 give
        // talk_history/7/100.his.
        return new File(new File(root, String.valueOf(uid)), cid + ".his");
    }

    private List<Entry> entries(int uid, int session) {
        List<Entry> list = new ArrayList<>();
        File f = file(uid, session);
        // A missing file gives an empty list, not an error.
        if (f.exists()) {
            try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                scan(raf, list);
            } catch (IOException e) {
                TLLogger.Log().e(TAG, "list: " + e);
            }
        }
        // Records are sorted by tag, oldest first; Collections.sort is stable, so records with
        // equal tags keep their file order.
        Collections.sort(list, (a, b) -> Long.compare(a.rec.tag, b.rec.tag));
        return list;
    }

    /** Reads the record headers into list (if not null); returns the end of the last whole record. */
    private static long scan(RandomAccessFile f, List<Entry> list) {
        long end = 0;
        try {
            // Each pass reads one header starting at end; end moves past a record only when all
            // its media bytes are present.
            while (end < f.length()) {
                f.seek(end);
                HistoryRecord r = new HistoryRecord(f.readBoolean(), f.readInt(), f.readInt(), f.readLong(),
                        f.readLong(), 0);
                r.nickName = f.readUTF();
                // Both length fields get the stored byte count; the media itself is skipped, not
                // read.
                r.recordDateBytes = r.mediaDataLen = f.readInt();
                long pos = f.getFilePointer();
                // A negative count, or one that reaches past the file end, marks a cut record;
                // scanning stops and end stays at the previous record's end.
                if (r.mediaDataLen < 0 || pos + r.mediaDataLen > f.length()) {
                    break;
                }
                if (list != null) {
                    list.add(new Entry(r, pos));
                }
                end = pos + r.mediaDataLen;
            }
        } catch (IOException e) {
            // A header cut short throws EOFException partway through; end still marks the last
            // whole record, so a 100-byte record followed by 10 stray bytes returns 100.
            TLLogger.Log().d(TAG, "cut record at " + end);
        }
        return end;
    }
}
