/*
 * Receives upload progress as current then total, along with the loader's context.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

public interface UploadProgressListener {
    void onUploading(Context context, long current, long total);
}
