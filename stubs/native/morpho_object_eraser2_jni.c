/*
 * Plain stand-in for the native library libmorpho_object_eraser2_jni.so, which can't be had.
 * The real one found moving objects in a series of frames and erased the chosen ones.
 * Holds the JNI functions of the native methods of com.jalravik.core.ObjectEraser2.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.jalravik.core.ObjectEraser2 */
JNIEXPORT jstring JNICALL Java_com_jalravik_core_ObjectEraser2_getVersion(
        JNIEnv *env, jclass clazz, jint index)
{
    return (*env)->NewStringUTF(env, SA_VERSION);
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_createNativeObject(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_getBufferSize(
        JNIEnv *env, jobject self, jint nativeObj, jint width, jint height, jstring format,
        jint image_count, jint pass)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_initialize(
        JNIEnv *env, jobject self, jint nativeObj, jint buffer_size, jint width, jint height,
        jint preview_width, jint preview_height, jstring format, jint image_count, jint pass)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_finalize(
        JNIEnv *env, jobject self, jint nativeObj)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_jalravik_core_ObjectEraser2_deleteNativeObject(
        JNIEnv *env, jobject self, jint nativeObj)
{
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_addImage(
        JNIEnv *env, jobject self, jint nativeObj, jobject image_data)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_detect(
        JNIEnv *env, jobject self, jint nativeObj, jint base_frame_index)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_getFailureCode(
        JNIEnv *env, jobject self, jint nativeObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_getObjectLabel(
        JNIEnv *env, jobject self, jint nativeObj, jint x, jint y, jint preview_width,
        jint preview_height)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_getRemovabilityConfidenceList(
        JNIEnv *env, jobject self, jint nativeObj, jintArray removability_confidence_list,
        jint count)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_setArrayOfErasedObjectFlags(
        JNIEnv *env, jobject self, jint nativeObj, jintArray objectFlagList)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_getPreviewImage(
        JNIEnv *env, jobject self, jint nativeObj, jobject previewImage)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_getMaskImage(
        JNIEnv *env, jobject self, jint nativeObj, jobject maskImage)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_getEdgePointList(
        JNIEnv *env, jobject self, jint nativeObj, jintArray edge_x, jintArray edge_y, jint size)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_getOutputImage(
        JNIEnv *env, jobject self, jint nativeObj, jobject outputImage)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_start(
        JNIEnv *env, jobject self, jint nativeObject)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_addBigImageForSave(
        JNIEnv *env, jobject self, jint nativeObj, jobject image_data, jint num)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_prepareForSave(
        JNIEnv *env, jobject self, jint nativeObj, jintArray use_frame_number_list, jobject buffer)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2_getNumberOfFoundObjects(
        JNIEnv *env, jobject self, jint nativeObj, jobjectArray foundObjectRectArray)
{
    return 0;
}
