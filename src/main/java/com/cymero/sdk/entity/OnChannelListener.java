package com.cymero.sdk.entity;

import java.util.List;

/**
 * Channel callbacks, covering lists, membership, messages and secret-code channel operations.
 */
public interface OnChannelListener
{
	void onChannelListGet(List<Channel> channelList);
	void onChannelListUpdate(int updateItem); //memberCount presenceCount ownerinfo
	void onChannelNameChanged(int channelID, String newName);
	void onChannelMemberListGet(List<Contact> memberList);
	void onSendMessageToChannelResult(boolean result, int id, String message);
	void onPublicMessage(int from, String content);
	void onChannelPresenceUpdate(int channelID, int presence, int chairman);
    void onQueryChannelInfoResult(boolean ifSuccess,int channelID, String channelName);
    void onChannelMemberNicknameChanged(int userId, String nickname);
    void onCreateChannelResult(boolean ifSuccess, int channelID, String channelName);
    /**
     * Secret-code channel results name the channel by a String ID, while the other callbacks use
     * an int channelID.
     */
    void onCreateSecretCodeChannelResult(boolean ifSuccess,int err,String channelIF, String channelName);
    void onJoinSecretCodeChannelResult(boolean ifSuccess,int err,String channelName);
    void onChangeSecretCodeChannelNameResult(boolean ifSuccess,int err,String channelID,String channelName);
    void onChangeSecretCodeChannelPasswordResult(boolean ifSuccess,int err,String channelID,String password);
    void onQuerySecretCodeChannelOwnerResult(boolean ifSuccess,int err,int userID,String channelID,String password);
    void onQuerySecretCodeChannelPasswordResult(boolean ifSuccess,int err,String channelID,String password);
    void onDeleteSecretCodeChannelResult(boolean ifSuccess,int err,String channelID);
    void onRemoveSecretCodeChannelMemberResult(boolean ifSuccess,int err,String channelID);
}
