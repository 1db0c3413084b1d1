/*
 * Declares what windows may ask of their host: queuing GL work and hiding the surface.
 */
package com.lenovo.scg.common.le3d;

public interface Le3dGLSurfaceViewInterface {
	public void queueFucToRenderer(Runnable comp);
	
	public void requestDelayHide();
	public void hideSurfaceView();
}
