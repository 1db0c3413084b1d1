/*
 * Drives a native blur over a GL texture. setInput names the source texture and size, setBlurCoef
 * sets the strength, and setBlurRect sets the area to blur. Output goes to the FBO given to
 * setOutput, and the inherited doEffect runs the pass.
 */
package com.lenovo.scg.le3deffect;

import android.graphics.RectF;

public class GaussBlurTexture extends EffectTexture2D
{
    @Override
    public void setInput(int texId, int imgw, int imgh,  boolean bCallerActiveTexture)
    {
        mTexID = texId;
        // The texture id is also kept in mTexID before it is forwarded.
        SetInputC(this.m_handleC, texId, imgw, imgh, bCallerActiveTexture);
    }
    
    public void setBlurCoef(int coef)
    {
        SetBlurCoefC(this.m_handleC, coef);
    }
    
    public void setBlurRect(RectF blurrect)
    {
        // Allocated on first use and then reused, so repeated calls overwrite the same four
        // floats.
        if (mBlurRect == null)
            mBlurRect = new float[4];
        mBlurRect[0] = blurrect.left;
        mBlurRect[1] = blurrect.top;
        mBlurRect[2] = blurrect.right;
        mBlurRect[3] = blurrect.bottom;
        // Order is left, top, right, bottom; for example, RectF(10, 20, 110, 70) sends {10, 20,
        // 110, 70}.
        SetBlurRectC(this.m_handleC, mBlurRect);
    }
    
    @Override
    public void setFBOManager(Le3DGraphFBOManager mgr)
    {
        mFBOManager = mgr;
    }
    
    @Override
    public void setFboSize(int w, int h)
    {
        ;
    }
    
    private native void SetInputC(long nativehandle, int texId, int imgw, int imgh, boolean bCallerActiveTexture); 
    
    private native void SetBlurCoefC(long nativehandle, int coef); 
    
    private native void SetBlurRectC(long nativehandle, float[] blurRect);
    
    @Override  
    protected native long ConstructC();    
    
    @Override  
    protected native void DestructC(long nativehandle);  
    
    @Override  
    protected native int DoEffectC(long nativehandle);  
    
    @Override  
    protected native int SetFboOutC(long nativehandle, Le3DFBO fbo);  
    
    /**
     * Public, so callers can read the last rect sent; it stays null until setBlurRect first runs.
     */
    public float [] mBlurRect;
    
    private int mTexID;
}
