/*
 * Plain stand-in for the native library libLejpeg.so, which can't be had.
 * The real one was the JPEG codec that the image libraries were built on.
 * No class declares native methods that live here: the library is only loaded.
 */
#include "standin.h"
