/*
 * Gives one process-wide logger through Log(), whose d, i and e each pass the tag and message on
 * at the same level, either to a MyLog or to the SDK's TLLogger.
 */
package com.cymero.tlDev;

/**
 * @see com.cymero.sdk.entity.TLLogger
 */
@Deprecated
public class TLLogger {
    /**
     * Built when the class loads, so Log() never returns null.
     */
    private static TLLogger instance = new TLLogger();
    private MyLog myLog = null;

    public static TLLogger Log() {
        return instance;
    }

    public void setMyLogger(MyLog ml) {
    }

    /**
     * Each level forwards to myLog when one is set, otherwise to the same level of
     * com.cymero.sdk.entity.TLLogger.
     */
    public void d(String tag, String msg) {
        if (myLog != null)
            myLog.d(tag, msg);
        else
            com.cymero.sdk.entity.TLLogger.Log().d(tag, msg);
    }

    public void i(String tag, String msg) {
        if (myLog != null)
            myLog.i(tag, msg);
        else
            com.cymero.sdk.entity.TLLogger.Log().i(tag, msg);
    }

    public void e(String tag, String msg) {
        if (myLog != null)
            myLog.e(tag, msg);
        else
            com.cymero.sdk.entity.TLLogger.Log().e(tag, msg);
    }
}
