package com.cymero.sdk.entity;

import java.util.List;

/**
 * Account callbacks. Operation results carry a success flag, usually an err code, and the value
 * that was requested.
 */
public interface OnAccountListener
{
	void onLoginResult(boolean success, String msg);
    /**
     * stepstate and selfstate are plain ints.
     */
    void onLoginStep(int stepstate);
    void onSelfStateChange(int selfstate, int evtype,String uname);
    void onFriendListGet(List<Contact> friendList);
    void onUserDeleted(String s);
    void onIconDownloadResult(boolean success, byte[] iconFile);
    void onSetUserNickNameResult(boolean ifSuccess,int err,String nickName);
    void onSetUserIconResult(boolean ifSuccess, int err,String iconName);
    void onUserIconUpdate(int userId, String iconName);
    void onPlayLast(int player, int module, int mode);
    void onHibernateState(int state);
    void onUnDisturbed(boolean open);//是否开启免打扰
    void onQueryUserInfoBySNResult(boolean ifSuccess,String name, String icon);
    void onRemoveSNBindResult(boolean ifSuccess,int err,String msg);
    void onLogger(int level, String msg);
}
