/*
 * Immutable login result, set once by the constructor and read through isSuccess.
 */
package com.dalrovo.ppt.watch.event;

/**
 * Result of a PoC login.
 */
public class LoginEvent {
    private boolean success;
    private String msg;

    public LoginEvent(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }
}
