/*
 * Runs a native color filter over NV21 frame data. setData pushes a byte frame, setFboOut picks
 * the target FBO, and DoEffect renders. Unlike its siblings, it creates and frees the native
 * object through separate YUV entry points and keeps m_handleC up to date itself. It does not
 * override setInput, so texture input only logs.
 */
package com.lenovo.scg.le3deffect;

import android.util.Log;

public class ColorFilterTexture extends EffectTexture2D
{
    @Override
    public boolean setData(byte[] nv21, int mWidth, int mHeight)
    {
        Log.d("ColorFilter", "ColorFilterTexture setData");
        return SetYuvDataC(m_handleC, nv21, mWidth, mHeight);
    }
    
    public int DoEffect()
    {
        return DoEffectC(this.m_handleC);
    }
    
    @Override
    protected long ConstructC()
    {
        // Stores the new handle in m_handleC as well as returning it, so later calls can use it at
        // once.
        m_handleC = YUVConstructC();
        return m_handleC;
    }
    
    @Override
    protected void DestructC(long nativehandle)
    {
        // Frees the handle held in the field rather than the argument, then zeroes the field so
        // later calls pass 0.
        YUVDestructC(this.m_handleC);
        m_handleC = 0;
    }
    
    public void setFboOut(Le3DFBO fbo)
    {
        SetFboOutC(this.m_handleC, fbo);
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
    
    private native long YUVConstructC();
    
    private native boolean SetYuvDataC(long nativehandle, byte[] yuv, int width, int height);
    
    private native void YUVDestructC(long nativehandle);
    
    @Override
    protected native int DoEffectC(long nativehandle);
    
    @Override
    protected native int SetFboOutC(long nativehandle, Le3DFBO fbo);
    
}
