/*
 * Adapts the HTTP client's listener interface to the loader's progress listeners, adding the
 * context and reordering the arguments. makeReady hands one instance per loader to the client.
 * Listeners and context may be set before or after that, since the client holds this same object.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

import com.fenvira.commonlib.http.HttpListener;

public class HttpListenerAdapter implements HttpListener {
    private LoadProgressListener loadProgressListener;
    private UploadProgressListener uploadProgressListener;

    private Context mContext;

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void loading(long total, long current) {
        if (loadProgressListener != null) {
            loadProgressListener.onLoading(mContext, current, total);
        }
    }

    @Override
    public void uploading(long total, long current) {
        if (uploadProgressListener != null) {
            uploadProgressListener.onUploading(mContext, current, total);
        }
    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFailure() {

    }

    @Override
    public void onUploadSuccess() {

    }

    @Override
    public void onUploadFailure() {

    }

    public void setLoadProgressListener(LoadProgressListener loadProgressListener) {
        this.loadProgressListener = loadProgressListener;
    }

    public void setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
    }

    @Override
    public boolean isStopLoading() {
        return false;
    }

    @Override
    public boolean isStopUploading() {
        return false;
    }
}
