/*
 * Declares native init, release and process backed by the tl_agc library, loaded when the class
 * initialises; process is serialized per instance.
 */
package com.cymero.tlDev.audio;

public class SpeechAgc {
	public native int init(int mAgcMode, int mAgcLevel, int mAgcTargetLevelDbfs);
	public native int release();
	public synchronized native int process(byte[] mAgcInput, int mAgcInputLen, byte[] mAgcOutput);
	
	static {
		System.loadLibrary("tl_agc");
	}
}
