/*
 * Each method returns 0; Init passes mode 0 to the private init, which also returns 0.
 */
package com.cymero.tlDev.audio;

public class AudioEcdc {

	public void Init() {
		init(0);
	}
	
	private int init(int mode) {
		return 0;
	}

	public int ns(byte[] io_ptr) {
		return 0;
	}
	public int decode(byte[] in, byte[] out) {
		return 0;
	}
	
	public int encode(byte[] in, byte[] out) {
		return 0;
	}
}
