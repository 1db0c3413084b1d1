/*
 * Plain stand-in for the native library libLe3D.so, which can't be had.
 * The real one was the OpenGL effect engine that the 3D effect bindings were built on.
 * No class declares native methods that live here: the library is only loaded.
 */
#include "standin.h"
