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
        // Returns the server reply as a string. Any non-null reply, even an empty one, counts as
        // success.
        return (T) baseHttpClient.getHttpFeedback();
    }

    public static void doUpload(Context context,
                                 String url,
                                 String file,
                                 UploadProgressListener p,
                                 LoadSuccessListener s,
                                 LoadFailListener f) {
        doUpload(context, url, null, file, p, s, f);
    }

    public static void doUpload(Context context,
                                 String url,
                                 List<HeadParam> headers,
                                 String file,
                                 UploadProgressListener p,
                                 LoadSuccessListener s,
                                 LoadFailListener f) {
        // The constructor always creates an HttpUploadClient, so the cast used to set the upload
        // path holds.
        HttpUploadLoader loader = new HttpUploadLoader();
        loader.baseHttpClient.setUrl(url);
        loader.baseHttpClient.setHeader(headers);
        ((HttpUploadClient) loader.baseHttpClient).setUploadPath(file);
        loader.setContext(context);
        loader.setUploadProgressListener(p);
        loader.setSuccessListener(s);
        loader.setFailListener(f);
        // Upload progress reaches p only because makeReady runs before execute.
        loader.makeReady();
        loader.execute();
    }
}
