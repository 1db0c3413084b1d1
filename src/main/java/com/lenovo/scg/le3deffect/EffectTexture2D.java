/*
 * Base class for native-backed effects. Subclasses supply the native entry points, and doEffect
 * and setOutput route through them with the inherited m_handleC. The optional inputs default to
 * doing nothing or returning false, so a subclass supports only the inputs it overrides.
 */
package com.lenovo.scg.le3deffect;

import android.util.Log;

import com.lenovo.scg.LeJniHelper.ICreateDestroyInNative;

public abstract class EffectTexture2D extends ICreateDestroyInNative
{
    /**
     * Returns the native result code, which doEffect hands back as is.
     */
    protected abstract int DoEffectC(long nativehandle);
    
    protected abstract int SetFboOutC(long nativehandle, Le3DFBO fbo);
    
    public abstract void setFBOManager(Le3DGraphFBOManager mgr);
    
    /**
     * Subclasses that build through ConstructC(mgr) read this at construction, so it must be set
     * before then.
     */
    protected Le3DGraphFBOManager mFBOManager = null;
    
    public int doEffect()
    {
        return DoEffectC(this.m_handleC);
    }
    
    public void setOutput(Le3DFBO fbo)
    {
        SetFboOutC(this.m_handleC, fbo);
    }
    
    public abstract void setFboSize(int w, int h);
    
    public boolean setData(byte[] nv21, int mWidth, int mHeight)
    {
        // Returning false tells callers this effect takes no NV21 frame unless a subclass
        // overrides this method.
        return false;
    }
    
    public boolean setData(long value, int width, int height)
    {
        // Same default for the native-pointer input.
        return false;
    }
    
    public void setSourceData(byte[] dataSource)
    {    
    }
    
    public void setInput(int texId, int texSizeW, int texSizeH, boolean isTexture2D)
    {
        // Only logs, so effects that do not override this method ignore texture input.
        Log.d("ColorFilter", "EffectTexture2D setInput");
    }
    
    /**
     * Empty here, so the chosen color has no effect unless a subclass overrides this method.
     */
    public void setColor(EffectColor.LeColor color)
    {
        
    }
}
