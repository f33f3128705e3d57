/* native-lib: the backend's address and basic-auth key and secret, fixed at build time from the
 * build settings app.domain, app.key and app.secret (pom.xml). */
#include <jni.h>

#define RETURN_STRING(name, value) \
    JNIEXPORT jstring JNICALL Java_com_myapplication_network_CommonMethods_00024Companion_##name( \
            JNIEnv *env, jobject thiz) { return (*env)->NewStringUTF(env, value); }

RETURN_STRING(getDomain, APP_DOMAIN)
RETURN_STRING(getKey, APP_KEY)
RETURN_STRING(getSecret, APP_SECRET)
