/*
 * Plain stand-in for the native library libmorpho_cinema_graph.so, which can't be had.
 * The real one made cinemagraphs (still pictures with a moving part) from a series of frames.
 * Holds the JNI functions of the native methods of com.jalravik.app.cinemagraph.CinemaGraph.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.jalravik.app.cinemagraph.CinemaGraph */
JNIEXPORT jstring JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_getVersion(
        JNIEnv *env, jclass clazz, jint natObj)
{
    return (*env)->NewStringUTF(env, SA_VERSION);
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_createNativeObject(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT void JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_deleteNativeObject(
        JNIEnv *env, jobject self, jint natObj)
{
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_initialize(
        JNIEnv *env, jobject self, jint natObj, jint width, jint height)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_finalize(
        JNIEnv *env, jobject self, jint natObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_setWorkingPath(
        JNIEnv *env, jobject self, jint natObj, jstring pathname)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_setBase(
        JNIEnv *env, jobject self, jint natObj, jint idBase)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_setBaseFilePath(
        JNIEnv *env, jobject self, jint natObj, jstring filepath)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_setMask(
        JNIEnv *env, jobject self, jint natObj)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_start(
        JNIEnv *env, jobject self, jint natObj, jint startFileNum, jint movieFrmCnt, jint rate)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_getOffsetSize(
        JNIEnv *env, jobject self, jint natObj)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_setOffsetSize(
        JNIEnv *env, jobject self, jint natObj, jint marginSize)
{
}

JNIEXPORT void JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_getMarginSize(
        JNIEnv *env, jobject self, jint natObj, jintArray marginSize)
{
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_createCinemaGraph(
        JNIEnv *env, jobject self, jint natObj, jint frameNum, jint direction, jint divide)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_createCinemaGraphFilePath(
        JNIEnv *env, jobject self, jint natObj, jint frameNum, jstring filepath, jint direction,
        jint divide)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_closeFile(
        JNIEnv *env, jobject self, jint natObj)
{
    return 0;
}
