package com.lenovo.scg.camera.app;

/**
 * Groups the callback interfaces used by the camera application.
 */
public interface CameraApp {
	/* Callback for a newly available frame. */
	public interface FrameAvailedListener {
		void onFrameAvailedListener();
	}
}
