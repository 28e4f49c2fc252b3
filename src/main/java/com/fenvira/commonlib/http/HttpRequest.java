/*
 * Fluent builder for HttpClient. Each setter returns this, so calls chain, as in
 * HttpRequest.Builder().url(u).save(p).listener(l).
 */
package com.fenvira.commonlib.http;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest extends HttpData {
    List<HeadParam> headers = new ArrayList<>();
    HttpListener httpListener;

    public static HttpRequest Builder() {
        return new HttpRequest();
    }

    public HttpRequest addHeader(String name, String value) {
        headers.add(new HeadParam(name, value));
        return this;
    }
    /**
     * Replaces the list outright, dropping headers added earlier. Later addHeader calls append to
     * the list passed in.
     */
    public HttpRequest header(List<HeadParam> headers) {
        this.headers = headers;
        return this;
    }
    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest data(byte[] data) {
        this.data = data;
        return this;
    }

    public HttpRequest listener(HttpListener httpListener) {
        this.httpListener = httpListener;
        return this;
    }

    /**
     * isSave makes loadHttpResponse stream the body to a file instead of memory.
     */
    public HttpRequest save(String savePath) {
        this.savePath = savePath;
        this.isSave = true;
        return this;
    }


    /**
     * isFile makes doPost upload this file instead of data.
     */
    public HttpRequest file(String filePath) {
        this.isFile = true;
        this.filePath = filePath;
        return this;
    }
}
