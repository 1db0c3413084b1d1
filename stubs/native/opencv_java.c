/*
 * Plain stand-in for the native library libopencv_java.so, which can't be had.
 * The real one was a computer vision library used by the stereo (dual) camera mode.
 * No class declares native methods that live here: the library is only loaded.
 */
#include "standin.h"
