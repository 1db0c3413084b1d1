/*
 * Runs a contrast-enhance filter over a source texture into an offscreen framebuffer and hands
 * back a texture that wraps the result. It keeps one framebuffer and texture pair for portrait
 * sizes (width less than height) and another for landscape or square sizes.
 * initToastBackGround(rect, colors) stores the region and color arrays that the four-argument
 * getTexture needs, while the six-argument getTexture takes them as arguments. The filter and
 * buffers are created lazily by the first getTexture and released by destroy; hide only clears the
 * flag read by isShowTostBackGround.
 */
package com.lenovo.scg.common.le3d;

import android.util.Log;

import com.lenovo.scg.gallery3d.glrenderer.Le3DFBOTexture;
import com.lenovo.scg.le3deffect.ContrastEnhanceFilterTexture;
import com.lenovo.scg.le3deffect.Le3DFBO;

public class ToastBackGroundManager {

    /**
     * Portrait framebuffer, kept at the size of the last portrait image; mHorFbo plays the same
     * role for landscape and square images.
     */
    private Le3DFBO mFbo;
    private Le3DFBO mHorFbo;

    /**
     * Wrap mFbo and mHorFbo; each texture is recycled and cleared whenever its framebuffer is
     * finished, so the two stay in step.
     */
    private Le3DFBOTexture mTexture;
    private Le3DFBOTexture mHorTexture;

    private ContrastEnhanceFilterTexture mFilter;

    /**
     * Set by both initToastBackGround overloads and cleared by hide and destroy; getTexture does
     * not read it.
     */
    private boolean mIsShowToastBackGround;

    private float[] mRectArray;

    private float[] mTextColorArray;

    public ToastBackGroundManager() {
    }

    public void initToastBackGround() {
        mIsShowToastBackGround = true;

    }

    /**
     * Returns null without creating any GL objects if either array is null. A 720x1280 image uses
     * the portrait pair, while 1280x720 and 1080x1080 use the landscape pair, so switching
     * orientation reuses the other cached buffer instead of reallocating.
     */
    public Le3DFBOTexture getTexture(int mTextureId, boolean mIsExt, int image_w, int image_h,
            float[] mRectArray, float[] mTextColorArray) {
        if (mRectArray == null || mTextColorArray == null) {
            return null;
        }
        if (mFilter == null) {
            mFilter = new ContrastEnhanceFilterTexture();
            mFilter.Init();
        }

        // A cached buffer of the wrong size is finished together with its texture so that it is
        // rebuilt below at the new size; for example, a 720x1280 portrait cache is replaced when a
        // 1080x1920 frame arrives.
        if (image_w < image_h) {
            if (mFbo != null && (mFbo.getWidth() != image_w || mFbo.getHeight() != image_h)) {
                mFbo.Finish();
                mFbo = null;
                mTexture.recycle();
                mTexture = null;
            }
        } else {
            if (mHorFbo != null && (mHorFbo.getWidth() != image_w || mHorFbo.getHeight() != image_h)) {
                mHorFbo.Finish();
                mHorFbo = null;
                mHorTexture.recycle();
                mHorTexture = null;
            }
        }
        if (image_w < image_h) {
            if (mFbo == null) {
                mFbo = new Le3DFBO(image_w, image_h);
                mFbo.Init();
            }
            mFilter.setFboOut(mFbo);
        } else {
            if (mHorFbo == null) {
                mHorFbo = new Le3DFBO(image_w, image_h);
                mHorFbo.Init();
            }
            mFilter.setFboOut(mHorFbo);
        }
        mFilter.setInput(mTextureId, image_w, image_h, mIsExt);
        mFilter.setRectRegion(mRectArray, 5, mTextColorArray);
        mFilter.DoEffect();

        // The texture is wrapped only after its framebuffer exists and has been rendered into; it
        // is created once per framebuffer and reused for as long as the size stays the same.
        if (mTexture == null && image_w < image_h) {
            mTexture = new Le3DFBOTexture(mFbo);
        }

        if (mHorTexture == null && image_h <= image_w) {
            mHorTexture = new Le3DFBOTexture(mHorFbo);
        }

        return image_w < image_h ? mTexture : mHorTexture;
    }

    /**
     * Same steps as the six-argument overload, but this one reads the arrays stored by
     * initToastBackGround(float[], float[]), so it returns null until that has been called with
     * non-null arrays.
     */
    public Le3DFBOTexture getTexture(int mTextureId, boolean mIsExt, int image_w, int image_h) {
        if (mRectArray == null || mTextColorArray == null) {
            return null;
        }
        if (mFilter == null) {
            mFilter = new ContrastEnhanceFilterTexture();
            mFilter.Init();
        }

        if (image_w < image_h) {
            if (mFbo != null && (mFbo.getWidth() != image_w || mFbo.getHeight() != image_h)) {
                mFbo.Finish();
                mFbo = null;
                mTexture.recycle();
                mTexture = null;
            }
        } else {
            if (mHorFbo != null && (mHorFbo.getWidth() != image_w || mHorFbo.getHeight() != image_h)) {
                mHorFbo.Finish();
                mHorFbo = null;
                mHorTexture.recycle();
                mHorTexture = null;
            }
        }
        if (image_w < image_h) {
            if (mFbo == null) {
                mFbo = new Le3DFBO(image_w, image_h);
                mFbo.Init();
            }
            mFilter.setFboOut(mFbo);
        } else {
            if (mHorFbo == null) {
                mHorFbo = new Le3DFBO(image_w, image_h);
                mHorFbo.Init();
            }
            mFilter.setFboOut(mHorFbo);
        }
        mFilter.setInput(mTextureId, image_w, image_h, mIsExt);
        mFilter.setRectRegion(mRectArray, 5, mTextColorArray);
        mFilter.DoEffect();

        if (mTexture == null && image_w < image_h) {
            mTexture = new Le3DFBOTexture(mFbo);
        }

        if (mHorTexture == null && image_h <= image_w) {
            mHorTexture = new Le3DFBOTexture(mHorFbo);
        }

        return image_w < image_h ? mTexture : mHorTexture;
    }

    public void hide() {
        mIsShowToastBackGround = false;
        Log.d("ContrastEnhance", "hide mIsShowToastBackGround = mIsShowToastBackGround ");
    }

    /**
     * Textures are recycled before the framebuffers they wrap are finished; every field is nulled,
     * so a later getTexture rebuilds everything and a second destroy does nothing.
     */
    public void destroy() {
        mIsShowToastBackGround = false;
        if (mHorTexture != null) {
            mHorTexture.recycle();
            mHorTexture = null;
        }

        if (mTexture != null) {
            mTexture.recycle();
            mTexture = null;
        }

        if (mFilter != null) {
            mFilter.Finish();
            mFilter = null;
        }

        if (mFbo != null) {
            mFbo.Finish();
            mFbo = null;
        }

        if (mHorFbo != null) {
            mHorFbo.Finish();
            mHorFbo = null;
        }
    }

    public boolean isShowTostBackGround() {
        return mIsShowToastBackGround;
    }

    /**
     * Keeps the array references rather than copies, so later changes the caller makes to them
     * reach the next four-argument getTexture call.
     */
    public void initToastBackGround(float[] mRectArray, float[] mTextColorArray) {
        mIsShowToastBackGround = true;
        this.mRectArray = mRectArray;
        this.mTextColorArray = mTextColorArray;
    }
}
