/*
 * Plain stand-in for the native library liblenovo_nightpreview.so, which can't be had.
 * The real one brightened and denoised camera preview frames at night.
 * Holds the JNI functions of the native methods of com.lenovo.nightpreview.NightPreviewJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.nightpreview.NightPreviewJNI */
JNIEXPORT jlong JNICALL Java_com_lenovo_nightpreview_NightPreviewJNI_NightPreviewJNI_1Init(
        JNIEnv *env, jobject self, jint iWidth, jint iHeight)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_nightpreview_NightPreviewJNI_NightPreviewJNI_1Uninit(
        JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_nightpreview_NightPreviewJNI_NightPreviewJNI_1Process(
        JNIEnv *env, jobject self, jbyteArray inData, jbyteArray outData)
{
    sa_copy_bytes(env, inData, outData);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_nightpreview_NightPreviewJNI_NightPreviewJNI_1ProcessPtdb(
        JNIEnv *env, jobject self, jbyteArray inData, jobject outData)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_nightpreview_NightPreviewJNI_NightPreviewJNI_1Reset(
        JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_nightpreview_NightPreviewJNI_NightPreviewJNI_1SetParam(
        JNIEnv *env, jobject self, jint lIntensity, jint lContrast, jint lDenoise,
        jboolean bAutoContrast, jboolean bNeedDenoise)
{
    return 0;
}
