package com.lenovo.scg.camera.data;

/**
 * save YUV data
 */
public class YUVBuffer {
	/**
	 * Starts null; holders must assign or allocate the array before reading it.
	 */
	public byte[] buffer = null;
}
