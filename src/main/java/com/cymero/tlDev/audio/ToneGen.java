package com.cymero.tlDev.audio;

public class ToneGen {
    static {
        System.loadLibrary("tl_tonegen");
    }

    public static native double getTonePCM(int freq,byte[] pcm,int offset,int len,double maxAmp);

    public static native int getToneDTMF(int code,byte[] pcm,int offset,int len,int sampleRate);

    /**
     * Zeroes the first len bytes; a len past the array end throws.
     */
    public static void getSilence(byte[] pcm,int len){
        for(int i=0;i<len;i++){
            pcm[i] = 0;
        }
    }
}
