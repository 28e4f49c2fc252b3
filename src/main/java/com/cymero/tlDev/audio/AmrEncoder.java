/*
 * Wraps a native encoder loaded from the tl_amr_enc library when the class initializes; enc_init,
 * encode and enc_exit pass straight to native init, process and release.
 */
package com.cymero.tlDev.audio;

public class AmrEncoder {
	
	/**
	 * Being synchronized, encode calls on one instance run one at a time.
	 */
	private synchronized native int  process(byte[] in, int inOffset,
			int inLen, byte[] out, int outOffset);
	
	private native int init();
	private native int release();
	
	static {
		System.loadLibrary("tl_amr_enc");
	}
	
	public void enc_init(){
		init();
	}
	
	public int encode(byte[] in, int inOffset, int inLen,
			byte[] out, int outOffset){
		return process(in, inOffset, inLen, out, outOffset);
	}
	
	public void enc_exit(){
		release();
	}
}
