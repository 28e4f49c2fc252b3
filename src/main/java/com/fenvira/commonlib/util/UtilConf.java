/*
 * The size in bytes of the buffer FileUtil.copyFile reads and writes with.
 */
package com.fenvira.commonlib.util;

public class UtilConf {
    public static final int BUFFER_SIZE = 8192;
}
