/*
 * Connects a loader to an HTTP client through two adapters. loaderListenerAdapter takes the
 * loader's finish callback and forwards it to the success or fail listener, and
 * httpListenerAdapter forwards transfer progress. Subclasses create baseHttpClient in their
 * constructors, and makeReady must then run before execute.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

import com.fenvira.commonlib.http.sub.BaseHttpClient;
import com.fenvira.commonlib.loader.ITLoader;

public abstract class BaseHttpLoader extends ITLoader{
    Class classOfT;
    /**
     * Field initialisers run before the constructor body, so this adapter already exists when the
     * constructor registers it.
     */
    LoaderListenerAdapter loaderListenerAdapter = new LoaderListenerAdapter();
    HttpListenerAdapter httpListenerAdapter = new HttpListenerAdapter();
    BaseHttpClient baseHttpClient;

    public void setClass(Class classOfT) {
        this.classOfT = classOfT;
    }

    public BaseHttpLoader() {
        setLoaderListener(loaderListenerAdapter);
    }

    /**
     * Kept out of the constructor because this constructor runs before a subclass assigns
     * baseHttpClient, so the client would still be null there.
     */
    public void makeReady() {
        if (baseHttpClient != null){
            baseHttpClient.setHttpListener(httpListenerAdapter);
        }
    }

    public void setSuccessListener(LoadSuccessListener successListener) {
        loaderListenerAdapter.setSuccessListener(successListener);
    }

    public void setFailListener(LoadFailListener failListener) {
        loaderListenerAdapter.setFailListener(failListener);
    }

    public void setLoadProgressListener(LoadProgressListener loadProgressListener) {
        httpListenerAdapter.setLoadProgressListener(loadProgressListener);
    }

    public void setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        httpListenerAdapter.setUploadProgressListener(uploadProgressListener);
    }

    public void setContext(Context context) {
        loaderListenerAdapter.setContext(context);
        httpListenerAdapter.setContext(context);
    }

}
