/*
 * Callback that receives the loader and the data it finished with.
 */
package com.fenvira.commonlib.loader;

public interface ITLoaderListener {
    void onFinish(ITLoader loader, Object data);
}
