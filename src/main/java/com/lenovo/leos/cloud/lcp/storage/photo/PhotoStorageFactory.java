/*
 * Supplies the PhotoStorage that works on one user's stored photos.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;

/**
 * 通过该类获取操作存储资源服务的对象
 */
public interface PhotoStorageFactory {
	PhotoStorage getPhotoStorage(String userId) throws LcpPhotoException;
}
