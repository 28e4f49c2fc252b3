/*
 * Immutable query result; getFailReason returns the third constructor argument, which per the
 * class note is the reply text, so callers may read it whatever success is.
 */
package com.dalrovo.ppt.watch.event;

/**
 * Answer of the serial-number binding query. The SDK puts the reply text ("check_ok;..",
 * "failed", "CLEAR", "not bind") in the third argument.
 */
public class QueryUserInfoBean {
    private boolean success;
    private String sn;
    private String failReason;

    public QueryUserInfoBean(boolean success, String sn, String failReason) {
        this.success = success;
        this.sn = sn;
        this.failReason = failReason;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFailReason() {
        return failReason;
    }
}
