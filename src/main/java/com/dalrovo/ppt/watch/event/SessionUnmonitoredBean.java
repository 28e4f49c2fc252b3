/*
 * Groups the user id, session id and media type into public fields set by the constructor.
 */
package com.dalrovo.ppt.watch.event;

/**
 * A user stopped monitoring a session.
 */
public class SessionUnmonitoredBean {
    public int uid;
    public int sid;
    public int mediaType;

    public SessionUnmonitoredBean(int uid, int sid, int mediaType) {
        this.uid = uid;
        this.sid = sid;
        this.mediaType = mediaType;
    }
}
