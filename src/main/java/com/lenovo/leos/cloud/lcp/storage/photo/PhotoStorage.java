package com.lenovo.leos.cloud.lcp.storage.photo;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 基于存储服务的图片相册服务器
 */
public interface PhotoStorage {

	/**
	 * 返回当前相册所属用户id
	 */
	String getUserId();
	/**
	 * 获取用户存储服务信息
	 */
	StoreInfo getStoreInfo()  throws IOException,BusinessException;

	/**
	 * 查询图片是否在云端存在
	 * @param bytes
	 */
	boolean isPhotoOnCloud(byte[] bytes)  throws IOException,BusinessException;
	
	/**
	 * 查询图片是否在云端存在
	 * @param photoId
	 */
	boolean isPhotoOnCloud(String photoId)  throws IOException,BusinessException;
	

	/******************************** 相册操作 ******************************************/
	/**
	 * 返回相册总数
	 */
	int getAlbumCount()  throws IOException,BusinessException;
	
	/**
	 * 添加一个相册 
	 * @param albumName 相册名称
	 * @param albumPassword 相册访问密码
	 * @param auxInfo 相册封面
	 * @return 相册对象
	 */
	Album addAlbum(String albumName,String albumPassword,AlbumAux auxInfo)  throws IOException,BusinessException;
	
	/**
	 * 获取所有的相册对象
	 * @return 所有相册对象的集合
	 */
	List<Album> allAlbums()  throws IOException,BusinessException;
	
	/**
	 * 根据相册id查找相应的相册对象
	 * @param albumId
	 * @return 相册对象
	 */
	Album albumById(String albumId)  throws IOException,BusinessException;
	
	/**********************************云端图片操作*****************************************/
	
	/**
	 * 根据图片id数组获取图片对象
	 * @param photoIds 图片id数组
	 * @return 图片对象列表 注意:列表的排列顺序和参数photoIds的排列顺序一致
	 */
	List<Photo> getPhotoByIds(List<String> photoIds)throws LcpPhotoException;
	
	/**
	 * 获取图片总数
	 * @return 图片对象总数
	 */
	int getPhotoCount()  throws IOException,BusinessException;
	
	/**
	 * 将图片从A相册移动到B相册
	 * @param photoIds 图片id列表
	 * @param srcAlbumId 移动图片所在源相册id
	 * @param destAlbumId 移动图片到目标相册id
	 */
	void movePhoto(List<String> photoIds,String srcAlbumId,String destAlbumId)  throws IOException, BusinessException;

	/**
	 * 通过downloadUrl获取outsidePhotoInfo
	 * @param downloadUrl
	 */
	OutsidePhotoInfo getInfoByPhoto(String downloadUrl)throws LcpPhotoException;
	/**
	 * Both overloads take the same list of OutsidePhotoInfo. The second also takes an int mode.
	 */
	String getAlbumOutsideByList(List<OutsidePhotoInfo> outsidePhotoInfo) throws LcpPhotoException;
	String getAlbumOutsideByList(List<OutsidePhotoInfo> outsidePhotoInfo, int mode) throws LcpPhotoException;
	/**
	 * The page is passed as a String, not an int.
	 */
	List<OutsidePhotoInfo> getInfoByAlbum(String NumberOfPage)throws LcpPhotoException;
	/**
	 * Lists outside photo info of the given type, selecting a window by offset and limit.
	 */
	List<OutsidePhotoInfo> getOutsidePhotoInfo(String type, int offset, int limit)throws LcpPhotoException;
	/**
	 * Same shape as Photo.save and Photo.getData, but addressed by photo id, so callers do not
	 * need a Photo object.
	 */
	void save(String photoId, File file, ProgressListener progressListener) throws IOException;
	byte[] getData(String photoId, ProgressListener progressListener) throws IOException;
}
