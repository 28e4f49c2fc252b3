package com.cymero.tlDev.entity;

public class Timer {
    /**
     * Names ending in Seconds are in seconds. The rest are in milliseconds.
     */
    public static final int	T_DelaySocketChecker	= 20000		//delay when start session checker
            , T_LittleDelay					= 100
            , T_MediaCheckTimeout			= 4500	//time out of media (audio/text) packet response checking
            , T_KeepAliveSeconds			= 88		//normal keeping alive interval
            , T_KeepAliveSecondsImmedia		= 2			// keep alive interval immediate
            , T_KeepAliveSecondsHurry		= 12		// keep alive interval quick
            , T_RtProtectSeconds			= 35
            , T_ReinitiateSocketInterval	= 1200
            , T_TcpTimeoutCmd				= 10000		// timeout of tcp response to cmd
            , T_WaitAckTimeout				= 12000		// timeout of ack
            , T_WaitAckTimeoutShort			= 7000		// timeout of ack
            , T_WaitStunTimeout				= 5000		// timeout of stun
            , T_PlayAfterCallDelay			= 4000    // after call, delay play audio for certain time
            , T_BltAclWakeLockDelay			= 3000
            , T_PttReleaseDelay				= 360
            , T_ReceiverOpenAudio			= 500
            , T_CmdWakeLockDelay			= 6500
            , T_SSEWakeLockDelay			= 500 //SSE wake lock duration
            , T_CmdWakeLockDelayLong		= 13000   //long wake lock interval, longer than that specified for SSE
            , T_InitScoAfterCallDelay		= 2000
            , T_ReReconnectDelay			= 300     //delay when TCP closes before resuming next connection
            , T_NetWorkChangeDelay			= 12000   //delay when network changes
            , T_UDPTimeoutReceiving			= 2000    // timeout for UDP when receiving
            , T_UDPTimeoutPlaying			= 150
            , T_SleepVeryLongTime			= 2000 * 60 * 15  // sleep for a very long time
            , T_KeepVividSeconds			= 30      // shortened keep alive interval
            , T_KillThreadDelay				= 200		// delay when kill threads
            , T_TCPConnectTimeout			= 8000		// time out of tcp connecting operation
            , T_PttPressTimeout				= T_WaitStunTimeout * 36	// ptt press time out interval (ms)
            , T_SocketTimeoutInFinity		= 0
    ;
}
