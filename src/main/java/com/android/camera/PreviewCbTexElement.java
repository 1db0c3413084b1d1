/*
 * A texture whose contents come from a PreviewTexDataBuffer. The constructor generates a GL
 * texture name. SetTextureData records the upload parameters and marks the texture unloaded. The
 * next onBind then binds the texture on its texture unit, sets clamping and linear filtering, and
 * uploads the data through the native updateTextureDataC.
 */
package com.android.camera;

import android.opengl.GLES20;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.camera.previewcallback.PreviewTexDataBuffer;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.ui.GLCanvasImpl20;
import com.lenovo.scg.ui.GLId20;

public class PreviewCbTexElement extends BasicTexture 
{
    private int mTextureLevel;
    private int mTextureInternalformat;
    private int mTextureBorder;
    private int mTextureFormat;
    private int mTextureType;
    private PreviewTexDataBuffer mPreviewTexDataBuf;
    private int mTextureDataOffset;
   
    /**
     * One-slot array that receives the glGenTextures output.
     */
    private int[] sTextureId = new int[1];
    
    private int mTarget;
    private int mActiveTextureID;
    
    /**
     * Calls GL, so it needs a GL context that is current on the calling thread.
     */
    public PreviewCbTexElement(int target, int activeTexID)
    {    // create texture id for this element  
        GLId20.glGenTextures(1, sTextureId, 0);
        GLCanvasImpl20.checkGlError("glGenTextures");
        mId = sTextureId[0];          
        mTarget = target;
        mActiveTextureID = activeTexID;
    }

    private void uploadToCanvas(GLCanvas canvas) 
    {
        // mActiveTextureID is passed to glActiveTexture, so it must be a GL_TEXTUREn unit constant
        // rather than a plain index.
        GLES20.glActiveTexture(mActiveTextureID);
        GLCanvasImpl20.checkGlError("glActiveTexture");

        GLES20.glBindTexture(mTarget, mId);
        GLCanvasImpl20.checkGlError("glBindTexture");


        GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLCanvasImpl20.checkGlError("glTexParameteri");
        GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLCanvasImpl20.checkGlError("glTexParameteri");
        GLES20.glTexParameterf(mTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLCanvasImpl20.checkGlError("glTexParameterf");
        GLES20.glTexParameterf(mTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLCanvasImpl20.checkGlError("glTexParameterf");

        setAssociatedCanvas(canvas);
        
        updateTextureData();
        
        // Marks the texture loaded, so later binds skip the upload until SetTextureData resets the
        // state.
        mState = 1; // loaded
    }

    @Override
    protected boolean onBind(GLCanvas canvas) 
    {
        if (!isLoaded()) 
        {
            uploadToCanvas(canvas);
        }
        return true;
    }

    @Override
    public int getTarget() 
    {
        return mTarget;
    }

    @Override
    public boolean isOpaque() 
    {
        return true;
    }

    @Override
    public void yield() 
    {
    }
    
    public void SetTextureData(int target, int level, int internalformat, int width, int height, 
            int border, int format, int type, PreviewTexDataBuffer dataBuf, int dataOffset)
    {
        // The target argument is not stored; uploads use the target given to the constructor.
        mTextureLevel = level;
        mTextureInternalformat = internalformat;
        mTextureBorder = border;
        mTextureFormat = format;
        mTextureType = type;
        mPreviewTexDataBuf = dataBuf;
        mTextureDataOffset = dataOffset;
        setSize(width, height);
        
        setLoadState(0); // unloaded, forces re-upload on next bind
    }
    
    private native void updateTextureDataC(int target, int level, int internalformat, int width, int height, 
            int border, int format, int type, PreviewTexDataBuffer dataBuf, int dataOffset);
    
    private void updateTextureData()
    {
        // With no data buffer set, nothing is uploaded, but uploadToCanvas still marks the texture
        // loaded.
        if(null != mPreviewTexDataBuf)
        {
            updateTextureDataC(mTarget, mTextureLevel, mTextureInternalformat, mWidth, mHeight, 
                    mTextureBorder, mTextureFormat, mTextureType, mPreviewTexDataBuf, mTextureDataOffset);
        }
    }
}
