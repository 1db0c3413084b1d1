/*
 * Plain stand-in for the native library libLeImageMix.so, which can't be had.
 * The real one mixed camera preview images for the photo screen.
 * No class declares native methods that live here: the library is only loaded.
 */
#include "standin.h"
