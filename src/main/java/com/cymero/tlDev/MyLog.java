/*
 * Logging contract with info, error and debug levels, each taking tag and message.
 */
package com.cymero.tlDev;

public interface MyLog {
    void i(String tag, String message);
    void e(String tag, String message);
    void d(String tag, String message);
}
