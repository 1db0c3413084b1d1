/*
 * Process-wide singleton that keeps the account's StoreInfo for a time window, 15 minutes by
 * default. Fresh data comes from the PhotoStorageImpl given to setStorage. Upload checks compare
 * the cached limit with usage plus the file size. addUsage adds to the cached usage when no
 * refetch took place.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.cache;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.storage.photo.PhotoStorageImpl;
import com.lenovo.leos.cloud.lcp.storage.photo.StoreInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;

import java.io.IOException;

public class StoreInfoCache {
	private static StoreInfoCache inst = new StoreInfoCache();
	StoreInfo cache = null;
	long refreshTime = 0;
	long RefreshMillisecSpan  = 15 * 60 * 1000; // 15分钟
	
	PhotoStorageImpl storage = null;
	private StoreInfoCache() {
	}
	public static StoreInfoCache I() {
		return inst;
	}
	
	/**
	 * Changing the storage drops the cached info and resets the time, so the next read fetches
	 * again.
	 */
	public synchronized void setStorage(PhotoStorageImpl st){
		this.storage = st;
		cache = null;
		refreshTime = 0;
	}
	
	synchronized StoreInfo getCache() throws IOException, BusinessException {
		
		refreshCache();
		return cache;
	}
	
	synchronized boolean refreshCache() throws IOException, BusinessException {
		// The cache counts as fresh when it is non-null and was refreshed less than the span ago.
		// With a span of 900000 ms and a refresh 600000 ms ago, this returns false without a
		// network call.
		if(  ( System.currentTimeMillis() - refreshTime < RefreshMillisecSpan ) && cache != null ){
			return false;
		}

		// Without a storage, a stale or null cache is left as it is, so getCache can return null.
		if( storage == null){
			return false;
		}

		refreshCache(storage.getStoreInfo());

		return true;
	}

	public synchronized void refreshCache(StoreInfo stInfo) {
		cache = stInfo;
		refreshTime = System.currentTimeMillis();
	}
	
	boolean canUploadFile(long fileSize) throws IOException, BusinessException{
		StoreInfo info = this.getCache();
		// The limit must be strictly greater: limit 100, usage 60 and size 40 give 100 > 100,
		// which is false.
		if(info != null && info.getLimitation()> info.getUsage() + fileSize){
			return true;
		}else{
			return false;
		}
	}
	
	public synchronized void addUsage(long fileSize){
		
		boolean refreshed = false;
		try {
			refreshed = refreshCache();
		} catch (Exception e) {
			Log.d("StoreInfoCache","refresh cache failed in addUsage");
		}
		// A failed refresh is only logged. The size is added only when the cache was not just
		// replaced by a fresh fetch.
		if (!refreshed && cache!=null ){
			cache.addUsage(fileSize);
		}
	}


    public boolean canUpload(long estimateSize) throws LcpPhotoException {
        try {
            boolean enabled = I().canUploadFile(estimateSize);
            if (!enabled) {
                // Too little space ends the upload check with an LcpPhotoException that wraps
                // ServerRuntimeException code 6.
                throw new LcpPhotoException("云端空间不足",new ServerRuntimeException(6));
            }
        } catch (IOException e) {
            throw new LcpPhotoException("网络异常",new IOException());
        } catch (BusinessException e) {
            throw new LcpPhotoException("网络业务异常",e);
        }
        return true;
    }
	
	
	/**
	 * The new span takes effect at the next freshness check.
	 */
	public void setRefreshTimeSpan(long milSec){
		RefreshMillisecSpan = milSec;
	}
}
