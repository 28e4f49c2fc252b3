/*
 * Uploads a local file with a POST and reports the server's response as plain text, with no
 * conversion to a class. doUpload makes a new loader for each call and gives its HttpUploadClient
 * the URL, headers and file path. It routes upload progress, context and result listeners through
 * the shared adapters.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

import com.fenvira.commonlib.http.HeadParam;
import com.fenvira.commonlib.http.sub.HttpUploadClient;

import java.util.List;

public class HttpUploadLoader extends BaseHttpLoader {

    public HttpUploadLoader() {
        baseHttpClient = new HttpUploadClient();
    }

    @Override
    protected <T> T load() {
        // Returns the UTF-8 response text; a failed request or missing body gives null, and
        // LoaderListenerAdapter treats a null result as failure.
        return (T) baseHttpClient.getHttpFeedback();
    }

    public static void doUpload(Context context,
                                 String url,
                                 String file,
                                 UploadProgressListener progressListener,
                                 LoadSuccessListener successListener,
                                 LoadFailListener failListener) {
        doUpload(context, url, null, file, progressListener, successListener, failListener);
    }

    public static void doUpload(Context context,
                                 String url,
                                 List<HeadParam> headers,
                                 String file,
                                 UploadProgressListener progressListener,
                                 LoadSuccessListener successListener,
                                 LoadFailListener failListener) {
        HttpUploadLoader loader = new HttpUploadLoader();
        loader.baseHttpClient.setUrl(url);
        // The cast that follows holds because the constructor always assigns an HttpUploadClient,
        // the only class with setUploadPath.
        loader.baseHttpClient.setHeader(headers);
        ((HttpUploadClient) loader.baseHttpClient).setUploadPath(file);
        loader.setContext(context);
        loader.setUploadProgressListener(progressListener);
        loader.setSuccessListener(successListener);
        loader.setFailListener(failListener);
        // Upload progress reaches progressListener only because makeReady runs before execute.
        loader.makeReady();
        loader.execute();
    }
}
