/*
 * Wraps an OkHttp request body so that each chunk written to the network is counted and reported
 * to the listener, and so that an upload can stop partway. setCall must receive the Call before
 * the upload runs, or a stop cannot cancel it. With no listener, the body is written straight
 * through with no counting.
 */
package com.fenvira.commonlib.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body to report upload progress as (total, current) and to cancel the call once
 * the listener asks to stop.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final HttpListener listener;
    private Call call;

    public ProgressRequestBody(RequestBody body, HttpListener listener) {
        this.body = body;
        this.listener = listener;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (listener == null) {
            body.writeTo(sink);
            return;
        }
        // total is whatever the wrapped body reports, which is -1 for a body of unknown length.
        long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // This check runs before every chunk: a stop request cancels the call if one was
                // set, then fails the write, which reaches the catch below.
                if (listener.isStopUploading()) {
                    if (call != null) {
                        call.cancel();
                    }
                    throw new IOException("upload stopped");
                }
                super.write(source, byteCount);
                // The running sum grows with each chunk: chunks of 8192 and 4096 bytes report 8192
                // and then 12288.
                written += byteCount;
                listener.uploading(total, written);
            }
        });
        try {
            body.writeTo(counting);
            // Flushing pushes the last buffered bytes through the counting sink before success is
            // reported.
            counting.flush();
        } catch (IOException e) {
            // Any write failure, a stop included, is reported once and then rethrown to OkHttp.
            listener.onUploadFailure();
            throw e;
        }
        listener.onUploadSuccess();
    }
}
