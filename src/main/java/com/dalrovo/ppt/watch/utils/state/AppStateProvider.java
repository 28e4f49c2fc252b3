/*
 * Exposes the single state row from AppDbHelper through a ContentProvider that ignores the URI
 * path and any selection: query, update, insert and delete all address the row with id 1. Every
 * write goes through update, which adds the current time and notifies observers of the URI only
 * when a row actually changed. query registers its cursor for those notifications.
 */
package com.dalrovo.ppt.watch.utils.state;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class AppStateProvider extends ContentProvider {
    private static final String TABLE_NAME = "evnelix_state";
    private AppDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = new AppDbHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return AppStateContract.CONTENT_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // A null projection returns just the state column.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // 始终只查询 id 为 1 的唯一记录
        Cursor cursor = db.query(TABLE_NAME, projection == null ? new String[]{AppStateContract.COLUMN_STATE} : projection,
                "id=?", new String[]{"1"}, null, null, null);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // 插入即更新唯一的状态记录
        int result = update(uri, contentValues, null, null);
        // The row is seeded at creation, so this normally succeeds. If the row were missing,
        // nothing is inserted and null is returned.
        return result > 0 ? uri : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The timestamp is put into the caller's own ContentValues, so the caller sees it there
        // afterwards.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // 更新时自动添加时间戳
        values.put(AppStateContract.COLUMN_TIMESTAMP, System.currentTimeMillis());
        int result = db.update(TABLE_NAME, values, "id=?", new String[]{"1"});
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    // 删除即把状态重置为停止
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Keeping the row instead of removing it preserves the id 1 record that every other
        // operation depends on, and the return value is the update count.
        ContentValues values = new ContentValues();
        values.put(AppStateContract.COLUMN_STATE, AppStateManager.STATE_STOPPED);
        return update(uri, values, null, null);
    }
}
