/*
 * Produces a blurred offscreen texture each frame, with a blur strength that ramps up after a
 * start call and back down after a finish call. startGaussBlur arms the effect, optionally with a
 * half-size screenshot that is alpha-blended over the live texture before blurring.
 * getGaussBlurFBO then runs once per frame: it lazily builds the native blur effect and its
 * half-screen framebuffers, and returns true once the fade-out reaches zero. destroyGaussBlur
 * releases the bitmap, effects and framebuffers, so the next frame builds them again.
 */
package com.lenovo.scg.common.le3d;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.gallery3d.glrenderer.Le3DFBOTexture;
import com.lenovo.scg.le3deffect.AlphaBlendBitmapTex2D;
import com.lenovo.scg.le3deffect.GaussBlurTexture;
import com.lenovo.scg.le3deffect.Le3DEffect;
import com.lenovo.scg.le3deffect.Le3DFBO;

public class GaussBlurManager {

    private GaussBlurTexture mGaussBlurTexture;

    private Le3DFBO mGaussBlurFBO;

    private Bitmap mCamera2dScreenShotBmp;
    private boolean mIsGaussBlur;

    /**
     * Divisor applied to the screenshot size, the draw offset and both framebuffer dimensions, so
     * blurring runs at half resolution; a 1920 screen dimension becomes 960.
     */
    private static final int BlurScaleCoef = 2;
    private Rect mGaussExtRect;
    private boolean mIsStartFinishGaussBlur;

    /**
     * Current blur strength; it moves in steps of 2 from 0, so it stays even and between 0 and
     * MAX_GAUSSBLUR_VALUE.
     */
    private int mGaussBlurValue = 0;
    private final int MAX_GAUSSBLUR_VALUE = 10;
    private boolean mIsFunctionChanged;
    private Le3DFBOTexture mTextureFBO;
    private Le3DFBO mBlendFBO;
    private AlphaBlendBitmapTex2D mAlphaBlendBitmapTex2D;

    public GaussBlurManager() {
    }

    /**
     * Takes ownership of the bitmap: it keeps a half-size copy and recycles the original, so the
     * caller must not use it afterwards. changed makes the next frame hand the new copy to an
     * already built blend effect.
     */
    public void startGaussBlur(Bitmap bitmap, Rect extRect, boolean changed) {
        if (mCamera2dScreenShotBmp != null) {
                mCamera2dScreenShotBmp.recycle();
                mCamera2dScreenShotBmp = null;
        }
        mCamera2dScreenShotBmp = Bitmap.createScaledBitmap(bitmap,
                bitmap.getWidth() / BlurScaleCoef, bitmap.getHeight() / BlurScaleCoef,  true);
        bitmap.recycle();
        mIsFunctionChanged = changed;
        startGaussBlur(extRect);
    }

    /**
     * Arms the blur and clears any pending fade-out without resetting the strength, so restarting
     * mid-finish ramps up from where it is.
     */
    public void startGaussBlur(Rect extRect) {
        mGaussExtRect = extRect;
        mIsGaussBlur = true;
        mIsStartFinishGaussBlur = false;
    }

    /**
     * Only the first call while the blur is armed has an effect; later calls, or calls when idle,
     * change nothing.
     */
    public void finishGaussBlur() {
        if (mIsGaussBlur) {
            if (!mIsStartFinishGaussBlur) {
                Log.i("devtag", "finishGaussBlur-------------");
                mIsStartFinishGaussBlur = true;
            }
        }
    }

    public void destroyGaussBlur() {
        Log.i("devtag", "destroyGaussBlur-------------");
        mIsStartFinishGaussBlur = false;
        mIsGaussBlur = false;
        if (mCamera2dScreenShotBmp != null && !mCamera2dScreenShotBmp.isRecycled()) {
            mGaussBlurValue = 0;
            mCamera2dScreenShotBmp.recycle();
            mCamera2dScreenShotBmp = null;
        }
        if(mGaussBlurTexture != null) {
            mGaussBlurTexture.Finish();
            mGaussBlurTexture = null;
        }
        if(mAlphaBlendBitmapTex2D != null) {
            mAlphaBlendBitmapTex2D.Finish();
            mAlphaBlendBitmapTex2D = null;
        }
        if (mBlendFBO != null) {
            mBlendFBO.Finish();
            mBlendFBO = null;
        }
        // mTextureFBO only wraps mGaussBlurFBO, which is finished just below, so it is dropped
        // without its own Finish.
        if(mTextureFBO != null) {
            mTextureFBO = null;
        }
        if(mGaussBlurFBO != null) {
            mGaussBlurFBO.Finish();
            mGaussBlurFBO = null;
        }
    }

    /**
     * Call once per frame; each call moves the strength one step. Ramp-up gives 2, 4, 6, 8, 10,
     * then stays at 10; after finishGaussBlur it gives 8, 6, 4, 2, 0, and the call that reaches 0
     * returns true. Without a screenshot, textureId is blurred directly, but only while armed.
     */
    public boolean getGaussBlurFBO(int textureId, int width, int height, boolean isExtTexture, int offset) {
        int gaussValue = 0;
        boolean ret = false;
        if (mGaussBlurTexture == null) {
            Le3DEffect.loadNativeLibs();
            mGaussBlurTexture = new GaussBlurTexture();
            mGaussBlurTexture.Init();
        }
        if (mCamera2dScreenShotBmp != null) {
            if (mAlphaBlendBitmapTex2D == null) {
                mAlphaBlendBitmapTex2D = new AlphaBlendBitmapTex2D();
                mAlphaBlendBitmapTex2D.Init();
                mAlphaBlendBitmapTex2D.setSrc(mCamera2dScreenShotBmp);
            } else {
                // An already built blend effect keeps its old source unless startGaussBlur flagged
                // a new screenshot.
                if (mIsFunctionChanged) {
                    mAlphaBlendBitmapTex2D.setSrc(mCamera2dScreenShotBmp);
                    mIsFunctionChanged = false;
                }
            }
            // The offset is halved to match the half-size screenshot, e.g. 100 becomes 50.
            mAlphaBlendBitmapTex2D.setDrawOffset(offset / BlurScaleCoef);
            mAlphaBlendBitmapTex2D.setDst(textureId, width, height, isExtTexture);
            if (mBlendFBO == null) {
                mBlendFBO = new Le3DFBO(CameraUtil.mScreenHeight / BlurScaleCoef, CameraUtil.mScreenWidth / BlurScaleCoef);
                mBlendFBO.Init();
            }
            mAlphaBlendBitmapTex2D.setOutput(mBlendFBO);
            mAlphaBlendBitmapTex2D.doBlend();

            mGaussBlurTexture.setInput(mBlendFBO.getTexture(), mBlendFBO.getWidth(), mBlendFBO.getHeight(), false);
            if (mIsStartFinishGaussBlur) {
                gaussValue = getFinishGaussBlurValue();
            } else {
                gaussValue = getGaussBlurValue();
            }
            mGaussBlurTexture.setBlurCoef(gaussValue);
        } else {
            if (mIsGaussBlur) {
                mGaussBlurTexture.setInput(textureId, width, height, isExtTexture);
                if (mIsStartFinishGaussBlur) {
                    gaussValue = getFinishGaussBlurValue();
                } else {
                    gaussValue = getGaussBlurValue();
                }
                mGaussBlurTexture.setBlurCoef(gaussValue);
            }
        }

        if (mGaussBlurFBO == null) {
            mGaussBlurFBO = new Le3DFBO(CameraUtil.mScreenHeight / BlurScaleCoef, CameraUtil.mScreenWidth / BlurScaleCoef);
            mGaussBlurFBO.Init();
        }
        // This wrapper is what getGaussBlurFBOTexture returns; it stays null until the first
        // getGaussBlurFBO call.
        if(mTextureFBO ==null) {
            mTextureFBO = new Le3DFBOTexture(mGaussBlurFBO);
        }
        mGaussBlurTexture.setOutput(mGaussBlurFBO);
        mGaussBlurTexture.doEffect();
        // true once the finishing blur has faded back to zero
        if (gaussValue == 0 && mIsGaussBlur && mIsStartFinishGaussBlur) {
            ret = true;
        }
        return ret;
    }

    // raise the blur step by step up to the maximum
    private int getGaussBlurValue() {
        if (mGaussBlurValue < MAX_GAUSSBLUR_VALUE) {
            mGaussBlurValue += 2;
        }
        return mGaussBlurValue;
    }

    // lower the blur step by step down to zero
    private int getFinishGaussBlurValue() {
        if (mGaussBlurValue > 0) {
            mGaussBlurValue -= 2;
        }
        return mGaussBlurValue;
    }

    public boolean isGaussBlur() {
        return mIsGaussBlur;
    }

    public Le3DFBOTexture getGaussBlurFBOTexture() {
        return mTextureFBO;
    }

    /**
     * Unlike startGaussBlur, the bitmap is stored as given, without scaling, and the blend source
     * is not flagged for refresh.
     */
    public void setCamera2dScreenShotBmp(Bitmap bmp) {
        if (mCamera2dScreenShotBmp != null && !mCamera2dScreenShotBmp.isRecycled()) {
            mCamera2dScreenShotBmp.recycle();
            mCamera2dScreenShotBmp = null;
        }
        mCamera2dScreenShotBmp = bmp;
    }

}
