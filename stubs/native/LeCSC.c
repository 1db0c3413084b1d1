/*
 * Plain stand-in for the native library libLeCSC.so, which can't be had.
 * The real one converted pixel data between colour formats (YUV, RGB, bitmaps).
 * No class declares native methods that live here: the library is only loaded.
 */
#include "standin.h"
