/*
 * Callbacks for channel events: the channel list and later updates, renames, member lists and
 * member nickname changes, message send results and incoming public messages, presence changes,
 * info queries, channel creation, and the secret-code channel operations. Every method whose name
 * ends in Result takes the success flag first and an int id second.
 */
package com.cymero.sdk.entity;

import java.util.List;

public interface OnChannelListener
{
	void onChannelListGet(List<Channel> channelList);
	void onChannelListUpdate(int updateItem); //memberCount presenceCount ownerinfo
	void onChannelNameChanged(int channelID, String newName);
	void onChannelMemberListGet(List<Contact> memberList);
	void onSendMessageToChannelResult(boolean result, int id, String message);
	void onPublicMessage(int from, String content);
	/**
	 * Reports a presence count and a chairman id for one channel rather than a member list;
	 * onChannelMemberListGet carries the members.
	 */
	void onChannelPresenceUpdate(int channelID, int presence, int chairman);
    void onQueryChannelInfoResult(boolean ifSuccess,int channelID, String channelName);
    void onChannelMemberNicknameChanged(int userId, String nickname);
    void onCreateChannelResult(boolean ifSuccess, int channelID, String channelName);
    /**
     * Secret-code channel results give the channel's cid (or -1) in the int slot, and a failure
     * message in the last String.
     */
    void onCreateSecretCodeChannelResult(boolean ifSuccess,int cid,String secretCode, String message);
    void onJoinSecretCodeChannelResult(boolean ifSuccess,int cid,String message);
    void onChangeSecretCodeChannelNameResult(boolean ifSuccess,int cid,String channelName,String message);
    void onChangeSecretCodeChannelPasswordResult(boolean ifSuccess,int cid,String password,String message);
    void onQuerySecretCodeChannelOwnerResult(boolean ifSuccess,int cid,int userID,String nick,String message);
    void onQuerySecretCodeChannelPasswordResult(boolean ifSuccess,int cid,String password,String message);
    void onDeleteSecretCodeChannelResult(boolean ifSuccess,int cid,String message);
    void onRemoveSecretCodeChannelMemberResult(boolean ifSuccess,int cid,String message);
}
