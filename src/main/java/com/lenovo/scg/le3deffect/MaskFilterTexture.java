/*
 * Wraps a native mask filter that combines a source, set as a Bitmap, as raw bytes or as JPEG
 * bytes, with a destination texture, and writes the result into an output FBO when DoEffect runs.
 * The native object is built from mFBOManager in ConstructC, so the manager must be set first to
 * reach it.
 */
package com.lenovo.scg.le3deffect;

import android.graphics.Bitmap;

public class MaskFilterTexture extends EffectTexture2D {
    /**
     * SetSrcC returns an int that this method ignores.
     */
    public void setSrc(Bitmap bitmap) {
    	SetSrcC(m_handleC, bitmap);
    }
    
    public void setDst(int nTexID, int nWidth, int nHeight, boolean bNeedRecyle) {
    	SetDstC(m_handleC, nTexID, nWidth, nHeight, bNeedRecyle);
    }
	public void setFboOut(Le3DFBO fbo) {		
		SetFboOutC(m_handleC, fbo);
	}
	
	public void setFBOManager(Le3DGraphFBOManager fbo_manager) {
		mFBOManager = fbo_manager;
	}
	
	public int DoEffect() {
		return DoEffectC(m_handleC);
	}
	
    /**
     * The type code goes to native code unchanged, and the size is data.length, so a null array
     * throws here.
     */
    public void setSourceData(byte[] data, int type) {
    	SetSourceDataC(m_handleC, data, data.length, type);
    }
    
    public void setFboSize(int with, int height) {
    }
    
    /**
     * Sends encoded JPEG bytes as mask data, using the array length as the size.
     */
    public void setJpegSrc(byte[] data, int type) {
    	SetJpegMaskDataC(m_handleC, data, data.length,type);
    }
	
	@Override
	protected long ConstructC() {
		return ConstructC(mFBOManager);
	}
	
	private native long ConstructC(Le3DGraphFBOManager fbo_manager);
	@Override
	protected native void DestructC(long handleC);	
	private native int SetSrcC(long handleC, Bitmap bitmap);
	private native void SetDstC(long handleC, int nTexID, int nWidth, int nHeight, boolean bNeedRecyle);
	@Override
	protected native int SetFboOutC(long handleC, Le3DFBO fbo);
	@Override
	protected native int DoEffectC(long handleC);
	private native void SetSourceDataC(long handleC, byte[] data, int data_size, int type);
	private native void SetJpegMaskDataC(long handleC, byte[] data, int data_size, int type);
}
