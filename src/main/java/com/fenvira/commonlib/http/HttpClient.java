/*
 * Runs blocking HTTP transfers with OkHttp on the calling thread. doGet and doPost copy the
 * request's headers into an OkHttp Request and execute it synchronously. They hand the Response to
 * loadHttpResponse, which streams the body into memory or into a temporary file later copied to
 * savePath. The request's HttpListener receives progress, polled cancellation and a success or
 * failure callback.
 */
package com.fenvira.commonlib.http;

import com.fenvira.commonlib.util.CodeUtil;
import com.fenvira.commonlib.util.FileUtil;
import com.fenvira.commonlib.util.MyLog;
import com.fenvira.commonlib.util.UtilConf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    public static HttpResponse doGet(HttpRequest request) {
        HttpResponse resp = null;
        try {
            // A fresh client with OkHttp's default timeouts is built on every call. A failure
            // before loadHttpResponse, such as a connect error, leaves resp null.
            OkHttpClient client = new OkHttpClient();

            Request.Builder reqBuild = new Request.Builder();
            if (request.headers != null && request.headers.size() > 0) {
                for (HeadParam h : request.headers) {
                    reqBuild.addHeader(h.name, h.value);
                }
            }
            Call call = null;
            reqBuild.get();
            call = client.newCall(reqBuild.url(request.url).build());

            resp = loadHttpResponse(request, call.execute());
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return resp;
    }

    public static HttpResponse doPost(HttpRequest request) {
        HttpResponse resp = null;
        try {

            OkHttpClient client = new OkHttpClient();
            // Connect, read and write each allow 30 seconds, and the whole call, including the
            // upload, is capped at 100 seconds.
            client= client.newBuilder()
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)
                    .callTimeout(100000, TimeUnit.MILLISECONDS)
                    .build();

            Call call = null;
            Request.Builder reqBuild = new Request.Builder();

            if (request.headers != null && request.headers.size() > 0) {
                for (HeadParam h : request.headers) {
                    reqBuild.addHeader(h.name, h.value);
                }
            }
            RequestBody body;
            // file() switches the body to the raw contents of filePath, sent as
            // application/octet-stream. Otherwise the data bytes are sent with no media type.
            if (request.isFile) {
                File file = new File(request.filePath);
                body = RequestBody.create(file, MediaType.parse("application/octet-stream"));
            } else {
                body = RequestBody.create(request.data);
            }
            // Both body kinds are wrapped with the request's listener. The call built below is
            // passed to the wrapper, which is why the later cast holds.
            body = new ProgressRequestBody(body, request.httpListener);
            // 开始上传
            reqBuild.post(body);
            call = client.newCall(reqBuild.url(request.url).build());
            ((ProgressRequestBody) body).setCall(call);

            resp = loadHttpResponse(request, call.execute());
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return resp;
    }

    /**
     * Reports (total, loaded) to the listener once before reading and again after each chunk.
     * total comes from contentLength and is -1 when unknown. Headers are set even if reading
     * fails. An error status or a failed read leaves data and savePath unset and calls
     * onLoadFailure.
     */
    public static HttpResponse loadHttpResponse(HttpRequest request, Response response) {
        HttpResponse resp = new HttpResponse();
        resp.header = response.headers().toMultimap();
        OutputStream os = null;
        try {
            // A non-2xx status becomes an IOException, so it takes the same catch path as a read
            // error.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long fileSize = response.body().contentLength();
            long loadedBytes = 0;
            byte[] buffer = new byte[UtilConf.BUFFER_SIZE];
            int count;
            InputStream is = response.body().byteStream();
            boolean isCanceled = false;
            if (request.httpListener != null) {
                request.httpListener.loading(fileSize, loadedBytes);
            }
            if (request.isSave) {
                // The body goes to a sibling file named by CodeUtil.md5(savePath) and is copied
                // over savePath only after the loop ends uncanceled. For savePath /data/x/a.zip,
                // that file lives in /data/x. Any leftover copy is deleted first.
                String tmpFilePath = new File(request.savePath).getParent() + File.separator + CodeUtil.md5(request.savePath);
                FileUtil.delFile(tmpFilePath);
                os = new FileOutputStream(tmpFilePath);
            } else {
                os = new ByteArrayOutputStream();
            }
            while ((count = is.read(buffer)) != -1) {
                loadedBytes += count;
                os.write(buffer, 0, count);
                if (request.httpListener != null) {
                    request.httpListener.loading(fileSize, loadedBytes);
                }
                // A stop request is only noticed after the next chunk has been written and
                // reported. A canceled transfer leaves data and savePath unset and fires neither
                // onLoadSuccess nor onLoadFailure.
                if (request.httpListener != null && request.httpListener.isStopLoading()) {
                    isCanceled = true;
                    break;
                }
            }
            if (!isCanceled) {
                if (!request.isSave) {
                    resp.data = ((ByteArrayOutputStream) os).toByteArray();
                } else {
                    String tmpFilePath = new File(request.savePath).getParent() + File.separator + CodeUtil.md5(request.savePath);
                    if (FileUtil.isExists(tmpFilePath)) {
                        FileUtil.copyFile(tmpFilePath, request.savePath);
                        FileUtil.delFile(tmpFilePath);
                    }
                    // isSave and savePath are reported even when the temporary file was absent and
                    // nothing was copied.
                    resp.isSave = request.isSave;
                    resp.savePath = request.savePath;
                }
            }
            os.close();
            is.close();
            if (!isCanceled && request.httpListener != null) {
                request.httpListener.onLoadSuccess();
            }
        } catch (Exception e) {
            MyLog.printStackTrace(e);
            if (request.httpListener != null) {
                request.httpListener.onLoadFailure();
            }
        } finally {
            // Closes os when an exception skipped the close above. response.close also releases
            // the body stream on that path.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                MyLog.printStackTrace(e);
            }
            response.close();
        }
        return resp;
    }
}
