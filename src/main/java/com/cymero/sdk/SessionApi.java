/*
 * Thin public facade for session signalling: each method forwards to the Controller handed in at
 * construction, without adding state of its own.
 */
package com.cymero.sdk;

import com.cymero.sdk.entity.OnSessionListener;

import java.util.List;

public class SessionApi {
    private Controller signalChannel;

    SessionApi(Controller ctrl) {
        signalChannel = ctrl;
    }

    public void setOnSessionListener(OnSessionListener listener) {
        this.signalChannel.setOnSessionListener(listener);
    }

    public void startDialog(List<Integer> users) {
        this.signalChannel.startDialog(users);
    }

    public void stopDialog() {
        this.signalChannel.stopDialog();
    }

    /**
     * Forwards the call type and target; sessionQuit reuses this with -1 for both.
     */
    public void sessionCall(int callType, int targetId) {
        this.signalChannel.sessionCall(callType, targetId);
    }

    public void sessionLeave() {
        this.signalChannel.sessionLeave();
    }

    /**
     * Quit is expressed as sessionCall(-1, -1), not as a separate controller method.
     */
    public void sessionQuit() {
        this.signalChannel.sessionCall(-1, -1);
    }

    /**
     * Monitor and unmonitor issue the same listenCh call. Only callType and the cid reach the
     * controller.
     */
    public void sessionMonitor(int uid, int callType, int cid) {
        this.signalChannel.listenCh(callType, cid);
    }

    public void sessionUnmonitor(int uid, int callType, int cid) {
        this.signalChannel.listenCh(callType, cid);
    }

}
