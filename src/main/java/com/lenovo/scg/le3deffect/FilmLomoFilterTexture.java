/*
 * Wraps a native film lomo filter fed by a texture id, NV21 bytes, a native pointer or a raw byte
 * buffer. It writes into the FBO set through setFboOut or setOutput and renders on DoEffect.
 * Construction hands the current mFBOManager to native code, so setFBOManager comes first.
 */
package com.lenovo.scg.le3deffect;

import android.util.Log;

public class FilmLomoFilterTexture extends EffectTexture2D
{
    @Override
    public void setInput(int texId, int texSizeW, int texSizeH, boolean isTexture2D)
    {
        SetInputC(this.m_handleC, texId, texSizeW, texSizeH, isTexture2D);
    }
    
    @Override
    public boolean setData(long value, int width, int height)
    {
        // The long is forwarded as a native address, not Java-managed data.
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
        // A null array throws NullPointerException here; the byte count goes along so native code
        // can size its read.
        SetSourceDataC(this.m_handleC, dataSource, dataSource.length);
    }
    
    @Override
    protected long ConstructC()
    {
        // Whatever manager is stored now is used, and it is null if setFBOManager has not been
        // called.
        return ConstructC(mFBOManager);
    }
    
    @Override
    public boolean setData(byte[] nv21, int mWidth, int mHeight)
    {
        Log.d("FilmLomoFilterTexture", "FilmLomoFilterTexture setData");
        return SetYuvDataC(this.m_handleC, nv21, mWidth, mHeight);
    }
    
    @Override
    public void setFboSize(int w, int h)
    {
        // Unlike the handle-based calls, this sends only the width and height.
        SetFboSizeC(w, h);
    }
    
    @Override
    public void setFBOManager(Le3DGraphFBOManager mgr)
    {
        mFBOManager = mgr;
    }
    
    private native long ConstructC(Le3DGraphFBOManager mgr);
    
    private native void SetFboSizeC(int w, int h);
    
    private native void SetInputC(long nativehandle, int texId, int texSizeW, int texSizeH, boolean isTexture2D);
    
    private native boolean SetYuvDataC(long nativehandle, byte[] nv21, int width, int height);
    
    private native boolean SetYuvDataHanldeC(long nativehandle, long ptr, int width, int height);
    
    private native void SetSourceDataC(long nativehandle, byte[] val, int len);
    
    @Override
    protected native void DestructC(long nativehandle);
    
    @Override
    protected native int DoEffectC(long nativehandle);
    
    @Override
    protected native int SetFboOutC(long nativehandle, Le3DFBO fbo);
}
