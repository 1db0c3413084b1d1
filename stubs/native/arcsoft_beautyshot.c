/*
 * Plain stand-in for the native library libarcsoft_beautyshot.so, which can't be had.
 * The real one was the face beautifying engine below lenovo_faceBeauty_library.
 * No class declares native methods that live here: the library is only loaded.
 */
#include "standin.h"
