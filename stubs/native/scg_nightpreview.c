/*
 * Plain stand-in for the native library libscg_nightpreview.so, which can't be had.
 * The real one brightened and denoised camera preview frames at night.
 * Holds the JNI functions of the native methods of
 * com.lenovo.scg.camera.nightpreview.NightPreviewJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.scg.camera.nightpreview.NightPreviewJNI */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_nightpreview_NightPreviewJNI_NightPreviewJNI_1Init(
        JNIEnv *env, jobject self, jint previewWidth, jint previewHeight)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_nightpreview_NightPreviewJNI_NightPreviewJNI_1Process(
        JNIEnv *env, jobject self, jbyteArray dataIn, jbyteArray dataOut)
{
    sa_copy_bytes(env, dataIn, dataOut);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_nightpreview_NightPreviewJNI_NightPreviewJNI_1ProcessByAddr(
        JNIEnv *env, jobject self, jlong dataInAddr, jlong dataOutAddr)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_nightpreview_NightPreviewJNI_NightPreviewJNI_1Reset(
        JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_nightpreview_NightPreviewJNI_NightPreviewJNI_1SetParam(
        JNIEnv *env, jobject self, jint intensity, jint threshold, jint denoise,
        jboolean enableADRC, jboolean enableDenoise)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_nightpreview_NightPreviewJNI_NightPreviewJNI_1Uninit(
        JNIEnv *env, jobject self)
{
    return 0;
}
