/*
 * Holds an input Bitmap for a native blur object. setInput only keeps the reference in mBmpIn
 * without making any native call. Effect runs and the output FBO go through the inherited doEffect
 * and setOutput.
 */
package com.lenovo.scg.le3deffect;

import android.graphics.Bitmap;

public class GaussBlurBitmap extends EffectTexture2D
{
    public void setInput(Bitmap bmp)
    {
        mBmpIn = bmp; 
    }
    
    @Override
    public void setFBOManager(Le3DGraphFBOManager mgr)
    {
        mFBOManager = mgr;
    }
    
    @Override
    public void setFboSize(int w, int h)
    {
        // Ignores the size, since this effect keeps no FBO size.
        ;
    }
    
    private native void SetInputC(long nativehandle, Bitmap bmp); 
    
    private Bitmap mBmpIn = null;

    @Override  
    protected native long ConstructC();    
    
    @Override  
    protected native void DestructC(long nativehandle);  
    
    @Override  
    protected native int DoEffectC(long nativehandle);  
    
    @Override  
    protected native int SetFboOutC(long nativehandle, Le3DFBO fbo);  
}
