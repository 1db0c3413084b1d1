/*
 * Plain stand-in for the native library libLeImageJni.so, which can't be had.
 * The real one decoded, encoded and transformed JPEG images and edited their EXIF data.
 * Holds the JNI functions of the native methods of
 * com.lenovo.scg.LeImageJI.{CLeImageDataTransformer, CLeImageDecoder, CLeImageEncoder,
 * CLeImageJPEGTransformer, CLeImageVersion, CLeJpegHead}.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.scg.LeImageJI.CLeImageDataTransformer */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDataTransformer_ConstructC(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDataTransformer_DestructC(
        JNIEnv *env, jobject self, jlong destroyC)
{
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDataTransformer_LeMirrorBufferC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray src, jint width, jint height,
        jint length, jint bTransType)
{
    return src;
}

/* com.lenovo.scg.LeImageJI.CLeImageDecoder */
JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDecoder_IsJpegBufferC(
        JNIEnv *env, jclass clazz, jbyteArray decSrc)
{
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDecoder_DecodeBufferHeadC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray decSrc)
{
    return sa_new(env, "com/lenovo/scg/LeImageJI/CLeImageHead");
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDecoder_DecodeImageBufferC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray src, jobject Dest)
{
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDecoder_DecodeImageBufferByteC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray src)
{
    return src;
}

JNIEXPORT jobject JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDecoder_GetDecodeScaleDownHeadC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray data)
{
    return sa_new(env, "com/lenovo/scg/LeImageJI/CLeImageHead");
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDecoder_DecodeImageScaleDownC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray data, jobject Dest)
{
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDecoder_ConstructC(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageDecoder_DestructC(
        JNIEnv *env, jobject self, jlong destroyC)
{
}

/* com.lenovo.scg.LeImageJI.CLeImageEncoder */
JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageEncoder_EncodeBufferC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray dataSrc, jint width, jint height,
        jint length, jint encodeType)
{
    return sa_new_bytes(env, 0);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageEncoder_EncodeFileC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray dataSrc, jint width, jint height,
        jint length, jstring dest, jint encodeType)
{
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageEncoder_EncodeBitmapC(
        JNIEnv *env, jobject self, jlong currentC, jobject bitmap, jint comp, jint encodeType)
{
    return sa_new_bytes(env, 0);
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageEncoder_ConstructC(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageEncoder_DestructC(
        JNIEnv *env, jobject self, jlong destroyC)
{
}

/* com.lenovo.scg.LeImageJI.CLeImageJPEGTransformer */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageJPEGTransformer_ConstructC(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageJPEGTransformer_DestructC(
        JNIEnv *env, jobject self, jlong destroyC)
{
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageJPEGTransformer_TransformJpegToJpegC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray src, jint width, jint height,
        jint length, jint bTransType)
{
    return src;
}

/* com.lenovo.scg.LeImageJI.CLeImageVersion */
JNIEXPORT jint JNICALL Java_com_lenovo_scg_LeImageJI_CLeImageVersion_InitC(
        JNIEnv *env, jobject self)
{
    sa_set_version(env, self);
    return 0;
}

/* com.lenovo.scg.LeImageJI.CLeJpegHead */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_CreateJPGInfoC(
        JNIEnv *env, jobject self, jbyteArray jpegByte, jint offset, jint readMode)
{
    return sa_jpeg_new(env, jpegByte, offset);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_ReleaseJpegMemC(
        JNIEnv *env, jobject self, jlong currentC)
{
    sa_jpeg_release(env, currentC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_ReleaseExifC(
        JNIEnv *env, jobject self, jlong currentC, jlong pExif)
{
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_GetExifC(
        JNIEnv *env, jobject self, jlong currentC)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_ReplaceExifC(
        JNIEnv *env, jobject self, jlong currentC, jlong pExif)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_ReplaceExifThumbnailC(
        JNIEnv *env, jobject self, jlong currentC, jlong pExif, jlong pThumbnail)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_ReplaceExifThumbnailByteC(
        JNIEnv *env, jobject self, jlong currentC, jlong pExif, jbyteArray pThumbnail,
        jint ThumbNailLen)
{
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_GetExifThumbnailC(
        JNIEnv *env, jobject self, jlong currentC)
{
    return sa_new_bytes(env, 0);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_ReleaseExifThumbnailC(
        JNIEnv *env, jobject self, jlong currentC, jlong pExif)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_GetWholeFileSizeC(
        JNIEnv *env, jobject self, jlong currentC)
{
    SaJpeg *j = (SaJpeg *) (intptr_t) currentC;
    return j != NULL && j->jpeg != NULL ? (*env)->GetArrayLength(env, j->jpeg) - j->offset : 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_LeImageJI_CLeJpegHead_GenerateWholeFileSizeC(
        JNIEnv *env, jobject self, jlong currentC, jbyteArray inputArray, jint offset)
{
    /* the JPEG handed back unchanged */
    SaJpeg *j = (SaJpeg *) (intptr_t) currentC;
    if (j == NULL || j->jpeg == NULL || inputArray == NULL) return;
    jsize n = (*env)->GetArrayLength(env, j->jpeg) - j->offset, room = (*env)->GetArrayLength(env, inputArray) - offset;
    if (n > room) n = room;
    if (n <= 0) return;
    jbyte *b = (*env)->GetByteArrayElements(env, j->jpeg, NULL);
    if (b == NULL) return;
    (*env)->SetByteArrayRegion(env, inputArray, offset, n, b + j->offset);
    (*env)->ReleaseByteArrayElements(env, j->jpeg, b, JNI_ABORT);
}
