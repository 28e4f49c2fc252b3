/*
 * Performs a GET that saves the body to savePath, and on success returns the path itself as bytes,
 * so getHttpFeedback hands the path back as text.
 */
package com.fenvira.commonlib.http.sub;

import com.fenvira.commonlib.http.HttpClient;
import com.fenvira.commonlib.http.HttpRequest;
import com.fenvira.commonlib.util.FileUtil;
import com.fenvira.commonlib.util.MyLog;

import java.nio.charset.StandardCharsets;

public class HttpDownloadClient extends BaseHttpClient {

    @Override
    public byte[] doHttpExecute() {
        try {
            HttpRequest request = new HttpRequest()
                    .header(headers)
                    .url(url)
                    .listener(httpListener)
                    .save(savePath);
            // On a saved download the result is the save path itself
            if (HttpClient.doGet(request).isSave && FileUtil.isExists(savePath)) {
                // For savePath "/sdcard/a.zip" these bytes decode back to that same string; a
                // response not marked isSave, a missing file, or any exception all give null.
                return savePath.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return null;
    }
}
