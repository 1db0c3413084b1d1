/*
 * Draws a panorama capture preview on the GL thread. On each render it takes the camera
 * screen-nail texture, scales it to screen size if needed, and composites it into an offscreen
 * texture (mExture) before drawing that to the screen. The composite holds the preview, a clipped
 * copy scaled to the view's size (mScaledExtTexture), an optional background, and the stitched
 * strip kept by PanoramaPreviewContainer. YUV frames from setPreviewYUVData are handed over
 * through mAddTexture under mAddTextureLock and uploaded by the next render. Call init,
 * setScreenNail and initPreviewContainer before rendering; release frees the offscreen textures
 * and background. Placement depends on getGLRoot().getCompensation() being 0, 90, 180 or 270.
 */
package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraScreenNail;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.BitmapTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.PreviewTextureYUV420sp;
import com.lenovo.scg.gallery3d.glrenderer.RawTexture;
import com.lenovo.scg.gallery3d.glrenderer.ResourceTexture;
import com.lenovo.scg.gallery3d.ui.GLRootView;
import com.lenovo.scg.gallery3d.ui.GLView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class PanoramaRealTimePreviewView extends GLView {
    private static String TAG = "PanoramaRealTimePreviewView";
    private ResourceTexture mBackgroundView;
    private CameraScreenNail mScreenNail;
    /**
     * Offscreen composite target. Its size matches the preview texture from scalePreviewTexture,
     * and it is recreated whenever that size changes.
     */
    private BasicTexture mExture;
    /**
     * Clipped preview region scaled to the view size. It is kept across frames and reallocated
     * only when the destination size changes.
     */
    private RawTexture mScaledExtTexture;
    /**
     * Gates both drawScaledTexture in render and the whole of draw().
     */
    private boolean mPreviewTextureShow = true;
    private BitmapTexture mBitmapTexture;
    private int mPreviewTexturHeight;
    private int mPreviewTextureWidth;
    private float[] mTextColors;
    private Rect mTextrect;
    private float mScreenWidth;
    private float mScreenHeight;
    private float mCenterX;
    private float mCenterY;
    private float mWidth;
    protected BasicTexture mTexture;
    private int mLeftDownY;
    private int mLeftDownX;
    private int mOrientation;
    private float mHeight;
    /**
     * Horizontal clip fraction of mExture's width. Above 0.5 (and not 1) it keeps the right part
     * from that fraction; otherwise it keeps the left part up to it. For width 1000: 0.7 keeps
     * 700..1000, 0.3 keeps 0..300.
     */
    private float mClipRatio = 1.0f;
    /**
     * Vertical clip fraction whose sign picks the side. A value of 0 or more (other than 1) keeps
     * the bottom part; a negative value keeps the top part up to |ratio|. For height 1000: 0.4
     * keeps 400..1000, -0.4 keeps 0..400, 1 keeps all.
     */
    private float mClipRatioH = 1.0f;
    private boolean mIs16v9 = true;
    private boolean mIsLeft2Right = true;
    private boolean mNeedDrawBackground = false;
    private boolean mNeedDrawHintBG = true;
    private boolean mNeedDrawPreviewTexture = false;
    private PanoramaPreviewContainer mPanoramaPreviewContainer;
    /**
     * Pending YUV frame written by setPreviewYUVData and consumed, then deleted, by render. Access
     * it only while holding mAddTextureLock.
     */
    PreviewTextureYUV420sp mAddTexture;
    private Object mAddTextureLock = new Object();
    /**
     * Bounds of the latest YUV frame in container coordinates, with right = left + w and bottom =
     * top + h. They are zeroed by deinitPreviewContainer.
     */
    private int mPreviewYUVTextureLeft, mPreviewYUVTextureRight;
    private int mPreviewYUVTextureTop, mPreviewYUVTextureBottom;
    /**
     * Identity transform passed to updateTexture, so the YUV frame is uploaded without remapping.
     */
    float UNIT_MATRIX[] =
    {
        1, 0, 0, 0,
        0, 1, 0, 0,
        0, 0, 1, 0,
        0, 0, 0, 1
    };
    /**
     * Fixed preview height from resources, used by changeImageViewSize to derive a width.
     */
    private int mPanoramaRealTimePreviewViewHeight;
    private static byte[] mLock = new byte[0];
    /**
     * Shared instance returned by getInstance; mLock is the monitor around its creation.
     */
    private static PanoramaRealTimePreviewView mInstance = null;

    /**
     * Private so instances come only from getInstance.
     */
    private PanoramaRealTimePreviewView(final Context context) {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. The context only
     * matters for that first call.
     */
    public static PanoramaRealTimePreviewView getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                mInstance = new PanoramaRealTimePreviewView(context);
            }
        }
        return mInstance;
    }

    /**
     * Derives the lower-left corner used by draw() from the current mWidth/mHeight, so call
     * setViewSize first. Width 200, height 100 and center (30, 960) give a corner at (-70, 910).
     */
    public void setCenterPointInScreen(float centerx, float centery) {
        mCenterX = centerx;
        mCenterY = centery;
        mLeftDownX = (int) (mCenterX - mWidth / 2);
        mLeftDownY = (int) (mCenterY - mHeight / 2);
    }

    public void setViewSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void setScreenSize(float width, float height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void setTexture(BasicTexture texture) {
        mTexture = texture;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * With a GLRootView attached, the change is queued onto the GL thread so it applies between
     * frames. Without a root it is applied immediately.
     */
    public void setVisibilityInGLThread(final int visibility) {
        GLRootView root = (GLRootView) getGLRoot();
        if (root != null) {
            root.queueEvent(new GLViewRunnable(this) {
                @Override
                public void run() {
                    mView.setVisibility(visibility);
                }
            });
        } else {
            setVisibility(visibility);
        }
    }

    public void setPreviewTextureShow(boolean show) {
        mPreviewTextureShow = show;
    }

    /**
     * Recycles the previous bitmap texture before wrapping the new bitmap. It is marked non-opaque
     * so its alpha blends.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        if (mBitmapTexture != null) {
            mBitmapTexture.recycle();
        }
        mBitmapTexture = new BitmapTexture(bitmap);
        mBitmapTexture.setOpaque(false);
    }

    /**
     * Creates the container that accumulates the panorama strip. render adds previews and draws
     * the strip only while this is non-null.
     */
    public void initPreviewContainer(int width, int height) {
        Log.w(TAG, "initPreviewContainer " + width + "*" + height);
        mPanoramaPreviewContainer = new PanoramaPreviewContainer(width, height);
    }

    /**
     * Frees the strip texture and zeroes the frame bounds. Does nothing if no container exists.
     */
    public void deinitPreviewContainer() {
        Log.w(TAG, "deinitPreviewContainer");
        if (mPanoramaPreviewContainer != null) {
            mPanoramaPreviewContainer.freeTexture();
            mPanoramaPreviewContainer = null;
            mPreviewYUVTextureLeft = 0;
            mPreviewYUVTextureRight  = 0;
            mPreviewYUVTextureTop = 0;
            mPreviewYUVTextureBottom = 0;
        }
    }

    public void setIs16v9(boolean is) {
        mIs16v9 = is;
    }

    public void setIsLeft2Right(boolean is) {
        mIsLeft2Right = is;
    }

    public void setClipRatio(float ratio) {
        mClipRatio = ratio;
    }

    /**
     * Magnitudes below 0.1, including 0 and small negative values, become 1, which keeps the full
     * height.
     */
    public void setClipRatioH(float ratio) {
        if (Math.abs(ratio) < 0.1f) {
            ratio = 1.0f;
        }
        mClipRatioH = ratio;
    }

    @Override
    protected void render(GLCanvas canvas) {
        try {
            if (getVisibility() == GLView.VISIBLE && mScreenNail != null) {
                // This may be the screen nail's own FBO texture or a newly allocated scaled copy.
                RawTexture newTexture = scalePreviewTexture(canvas);

                // A size change, for example width and height swapping, discards mExture so it is
                // rebuilt at the new size.
                if (mExture != null
                        && (newTexture.getWidth() != mExture.getWidth() || newTexture
                                .getHeight() != mExture.getHeight())) {
                    Log.w(TAG, "preview W or H has changed.ReInit");
                    mExture.recycle();
                    mExture = null;
                }

                if (mExture == null) {
                    mExture = new RawTexture(newTexture.getWidth(), newTexture.getHeight(), true);
                }
                if (mExture != null) {
                    canvas.beginRenderTarget((RawTexture) mExture);
                    // At 0 or 270 the preview is copied as-is. At 90 and 180 it is rotated 180
                    // degrees about the view center, and outside 16:9 it is offset by 480 along x
                    // (90) or y (180).
                    if (getGLRoot().getCompensation() == 0 || getGLRoot().getCompensation() == 270) {
                        newTexture.draw(canvas, 0, 0);
                    } else { 
                        if (getGLRoot().getCompensation() == 90 || getGLRoot().getCompensation() == 180) {
                            canvas.save(-1);
                            rotateCanvas(180, canvas);
                        }
                        if (mIs16v9) {
                            newTexture.draw(canvas, 0, 0);
                        } else {
                            if (getGLRoot().getCompensation() == 90)
                                newTexture.draw(canvas, 480, 0);
				            else
                                newTexture.draw(canvas, 0, 480);
                        }
				        if (getGLRoot().getCompensation() == 90 || getGLRoot().getCompensation() == 180) {
                            canvas.restore();
                        }
                    }
                    // Only the temporary copy is recycled; the screen nail's own texture is left
                    // to it.
                    if (newTexture != mScreenNail.getFboDrawTexture()) {
                        newTexture.recycle();
                    }
                    Log.w(TAG, "getGLRoot().getCompensation() " + getGLRoot().getCompensation());
                    Log.w(TAG, "mClipRatio " + mClipRatio + " mWidth " + mWidth + " mHeight " + mHeight);
                    if (mExture != null) {
                        //Clip source image
                        RectF rcSrc = new RectF();
                        // Float.equals compares exact values, so only a ratio of exactly 1.0 takes
                        // the else branch as "keep all".
                        if ((mClipRatio > 0.5f) && (!Float.valueOf(mClipRatio).equals(1.0f))) {
                            rcSrc.left = mExture.getWidth() * mClipRatio;
                            rcSrc.right = mExture.getWidth();
                        } else {
                            rcSrc.left = 0;
                            rcSrc.right = mExture.getWidth() * mClipRatio;
                        }
                        if ((Float.valueOf(mClipRatioH).compareTo(0.0f) >= 0) && (!Float.valueOf(mClipRatioH).equals(1.0f))) {
                            rcSrc.top = mExture.getHeight() * Math.abs(mClipRatioH);
                            rcSrc.bottom = mExture.getHeight();
                        } else {
                            rcSrc.top = 0;
                            rcSrc.bottom = mExture.getHeight() * Math.abs(mClipRatioH);
                        }
                        //Scale clipped image to PanoramaRealTimePreviewView size
                        RectF rcDst = new RectF();
                        // At 90 and 270 the destination swaps width and height, so a 200x100 view
                        // yields a 100x200 scaled texture.
                        if (getGLRoot().getCompensation() == 90 || getGLRoot().getCompensation() == 270) {
                            rcDst.set(0, 0, mHeight, mWidth);
                        } else {
                            rcDst.set(0, 0, mWidth, mHeight);
                        }
                        if (mScaledExtTexture == null
                                || mScaledExtTexture.getWidth() != rcDst.width()
                                || mScaledExtTexture.getHeight() != rcDst.height()) {
                            if (mScaledExtTexture != null) {
                                mScaledExtTexture.yield();
                            }
                            mScaledExtTexture = new RawTexture((int) rcDst.width(), (int) rcDst.height(), true);
                        }
                        // This nests a render target inside mExture's. The following
                        // endRenderTarget returns drawing to mExture for the background, thumbnail
                        // and strip.
                        canvas.beginRenderTarget(mScaledExtTexture);
                        mExture.draw(canvas, rcSrc, rcDst);
                        canvas.endRenderTarget();

                        //draw background
                        if (mBackgroundView != null && mNeedDrawBackground) {
                            drawBackGroudView(canvas);
                        }
                        //draw scaled texture
                        if (mPreviewTextureShow) {
                            drawScaledTexture(canvas);
                        }
                        //Paint panorama
                        if (mPanoramaPreviewContainer != null) {
                            if (getGLRoot().getCompensation() == 0 || getGLRoot().getCompensation() == 180) {
                                if (mIsLeft2Right)
                                    mPanoramaPreviewContainer.addScaledPreview(canvas, mScaledExtTexture, mPreviewYUVTextureLeft, mPreviewYUVTextureTop, mPreviewYUVTextureRight, mPreviewYUVTextureTop - mScaledExtTexture.getWidth(), getGLRoot().getCompensation());
                                else
                                    mPanoramaPreviewContainer.addScaledPreview(canvas, mScaledExtTexture, mPreviewYUVTextureLeft, mPreviewYUVTextureBottom + mScaledExtTexture.getWidth(), mPreviewYUVTextureRight, mPreviewYUVTextureBottom, getGLRoot().getCompensation());
                            } else if (getGLRoot().getCompensation() == 90 || getGLRoot().getCompensation() == 270) {
                                if (mIsLeft2Right)
                                    mPanoramaPreviewContainer.addScaledPreview(canvas, mScaledExtTexture, mPreviewYUVTextureLeft, mPreviewYUVTextureTop - mScaledExtTexture.getHeight(), mPreviewYUVTextureRight, mPreviewYUVTextureTop, getGLRoot().getCompensation());
                                else
                                    mPanoramaPreviewContainer.addScaledPreview(canvas, mScaledExtTexture, mPreviewYUVTextureLeft, mPreviewYUVTextureBottom, mPreviewYUVTextureRight, mPreviewYUVTextureBottom + mScaledExtTexture.getHeight(), getGLRoot().getCompensation());
                            }
                            // The lock keeps setPreviewYUVData from replacing the frame
                            // mid-upload. Clearing mAddTexture after upload makes each frame go
                            // into the container once.
                            synchronized (mAddTextureLock) {
                                //set YUV data to a single texture and draw it on screen.
                                if (mAddTexture != null && mAddTexture.hasSetData()) {
                                    mPanoramaPreviewContainer.updateTexture(canvas,
                                            mAddTexture, UNIT_MATRIX, mPreviewYUVTextureLeft,
                                            mPreviewYUVTextureTop, mPreviewYUVTextureRight, mPreviewYUVTextureBottom);
                                    mAddTexture.deleteTextures();
                                    mAddTexture = null;
                                }
                            }
                            //Draw panorama with capture texture
                            if (mPanoramaPreviewContainer != null && mPanoramaPreviewContainer.getTexture() != null) {
                                if (getGLRoot().getCompensation() == 0) {
                                    canvas.save(-1);
                                    rotateCanvas(90, canvas);
                                } else if (getGLRoot().getCompensation() == 90) {
                                    canvas.save(-1);
                                    rotateCanvas(180, canvas);
                                } else if (getGLRoot().getCompensation() == 180) {
                                    canvas.save(-1);
                                    rotateCanvas(270, canvas);
                                }
                                mPanoramaPreviewContainer.getTexture().draw(canvas, (int)(mScreenHeight - mPanoramaPreviewContainer.getTexture().getWidth())/2, 0);
                                if (getGLRoot().getCompensation() == 0 || getGLRoot().getCompensation() == 90 || getGLRoot().getCompensation() == 180) {
                                    canvas.restore();
                                }
                            }
                        }
                    }
                    // Closes mExture as a target, then draws it to the screen. Outside 16:9 it is
                    // offset along its longer axis.
                    canvas.endRenderTarget();
                    if (mIs16v9) {
                        mExture.draw(canvas, 0, 0);
                    } else {
                        if (mExture.getWidth() > mExture.getHeight()) {
                            mExture.draw(canvas, (int) ((mScreenHeight - mExture.getWidth() - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y) / 2 + 16), 0);
                        } else {
                            mExture.draw(canvas, 0, (int) ((mScreenHeight - mExture.getHeight() - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y) / 2 + 16));
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the screen nail's FBO texture itself when it matches the screen size in either
     * orientation. Otherwise it draws the whole source scaled into a new texture that the caller
     * must recycle. That texture is full screen for 16:9, or the short side by three quarters of
     * the long side, following the source orientation. Screen 1080x1920 with a portrait source
     * gives 1080x1440.
     */
    private RawTexture scalePreviewTexture(GLCanvas canvas) {
        RawTexture texture = null;
        BasicTexture scText = mScreenNail.getFboDrawTexture();
        if ((CameraUtil.mScreenHeight == scText.getHeight() && CameraUtil.mScreenWidth == scText.getWidth())
                || (CameraUtil.mScreenHeight == scText.getWidth() && CameraUtil.mScreenWidth == scText.getHeight())) {
            texture = (RawTexture) scText;
        } else {
            if (mIs16v9) {
                if (scText.getWidth() < scText.getHeight()) {
                    texture = new RawTexture(CameraUtil.mScreenWidth,
                            CameraUtil.mScreenHeight, true);
                } else {
                    texture = new RawTexture(CameraUtil.mScreenHeight,
                            CameraUtil.mScreenWidth, true);
                }
            } else {
                if (scText.getWidth() < scText.getHeight()) {
                    texture = new RawTexture(CameraUtil.mScreenWidth, CameraUtil.mScreenHeight * 3 / 4, true);
                } else {
                    texture = new RawTexture(CameraUtil.mScreenHeight * 3 / 4, CameraUtil.mScreenWidth,
                            true);
                }
            }
            canvas.beginRenderTarget(texture);
            RectF rcSrc = new RectF();
            rcSrc.set(0, 0, scText.getWidth(), scText.getHeight());
            RectF rcDst = new RectF();
            rcDst.set(0, 0, texture.getWidth(), texture.getHeight());
            scText.draw(canvas, rcSrc, rcDst);
            canvas.endRenderTarget();
        }

        return texture;
    }

    /**
     * Draws the preview bitmap vertically centered on mExture at the size set by
     * changeImageViewSize. It sits at the left edge for left-to-right capture and at the right
     * edge otherwise.
     */
    private void drawPreviewTexture(GLCanvas canvas) {
        RectF rectSrc = new RectF();
        RectF rectDst = new RectF();
        rectSrc.set(0, 0, mBitmapTexture.getWidth(), mBitmapTexture.getHeight());
        if (mIsLeft2Right) {
            rectDst.set(0, mExture.getHeight() / 2
                    - mPreviewTexturHeight / 2, mPreviewTextureWidth,
                    mExture.getHeight() / 2 + mPreviewTexturHeight / 2);
        } else {
            rectDst.set(
                    mExture.getWidth() - mPreviewTextureWidth,
                    mExture.getHeight() / 2 - mPreviewTexturHeight / 2, mExture.getWidth(),
                    mExture.getHeight() / 2 + mPreviewTexturHeight / 2);

        }
        mBitmapTexture.draw(canvas, rectSrc, rectDst);
    }

    /**
     * Rotates the canvas by the compensation (restored at the end) and then places the background.
     * For 16:9 it is centered in mScreenHeight; otherwise its offset depends on the compensation
     * and mExture's size.
     */
    private void drawBackGroudView(GLCanvas canvas) {
        if (getGLRoot().getCompensation() != 0) {
            canvas.save(-1);
            rotateCanvas(getGLRoot().getCompensation(), canvas);
        }
        if (mIs16v9) {
            mBackgroundView.draw(canvas, 0, (int)((mScreenHeight - mBackgroundView.getHeight())/2));
        } else {
            if (getGLRoot().getCompensation() == 90) {
                mBackgroundView.draw(canvas, 0, mExture.getWidth() - mBackgroundView.getHeight() * 1920/1440);
            } else if (getGLRoot().getCompensation() == 270) {
                mBackgroundView.draw(canvas, 0, (mExture.getWidth() - mBackgroundView.getHeight()) / 2);
            } else if (getGLRoot().getCompensation() == 180) {
                mBackgroundView.draw(canvas, 0, mExture.getHeight() - mBackgroundView.getHeight() * 1920/1440);
            } else {
                mBackgroundView.draw(canvas, 0, (mExture.getHeight() - mBackgroundView.getHeight()) / 2);
            }
        }
        if (getGLRoot().getCompensation() != 0) {
            canvas.restore();
        }
    }

    /**
     * Places the thumbnail centered on (mCenterX, mCenterY) in the rotated frame. At 90 the axes
     * swap, at 270 x is mirrored as mScreenWidth - mCenterX on the swapped axis, and at 180 x is
     * mirrored. Outside 16:9 the margin between mScreenHeight and mExture is subtracted. At
     * compensation 0 in 16:9, center (30, 960) with 200x100 draws at (-70, 910).
     */
    private void drawScaledTexture(GLCanvas canvas) {
        if (mIs16v9) {
            if (getGLRoot().getCompensation() == 90) {
                mScaledExtTexture.draw(canvas, (int) (mCenterY - mScaledExtTexture.getWidth() / 2),
                        (int) (mCenterX - mScaledExtTexture.getHeight() / 2));
            } else if (getGLRoot().getCompensation() == 270) {
                mScaledExtTexture.draw(canvas, (int) (mCenterY - mScaledExtTexture.getWidth() / 2),
                        (int) (mScreenWidth - mCenterX - mScaledExtTexture.getHeight() / 2));
            } else if (getGLRoot().getCompensation() == 180) {
                mScaledExtTexture.draw(canvas, (int) (mScreenWidth - mCenterX - mScaledExtTexture.getWidth() / 2),
                        (int) (mCenterY - mScaledExtTexture.getHeight() / 2));
            } else {
                mScaledExtTexture.draw(canvas, (int) (mCenterX - mScaledExtTexture.getWidth() / 2),
                        (int) (mCenterY - mScaledExtTexture.getHeight() / 2));
            }
        } else {
            if (getGLRoot().getCompensation() == 90) {
                mScaledExtTexture.draw(canvas,
                        (int) (mCenterY - (mScreenHeight - mExture.getWidth()) / 2
                                - mScaledExtTexture.getWidth() / 2),
                        (int) (mCenterX - mScaledExtTexture.getHeight() / 2));
            } else if (getGLRoot().getCompensation() == 270) {
                mScaledExtTexture.draw(canvas,
                        (int) (mCenterY - (mScreenHeight - mExture.getWidth()) / 2
                                - mScaledExtTexture.getWidth() / 2),
                        (int) (mScreenWidth - mCenterX - mScaledExtTexture.getHeight() / 2));
            } else if (getGLRoot().getCompensation() == 180) {
                mScaledExtTexture.draw(canvas,
                        (int) (mScreenWidth - mCenterX - mScaledExtTexture.getWidth() / 2),
                        (int) (mCenterY - (mScreenHeight - mExture.getHeight()) / 2
                                - mScaledExtTexture.getHeight() / 2));
            } else {
                mScaledExtTexture.draw(canvas,
                        (int) (mCenterX - mScaledExtTexture.getWidth() / 2),
                        (int) (mCenterY - (mScreenHeight - mExture.getHeight()) / 2
                                - mScaledExtTexture.getHeight() / 2));
            }
        }

    }

    /**
     * Flips the canvas vertically about the screen center, then draws mTexture with the given
     * transform at the corner from setCenterPointInScreen. It returns early once release has
     * cleared the background or the preview is hidden.
     */
    public void draw(GLCanvas canvas, float[] transformMatrix, int orientation) {
        if (mBackgroundView == null || !mPreviewTextureShow) {
            return;
        }

        canvas.save();

        int cx = ((int) mScreenWidth) / 2 + 0;
        int cy = ((int) mScreenHeight) / 2 + 0;

        canvas.translate(cx, cy);
        canvas.scale(1.0f, -1f, 1.0f);
        canvas.translate(-cx, -cy);
        canvas.drawTexture(mTexture, transformMatrix, mLeftDownX, mLeftDownY, (int)mWidth, (int)mHeight);
        canvas.restore();

    }

    public void setScreenNail(CameraScreenNail screenNail) {
        mScreenNail = screenNail;
    }

    /**
     * Requires CameraUtil's screen sizes to be set. setViewSize runs before setCenterPointInScreen
     * so the derived corner uses the new size; the center starts at x 30, half the screen height.
     */
    public void init(Context context) {
        initBackground(context);
        Log.w(TAG, "CameraUtil.mScreen " + CameraUtil.mScreenWidth + "*" +
            CameraUtil.mScreenHeight);

        setScreenSize(CameraUtil.mScreenWidth, CameraUtil.mScreenHeight);
        setOrientation(0);
        mPanoramaRealTimePreviewViewHeight = context.getResources().getDimensionPixelSize(R.dimen.camera_pano_preview_2d_height);

        setViewSize(context.getResources().getDimensionPixelSize(R.dimen.camera_pano_preview_2d_width_precapture), mPanoramaRealTimePreviewViewHeight);
        setCenterPointInScreen(30, CameraUtil.mScreenHeight / 2);
    }

    /**
     * After this, mExture is rebuilt on the next render, but the background and draw() stay off
     * until init runs again.
     */
    public void release() {
        if (mExture != null) {
            mExture.recycle();
            mExture = null;
        }
        if (mScaledExtTexture != null) {
            mScaledExtTexture.recycle();
            mScaledExtTexture = null;
        }
        destoryBackground();
    }

    private void initBackground(Context context) {
        mBackgroundView = new ResourceTexture(context, R.drawable.camera_panorama_bg);
    }

    private void destoryBackground() {
        if (mBackgroundView != null) {
            mBackgroundView.yield();
            mBackgroundView = null;
        }
    }

    public void showPreviewBar() {
        mNeedDrawBackground = true;
    }

    public void hidePreviewBar() {
        mNeedDrawBackground = false;
    }

    public void needDrawHintBG(boolean need) {
        mNeedDrawHintBG = need;
    }

    public void needDrawPreviewTexture(boolean need) {
        mNeedDrawPreviewTexture = need;
    }

    /**
     * Requires setScreenNail to have been called first, because mScreenNail is used without a null
     * check here.
     */
    public void showHintBG(int textColor, Rect textrect, int oriention) {
        mTextColors = getTextColorArray(textColor);
        mTextrect = textrect;
        mScreenNail.showToastBackGround();
    }

    public void hideHintBG() {
        if (mScreenNail != null) {
            mScreenNail.hideToastBackGround();
        }
    }

    /**
     * Normalizes the rect by screen size into the first four slots of a 20-float array, with axes
     * swapped when mExture is landscape. For 16:9 portrait, left 108 on width 1080 gives 0.1.
     * Outside 16:9 the vertical terms are multiplied by fixed factors.
     */
    private float[] getRectArray(Rect textrect) {
        float rectArray[];
        if (mIs16v9) {
            if (mExture.getWidth() < mExture.getHeight()) {
                rectArray = new float[] {
                        textrect.left / mScreenWidth, textrect.top / mScreenHeight,
                        textrect.right / mScreenWidth, textrect.bottom / mScreenHeight, 0f, 0f,
                        0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
                };
            } else {
                rectArray = new float[] {
                        textrect.top / mScreenHeight, textrect.left / mScreenWidth,
                        textrect.bottom / mScreenHeight, textrect.right / mScreenWidth, 0f, 0f, 0f, 0f,
                        0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
                };
            }
        } else {
            if (mExture.getWidth() < mExture.getHeight()) {
                rectArray = new float[] {
                        (textrect.left / (float)mScreenWidth), (textrect.top / (float)mScreenHeight) * 1920/1760,
                        (textrect.right / (float)mScreenWidth), (textrect.bottom / (float)mScreenHeight) * 1920/1680, 0f, 0f,
                        0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
                };
            } else {
                rectArray = new float[] {
                        (textrect.top / (float)mScreenHeight) * 1920/1760, (textrect.left / (float)mScreenWidth),
                        (textrect.bottom / (float)mScreenHeight) * 1920/1680, (textrect.right / (float)mScreenWidth), 0f, 0f, 0f, 0f,
                        0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
                };
            }
        }
        return rectArray;
    }

    /**
     * Unpacks an ARGB int into normalized a, r, g, b in the first four of 20 floats. For example,
     * 0xFF336699 gives 1.0, 0.2, 0.4, 0.6. Masking with 0xff after shifting keeps the alpha
     * positive even when the int is negative.
     */
    private float[] getTextColorArray(int color) {
        float a, r, g, b;
        b = color & 0xff;
        g = (color >> 8) & 0xff;
        r = (color >> 16) & 0xff;
        a = (color >> 24) & 0xff;
        float colorArray[] = new float[]{
                a / 255f, r / 255f, g / 255f, b / 255f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f
        };
        return colorArray;
    }

    /**
     * Rotates about the view center; callers save and restore around it. For 90 and 270 it
     * translates back by swapped halves: w 1080, h 1920 at 90 gives translate(540, 960), rotate,
     * then translate(-960, -540). A value of 0 leaves the canvas untouched.
     */
    private void rotateCanvas(int degrees, GLCanvas canvas) {
        if (degrees != 0) {
            int w = getWidth();
            int h = getHeight();
            int cx = w / 2;
            int cy = h / 2;
            canvas.translate(cx, cy);
            canvas.rotate(degrees, 0, 0, 1);
            if (degrees % 180 != 0) {
                canvas.translate(-cy, -cx);
            } else {
                canvas.translate(-cx, -cy);
            }
        }
    }

    /**
     * Keeps the w:h aspect at the fixed height using integer arithmetic: height 200 with 1920x1080
     * gives width 355. An h of 0 throws ArithmeticException.
     */
    public void changeImageViewSize(int w, int h) {
        mPreviewTextureWidth = mPanoramaRealTimePreviewViewHeight * w / h;
        mPreviewTexturHeight = mPanoramaRealTimePreviewViewHeight;
    }

    public int getImageViewWidth() {
        return mPreviewTextureWidth;
    }

    /**
     * Drops frames whose width is not a multiple of 4 or whose height is odd. The data is copied
     * before locking so the caller may reuse its buffer. A frame not yet rendered is replaced,
     * with only a log message.
     */
    public void setPreviewYUVData(byte[] data, int w, int h, int left, int top) {
        Log.w(TAG, "prcUpdate [L:" + left + " T:" + top + " R:" + (w + left) + " B:" + (h + top) + "]");
        if (w % 4 != 0 || h % 2 != 0) {
            return;
        }
        if (mAddTexture != null) {
            Log.w(TAG, "the last frame still not be render");
        }
        byte []buffer = Arrays.copyOf(data, data.length);
        synchronized(mAddTextureLock) {
            mPreviewYUVTextureLeft = left;
            mPreviewYUVTextureTop = top;
            mPreviewYUVTextureRight = left + w;
            mPreviewYUVTextureBottom = top + h;
            mAddTexture = new PreviewTextureYUV420sp(w, h);
            mAddTexture.SetElementsData(buffer);
        }
    }
    private int count = 0;
    /**
     * Creates the directory if missing, then writes to filePath + fileName as a plain
     * concatenation, so filePath needs its trailing separator. Errors are printed, and both
     * streams are closed in finally.
     */
    private void saveFile(byte[] data, String filePath, String fileName) {
        FileOutputStream fos = null;
        BufferedOutputStream bffos = null;
        try {
            File file = new File(filePath);
            if (!file.exists())
            {
            file.mkdirs();
            }
            file = new File(filePath + fileName);
            fos = new FileOutputStream(file);
            bffos = new BufferedOutputStream(fos);
            bffos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bffos != null) {
                try {
                    bffos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries the target view into a runnable queued on the GL thread, where run() uses mView.
     */
    private abstract class GLViewRunnable implements Runnable {
        public GLView mView;

        public GLViewRunnable(GLView v) {
            mView = v;
        }
    }
}
