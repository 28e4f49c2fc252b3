/*
 * Holds the deleted channel id fixed at construction; message and success start null and false, so
 * isSuccess reads false until setSuccess runs.
 */
package com.dalrovo.ppt.watch.event;

/**
 * Result of deleting a secret-code channel.
 */
public class DeleteChannelBean {
    private int cId;
    private String message;
    private boolean success;

    public DeleteChannelBean(int cId) {
        this.cId = cId;
    }

    public int getcId() {
        return cId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
