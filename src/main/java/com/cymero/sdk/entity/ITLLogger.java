package com.cymero.sdk.entity;

/**
 * TL SDK Logger，提供debug、info、error等日志而已。<br>
 * 使用方法：实现本接口，然后调用 {@link TLLogger#setLogger(ITLLogger) TLLogger.setLogger(ITLLogger logger)}
 * 即可设置生效
 */
public interface ITLLogger {
    /**
     * 调试日志
     * @param tag 日志TAG，参考：{@link android.util.Log}
     * @param message 日志内容
     */
    void debug(String tag, String message);

    /**
     * 信息日志
     * @param tag 日志TAG，参考：{@link android.util.Log}
     * @param message 日志内容
     */
    void info(String tag, String message);

    /**
     * 错误日志
     * @param tag 日志TAG，参考：{@link android.util.Log}
     * @param message 日志内容
     */
    void error(String tag, String message);
}
