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
        // The result is the save path string on success, or null, which makes the fail listener
        // fire.
        return (T) baseHttpClient.getHttpFeedback();
    }

    public static void doDownload(Context context,
                                 String url,
                                 String save,
                                 LoadProgressListener l,
                                 LoadSuccessListener s,
                                 LoadFailListener f) {
        doDownload(context, url, null, save, l, s, f);
    }

    public static void doDownload(Context context,
                                 String url,
                                 List<HeadParam> headers,
                                 String save,
                                 LoadProgressListener l,
                                 LoadSuccessListener s,
                                 LoadFailListener f) {
        // Each call builds a fresh loader, so separate downloads share no client or listener
        // state.
        HttpDownloadLoader loader = new HttpDownloadLoader();
        loader.baseHttpClient.setUrl(url);
        loader.baseHttpClient.setHeader(headers);
        loader.baseHttpClient.setSavePath(save);
        loader.setLoadProgressListener(l);
        loader.setContext(context);
        loader.setSuccessListener(s);
        loader.setFailListener(f);
        // makeReady must come after construction and before execute so that download progress
        // reaches the LoadProgressListener.
        loader.makeReady();
        loader.execute();
    }
}
