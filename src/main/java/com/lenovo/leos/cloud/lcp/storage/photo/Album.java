/*
 * Defines the operations on a photo album: reading its id, name, version, photo count and size,
 * getting a cover thumbnail and pages of photos, adding photos, deleting or renaming it, and
 * creating or reading outside links. A photo can be added from a stream with explicit size,
 * dimensions and mime type, or from a file path with a media id and PhotoAux. The paging, adding,
 * delete, rename and link methods declare LcpPhotoException.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;

import java.io.InputStream;
import java.util.List;

public interface Album {
	
	String getId();
	
	String getName();
	
	public long getVersion();
	
	public int getPhotoCount();
	
	long getSize();
	
	Thumb getCover(int width,int height);
	
	List<Photo> getPhotos(int offset,int limit) throws LcpPhotoException;
	
	Photo addPhoto(String filePath,long fileSize,InputStream inputStram,
			ProgressListener listener,int width,int height,String mimetype) throws LcpPhotoException;
	
	public Photo addPhoto(String filePath,String mediaId,ProgressListener listener,PhotoAux photoAux) throws LcpPhotoException;
	
	public Photo addPhoto(String filePath,String mediaId,PhotoAux photoAux) throws LcpPhotoException;
	
	/**
	 * delete this album
	 */
	boolean delete() throws LcpPhotoException;
	
	boolean rename(String old,String newVal) throws LcpPhotoException;
	
	
	/**
	 * get all outside urls.
	 */
	String getOutsideUrl() throws LcpPhotoException;
	
	/**
	 * get outside urls
	 */
	String getOutsideUrl(List<String> outsideUrls,int validity) throws LcpPhotoException;
	
	/**
	 * Returns one page of photo information for the given outside URL, selected by offset and
	 * limit.
	 */
	List<OutsidePhotoInfo> getOutsidePhotoInfo(String outsideUrl,int offset,int limit)throws LcpPhotoException;
}
