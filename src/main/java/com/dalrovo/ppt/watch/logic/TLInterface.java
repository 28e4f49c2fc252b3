package com.dalrovo.ppt.watch.logic;

import com.cymero.sdk.entity.Session;
import com.cymero.tlDev.entity.HistoryRecord;
import com.dalrovo.ppt.watch.entity.ChannelExt;
import com.dalrovo.ppt.watch.entity.ContactExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations of the talk service used by the app. The tlCopy* methods return nothing; they write
 * their results into the list the caller passes in.
 */
public interface TLInterface {

    /**
     * 上报账号
     */
    void reportPortal();

    /**
     * 退出登录
     */
    void tlLogOut();

    /**
     * 设置云端账号密码
     *
     * @param oldPasswd 旧密码
     * @param newPasswd 新密码
     */
    int tlSetSelfPasswd(String oldPasswd, String newPasswd);

    /**
     * 获取自己账号
     */
    String tlGetSelfAccount();

    /**
     * 获取自己称呼
     */
    String tlGetSelfNick();

    /**
     * 获取自己在线状态，true 在线，false 离线
     */
    boolean tlGetSelfOnline();

    /**
     * 获得频道列表
     */
    void tlCopyChannels(ArrayList<ChannelExt> result);

    /**
     * 对指定频道开始监听
     *
     * @param channel 频道
     */
    void tlMonitorChannel(ChannelExt channel);

    /**
     * 对指定频道取消监听
     *
     * @param channel 频道
     */
    void tlUnmonitorChannel(ChannelExt channel);

    /**
     * 进入指定频道
     *
     * @param channel 频道
     */
    void tlEnterChannel(ChannelExt channel);

    /**
     * Ids are not typed the same way across methods. This returns int, and tlSendU2UMessage and
     * tlAddFriend take int, while tlCallFocusedUser, tlDeleteFriend and tlIsMyFriend take String.
     */
    int tlGetSelfId();

    /**
     * 发送文本消息
     *
     * @param msg 消息
     */
    void tlSendU2UMessage(int selfID, String msg);

    /**
     * 获得当前频道对应成员的人员列表
     */
    void tlCopyCurrMember(ArrayList<ContactExt> userResultList);

    /**
     * 获取好友列表
     */
    void tlCopyFriends(ArrayList<ContactExt> userResultList);

    /**
     * 呼叫指定用户
     *
     * @return true 成功 ， false 不成功
     */
    boolean tlCallFocusedUser(String selfId);

    /**
     * 呼叫所选用户
     *
     * @param users 呼叫的用户对象列表
     * @return true 成功 ， false 不成功
     */
    boolean tlCallSelectedUsers(int[] users);

    /**
     * 对指定用户加好友
     *
     * @param destID 对端id
     */
    boolean tlAddFriend(int destID);

    /**
     * Takes the id as a String, unlike the int that tlAddFriend takes.
     */
    boolean tlDeleteFriend(String destID);

    /**
     * 判断是否为一对一会话
     *
     * @return true 是 ， false 不是
     */
    boolean tlIsInMyDialog();

    /**
     * 判断当前用户是我的朋友
     *
     * @param usr 查询的条件用户
     * @return true, 是，否则不是
     */
    boolean tlIsMyFriend(String usr);

    /**
     * 获取当前会话
     */
    Session tlGetCurrSession();

    /**
     * 开始说话
     */
    void tlTalkRequest();

    /**
     * 结束说话
     */
    void tlTalkRelease();

    void tlLeaveCurrent();

    /**
     * 设置单触发模式
     *
     * @param flag true ， 单触发，false, 双触发
     */
    void tlSetSingleTriggerMode(boolean flag);

    /**
     * 获取周期上报的模式
     *
     * @return true 周期上报，否则不是
     */
    boolean tlGetLodationReportMode();

    /**
     * 获取单触发本地设置
     *
     * @return true 单触发开启
     */
    boolean tlGetSingleTriggerMode();

    /**
     * 设置自动定位上报
     *
     * @param isAutoReport 上报模式
     */
    void tlSetLocationReport(boolean isAutoReport);

    /**
     * 通过频道id获取的名称
     *
     * @param channelId 频道id
     * @return 频道名称
     */
    String tlGetChannelNameById(int channelId);

    /**
     * 设置蓝牙使能状态
     *
     * @param enable true 使能，否则，不使能
     */
    void tlSetBLEState(boolean enable);

    /**
     * 获取蓝牙使能状态
     */
    boolean tlGetBLEState();

    void tlBLESetScreenOn(boolean flag);

    /**
     * Returns whether the scan started; tlBLEStopScan reports nothing.
     */
    boolean tlBLEStartScan();

    void tlBLEStopScan();

    /**
     * 蓝牙绑定
     *
     * @return true 绑定成功，否则失败
     */
    boolean tlSetBLEOn(String tlBLEName, String tlBLEAddr, boolean bondFlag);

    /**
     * 获得当前蓝牙名称
     *
     * @return 当前蓝牙名称
     */
    String tlGetBLEName();

    String tlGetBLEAddr();

    /**
     * Connection state is an int code, as in tlGetCurretHtHeadphoneConnectState.
     */
    int tlGetBLEConnectState();

    /**
     * Unlike tlSetBLEOn, this takes the address before the name.
     */
    boolean setBluetoothHeadphoneOn(String address, String name, boolean onStatus);

    void tlSetBtHeadphoneState(boolean state);

    boolean tlGetBtHeadphoneState();

    String tlGetCurrentBtHeadphoneName();

    String tlGetCurrentBtHeadphoneAddr();

    int tlGetCurretHtHeadphoneConnectState();

    /**
     * Each paired device comes back as a String array.
     */
    List<String[]> tlGetPairedBluetooths();

    /**
     * 设置消息接收震动
     *
     * @param flag true  开启
     */
    void tlSetMsgRecvNotifyVibratorMode(boolean flag);

    /**
     * 得到消息接收震动的状态
     */
    boolean tlGetMsgRecvNotifyVibratorMode();

    /**
     * 设置语音发送提醒震动
     */
    void tlSetVoiceSendNotifyVibratorMode(boolean flag);

    /**
     * 获取语音发送提醒震动的状态
     */
    boolean tlGetVoiceSendNotifyVibratorMode();

    void tlSetBackground(boolean flag);

    String tlGetSelfEntrpr();

    //获取设备历史录音
    ArrayList<HistoryRecord> tlGetHistoryRecord();

    //清除设备历史录音
    boolean tlClearAllHistoryRecord();

    /**
     * Returns nothing, while tlClearAllHistoryRecord returns a boolean.
     */
    void tlClearHistoryRecord(int position);

    //停止播放设备历史录音
    void tlStopPlayRecord();

    //播放历史录音
    void tlPlayRecord(int channelId, HistoryRecord historyRecord);

    //获取设备语音时间戳
    String tlTag2time(long currentTimeMillis);

    /**
     * Sizes are long values. tlGetHistorySize takes an int position, as tlClearHistoryRecord does.
     */
    long tlGetAllHistorySize();

    long tlGetAllHistoryRecordSize();

    long tlGetHistorySize(int position);
}
