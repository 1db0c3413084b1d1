/*
 * Plain stand-in for the native library libarcsoft_flawless.so, which can't be had.
 * The real one was the face retouching engine below lenovo_picpostprocess.
 * No class declares native methods that live here: the library is only loaded.
 */
#include "standin.h"
