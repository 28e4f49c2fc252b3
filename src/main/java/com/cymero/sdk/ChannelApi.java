/*
 * Passes channel calls to one Controller: channel list and member queries, secret-code channel
 * creation, joining, deletion and renaming, password and owner queries, member removal, lookup by
 * secret code, and channel messages. Every method returns void, so no outcome comes back through
 * this class. API rebuilds the facade on each service connection, like the other facades.
 */
package com.cymero.sdk;

import com.cymero.sdk.entity.OnChannelListener;

import java.util.List;

/**
 * Thin facade. Every call is forwarded to the Controller given at construction.
 */
public class ChannelApi {
    private Controller signalChannel;

    ChannelApi(Controller ctrl) {
        signalChannel = ctrl;
    }

    public void setOnChannelListener(OnChannelListener listener) {
        this.signalChannel.setOnChannelListener(listener);
    }

    public void channelListGet(int uid) {
        // The Controller method is getChannelList, and uid is passed through unchanged.
        this.signalChannel.getChannelList(uid);
    }

    /**
     * Members of the current session's channel; the engine takes no channel id.
     */
    public void channelPresenceGet(int uid, int type, int cid) {
        this.signalChannel.getChannelPresences(cid, 0, 0);
    }

    public void createSecretCodeChannel(String channelName) {
        this.signalChannel.createSecretCode(channelName);
    }

    public void deleteSecretCodeChannel(int cid) {
        this.signalChannel.deleteSecretCodeChannel(cid);
    }

    public void joinSecretCodeChannel(String secretCode) {
        // The secret code string goes to the Controller as given, with no trimming or checking
        // here.
        this.signalChannel.joinSecretCodeChannel(secretCode);
    }

    public void querySecretCodeChannelPassword(int cid) {
        this.signalChannel.querySecretCodeChannelPassword(cid);
    }

    public void querySecretCodeChannelOwner(int cid) {
        this.signalChannel.querySecretCodeChannelOwner(cid);
    }

    public void changeSecretCodeChannelPassword(int cid) {
        this.signalChannel.changeSecretCodeChannelPassword(cid);
    }

    public void changeSecretCodeChannelName(int cid, String channelName) {
        this.signalChannel.changeSecretCodeChannelName(cid, channelName);
    }

    public void removeSecretCodeChannelMembers(int cid, List<Integer> uids) {
        // The uids list reference is handed on as it is, with no copy made here.
        this.signalChannel.removeSecretCodeChannelMembers(cid, uids);
    }

    public void queryChannelInfo(String secretCode) {
        this.signalChannel.queryChannelInfo(secretCode);
    }

    public void sendMessageToChannel(int cid, String message) {
        this.signalChannel.sendMessageToChannel(cid, message);
    }
}
