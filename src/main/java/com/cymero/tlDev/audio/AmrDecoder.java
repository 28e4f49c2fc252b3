/*
 * Fixed audio parameters as static methods: 12-byte AMR payloads, at most 6000 saved frames, an
 * 8000 Hz sample rate, and working lengths of 320 and, halved by the shift, 160.
 */
package com.cymero.tlDev.audio;

public class AmrDecoder {
	public static final int AMR = 0x72;
	
	public void dec_init(){
	}
	
	public static int MAX_FRAMES_SAVED(){
		return 6000;
	}
	public static int AMR_PL_SIZE(){
		return 12;
	}
	
	public static int sample_rate(){
		//sample rate : 8K
		return 8000;
	}
	
	public static int sample_inChannel(){
		return 16;
	}
	
	public static int sample_outChannel(){
		return 4;
	}
	
	public static int tmpLen(){
		return 320;
	}
	
	public static int tmpMinLen(){
		return tmpLen() >> 1;
	}
}
