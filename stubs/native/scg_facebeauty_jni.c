/*
 * Plain stand-in for the native library libscg_facebeauty_jni.so, which can't be had.
 * The real one retouched faces (soften, brighten, reshape) in previews and pictures.
 * Holds the JNI functions of the native methods of
 * com.lenovo.scg.camera.facebeauty.FaceBeautyJNI;
 * com.lenovo.scg.gallery3d.picPostProcess.PicPostProcessJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* The picture given to the last preprocess call. */
static jobject source;

/* com.lenovo.scg.camera.facebeauty.FaceBeautyJNI */
JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_facebeauty_FaceBeautyJNI_init(
        JNIEnv *env, jobject self, jbyteArray outlineData, jbyteArray makeupData)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_facebeauty_FaceBeautyJNI_release(
        JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_facebeauty_FaceBeautyJNI_reset(
        JNIEnv *env, jobject self, jlong inHandle, jlong outHandle, jint width, jint height,
        jint faceNumber, jobjectArray faceRect, jintArray faceOriention, jintArray skinSoften,
        jintArray skinBright)
{
    return 0;
}

/* com.lenovo.scg.gallery3d.picPostProcess.PicPostProcessJNI */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_gallery3d_picPostProcess_PicPostProcessJNI_arcsoftInit(
        JNIEnv *env, jobject self, jbyteArray outlineData, jbyteArray modelData)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_gallery3d_picPostProcess_PicPostProcessJNI_arcsoftUninit(
        JNIEnv *env, jobject self)
{
    sa_keep(env, &source, NULL);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_gallery3d_picPostProcess_PicPostProcessJNI_arcsoftPreProcessFace(
        JNIEnv *env, jobject self, jobject srcBitmap)
{
    sa_keep(env, &source, srcBitmap);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_gallery3d_picPostProcess_PicPostProcessJNI_arcsoftProcessFace(
        JNIEnv *env, jobject self, jobject dstBitmap, jobject faceRects, jintArray faceRoll,
        jobject params, jint faceNum)
{
    /* no retouching: the source handed back unchanged */
    sa_copy_bitmap(env, source, dstBitmap);
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_gallery3d_picPostProcess_PicPostProcessJNI_arcsoftProcessFaceFromJpegData(
        JNIEnv *env, jobject self, jbyteArray SrcJpegData, jint src_len, jint width, jint height,
        jobject faceRects, jintArray faceRoll, jobject params, jint faceNum)
{
    return SrcJpegData;
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_gallery3d_picPostProcess_PicPostProcessJNI_arcsoftProcessFaceFromYUVData(
        JNIEnv *env, jobject self, jboolean first, jbyteArray SrcJpegData, jint src_len, jint width,
        jint height, jobject faceRects, jintArray faceRoll, jobject params, jint faceNum)
{
    return SrcJpegData;
}
