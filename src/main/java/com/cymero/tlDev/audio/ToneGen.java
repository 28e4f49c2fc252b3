/*
 * Wraps native tone and DTMF PCM generators from tl_tonegen, loaded at class initialisation, plus
 * a helper zeroing a buffer's first len bytes.
 */
package com.cymero.tlDev.audio;

public class ToneGen {
    static {
        System.loadLibrary("tl_tonegen");
    }

    public static native double getTonePCM(int type,byte[] pcm,int bytes,int hz,double phase);

    public static native int getToneDTMF(int type,byte[] pcm,int bytes,int key,int phase);

    public static void getSilence(byte[] pcm,int len){
        for(int i=0;i<len;i++){
            pcm[i] = 0;
        }
    }
}
