/*
 * Plain stand-in for the native library libmorpho_SmartSelect.so, which can't be had.
 * The real one picked the best pictures out of a burst.
 * Holds the JNI functions of the native methods of com.evvinix.SmartSelect.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.evvinix.SmartSelect */
JNIEXPORT jint JNICALL Java_com_evvinix_SmartSelect_initialize(
        JNIEnv *env, jobject self, jint mode, jint sampic_n, jint scene_gap, jint output_num,
        jstring path_IP)
{
    return 0;
}

JNIEXPORT jintArray JNICALL Java_com_evvinix_SmartSelect_smartselect(
        JNIEnv *env, jobject self, jobjectArray path, jint mode, jint sampic_n, jint scene_gap,
        jint output_num)
{
    return (*env)->NewIntArray(env, 0);
}

JNIEXPORT jintArray JNICALL Java_com_evvinix_SmartSelect_smartselectYUVSingleImage(
        JNIEnv *env, jobject self, jbyteArray path_yuv, jint mode, jint sampic_n, jint scene_gap,
        jint current_num_yuv, jint output_num, jstring path_IP)
{
    return (*env)->NewIntArray(env, 0);
}

JNIEXPORT jintArray JNICALL Java_com_evvinix_SmartSelect_smartselect_1YUV(
        JNIEnv *env, jobject self, jobjectArray path_yuv, jint mode, jint sampic_n, jint scene_gap,
        jint output_num)
{
    return (*env)->NewIntArray(env, 0);
}
