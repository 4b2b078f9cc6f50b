/* Stand-in for the game's C++ side, the library that the engine loads (libgame): the answers to the
   Java half's calls. Each logs what it received through android.util.Log (tag "Game"); GetStore
   answers the store that this stand-in game is built for, Google (TOFUtils.kIapType_Google). */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_dorbevio_sop_Natives_##name

static void text(JNIEnv *env, jstring s, char *out, size_t size) {
    const char *chars;
    if (s == NULL) {
        snprintf(out, size, "null");
        return;
    }
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void say(JNIEnv *env, const char *format, ...) {
    char line[8192];
    va_list args;
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "Game"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    (*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
    say(env, "game library loaded");
    return JNI_VERSION_1_6;
}

NATIVE(CompletedLoginFunc)(JNIEnv *env, jclass natives, jstring token, jint loginType) {
    char t[2048];
    text(env, token, t, sizeof t);
    say(env, "CompletedLoginFunc %s %d", t, loginType);
}

NATIVE(CanceledLoginFunc)(JNIEnv *env, jclass natives) {
    say(env, "CanceledLoginFunc");
}

JNIEXPORT jint JNICALL Java_com_dorbevio_sop_Natives_GetStore(JNIEnv *env, jclass natives) {
    say(env, "GetStore");
    return 0; /* kIapType_Google */
}

NATIVE(SavePermissionState)(JNIEnv *env, jclass natives) {
    say(env, "SavePermissionState");
}

NATIVE(PaymentProducts)(JNIEnv *env, jclass natives, jstring pid, jstring receipt, jint inappID) {
    char p[256], r[4096];
    text(env, pid, p, sizeof p);
    text(env, receipt, r, sizeof r);
    say(env, "PaymentProducts %s %s %d", p, r, inappID);
}

NATIVE(FailedPayment)(JNIEnv *env, jclass natives, jint payID) {
    say(env, "FailedPayment %d", payID);
}

NATIVE(ReportFromIabError)(JNIEnv *env, jclass natives, jstring errorMessage) {
    char m[1024];
    text(env, errorMessage, m, sizeof m);
    say(env, "ReportFromIabError %s", m);
}
