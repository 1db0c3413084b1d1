/*
 * Shared helpers of the native stand-ins in this folder (each lib<name>.c includes it).
 * The real libraries can't be had; these helpers only hand data back unchanged, make blank
 * buffers and small handles, and never compute what the Java code or the real library computes.
 */
#ifndef STANDIN_H
#define STANDIN_H

#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Non-zero handle for calls that only need one that later calls accept. */
#define SA_HANDLE 1

#define SA_VERSION "1.0.0-standin"

/* Copies the bytes of in into out (as many as both hold); the input handed back unchanged. */
static inline void sa_copy_bytes(JNIEnv *env, jbyteArray in, jbyteArray out)
{
    if (in == NULL || out == NULL || (*env)->IsSameObject(env, in, out)) return;
    jsize n = (*env)->GetArrayLength(env, in), m = (*env)->GetArrayLength(env, out);
    if (m < n) n = m;
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    if (src == NULL) return;
    (*env)->SetByteArrayRegion(env, out, 0, n, src);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
}

/* A new Java byte array of len zero bytes (a blank buffer). */
static inline jbyteArray sa_new_bytes(JNIEnv *env, jsize len)
{
    return (*env)->NewByteArray(env, len < 0 ? 0 : len);
}

/* A new Java byte array holding a copy of in (empty for null). */
static inline jbyteArray sa_dup_bytes(JNIEnv *env, jbyteArray in)
{
    if (in == NULL) return sa_new_bytes(env, 0);
    jsize n = (*env)->GetArrayLength(env, in);
    jbyteArray out = sa_new_bytes(env, n);
    if (out != NULL) sa_copy_bytes(env, in, out);
    return out;
}

/* Copies the pixels of Bitmap src into Bitmap dst over the area both cover, through the Java
 * Bitmap methods; the image handed back unchanged. Any Java exception is cleared. */
static inline void sa_copy_bitmap(JNIEnv *env, jobject src, jobject dst)
{
    if (src == NULL || dst == NULL || (*env)->IsSameObject(env, src, dst)) return;
    jclass cls = (*env)->FindClass(env, "android/graphics/Bitmap");
    if (cls == NULL) { (*env)->ExceptionClear(env); return; }
    jmethodID gw = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID gh = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID gp = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    jmethodID sp = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    if (gw == NULL || gh == NULL || gp == NULL || sp == NULL) { (*env)->ExceptionClear(env); return; }
    jint w = (*env)->CallIntMethod(env, src, gw), h = (*env)->CallIntMethod(env, src, gh);
    jint dw = (*env)->CallIntMethod(env, dst, gw), dh = (*env)->CallIntMethod(env, dst, gh);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return; }
    if (dw < w) w = dw;
    if (dh < h) h = dh;
    if (w <= 0 || h <= 0) return;
    jintArray px = (*env)->NewIntArray(env, w * h);
    if (px == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->CallVoidMethod(env, src, gp, px, 0, w, 0, 0, w, h);
    if (!(*env)->ExceptionCheck(env)) (*env)->CallVoidMethod(env, dst, sp, px, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, px);
}

/* A new instance of the named class through its no-arg constructor, or NULL (exception cleared)
 * where the class or constructor is missing. */
static inline jobject sa_new(JNIEnv *env, const char *cls_name)
{
    jclass cls = (*env)->FindClass(env, cls_name);
    if (cls == NULL) { (*env)->ExceptionClear(env); return NULL; }
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    if (init == NULL) { (*env)->ExceptionClear(env); return NULL; }
    jobject obj = (*env)->NewObject(env, cls, init);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    return obj;
}

/* Replaces the global reference kept in *slot by one to obj (or none for null). */
static inline void sa_keep(JNIEnv *env, jobject *slot, jobject obj)
{
    if (*slot != NULL) (*env)->DeleteGlobalRef(env, *slot);
    *slot = obj != NULL ? (*env)->NewGlobalRef(env, obj) : NULL;
}

/* Writes the bytes of data to a java.io.OutputStream; returns 0 on success. */
static inline int sa_stream_write(JNIEnv *env, jobject stream, jbyteArray data)
{
    if (stream == NULL || data == NULL) return -1;
    jclass cls = (*env)->GetObjectClass(env, stream);
    jmethodID wr = (*env)->GetMethodID(env, cls, "write", "([B)V");
    if (wr == NULL) { (*env)->ExceptionClear(env); return -1; }
    (*env)->CallVoidMethod(env, stream, wr, data);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return -1; }
    return 0;
}

/* Reads a whole file into a new Java byte array, or NULL where it can't be read. */
static inline jbyteArray sa_read_file(JNIEnv *env, jstring path)
{
    if (path == NULL) return NULL;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (p == NULL) return NULL;
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return NULL;
    jbyteArray out = NULL;
    if (fseek(f, 0, SEEK_END) == 0) {
        long n = ftell(f);
        if (n >= 0 && fseek(f, 0, SEEK_SET) == 0) {
            char *buf = malloc(n > 0 ? n : 1);
            if (buf != NULL && fread(buf, 1, n, f) == (size_t) n) {
                out = sa_new_bytes(env, (jsize) n);
                if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, (jsize) n, (jbyte *) buf);
            }
            free(buf);
        }
    }
    fclose(f);
    return out;
}

/* Writes len bytes of data (from a Java byte array at offset off) to a file; 0 on success. */
static inline int sa_write_file(JNIEnv *env, jstring path, jbyteArray data, jsize off)
{
    if (path == NULL || data == NULL) return -1;
    jsize n = (*env)->GetArrayLength(env, data) - off;
    if (n < 0) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (p == NULL) return -1;
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    int ok = b != NULL && fwrite(b + off, 1, n, f) == (size_t) n;
    if (b != NULL) (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return (fclose(f) == 0 && ok) ? 0 : -1;
}

/* Sets an int field of a Java object by name (exception cleared where there is none). */
static inline void sa_set_int(JNIEnv *env, jobject obj, const char *name, jint value)
{
    if (obj == NULL) return;
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");
    if (id == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->SetIntField(env, obj, id, value);
}

/* Fills the version fields of a version object: version 1.0.0.0.0 of the stand-in. */
static inline void sa_set_version(JNIEnv *env, jobject obj)
{
    sa_set_int(env, obj, "frameworkVersion", 1);
    sa_set_int(env, obj, "trunk_LvAPI", 0);
    sa_set_int(env, obj, "branch_LvAPI", 0);
    sa_set_int(env, obj, "trunk_iterator", 0);
    sa_set_int(env, obj, "branch_iterator", 0);
}

/* A native "image" or JPEG head record: the JPEG bytes it was made from (from offset on), kept
 * unchanged, and the size that the JPEG's frame header gives. */
typedef struct { jobject jpeg; jint offset, w, h; } SaJpeg;

/* Reads the width and height from the first frame (SOFn) marker of a JPEG; leaves 0 if none. */
static inline void sa_jpeg_size(const unsigned char *b, jsize n, jint *w, jint *h)
{
    jsize i = 2;
    if (n < 4 || b[0] != 0xFF || b[1] != 0xD8) return;
    while (i + 3 < n) {
        if (b[i] != 0xFF) { i++; continue; }
        unsigned char m = b[i + 1];
        if (m == 0xFF || m == 0x01 || (m >= 0xD0 && m <= 0xD8)) { i++; continue; }
        if (m == 0xD9 || m == 0xDA) return;
        jsize len = (b[i + 2] << 8) | b[i + 3];
        if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
            if (i + 8 < n) { *h = (b[i + 5] << 8) | b[i + 6]; *w = (b[i + 7] << 8) | b[i + 8]; }
            return;
        }
        i += 2 + len;
    }
}

/* Makes a record holding the JPEG; the non-zero handle that later calls take. */
static inline jlong sa_jpeg_new(JNIEnv *env, jbyteArray jpeg, jint offset)
{
    SaJpeg *j = calloc(1, sizeof(SaJpeg));
    if (j == NULL) return 0;
    j->offset = offset < 0 ? 0 : offset;
    if (jpeg != NULL) {
        jsize n = (*env)->GetArrayLength(env, jpeg);
        if (j->offset > n) j->offset = n;
        j->jpeg = (*env)->NewGlobalRef(env, jpeg);
        jbyte *b = (*env)->GetByteArrayElements(env, jpeg, NULL);
        if (b != NULL) {
            sa_jpeg_size((const unsigned char *) b + j->offset, n - j->offset, &j->w, &j->h);
            (*env)->ReleaseByteArrayElements(env, jpeg, b, JNI_ABORT);
        }
    }
    return (jlong) (intptr_t) j;
}

/* Lets go of the JPEG; the small record stays, so a handle released twice is harmless. */
static inline void sa_jpeg_release(JNIEnv *env, jlong handle)
{
    if (handle != 0) sa_keep(env, &((SaJpeg *) (intptr_t) handle)->jpeg, NULL);
}

#endif
