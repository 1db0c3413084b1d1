/*
 * Plain stand-in for the native library libLeCSC.so, which can't be had.
 * The real one converted pixel data between colour formats (YUV, RGB, bitmaps).
 * Its version object (com.lenovo.scg.LeCSCJNI.CLeCSCVersion) reads the stand-in's version.
 */
#include "standin.h"

/* com.lenovo.scg.LeCSCJNI.CLeCSCVersion */
JNIEXPORT jint JNICALL Java_com_lenovo_scg_LeCSCJNI_CLeCSCVersion_InitC(
        JNIEnv *env, jobject self)
{
    sa_set_version(env, self);
    return 0;
}
