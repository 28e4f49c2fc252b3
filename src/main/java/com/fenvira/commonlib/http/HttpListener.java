/*
 * Transfer callbacks. HttpClient reports loading progress per chunk and polls isStopLoading to
 * cancel a download.
 */
package com.fenvira.commonlib.http;

public interface HttpListener {
    void loading(long total, long current);

    void uploading(long total, long current);

    void onLoadSuccess();

    void onLoadFailure();

    boolean isStopLoading();

    void onUploadSuccess();

    void onUploadFailure();

    boolean isStopUploading();
}
