/*
 * Plain stand-in for the native library libLeImage.so, which can't be had.
 * The real one was the image library: face detection and grouping, gender, blur, defocus, JPEG heads.
 * Holds the JNI functions of the native methods of com.lenovo.leos.lega.{CLeGraphicAlgorithm,
 * CLeGaFaceClassifier, CLeGaVersion, CLeGaJIVersion, CLeJpegHeadMem}.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.leos.lega.CLeGraphicAlgorithm */
JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_CreateInstanceC(
        JNIEnv *env, jclass clazz, jstring strLeGaConfig, jobject mgrAssets)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DestroyInstanceC(
        JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_BlurBitmapWithMaskC(
        JNIEnv *env, jclass clazz, jobject bmpBlur, jobject bmpMask, jint nMaxThreshold)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DefocusBitmapC(
        JNIEnv *env, jclass clazz, jobject bmpDefocus, jint nValueBlur, jint nValueFade,
        jint face_left, jint face_top, jint face_right, jint face_bottom, jint rotate_angle,
        jint nScreenWidth, jint nScreenHeight)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DefocusCBitmapC(
        JNIEnv *env, jclass clazz, jlong bmpBlurDst, jint nValueBlur, jint nValueFade,
        jint face_left, jint face_top, jint face_right, jint face_bottom, jint rotate_angle,
        jint nScreenWidth, jint nScreenHeight)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DefocusARGBC(
        JNIEnv *env, jclass clazz, jobject dataRGB, jint dataFormatIn, jint nWidth, jint nHeight,
        jint nValueBlur, jint nValueFade, jint face_left, jint face_top, jint face_right,
        jint face_bottom, jint rotate_angle, jint nScreenWidth, jint nScreenHeight)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_GenderJudgeByByteArrayC(
        JNIEnv *env, jclass clazz, jbyteArray jpegData, jint nOrientation, jint left, jint top,
        jint right, jint bottom, jint scrW, jint scrH)
{
    return 1; /* GenderJudge_NO_FACE_DETECTED */
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_GenderJudgeC(
        JNIEnv *env, jclass clazz, jobject bmpJBitmap, jint left, jint top, jint right, jint bottom,
        jint scrW, jint scrH)
{
    return 1; /* GenderJudge_NO_FACE_DETECTED */
}

JNIEXPORT jlong JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_CreateFaceBitmapC(
        JNIEnv *env, jclass clazz, jlong hFD, jobject bitmap, jint x, jint y, jint w, jint h,
        jint nSrcAngle, jint nDstW, jint nDstH, jint nFlag)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DestroyFaceBitmapC(
        JNIEnv *env, jclass clazz, jlong pFaceBitmap)
{
}

JNIEXPORT jlong JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_CreateFaceRecognizerC(
        JNIEnv *env, jclass clazz)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DestoryFaceRecognizerC(
        JNIEnv *env, jclass clazz, jlong faceRecognizer)
{
}

JNIEXPORT jlong JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_CreateFaceDetectorC(
        JNIEnv *env, jclass clazz, jint nMiniFaceWidth)
{
    return SA_HANDLE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DestroyFaceDetectorC(
        JNIEnv *env, jclass clazz, jlong faceDectector)
{
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_CreateGenderJudgerC(
        JNIEnv *env, jclass clazz)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DestroyGenderJudgerC(
        JNIEnv *env, jclass clazz, jlong genderJudger)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_SetDistinguishDistanceC(
        JNIEnv *env, jclass clazz, jlong faceRec, jfloat fDstPrec)
{
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DetectFaceC(
        JNIEnv *env, jclass clazz, jlong faceDectector, jobject bmpJBitmap, jobject faceDetParam)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_AddFaceDataC(
        JNIEnv *env, jclass clazz, jlong faceRecognizer, jobject faceDatas)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_GetFaceDataC(
        JNIEnv *env, jclass clazz, jlong hFD, jlong hFB, jobject faceData, jboolean bIsDetectData)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_GetGenderC(
        JNIEnv *env, jclass clazz, jlong hFR, jlong hFB)
{
    return 2; /* CLeGaGenderJudgeParam.GENDER_TYPE_UNKNOWN */
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_BlurCBitmapWithMaskC(
        JNIEnv *env, jclass clazz, jlong bmpDefocus, jobject bmpMask, jint nMaxThreshold)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_SaveBitmapToJpegC(
        JNIEnv *env, jclass clazz, jlong bmp, jstring pFileName)
{
    SaJpeg *j = (SaJpeg *) (intptr_t) bmp;
    return j != NULL && sa_write_file(env, pFileName, j->jpeg, j->offset) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_CreateBitmapFromByteArrayC(
        JNIEnv *env, jclass clazz, jbyteArray blob)
{
    return sa_jpeg_new(env, blob, 0);
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_GetBitmapWidthC(
        JNIEnv *env, jclass clazz, jlong bitmap)
{
    return bitmap != 0 ? ((SaJpeg *) (intptr_t) bitmap)->w : 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_GetBitmapHeightC(
        JNIEnv *env, jclass clazz, jlong bitmap)
{
    return bitmap != 0 ? ((SaJpeg *) (intptr_t) bitmap)->h : 0;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DestroyBitmapC(
        JNIEnv *env, jclass clazz, jlong bmpDefocus)
{
    sa_jpeg_release(env, bmpDefocus);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_ScaleCBitmapToJBitmapC(
        JNIEnv *env, jclass clazz, jobject bmpJBitmap, jlong bmp)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_EncodeCBitmapToJpegStreamC(
        JNIEnv *env, jclass clazz, jlong bmp, jobject stream, jbyteArray tempStorage)
{
    SaJpeg *j = (SaJpeg *) (intptr_t) bmp;
    return j != NULL && sa_stream_write(env, stream, j->jpeg) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_ComposeImageC(
        JNIEnv *env, jclass clazz, jlong bmpMinigraph, jint graphRectX, jint graphRectY,
        jint graphRectWidth, jint graphRectHeight, jlong bmpBackground, jint beginx, jint beginy,
        jint width, jint height, jint nMaxThreshold)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_ComposeImageFileFileC(
        JNIEnv *env, jclass clazz, jobject assets, jstring fileSmallImage, jstring fileBackground,
        jint nSaveType, jobject streamSave, jbyteArray tempStorage)
{
    /* the background handed back unchanged */
    jbyteArray data = sa_read_file(env, fileBackground);
    return data != NULL && sa_stream_write(env, streamSave, data) == 0 ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_ComposeImageFileBufferC(
        JNIEnv *env, jclass clazz, jobject assets, jstring fileSmallImage,
        jbyteArray streamBackground, jint nSaveType, jobject streamSave, jbyteArray tempStorage)
{
    /* the background handed back unchanged */
    return sa_stream_write(env, streamSave, streamBackground) == 0 ? 0 : 1;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_DrawRadialGradientCircleC(
        JNIEnv *env, jclass clazz, jobject jBitmap, jint x, jint y, jint r1, jint r2, jint nColor1,
        jint nColor2)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_GetCurProcessMemoryUsageC(
        JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeGraphicAlgorithm_FillBitmapRed(
        JNIEnv *env, jclass clazz, jobject outImg)
{
}

/* com.lenovo.leos.lega.CLeGaFaceClassifier */
JNIEXPORT jlong JNICALL Java_com_lenovo_leos_lega_CLeGaFaceClassifier_CreateFaceClassifierC(
        JNIEnv *env, jobject self, jint FCTY)
{
    return SA_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGaFaceClassifier_GetFaceFeatureC(
        JNIEnv *env, jobject self, jlong hFctr, jlong hImg, jobject feat)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGaFaceClassifier_AddFaceFeatureC(
        JNIEnv *env, jobject self, jlong hFctr, jfloatArray vFaceFeature, jobject pExtraData)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGaFaceClassifier_ClassifyByFaceFeatureC(
        JNIEnv *env, jobject self, jlong hFctr, jobject nTotalGroup)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGaFaceClassifier_GetClassifiedGroupC(
        JNIEnv *env, jobject self, jlong hFctr, jint group, jobject cfr)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_leos_lega_CLeGaFaceClassifier_GetClassifiedGroupMemberNum(
        JNIEnv *env, jobject self, jlong hFctr, jint group)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeGaFaceClassifier_SetDistinguishDistanceC(
        JNIEnv *env, jobject self, jlong hFctr, jfloat distance)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeGaFaceClassifier_DestroyFaceClassifierC(
        JNIEnv *env, jobject self, jlong hFctr)
{
}

/* com.lenovo.leos.lega.CLeGaVersion */
JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeGaVersion_InitC(JNIEnv *env, jobject self)
{
    sa_set_version(env, self);
}

JNIEXPORT jstring JNICALL Java_com_lenovo_leos_lega_CLeGaVersion_GetCompileDateC(
        JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, __DATE__);
}

JNIEXPORT jstring JNICALL Java_com_lenovo_leos_lega_CLeGaVersion_GetCompileTimeC(
        JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, __TIME__);
}

/* com.lenovo.leos.lega.CLeGaJIVersion */
JNIEXPORT jstring JNICALL Java_com_lenovo_leos_lega_CLeGaJIVersion_GetCompileDateC(
        JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, __DATE__);
}

JNIEXPORT jstring JNICALL Java_com_lenovo_leos_lega_CLeGaJIVersion_GetCompileTimeC(
        JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, __TIME__);
}

/* com.lenovo.leos.lega.CLeJpegHeadMem */
JNIEXPORT jlong JNICALL Java_com_lenovo_leos_lega_CLeJpegHeadMem_CreateJheadC(
        JNIEnv *env, jobject self, jbyteArray buffer, jint type)
{
    return sa_jpeg_new(env, buffer, 0);
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeJpegHeadMem_DestoryJheadC(
        JNIEnv *env, jobject self, jlong pJheadC)
{
    sa_jpeg_release(env, pJheadC);
}

JNIEXPORT jlong JNICALL Java_com_lenovo_leos_lega_CLeJpegHeadMem_GetExifWithoutThumbnailC(
        JNIEnv *env, jobject self, jlong pJheadC)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeJpegHeadMem_ReleaseExifC(
        JNIEnv *env, jobject self, jlong pJheadC, jlong hExif)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_leos_lega_CLeJpegHeadMem_ReplaceExifC(
        JNIEnv *env, jobject self, jlong pJheadC, jlong handleExif)
{
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_leos_lega_CLeJpegHeadMem_GenerateWholeJpegDataArrayC(
        JNIEnv *env, jobject self, jlong pJheadC)
{
    SaJpeg *j = (SaJpeg *) (intptr_t) pJheadC;
    return j != NULL ? sa_dup_bytes(env, j->jpeg) : sa_new_bytes(env, 0);
}
