/*
 * Wraps a native draw pass that takes a texture, NV21 bytes, a native pointer or a raw byte buffer
 * and renders into the FBO given to setFboOut or setOutput. Its native constructor takes no FBO
 * manager, so setFBOManager only stores the manager in the field here. setFboSize is a no-op for
 * this class.
 */
package com.lenovo.scg.le3deffect;

import android.util.Log;

public class DrawTexture2D extends EffectTexture2D
{
    
    @Override
    public void setInput(int texId, int texSizeW, int texSizeH, boolean isTexture2D)
    {
        // The texture id and size go straight to native code; isTexture2D tells it which kind of
        // texture the id names.
        SetInputC(this.m_handleC, texId, texSizeW, texSizeH, isTexture2D);
    }
    
    @Override
    public boolean setData(byte[] nv21, int mWidth, int mHeight)
    {
        Log.d("DrawTexture2D", "DrawTexture2D setData");
        return SetYuvDataC(this.m_handleC, nv21, mWidth, mHeight);
    }
    
    @Override
    public boolean setData(long value, int width, int height)
    {
        // value is passed on as a raw native address.
        return SetYuvDataHanldeC(this.m_handleC, value, width, height);
    }
    
    public int DoEffect()
    {
        return DoEffectC(this.m_handleC);
    }
    
    public void setFboOut(Le3DFBO fbo)
    {
        SetFboOutC(this.m_handleC, fbo);
    }
    
    @Override
    public void setSourceData(byte[] dataSource)
    {
        // A null array throws NullPointerException before the native call; the length is passed
        // explicitly.
        SetSourceDataC(this.m_handleC, dataSource, dataSource.length);
    }

    @Override
    public void setFBOManager(Le3DGraphFBOManager mgr)
    {
        // Stored only; the no-argument ConstructC here never reads it.
        mFBOManager = mgr;
    }
    
    @Override
    public void setFboSize(int w, int h)
    {
        // Ignores the size, so the output size comes from elsewhere.
        ;
    }
    
    private native void SetInputC(long nativehandle, int texId, int texSizeW, int texSizeH, boolean isTexture2D);
    
    private native boolean SetYuvDataC(long nativehandle, byte[] nv21, int width, int height);
    
    private native boolean SetYuvDataHanldeC(long nativehandle, long ptr, int width, int height);
    
    private native void SetSourceDataC(long nativehandle, byte[] val, int len);
    
    @Override
    protected native long ConstructC();
    
    @Override
    protected native void DestructC(long nativehandle);
    
    @Override
    protected native int DoEffectC(long nativehandle);
    
    @Override
    protected native int SetFboOutC(long nativehandle, Le3DFBO fbo);
}
