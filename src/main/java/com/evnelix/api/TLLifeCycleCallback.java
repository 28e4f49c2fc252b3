/*
 * Callback interface that receives events about the user's own state, sessions and talk activity,
 * contacts and channels, history records, login and initialization, and secret-code channel
 * operations. It declares only abstract methods, so each implementer must provide every one. Many
 * results arrive as a success flag with an error code and a description or response string, and
 * channel events name the channel by an integer id.
 */
package com.evnelix.api;

import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.cymero.tlDev.entity.HistoryRecord;

import java.util.ArrayList;
import java.util.List;

public interface TLLifeCycleCallback {
    /**
     * Reports a new state for a user id together with that user's name.
     */
    public void onSelfStateChange(int uid, int state, String name);
    public void onUnDisturbed(boolean undisturb);
    public void onUserDeleted(String contactSn);

    /**
     * Result of removing a binding for a serial number; code gives the outcome detail.
     */
    public void onRemoveSNBindResult(boolean success, int code, String sn);
    /**
     * channelName is the name the server sent with the session.
     */
    public void onSessionEstablished(int sessionType, int cid, String channelName);
    public void onSessionReleased();
    public void onSessionTalkAudioLost();
    /**
     * Tells whether a contact, identified by both id and serial number, is currently talking in
     * the session.
     */
    public void onSessionTalkIndicate(int contactId, String contactSn, boolean talking);
    public void onTalkRequestFailed(int speakerId, String speakerNick);
    public void onSessionMonitored(int uid, int type, int cid);
    public void onSessionUnmonitored(int uid, int type, int cid);

    public void onQueryUserInfoBySNResult(boolean result, String sn, String userInfo);
    public void onSetUserNickNameResult(boolean ok, int code, String sn);
    public void onSetUserIconResult(boolean ok, int code, String sn);
    public void onUserIconUpdate(int uid, String iconUrl);

    public void onFriendListGet(List<Contact> friendContactList);

    /**
     * Delivers the history list for one channel id; the ArrayList parameter ties implementers to
     * that concrete class.
     */
    public void onHistoryRecordsReady(int chnId, ArrayList<HistoryRecord> historyRecordList);
    public void onHistoryRecordUpdated(HistoryRecord historyRecord);
    public void onPlayLastSpeaking(int chnId, int lastSessionId);
    public void onPlayLastSpeakingEnd(int chnId);
    public void onSendMessageToChannelResult(boolean result, int messageType, String desc);

    public void onChannelListUpdate(int chnId);
    public void onChannelListGet(List<Channel> channelList);
    public void onChannelMemberListGet(int chnId, List<Contact> memberList);
    public void onChannelNameChanged(int chnId, String chnName);
    public void onChannelMemberNickNameChanged(int accId, String nickName);
    public void onChannelPresenceUpdate(int chnId, int accId, int onlineState);
    public void onPublicMessage(int accId, String msg);

    public void onLoginResult(boolean result, String desc);
    public void onInitFinish();
    /**
     * Raw bytes of a downloaded icon, with success telling whether the download worked.
     */
    public void onIconDownloadResult(boolean success, byte[] response);


    public void onCreateChannelResult(boolean success,int lcerr, String desc);
    public void onJoinSecretCodeChannelResult(boolean success, int lcerr, String desc);
    public void onDeleteSecretCodeChannelResult(boolean success,int lcerr, String desc);
    /**
     * Unlike the other channel results, the create result also returns a key string alongside the
     * description.
     */
    public void onCreateSecretCodeChannelResult(boolean success,int lcerr, String description,String key);

    /**
     * The owner query returns the channel id, the owner's serial number and the secret code
     * together.
     */
    public void onQuerySecretCodeChannelOwnerResult(boolean success, int lcerr, int channelID, String ownerSN, String secretCode);
    public void onChangeSecretCodeChannelNameResult(boolean success,int lcerr, String channelName,String secretCode);

    public void onQuerySecretCodeChannelPasswordResult(boolean success,int lcerr, String channelName,String secretCode);
    public void onChangeSecretCodeChannelPasswordResult(boolean success,int lcerr, String channelName,String secretCode);
    public void onQueryChannelInfoResult(boolean success, int lcerr, String response);

    public void onRemoveSecretCodeChannelMemberResult(boolean success, int lcerr, String response);

    /**
     * Free-form string message outside the typed callbacks.
     */
    public void onCustomMessage(String str);
}
