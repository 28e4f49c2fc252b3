/*
 * Stand-in for the native tone generator libtl_tonegen.so (com.cymero.tlDev.audio.ToneGen).
 * NotifySound.getToneWave calls both as (type, pcm, byte count, key or Hz, phase): each call fills
 * the byte count with 8 kHz 16-bit little-endian mono PCM and returns the phase to continue from.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define RATE 8000.0

static void put(JNIEnv *env, jbyteArray pcm, jint bytes, short *s) {
    jsize n = (*env)->GetArrayLength(env, pcm);
    if (bytes > n) bytes = n;
    unsigned char *b = malloc(bytes > 0 ? bytes : 1);
    for (jint i = 0; i + 1 < bytes; i += 2) {
        b[i] = s[i / 2] & 0xff;
        b[i + 1] = (s[i / 2] >> 8) & 0xff;
    }
    (*env)->SetByteArrayRegion(env, pcm, 0, bytes & ~1, (jbyte *)b);
    free(b);
}

/* a sine of hz; phase in radians */
JNIEXPORT jdouble JNICALL Java_com_cymero_tlDev_audio_ToneGen_getTonePCM(JNIEnv *env, jclass c, jint type, jbyteArray pcm,
                                                                        jint bytes, jint hz, jdouble phase) {
    int n = bytes / 2;
    short *s = malloc(sizeof(short) * (n > 0 ? n : 1));
    double step = 2 * M_PI * hz / RATE;
    for (int i = 0; i < n; i++, phase += step) s[i] = (short)(12000 * sin(phase));
    put(env, pcm, bytes, s);
    free(s);
    return fmod(phase, 2 * M_PI);
}

/* DTMF key 0-9, 10 '*', 11 '#', 12-15 'A'-'D'; phase is the running sample count */
JNIEXPORT jint JNICALL Java_com_cymero_tlDev_audio_ToneGen_getToneDTMF(JNIEnv *env, jclass c, jint type, jbyteArray pcm,
                                                                      jint bytes, jint key, jint phase) {
    static const int row[4] = {697, 770, 852, 941}, col[4] = {1209, 1336, 1477, 1633};
    static const int pos[16] = {13, 0, 1, 2, 4, 5, 6, 8, 9, 10, 12, 14, 3, 7, 11, 15};
    int p = pos[key & 15], n = bytes / 2;
    short *s = malloc(sizeof(short) * (n > 0 ? n : 1));
    for (int i = 0; i < n; i++, phase++) {
        double t = phase / RATE;
        s[i] = (short)(6000 * (sin(2 * M_PI * row[p / 4] * t) + sin(2 * M_PI * col[p % 4] * t)));
    }
    put(env, pcm, bytes, s);
    free(s);
    return phase;
}
