/*
 * Java front end for a native whirl effect. Most public methods forward their arguments to a
 * matching native function, together with the inherited handle m_handleC. ConstructC builds the
 * native object from the stored FBO manager, and DestructC releases it.
 */
package com.lenovo.scg.le3deffect;

import android.util.Log;

public class WhirlFilterTexture extends EffectTexture2D{
	@Override
	protected long ConstructC() {
		// Reads mFBOManager at the moment it runs. setFBOManager must therefore be called before
		// construction, or the native side receives whatever the field held before.
		return ConstructC(mFBOManager);
	}
	private native long ConstructC(Le3DGraphFBOManager fom);
	@Override
	protected native void DestructC(long dll_char);
	
	
	@Override
	public  void setInput(int index, int width, int height, boolean continued){
		SetInputC(m_handleC, index, width, height, continued);
	}
	private native void SetInputC(long dll_char, int index, int width, int height, boolean continued);

	@Override
	protected native int SetFboOutC( long dll_char, Le3DFBO fbo);
	@Override
	public  boolean setData(byte[] data, int width, int height){
		Log.d("WhirlFilterTexture", "WhirlFilterTexture setData");
		return SetYuvDataC(m_handleC, data, width, height);
	}
	private native boolean SetYuvDataC(long dll_char, byte[] data, int width, int height);
	@Override
	public  boolean setData(long rgba, int width, int height){
		return SetYuvDataHanldeC(m_handleC, rgba, width, height);
	}
	private native boolean SetYuvDataHanldeC(long dll_char, long rgbahandle, int width, int height);

	@Override
	protected native int DoEffectC(long dll_char);
	public int DoEffect(){
		return DoEffectC(m_handleC);
	}
	
	@Override
	public void setFboSize(int w, int h){
		// No handle is passed here, so this call does not name the native object it targets.
		SetFboSizeC( w, h);
	}
	private native void SetFboSizeC( int w, int h);

	public void setFboOut(Le3DFBO fbo){
		SetFboOutC(m_handleC, fbo);
	}

	@Override
	public void setSourceData( byte[] source){
		// The array length is passed as the count. A null array throws before any native code
		// runs.
		SetSourceDataC( m_handleC, source, source.length);
	}
	private native void SetSourceDataC( long dll_char, byte[] source, int count);

	@Override
	public void setFBOManager(Le3DGraphFBOManager fom){
		mFBOManager = fom;
	}
}
