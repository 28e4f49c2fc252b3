/*
 * Callbacks for account events: login result and progress steps, the user's own state, the friend
 * list, deletions, nickname and icon results and updates, icon bytes, play-last, hibernate and
 * do-not-disturb status, SN lookup and unbinding results, and log messages with a level.
 */
package com.cymero.sdk.entity;

import java.util.List;

public interface OnAccountListener
{
	void onLoginResult(boolean success, String msg);
    /**
     * stepstate and state are plain ints.
     */
    void onLoginStep(int stepstate);
    void onSelfStateChange(int uid, int state,String name);
    void onFriendListGet(List<Contact> friendList);
    void onUserDeleted(String user);
    void onIconDownloadResult(boolean success, byte[] iconFile);
    void onSetUserNickNameResult(boolean ifSuccess,int uid,String nickName);
    void onSetUserIconResult(boolean ifSuccess, int uid,String message);
    void onUserIconUpdate(int userId, String iconUrl);
    void onPlayLast(int type, int cid, int uid);
    void onHibernateState(int state);
    void onUnDisturbed(boolean open);//是否开启免打扰
    void onQueryUserInfoBySNResult(boolean ifSuccess,String name, String icon);
    void onRemoveSNBindResult(boolean ifSuccess,int err,String msg);
    void onLogger(int level, String msg);
}
