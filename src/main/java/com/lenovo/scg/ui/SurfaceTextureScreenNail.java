/*
 * Draws the camera preview into a GL canvas, either from a SurfaceTexture bound to an external OES
 * texture or, in the two callback modes, from RGBA8888 or YUV420sp textures filled with buffers
 * from the PreviewCallbackManager's texture buffer manager. setSize must come before
 * acquireSurfaceTexture, which builds both textures at that size and only then sets mHasTexture.
 * draw and releaseSurfaceTexture share that flag under the object's lock. Subclasses supply
 * onFrameAvailable, noDraw and recycle.
 */
package com.lenovo.scg.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Handler;

import com.android.camera.PreviewCallbackManager;
import com.android.camera.PreviewCbTextureRGBA8888;
import com.android.camera.PreviewCbTextureYUV420sp;
import com.android.camera.PreviewTexDataBufManager;
import com.android.camera.PreviewTexDataBuffer;

public abstract class SurfaceTextureScreenNail implements ScreenNail,
                    SurfaceTexture.OnFrameAvailableListener {
	private static final String TAG = "SurfaceTextureScreenNail";
	
	static {
		System.loadLibrary("LeConvertDataToTexture");
	}

	/**
	 * These count frames drawn from a fresh callback buffer and frames that reused earlier data;
	 * in YUV420sp mode both are logged.
	 */
	private int mPreviewFrames = 0;
	private int mDuplicateFrames = 0;
    private SurfaceTexture mSurfaceTexture;
    private float[] mTransform = new float[16];
    private int mWidth;
    private int mHeight;
    // true between acquireSurfaceTexture() and releaseSurfaceTexture()
    private boolean mHasTexture = false;
    private Bitmap bitmap;
    private ePreviewTexDrawMode mPreviewTexDrawMode;
    private PreviewCallbackManager mPreviewCallbackManager;
    private PreviewCbTextureRGBA8888 mPreviewCbTextureRGBA8888;
    private PreviewCbTextureYUV420sp mPreviewCbTextureYUV420sp;
    protected ExtTexture mExtTexture;
    protected Handler mCameraMainHandle;

    public enum ePreviewTexDrawMode {
    	Normal,
    	RGBA8888_Texture,
    	YUV420SP_Texture
    }
    
    /**
     * Starts in Normal mode. mCameraMainHandle is still null here, so no message is sent.
     */
    public SurfaceTextureScreenNail() {
    	setPreviewTexDrawMode(ePreviewTexDrawMode.Normal);
    }
    /**
     * Only a real change of mode has any effect. Switching to Normal posts message 12345 to the
     * camera handler 33 ms later, if a handler has been set.
     */
    public void setPreviewTexDrawMode(ePreviewTexDrawMode mode) {
    	Log.d(TAG, "mode= %d" + mode);
    	if (mPreviewTexDrawMode != mode) {
    		mPreviewTexDrawMode = mode;
    		if (mPreviewTexDrawMode == ePreviewTexDrawMode.Normal && mCameraMainHandle != null) {
    			mCameraMainHandle.sendEmptyMessageDelayed(12345, 33);
    		}
    	}
    }
    
    public void setCameraMainHandler(Handler handle) {
    	mCameraMainHandle = handle;
    }
    
    public ePreviewTexDrawMode getPreviewTexDrawMode() {
    	return mPreviewTexDrawMode;
    }
    
    public void setPreviewCallbackManager(PreviewCallbackManager previewCbManager) {
    	mPreviewCallbackManager = previewCbManager;
    }

    /**
     * Both the texture and the SurfaceTexture's default buffer size take mWidth and mHeight, so
     * setSize must be called first. New frames are reported to this object's onFrameAvailable.
     */
    public void acquireSurfaceTexture() {
        mExtTexture = new ExtTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mExtTexture.setSize(mWidth, mHeight);
        mSurfaceTexture = new SurfaceTexture(mExtTexture.getId());
        mSurfaceTexture.setDefaultBufferSize(mWidth, mHeight);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // The flag is raised last, under the lock that draw holds, so draw never sees a half-built
        // texture.
        synchronized (this) {
	        mHasTexture = true;
        }
    }
    
    /**
     * setPreviewCallbackManager must be called first, because the preview size comes from its data
     * buffer manager. A repeat call reuses the existing texture, resetting its data and applying
     * the current size.
     */
    public void initPreviewTextureYUV420sp() {
    	if (mPreviewCbTextureYUV420sp == null) {
			mPreviewCbTextureYUV420sp = new PreviewCbTextureYUV420sp(
					mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewWidth(),
					mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewHeight());
    	} else {
    		mPreviewCbTextureYUV420sp.resetData();
    		mPreviewCbTextureYUV420sp.setSize(
					mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewWidth(),
					mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewHeight());
    	}
    }
    
    /**
     * Does the same as the YUV420sp variant, but for the RGBA8888 texture.
     */
    public void initPreviewTextureRGBA8888() {
    	if (mPreviewCbTextureRGBA8888 == null) {
			mPreviewCbTextureRGBA8888 = new PreviewCbTextureRGBA8888(
					mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewWidth(),
					mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewHeight());
    	} else {
    		mPreviewCbTextureRGBA8888.resetData();
    		mPreviewCbTextureRGBA8888.setSize(
					mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewWidth(),
					mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewHeight());
    	}
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * acquireSurfaceTexture must have run first. Clearing the flag under the lock lets a draw in
     * progress finish, and any later draw skips. The callback textures are deleted and nulled, so
     * the init methods must run again after the next acquire.
     */
    public void releaseSurfaceTexture() {
        synchronized (this) {
            mHasTexture = false;
        }
        mExtTexture.recycle();
        mExtTexture = null;
        mSurfaceTexture.release();
        mSurfaceTexture = null;
        if (mPreviewCbTextureYUV420sp != null) {
        	mPreviewCbTextureYUV420sp.deleteTextures();
        	mPreviewCbTextureYUV420sp = null;
        }
        if (mPreviewCbTextureRGBA8888 != null) {
        	mPreviewCbTextureRGBA8888.deleteTextures();
        	mPreviewCbTextureRGBA8888 = null;
        }
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public abstract void onFrameAvailable(SurfaceTexture surfaceTexture);

    /**
     * The whole body runs under the lock shared with releaseSurfaceTexture; with no texture, the
     * call draws nothing. updateTexImage latches the newest camera frame, and its transform is
     * used in every mode.
     */
    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        synchronized (this) {
            if (mHasTexture) {
                // Copy the content from SurfaceTexture.
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mTransform);

                // Save the matrix, then flip the frame vertically around its center.
                canvas.save(2);
                // The centre uses integer halves: x=10 and w=101 give 60. After the three steps, a
                // point at y maps to 2*centerY - y.
                float mCenterX = x + w / 2;
                float mCenterY = y + h / 2;
                canvas.translate(mCenterX, mCenterY);
                canvas.scale(1f, -1f, 1);
                canvas.translate(-mCenterX, -mCenterY);
                
                
                if (ePreviewTexDrawMode.Normal == mPreviewTexDrawMode) {
                    canvas.drawTexture(mExtTexture, mTransform, x, y, w, h);
                } else if (ePreviewTexDrawMode.RGBA8888_Texture == mPreviewTexDrawMode) {
                	// If no RGBA texture has been initialized, nothing is drawn this frame.
                	if (mPreviewCbTextureRGBA8888 != null) {
                    	PreviewTexDataBufManager ptdbMngr = mPreviewCallbackManager.getPreviewTexDataBufManager();
                    	if (ptdbMngr != null) {
	                		// The buffer is taken, uploaded, drawn and returned, all while holding
	                		// the manager's lock.
	                		synchronized (ptdbMngr) {
	                			PreviewTexDataBuffer buf = ptdbMngr.getBufferForConvertToTexture();
	                			if (buf != null) {
		                			mPreviewCbTextureRGBA8888.SetElementsData(buf);
		                			canvas.drawTexture(mPreviewCbTextureRGBA8888, mTransform, x, y, w, h);
		                			ptdbMngr.returnBufferForDealOut(buf);
		    	            		mPreviewFrames++;
	                			} else {
	                				// With no new buffer, the last uploaded data is redrawn and
	                				// counted as a duplicate. Before any upload has happened, the
	                				// SurfaceTexture frame is drawn instead.
	                				if (mPreviewCbTextureRGBA8888.hasSetData()) {
	            	                    canvas.drawTexture(mPreviewCbTextureRGBA8888, mTransform, x, y, w, h);
	    	                    		mDuplicateFrames++;
	                				} else {
	                			        canvas.drawTexture(mExtTexture, mTransform, x, y, w, h);
	                				}
	                			}
	                		} 
                    	}
                    	else {
                    		// Without a texture buffer manager, nothing is drawn, but the frame
                    		// still counts as a duplicate.
                    		mDuplicateFrames++;
                    	}
                	}
                } else if (ePreviewTexDrawMode.YUV420SP_Texture == mPreviewTexDrawMode) {
                	// Mirrors the RGBA8888 branch using the YUV420sp texture, and also logs both
                	// counters.
                	if (mPreviewCbTextureYUV420sp != null) {
                    	PreviewTexDataBufManager ptdbMngr = mPreviewCallbackManager.getPreviewTexDataBufManager();
                    	if (ptdbMngr != null) {
	                		synchronized (ptdbMngr) {
	                			PreviewTexDataBuffer buf = ptdbMngr.getBufferForConvertToTexture();
	                			if (buf != null) {
		                			mPreviewCbTextureYUV420sp.SetElementsData(buf);
		                			canvas.drawTexture(mPreviewCbTextureYUV420sp, mTransform, x, y, w, h);
		                			ptdbMngr.returnBufferForDealOut(buf);
		    	            		mPreviewFrames++;
		    						Log.i("SurfaceTextureFrames", "mPreviewFrames = " + mPreviewFrames);
	                			} else {
	                				if (mPreviewCbTextureYUV420sp.hasSetData()) {
	            	                    canvas.drawTexture(mPreviewCbTextureYUV420sp, mTransform, x, y, w, h);
	    	                    		mDuplicateFrames++;
	    	        	        		Log.i("SurfaceTextureFrames", "mDuplicateFrames = " + mDuplicateFrames);
	                				} else {
	                			        canvas.drawTexture(mExtTexture, mTransform, x, y, w, h);
	                				}
	                			}
	                		} 
                    	}
                    	else {
                    		mDuplicateFrames++;
    	        			Log.i("SurfaceTextureFrames", "mDuplicateFrames = " + mDuplicateFrames);
                    	}
                	}
                }
                
                // Restores the saved state so that later drawing on the canvas is not mirrored.
                canvas.restore();
            }
        }
    }

    public abstract void noDraw();
    public abstract void recycle();

    /**
     * Drawing between rectangles is unsupported, so callers must use the position-and-size form.
     */
    public void draw(GLCanvas canvas, RectF source, RectF dest) {
        throw new UnsupportedOperationException();
    }
}
