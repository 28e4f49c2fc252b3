/*
 * Fields shared by HttpRequest and HttpResponse: body, URL, save target and upload file.
 */
package com.fenvira.commonlib.http;

public class HttpData {
    public byte[] data;
    public String url;
    public boolean isSave;
    public String savePath;
    public boolean isFile;
    public String filePath;

}
