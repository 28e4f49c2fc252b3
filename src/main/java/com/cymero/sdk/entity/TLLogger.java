package com.cymero.sdk.entity;

import android.util.Log;

/**
 *
 * TL SDK Logger类，提供debug、info、error等日志输出能力。可调用 {@link #setDebug(boolean)} 设置是否开启日志输出.<br>
 * 默认调用 {@link android.util.Log} 输出日志，可{@link #setLogger(ITLLogger)} 使用自己的日志功能实现。
 *
 */
public class TLLogger 
{
	/**
	 * Single shared instance. All settings are static, so they apply process-wide.
	 */
	private static TLLogger instance = new TLLogger();
	
	/**
	 * On by default. This flag is checked before the custom logger, so turning it off silences
	 * both.
	 */
	private static boolean DEBUG = true;
	private static ITLLogger sCustomLogger = null;

	/**
	 * 获取TLLogger实例
	 * @return TLLogger实例
	 */
	public static TLLogger Log()
	{
		return instance;
	}
	
	/**
	 * 设置是否开启日志输出
	 * @param enable true开启日志输出，false关闭日志输出
	 */
	public static void setDebug(boolean enable)
	{
		DEBUG = enable;
	}
	
	/**
	 * 设置自定义日志功能类，不调用默认调用 {@link android.util.Log} 输出日志
	 * @param logger 自定义日志功能类的实例
	 */
	public static void setLogger(ITLLogger logger)
	{
		// Passing null restores output through android.util.Log.
		sCustomLogger = logger;
	}
	
    private TLLogger() 
    {
    }
    
    /**
     * 输出调试日志
     * @param tag 日志TAG
     * @param message 日志内容
     */
    public void d(String tag, String message) 
    {
    	if (!DEBUG) return;
    	if (sCustomLogger != null)
    	{
    		sCustomLogger.debug(tag, message);
    		return;
    	}
        // Debug messages are written at Log.i level.
        Log.i(tag, message);
    }
    
    /**
     * 输出信息日志
     * @param tag 日志TAG
     * @param message 日志内容
     */
    public void i(String tag, String message) 
    {
    	if (!DEBUG) return;
    	if (sCustomLogger != null)
    	{
    		sCustomLogger.info(tag, message);
    		return;
    	}
        Log.i(tag, message);
    }
    
    /**
     * 输出错误日志
     * @param tag 日志TAG
     * @param message 日志内容
     */
    public void e(String tag, String message) 
    {
    	if (!DEBUG) return;
    	if (sCustomLogger != null)
    	{
    		sCustomLogger.error(tag, message);
    		return;
    	}
        Log.e(tag, message);
    }
}
