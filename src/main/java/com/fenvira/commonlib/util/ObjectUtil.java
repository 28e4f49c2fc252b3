/*
 * Parses JSON into the given class through one shared Gson instance, which is safe to reuse across
 * threads, and logs any exception.
 */
package com.fenvira.commonlib.util;

import com.google.gson.Gson;

public class ObjectUtil {
    private static final Gson GSON = new Gson();

    /** Null when the JSON does not parse into cls, so loaders report it as a failure. */
    public static <T> T getObject(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            MyLog.printStackTrace(e);
            return null;
        }
    }
}
