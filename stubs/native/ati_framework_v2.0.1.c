/*
 * Plain stand-in for the native library libati_framework_v2.0.1.so, which can't be had.
 * The real one ran image analysis plug-ins (face/object tracking, age, gender, gestures) on previews.
 * Holds the JNI functions of the native methods of
 * com.arcsoft.imageframeworkv20.plugin.ATI_Plugin.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.arcsoft.imageframeworkv20.plugin.ATI_Plugin */
JNIEXPORT void JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1setAppPackageName(
        JNIEnv *env, jclass clazz, jstring sPackageName)
{
}

JNIEXPORT void JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1setAppCbNotify(
        JNIEnv *env, jclass clazz, jobject cbNotify)
{
}

JNIEXPORT jint JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1loadPlugin(
        JNIEnv *env, jclass clazz, jint iPluginId, jstring sPluginName)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1loadPluginByFullPath(
        JNIEnv *env, jclass clazz, jint iPluginId, jstring sPluginName)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1unLoadPlugin(
        JNIEnv *env, jclass clazz, jint iPluginId)
{
}

JNIEXPORT void JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1enablePlugin(
        JNIEnv *env, jclass clazz, jint iPluginId, jint iEnable)
{
}

JNIEXPORT jint JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1initPlugin(
        JNIEnv *env, jclass clazz, jint iPluginId, jint iWidth, jint iHeight, jint iFormat,
        jobject objExt)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1unInitPlugin(
        JNIEnv *env, jclass clazz, jint iPluginId)
{
}

JNIEXPORT jint JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1setParams(
        JNIEnv *env, jclass clazz, jint iPluginId, jint iFlag, jobject objExt)
{
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1getParams(
        JNIEnv *env, jclass clazz, jint iPluginId, jint iFlag)
{
    return NULL; /* no parameters held */
}

JNIEXPORT jint JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1setImgSize(
        JNIEnv *env, jclass clazz, jint iPluginId, jint iWidth, jint iHeight)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1setImgFormat(
        JNIEnv *env, jclass clazz, jint iPluginId, jint iImgFormat)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1process(
        JNIEnv *env, jclass clazz, jint iPluginId, jint iDataType, jbyteArray byArrData,
        jint iWidth, jint iHeight, jint iCompressSize, jint iDataFormat, jobject objExt)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1processEx(
        JNIEnv *env, jclass clazz, jint iPluginId, jint iDataType, jintArray hMemHandler,
        jintArray iPitch, jint iWidth, jint iHeight, jint iCompressSize, jint iDataFormat,
        jobject objExt)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1processFiles(
        JNIEnv *env, jclass clazz, jint iPluginId, jint iDataType, jobjectArray sArrPaths,
        jint iFilePixelFormat, jobject objExt)
{
    return 0;
}

JNIEXPORT jobjectArray JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1getVersion(
        JNIEnv *env, jclass clazz, jint iPluginId)
{
    jclass cls = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray out = cls != NULL ? (*env)->NewObjectArray(env, 1, cls, NULL) : NULL;
    if (out != NULL) (*env)->SetObjectArrayElement(env, out, 0, (*env)->NewStringUTF(env, SA_VERSION));
    return out;
}

JNIEXPORT void JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1setDebugable(
        JNIEnv *env, jclass clazz, jint pluginId, jint enable)
{
}

JNIEXPORT void JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_native_1setDebugInfo(
        JNIEnv *env, jclass clazz, jint pluginId, jobjectArray infos)
{
}
