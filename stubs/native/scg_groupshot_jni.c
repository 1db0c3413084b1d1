/*
 * Plain stand-in for the native library libscg_groupshot_jni.so, which can't be had.
 * The real one combined the best face of each person from a series of group pictures.
 * Holds the JNI functions of the native methods of com.jalravik.core.GroupShot.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.jalravik.core.GroupShot */
JNIEXPORT jstring JNICALL Java_com_jalravik_core_GroupShot_getVersion(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, SA_VERSION);
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_setOutput(
        JNIEnv *env, jobject self, jint handle, jobject out)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_doProcess(
        JNIEnv *env, jobject self, jint handle, jbyteArray src, jint swapImageIndex)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_start(
        JNIEnv *env, jobject self, jint handle, jint MAX_DELAY)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_attach(
        JNIEnv *env, jobject self, jint handle, jbyteArray src, jint buflen)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_end(JNIEnv *env, jobject self, jint handle)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_setBaseImage(
        JNIEnv *env, jobject self, jint handle, jint base_image)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_getTargetNum(
        JNIEnv *env, jobject self, jint handle)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_getTargetRects(
        JNIEnv *env, jobject self, jint handle, jintArray buffer)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_selectTarget(
        JNIEnv *env, jobject self, jint handle, jint targetRectIndex, jint usingNumberIndex)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_getFaceNum(
        JNIEnv *env, jobject self, jint handle)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_getFaceRects(
        JNIEnv *env, jobject self, jint handle, jint usingNumberIndex, jintArray buffer)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_stopPreview(
        JNIEnv *env, jobject self, jint handle)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_getUseImageList(
        JNIEnv *env, jobject self, jint handle, jintArray buffer)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_createNativeObject(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_initializeNativeObject(
        JNIEnv *env, jobject self, jint handle, jint prvMaxImages, jint max_num_faces,
        jint picture_width, jint picture_height, jint max_scaled_sticker_size, jint preview_width,
        jint preview_height)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_jalravik_core_GroupShot_deleteNativeObject(
        JNIEnv *env, jobject self, jint handle)
{
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_getScaledOutputImageBitmap(
        JNIEnv *env, jobject self, jint handle, jint width, jint height, jobject outData)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_getPreviewImageBitmap(
        JNIEnv *env, jobject self, jint handle, jint imageIndex, jint width, jint height,
        jobject image)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_getTargetImageBitmap(
        JNIEnv *env, jobject self, jint handle, jint targetRectIndex, jint usingNumberIndex,
        jint width, jint height, jobject outData)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_clearImages(
        JNIEnv *env, jobject self, jint handle)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_GroupShot_getImageNum(
        JNIEnv *env, jobject self, jint handle)
{
    return 0;
}
