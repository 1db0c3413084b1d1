/*
 * Plain stand-in for the native library liblenovo_picpostprocess.so, which can't be had.
 * The real one retouched faces in still pictures (skin, eyes, face shape, make-up).
 * Holds the JNI functions of the native methods of
 * com.lenovo.scg.picPostProcess.PicPostProcessJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* The picture (bitmap or bytes) given to the last preprocess call. */
static jobject source;
static jobject source_bytes;

/* com.lenovo.scg.picPostProcess.PicPostProcessJNI */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1Init(
        JNIEnv *env, jobject self, jbyteArray outlineData, jbyteArray modleData)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1Uninit(
        JNIEnv *env, jobject self)
{
    sa_keep(env, &source, NULL);
    sa_keep(env, &source_bytes, NULL);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1PreProcess(
        JNIEnv *env, jobject self, jobject srcBitmap)
{
    sa_keep(env, &source, srcBitmap);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1PreProcessFace(
        JNIEnv *env, jobject self, jobject srcBitmap)
{
    sa_keep(env, &source, srcBitmap);
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1ProcessImageFromByte(
        JNIEnv *env, jobject self)
{
    /* no retouching: the source handed back unchanged */
    return sa_dup_bytes(env, source_bytes);
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1PreProcessFromByte(
        JNIEnv *env, jobject self, jbyteArray srcData, jint srcDataLen, jint width, jint height)
{
    sa_keep(env, &source_bytes, srcData);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1ProcessImage(
        JNIEnv *env, jobject self, jobject dstBitmap)
{
    /* no retouching: the source handed back unchanged */
    sa_copy_bitmap(env, source, dstBitmap);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1SetParam(
        JNIEnv *env, jobject self, jint skinBrightLevel, jint skinSoftenLevel,
        jint eyeEnlargmentLevel, jint slenderFaceLevel, jint eyeBright, jint teethWhiteLevel,
        jint noseHighlightLevel, jint removeShineLevel, jboolean isRemove)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1SetParamVesionTwo(
        JNIEnv *env, jobject self, jobject faceParam)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1SetTypeAndParam(
        JNIEnv *env, jobject self, jint type, jlong i)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1SetTypeBooleanParam(
        JNIEnv *env, jobject self, jint type, jboolean isRemove)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1SetTypeParamByFile(
        JNIEnv *env, jobject self, jint type, jlong number, jlong color, jbyteArray model,
        jlong modelSize)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1SetTypeParamByColor(
        JNIEnv *env, jobject self, jint type, jlong number, jlong color)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1SetTypeParamByArray(
        JNIEnv *env, jobject self, jint type, jlong number, jlong n, jlongArray colorRGBs,
        jbyteArray model, jlong modelSize)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1SetTypeParamByMoreFile(
        JNIEnv *env, jobject self, jint type, jlong number, jlong color, jbyteArray model1,
        jlong modelSize1, jbyteArray model2, jlong modelSize2)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1ProcessFace(
        JNIEnv *env, jobject self, jobject dstBitmap, jobject faceRect, jintArray faceRoll,
        jobject arrParam, jint faceNum)
{
    /* no retouching: the source handed back unchanged */
    sa_copy_bitmap(env, source, dstBitmap);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1ProcessFaceMultiEffect(
        JNIEnv *env, jobject self, jobject dstBitmap, jobject faceRect, jintArray faceRoll,
        jobject arrParam, jint faceNum)
{
    /* no retouching: the source handed back unchanged */
    sa_copy_bitmap(env, source, dstBitmap);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1PreProcessFaceByFaceInfo(
        JNIEnv *env, jobject self, jobject srcBitmap, jobject faceRects, jintArray faceRolls,
        jint nFace)
{
    sa_keep(env, &source, srcBitmap);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_picPostProcess_PicPostProcessJNI_PicPostProcessJNI_1ProcessFaceByFaceInfo(
        JNIEnv *env, jobject self, jobject dstBitmap, jobject arrParams, jintArray faceIds,
        jint nFace)
{
    /* no retouching: the source handed back unchanged */
    sa_copy_bitmap(env, source, dstBitmap);
    return 0;
}
