/*
 * Represents one cloud photo whose data comes from an ImageInfo that must be set through
 * setImageInfo before any other call, because every accessor reads it directly. Downloads,
 * rotation, deletion and share-link creation all go through the shared PhotoHttpMachine instance.
 * Rotation, deletion and share-link calls wrap IO and business failures in LcpPhotoException.
 * Thumbnails and the share link are kept on the object after first use, so later calls reuse them.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.storage.photo.cache.StoreInfoCache;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.po.ImageInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoHttpMachine;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.leos.cloud.lcp.storage.photo.util.Reaper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片实现类,用于展示图片信息
 */
public class PhotoImpl implements Photo {
	/**
	 * Keyed by PhotoUtil.getThubmKey(width, height), so repeated getThumb calls for one size
	 * return the same ThumbImpl.
	 */
	private Map<String, ThumbImpl> cacheThumbMap = new HashMap<String, ThumbImpl>(); 
	/**
	 * Stays null until getOutsideUrl succeeds, then holds the built link for later calls.
	 */
	private String outsideUrl = null;
	
	private ImageInfo imageInfo;
	
	private PhotoHttpMachine httpMachine = PhotoHttpMachine.getInstance();
	public PhotoImpl(){
	}
	
	public String getUserId() {
		return imageInfo.getUserId();
	}
	public String getId() {
		return imageInfo.getId();
	}
	public String getName() {
		return imageInfo.getName();
	}
	public int getWidth() {
		return imageInfo.getWidth();
	}
	public int getHeight() {
		return imageInfo.getHeight();
	}
	public long getSize() {
		return imageInfo.getSize();
	}
	
	/**
	 * Fetches the whole original image as bytes without progress reporting, rejecting an empty
	 * download URL with IllegalArgumentException.
	 */
	public byte[] getData() throws IOException {
		String downUrl = imageInfo.getDownurl();
		if (TextUtils.isEmpty(downUrl))
			throw new IllegalArgumentException();
		URIRoller roller = PhotoUtil.getImgURIRoller(downUrl);

		return httpMachine.getForBytes(roller, false);
	}
	
	/**
	 * Throws IllegalArgumentException when ImageInfo has no URL for this size, and the check runs
	 * before the cache lookup, so an unknown size never creates a cache entry.
	 */
	public Thumb getThumb(int width, int height) {
		String thubmKey = PhotoUtil.getThubmKey(width, height);

        String thubmDownUrl = imageInfo.getAllThubmUrlMap().get(PhotoUtil.getThubmKey(width, height));
		if (TextUtils.isEmpty(thubmDownUrl)){
			throw new IllegalArgumentException();
		}
		ThumbImpl thumb = cacheThumbMap.get(thubmKey);
		if(thumb == null) {
			thumb = new ThumbImpl(width,height,thubmDownUrl,this);
			cacheThumbMap.put(thubmKey, thumb);
		}
		return thumb;
	}
	
	/**
	 * The request body carries the stored width and height from ImageInfo; the result is the
	 * server's success flag from the parsed response.
	 */
	public boolean rotate(int orientation, int width, int height)
			throws LcpPhotoException {
		String id = imageInfo.getId();

		if (TextUtils.isEmpty(id))
			throw new IllegalArgumentException();

		BizURIRoller roller = PhotoUtil.getPhotoURIRoller("v3/rotate");
		JSONObject requestJson = buildRotateRequest(orientation, id);
		try {
			String responseData = httpMachine.postForText(roller,
					PhotoUtil.getUTF8Bytes(requestJson), false);
			return PhotoUtil.successResultFromResponse(PhotoUtil
					.getJsonFromResponse(responseData));
		} catch (IOException e) {
			throw new LcpPhotoException(e);
		} catch (BusinessException e) {
			throw new LcpPhotoException(e);
		}
	}
	
	/**
	 * Only string and int values are put, so a JSONException is not expected here and is rethrown
	 * unchecked.
	 */
	private JSONObject buildRotateRequest(int orientation, String id) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("photoid", id);
			requestJson.put("width", imageInfo.getWidth());
			requestJson.put("height", imageInfo.getHeight());
			requestJson.put("orient", orientation);
			return requestJson;
		} catch (JSONException e) {
			throw new IllegalStateException("Unexcepted JSONException occured",e);
		}
	}
	
	/**
	 * Posts the photo id as a form parameter and returns whether the server reported success.
	 */
	public boolean delete() throws LcpPhotoException {
		String photoId = imageInfo.getId();

		if (TextUtils.isEmpty(photoId))
			throw new IllegalArgumentException();

		BizURIRoller roller = PhotoUtil.getPhotoURIRoller("v4/photodel");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("photoid", photoId));
		try {
			String responseData = httpMachine.postForText(roller, params);
			boolean delSucc = PhotoUtil.successResultFromResponse(PhotoUtil
					.getJsonFromResponse(responseData));
			if (delSucc) {
				// Only on success, the cached storage usage is reduced by this photo's size.
				StoreInfoCache.I().addUsage(-imageInfo.getSize());
				Reaper.Me().event("PHAPI_DELETE_PHOTO");
			}
			return delSucc;
		} catch (IOException e) {
			throw new LcpPhotoException(e);
		} catch (BusinessException e) {
			throw new LcpPhotoException(e);
		}
	}
	
	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}
	@Override
	public String toString() {
		return "PhotoImpl [imageInfo=" + imageInfo + "]";
	}
	
	@Override
	public String getUrl() {
		return imageInfo.getDownurl();
	}

	private JSONObject getOutsideUrlJson(String downloadUrl) throws LcpPhotoException{
		if (TextUtils.isEmpty(downloadUrl)) {
			throw new IllegalArgumentException();
		}

		String s = downloadUrl.split("\\?")[0];

		String[] splitDownUrl = s.split("/");
		// Fewer than seven path parts means index 6 would be out of range, so the URL is rejected.
		if(splitDownUrl == null || splitDownUrl.length <= 6)
			throw new LcpPhotoException("downloadUrl is error:" + s);
		String bucketName = splitDownUrl[5];
		String objectKey = splitDownUrl[6];

		try {
			JSONObject restJson = new JSONObject();
			restJson.put("bucketName", bucketName);
			restJson.put("objectKey", objectKey);
			return restJson;
		} catch (JSONException e) {
			throw new IllegalStateException("Unexcepted JSONException occured",e);
		}
	}
	
	@Override
	public String getOutsideUrl() throws LcpPhotoException{
		// A link already built is returned without another request.
		if(!TextUtils.isEmpty(outsideUrl))
			return outsideUrl;
		JSONObject requestJson = getOutsideUrlJson(imageInfo.getDownurl());

		BizURIRoller roller = PhotoUtil.getPhotoURIRoller("v4/origintolink");

		try {
			String responseData = httpMachine.postForText(roller, PhotoUtil.getUTF8Bytes(requestJson), false);

			JSONObject respJson = PhotoUtil.getJsonFromResponse(responseData);

			if(PhotoUtil.successResultFromResponse(respJson)){
				// The display name derived from getName is appended as a query parameter to the
				// returned link.
				outsideUrl = respJson.optString("link")+ "?display_name=" +PhotoUtil.getDisplayName(getName());
				Reaper.Me().event("PHAPI_SHARE_A_PHOTO");
				return outsideUrl;
			}else{
				// This unchecked exception is not among those caught below, so it reaches the
				// caller unwrapped.
				throw new ServerRuntimeException("server result fail");
			}
		} catch (IOException e) {
			throw new LcpPhotoException(e);
		} catch (BusinessException e) {
			throw new LcpPhotoException(e);
		}
	}

	@Override
	public byte[] getData(ProgressListener progressListener) throws IOException {
		// The whole photo is buffered in memory; the stream is closed in the finally block even
		// when reading fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			httpMachine.readInputStream(progressListener,out, buildBundle(), imageInfo.getDownurl(),getSize());
			Reaper.Me().event("PHAPI_DOWNLOAD_PHOTO");
			return out.toByteArray();
		} finally {
			IOUtil.close(out);
		}
	}

	/**
	 * Packs the photo's id, name, size and download URL for readInputStream, which also receives
	 * the URL and size separately.
	 */
	private Bundle buildBundle(){
		Bundle bundle = new Bundle();
		bundle.putString("id",imageInfo.getId());
		bundle.putString("name",imageInfo.getName());
		bundle.putInt("size",imageInfo.getSize());
		bundle.putString("downurl",imageInfo.getDownurl());
		return bundle;
	}
	@Override
	public void save(File file, ProgressListener progressListener) throws IOException {
		FileOutputStream out;

		// Runs before the output stream is opened, so it is applied while the file is untouched.
		PhotoUtil.checkFileExists(file);

		out = new FileOutputStream(file);
		try {
			// The event is recorded only if the download completes without throwing; the stream is
			// closed either way.
			httpMachine.readInputStream(progressListener,out,buildBundle(),imageInfo.getDownurl(),getSize());
			Reaper.Me().event("PHAPI_SAVE_PHOTO");
		} finally {
			IOUtil.close(out);
		}
	}
	
}
