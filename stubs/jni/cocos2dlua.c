/* Stand-in for the game's native library libcocos2dlua.so: WXEntryActivity's nativeIsLandScape and
 * nativeIsDebug answer the Java system properties cocos2d.landscape and cocos2d.debug (false when
 * unset). */
#include <jni.h>

static jboolean property(JNIEnv *env, const char *name) {
    jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID getBoolean = (*env)->GetStaticMethodID(env, booleanClass, "getBoolean", "(Ljava/lang/String;)Z");
    return (*env)->CallStaticBooleanMethod(env, booleanClass, getBoolean, (*env)->NewStringUTF(env, name));
}

JNIEXPORT jboolean JNICALL Java_com_syranor_arthur_wxapi_WXEntryActivity_nativeIsLandScape(JNIEnv *env, jclass cls) {
    return property(env, "cocos2d.landscape");
}

JNIEXPORT jboolean JNICALL Java_com_syranor_arthur_wxapi_WXEntryActivity_nativeIsDebug(JNIEnv *env, jclass cls) {
    return property(env, "cocos2d.debug");
}
