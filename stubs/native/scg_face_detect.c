/*
 * Plain stand-in for the native library libscg_face_detect.so, which can't be had.
 * The real one found faces in YUV, JPEG and bitmap images.
 * Holds the JNI functions of the native methods of
 * com.lenovo.scg.common.utils.ArcsoftFaceDetectJNI.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.scg.common.utils.ArcsoftFaceDetectJNI */
JNIEXPORT jint JNICALL Java_com_lenovo_scg_common_utils_ArcsoftFaceDetectJNI_init(
        JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_lenovo_scg_common_utils_ArcsoftFaceDetectJNI_detectFromYUV(
        JNIEnv *env, jobject self, jbyteArray data, jint width, jint height)
{
    /* none found: an empty FaceInfo */
    return sa_new(env, "com/lenovo/scg/common/utils/FaceInfo");
}

JNIEXPORT jobject JNICALL Java_com_lenovo_scg_common_utils_ArcsoftFaceDetectJNI_detectFromBitmap(
        JNIEnv *env, jobject self, jobject bitmap)
{
    /* none found: an empty FaceInfo */
    return sa_new(env, "com/lenovo/scg/common/utils/FaceInfo");
}

JNIEXPORT jobject JNICALL Java_com_lenovo_scg_common_utils_ArcsoftFaceDetectJNI_detectFromJpeg(
        JNIEnv *env, jobject self, jbyteArray data, jint width, jint height)
{
    /* none found: an empty FaceInfo */
    return sa_new(env, "com/lenovo/scg/common/utils/FaceInfo");
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_common_utils_ArcsoftFaceDetectJNI_uninit(
        JNIEnv *env, jobject self)
{
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_common_utils_ArcsoftFaceDetectJNI_initFace(
        JNIEnv *env, jobject self, jint nScale)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_common_utils_ArcsoftFaceDetectJNI_detectFace(
        JNIEnv *env, jobject self, jobject mFaceInfo, jbyteArray data, jint image_w, jint image_h)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_common_utils_ArcsoftFaceDetectJNI_uninitFace(
        JNIEnv *env, jobject self)
{
}
