/*
 * Adapts the MyLog interface to YLog, passing each tag and message unchanged to the matching
 * debug, info or error call.
 */
package com.dalrovo.ppt.watch.utils;

import com.ain.utils.YLog;
import com.cymero.tlDev.MyLog;

public class AppLog implements MyLog {
    @Override
    public void d(String tag,String msg) {
        YLog.d(tag,msg);
    }

    @Override
    public void i(String tag,String msg) {
        YLog.i(tag,msg);
    }

    @Override
    public void e(String tag,String msg) {
        YLog.e(tag,msg);
    }
}
