/*
 * Wraps a native FBO manager that ConstructC creates. getFbo asks it for an FBO of a given size
 * and unit and wraps the returned handle in a Le3DFBO, and releaseFbo hands that handle back.
 */
package com.lenovo.scg.le3deffect;

import com.lenovo.scg.LeJniHelper.ICreateDestroyInNative;

public class Le3DGraphFBOManager extends ICreateDestroyInNative {	
	public Le3DFBO getFbo(int w, int h, int unit) {
		long handle = GetFboC(m_handleC, w, h, unit);
		// A zero handle means native code returned no FBO, so callers get null and must check it.
		if(handle != 0) {
			return new Le3DFBO(w, h, unit, handle);
		}
	
		return null;
	}
	
	public void releaseFbo(Le3DFBO fbo) {
		// A null fbo throws NullPointerException here.
		ReleaseFboC(m_handleC, fbo.getHandleC());
	}
	
	@Override
	protected long ConstructC() {
		return CreateFboManagerC();
	}

	@Override
    protected native void DestructC(long handleC);

	private native long CreateFboManagerC();
	private native long GetFboC(long handleC, int w, int h, int type);
	private native void ReleaseFboC(long handleC, long fbo_handle);	
}
