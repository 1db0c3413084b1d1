/*
 * Callback interface pairing save, which receives a byte array, with onSavedDone, which takes no
 * arguments.
 */
package com.lenovo.camera.pip;

public interface PIPCameraStatusListener {
	public void onSavedDone();
	public void save(byte[] datas);
}
