/*
 * Stand-in for the game's native library (libgame), which no registry serves; the build makes libcocosdenshion
 * and liblua empty. The cocos2d-x engine and the Lua game are not rebuilt: each native method that the Java side
 * calls prints one line on Java's System.out, the method's name then its arguments, space-separated.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void say(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static const char *chars(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* n is the number of arguments, one or two. */
static void call(JNIEnv *env, const char *name, int n, jstring a, jstring b) {
    const char *ca = chars(env, a), *cb = n > 1 ? chars(env, b) : "";
    size_t len = strlen(name) + strlen(ca) + strlen(cb) + 3;
    char *line = malloc(len);
    snprintf(line, len, n > 1 ? "%s %s %s" : "%s %s", name, ca, cb);
    say(env, line);
    free(line);
    release(env, a, ca);
    if (n > 1) release(env, b, cb);
}

#define ONE(name) JNIEXPORT void JNICALL Java_com_teldeza_pbglobal4kakao_pzActivity_##name( \
        JNIEnv *env, jclass c, jstring a) { call(env, #name, 1, a, NULL); }

ONE(nativeKakaoIsAuthenticated)
ONE(nativeKakaoLogin)
ONE(nativeKakaoLogout)
ONE(nativeKakaoUnregister)
ONE(nativeKakaoGetLocalUser)
ONE(nativeKakaoGetFriends)
ONE(nativeKakaoError)
ONE(nativeKakaoSendMessage)
ONE(nativeBillingRequest)
ONE(nativeBillingPrepare)
ONE(nativeBillingComplete)

JNIEXPORT void JNICALL Java_com_teldeza_pbglobal4kakao_pzActivity_nativeSendEventToGame(
        JNIEnv *env, jclass c, jstring a, jstring b) {
    call(env, "nativeSendEventToGame", 2, a, b);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_ConnectivityReceiver_nativeConnectivityChanged(
        JNIEnv *env, jclass c, jboolean connected) {
    say(env, connected ? "nativeConnectivityChanged true" : "nativeConnectivityChanged false");
}
