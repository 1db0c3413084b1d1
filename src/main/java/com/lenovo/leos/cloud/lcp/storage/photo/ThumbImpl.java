/*
 * Represents one thumbnail of a Photo: its size, its download URL, its bytes and a shareable
 * outside link. getData turns the URL into a cache key and reads ImageCacheProxy first; on a miss
 * it downloads the bytes and stores them before returning. getOutsideUrl keeps the server's link
 * in outsideUrl after the first fetch. The request body is built from the owner's own outside URL
 * and name, plus the scale and type query parameters taken from downUrl.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.storage.photo.cache.ImageCacheProxy;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.util.HttpRequestParser;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoHttpMachine;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.util.ChecksumUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbImpl implements Thumb {
	private int width;
	private int height;
	private String downUrl; // 下载URL
	private Photo owner;
	private String outsideUrl = null;
	private PhotoHttpMachine httpMachine = PhotoHttpMachine.getInstance();

	public ThumbImpl(int width, int height, String url, Photo owner) {
		this.height = height;
		this.width = width;
		this.downUrl = url;
		this.owner = owner;
	}

	/**
	 * The key is the Adler-32 and CRC-32 checksums of the URL's UTF-8 bytes as decimal numbers
	 * joined by "_", so checksums 10 and 20 give "10_20". Using both checksums makes it less
	 * likely that two URLs share a key.
	 */
	private String buildUniqueCode(String val) {
		byte[] b;
		try {
			b = val.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		long a32 = ChecksumUtil.adler32(b);
		long c32 = ChecksumUtil.crc32(b);
		return new StringBuilder().append(a32).append("_").append(c32)
				.toString();
	}

	@Override
	public byte[] getData() throws IOException {
		if (TextUtils.isEmpty(downUrl))
			throw new IllegalArgumentException();
		byte[] data;
		String cacheKey = buildUniqueCode(downUrl);
		data = ImageCacheProxy.getData(cacheKey);
		// An empty cached array counts as a miss, just like null.
		if (data == null || data.length <= 0) {
			
			URIRoller roller = PhotoUtil.getImgURIRoller(downUrl);
			byte[] bitmapBytes = PhotoHttpMachine.getInstance().getForBytes(
					roller, false);
			// The downloaded bytes go into both cache levels before they are returned, so the next
			// call with the same URL is served from cache.
			ImageCacheProxy.putData(cacheKey, bitmapBytes);
			data = bitmapBytes;
		}
		return data;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public String getUrl() {
		return downUrl;
	}

	@Override
	public String getOutsideUrl() throws LcpPhotoException {
		// A stored link is reused without a request. If the server sent no link, optString stored
		// "", so the next call asks again.
		if (!TextUtils.isEmpty(outsideUrl)) {
			return outsideUrl;
		}else if(owner != null){
			JSONObject reqJson = buildOutsideReqJson();
			BizURIRoller roller = PhotoUtil
					.getPhotoURIRoller("v4/thumblinkspawn");
			try {
				String responseData = httpMachine.postForText(roller,
						PhotoUtil.getUTF8Bytes(reqJson), false);
				JSONObject respJson = PhotoUtil.getJsonFromResponse(responseData);
				// A result that is not a success stops here with ServerRuntimeException, before
				// outsideUrl is set.
				if (!(PhotoUtil.successResultFromResponse(respJson))) {
					throw new ServerRuntimeException("server result fail");
				}
				outsideUrl = respJson.optString("link");
				return outsideUrl;
			} catch (IOException e) {
				throw new LcpPhotoException(e);
			} catch (BusinessException e) {
				throw new LcpPhotoException(e);
			}
		} else 
		{
			// With neither a stored link nor an owner, there is nothing to build the request from.
			throw new IllegalArgumentException("not find Photo or Outside URL");
		}
	}
	
	/**
	 * Needs a non-empty owner link, owner name, and scale and type parameters in downUrl, and
	 * throws IllegalArgumentException if any is missing.
	 */
	private JSONObject buildOutsideReqJson() throws LcpPhotoException {
		String link = owner.getOutsideUrl();
		String displayName = owner.getName();
		
		Map<String, String> reqParam = HttpRequestParser.URLRequest(downUrl);
		String scale = reqParam.get("scale");
		String type = reqParam.get("type");
		if(TextUtils.isEmpty(link) || TextUtils.isEmpty(displayName)
				|| TextUtils.isEmpty(scale) || TextUtils.isEmpty(type)){
			throw new IllegalArgumentException("not find Photo or Outside URL");
		}
		int index = link.lastIndexOf("?");
		link = link.substring(0, index);
		
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("link", link);
			reqJson.put("displayName", displayName);
			reqJson.put("scale", scale);
			reqJson.put("type", type);
			return reqJson;
		} catch (JSONException e) {
			// The checked JSONException from put is rethrown as an unchecked exception.
			throw new IllegalStateException("Unexcepted JSONException occured",
					e);
		}
	}
}
