/*
 * Integer codes carried in Message.what between SDK callbacks, broadcast receivers and the UI
 * layer. They are grouped by area: app update, login and server, channel and member changes,
 * friends, incoming messages, push-to-talk, line controls, call processing, Bluetooth and PTT
 * keys, and UI events. Within a group, codes mostly step by two, with odd values such as 1019,
 * 1201 and 2051 in between. Every message code is unique, and must stay unique, because handlers
 * switch on them. The OFF/ON/ONN and NM_ groups at the end are small values that overlap each
 * other, so they are not message codes.
 */
package com.dalrovo.ppt.watch.entity;

public class MsgCode {

    /**
     * This block sits at 1090 to 1104, between the line-control block and the friend block; check
     * both neighbours before adding a value here.
     */
    public static final int MC_UPDATEAPP = 1090;

    public static final int MC_DOWNLOADRESULT = 1094;

    public static final int MC_ONNETMODERET = 1096;
    public static final int MC_SESSIONREADY = 1098;
    public static final int MC_SESSIONMONITED = 1100;//监听中...
    public static final int MC_ONPTTPRESSEDLONG = 1102;//ptt长按
    public static final int MC_PLAYLAST = 1104;


    //1、进入登陆界面 100
    public static final int ASKFORLOGIN = 100;

    //2、弹出确认重连的界面 102
    public static final int ASKFORRECONNECT = 102;

    //3、重连失败后，程序退出 104
    public static final int ASKFOREXIT = 104;

    //4、弹出登陆对话框
    public static final int ASKFORSHOWLOGINDIALOG = 99;
    //登陆验证及服务器相关
    public static final int MC_ONPRELOGIN = 1000;
    public static final int MC_LOGINOK = 1002;
    public static final int MC_LOGINFINISHED = 1004;
    public static final int MC_ALREADYLOGIN = 1006;
    public static final int MC_ONROUTINETO = 1008;
    public static final int MC_ONSELFSTATE = 1010;
    public static final int MC_ONPEERSTATUS = 1012;
    public static final int MC_ONGETCHANNELS = 1014;
    public static final int MC_ONGETMEMBERS = 1016;
    public static final int MC_ONGETFRIENDS = 1018;
    public static final int MC_ONCHANGEPASSWD = 1019;//修改密码的结果
    public static final int MC_ONCHANNELADDED = 1020;//远端创建会话成功
    public static final int MC_ONCHANNELREMOVED = 1022;//远端移除会话
    public static final int MC_ONCURRENTREMOVED = 1024;//当前会话已被释放
    public static final int MC_ONCHANNELRENAME = 1026;

    public static final int MC_ONMEMBERADD = 1030;
    public static final int MC_ONMEMBERREMOVE = 1032;
    public static final int MC_ONPRESENCEADD = 1034;
    public static final int MC_ONPRESENCEREMV = 1036;
    public static final int MC_ONPRESENCEREPORT = 1038;

    //好友处理
    public static final int MC_ONFRIENDSADDED = 1200;
    public static final int MC_ONFRIENDADDED = 1201;
    public static final int MC_ONFRIENDDELETED = 1202;

    //最近联系人
    public static final int MC_ONINCOMMINGMESSAGE = 1210;//消息收到了！

    //push to talk处理
    public static final int MC_ONPTT = 1070;
    public static final int MC_SESSIONMEDIAOK = 1072;//会话媒资通道OK
    public static final int MC_SESSIONSPEAKING = 1074;//获取发言权
    public static final int MC_ONTALKREQUEST = 1076;//有人申请说话
    public static final int MC_ONDIALOGFAILED = 1078;

    public static final int MC_LINECONTROLBUTTON = 1080;//会话控制 按钮 {支持 push to talk, push to monitor}
    /**
     * PhoneMediaDetector sends this with arg2 1 when the ringer is silent or vibrate, otherwise 0.
     */
    public static final int MC_UNDISTURBED = 1082;//免打扰模式
    /**
     * CustomPhoneStateListener sends this with arg2 1 while a call is off-hook or ringing and 0
     * when idle.
     */
    public static final int MC_PHONEBUSY = 1084;//电话通话状态
    /**
     * PhoneMediaDetector sends this with arg2 set from the headset plug state: 0 for unplugged, 1
     * for plugged.
     */
    public static final int MC_EARPHONEPLUGIN = 1086;//插拔耳机
    public static final int MC_SETHIBERMODE = 1088;//设置休眠模式

    //call processing
    public static final int MC_ONSESSIONRELEASED = 1050;//会话被释放
    public static final int MC_ONSESSIONESTABLISHED = 1052;//会话已建立！
    public static final int MC_ONSESSIONSYNC = 1054;
    public static final int MC_ONMONITORSYNC = 1056;//是否设置监听全部会话
    public static final int MC_ONINCOMINGDIALOG = 1060;//有新的来电！
    public static final int MC_ONSESSIONESTABLISHFAIL = 1062;//来电接听失败！
    /**
     * Declared out of numeric order: 1058 falls between 1056 and 1060 even though it is listed
     * after 1062.
     */
    public static final int MC_MONITORSETREQ = 1058;//同步监听状态到栏目列表

    //蓝牙对讲机
    public static final int MC_BT_KEY_SCAN_RESULT = 2051;
    public static final int MC_BT_KEY_STATUS_CHANGE = 2052;
    public static final int MC_BT_KEY_DOWN_UP_CHANGE = 2054;
    //PTT按键按下/抬起
    public static final int MC_PTT_KEY_DOWN = 2060;
    /**
     * Key down and key up are the adjacent values 2060 and 2061.
     */
    public static final int MC_PTT_KEY_UP = 2061;


    /*
    ui event list
     */
    public static final int MC_UI_CHANNEL_CHANGED = 2001;//栏目创建了{来自系统的通知}
    public static final int MC_UI_MEMBER_CHANGED = 2002;//会话成员变更
    public static final int MC_UI_SESSION_EATABLISHED = 2003;//会话已建立
    public static final int MC_UI_SESSION_EATABLISHFAIL = 2004;//会话建立失败
    public static final int MC_UI_SESSION_RELEASED = 2005;//会话已中断
    public static final int MC_UI_RECORD_CHANGE = 2006;//存储了新的记录

    public static final int MC_UI_LASPEAKING = 2020;
    public static final int MC_UI_FRIEND_CHANGED = 2010;//好友变更


    //incoming dialog
    public static final int MC_UI_MYDIALOG_FAILED = 2030;
    public static final int MC_UI_INCOMMING_DIALOG_DENY = 2040;
    public static final int MC_UI_INCOMMING_DIALOG_CONFIRM = 2041;

    public static final int MC_UI_BT_DEVICE_STATUS_CHANGE = 2050;//蓝牙对讲机状态变化
    public static final int MC_UI_BT_KEY_STATUS_CHANGE = 2053;//蓝牙对讲机钥匙状态变化

    /**
     * These and the NM_ values below reuse 0 to 4, so they cannot be told apart in a single
     * switch.
     */
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int ONN = 2;

    public static final int NM_AUTO = 0;
    public static final int NM_2G3G = 1;
    public static final int NM_2G = 2;
    public static final int NM_3G = 3;
    public static final int NM_4G = 4;
}
