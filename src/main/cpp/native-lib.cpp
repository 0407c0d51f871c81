// native-lib: the API keys that RestAPIClient decodes from Base64. These are placeholders, not real
// keys; the stub API server (stubs/) accepts any non-empty key.
#include <jni.h>

extern "C" JNIEXPORT jstring JNICALL
Java_com_eltevik_indonesian_1english_translator_api_RestAPIClient_getApiKey(JNIEnv *env, jclass) {
    return env->NewStringUTF("cGxhY2Vob2xkZXItYXBpLWtleQ==");
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_eltevik_indonesian_1english_translator_api_RestAPIClient_getNewApiKey(JNIEnv *env, jclass) {
    return env->NewStringUTF("cGxhY2Vob2xkZXItbmV3LWFwaS1rZXk=");
}
