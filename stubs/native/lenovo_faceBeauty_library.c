/*
 * Plain stand-in for the native library liblenovo_faceBeauty_library.so, which can't be had.
 * The real one smoothed and brightened faces in preview frames and pictures.
 * Holds the JNI functions of the native methods of com.lenovo.leos.liveEffect.FaceBeautyJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.leos.liveEffect.FaceBeautyJNI */
JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_FaceBeautyJNI_init(
        JNIEnv *env, jobject self, jint width, jint height, jbyteArray data0, jbyteArray data1,
        jboolean getC)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_FaceBeautyJNI_uninit(
        JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_FaceBeautyJNI_processPreview(
        JNIEnv *env, jobject self, jbyteArray input, jbyteArray output, jboolean back)
{
    sa_copy_bytes(env, input, output);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_FaceBeautyJNI_setParameter(
        JNIEnv *env, jobject self, jint key, jint value)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_FaceBeautyJNI_processPreviewTdb(
        JNIEnv *env, jobject self, jbyteArray input, jobject tdb, jboolean back, jboolean edgeM)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_FaceBeautyJNI_processImage(
        JNIEnv *env, jobject self, jint inWidth, jint inHeight, jint inOrientation,
        jbyteArray input, jobject output)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_FaceBeautyJNI_getFaceRectValue(
        JNIEnv *env, jobject self, jintArray value)
{
    return 0;
}
