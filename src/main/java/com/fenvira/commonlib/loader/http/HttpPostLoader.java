/*
 * Posts a byte body and converts the response text into an object of classOfT, as HttpGetLoader
 * does. doPost creates a fresh loader and fills its HttpPostClient with the URL, headers and body.
 * It then sets the class, context and result listeners before running makeReady and execute.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

import com.fenvira.commonlib.http.HeadParam;
import com.fenvira.commonlib.http.sub.HttpPostClient;
import com.fenvira.commonlib.util.ObjectUtil;
import com.fenvira.commonlib.util.StringUtil;

import java.util.List;

public class HttpPostLoader extends BaseHttpLoader {

    public HttpPostLoader() {
        baseHttpClient = new HttpPostClient();
    }

    @Override
    protected <T> T load() {
        String feedback = baseHttpClient.getHttpFeedback();
        // Null text, or text StringUtil.isNull rejects, leaves the result null, which
        // LoaderListenerAdapter.onFinish treats as failure.
        if (!StringUtil.isNull(feedback)) {
            return (T) ObjectUtil.getObject(feedback, classOfT);
        }
        return null;
    }

    public static void doPost(Context context,
                                 String url,
                                 byte[] bytes,
                                 Class classOfT,
                                 LoadSuccessListener successListener,
                                 LoadFailListener failListener) {
        // Delegates with null headers.
        doPost(context, url, null, bytes, classOfT, successListener, failListener);
    }

    public static void doPost(Context context,
                                 String url,
                                 List<HeadParam> headers,
                                 byte[] bytes,
                                 Class classOfT,
                                 LoadSuccessListener successListener,
                                 LoadFailListener failListener) {
        HttpPostLoader loader = new HttpPostLoader();
        loader.baseHttpClient.setUrl(url);
        // The cast that follows holds because the constructor always assigns an HttpPostClient,
        // and setPostData exists only on that subclass.
        loader.baseHttpClient.setHeader(headers);
        ((HttpPostClient) loader.baseHttpClient).setPostData(bytes);
        loader.setClass(classOfT);
        loader.setContext(context);
        loader.setSuccessListener(successListener);
        loader.setFailListener(failListener);
        loader.makeReady();
        loader.execute();
    }
}
