/*
 * Plain stand-in for the native library libscg_strobe_photo_jni.so, which can't be had.
 * The real one made strobe (motion trail) pictures from a series of frames.
 * Holds the JNI functions of the native methods of com.jalravik.core.StrobePhotoJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.jalravik.core.StrobePhotoJNI */
JNIEXPORT jstring JNICALL Java_com_jalravik_core_StrobePhotoJNI_getVersion(
        JNIEnv *env, jclass clazz, jint unused)
{
    return (*env)->NewStringUTF(env, SA_VERSION);
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_createNativeObject(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_jalravik_core_StrobePhotoJNI_deleteNativeObject(
        JNIEnv *env, jobject self, jint native_object)
{
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_initialize(
        JNIEnv *env, jobject self, jint native_object, jint width, jint height, jint preview_width,
        jint preview_height, jstring format, jint max_num_of_images)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_start(
        JNIEnv *env, jobject self, jint native_object)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_stopPreview(
        JNIEnv *env, jobject self, jint native_object)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_jalravik_core_StrobePhotoJNI_finalize(
        JNIEnv *env, jobject self, jint native_object)
{
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_setNonDisplayAreaVisibility(
        JNIEnv *env, jobject self, jint native_object, jboolean is_visible)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_getTotalAreaNumber(
        JNIEnv *env, jobject self, jint native_object, jintArray alpha)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_getProcessImageList(
        JNIEnv *env, jobject self, jint native_object, jintArray index)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_setBorderVisibility(
        JNIEnv *env, jobject self, jint native_object, jint index, jboolean is_visible)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_addImage(
        JNIEnv *env, jobject self, jint native_object, jobject input_image)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_setOutputImage(
        JNIEnv *env, jobject self, jint native_object, jint process_mode, jobject input_image,
        jobject output_image)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_detect(
        JNIEnv *env, jobject self, jint native_object, jint base_frame_no)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_touchXY(
        JNIEnv *env, jobject self, jint native_object, jobject inputImage, jintArray zoomPoint,
        jint width, jint height)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_setAreaAlpha(
        JNIEnv *env, jobject self, jint native_object, jint index, jint alpha)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_getOutputImage(
        JNIEnv *env, jobject self, jint native_object, jobject output_image)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_getSelectImage(
        JNIEnv *env, jobject self, jint native_object, jobject select_image)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_getObjectRect(
        JNIEnv *env, jobject self, jint native_object, jint process_mode, jintArray coordinate,
        jint width, jint height)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_StrobePhotoJNI_getObjectImage(
        JNIEnv *env, jobject self, jint native_object, jint process_mode, jobject image, jint width,
        jint height)
{
    return 0;
}
