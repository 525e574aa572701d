/*
 * Stand-in for the game's native library libGameLion (C++/Lua), which is not rebuilt here. It holds
 * the one native method the Java side declares, and prints the entries it gets on one line through
 * Java's System.out, so a run or a test sees what reached the game.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT void JNICALL Java_com_daltazo_sy4399_Lion_passAuthBundles(JNIEnv *env, jobject thiz, jobjectArray authBundles)
{
    char line[4096] = "passAuthBundles:";
    jsize count = (*env)->GetArrayLength(env, authBundles);
    for (jsize i = 0; i < count; i++) {
        jstring entry = (jstring) (*env)->GetObjectArrayElement(env, authBundles, i);
        const char *text = entry ? (*env)->GetStringUTFChars(env, entry, NULL) : "null";
        strncat(line, i == 0 ? " " : ",", sizeof(line) - strlen(line) - 1);
        strncat(line, text, sizeof(line) - strlen(line) - 1);
        if (entry) (*env)->ReleaseStringUTFChars(env, entry, text);
    }
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}
