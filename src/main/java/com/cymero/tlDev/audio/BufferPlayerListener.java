/*
 * Callbacks for playing the last clip by id: started with a duration, stopped, or failed.
 */
package com.cymero.tlDev.audio;

public interface BufferPlayerListener {
    public void onPlaylastStarted(int id, int dur);

    public void onPlaylastStopped(int id);

    public void onPlaylastFailed(int id);
}
