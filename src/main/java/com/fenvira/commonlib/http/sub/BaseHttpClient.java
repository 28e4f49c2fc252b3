/*
 * Holds the settings every HTTP client in this package shares, and turns a client's raw byte
 * response into text. Subclasses read the package-private fields directly and supply
 * doHttpExecute, while loaders call getHttpFeedback.
 */
package com.fenvira.commonlib.http.sub;

import com.fenvira.commonlib.http.HeadParam;
import com.fenvira.commonlib.http.HttpListener;

import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class BaseHttpClient {
    List<HeadParam> headers;
    String url;
    String savePath;
    HttpListener httpListener;

    public void setHeader(List<HeadParam> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setHttpListener(HttpListener httpListener) {
        this.httpListener = httpListener;
    }

    /**
     * Runs the request built from the fields set above; each subclass here logs any exception and
     * returns null instead of throwing.
     */
    public abstract byte[] doHttpExecute();

    /**
     * Decodes as UTF-8, so the bytes 6F 6B become "ok"; a null from doHttpExecute stays null
     * rather than becoming an empty string.
     */
    public String getHttpFeedback() {
        byte[] data = doHttpExecute();
        if (data != null) {
            return new String(data, StandardCharsets.UTF_8);
        } else {
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public List<HeadParam> getHeaders() {
        return headers;
    }

    public HttpListener getHttpListener() {
        return httpListener;
    }

}
