/*
 * Wraps a native memory lomo filter through m_handleC, which is passed to each native call that
 * takes a handle. Input comes from a texture, a byte array or a native data handle, output goes to
 * the FBO given to setFboOut, and DoEffect runs the filter. ConstructC reads mFBOManager, so
 * setFBOManager has to run before construction for the manager to be used.
 */
package com.lenovo.scg.le3deffect;

import android.util.Log;

public class MemoryLomoFilterTexture  extends EffectTexture2D {
    public void setInput(int nTexID, int nWidth, int nHeight, boolean bNeedRecyle) {
    	SetInputC(m_handleC, nTexID, nWidth, nHeight, bNeedRecyle);
    }
    
    /**
     * Passes a handle to data already held natively, with no Java array involved.
     */
    public boolean setData(long data_handle, int width, int height) {
		return SetYuvDataHanldeC(m_handleC, data_handle, width, height);
	}
	
	public int DoEffect() {
		return DoEffectC(m_handleC);
	}
	
	public void setFboOut(Le3DFBO fbo) {
		SetFboOutC(m_handleC, fbo);
	}
	
    /**
     * The size is data.length, so a null array fails before the native call.
     */
    public void setSourceData(byte[] data) {
    	SetSourceDataC(m_handleC, data, data.length);
    }
    
    @Override
	protected long ConstructC() {
		return ConstructC(mFBOManager);
	}
	
	/**
	 * Logs through the instance TAG field and then passes the bytes with the given dimensions.
	 */
	@Override
	public boolean setData(byte[] data, int width, int height) {
		Log.d(TAG, TAG+"setData");
		return SetYuvDataC(m_handleC, data, width, height);
	}
	
	/**
	 * This is the only native call here that takes no handle.
	 */
	public void setFboSize(int with, int height) {
		SetFboSizeC(with, height);
	}
	
	@Override
	public void setFBOManager(Le3DGraphFBOManager fbo_manager) {
		mFBOManager = fbo_manager;
	}
	
	private native long ConstructC(Le3DGraphFBOManager fbo_manager);
	@Override
	protected native void DestructC(long handleC);
	private native void SetInputC(long handleC, int nTexID, int nWidth, int nHeight, boolean bNeedRecyle);
	private native boolean SetYuvDataC(long handleC, byte[] data, int width, int height);
	private native boolean SetYuvDataHanldeC(long handleC, long data_handle, int width, int height);
	@Override
	protected native int DoEffectC(long handleC);
	@Override
	protected native int SetFboOutC(long handleC, Le3DFBO fbo);	
	private native void SetSourceDataC(long handleC, byte[] data, int data_size);
	private native void SetFboSizeC(int with, int height);
	
	/**
	 * An instance field, initialized for each object and used only by setData's log line.
	 */
	private String TAG ="MemoryLomoFilterTexture";
}
