/*
 * Each execute call starts a new thread named after the concrete class. The listener is read only
 * when load returns, so a listener set after execute still gets the result. The callback runs off
 * the main thread, so it must switch threads before touching views.
 */
package com.fenvira.commonlib.loader;

import com.fenvira.commonlib.util.MyLog;

/**
 * execute runs load() on a worker thread and hands its result, or null when it threw, to the
 * listener on that thread.
 */
public abstract class ITLoader {
    private ITLoaderListener listener;

    public void setLoaderListener(ITLoaderListener listener) {
        this.listener = listener;
    }

    public void execute() {
        new Thread(() -> {
            Object result = null;
            try {
                result = load();
            } catch (Exception e) {
                MyLog.printStackTrace(e);
            }
            if (listener != null) {
                listener.onFinish(this, result);
            }
        }, getClass().getSimpleName()).start();
    }

    protected abstract <T> T load();
}
