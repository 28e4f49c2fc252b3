/*
 * Callback for a failed load, given the context and the loader but no result.
 */
package com.fenvira.commonlib.loader.http;

import android.content.Context;

import com.fenvira.commonlib.loader.ITLoader;

public interface LoadFailListener {
    void onSendFail(Context context, ITLoader loader);
}
