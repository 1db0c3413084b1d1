/*
 * Wraps a native texture structure. The constructor creates it through a LeLiveEffectJNI built
 * with type 2, setTextureData fills it with frame bytes and dimensions, getBuffer exposes its
 * handle, and releaseAllBuffers frees its buffers.
 */
package com.lenovo.leos.liveEffect;

import android.util.Log;

public class LeEffectTextureData {
    private static final String TAG = "LeEffectTextureData";
    private LeLiveEffectJNI mEffectNative = new LeLiveEffectJNI(2);
    private long effectHandler;
    public LeEffectTextureData() {
        effectHandler=mEffectNative.InitTextureStruct();
    }
    
    public void releaseAllBuffers() {
        Log.d(TAG, "releaseAllBuffers called!!!!");
        mEffectNative.ReleaseTextureBuffer(effectHandler);
    }

    public long getBuffer() {
        return effectHandler;
    }
    
    public void setTextureData(byte[] uData,int videoWidth,int videoHeight) {
    	 mEffectNative.SetTextureStruct(effectHandler, uData, videoWidth, videoHeight);
    }

}
