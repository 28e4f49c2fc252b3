/*
 * Callbacks NetInterface raises on network setup, change and loss; the flag is true for mobile
 * transport.
 */
package com.cymero.tlDev;

public interface NetiStateListener {
    void onNetiInitialized(boolean is4gMobileNet);

    void onNetiChanged(boolean is4gMobileNet);

    void onNetiBroken();

}
