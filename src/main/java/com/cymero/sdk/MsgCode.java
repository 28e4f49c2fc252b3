/*
 * Integer codes grouped as TTS states, key states, event types, negative alarm codes and request
 * IDs such as EReqKey, which packReqKeyCmd writes as two hex digits. Values repeat across groups
 * (TtsInit and Idle are both 0), so a code only has meaning within its own group.
 */
package com.cymero.sdk;

public interface MsgCode
{
	int TtsInit	  = 0;
	int	TtsDeinit = 1;
	int	TtsBegin  = 2;
	int	TtsData   = 3;
	int	TtsInt    = 4;
	int	TtsEnd    = 5;
	int	TtsFail   = 6;

	int	Idle    = 0;
	int	KeyFun  = 2;
	int	KeyUp   = 3;
	int	KeyDown = 4;

	int	MC_GETFRIENDS	 = 1000;


	/**
	 * Event codes rise in steps of two, from 100 to 122.
	 */
	int	PocMsg   = 100;
	int	OpenPoc  = 102;
	int	NetOnReq = 104;
	int	ArmRTC   = 106;
	int	SimReq   = 108;
	int	WakelockReq = 110;
	int	GpsReq     = 112;
	int	pppOn   = 114;
	int	ttsStat = 116;
	int	UdpReq  = 118;
	int	TcpReq  = 120;
	int	PlayerMeter = 122;


	/**
	 * Alarm codes are all negative, -1 to -12; ALM_BIND and ALM_FREEZED sit out of numeric order.
	 */
	int	ALM_UNREG_ICCID = -9;
	int	ALM_REDIRECT    = -8;
	int	ALM_WRONG_PASSWD= -7;
	int	ALM_COOKIE_EXPIRED = -6;
	int	ALM_REG_FAILED = -5;
	int	ALM_NET_WAIT   = -4;
	int	ALM_NO_SIGNAL  = -3;
	int	ALM_NO_SIMCARD = -2;
	int	ALM_BAD_KEY    = -1;
	int	ALM_BIND       = -11;
	int	ALM_FREEZED    = -10;
	int	ALM_UNKNOWN   = -12;


	/**
	 * Request IDs all fit in one byte, which matters because the pack methods write command IDs as
	 * two hex digits after masking with 0xFF.
	 */
	int EReqMonitor = 7;
	int EReqUnmonitor = 8;
	int EReqEnter = 9;
	int EReqInvite = 10;
	int EReqKey = 16;
	int EReqTalkRequest = 11;
	int EReqTalkRelease = 12;
	int EReqGetChannels = 13;
	int EReqGetMembers = 14;
	int EReqSendU2UMessage = 20;
	int EReqAddFriend = 26;
	int EReqRemoveFriend = 27;
	int EReqSetIccid= 39;
	int EReqSetCodec= 40;
	int EReqGetFriends= 41;
	int EReqReportGps = 80;
	int EReqReportPatrol = 81;
	/*------------秘密频道、私聊相关------------------------*/
	//创建之秘密频道
	int ERequestCreateSecretCodeChannel = 50;
	//删除秘密频道
	int ERequestDeleteSecretCodeChannel = 51;
	//加入秘密频道
	int ERequestJoinSecretCodeChannel = 52;
	//查询秘密频道密码
	int ERequestQuerySecretCodeChannelPassword = 53;
	//查询秘密频道管理员
	int ERequestQuerySecretCodeChannelOwner = 54;
	//修改秘密频道密码
	int ERequestChangeSecretCodeChannelPassword = 55;
	//修改秘密频道名称
	int ERequestChangeSecretCodeChannelName = 56;
	//删除秘密频道成员
	int ERequestRemoveSecretCodeChannelMember = 57;
	//粗发秘密频道消息
	int ERequestSendChannelMessageToCodeChannel = 58;


	/*------------智能手表相关------------------------*/
	//删除SN绑定
	int ERequestRemoveSNBind = 59;
	//设置昵称
	int ERequestSetCodeChannelMemberNickName = 60;
	//设置头像
	int ERequestSetCodeChannelMemberIcon = 61;
	//查询群成员信息
	int ERequestQueryCodeChannelInfo = 62;

	/*------------头盔相关------------------------*/
	//查询用户信息
	int ERequestQueryUserInfoBySN = 63;
	int ERequestStopQueryUserInfoBySN = 64;
}
