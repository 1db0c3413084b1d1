/*
 * Plain stand-in for the native library libivc_codedetection_jni.so, which can't be had.
 * The real one classified scenes and found QR and bar codes in preview frames.
 * Holds the JNI functions of the native methods of
 * com.lenovo.scg.camera.smartengine.NativeDetect.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.scg.camera.smartengine.NativeDetect */
JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_scenedetect(
        JNIEnv *env, jclass clazz, jbyteArray data, jint width, jint height, jint previewFormat,
        jint angle, jintArray type_result)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_facescenedetect(
        JNIEnv *env, jclass clazz, jbyteArray data, jintArray iaccval, jint width, jint height,
        jint previewFormat, jint previewAngle, jint mode, jintArray type_result)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jniimgDiff(
        JNIEnv *env, jclass clazz, jbyteArray inputOld, jint w, jint h, jint previewFormat)
{
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jniaccDiff(
        JNIEnv *env, jclass clazz, jfloat x1, jfloat y1, jfloat z1, jfloat x2, jfloat y2, jfloat z2)
{
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jnimedianAcc(
        JNIEnv *env, jclass clazz, jfloatArray iaccval)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jnimedianImgDiff(
        JNIEnv *env, jclass clazz, jlongArray inval)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jniK860InputMo(
        JNIEnv *env, jclass clazz, jfloat sum, jlong inval)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jniLePhInputBiImgTransfer(
        JNIEnv *env, jclass clazz, jbyteArray input, jint width, jint height, jint previewFormat)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jniLePhInputFeatureExtraction(
        JNIEnv *env, jclass clazz, jobjectArray floatArrayInput1, jfloatArray floatArrayInput2,
        jfloatArray floatArrayInput3, jfloatArray floatArrayInput4, jfloatArray floatArrayInput5,
        jint size, jint fix, jfloatArray floatArrayOut)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jniLePhInputCodeDetect(
        JNIEnv *env, jclass clazz, jbyteArray input, jint width, jint height,
        jfloatArray floatArrayOut)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jniLePhInputQRCode(
        JNIEnv *env, jclass clazz, jbyteArray input, jintArray floatArrayOut, jint width,
        jint height, jint rotate, jint previewFormat, jint use_feature_extractor,
        jint blank_border_width, jintArray code_color, jboolean is1D, jintArray length_qr,
        jintArray width_qr)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jniLePhInputBarCode(
        JNIEnv *env, jclass clazz, jbyteArray input, jintArray floatArrayOut, jint width,
        jint height, jint rotate, jboolean use_feature_extractor)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_camera_smartengine_NativeDetect_jniLePhInputCodeDetectGPU(
        JNIEnv *env, jclass clazz, jbyteArray input, jintArray floatArrayOut, jint width,
        jint height, jint previewFormat, jboolean gpu, jboolean reset)
{
    return 0;
}
