/*
 * Plain stand-in for the native library liblenovo_liveeffect_library.so, which can't be had.
 * The real one applied live colour effects to previews and pictures, and face prettifying to stills.
 * Holds the JNI functions of the native methods of com.lenovo.leos.liveEffect.LeLiveEffectJNI;
 * com.lenovo.scg.effectengine.EffectLibrary.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* The image last registered with EffectLibrary. */
static jobject registered;

/* com.lenovo.leos.liveEffect.LeLiveEffectJNI */
JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_createNativeObject(
        JNIEnv *env, jobject self, jint type)
{
    return SA_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_deleteNativeObject(
        JNIEnv *env, jobject self, jint nativeObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_doEffectPicture(
        JNIEnv *env, jobject self, jobject srcbitmap, jobject destBitmap, jint nativeObj)
{
    sa_copy_bitmap(env, srcbitmap, destBitmap);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_doEffectCameraPreview(
        JNIEnv *env, jobject self, jbyteArray img, jobject tdb, jint nativeObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_doEffectPictureForEclair(
        JNIEnv *env, jobject self, jintArray buffer, jint width)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_doEffectPictureJpeg(
        JNIEnv *env, jobject self, jint width, jint height, jint format, jbyteArray data,
        jobject rtObj, jint nativeObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_initialize(
        JNIEnv *env, jobject self, jstring pathStr, jint nOutWidth, jint nOutHeight, jint nativeObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_finish(
        JNIEnv *env, jobject self, jint nativeObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_saveEditPicture(
        JNIEnv *env, jobject self, jstring tempPath, jstring localpath, jstring outputPath,
        jint nativeObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_setEffectParam(
        JNIEnv *env, jobject self, jstring strEffectName, jintArray paramValue, jint paramLen,
        jint nativeObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_setOrientation(
        JNIEnv *env, jobject self, jstring nKey, jint nValue, jint nativeObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_flipHorizontalPreview(
        JNIEnv *env, jobject self, jint w, jint h, jbyteArray input, jbyteArray output,
        jint nativeObj)
{
    /* not flipped: the frame handed back unchanged */
    sa_copy_bytes(env, input, output);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_createScaledPreview(
        JNIEnv *env, jobject self, jint w, jint h, jint s, jint distWidth, jint distHeight,
        jbyteArray input, jbyteArray output)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_setPaletImageData(
        JNIEnv *env, jobject self, jint nWidth, jint nHeight, jint nChannel, jint nBitByte,
        jintArray arrayPicture)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_InitTextureStruct(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_ReleaseTextureBuffer(
        JNIEnv *env, jobject self, jlong lhandle)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_liveEffect_LeLiveEffectJNI_SetTextureStruct(
        JNIEnv *env, jobject self, jlong lstru, jbyteArray bdata, jint nwidth, jint nheight)
{
}

/* com.lenovo.scg.effectengine.EffectLibrary */
JNIEXPORT jstring JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_getVersion(
        JNIEnv *env, jobject self, jint nativeObject)
{
    return (*env)->NewStringUTF(env, SA_VERSION);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_createNativeObject(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_deleteNativeObject(
        JNIEnv *env, jobject self, jint nativeObject)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_initialize(
        JNIEnv *env, jobject self, jint nativeObject, jstring format, jstring format1,
        jint maxInputWidth, jint maxInputHeight, jint maxOutputWidth, jint maxOutputHeight,
        jint numberOfSurfaces, jint port)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_getNeedsImageMinNum(
        JNIEnv *env, jobject self, jint nativeObject, jstring format)
{
    return 1; /* the face pretty effect takes one image */
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_getNeedsImageMaxNum(
        JNIEnv *env, jobject self, jint nativeObject, jstring format)
{
    return 1; /* the face pretty effect takes one image */
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_getLevelGranu(
        JNIEnv *env, jobject self, jint nativeObject)
{
    return 1;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_getProgresGranu(
        JNIEnv *env, jobject self, jint nativeObject)
{
    return 1;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_registerImage(
        JNIEnv *env, jobject self, jint nativeObject, jint width, jint height, jbyteArray image)
{
    sa_keep(env, &registered, image);
    return 0; /* image id */
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_start(
        JNIEnv *env, jobject self, jint nativeObject, jintArray illust, jint total,
        jint outputWidth, jint outputHeight, jbyteArray pDestImage, jint coordinateX,
        jint coordinateY, jint coordinateW, jint coordinateH, jint frameIndex)
{
    /* no effect drawn: the registered image handed back unchanged */
    sa_copy_bytes(env, registered, pDestImage);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_run(
        JNIEnv *env, jobject self, jint nativeObject, jint level)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_stop(
        JNIEnv *env, jobject self, jint nativeObject)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_releaseImage(
        JNIEnv *env, jobject self, jint nativeObject, jint id)
{
    sa_keep(env, &registered, NULL);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_finish(
        JNIEnv *env, jobject self, jint nativeObject)
{
    sa_keep(env, &registered, NULL);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_setEffectParam(
        JNIEnv *env, jobject self, jint nativeObject, jbyteArray effectParam)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_setEffectPrettyParam(
        JNIEnv *env, jobject self, jint nativeObject, jintArray param, jintArray faceRect)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_getEffectParam(
        JNIEnv *env, jobject self, jint nativeObject, jbyteArray effectParam)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_effectengine_EffectLibrary_drawOneShot(
        JNIEnv *env, jobject self, jint nativeObject, jintArray illust, jint total,
        jint outputWidth, jint outputHeight, jbyteArray pDestImage, jint coordinateX,
        jint coordinateY, jint coordinateW, jint coordinateH, jint frameIndex)
{
    /* no effect drawn: the registered image handed back unchanged */
    sa_copy_bytes(env, registered, pDestImage);
    return 0;
}
