/*
 * Plain stand-in for the native library libarcsoft_flawless_face.so, which can't be had.
 * The real one was the face retouching engine below scg_facebeauty_jni.
 * No class declares native methods that live here: the library is only loaded.
 */
#include "standin.h"
