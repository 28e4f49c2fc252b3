/*
 * Hashes text with MD5 and renders the digest as 32 lowercase hex digits, two per byte; on any
 * failure it logs and returns StringUtil.EMPTY.
 */
package com.fenvira.commonlib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CodeUtil {
    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte as its unsigned value, so -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            MyLog.printStackTrace(e);
            return StringUtil.EMPTY;
        }
    }
}
