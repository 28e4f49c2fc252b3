/*
 * Posts the local file named by uploadPath to url, with headers and the progress listener, and
 * returns the response body bytes; savePath plays no part here.
 */
package com.fenvira.commonlib.http.sub;

import com.fenvira.commonlib.http.HttpClient;
import com.fenvira.commonlib.http.HttpRequest;
import com.fenvira.commonlib.util.MyLog;

public class HttpUploadClient extends BaseHttpClient {

    /**
     * Local path passed to the request's file step; there is no getter, so only this class reads
     * it.
     */
    private String uploadPath;

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    @Override
    public byte[] doHttpExecute() {
        try {
            HttpRequest request = new HttpRequest()
                    .header(headers)
                    .url(url)
                    .listener(httpListener)
                    .file(uploadPath);
            return HttpClient.doPost(request).data;
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return null;
    }
}
