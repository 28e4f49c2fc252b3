/*
 * Looks up installed packages through the PackageManager and starts share or view activities. Each
 * lookup method runs its query in a try block, logs any exception through MyLog, and returns a
 * fallback rather than throwing: an empty string for text, 0 for the version code and null for the
 * icon. The two activity helpers have no such guard.
 */
package com.fenvira.androidlib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fenvira.commonlib.util.MyLog;
import com.fenvira.commonlib.util.StringUtil;

public class AppUtil {
    /**
     * If the package lookup throws, for example because the package is not installed, this returns
     * StringUtil.EMPTY and the caller sees no exception.
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = StringUtil.EMPTY;
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return versionName;
    }

    public static long getVersionCode(Context context, String packageName) {
        long versionCode = 0;
        try {
            // From Android P the long version code is read, which also carries versionCodeMajor in
            // its upper 32 bits. Earlier releases only have the int versionCode, which is widened
            // here. A missing package leaves 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
            } else {
                versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            }
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return versionCode;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            // ApplicationInfo is resolved first and then asked for its icon. Null is returned when
            // the package cannot be found.
            icon = pm.getApplicationIcon(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return icon;
    }

    public static String getAppName(Context context, String packageName) {
        String name = StringUtil.EMPTY;
        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationLabel returns a CharSequence, hence toString. A failure leaves
            // StringUtil.EMPTY.
            name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return name;
    }

    /**
     * Reads a string from this app's own manifest meta-data. A missing key yields null. If there
     * is no meta-data at all, metaData is null, and the exception leaves StringUtil.EMPTY.
     */
    public static String getMetaData(Context context, String name) {
        String data = StringUtil.EMPTY;
        String packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            data = info.metaData.getString(name);
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return data;
    }

    public static void shareUrl(Context context, String message, String title) {
        // A null or empty message returns before any Intent is built, so no chooser appears.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        // The chooser lets the user pick the target app and shows title as its heading.
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void openUrl(Context context, String url) {
        // There is no try block here: if no app can handle the parsed URI, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
