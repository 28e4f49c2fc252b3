package com.dalrovo.ppt.watch.event;

/**
 * Result of deleting a secret-code channel.
 */
public class DeleteChannelBean {
    private int cId;
    private String str;
    private boolean success;

    public DeleteChannelBean(int cId) {
        this.cId = cId;
    }

    public int getcId() {
        return cId;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
