/*
 * Plain stand-in for the native library libmorpho_object_eraser2_app.so, which can't be had.
 * The real one held the helpers of the object eraser application (PGM dump).
 * Holds the JNI functions of the native methods of com.jalravik.core.ObjectEraser2App.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.jalravik.core.ObjectEraser2App */
JNIEXPORT jint JNICALL Java_com_jalravik_core_ObjectEraser2App_writePgm(
        JNIEnv *env, jobject self, jobject image, jint width, jint height, jstring filename)
{
    /* writes the 8-bit image as a binary PGM file */
    unsigned char *px = image != NULL ? (*env)->GetDirectBufferAddress(env, image) : NULL;
    jlong cap = image != NULL ? (*env)->GetDirectBufferCapacity(env, image) : 0;
    if (px == NULL || filename == NULL || width <= 0 || height <= 0 || cap < (jlong) width * height) return -1;
    const char *p = (*env)->GetStringUTFChars(env, filename, NULL);
    if (p == NULL) return -1;
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, filename, p);
    if (f == NULL) return -1;
    int ok = fprintf(f, "P5\n%d %d\n255\n", width, height) > 0
        && fwrite(px, 1, (size_t) width * height, f) == (size_t) width * height;
    return (fclose(f) == 0 && ok) ? 0 : -1;
}
