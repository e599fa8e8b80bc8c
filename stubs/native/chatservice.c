/* Stand-in for libchatservice (com.dallano.chatservice.Watcher): no monitor process is forked;
 * it records whether a watcher was created for a package, lets the app connect to it while it
 * exists, and counts the bytes of each message "sent" to it. */
#include <jni.h>
#include <string.h>

static char watched[256];
static int watching;
static int connected;

JNIEXPORT jboolean JNICALL
Java_com_dallano_chatservice_Watcher_createWatcher(JNIEnv *env, jobject obj, jstring packageName) {
    (void) obj;
    if (packageName == NULL)
        return JNI_FALSE;
    const char *name = (*env)->GetStringUTFChars(env, packageName, NULL);
    if (name == NULL)
        return JNI_FALSE;
    strncpy(watched, name, sizeof watched - 1);
    watched[sizeof watched - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, packageName, name);
    watching = watched[0] != '\0';
    return watching ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_dallano_chatservice_Watcher_closeWatcher(JNIEnv *env, jobject obj) {
    (void) env;
    (void) obj;
    int was = watching;
    watching = 0;
    connected = 0;
    watched[0] = '\0';
    return was ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_dallano_chatservice_Watcher_connectToMonitor(JNIEnv *env, jobject obj) {
    (void) env;
    (void) obj;
    connected = watching;
    return connected ? JNI_TRUE : JNI_FALSE;
}

/* Bytes sent, or -1 when not connected. */
JNIEXPORT jint JNICALL
Java_com_dallano_chatservice_Watcher_sendMsgToMonitor(JNIEnv *env, jobject obj, jstring msg) {
    (void) obj;
    if (!connected || msg == NULL)
        return -1;
    return (*env)->GetStringUTFLength(env, msg);
}
