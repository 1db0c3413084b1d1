/*
 * Plain stand-in for the native library libsceneclassify.so, which can't be had.
 * The real one scored an image against scene classes with a neural network model.
 * Holds the JNI functions of the native methods of com.baidu.SceneClassification.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.baidu.SceneClassification */
JNIEXPORT jfloatArray JNICALL Java_com_baidu_SceneClassification_cdnnScoreRGB(
        JNIEnv *env, jobject self, jbyteArray data, jint imgSize)
{
    return (*env)->NewFloatArray(env, 0);
}

JNIEXPORT jint JNICALL Java_com_baidu_SceneClassification_sceneModelInit(
        JNIEnv *env, jobject self, jobject am, jstring mPath, jstring mean)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_SceneClassification_sceneModelRelease(
        JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_SceneClassification_checkNeonSupport(
        JNIEnv *env, jobject self)
{
    return 0; /* the stand-in has no NEON code */
}
