/*
 * Mutable record of one recording, holding a played flag, sender, session, tag, duration, optional
 * text, a display nick name and a private copy of media bytes. The constructor sets the header
 * fields, and setMedia later attaches the bytes and their length.
 */
package com.cymero.tlDev.entity;

public class HistoryRecord {
    public boolean played;    // 回放标志，true为已回放，false为未回放
    public int owner;        // 呼叫报文发送端
    public int session;        // 通话id，一般表示建立通话的成员为同一个id
    public long tag;        // 针对一对一设为对方id，针对一对多设为组id
    public long recordLengthInMillisSeconds;    // 录音时长，单位毫秒
    public String text = null;
    public byte[] mediaData = null;
    public int recordDateBytes;    // 单位（B）
    public int mediaDataLen = 0;
    public String nickName = "";

    /**
     * The constructor leaves text and mediaData null, mediaDataLen 0 and nickName empty; the
     * recordDateBytes passed here is overwritten by a later successful setMedia.
     */
    public HistoryRecord(boolean played, int owner, int session, long tag, long length, int recordDateBytes) {
        this.played = played;
        this.owner = owner;
        this.session = session;
        this.tag = tag;
        this.recordLengthInMillisSeconds = length;
        this.recordDateBytes = recordDateBytes;
    }

    public boolean setMedia(byte[] data, int len) {
        // A null array or a len larger than the array returns false and leaves the record
        // unchanged. A negative len passes this check, and the array allocation below then throws
        // NegativeArraySizeException.
        if (data == null || len > data.length)
            return false;
        // The first len bytes are copied, so later writes to the caller's array do not show here.
        // recordDateBytes and mediaDataLen are set to len.
        mediaData = new byte[len];
        this.recordDateBytes = this.mediaDataLen = len;
        System.arraycopy(data, 0, mediaData, 0, len);
        return true;
    }

    @Override
    public String toString() {
        // Prints mediaDataLen but neither the media bytes nor recordDateBytes, so two records with
        // different media can print the same.
        return "HistoryRecord{" +
                "played=" + played +
                ", owner=" + owner +
                ", session=" + session +
                ", tag=" + tag +
                ", length=" + recordLengthInMillisSeconds +
                ", text='" + text + '\'' +
                ", mediaDataLen=" + mediaDataLen +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
