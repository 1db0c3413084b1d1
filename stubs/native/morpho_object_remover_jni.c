/*
 * Plain stand-in for the native library libmorpho_object_remover_jni.so, which can't be had.
 * The real one removed moving objects from a series of pictures.
 * Holds the JNI functions of the native methods of
 * com.jalravik.app.photocleardemotrial.PhotoClearJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.jalravik.app.photocleardemotrial.PhotoClearJNI */
JNIEXPORT jstring JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_getVersion(
        JNIEnv *env, jclass clazz, jint buf)
{
    return (*env)->NewStringUTF(env, SA_VERSION);
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_createNativeObject(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_getBufferSize(
        JNIEnv *env, jobject self, jint width, jint height, jstring format, jint max_num_of_images,
        jint pass)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_initialize(
        JNIEnv *env, jobject self, jint object, jint buffer_size, jint width, jint height,
        jstring format, jint max_num_of_images, jint pass, jintArray nativeBuffer)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_startByJpegFile(
        JNIEnv *env, jobject self, jint object, jstring format, jstring baseImagePath)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_startByRawFile(
        JNIEnv *env, jobject self, jint object, jint width, jint height, jstring baseImagePath)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_start(
        JNIEnv *env, jobject self, jint object)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_addImageByJpegFile(
        JNIEnv *env, jobject self, jint object, jstring addImagePath, jstring format)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_addImageByRawFile(
        JNIEnv *env, jobject self, jint object, jstring addImagePath, jint width, jint height)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_setBaseFrame(
        JNIEnv *env, jobject self, jint object, jint base_frame)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_detect(
        JNIEnv *env, jobject self, jint object)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_getObjectRects(
        JNIEnv *env, jobject self, jint object, jobjectArray rect, jintArray num)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_renderWithByJpegFile(
        JNIEnv *env, jobject self, jint object, jstring format, jobjectArray imagePathList)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_renderWithByRawFile(
        JNIEnv *env, jobject self, jint object, jint width, jint height, jobjectArray imagePathList)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_render(
        JNIEnv *env, jobject self, jint object)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_writeOutputImageToJpegFile(
        JNIEnv *env, jobject self, jint object, jint width, jint height, jstring format,
        jstring outputImagePath)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_setExclusionRects(
        JNIEnv *env, jobject self, jint object, jobjectArray recs, jint rect_num)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_deleteNativeObject(
        JNIEnv *env, jobject self, jint object)
{
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_finalize(
        JNIEnv *env, jobject self, jint object, jint nativeBuffer)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_setExclusionImage(
        JNIEnv *env, jobject self, jint object, jintArray mask_image, jint mask_width,
        jint mask_height, jint width, jint height)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_decodeFileToArgb(
        JNIEnv *env, jclass clazz, jint width, jint height, jstring file, jintArray argb)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_getOutputImageByArgbData(
        JNIEnv *env, jobject self, jint object, jint width, jint height, jintArray argb)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_setDetectThreshold(
        JNIEnv *env, jclass clazz, jint object, jint th)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_photocleardemotrial_PhotoClearJNI_getDetectThreshold(
        JNIEnv *env, jclass clazz, jint object, jintArray th)
{
    return 0;
}
