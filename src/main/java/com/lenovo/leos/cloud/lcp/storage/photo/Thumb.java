package com.lenovo.leos.cloud.lcp.storage.photo;

import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;

import java.io.IOException;

/**
 * One thumbnail of a photo. Only getData and getOutsideUrl declare checked exceptions; the size
 * and url getters do not.
 */
public interface Thumb {

	/**
	 * getData
	 * 
	 * @return byte[]
	 */
	byte[] getData() throws IOException;

	/**
	 * getWidth
	 * 
	 * @return int
	 */
	int getWidth();

	/**
	 * getHeight
	 * 
	 * @return int
	 */
	int getHeight();

	/**
	 * getUrl
	 * 
	 * @return String
	 */
	String getUrl();

	/**
	 * getOutsideUrl
	 * 
	 * @return String
	 */
	String getOutsideUrl() throws LcpPhotoException;

}
