/*
 * Plain stand-in for the native library libLe3DEffectJni.so, which can't be had.
 * The real one drew the OpenGL filter effects (lomo, sketch, blur, mirror, ...) into framebuffers.
 * Holds the JNI functions of the native methods of
 * com.lenovo.scg.le3deffect.{AlphaBlendBitmapTex2D, ColorFilterTexture, ComicFilterTexture,
 * ContrastEnhanceFilterTexture, CountryLomoFilterTexture, DrawTexture2D, FilmLomoFilterTexture,
 * GaussBlurBitmap, GaussBlurTexture, GrayFilterTexture, Le3DFBO, Le3DGraphFBOManager,
 * LomoFilterTexture, MapleLomoFilterTexture, MaskFilterTexture, MemoryLomoFilterTexture,
 * MirrorFilterTexture, NegativeFilterTexture, SepiaFilterTexture, SketchFilterTexture,
 * VelviaLomoFilterTexture, VignetteFilterTexture, WhirlFilterTexture}.
 * Init, set and process calls answer success, image calls hand the input back unchanged (or
 * leave the output blank), detections find nothing, create calls give a non-zero handle.
 */
#include "standin.h"

/* A framebuffer: its size and texture unit as made, and the JPEG an effect handed on to it. */
typedef struct { jint w, h, unit; jobject jpeg; } Fbo;
/* An effect: the JPEG source it was given and the framebuffer it draws into. */
typedef struct { jobject source; Fbo *out; } Effect;

/* Records are let go of their data when destroyed but stay allocated, so a handle that both
 * Le3DFBO and its manager release is harmless. */
static jlong fbo_new(jint w, jint h, jint unit)
{
    Fbo *f = calloc(1, sizeof(Fbo));
    if (f == NULL) return 0;
    f->w = w; f->h = h; f->unit = unit;
    return (jlong) (intptr_t) f;
}

static void fbo_release(JNIEnv *env, jlong handle)
{
    if (handle != 0) sa_keep(env, &((Fbo *) (intptr_t) handle)->jpeg, NULL);
}

static Fbo *fbo_of(JNIEnv *env, jobject fbo)
{
    if (fbo == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, fbo);
    jmethodID get = (*env)->GetMethodID(env, cls, "getHandleC", "()J");
    if (get == NULL) { (*env)->ExceptionClear(env); return NULL; }
    jlong h = (*env)->CallLongMethod(env, fbo, get);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    return (Fbo *) (intptr_t) h;
}

static jlong effect_new(void)
{
    return (jlong) (intptr_t) calloc(1, sizeof(Effect));
}

static void effect_release(JNIEnv *env, jlong handle)
{
    Effect *e = (Effect *) (intptr_t) handle;
    if (e != NULL) { sa_keep(env, &e->source, NULL); e->out = NULL; }
}

/* com.lenovo.scg.le3deffect.AlphaBlendBitmapTex2D */
JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_AlphaBlendBitmapTex2D_SetSrcC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject bmp)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_AlphaBlendBitmapTex2D_SetDstC(
        JNIEnv *env, jobject self, jlong nativehandle, jint imgw, jint imgh, jint texId,
        jboolean bCallerActiveTexture)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_AlphaBlendBitmapTex2D_SetDrawOffsetC(
        JNIEnv *env, jobject self, jlong nativehandle, jfloat offset)
{
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_AlphaBlendBitmapTex2D_ConstructC(
        JNIEnv *env, jobject self)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_AlphaBlendBitmapTex2D_DestructC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    effect_release(env, nativehandle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_AlphaBlendBitmapTex2D_DoEffectC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_AlphaBlendBitmapTex2D_SetFboOutC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

/* com.lenovo.scg.le3deffect.ColorFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_ColorFilterTexture_YUVConstructC(
        JNIEnv *env, jobject self)
{
    return effect_new();
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_ColorFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray yuv, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_ColorFilterTexture_YUVDestructC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    effect_release(env, nativehandle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_ColorFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_ColorFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

/* com.lenovo.scg.le3deffect.ComicFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_ComicFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject mgr)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_ComicFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint w, jint h)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_ComicFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong nativehandle, jint texId, jint texSizeW, jint texSizeH,
        jboolean isTexture2D)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_ComicFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray nv21, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_ComicFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong nativehandle, jlong ptr, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_ComicFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray val, jint len)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) sa_keep(env, &e->source, val);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_ComicFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    effect_release(env, nativehandle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_ComicFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_ComicFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

/* com.lenovo.scg.le3deffect.ContrastEnhanceFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject mgr)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint w, jint h)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong nativehandle, jint texId, jint texSizeW, jint texSizeH,
        jboolean isTexture2D)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray nv21, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong nativehandle, jlong ptr, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray val, jint len)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) sa_keep(env, &e->source, val);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    effect_release(env, nativehandle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_ContrastEnhanceFilterTexture_SetRectRegion(
        JNIEnv *env, jobject self, jlong handle, jfloatArray region, jint color, jfloatArray rect)
{
    return JNI_TRUE;
}

/* com.lenovo.scg.le3deffect.CountryLomoFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_CountryLomoFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject mgr)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_CountryLomoFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint w, jint h)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_CountryLomoFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong nativehandle, jint texId, jint texSizeW, jint texSizeH,
        jboolean isTexture2D)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_CountryLomoFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray nv21, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_CountryLomoFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong nativehandle, jlong ptr, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_CountryLomoFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray val, jint len)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) sa_keep(env, &e->source, val);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_CountryLomoFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    effect_release(env, nativehandle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_CountryLomoFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_CountryLomoFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

/* com.lenovo.scg.le3deffect.DrawTexture2D */
JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_DrawTexture2D_SetInputC(
        JNIEnv *env, jobject self, jlong nativehandle, jint texId, jint texSizeW, jint texSizeH,
        jboolean isTexture2D)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_DrawTexture2D_SetYuvDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray nv21, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_DrawTexture2D_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong nativehandle, jlong ptr, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_DrawTexture2D_SetSourceDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray val, jint len)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) sa_keep(env, &e->source, val);
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_DrawTexture2D_ConstructC(
        JNIEnv *env, jobject self)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_DrawTexture2D_DestructC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    effect_release(env, nativehandle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_DrawTexture2D_DoEffectC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_DrawTexture2D_SetFboOutC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

/* com.lenovo.scg.le3deffect.FilmLomoFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_FilmLomoFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject mgr)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_FilmLomoFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint w, jint h)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_FilmLomoFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong nativehandle, jint texId, jint texSizeW, jint texSizeH,
        jboolean isTexture2D)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_FilmLomoFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray nv21, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_FilmLomoFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong nativehandle, jlong ptr, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_FilmLomoFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong nativehandle, jbyteArray val, jint len)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) sa_keep(env, &e->source, val);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_FilmLomoFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    effect_release(env, nativehandle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_FilmLomoFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_FilmLomoFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

/* com.lenovo.scg.le3deffect.GaussBlurBitmap */
JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurBitmap_SetInputC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject bmp)
{
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurBitmap_ConstructC(
        JNIEnv *env, jobject self)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurBitmap_DestructC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    effect_release(env, nativehandle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurBitmap_DoEffectC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurBitmap_SetFboOutC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

/* com.lenovo.scg.le3deffect.GaussBlurTexture */
JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurTexture_SetInputC(
        JNIEnv *env, jobject self, jlong nativehandle, jint texId, jint imgw, jint imgh,
        jboolean bCallerActiveTexture)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurTexture_SetBlurCoefC(
        JNIEnv *env, jobject self, jlong nativehandle, jint coef)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurTexture_SetBlurRectC(
        JNIEnv *env, jobject self, jlong nativehandle, jfloatArray blurRect)
{
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurTexture_ConstructC(
        JNIEnv *env, jobject self)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurTexture_DestructC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    effect_release(env, nativehandle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong nativehandle)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_GaussBlurTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong nativehandle, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) nativehandle;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

/* com.lenovo.scg.le3deffect.GrayFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_SetColorC(
        JNIEnv *env, jobject self, jlong handleC, jint type)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_GrayFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

/* com.lenovo.scg.le3deffect.Le3DFBO */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_CreateFboC(
        JNIEnv *env, jobject self, jint width, jint height, jint texUnit)
{
    return fbo_new(width, height, texUnit);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_DestructC(
        JNIEnv *env, jobject self, jlong handle)
{
    fbo_release(env, handle);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_GetTextureC(
        JNIEnv *env, jobject self, jlong handle)
{
    return 0; /* no GL texture is made */
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_GetWidthC(
        JNIEnv *env, jobject self, jlong handle)
{
    return handle != 0 ? ((Fbo *) (intptr_t) handle)->w : 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_GetHeightC(
        JNIEnv *env, jobject self, jlong handle)
{
    return handle != 0 ? ((Fbo *) (intptr_t) handle)->h : 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_GetTexUnitIDC(
        JNIEnv *env, jobject self, jlong handle)
{
    return handle != 0 ? ((Fbo *) (intptr_t) handle)->unit : 0;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_LockTargetC(
        JNIEnv *env, jobject self, jlong handle)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_UnlockTargetC(
        JNIEnv *env, jobject self, jlong handle)
{
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_GetPixelsC(
        JNIEnv *env, jobject self, jlong handle)
{
    /* a blank RGBA buffer of the framebuffer size */
    Fbo *f = (Fbo *) (intptr_t) handle;
    return sa_new_bytes(env, f != NULL ? f->w * f->h * 4 : 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_lenovo_scg_le3deffect_Le3DFBO_GetJpegDataC(
        JNIEnv *env, jobject self, jlong handle)
{
    Fbo *f = (Fbo *) (intptr_t) handle;
    return f != NULL && f->jpeg != NULL ? sa_dup_bytes(env, f->jpeg) : sa_new_bytes(env, 0);
}

/* com.lenovo.scg.le3deffect.Le3DGraphFBOManager */
JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_Le3DGraphFBOManager_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_Le3DGraphFBOManager_CreateFboManagerC(
        JNIEnv *env, jobject self)
{
    return SA_HANDLE;
}

JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_Le3DGraphFBOManager_GetFboC(
        JNIEnv *env, jobject self, jlong handleC, jint w, jint h, jint type)
{
    return fbo_new(w, h, type);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_Le3DGraphFBOManager_ReleaseFboC(
        JNIEnv *env, jobject self, jlong handleC, jlong fbo_handle)
{
    fbo_release(env, fbo_handle);
}

/* com.lenovo.scg.le3deffect.LomoFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_LomoFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_LomoFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_LomoFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_LomoFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_LomoFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_LomoFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_LomoFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_LomoFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_LomoFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

/* com.lenovo.scg.le3deffect.MapleLomoFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_MapleLomoFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MapleLomoFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MapleLomoFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_MapleLomoFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_MapleLomoFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_MapleLomoFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_MapleLomoFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MapleLomoFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MapleLomoFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

/* com.lenovo.scg.le3deffect.MaskFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_MaskFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MaskFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_MaskFilterTexture_SetSrcC(
        JNIEnv *env, jobject self, jlong handleC, jobject bitmap)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MaskFilterTexture_SetDstC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_MaskFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_MaskFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MaskFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size, jint type)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MaskFilterTexture_SetJpegMaskDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size, jint type)
{
}

/* com.lenovo.scg.le3deffect.MemoryLomoFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_MemoryLomoFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MemoryLomoFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MemoryLomoFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_MemoryLomoFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_MemoryLomoFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_MemoryLomoFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_MemoryLomoFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MemoryLomoFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MemoryLomoFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

/* com.lenovo.scg.le3deffect.MirrorFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_MirrorFilterTexture_setMirrorOrientationC(
        JNIEnv *env, jobject self, jlong handleC, jint orientation)
{
}

/* com.lenovo.scg.le3deffect.NegativeFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_NegativeFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_NegativeFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_NegativeFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_NegativeFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_NegativeFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_NegativeFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_NegativeFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_NegativeFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_NegativeFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

/* com.lenovo.scg.le3deffect.SepiaFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_SepiaFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_SepiaFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_SepiaFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_SepiaFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_SepiaFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_SepiaFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_SepiaFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_SepiaFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_SepiaFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

/* com.lenovo.scg.le3deffect.SketchFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_SketchFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_SketchFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_SketchFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_SketchFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_SketchFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_SketchFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_SketchFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_SketchFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_SketchFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

/* com.lenovo.scg.le3deffect.VelviaLomoFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_VelviaLomoFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_VelviaLomoFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_VelviaLomoFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_VelviaLomoFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_VelviaLomoFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_VelviaLomoFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_VelviaLomoFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_VelviaLomoFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_VelviaLomoFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

/* com.lenovo.scg.le3deffect.VignetteFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_VignetteFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fbo_manager)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_VignetteFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong handleC)
{
    effect_release(env, handleC);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_VignetteFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong handleC, jint nTexID, jint nWidth, jint nHeight,
        jboolean bNeedRecyle)
{
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_VignetteFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_VignetteFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong handleC, jlong data_handle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_VignetteFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong handleC)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_VignetteFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong handleC, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_VignetteFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong handleC, jbyteArray data, jint data_size)
{
    Effect *e = (Effect *) (intptr_t) handleC;
    if (e != NULL) sa_keep(env, &e->source, data);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_VignetteFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint with, jint height)
{
}

/* com.lenovo.scg.le3deffect.WhirlFilterTexture */
JNIEXPORT jlong JNICALL Java_com_lenovo_scg_le3deffect_WhirlFilterTexture_ConstructC(
        JNIEnv *env, jobject self, jobject fom)
{
    return effect_new();
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_WhirlFilterTexture_DestructC(
        JNIEnv *env, jobject self, jlong dll_char)
{
    effect_release(env, dll_char);
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_WhirlFilterTexture_SetInputC(
        JNIEnv *env, jobject self, jlong dll_char, jint index, jint width, jint height,
        jboolean continued)
{
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_WhirlFilterTexture_SetFboOutC(
        JNIEnv *env, jobject self, jlong dll_char, jobject fbo)
{
    Effect *e = (Effect *) (intptr_t) dll_char;
    if (e != NULL) e->out = fbo_of(env, fbo);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_WhirlFilterTexture_SetYuvDataC(
        JNIEnv *env, jobject self, jlong dll_char, jbyteArray data, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lenovo_scg_le3deffect_WhirlFilterTexture_SetYuvDataHanldeC(
        JNIEnv *env, jobject self, jlong dll_char, jlong rgbahandle, jint width, jint height)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lenovo_scg_le3deffect_WhirlFilterTexture_DoEffectC(
        JNIEnv *env, jobject self, jlong dll_char)
{
    /* no drawing: a JPEG source goes to the output framebuffer unchanged */
    Effect *e = (Effect *) (intptr_t) dll_char;
    if (e != NULL && e->out != NULL && e->source != NULL) sa_keep(env, &e->out->jpeg, e->source);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_WhirlFilterTexture_SetFboSizeC(
        JNIEnv *env, jobject self, jint w, jint h)
{
}

JNIEXPORT void JNICALL Java_com_lenovo_scg_le3deffect_WhirlFilterTexture_SetSourceDataC(
        JNIEnv *env, jobject self, jlong dll_char, jbyteArray source, jint count)
{
    Effect *e = (Effect *) (intptr_t) dll_char;
    if (e != NULL) sa_keep(env, &e->source, source);
}
