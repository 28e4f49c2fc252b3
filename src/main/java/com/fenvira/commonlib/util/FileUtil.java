/*
 * Small helpers on plain file paths: an existence check, a delete, and a byte copy in
 * UtilConf.BUFFER_SIZE chunks.
 */
package com.fenvira.commonlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static boolean isExists(String path) {
        // A null path counts as absent rather than failing.
        return path != null && new File(path).exists();
    }

    public static boolean delFile(String path) {
        File f = new File(path);
        // An absent file counts as deleted, so deleting twice returns true both times.
        return !f.exists() || f.delete();
    }

    public static boolean copyFile(String src, String dst) {
        // The source opens first, so a missing source fails before the destination is created; an
        // existing destination is overwritten.
        try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
            byte[] buffer = new byte[UtilConf.BUFFER_SIZE];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            MyLog.printStackTrace(e);
            return false;
        }
    }
}
