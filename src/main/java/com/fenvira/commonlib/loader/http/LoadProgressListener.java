/*
 * Receives download progress as current then total, along with the loader's context.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

public interface LoadProgressListener {
    void onLoading(Context context, long current, long total);
}
