/*
 * Singleton that caches pictures on external storage under the app root plus "weibocache/", with
 * one subdirectory per name. Files are named by the URL-encoded url, and avatars get a "header-"
 * prefix. Reads decode on the caller's thread, while writes are wrapped in WritePictureToFileTask
 * and queued on TaskScheduler's pool. mAllFileSize tracks the total cached bytes: it is recounted
 * by walking the tree whenever it is zero or below, raised before each write and lowered for each
 * deleted entry. When it passes 100 MB, adjustCacheFile prunes user directories by count and then
 * the oldest files by size.
 */
package com.lenovo.scg.weibo.galleryFileManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.common.utils.SCGUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class GalleryFileManager {
	
	private static final String TAG = "wangwf1_GalleryFileManager";

	//根路径下的缓存路径
	private static final String WB_CACHE_PATH = "weibocache/";
	private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;  						//最大缓存空间(100M)
	private static final long EVERYADJUST_CACHE_SIZE = 5 * 1024 * 1024;					//每次调整的缓存空间（5M）
	private static final long ADJUST_CACHE_SIZE = 70 * 1024 * 1024;						//调整缓存目录的目标空间(70M)
	public static final long MAX_CACHE_USERS_COUNT = 100;  								//最大缓存用户数
	public static final long ADJUST_CACHE_USERS_COUNT = 80;  							//调整后保留的缓存用户数

	//头像图片前缀
	private static final String HEADER_PICTURE_PREFIX = "header-";
	
	private static GalleryFileManager sGalleryFileManager = null;
	//缓存目录当前所占空间，超过最大缓存空间时启动调整文件程序
	private long mAllFileSize = 0;
	private boolean mIsAdjustCache = false;
	
	/**
	 * Second lock taken inside adjustCacheFile, so only one pruning pass runs at a time.
	 */
	private Object lockAdjustCacheFile = new Object();  //锁定用变量 
	
	public static enum FileType {
		//头像图片
		HEADER_PICTURE,
		//微博图片
		WEIBO_PICTURE
	}
	
	private GalleryFileManager(){
		
	}
	
	/**
	 * Lazily creates the single instance; synchronized, so concurrent first calls still build only
	 * one.
	 */
	public synchronized static GalleryFileManager getInstance() {
		if(sGalleryFileManager == null) {
			sGalleryFileManager = new GalleryFileManager();
		} 
		return sGalleryFileManager;
	}
	
	/**
	 * Returns null when the name or url is null, when storage is not mounted, when a directory
	 * cannot be created, or when decodeFile finds no decodable file at the path.
	 */
	public Bitmap readPictureFromFile(String name, String url, FileType filetype) {
		Bitmap bitmap = null;
		String path = getFilePath(name, url, filetype);
		if(path != null) {
			try {
				bitmap = BitmapFactory.decodeFile(path);
			} catch (Exception e) {
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	public Bitmap readPictureFromFile(String name, String url) {
		return readPictureFromFile(name, url, FileType.WEIBO_PICTURE);
	}
	
	public boolean writePictureToFile(byte[] bytes, String name, 
			String url) {
		return writePictureToFile(bytes, name, url, FileType.WEIBO_PICTURE);
	}
	
	/**
	 * Always returns true at once, because the write happens later on a pool thread; the pool may
	 * also discard the task when its queue is full.
	 */
	public boolean writePictureToFile(byte[] bytes, String name, 
			String url, FileType filetype) {
		Task task = new WritePictureToFileTask(bytes, name, url, filetype);
		TaskScheduler.getInstance().submit(task);
		return true;
	}
	
	/**
	 * After this, the next TaskScheduler.getInstance call builds a fresh scheduler and pool.
	 */
	public static void destory() {
		TaskScheduler.getInstance().destory();
	}
	
	/**
	 * The byte count is added before the path is resolved, so a write that later fails still
	 * counts toward mAllFileSize until the next full recount.
	 */
	private boolean writePictureToFileImpl(byte[] bytes, String name, 
			String url, FileType filetype) {
		if(bytes == null) return false;
		
		increaseAllFileSize(bytes.length);
		
		boolean result = true;
		String path = getFilePath(name, url, filetype);
		if(path != null) {
			FileOutputStream fout = null;
			File file = new File(path); 
			try {
				// Opening the file this way truncates it, so a second write for the same name and
				// url overwrites the earlier picture.
				fout = new FileOutputStream(file);
				fout.write(bytes);
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Log.e(TAG, "writePictureToFile ok : " + path);
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * The url is encoded with URLEncoder.encode, so "pic/1 a.jpg" for name "u1" becomes
	 * ".../weibocache/u1/pic%2F1+a.jpg", or ".../u1/header-pic%2F1+a.jpg" for HEADER_PICTURE.
	 */
	private static String getFilePath(String name, String url, FileType filetype) {
		if(name == null || url == null) {
			Log.e(TAG, "getFilePath name = " + name + " url = " + url);
			return null;
		}
		String path = getWeiBoPath();
		if(path == null) return null;
		
		String namePath = path + name + "/";
		if(!checkDir(namePath)) return null;
		
		String result;
		if(filetype == FileType.HEADER_PICTURE) {
			result = namePath + HEADER_PICTURE_PREFIX + URLEncoder.encode(url);
		} else {
			result = namePath + URLEncoder.encode(url);
		}
		return result;
	}
	
	/**
	 * Returns null unless external storage is MEDIA_MOUNTED; otherwise it creates the root and
	 * cache directories as needed and returns the cache path with a trailing slash.
	 */
	private static String getWeiBoPath() {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return null;
		}
		
		String path = SCGUtils.getSCGRootPath();
		if(checkDir(path)) {
			path += WB_CACHE_PATH;
			if(checkDir(path)) return path;
		}
		
		return null;
	}

	private static boolean checkDir(String dirname) {
		File dir = new File(dirname);
	     // 目录不存在时创建
	    boolean ret;
	    // mkdirs runs only when the path is not already a directory; if a plain file already has
	    // that name, mkdirs fails and this returns false.
	    if ((dir.exists() && dir.isDirectory()) || dir.mkdirs()) {
	        ret = true;
	    } else {
	    	Log.i(TAG, "checkDir error : " + dirname);
	        ret = false;
	    }
	    return ret;
	}
	
/****************************************** cache mgr *************************************************/
/**
 * 在写入图片前调用，因并发问题，不保证缓存目录必定小于设置值
 */
	private void increaseAllFileSize(long nLength) {
		// Recounts from disk when the tracked size is zero or below. For example, a 2 MB write at
		// 99 MB makes 101 MB, which is over the limit and triggers pruning.
		if(mAllFileSize <= 0) {
			fetchAllFileSize();
		}
		mAllFileSize += nLength;
		if (mAllFileSize > MAX_CACHE_SIZE) {
			adjustCacheFile();
		}
	}
	
	private void decreaseAllFileSize(long nLength) {
		// A drop to zero or below forces a full recount, so drift from uneven updates is corrected
		// there.
		mAllFileSize -= nLength;
		if(mAllFileSize <= 0) {
			fetchAllFileSize();
		}
	}
	
	/**
	 * 统计缓存目录总大小
	 */
	private synchronized void fetchAllFileSize() {
		Log.e("wwf", "mAllFileSize = " + mAllFileSize);
		long time = SystemClock.uptimeMillis();
		String path = getWeiBoPath();
		if(path != null) {
			File file = new File(path);
			mAllFileSize = getFileSize(file);
			long now = SystemClock.uptimeMillis();
			long time1 = now - time;
			Log.e("wwf", "fetchAllFileSize = " + time1);
			Log.e("wwf", "size = " + mAllFileSize / 1024 / 1024 + "M");
		}
	}
	
	/**
	 * 调整缓存目录
	 */
	private synchronized void adjustCacheFile() {
		
		//有一个任务在执行调整文件即可
		synchronized (lockAdjustCacheFile) {
			//需要再加判断，多任务时用
			if (mAllFileSize > MAX_CACHE_SIZE) {
				// Rechecks the size under the lock, since another thread may already have pruned.
				// After trimming by user count, oldest files are removed only if the total is
				// still above 70 MB, and the size is recounted from disk either way.
				String path = getWeiBoPath();
				if(path != null) {
					File file = new File(path);
					//先判断用户个数调整用户个数
					adjustUserCount(file);
					
					//再判断用户个数后，检测总大小调整用户目录,直到总目录不超过70M
					if(mAllFileSize <= ADJUST_CACHE_SIZE) {
						fetchAllFileSize();
					} else {
						adjustUserFile(file);
						fetchAllFileSize();
					}
				}
			}
		}
	}
	
	//调整用户数，用户数大于100是，先删空目录，大于80时，再根据时间逐个删除目录
	private void adjustUserCount(File file){
		long time = SystemClock.uptimeMillis();
		Log.e("wwf", "adjustUserCount mAllFileSize = " + mAllFileSize);
		File[] lists = file.listFiles();
		// Counts every entry in the cache root, plain files included, as a user directory.
		int count = lists.length;
		//超过最大个数时，删除空目录和最大个数
		if(count > MAX_CACHE_USERS_COUNT) {					
			if(count > MAX_CACHE_USERS_COUNT) {//超过最大个数时，删空目录
				File listfile;
				for(int i=0;i<count;i++){
					listfile = lists[i];
					String[] str_file_list = listfile.list();
					// Directories with zero or one entry both count as empty here, so a user with
					// a single cached picture is removed.
					if(str_file_list.length <= 1){
						deleteFiles(listfile);
					}
				}
			}
			
			lists = file.listFiles();
			//删完空目录后，如果还大于80，根据时间删除最久没更新的
			if(lists.length > ADJUST_CACHE_USERS_COUNT) {
				// Sorted oldest lastModified first; for example, 95 remaining directories means
				// the 15 oldest are deleted, leaving 80.
				Arrays.sort(lists, mComparator);
				for(int i=0;i< lists.length - ADJUST_CACHE_USERS_COUNT;i++){
					File listfile = lists[i];
					deleteFiles(listfile);
				}
			}
			
			long now = SystemClock.uptimeMillis();
			long time1 = now - time;
			Log.e("wwf", "adjustUserCount = " + time1);
		}
	}
	
	//删除最久的文件，直到缓存总大小不超过70M
	private void adjustUserFile(File file){
		// Collects every plain file across all user directories, sorts them oldest first, and
		// deletes them one at a time until the tracked size is 70 MB or less. Directories emptied
		// this way are left in place.
		long time = SystemClock.uptimeMillis();
		Log.e("wwf", "adjustUserFile mAllFileSize = " + mAllFileSize);
		ArrayList<File> arrayList = new ArrayList<File>();
		traversalFile(arrayList, file);
		Collections.sort(arrayList, mComparator);
		for(int i=0; i<arrayList.size(); i++) {
			File delfile = arrayList.get(i);
			deleteFiles(delfile);
			if(mAllFileSize <= ADJUST_CACHE_SIZE) break;
		}
		
		long now = SystemClock.uptimeMillis();
		long time1 = now - time;
		Log.e("wwf", "adjustUserFile = " + time1);
	}
	
	//遍历所有文件加入到队列中
	private void traversalFile(ArrayList<File> arrayList, File file){
		if(file.isDirectory()) {
			File flist[] = file.listFiles();  
	        for (int i = 0; i < flist.length; i++) {
	        	traversalFile(arrayList, flist[i]);
	        }
		} else 	{
			arrayList.add(file);
		}
	}
	
	//删除文件，删除过程中调整mAllFileSize的大小
	private void deleteFiles(File file){
        // Children are deleted first, because File.delete fails on a non-empty directory.
        if ( file.isDirectory() ) {
	        String[] children = file.list();
	        int childrenNum = children.length;
	        if( childrenNum > 0 ){
	        	int i = 0;
	        	while( i < childrenNum){
	        		File tmp = new File(file, children[i]);
	        		deleteFiles(tmp);
	                i++;
	            }           
	        }
        }
        
        if(file.exists() ){
        	// The size is subtracted before the delete, so a delete that fails still lowers
        	// mAllFileSize. Directories also subtract their own File.length() value.
        	decreaseAllFileSize(file.length());
        	file.delete();
        }
    }
	//获得一个文件目录下的总大小
	private long getFileSize(File file) {		
		long dwSize = 0;
		if(file.isDirectory()) {
			File flist[] = file.listFiles();  
	        for (int i = 0; i < flist.length; i++) {
	        	dwSize += getFileSize(flist[i]);
	        }
		} else 	{
			dwSize += file.length();
		}
		return dwSize;
	}
	
	//文件按时间从小到大排序
	private Comparator<File> mComparator = new Comparator<File>() {
		public int compare(File file1, File file2) {
			// Long.compare gives the sign directly; subtracting the two long times and casting to
			// int could overflow and flip the order.
			return Long.compare(file1.lastModified(), file2.lastModified());
		}
	};
	
/**
 * 异步写入图片任务类	
 */
	private class WritePictureToFileTask extends Task {
		private String mPerson;
		private String mUrl;
		private byte[] mBytes;
		private FileType mFiletype;
		
		public WritePictureToFileTask(byte[] bytes, String person,
				String url, FileType filetype) {
			mBytes = bytes;
			mPerson = person;
			mUrl = url;
			mFiletype = filetype;
		}

		@Override
		public void run() {
			// Runs on a TaskThreadPool thread; the boolean result is dropped, and any exception is
			// caught and logged by the pool's proxy.
			writePictureToFileImpl(mBytes, mPerson, mUrl, mFiletype);
		}
		
		@Override
		public String getDebugString() {
			return "Person = " + mPerson + " Url = " + mUrl;
		}
	}
	
}
