/*
 * Callback for a successful load with context, loader and result; LoaderListenerAdapter calls it
 * only for a non-null result.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

import com.fenvira.commonlib.loader.ITLoader;

public interface LoadSuccessListener {
    void onSendSuccess(Context context, ITLoader loader, Object result);
}
