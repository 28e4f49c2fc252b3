/*
 * Collects the integer codes the SDK passes around: network kinds, codec sizes and payload types,
 * user states, account and talk-request results, contact states, socket-thread results and
 * requests, session types and release reasons, dialog actions and aggregation errors. Only UST has
 * code; it maps a raw state to online or offline. Values repeat across groups, so a number means
 * something only together with the field or callback that carries it.
 */
package com.cymero.sdk.entity;

public class Constants
{
    public static final int    NETWORK_CONNECTED_WIFI          = 0;
    public static final int    NETWORK_CONNECTED_MOBILE        = 1;
    public static final int    AMR475_SIZE             = 12;
    public static final int    EVRC_HR_SIZE            = 10;

    public static final int    AMRPLTYPE               = 114;
    public static final int    REDPLTYPE               = 115;
    public static final int    EVRCPLTYPE              = 116;

    /**
     * Matches the literal 100 that Channel, Contact and Session use as their default priority,
     * which their comments call the lowest.
     */
    public static final int    LOWEST_PRIORITY         = 100;
    public static final int                 REINIT_SDES_TIMES       = 20;

    /**
     * Setup states run from -1 to 1 and connection states from 2 to 5; failure states are negative
     * from -2 down to -8, with -6 unassigned.
     */
    public static final int UST_UNINITIALIZED		    = -1;				//未初始化
    public static final int UST_INITIALIZING			= 0;				//初始化中
    public static final int UST_INITIALIZED			= 1;				//已初始化

    public static final int UST_OFFLINE =				2;					//离线状态
    public static final int UST_ONLINE	= 				3;					//在线状态
    public static final int UST_SESSION =				4;					// 会话状态
    public static final int UST_LOGIN_KICK_OUT			= 5;	            // 登录被踢掉
    public static final int UST_NO_LOGIN				= -4;				//未登陆
    public static final int UST_BAD_ACCOUNT			= -3;				//用户名密码错误
    public static final int UST_NOSIM =				-2;				//没插SIM卡
    public static final int UST_PWR_DOWN              = -5;        // 掉电状态
    public static final int UST_ACCOUNT_DELETED    = -7;            // 帐号已删除
    public static final int UST_ACCOUNT_DELETION    = -8;            //删除失败;
    // bit 0x02 of the state marks the user as online
    public static int UST(int state)
    {
        // Only the 0x02 bit counts: 3 (ONLINE) gives 3&2 = 2, so ONLINE; 4 (SESSION) and 5
        // (KICK_OUT) give 0, so OFFLINE; negatives use two's-complement bits, so -4 gives 0 and
        // OFFLINE.
        return (state&2)>0? UST_ONLINE:UST_OFFLINE;
    }

    public static final int    ACCOUNT_RESULT_OK		            =	0;
    public static final int    ACCOUNT_RESULT_ERR_USER_FREEZED     =	1;
    public static final int    ACCOUNT_RESULT_ERR_USER_PWD		    =	2;
    public static final int    ACCOUNT_RESULT_ERR_SERVER_UNAVAILABLE =3;
    public static final int    ACCOUNT_RESULT_ERR_NETWORK	        =	4;
    public static final int    ACCOUNT_RESULT_LOGIN_ELSEWHERE     =   5;
    public static final int    ACCOUNT_RESULT_REQLOGIN	        =	6;
    public static final int    ACCOUNT_RESULT_ALREADY_LOGIN	    = 	7;
    public static final int    ACCOUNT_RESULT_NO_BOUND	        = 	8;
    public static final int    ACCOUNT_RESULT_TIMEOUT		        =	9;
    public static final int    ACCOUNT_RESULT_NO_REDIRECT         =   10;

    /**
     * These are bit values, as the hex notes show: BUSY 0x3 includes ONLINE's bit 0x1, and ADDED
     * 0x30 includes REMOVED's bit 0x20, so a mask test for the lower value also matches the higher
     * one.
     */
    public static final int    CONTACT_STATE_ONLINE	            	= 1;           //0x0001
    public static final int    CONTACT_STATE_BUSY                       =3;            //0x0003??
    public static final int    CONTACT_STATE_OFFLINE	            	= 0;           //0x0000
    public static final int    CONTACT_STATE_HIBERN			= 64;            //0x0040
    public static final int    CONTACT_STATE_REMOVED				= 32; 			//0x0020
    public static final int    CONTACT_STATE_ADDED				= 48;           //0x0030

    public static final int SESSION_NEW_DIALOG				= 130;//XUD_MSG_NEW_DIALOG
    public static final int SESSION_NEW_DIALOG_BY_NAME		= 194;//XUD_MSG_NEW_DIALOG_BYNAME

    /**
     * Each request error is a separate bit, so several can be combined in one result and tested
     * with a mask; success is 0 with no bit set, and the release code uses bit 15.
     */
    public static final int	TALKREQ_SUCCESSFUL		=0x0000	;
    public static final int	TALKREQ_ERROR_USERID		=0x0001	;	//未知错误，非法用户名
    public static final int	TALKREQ_SESSION_NULL	= 0x0002	;	//请求会话空间少，请求失败
    public static final int	TALKREQ_ERROR_SESSIONID	   =0x0004	;	//会话号不对
    public static final int	TALKREQ_USER_OFFLINE		=0x0008	;	//用户离线
    public static final int	TALKREQ_LINE_BUSY		= 0x0010	;	//路径忙
    public static final int	TALKREQ_NO_CONSUMER	=0x0020	;	//无主呼话路
    public static final int	TALKREQ_DOUBLE_CLICK   = 0x0100;	// 双击呼叫
    public static final int	TALKREL_SUCCESSFUL   =	0x8000;		// 同方释放

    /**
     * IDERR and SUCCESSFUL are both 0, so a zero result cannot tell them apart.
     */
    public static final int FAILURE = -1;
    public static final int SUCCESSFUL = 0;
    public static final int IDERR = 0;

    //channel result
    public static final int    CMD_RESULT_OK               =   0;
    public static final int   CMD_RESULT_NONETWORK        =   4;
    public static final int    CMD_RESULT_INNER_ERROR      =   2;

    //socket thread ret;
    public interface SockThrd
    {
        /**
         * Results the socket threads hand to TulApi: TcpSock and UdpSock send THRD_OK once the
         * socket is ready, THRD_OUT with each non-empty read, and THRD_EXIT when the read loop
         * ends while still marked alive; only TcpSock sends THRD_FAIL, when connecting fails
         * without stopTcp.
         */
        int THRD_OK     = 0;
        int THRD_OUT    = 1;
        int THRD_EXIT   = 2;
        int THRD_FAIL   = 3;

    }

    //socket thread req;
    public interface SockReq
    {
        int START   = 0;
        int DATA    = 1;
        int CLOSE   = 2;
        int STOP   = 3;

    }

    public static final int   NOTIFY_SOUND_NONE            =   0;
    public static final int   NOTIFY_SOUND_SIMPLE          =   1;
    public static final int   NOTIFY_SOUND_NORMAL          =   2;


    //session type;
    public static final int SESSION_TYPE_NONE = -1;
    public static final int SESSION_TYPE_CHANNEL = 0;
    public static final int SESSION_TYPE_DIALOG = 2;
    public static final int SESSION_TYPE_VIRTUAL = 3;

    //release reason;
    public static final int    SESSION_RELEASE_REASON_NORMAL              =   0;
    public static final int    SESSION_RELEASE_REASON_TIMEOUT             =   1;
    public static final int    SESSION_RELEASE_REASON_SYNC                =   2;
    public static final int    SESSION_RELEASE_REASON_NO_MEMBERSHIP       =   3;
    public static final int    SESSION_RELEASE_REASON_CHANNEL_REMOVED     =   4;
    public static final int    SESSION_RELEASE_REASON_ALREADY_EXISTED     =   5;
    public static final int    SESSION_RELEASE_REASON_EMPTY_MEMBERS       =   6;
    public static final int    SESSION_RELEASE_REASON_MEMBER_BUSY         =   7;
    public static final int    SESSION_RELEASE_REASON_WRONG_NAME          =   8;
    public static final int    SESSION_RELEASE_REASON_UNKNOW              =   10;


    public static final int    DIALOG_ACTION_NONE              =   0;
    public static final int    DIALOG_ACTION_MANDATORY         =   1;
    public static final int    DIALOG_ACTION_INVITE            =   2;

    public static final int OFF =   0;
    public static final int ON  =   1;

    public static final int E_AGGRE_OK=0;
    public static final int E_AGGRE_NOT_ALLOWED=1;
    public static final int E_AGGRE_NOT_IN_SESSION=2;
    public static final int E_AGGRE_WRONG_CID=3;
    public static final int E_AGGRE_HIGH_EXISTED=4;
    public static final int E_AGGRE_ALREADY_STARTED=5;
    public static final int E_AGGRE_TIMEOUT=10;
}
