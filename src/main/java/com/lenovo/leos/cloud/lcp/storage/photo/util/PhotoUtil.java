/*
 * Static helpers for the photo service. They turn server JSON into album, photo and outside-photo
 * objects, check result codes, build URI rollers for the photo servers or plain image URLs, and
 * encode text as UTF-8. The JSON converters use opt getters, so missing fields become empty
 * strings or zero instead of exceptions; null input gives null output. Album and photo objects are
 * stamped with the current user id from LcpConfigHub.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.util;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.storage.photo.Album;
import com.lenovo.leos.cloud.lcp.storage.photo.AlbumImpl;
import com.lenovo.leos.cloud.lcp.storage.photo.Photo;
import com.lenovo.leos.cloud.lcp.storage.photo.PhotoImpl;
import com.lenovo.leos.cloud.lcp.storage.photo.po.AlbumInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.po.ImageInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoUtil {
	
	private PhotoUtil(){
		// cannot instantiate.
	}
	
	/**
	 * 获取当前用户的id
	 * @return
	 */
	public static String getUserId(){
		LcpConfigHub lcpConfigHub = LcpConfigHub.getInstance();
		String userId = "";
		// With no config hub the id stays the empty string.
		if(lcpConfigHub != null){
			LenovoId lenovoId = lcpConfigHub.getLenovoId();
			userId = lenovoId.getUsername();
		}
		return userId;
	}
	 /**
     * 把JSON数据，转换成相册。
     * @param jsonObj
     * @return
     */
    public static Album jsonConvertAlbum(JSONObject jsonObj){
    	/* 创建相册 */
		AlbumImpl album = null;
		// Null input yields a null album.
		if(jsonObj != null){
			album = new AlbumImpl();
			AlbumInfo albumInfo = new AlbumInfo();
			String userId = PhotoUtil.getUserId();
			albumInfo.setUserId(userId);
			
    		/* 设置相册ID */
			String s = jsonObj.optString("id");
			albumInfo.setId(s);
			
			/* 设置相册内照片的数量 */
			int i = jsonObj.optInt("count");
			albumInfo.setCount(i);
			
			/* 设置封面的高度和宽度 */
			i = jsonObj.optInt("height");
			albumInfo.setHeight(i);
			i = jsonObj.optInt("width");
			albumInfo.setWidth(i);
			
			/* 设置相册的名称 */
			s = jsonObj.optString("name");
			albumInfo.setName(s);
			
			/*设置相册的大小*/
			i = jsonObj.optInt("size");
			albumInfo.setSize(i);
			
			/*设置相册封面的下载下载地址*/
			String downLoadUrl = jsonObj.optString("downurl");
			albumInfo.setCoverOriginalUrl(downLoadUrl);
			
			/*设置相册封面的文件名称*/
			s = jsonObj.optString("displayname");
			albumInfo.setCoverName(s);
			
			/*设置相册封面144*144的大小的图片的下载地址*/
			String url = jsonObj.optString("cover");
			// Cover URLs are set only when non-empty, so an absent cover leaves the AlbumInfo
			// value untouched.
			if(!TextUtils.isEmpty(url)){
				albumInfo.setCover144(url);
			}
			
			/*设置相册封面200*200的大小的图片的下载地址*/
			url = jsonObj.optString("thumb200");
			
			if(!TextUtils.isEmpty(url)){
				albumInfo.setCover200(url);
			}
			/*设置相册封面640*640的大小的图片的下载地址*/
			url = jsonObj.optString("thumb640");
			if(!TextUtils.isEmpty(url)){
				albumInfo.setCover640(url);
			}
			/*设置相册的版本号*/
			long version = jsonObj.optLong("version");
			albumInfo.setVersion(version);
			
			album.setAlbumInfo(albumInfo);
		}
		return album;
    }
    
    public static OutsidePhotoInfo jsonConvertOutsidePhoto(JSONObject jsonObj){
    	OutsidePhotoInfo entity = null;
    	if(jsonObj != null){
    		entity = new OutsidePhotoInfo();
    		entity.setId(jsonObj.optString("id"));
    		entity.setAlbumName(jsonObj.optString("albumName"));
    		entity.setPhotoName(jsonObj.optString("photoName"));
    		String url = jsonObj.optString("viewUrl");
    		// Example: viewUrl "v/1" with photoName "a b.png" gives "v/1?display_name=a+b.png". A
    		// missing photoName becomes "" and gives "display_name=.jpg".
    		entity.setOutsideUrl(url + "?display_name=" + PhotoUtil.getDisplayName(entity.getPhotoName()));
    		entity.setOutsideSize(jsonObj.optLong("size"));
    		// Each entry is filed by the first size tag it contains, checked in the order 144,
    		// 200, 640. Entries with none of the tags are skipped, and a later entry with the same
    		// tag replaces an earlier one.
    		JSONArray thumbArr = jsonObj.optJSONArray("thumbnail");
    		if(thumbArr != null){
    			int len = thumbArr.length();
    			for(int i = 0; i < len; i++){
    				String s = thumbArr.optString(i);
    				int index = s.indexOf("144x144");
    				if(index != -1){
    					entity.setThubmUrl144(s);
    				}else{
    					index = s.indexOf("200x200");
    					if(index != -1){
    						entity.setThubmUrl200(s);
    					}else{
    						index = s.indexOf("640x640");
    						if(index != -1){
    							entity.setThubmUrl640(s);
    						}
    					}
    				}
    			}
    		}
    	}
    	return entity;
    }
    
    /**
     * 获取用于URL的显示名：对第一个'.'之前的部分做URL编码，保留之后的扩展名；
     * 没有扩展名时追加".jpg"
     * @param photoName
     * @return
     */
    public static String getDisplayName(String photoName){
    	String displayName;
    	// Splits at the first dot. Example: "my photo.tar.gz" becomes "my+photo" plus ".tar.gz",
    	// and "IMG_1" becomes "IMG_1.jpg".
    	int index = photoName.indexOf(".");
    	if(index == -1){
    		photoName = URLEncoder.encode(photoName);
    		displayName = photoName + ".jpg";
    	}else{
    		String f = photoName.substring(0, index);
    		f = URLEncoder.encode(f);
    		String ext = URLEncoder.encode(photoName.substring(index));
    		displayName = f + ext;
    	}
    	return displayName; 
    }
    
    /**
     * 把JSON数据，转换成相片。
     * @param jsonObj
     * @return
     */
    public static Photo jsonConvertPhoto(JSONObject jsonObj){
    	PhotoImpl photo = null;
    	if(jsonObj != null){
    		photo = new PhotoImpl();
    		ImageInfo imgInfo =  new ImageInfo();
    		String userId = PhotoUtil.getUserId();
    		imgInfo.setUserId(userId);
			/*设置相片的ID*/
			String s = jsonObj.optString("id");
			imgInfo.setId(s);
			/*设置相片的名称*/
			s = jsonObj.optString("name");
			imgInfo.setName(s);
			
			/*设置相片的大小*/
			int i = jsonObj.optInt("size");
			imgInfo.setSize(i);
			
			/*设置相片的宽度*/
			i = jsonObj.optInt("width");
			imgInfo.setWidth(i);
			
			/*设置相片的高度*/
			i = jsonObj.optInt("height");
			imgInfo.setHeight(i);
			
			/*设置相片的下载地址*/
			s= jsonObj.optString("downurl");
			imgInfo.setDownurl(s);
			
			/*设置相片的原图大小的网络地址*/
			s = jsonObj.optString("origin");
			imgInfo.setOrigin(s);
			
			/*设置相片的压缩图片的网络地址*/
			s = jsonObj.optString("compressed");
			imgInfo.setCompressed(s);
			
			/*设置相片的640*640的大小的网络地址*/
			String url = jsonObj.optString("url");
			if(!TextUtils.isEmpty(url)){
				imgInfo.setThubmUrl640(url);
			}
			/*设置相片的144*144的大小的网络地址*/
			url = jsonObj.optString("thumbnail");
			if(!TextUtils.isEmpty(url)){
				imgInfo.setThubmUrl144(url);
			}
			/*设置相片的200*200的大小的网络地址*/
			url = jsonObj.optString("thumb200");
			if(!TextUtils.isEmpty(url)){
				imgInfo.setThubmUrl200(url);
			}
    		photo.setImageInfo(imgInfo);
    	}
    	return photo;
    }
    /**
	 * 获取图片缩略图的key值
	 * @param width
	 * @param height
	 * @return
	 */
	public static String getThubmKey(int width, int height){
		 // Example: 200 and 144 give "200_144".
		 String s = width+"_"+height;
		return s;
	}
    /**
	 * 校验Response结果是否成功
	 * @param result
	 * @return
	 */
	public static boolean successResultFromResponse(JSONObject result) {
		// A missing or non-numeric result field reads as 0 and therefore as success.
		int statusCode = result.optInt("result");
		return statusCode == 0;
	}
	
	/**
	 * 获取JSON对象
	 * @param result
	 * @return
	 * @throws BusinessException
	 */
	public static JSONObject getJsonFromResponse(String result)
			throws BusinessException {
		JSONObject json;
		try {
			// getInt throws when "result" is missing, so both bad JSON and a missing code become
			// ServerRuntimeException. A non-zero code throws BusinessException carrying the
			// "error" text, or "" when there is none.
			json = new JSONObject(result);
			int statCode = json.getInt("result");
			if (statCode != 0){
				String errorMsg = json.optString("error");
				throw new BusinessException(errorMsg);
			}
		} catch (JSONException e) {
			throw new ServerRuntimeException(e);
		}
		return json;
	}
	
	public static byte[]getUTF8Bytes(JSONObject obj){
		return getUTF8Bytes (obj.toString());
	}
	public static byte[] getUTF8Bytes(String s) {
		s = s.toString();
		try {
			// Every Java platform supports UTF-8, so the catch below is not reached in practice.
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
			throw new IllegalArgumentException(e);
		}
	}
	/**
	 * 获取相册服务器的uriRoller（带用户会话信息）
	 * @param url
	 * @return
	 */
	public static BizURIRoller getPhotoURIRoller(String url){
		BizURIRoller bizURIRoller = null;
		// Returns null for an empty URL. Otherwise it uses the photo server list and the current
		// user's id object from the config hub.
		if(!TextUtils.isEmpty(url)){
			String [] servers = LDSUtil.getPhotoServer(LcpConfigHub.getInstance().getContext());
			LenovoId lenovoId = LcpConfigHub.getInstance().getLenovoId();
			bizURIRoller = new BizURIRoller(servers, url, lenovoId, "photo-service.example");
		}
		return bizURIRoller;
	}
	
	/**
	 * 获取相册服务器的uriRoller（不带会话信息）
	 * @param url
	 * @return
	 */
	public static BizURIRoller getPhotoURIRollerNoValidation(String url){
		BizURIRoller bizURIRoller = null;
		// Same server list as above but without the user id object.
		if(!TextUtils.isEmpty(url)){
			String [] servers = LDSUtil.getPhotoServer(LcpConfigHub.getInstance().getContext());
			bizURIRoller = new BizURIRoller(servers, url);
		}
		return bizURIRoller;
	}
	
	/**
	 * 获取图片的uriRoller
	 * @param url
	 * @return
	 */
	public static URIRoller getImgURIRoller(String url){
	    URIRoller bizURIRoller = null;
        // Returns null for an empty URL; readInputStream checks for emptiness before calling this.
        if(!TextUtils.isEmpty(url)){
            bizURIRoller = new URIRoller.DefaultURIRoller(url);
        }
        return bizURIRoller;
    }
	/**
	 * 判断文件的一系列父文件是否存在，若不存在则创建。
	 * @param file
	 */
	public static void checkFileExists(File file){
		if(file != null){
			// Creates every missing ancestor directory; a null file does nothing.
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
		}
	}
	

    public static List<Photo> getPhotoList(JSONArray photosJson) {
        List<Photo> photos = new ArrayList<Photo>();
        if(photosJson!=null){
            try {
                // A null array gives an empty list. Any element that is not an object aborts the
                // whole list with IllegalStateException.
                for(int i=0;i<photosJson.length();i++){

                    JSONObject obj = photosJson.getJSONObject(i);

                    Photo photo = PhotoUtil.jsonConvertPhoto(obj);

                    photos.add(photo);
                }

            } catch (JSONException e) {
                throw new IllegalStateException("Unexcepted JSONException occured",e);
            }
        }
        return photos;
    }
}
