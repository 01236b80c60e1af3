/*
 * Stand-in for the game's native library cocos2dcpp (the Cocos2d-x engine and the game's C++ side).
 * It implements only the native methods that the Java code calls; each one logs its name and
 * arguments through android.util.Log under the tag "cocos2dcpp", so a run can read what reached
 * the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void log_line(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (i == NULL) return;
    jstring tag = (*env)->NewStringUTF(env, "cocos2dcpp");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
}

/* Appends "name(" then each argument: 's' a jstring, 'i' a jint, 'z' a jboolean; then ")". */
static void log_call(JNIEnv *env, const char *name, const char *kinds, ...) {
    char buf[4096];
    size_t n = snprintf(buf, sizeof buf, "%s(", name);
    va_list ap;
    va_start(ap, kinds);
    for (const char *k = kinds; *k && n < sizeof buf; k++) {
        const char *sep = k == kinds ? "" : ", ";
        if (*k == 's') {
            jstring s = va_arg(ap, jstring);
            const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
            n += snprintf(buf + n, sizeof buf - n, "%s%s", sep, c ? c : "null");
            if (c) (*env)->ReleaseStringUTFChars(env, s, c);
        } else if (*k == 'z') {
            n += snprintf(buf + n, sizeof buf - n, "%s%s", sep, va_arg(ap, int) ? "true" : "false");
        } else {
            n += snprintf(buf + n, sizeof buf - n, "%s%d", sep, va_arg(ap, int));
        }
    }
    va_end(ap);
    if (n < sizeof buf) snprintf(buf + n, sizeof buf - n, ")");
    log_line(env, buf);
}

JNIEXPORT void JNICALL Java_com_velsavan_ror_GameActivity_InitPaths(JNIEnv *env, jclass c,
        jstring apk, jstring priv, jstring pub, jstring root, jstring appName, jstring pkg,
        jint apkVersion, jstring versionName, jint gameVersion, jstring clientId, jstring osVersion,
        jstring deviceType) {
    log_call(env, "InitPaths", "ssssssisisss", apk, priv, pub, root, appName, pkg, apkVersion,
             versionName, gameVersion, clientId, osVersion, deviceType);
}

JNIEXPORT void JNICALL Java_com_velsavan_ror_GameActivity_SetDefaultLanguage(JNIEnv *env, jclass c,
        jstring language, jstring country) {
    log_call(env, "SetDefaultLanguage", "ss", language, country);
}

JNIEXPORT void JNICALL Java_com_velsavan_ror_GameActivity_grantPermissionSuccess(JNIEnv *env, jclass c,
        jboolean value) {
    log_call(env, "grantPermissionSuccess", "z", (int) value);
}

JNIEXPORT void JNICALL Java_com_velsavan_ror_Facebook_inviteVectory(JNIEnv *env, jclass c, jstring fids) {
    log_call(env, "inviteVectory", "s", fids);
}

JNIEXPORT void JNICALL Java_com_velsavan_ror_Facebook_shareVectory(JNIEnv *env, jclass c) {
    log_call(env, "shareVectory", "");
}

JNIEXPORT void JNICALL Java_com_velsavan_ror_Facebook_scorePaiHang(JNIEnv *env, jclass c, jstring json) {
    log_call(env, "scorePaiHang", "s", json);
}

JNIEXPORT void JNICALL Java_org_alvezo_expansion_downloader_ApkExpansionDownloader_onDownloadObbProgress(
        JNIEnv *env, jclass c, jint totalKb, jint progressKb, jstring percent, jstring progress,
        jstring speed, jstring time) {
    log_call(env, "onDownloadObbProgress", "iissss", totalKb, progressKb, percent, progress, speed, time);
}

JNIEXPORT void JNICALL Java_org_alvezo_expansion_downloader_ApkExpansionDownloader_onDownloadObbState(
        JNIEnv *env, jclass c, jint state, jstring text) {
    log_call(env, "onDownloadObbState", "is", state, text);
}
