/*
 * Keeps a picture cache on external storage with one subdirectory per person under the SCG root
 * plus material_cache/, each file named by its URL-encoded source URL. Reads decode through
 * BitmapDecodeUtils; writes run directly or as tasks on the shared TaskScheduler. Each write adds
 * to the running byte total mAllFileSize. Above 100 MiB, adjustCacheFile first thins out person
 * directories, then deletes the oldest files until the total is at most ADJUST_CACHE_SIZE, then
 * rescans the disk. If opening or writing a file fails and free space is under 5 MiB, the whole
 * cache directory is deleted. One shared instance comes from getInstance.
 */
package com.lenovo.scg.gallery3d.materialCenter.download.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.Task;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.TaskScheduler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class FileManager {
    private static final String TAG = "FileManager";
    private static final String WB_CACHE_PATH = "material_cache/";
    private static final String HEADER_PICTURE_PREFIX = "header-";
    private static String FILEPATH = SCGUtils.getSCGRootPath() + "/material_download/";
    private static FileManager sGalleryFileManager = null;
    /**
     * Bytes in the cache tree as counted by getFileSize, including 4096 per directory; zero or
     * less makes the next update rescan the disk instead of adding.
     */
    private long mAllFileSize = 0;
    private boolean mIsAdjustCache = false;
    private Object lockAdjustCacheFile = new Object();
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes, the total at which trimming starts.
     */
    private static final long MAX_CACHE_SIZE = 100*1024*1024L;
    public static final long MAX_CACHE_USERS_COUNT = 100L;
    
    
    /**
     * About 70 MiB; trimming deletes down to this level so it is not re-triggered by the very next
     * write.
     */
    private static final long ADJUST_CACHE_SIZE = (long) (MAX_CACHE_SIZE*0.7f);
    /**
     * 100 × 0.8f cast to long gives 80, the number of person directories kept after trimming by
     * age.
     */
    public static final long ADJUST_CACHE_USERS_COUNT = (long) (MAX_CACHE_USERS_COUNT*0.8f);
    
    /**
     * Free-space floor in bytes; below it, a failed write wipes the whole cache.
     */
    private static final long EVERYADJUST_CACHE_SIZE = 5*1024*1024L;
    
    //保存正在下载的文件的路径
    private static final String dowloadFilePath = ".material_download/download_file/";
    private static final String dowloadcatchFilePath = ".material_download/material_cache/";
    /**
     * @return 返回用于普通保存的路径
     */
    public static String getSaveFilePath(){
          // Both branches build the same string, so the result does not depend on hasSDCard().
          return CommonUtil.hasSDCard()?(SCGUtils.getSCGRootPath()+"/material_download/"):(SCGUtils.getSCGRootPath()+"/material_download/");
    }
    /**
     * @return 下载时保存文件的临时路径
     */
    public static String getDownloadFilePath(){
          return CommonUtil.hasSDCard()?(SCGUtils.getSCGRootPath()+dowloadFilePath):(SCGUtils.getSCGRootPath()+dowloadFilePath);
    }
    
    /**
     * @return 下载分发路径
     */
    public static String getDownloadCacheFilePath(){
          return CommonUtil.hasSDCard()?(SCGUtils.getSCGRootPath()+dowloadcatchFilePath):(SCGUtils.getSCGRootPath()+dowloadcatchFilePath);
    }
    
    public enum FileType{
        HEADER_PICTURE,
        WEIBO_PICTURE,
        WEIBO_PICTURE_THUMBNAL
    }

    /**
     * Negative results of getAvailableSpace; any of them is below EVERYADJUST_CACHE_SIZE and so
     * counts as "too little space" in adjustUnAvailableSpace.
     */
    private static final long UNAVAILABLE = -1L;

    private static final long PREPARING = -2L;

    private static final long UNKNOWN_SIZE = -3L;

    /**
     * Lazy singleton; synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized FileManager getInstance()

    {

        if (sGalleryFileManager == null)
            sGalleryFileManager = new FileManager();

        return sGalleryFileManager;

    }

    /**
     * Receives the decoded bitmap, or null when the path could not be built or decoding threw.
     */
    public interface readPictureListener {
        public void onDone(Bitmap bitmap);
    }

    public Bitmap readPictureFromFile(String person, String url,FileType filetype){
        return readPictureFromFileImpl(person, url,filetype);
    }

    public Bitmap readPictureFromFile(String person,String url){
        return readPictureFromFile(person, url, FileType.WEIBO_PICTURE);
    }
    
    public void readPictureFromFileAsync(String person, String url, FileType filetype, readPictureListener listener) {
        Task task = this.new ReadPictureFromFileTask(person, url, filetype,listener);
        TaskScheduler.getInstance().submitToRead(task);
    }

    public void readPictureFromFileAsync(String person, String url,readPictureListener listener) {
        this.readPictureFromFileAsync(person, url,FileType.WEIBO_PICTURE,listener);
    }

    /**
     * getFilePath may create the person's directory as a side effect. Thumbnails pass 1 to
     * decodeFile and other types pass 2. A decode exception is logged and yields null.
     */
    private Bitmap readPictureFromFileImpl(String person, String url, FileType filetype) {
        Bitmap picture = null;
        String filePath = getFilePath(person, url, filetype);
        if(filePath == null){
            return null;
        }
        try {
            if (filetype == FileType.WEIBO_PICTURE_THUMBNAL) {
                picture = BitmapDecodeUtils.decodeFile(filePath, 1);
            } else if (filetype == FileType.WEIBO_PICTURE){
                picture = BitmapDecodeUtils.decodeFile(filePath,
                        2);
            } else {
                picture = BitmapDecodeUtils.decodeFile(filePath, 2);
            }
        } catch (Exception e) {
            Utils.TangjrLogEx("readPictureFromFileImpl error:%s", e.getLocalizedMessage());
            e.printStackTrace();
        }
        
        return picture;
	}

    public boolean writePictureToFile(byte[] bytes, String person, String url) {
        return writePictureToFile(bytes, person, url, FileType.WEIBO_PICTURE);
    }

    public boolean writePictureToFile(byte[] bytes, String person, String url,FileType filetype) {
        return writePictureToFileImpl(bytes, person, url, filetype);
    }

    public boolean writePictureToFileAsync(byte[] bytes, String person, String url) {
        return writePictureToFileAsync(bytes, person, url, FileType.WEIBO_PICTURE);
    }

    /**
     * Returns true once the task is queued, before the write runs, so the result says nothing
     * about the write.
     */
    public boolean writePictureToFileAsync(byte[] bytes, String person, String url,FileType filetype) {
        Task task = this.new WritePictureToFileTask(bytes, person, url,filetype);
        TaskScheduler.getInstance().submitToWrite(task);
        return true;
    }

    /**
     * Static: it shuts down the scheduler shared by every reader and writer, not just this
     * instance's tasks.
     */
    public static void destory() {
        TaskScheduler.getInstance().destory();
    }

    private boolean writePictureToFileImpl(byte[] bytes, String person, String url,FileType filetype) {
        if (bytes == null) {
            return false;
        }
        
        String filePath = null;
        
        filePath = getFilePath(person, url, filetype);
        if(filePath == null){
            return false;
        }
        File f = new File(filePath);
        // File.length() is 0 for a missing file, so a new file adds its full size. Overwriting a
        // 30,000-byte file with 50,000 bytes adds only 20,000.
        long oldLength = f.length();
        try {
            FileOutputStream fout = new FileOutputStream(f);
            try {
                fout.write(bytes);
            } finally {
                fout.close();
            }
        } catch (FileNotFoundException e) {
            // On an open or write failure, free space is checked and the whole cache may be
            // deleted before returning false.
            adjustUnAvailableSpace();
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            adjustUnAvailableSpace();
            e.printStackTrace();
            return false;
        }
        
        //调整缓存文件大小
        increaseAllFileSize(bytes.length - oldLength);
        
        Log.e(TAG, "writePictureToFile ok : " + filePath);
        
        return true;
    }
    
    /**
     * Builds <cache dir><person>/[header-]<encoded url> and creates the person directory on the
     * way. Returns null when person or url is null, storage is not mounted, or a directory cannot
     * be made.
     */
    public String getFilePath(String person, String url,FileType filetype) {
    	
        if (person == null || url == null){
        	Log.e(TAG, "getFilePath name = " + person + " url = " + url);
            return null;
        }
        
        String dir = getWeiBoPath();
        if (dir == null){
            return null;
        }
        
        // person is used as a directory name unchanged.
        dir += person +"/";
        if(!checkDir(dir)){
        	adjustUnAvailableSpace();
        	return null;
        }
        String filepath = dir;
        if (filetype == FileType.HEADER_PICTURE){
            filepath += HEADER_PICTURE_PREFIX;
        }
        
        filepath += URLEncoder.encode(url);
        return filepath;
    }

    
    /**
     * Returns the cache root, creating it if needed, or null when external storage is not
     * MEDIA_MOUNTED or either directory cannot be created.
     */
    public static String getWeiBoPath() {
        String path = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            path = SCGUtils.getSCGRootPath();
            if (!checkDir(path)) {
                path = null;
                return path;
            }

            path += WB_CACHE_PATH;

            if (!checkDir(path)) {
                path = null;
                return path;
            }
        }
        return path;
    }
    
    /**
     * True if dir already is a directory or mkdirs succeeds; a regular file at that path fails
     * mkdirs and gives false.
     */
    private static boolean checkDir(String dir) {
        boolean result = true;
        File f = new File(dir);
        
       if(!f.exists() || !f.isDirectory()){
            result = f.mkdirs();
            if (!result) {
                Log.i(TAG, "checkDir error : " + dir);
            }
        }
        return result;
    }
    
    /**
     * update file cache size and adjust cache file
     * @param size add file size
     */
    private void increaseAllFileSize(long size) {
        // A total of zero or less means it was never counted or has drifted negative, so it is
        // rescanned from disk instead; the rescan already counts the file just written.
        if (mAllFileSize <= 0) {
            fetchAllFileSize();
        } else {
            mAllFileSize += size;
        }
        // Checked after every write, so trimming runs on the writing thread.
        if (mAllFileSize > MAX_CACHE_SIZE) {
            adjustCacheFile();
        }
    }

    /**
     * Called once per deleted entry; a total at or below zero means the count drifted and is reset
     * from disk.
     */
    private void decreaseAllFileSize(long size) {
        mAllFileSize -= size;
        if (mAllFileSize <= 0) {
            fetchAllFileSize();
        }
    }
    
    /**
     * Orders oldest first by last-modified time; comparing instead of subtracting avoids overflow
     * on long timestamps.
     */
    private Comparator<File> mComparator = new Comparator<File>() {
        public int compare(File arg0, File arg1) {
            long t0 = arg0.lastModified();
            long t1 = arg1.lastModified();
            return t0 < t1 ? -1 : (t0 == t1 ? 0 : 1);
        }

    };

    /**
     * Synchronized on this, like adjustCacheFile, so a rescan cannot interleave with a trim; the
     * old total is kept when the cache root is unavailable.
     */
    private synchronized void fetchAllFileSize() {
      Log.e("update by devA from devB" , "mAllFileSize = " + mAllFileSize);

        long sTime = SystemClock.uptimeMillis();
        String dir = getWeiBoPath();
        if (dir != null) {
            File cacheDir = new File(dir);
            mAllFileSize = getFileSize(cacheDir);
            long eTime = SystemClock.uptimeMillis();
            Log.e("update by devA from devB", "fetchAllFileSize = "+ (eTime-sTime));
            Log.e("update by devA from update by devA from devB", "size = "+ mAllFileSize/1024/1024 +"M");
        }
    }
    
    /**
     * The size is checked again under the lock because increaseAllFileSize tests it unlocked.
     * Whichever branch runs, the rescan afterwards replaces the total built from per-entry
     * decrements, which subtract a directory's length() rather than the 4096 getFileSize adds.
     */
    private synchronized void adjustCacheFile() {
        if (mAllFileSize > MAX_CACHE_SIZE) {
            String dir = getWeiBoPath();
            if (dir != null) {
                File cacheDir = new File(dir);
                adjustUserCount(cacheDir);
                if (mAllFileSize <= ADJUST_CACHE_SIZE) {
                    fetchAllFileSize();
                } else {
                    adjustUserFile(cacheDir);
                    fetchAllFileSize();
                }
            }
        }
    }

    private void adjustUserCount(File cacheDir) {
        long sTime = SystemClock.uptimeMillis();
      Log.e("update by devA from update by devA from devB", "adjustUserCount mAllFileSize = "+ mAllFileSize);
        File[] listFile = cacheDir.listFiles();
        int len = listFile.length;
        // With 100 or fewer entries in the cache root, nothing is removed here.
        if (len <= MAX_CACHE_USERS_COUNT) {
            return;
        }
        
        File tmpFile;
        if (len > MAX_CACHE_USERS_COUNT) {
            // First pass: removes person directories holding zero or one entry. For plain files
            // list() returns null, so they are skipped.
            for (int i=0; i<len; i++) {
                tmpFile = listFile[i];
                
                String[] userCacheFiles = tmpFile.list();
                if (userCacheFiles != null && userCacheFiles.length <= 1) {
                    deleteFiles(tmpFile);
                }
            }
        }

        listFile = cacheDir.listFiles();
        // Second pass: if more than 80 remain, the oldest are deleted by the directory's own
        // modified time. With 95 left, i runs 0..14 and deletes 15.
        if (listFile.length > ADJUST_CACHE_USERS_COUNT) {
            Arrays.sort(listFile, mComparator);
            
            for (int i = 0; i < listFile.length - ADJUST_CACHE_USERS_COUNT; i++) {
                tmpFile = listFile[i];
                deleteFiles(tmpFile);
            }
        }
        long eTime = SystemClock.uptimeMillis();
        Log.e("update by devA from update by devA from devB", "adjustUserCount = "+ (eTime-sTime));
    }

    /**
     * Gathers every regular file in the tree, oldest first, and deletes one at a time until the
     * total is at most ADJUST_CACHE_SIZE. Emptied person directories are left in place.
     */
    private void adjustUserFile(File cacheDir) {
        long sTime = SystemClock.uptimeMillis();
        Log.e("update by devA from update by devA from devB", "adjustUserFile mAllFileSize = "+ mAllFileSize); 
        ArrayList<File> listFile = new ArrayList<File>();
        traversalFile(listFile, cacheDir);
        
        Collections.sort(listFile, mComparator);
        for (int i = 0; i <listFile.size(); i++) {
            deleteFiles(listFile.get(i));
            if (mAllFileSize <= ADJUST_CACHE_SIZE) {
                break;
            }
        } 
        
        long eTime = SystemClock.uptimeMillis();
        Log.e("update by devA from devB", "adjustUserFile = "+ (eTime-sTime));
    }
    
    /**
     * Depth-first; only non-directories are added, so the list holds files alone.
     */
    private void traversalFile(ArrayList<File> fileList, File file) {
        if (file.isDirectory()) {
            File[] flist = file.listFiles();
            
            for (int i = 0; i < flist.length; i++) {
                traversalFile(fileList, flist[i]);
            }
            
        }else {
            fileList.add(file);
        }
    }
    
    /**
     * Children are removed first so the directory is empty when its own delete runs. Each entry's
     * length is subtracted before deletion, and that may trigger a rescan partway through.
     */
    private void deleteFiles( File file) {
        if (file.isDirectory()) {
           String[] children = file.list();
           int childrenCount = children.length;

           if (childrenCount > 0) {
               for (int i = 0; i < childrenCount; i++) {
                   deleteFiles(new File(file, children[i]));
               }
           }
        }
        if (file.exists()) {
           decreaseAllFileSize(file.length());
           file.delete();
        }
    }
    
    /**
     * Example: a directory holding files of 1,000 and 2,000 bytes counts as 1,000 + 2,000 + 4,096
     * = 7,096.
     */
    private long getFileSize(File file) {
        long fsize = 0L;
        if (file.isDirectory()) {
            
            File[] flist = file.listFiles();
            
            for (int i = 0; i < flist.length; i++) {
                fsize += getFileSize(flist[i]);
            }
            fsize += 4096;// 一个文件夹默认4096
        }else {
            fsize += file.length();
        }
        
        return fsize;
    }
    
    /**
     * Returns free bytes on the cache volume, PREPARING while media is being checked, UNAVAILABLE
     * if it is not mounted or the cache root is missing or not writable, or UNKNOWN_SIZE if StatFs
     * throws.
     */
    private static long getAvailableSpace () {
        String state = Environment.getExternalStorageState();
        Log.d(TAG, "External storage state=" + state);
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return PREPARING;
        }
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return UNAVAILABLE;
        }
        String path = getWeiBoPath();
        if (path == null) {
            return UNAVAILABLE;
        }
        File dir = new File(path);
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) {
            return UNAVAILABLE;
        }

        try {
            StatFs stat = new StatFs(getWeiBoPath());
            // Casting before multiplying keeps the product in long; 1,000,000 blocks × 4096 bytes
            // is about 4.1e9, beyond the int range.
            return stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (Exception e) {
            Log.i(TAG, "Fail to access external storage", e);
        }
        return UNKNOWN_SIZE;
    }
    
    /**
     * Deletes the cache root and everything under it when free space is under 5 MiB or unknown.
     * getWeiBoPath recreates the root on the next access.
     */
    private void adjustUnAvailableSpace() {
        long availableSize = getAvailableSpace();
        String path = getWeiBoPath();
        
        if (availableSize <  EVERYADJUST_CACHE_SIZE && path != null) {
            File file = new File(path);
            Log.e("update by devA from devB" , "delete all*********************************************");
            long sTime = SystemClock.uptimeMillis();
            deleteFiles(file);
            long eTime = SystemClock.uptimeMillis();
            Log.e("update by devA from devB" , "delete all********************************************* + end-start = " + (eTime-sTime));
        }
    }

    /**
     * Carries one read's arguments to the scheduler; run decodes and then calls the listener,
     * which must not be null.
     */
    private class ReadPictureFromFileTask extends Task {
        private String mPerson;

        private String mUrl;

        private FileType mFiletype;
        
        private readPictureListener mListener;

        public ReadPictureFromFileTask(String person, String url,FileType filetype,readPictureListener listener) {
            mPerson = person;
            mUrl = url;
            mFiletype = filetype;
            mListener = listener;
        }

        @Override
        public void run() {
            Bitmap bitmap = readPictureFromFileImpl(mPerson, mUrl, mFiletype);
            mListener.onDone(bitmap);
        }

        @Override
        public String getDebugString() {
            return "Person = " + mPerson + " Url = " + mUrl;
        }
    }

    /**
     * Keeps a reference to the caller's byte array until run writes it, so changing the array
     * before then changes what is written.
     */
    private class WritePictureToFileTask extends Task {
        private String mPerson;

        private String mUrl;

        private byte[] mBytes;
        
        private FileType mFiletype;
        
        public WritePictureToFileTask(byte[] bytes, String person, String url,FileType filetype) {
            mBytes = bytes;
            mPerson = person;
            mUrl = url;
            mFiletype = filetype;
        }

        @Override
        public void run() {
            writePictureToFileImpl(mBytes, mPerson, mUrl, mFiletype);
        }

        @Override
        public String getDebugString() {
            return "Person = " + mPerson + " Url = " + mUrl; 
        }
    }

}
