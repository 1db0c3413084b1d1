/*
 * Plain stand-in for the native library libmorpho_cinema_graph.so, which can't be had.
 * The real one made cinemagraphs (still pictures with a moving part) from a series of frames.
 * Holds the JNI functions of the native methods of com.jalravik.app.cinemagraph.CinemaGraph.
 * Init, set and process calls answer success, create calls give a non-zero handle, and the
 * cinemagraph file it is asked for is a plain grey GIF of the size it was set up for.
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

/* The size the engine was set up for: the size of the GIF it writes. */
static jint g_width, g_height;

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_initialize(
        JNIEnv *env, jobject self, jint natObj, jint width, jint height)
{
    g_width = width;
    g_height = height;
    return 0;
}

/* Writes a plain grey GIF of the set-up size: one frame, every pixel colour 0, its LZW data
 * sent as 9-bit literal codes with a clear code before the code table would grow. */
static int write_plain_gif(const char *path)
{
    if (g_width <= 0 || g_height <= 0 || g_width > 0xffff || g_height > 0xffff) return -1;
    FILE *f = fopen(path, "wb");
    if (f == NULL) return -1;
    unsigned char head[] = {'G', 'I', 'F', '8', '9', 'a',
        g_width & 0xff, g_width >> 8, g_height & 0xff, g_height >> 8, 0xf7, 0, 0};
    fwrite(head, 1, sizeof(head), f);
    for (int i = 0; i < 256; i++) {
        unsigned char grey[3] = {0x80, 0x80, 0x80};
        fwrite(grey, 1, 3, f);
    }
    unsigned char desc[] = {',', 0, 0, 0, 0, g_width & 0xff, g_width >> 8,
        g_height & 0xff, g_height >> 8, 0, 8};
    fwrite(desc, 1, sizeof(desc), f);
    unsigned char block[255];
    int used = 0, bits = 0;
    unsigned int acc = 0;
    long pixels = (long) g_width * g_height;
    long codes = pixels + pixels / 254 + 2;
    for (long c = 0, run = 0; c < codes; c++) {
        unsigned int code;
        if (c == 0 || run == 254) { code = 256; run = 0; }
        else if (c == codes - 1) code = 257;
        else { code = 0; run++; }
        acc |= code << bits;
        bits += 9;
        while (bits >= 8) {
            block[used++] = acc & 0xff;
            acc >>= 8;
            bits -= 8;
            if (used == 255) { fputc(255, f); fwrite(block, 1, 255, f); used = 0; }
        }
    }
    if (bits > 0) {
        block[used++] = acc & 0xff;
    }
    if (used > 0) { fputc(used, f); fwrite(block, 1, used, f); }
    fputc(0, f);
    fputc(';', f);
    fclose(f);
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
    if (filepath == NULL) return -1;
    const char *path = (*env)->GetStringUTFChars(env, filepath, NULL);
    if (path == NULL) return -1;
    int ret = write_plain_gif(path);
    (*env)->ReleaseStringUTFChars(env, filepath, path);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_jalravik_app_cinemagraph_CinemaGraph_closeFile(
        JNIEnv *env, jobject self, jint natObj)
{
    return 0;
}
