/*
 * isNull treats null, empty and whitespace-only text alike, so "  " counts as null.
 */
package com.fenvira.commonlib.util;

public class StringUtil {
    public static final String EMPTY = "";

    public static boolean isNull(String s) {
        return s == null || s.trim().isEmpty();
    }
}
