/*
 * Creates the SQLite table behind the state provider, which holds one row with id 1 carrying a
 * state value and a millisecond timestamp. onCreate seeds that row with state 0 so that updates
 * keyed on id 1 always find it.
 */
package com.dalrovo.ppt.watch.utils.state;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AppDbHelper extends SQLiteOpenHelper {
    // 表名
    private static final String TABLE_NAME = "evnelix_state";

    // 建表语句，timestamp 字段存储时间戳（毫秒级）
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "id INTEGER PRIMARY KEY," +
                    "state INTEGER," +
                    "timestamp INTEGER);";  // 时间戳字段

    private static final String DATABASE_NAME = "evnelix_app_state.db";
    private static final int DATABASE_VERSION = 1;

    public AppDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        db.execSQL(SQL_CREATE_TABLE);

        // 初始化默认记录（设置 state 默认值为 0，timestamp 为当前时间）
        db.execSQL("INSERT INTO " + TABLE_NAME + " (id, state, timestamp) VALUES (1, 0, " + System.currentTimeMillis() + ")");  // 插入默认数据
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 数据库升级逻辑
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Any version change drops the table and the stored state with it, so this reseeds the row
        // with state 0 and the current time.
        onCreate(db);
    }
}
