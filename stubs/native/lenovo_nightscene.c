/*
 * Plain stand-in for the native library liblenovo_nightscene.so, which can't be had.
 * The real one brightened and denoised night pictures.
 * Holds the JNI functions of the native methods of com.lenovo.nightscene.NightSceneJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.nightscene.NightSceneJNI */
JNIEXPORT jlong JNICALL Java_com_lenovo_nightscene_NightSceneJNI_NightSceneJNI_1Init(
        JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_nightscene_NightSceneJNI_NightSceneJNI_1Uninit(
        JNIEnv *env, jobject self)
{
}

JNIEXPORT jlong JNICALL Java_com_lenovo_nightscene_NightSceneJNI_NightSceneJNI_1Process__II_3B_3B(
        JNIEnv *env, jobject self, jint imageHeight, jint imageWidth, jbyteArray inData,
        jbyteArray outData)
{
    sa_copy_bytes(env, inData, outData);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_nightscene_NightSceneJNI_NightSceneJNI_1Process__IILandroid_graphics_Bitmap_2Landroid_graphics_Bitmap_2(
        JNIEnv *env, jobject self, jint imageHeight, jint imageWidth, jobject inData,
        jobject outData)
{
    sa_copy_bitmap(env, inData, outData);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_nightscene_NightSceneJNI_NightSceneJNI_1Process__IILandroid_graphics_Bitmap_2Landroid_graphics_Bitmap_2_3B(
        JNIEnv *env, jobject self, jint imageHeight, jint imageWidth, jobject inData,
        jobject outData, jbyteArray mask)
{
    sa_copy_bitmap(env, inData, outData);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_nightscene_NightSceneJNI_NightSceneJNI_1SetParam(
        JNIEnv *env, jobject self, jlong denoiseLevel, jint denoiseQuality, jlong luminanceLevel,
        jlong saturationLevel)
{
    return 0;
}
