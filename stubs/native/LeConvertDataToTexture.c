/*
 * Plain stand-in for the native library libLeConvertDataToTexture.so, which can't be had.
 * The real one held preview frames in native buffers and uploaded them to GL textures.
 * Holds the JNI functions of the native methods of com.android.camera.PreviewCbTexElement;
 * com.lenovo.scg.camera.previewcallback.{PreviewCbDataBuffer, PreviewTexDataBuffer}.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.android.camera.PreviewCbTexElement */
JNIEXPORT void JNICALL Java_com_android_camera_PreviewCbTexElement_updateTextureDataC(
        JNIEnv *env, jobject self, jint target, jint level, jint internalformat, jint width,
        jint height, jint border, jint format, jint type, jobject dataBuf, jint dataOffset)
{
}

/* com.lenovo.scg.camera.previewcallback.PreviewCbDataBuffer */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_previewcallback_PreviewCbDataBuffer_getHandle(
        JNIEnv *env, jobject self, jbyteArray mPreviewData)
{
    return SA_HANDLE;
}

/* com.lenovo.scg.camera.previewcallback.PreviewTexDataBuffer */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_previewcallback_PreviewTexDataBuffer_CreateBufferC(
        JNIEnv *env, jobject self, jint bufferSize)
{
    /* a blank native buffer of the asked size */
    return bufferSize > 0 ? (jlong) (intptr_t) calloc((size_t) bufferSize, 1) : 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_camera_previewcallback_PreviewTexDataBuffer_DestroyBufferC(
        JNIEnv *env, jobject self, jlong mPreviewDataOut)
{
    free((void *) (intptr_t) mPreviewDataOut);
}
