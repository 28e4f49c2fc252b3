/*
 * Downloads a URL to a local file and reports the saved path as the result. doDownload builds a
 * fresh loader for each call and fills in the client. It wires up the progress, context and result
 * listeners, then calls makeReady before execute so that the client reports download progress.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

import com.fenvira.commonlib.http.HeadParam;
import com.fenvira.commonlib.http.sub.HttpDownloadClient;

import java.util.List;

public class HttpDownloadLoader extends BaseHttpLoader {

    public HttpDownloadLoader() {
        baseHttpClient = new HttpDownloadClient();
    }

    @Override
    protected <T> T load() {
        // The result is the save path string from HttpDownloadClient, or null when the download
        // did not end in a saved, existing file; classOfT is never set or used here.
        return (T) baseHttpClient.getHttpFeedback();
    }

    public static void doDownload(Context context,
                                 String url,
                                 String save,
                                 LoadProgressListener progressListener,
                                 LoadSuccessListener successListener,
                                 LoadFailListener failListener) {
        // Same as the full overload, with null headers.
        doDownload(context, url, null, save, progressListener, successListener, failListener);
    }

    public static void doDownload(Context context,
                                 String url,
                                 List<HeadParam> headers,
                                 String save,
                                 LoadProgressListener progressListener,
                                 LoadSuccessListener successListener,
                                 LoadFailListener failListener) {
        HttpDownloadLoader loader = new HttpDownloadLoader();
        loader.baseHttpClient.setUrl(url);
        loader.baseHttpClient.setHeader(headers);
        loader.baseHttpClient.setSavePath(save);
        loader.setLoadProgressListener(progressListener);
        loader.setContext(context);
        loader.setSuccessListener(successListener);
        loader.setFailListener(failListener);
        loader.makeReady();
        loader.execute();
    }
}
