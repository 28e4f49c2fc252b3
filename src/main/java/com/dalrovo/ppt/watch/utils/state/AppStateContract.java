/*
 * Shared constants through which AppStateManager reaches AppStateProvider: the authority and URI,
 * the column names, and the MIME type that getType reports.
 */
package com.dalrovo.ppt.watch.utils.state;

import android.net.Uri;

class AppStateContract {
    public static final String AUTHORITY = "com.dalrovo.ppt.o61.evnelix";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/widget");
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_TIMESTAMP = "timestamp";  // 时间戳列

    // 内容类型
    public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.com.dalrovo.ppt.o61.evnelix.widget";
}
