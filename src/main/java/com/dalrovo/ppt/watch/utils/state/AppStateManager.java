/*
 * Toggles a shared talk state, stored through AppStateProvider, between stopped and running. Each
 * public call first reads the current value through the content URI and writes only when it sees
 * the opposite state. It then reads again to log the result, so a repeated startTalk or stopTalk
 * makes no further write. A stored value other than 0 or 1 makes both calls do nothing.
 */
package com.dalrovo.ppt.watch.utils.state;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ain.utils.YLog;

public class AppStateManager {
    // 定义常量表示状态
    public static final int STATE_STOPPED = 0;
    public static final int STATE_RUNNING = 1;

    private Context mContext;
    private ContentResolver mContentResolver;

    // 构造函数传入上下文
    public AppStateManager(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    // 设置状态：通过 Uri 更新值
    private void setRunning(boolean isRunning) {
        ContentValues values = new ContentValues();
        values.put(AppStateContract.COLUMN_STATE, isRunning ? STATE_RUNNING : STATE_STOPPED);
        // The provider ignores the selection and adds the timestamp itself, so only the state
        // column is sent.
        mContentResolver.update(AppStateContract.CONTENT_URI, values, null, null);
    }

    // 获取状态：查询 Uri 并读取值
    private boolean isRunning() {
        android.database.Cursor cursor = mContentResolver.query(AppStateContract.CONTENT_URI, new String[]{AppStateContract.COLUMN_STATE}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int stateValue = cursor.getInt(0);
            cursor.close();
            return stateValue == STATE_RUNNING;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    // 查询当前的状态值
    private int getStateValue() {
        // Returns STATE_STOPPED when the cursor is null or has no row, so startTalk then still
        // attempts a write.
        android.database.Cursor cursor = mContentResolver.query(AppStateContract.CONTENT_URI, new String[]{AppStateContract.COLUMN_STATE}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int stateValue = cursor.getInt(0);
            cursor.close();
            return stateValue;
        }
        if (cursor != null) {
            cursor.close();
        }
        return STATE_STOPPED;  // 默认返回停止状态
    }

    // 开始对讲
    public void startTalk() {
        if(STATE_STOPPED == getStateValue()){
            setRunning(true);
            // 输出当前状态的整数值
            YLog.d("AppStateManager", "evnelix talk started, state: " + getStateValue());
        }
    }

    // 结束对讲
    public void stopTalk() {
        if(STATE_RUNNING == getStateValue()){
            setRunning(false);
            // 输出当前状态的整数值
            YLog.d("AppStateManager", "evnelix talk stopped, state: " + getStateValue());
        }
    }
}
