/*
 * Declares native audio-processing calls backed by the tl_dsg library, which the static block
 * loads when the class initializes; init takes input and output sample rates and channel counts
 * plus a type and a level.
 */
package com.cymero.tlDev.audio;

public class DaSG {

    public native int X10(int rate, byte[] src, int bytes, byte[] target);

    public native int trans(byte[] src, int bytes, byte[] src2);

    public native int process(byte[] src, int bytes, byte[] src2);

    public native int init(int inSampleRate, int inSampleChannels, int outSampleRate, int outSampleChannels, int iType, int level);

    public native int release();

    static {
        System.loadLibrary("tl_dsg");
    }
}
