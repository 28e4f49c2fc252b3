/*
 * Integer code groups shared as public constants, with no behaviour of their own.
 */
package com.cymero.tlDev.entity;

public class Constants {
    /**
     * The groups overlap in value, e.g. OFF, BLT_IS_PAIRED and ERR_SCO_CLOSED are all 0, and DELAY
     * and MAXAUDIORATE are both 5, so a code means something only next to the group it is compared
     * with.
     */
    public static final int
            REDPLTYPE = 115
            , AMRPLTYPE = 114
            , EVRCPLTYPE = 116
            , MAXAUDIORATE = 5
            , OFF = 0
            , ON = 1
            , BK = 2
            , UBK = 3
            , ION = 4
            , DELAY = 5
            , DONE = 6
            , BLT_IS_PAIRED = 0
            , BLT_NOT_SUPPORT = 1
            , BLT_NOT_OPEN = 2
            , BLT_NO_OFF_CALL_FEATURE = 3
            , BLT_NOT_PAIRED = 4
            , ERR = -1
            , AERR = -2
            , ERR_SCO_CLOSED = 0
            , ERR_SCO_ACTIVE = 1
            , ERR_SCO_DEACTIVE = 2
            , ERR_SCO_INIT = 3
            , AUDIO_PHONEBODY = 1
            , AUDIO_BLUEHANDSET = 2
            , AUDIO_EARPHONE = 3;
}
