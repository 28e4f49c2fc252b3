/*
 * Fetches a URL with GET and turns the response text into an object of classOfT. doGet builds a
 * new loader for each call, so no state carries over between requests. It sets the class before
 * execute because load reads it.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

import com.fenvira.commonlib.http.HeadParam;
import com.fenvira.commonlib.http.sub.HttpGetClient;
import com.fenvira.commonlib.util.ObjectUtil;
import com.fenvira.commonlib.util.StringUtil;

import java.util.List;

public class HttpGetLoader extends BaseHttpLoader {

    public HttpGetLoader() {
        baseHttpClient = new HttpGetClient();
    }

    @Override
    protected <T> T load() {
        String feedback = baseHttpClient.getHttpFeedback();
        // Text that StringUtil.isNull rejects, including the null from a failed request, leaves
        // the result null, and LoaderListenerAdapter.onFinish treats a null result as failure.
        if (!StringUtil.isNull(feedback)) {
            return (T) ObjectUtil.getObject(feedback, classOfT);
        }
        return null;
    }

    public static void doGet(Context context,
                                 String url,
                                 Class classOfT,
                                 LoadSuccessListener successListener,
                                 LoadFailListener failListener) {
        // Delegates with null headers.
        doGet(context, url, null, classOfT, successListener, failListener);
    }

    public static void doGet(Context context,
                                 String url,
                                 List<HeadParam> headers,
                                 Class classOfT,
                                 LoadSuccessListener successListener,
                                 LoadFailListener failListener) {
        HttpGetLoader loader = new HttpGetLoader();
        loader.baseHttpClient.setUrl(url);
        loader.baseHttpClient.setHeader(headers);
        loader.setClass(classOfT);
        loader.setContext(context);
        loader.setSuccessListener(successListener);
        loader.setFailListener(failListener);
        // No progress listener is set for GET, so the adapter installed here drops every progress
        // call.
        loader.makeReady();
        loader.execute();
    }
}
