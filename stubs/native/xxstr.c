/* Stand-in for libxxstr (GetEncryptionKey.getCustomKey): it holds no key and decodes nothing;
 * every index answers GetEncryptionKey.KEYERROR ("keyerror"). */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dallano_findyou_recorder_speex_encode_GetEncryptionKey_getCustomKey(JNIEnv *env, jclass cls, jint key) {
    (void) cls;
    (void) key;
    return (*env)->NewStringUTF(env, "keyerror");
}
