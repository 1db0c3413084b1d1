/*
 * Plain stand-in for the native library libarcsoft_dlsd.so, which can't be had.
 * The real one was the low-light engine below lenovo_nightscene.
 * No class declares native methods that live here: the library is only loaded.
 */
#include "standin.h"
