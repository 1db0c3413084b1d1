/*
 * Plain stand-in for the native library lib3DJPG.so, which can't be had.
 * The real one read and wrote 3D JPEG files made of several image components.
 * Holds the JNI functions of the native methods of com.example.djpg.parse.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.example.djpg.parse */
JNIEXPORT jint JNICALL Java_com_example_djpg_parse_CleanEditor(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_InitEditor(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_Free3DMemory(
        JNIEnv *env, jclass clazz, jobjectArray arrayStruct_Comp)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_CheckFileIntegrity(
        JNIEnv *env, jclass clazz, jstring Path3DFile, jbooleanArray booleanResult)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_Create3DFile(
        JNIEnv *env, jclass clazz, jobjectArray arrayStruct_Comp, jstring Path3DFile)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_RemoveComponents(
        JNIEnv *env, jclass clazz, jstring Path3DFile, jintArray compNameList)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_ReplaceComponents(
        JNIEnv *env, jclass clazz, jstring Path3DFile, jintArray compNameList,
        jobjectArray arrayStruct_Comp)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_AppendComponents(
        JNIEnv *env, jclass clazz, jstring Path3DFile, jobjectArray arrayStruct_Comp)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_CheckComponentExistence(
        JNIEnv *env, jclass clazz, jstring Path3DFile, jintArray compNameList,
        jbooleanArray booleanResult)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_ExtractComponents(
        JNIEnv *env, jclass clazz, jstring Path3DFile, jintArray compNameList, jintArray quality,
        jobjectArray arrayStruct_Comp)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_example_djpg_parse_Read3DFile(
        JNIEnv *env, jclass clazz, jstring Path3DFile, jstring Target,
        jobjectArray arrayStruct_Comp)
{
    return 0;
}
