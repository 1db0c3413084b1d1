/*
 * Wraps a native blend effect. setSrc hands a Bitmap source to native code, setDst names the
 * target texture by id and image size, setDrawOffset adjusts the drawing, and doBlend runs the
 * effect. Every call forwards the inherited m_handleC, so the native object must exist before any
 * of them is made.
 */
package com.lenovo.scg.le3deffect;

import android.graphics.Bitmap;

public class AlphaBlendBitmapTex2D extends EffectTexture2D
{
    public void setSrc(Bitmap bmp)
    {
        // The int that SetSrcC returns is dropped here, so callers never see it.
        SetSrcC(this.m_handleC, bmp);
    }
    
    public void setDst(int imgw, int imgh, int texId, boolean bCallerActiveTexture)
    {
        SetDstC(this.m_handleC, imgw, imgh, texId, bCallerActiveTexture);
    }
    
    public int doBlend()
    {
        // Makes the same native call as the inherited doEffect, and both return the native result
        // unchanged.
        return DoEffectC(this.m_handleC);
    }
    
    public void setDrawOffset(float offset)
    {
        SetDrawOffsetC(this.m_handleC, offset);
    }
    
    @Override
    public void setFBOManager(Le3DGraphFBOManager mgr)
    {
        mFBOManager = mgr;
    }
    
    @Override
    public void setFboSize(int w, int h)
    {
        // Ignores the size, since this effect keeps no FBO size of its own.
        ;
    }
    
    private native int SetSrcC(long nativehandle, Bitmap bmp); 
    
    private native void SetDstC(long nativehandle, int imgw, int imgh, int texId, boolean bCallerActiveTexture); 
    
    private native void SetDrawOffsetC(long nativehandle, float offset); 
    
    @Override  
    protected native long ConstructC();    
    
    @Override  
    protected native void DestructC(long nativehandle);  
    
    @Override  
    protected native int DoEffectC(long nativehandle);  
    
    @Override  
    protected native int SetFboOutC(long nativehandle, Le3DFBO fbo);  
}
