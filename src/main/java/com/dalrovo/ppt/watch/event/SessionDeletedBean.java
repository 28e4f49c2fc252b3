/*
 * Carries only the id of the deleted channel.
 */
package com.dalrovo.ppt.watch.event;

/**
 * The channel we are in was deleted on the server.
 */
public class SessionDeletedBean {
    public int cid;

    public SessionDeletedBean(int cid) {
        this.cid = cid;
    }
}
