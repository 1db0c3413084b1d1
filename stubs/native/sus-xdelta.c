/*
 * Plain stand-in for the native library libsus-xdelta.so, which can't be had.
 * The real one applied xdelta binary patches to make an updated APK from the old one.
 * Holds the JNI functions of the native methods of com.lenovo.lps.sus.SUSPatchUtil.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* com.lenovo.lps.sus.SUSPatchUtil */
JNIEXPORT jint JNICALL Java_com_lenovo_lps_sus_SUSPatchUtil_xdeltaPatch(
        JNIEnv *env, jclass clazz, jstring oldfp, jstring newfp, jstring patchfp)
{
    return -1; /* no patch applied: nothing new */
}
