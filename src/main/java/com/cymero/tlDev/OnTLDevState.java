/*
 * Callbacks for PTT key state and for the end of the PTT beep.
 */
package com.cymero.tlDev;

public interface OnTLDevState {
    /**
     * 是否持续录音，否的话就结束
     */
    boolean onPttPressed(boolean state);

    /**
     * 上次提示音播完
     */
    void onPttBeepEnd();
}
