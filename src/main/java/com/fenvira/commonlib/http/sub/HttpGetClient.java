/*
 * Sends a plain GET with the configured headers, URL and progress listener, and returns the
 * response body bytes.
 */
package com.fenvira.commonlib.http.sub;

import com.fenvira.commonlib.http.HttpClient;
import com.fenvira.commonlib.http.HttpRequest;
import com.fenvira.commonlib.util.MyLog;

public class HttpGetClient extends BaseHttpClient {

    @Override
    public byte[] doHttpExecute() {
        try {
            HttpRequest request = new HttpRequest()
                    .header(headers)
                    .url(url)
                    .listener(httpListener);
            return HttpClient.doGet(request).data;
        } catch (Exception e) {
            // Any exception is logged and turned into null, the same failure signal that a missing
            // body gives.
            MyLog.printStackTrace(e);
        }
        return null;
    }
}
