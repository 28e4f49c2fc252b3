/*
 * Sends a POST whose body is the array passed to setPostData, along with headers, URL and
 * listener, and returns the response body bytes.
 */
package com.fenvira.commonlib.http.sub;

import com.fenvira.commonlib.http.HttpClient;
import com.fenvira.commonlib.http.HttpRequest;
import com.fenvira.commonlib.util.MyLog;

public class HttpPostClient extends BaseHttpClient {

    /**
     * Request body; it must be set before doHttpExecute runs, because it is read only when the
     * request is built.
     */
    private byte[] postData;

    public byte[] getPostData() {
        return postData;
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    @Override
    public byte[] doHttpExecute() {
        try {
            HttpRequest request = new HttpRequest()
                    .header(headers)
                    .url(url)
                    .data(postData)
                    .listener(httpListener);
            return HttpClient.doPost(request).data;
        } catch (Exception e) {
            // A failure is logged and reported as null, like the other clients in this package.
            MyLog.printStackTrace(e);
        }
        return null;
    }
}
