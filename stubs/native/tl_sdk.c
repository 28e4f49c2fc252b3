/*
 * Stand-in for the native PoC engine libtl_sdk.so (com.cymero.sdk.TulApi's natives).
 * Thin: each TulApi native forwards to the Java engine stub.engine.PocEngine (same class loader as
 * TulApi), which talks to the PoC server stand-in. The AMR-NB codec (Debian's opencore-amrnb) sits
 * here: MR475 encode of 160-sample frames and decode of storage-format frames.
 */
#include <jni.h>
#include <pthread.h>
#include <opencore-amrnb/interf_enc.h>
#include <opencore-amrnb/interf_dec.h>

static jclass engine;
static void *enc, *dec_rx, *dec_ls;
static pthread_mutex_t ls_lock = PTHREAD_MUTEX_INITIALIZER;

/* payload bytes per frame type (storage format header bits 3..6) */
static const int amr_size[16] = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

/* FindClass here resolves through the loader of the class loading the library (TulApi's) */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass c = (*env)->FindClass(env, "stub/engine/PocEngine");
    if (c == NULL) return JNI_ERR;
    engine = (*env)->NewGlobalRef(env, c);
    return JNI_VERSION_1_6;
}

static jmethodID mid(JNIEnv *env, const char *name, const char *sig) {
    return (*env)->GetStaticMethodID(env, engine, name, sig);
}

#define FWD_I(Name, jname, sig, params, ...) \
    JNIEXPORT jint JNICALL Java_com_cymero_sdk_TulApi_##Name params { \
        return (*env)->CallStaticIntMethod(env, engine, mid(env, jname, sig), __VA_ARGS__); }
#define FWD_V(Name, jname, sig, params, ...) \
    JNIEXPORT void JNICALL Java_com_cymero_sdk_TulApi_##Name params { \
        (*env)->CallStaticVoidMethod(env, engine, mid(env, jname, sig), __VA_ARGS__); }

FWD_I(Init, "init", "(ILjava/lang/String;)I", (JNIEnv *env, jclass c, jint level, jstring cache), level, cache)
FWD_V(CachePath, "cachePath", "([B)V", (JNIEnv *env, jclass c, jbyteArray p), p)
FWD_I(SendPocCmd, "sendPocCmd", "([BI)I", (JNIEnv *env, jclass c, jbyteArray b, jint n), b, n)
FWD_I(GetPocMsg, "getPocMsg", "([BI)I", (JNIEnv *env, jclass c, jbyteArray b, jint n), b, n)
FWD_I(GetIpTcp, "getIpTcp", "([B)I", (JNIEnv *env, jclass c, jbyteArray b), b)
FWD_I(GetIpUdp, "getIpUdp", "([B)I", (JNIEnv *env, jclass c, jbyteArray b), b)
FWD_I(GetSend2Tcp, "getSend2Tcp", "([BI)I", (JNIEnv *env, jclass c, jbyteArray b, jint n), b, n)
FWD_I(GetSend2Udp, "getSend2Udp", "([BI)I", (JNIEnv *env, jclass c, jbyteArray b, jint n), b, n)
FWD_V(OnTcpState, "onTcpState", "(I[BI)V", (JNIEnv *env, jclass c, jint st, jbyteArray b, jint n), st, b, n)
FWD_V(OnUdpState, "onUdpState", "(I[BI)V", (JNIEnv *env, jclass c, jint st, jbyteArray b, jint n), st, b, n)
FWD_V(LoadPlayer, "loadPlayer", "([BI)V", (JNIEnv *env, jclass c, jbyteArray b, jint n), b, n)
FWD_V(LoadRecorder, "loadRecorder", "([BI)V", (JNIEnv *env, jclass c, jbyteArray b, jint n), b, n)
FWD_I(GetLSSize, "getLSSize", "(I)I", (JNIEnv *env, jclass c, jint w), w)
FWD_I(GetLSData, "getLSData", "(I[BI)I", (JNIEnv *env, jclass c, jint w, jbyteArray b, jint n), w, b, n)

/* reports the engine stand-in has no use for */
JNIEXPORT void JNICALL Java_com_cymero_sdk_TulApi_ReportNetiState(JNIEnv *env, jclass c, jint s) {}
JNIEXPORT void JNICALL Java_com_cymero_sdk_TulApi_ReportAppState(JNIEnv *env, jclass c, jint s) {}
JNIEXPORT void JNICALL Java_com_cymero_sdk_TulApi_ReportTtsState(JNIEnv *env, jclass c, jint s, jbyteArray b, jint n) {}
JNIEXPORT void JNICALL Java_com_cymero_sdk_TulApi_LoadSimCard(JNIEnv *env, jclass c, jint i, jint f, jbyteArray b, jint n) {}
JNIEXPORT void JNICALL Java_com_cymero_sdk_TulApi_RtcTimeout(JNIEnv *env, jclass c, jint m) {}
JNIEXPORT jint JNICALL Java_com_cymero_sdk_TulApi_GetT4Tts(JNIEnv *env, jclass c, jbyteArray b, jint n) { return 0; }

/* decodes the storage-format frame at in[off] into 160 samples; returns the frame's byte length */
static int decode(JNIEnv *env, void *st, jbyteArray in, jint off, jint len, jbyteArray pcm) {
    unsigned char f[32] = {0x7c}; /* no data, if len is 0 */
    short out[160];
    if (len > (jint)sizeof f) len = sizeof f;
    if (len > 0) (*env)->GetByteArrayRegion(env, in, off, len, (jbyte *)f);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    Decoder_Interface_Decode(st, f, out, 0);
    (*env)->SetByteArrayRegion(env, pcm, 0, 320, (jbyte *)out);
    return 1 + amr_size[(f[0] >> 3) & 15];
}

/* called as (frame, 0, frame length, pcm, 0) by LastSpeechPlayer */
JNIEXPORT jint JNICALL Java_com_cymero_sdk_TulApi_AmrDEC3(JNIEnv *env, jclass c, jbyteArray data, jint off,
                                                          jint len, jbyteArray pcm, jint unused) {
    pthread_mutex_lock(&ls_lock);
    if (!dec_ls) dec_ls = Decoder_Interface_init();
    int r = decode(env, dec_ls, data, off, len, pcm);
    pthread_mutex_unlock(&ls_lock);
    return r < 0 ? -1 : 320;
}

/* PocEngine's own natives: the recorder thread encodes, the UDP thread decodes */
JNIEXPORT jint JNICALL Java_stub_engine_PocEngine_amrEncode(JNIEnv *env, jclass c, jbyteArray pcm, jbyteArray out) {
    short in[160];
    unsigned char f[32];
    if (!enc) enc = Encoder_Interface_init(0);
    (*env)->GetByteArrayRegion(env, pcm, 0, 320, (jbyte *)in);
    int n = Encoder_Interface_Encode(enc, MR475, in, f, 0);
    if (n > 0) (*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *)f);
    return n;
}

JNIEXPORT jint JNICALL Java_stub_engine_PocEngine_amrDecode(JNIEnv *env, jclass c, jbyteArray in, jint off,
                                                            jint len, jbyteArray pcm) {
    if (!dec_rx) dec_rx = Decoder_Interface_init();
    return decode(env, dec_rx, in, off, len, pcm);
}
