/*
 * Stand-in for the native library gameSpeedUp, which SpeedApi.initConfig loads and SpeedConfig's
 * native methods call. On a phone it hooks the game engine's clock; that engine side is not
 * rebuilt here. This one keeps what it receives and reports it through android.util.Log (tag
 * gameSpeedUp), so a run or a test can see what reached the native side.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* Number of GameType constants, DEFAULT to LAYA_AIR. */
#define GAME_TYPE_COUNT 8

static int game_type = -1;
static int android_version;
static char package_name[256];
static float speed = 1.0f;

static void log_info(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "gameSpeedUp: %s\n", message);
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "gameSpeedUp");
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
}

JNIEXPORT jint JNICALL
Java_com_dalsalor_game_speed_SpeedConfig_initSpeed(JNIEnv *env, jobject thiz, jint type, jint version,
                                                     jstring package, jobject context) {
    char message[512];
    package_name[0] = '\0';
    if (package != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, package, NULL);
        snprintf(package_name, sizeof(package_name), "%s", chars);
        (*env)->ReleaseStringUTFChars(env, package, chars);
    }
    game_type = type;
    android_version = version;
    int result = (package_name[0] != '\0' && type >= 0 && type < GAME_TYPE_COUNT) ? 0 : 1;
    snprintf(message, sizeof(message), "initSpeed gameType=%d sdk=%d package=%s result=%d",
             game_type, android_version, package_name, result);
    log_info(env, message);
    return result;
}

JNIEXPORT void JNICALL
Java_com_dalsalor_game_speed_SpeedConfig_speedNum(JNIEnv *env, jobject thiz, jfloat value) {
    char message[64];
    speed = value;
    snprintf(message, sizeof(message), "speedNum %.1f", speed);
    log_info(env, message);
}
