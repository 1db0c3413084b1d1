/*
 * Holds a handle to a native texture structure. The constructor gets the handle from a
 * LeLiveEffectJNI built with key 2, setTextureData passes pixel bytes with it, and
 * releaseAllBuffers hands it to ReleaseTextureBuffer.
 */
package com.lenovo.scg.gallery3d.liveEffect;

public class LeEffectTextureData {
	private static final String TAG = "LeEffectTextureData";
	
	//local Engine api
	private LeLiveEffectJNI mEffectNative = new LeLiveEffectJNI(2);
	
	//effect native handler
	private long effectHandler = 0;
	
	public LeEffectTextureData() {
		effectHandler = mEffectNative.InitTextureStruct();
	}
	
	public void releaseAllBuffers() {
		mEffectNative.ReleaseTextureBuffer(effectHandler);
	}
	
	public long getBuffer() {
		return effectHandler;
	}
	
	public void setTextureData(byte[] data, int width, int height) {
		mEffectNative.SetTextureStruct(effectHandler, data, width, height);
	}
	
}
