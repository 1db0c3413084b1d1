/*
 * Plain stand-in for the native library libscg_stillimage_effect_jni.so, which can't be had.
 * The real one applied colour effects to gallery pictures and preview frames.
 * Holds the JNI functions of the native methods of
 * com.lenovo.scg.gallery3d.liveEffect.LeLiveEffectJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.scg.gallery3d.liveEffect.LeLiveEffectJNI */
JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_createNativeObject(
        JNIEnv *env, jobject self, jint key)
{
    return SA_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_initialize(
        JNIEnv *env, jobject self, jstring dir, jint frame_rate, jint max_width, jint max_height)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_createScaledPreview(
        JNIEnv *env, jobject self, jint src_width, jint src_height, jint preview_width,
        jint preview_height, jint mode, jbyteArray src_data, jbyteArray dst_data)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_flipHorizontalPreview(
        JNIEnv *env, jobject self, jint preview_width, jint preview_height, jbyteArray src_data,
        jbyteArray dst_data, jint mode)
{
    /* not flipped: the frame handed back unchanged */
    sa_copy_bytes(env, src_data, dst_data);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_setOrientation(
        JNIEnv *env, jobject self, jstring psz_name, jint width, jint height)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_setEffectParam(
        JNIEnv *env, jobject self, jstring psz_name, jintArray effect_type, jint effect_intensity,
        jint effect_num)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_finish(
        JNIEnv *env, jobject self, jint integer)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_setPaletImageData(
        JNIEnv *env, jobject self, jint src_width, jint src_height, jint cols, jint rows,
        jintArray pData)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_doEffectPicture(
        JNIEnv *env, jobject self, jobject srcbitmap, jobject dstbitmap, jint effectNumber)
{
    sa_copy_bitmap(env, srcbitmap, dstbitmap);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_doEffectPictureForEclair(
        JNIEnv *env, jobject self, jintArray pixels, jint effectNumber)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_InitTextureStruct(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_ReleaseTextureBuffer(
        JNIEnv *env, jobject self, jlong mDataPtr)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_gallery3d_liveEffect_LeLiveEffectJNI_SetTextureStruct(
        JNIEnv *env, jobject self, jlong mDataPtr, jbyteArray data, jint mDataLen, jint mDataType)
{
}
