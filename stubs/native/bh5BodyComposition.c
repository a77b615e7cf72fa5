/*
 * Stand-in for the vendor's native body-composition library "libbh5BodyComposition.so", which no registry
 * serves. It is not the vendor's algorithm: it only returns its own version and refuses every
 * per-app secret. getBodyComposition() returns -1, a code that is no BhErrorType ordinal, so the
 * Java calculators take their refusal branch (they log the secret set-up guidance, fall back to
 * BhErrorType.HOME and fill nothing but BMI and the weight/BMI ranges). No output field is written.
 * Built by the build with gcc against the JDK's JNI headers; found through java.library.path.
 */
#include <jni.h>

#define STANDIN_VERSION "stand-in-1.0"
#define SECRET_REFUSED (-1)

JNIEXPORT jint JNICALL Java_com_zenretor_bh5BodyComposition_BhBody270_getBodyComposition(JNIEnv *env, jobject self) {
    (void) env;
    (void) self;
    return SECRET_REFUSED;
}

JNIEXPORT jstring JNICALL Java_com_zenretor_bh5BodyComposition_BhBody270_getSDKVersion(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, STANDIN_VERSION);
}

