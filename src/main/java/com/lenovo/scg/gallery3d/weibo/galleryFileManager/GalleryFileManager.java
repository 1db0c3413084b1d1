/*
 * Keeps a disk cache of downloaded pictures on external storage, with one directory per person
 * under the weibocache folder of the SCG root and each file named by its URL-encoded url. Reads
 * decode a cached file into a Bitmap and writes store raw bytes, either on the calling thread or
 * as Task objects handed to TaskScheduler's read or write pool and recorded for cancelAllTask.
 * Each write adds its size change to the running total mAllFileSize and each deletion subtracts
 * from it. Passing 100 MB triggers trimming down to 70 MB, and a failed write or directory
 * creation with under 5 MB free deletes the whole cache.
 */
package com.lenovo.scg.gallery3d.weibo.galleryFileManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.common.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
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

    private static GalleryFileManager sGalleryFileManager = null;
    private static final String WB_CACHE_PATH = "weibocache/";
    private static final String HEADER_PICTURE_PREFIX = "header-";

    /**
     * Results of getAvailableSpace: -1 for unmounted storage or an unusable directory, -2 while
     * the media is being checked, -3 when StatFs fails. All three are negative, so
     * adjustUnAvailableSpace treats each of them as below its 5 MB threshold.
     */
    private static final long UNAVAILABLE = -1L;
    private static final long PREPARING = -2L;
    private static final long UNKNOWN_SIZE = -3L;

    /**
     * Trimming starts once the running total exceeds 104,857,600 bytes and removes files until it
     * is at or below ADJUST_CACHE_SIZE (73,400,320 bytes).
     */
    private static final long MAX_CACHE_SIZE = 100*1024*1024; // bytes
    private static final long ADJUST_CACHE_SIZE = 70*1024*1024;
    private static final long EVERYADJUST_CACHE_SIZE = 5*1024*1024;

    /**
     * adjustUserCount acts only when the cache holds more than 100 entries, and then keeps the 80
     * most recently modified.
     */
    public static final long MAX_CACHE_USERS_COUNT = 100; // 用户数目百个
    public static final long ADJUST_CACHE_USERS_COUNT = 80;
    /**
     * Running byte estimate of the cache. Zero or below means unknown, and the next increase
     * rescans the whole tree before adding.
     */
    private long mAllFileSize = 0L;

    private boolean mIsAdjustCache = false;
    private Object lockAdjustCacheFile = new Object();

    /**
     * Sorts ascending by last-modified time, so the deletion loops that walk from index 0 remove
     * the least recently modified entries first.
     */
    private Comparator<File> mComparator = new Comparator<File>() {
        public int compare(File f0, File f1) {
            return f0.lastModified() < f1.lastModified() ? -1 :
                f0.lastModified() == f1.lastModified() ? 0 : 1;
        }
    };

    /**
     * Holds every async task submitted since the last cancelAllTask; nothing else removes entries.
     */
    private ArrayList<Task> mTaskArray = null;
    private GalleryFileManager() {
        mTaskArray = new ArrayList<Task>();
    }

    /**
     * Only sets each task's flag. A read already decoding finishes, then recycles its bitmap and
     * skips the listener; a write that has started runs to the end.
     */
    public void cancelAllTask() {
        final int size = mTaskArray.size();
        Log.v("ct","will cancel local file task, size=" + size);
        Task task = null;
        for (int i=0; i < size; i++) {
            task = mTaskArray.get(i);
            task.cancelTask();
        }
        mTaskArray.clear();
    }

    /**
     * Read job for the read pool; checks the cancel flag both before and after the decode.
     */
    private class ReadPictureFromFileTask extends Task {
        private String mPerson;
        private String mUrl;
        private FileType mFiletype;
        private readPictureListener mListener;

        public ReadPictureFromFileTask(String person, String url, FileType filetype, readPictureListener listener) {
            mPerson = person;
            mUrl = url;
            mFiletype = filetype;
            mListener = listener;
        }

        @Override
        public void run() {
            if (mCanceled) {
                return;
            }
            Bitmap bitmap = readPictureFromFileImpl(mPerson, mUrl, mFiletype);
            // A cancel that arrives during the decode recycles the result instead of calling the
            // listener.
            if (mCanceled) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                // Runs on a read-pool thread; the bitmap is null when the path could not be built
                // or the decode failed.
                mListener.onDone(bitmap);
            }
        }

        @Override
        public String getDebugString() {
            return "Person = " + mPerson + " Url = " + mUrl;
        }
    }

    /**
     * Lazily creates one shared instance; there is no locking around the null check.
     */
    public static GalleryFileManager getInstance() {
        if (sGalleryFileManager == null) {
            sGalleryFileManager = new GalleryFileManager();
        }
        return sGalleryFileManager;
    }

    public Bitmap readPictureFromFile(String person, String url, FileType filetype) {
        return readPictureFromFileImpl(person, url, filetype);
    }

    /**
     * Sizes the decode to roughly w by h through setBitmapOption instead of using
     * BitmapDecodeUtils.
     */
    public Bitmap readPictureFromFile(String person, String url, FileType filetype, int w, int h) {
        return readPictureFromFileImpl(person, url, filetype, w, h);
    }

    public Bitmap readPictureFromFile(String person, String url) {
        return readPictureFromFile(person, url, FileType.WEIBO_PICTURE);
    }

    public Bitmap readPictureFromFile(String person, String url, int w, int h) {
        return readPictureFromFile(person, url, FileType.WEIBO_PICTURE, w, h);
    }

    /**
     * The listener is called on a pool thread. If the 300-slot read queue is full, the task is
     * dropped and the listener is never called.
     */
    public void readPictureFromFileAsync(String person, String url, FileType filetype, readPictureListener listener) {
        Task task = new ReadPictureFromFileTask(person, url, filetype, listener);
        TaskScheduler.getInstance().submitToRead(task);
        mTaskArray.add(task);
    }

    public void readPictureFromFileAsync(String person, String url, readPictureListener listener) {
        readPictureFromFileAsync(person, url, FileType.WEIBO_PICTURE, listener);
    }

    /**
     * Returns null for a null path, and also when decoding throws, since the exception is only
     * logged. Thumbnails pass 1 to decodeFile and every other type passes 2.
     */
    private Bitmap readPictureFromFileImpl(String person, String url, FileType filetype) {
        Bitmap bitmap = null;
        String path = getFilePath(person, url, filetype);
        if (path == null) {
            return bitmap;

        }
        try {
            if (filetype == FileType.WEIBO_PICTURE_THUMBNAL) {
                bitmap = BitmapDecodeUtils.decodeFile(path, 1);
            } else if (filetype == FileType.WEIBO_PICTURE) {
                bitmap = BitmapDecodeUtils.decodeFile(path, 2);
            } else {
                bitmap = BitmapDecodeUtils.decodeFile(path, 2);
            }
        } catch (Exception e) {
            Utils.TangjrLogEx("readPictureFromFileImpl error:%s",e.getLocalizedMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A null path makes the FileInputStream constructor throw; the catch below swallows it, so the
     * caller gets null. Both streams are closed in finally whatever happens.
     */
    private Bitmap readPictureFromFileImpl(String person, String url, FileType filetype, int w, int h) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        BitmapFactory.Options options = null;
        final String filePath = getFilePath(person, url, filetype);
        try {
            try {
                fis = new FileInputStream(filePath);
                if (fis == null) {
                    return bitmap;
                }
                bis = new BufferedInputStream(fis);
                if (bis == null) {
                    return bitmap;
                }
                options = setBitmapOption(filePath, w, h);
                bitmap = BitmapFactory.decodeStream(bis, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }finally{
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Reads only the image bounds first, then sets the sample size to the average of the width and
     * height ratios, using integer division. Example: a 4000x3000 file with a 1000x1000 target
     * gives 4 and 3, so (4+3)/2 = 3. A target larger than the image gives 0, which BitmapFactory
     * treats as 1. Zero sizes leave the sample size at 1.
     */
    private static BitmapFactory.Options setBitmapOption(String file, int w, int h) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds =true;
        BitmapFactory.decodeFile(file, opt);
        int bmpWidth=opt.outWidth;
        int bmpHeight=opt.outHeight;
        opt.inDither = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inSampleSize = 1;
        if (bmpWidth != 0 && bmpHeight != 0 && w !=0 && h != 0) {
            int beWidth = bmpWidth/w;
            int beHeight = bmpHeight/h;
            int be = (beWidth + beHeight)/2;
            opt.inSampleSize = be;
        }
        opt.inJustDecodeBounds = false;
        return opt;
    }

    public boolean writePictureToFile(byte[] bytes, String person, String url) {
        return writePictureToFile(bytes, person, url, FileType.WEIBO_PICTURE);
    }

    public boolean writePictureToFile(byte[] bytes, String person, String url, FileType filetype) {
        return writePictureToFileImpl(bytes, person, url, filetype);
    }

    public boolean writePictureToFileAsync(byte[] bytes, String person, String url) {
        return writePictureToFileAsync(bytes, person, url, FileType.WEIBO_PICTURE);
    }

    /**
     * Returns true at once, even though the write happens later and may fail, or be dropped when
     * the 20-slot write queue is full.
     */
    public boolean writePictureToFileAsync(byte[] bytes, String person, String url, FileType filetype) {
        Task task = new WritePictureToFileTask(bytes, person, url, filetype);
        TaskScheduler.getInstance().submitToWrite(task);
        mTaskArray.add(task);
        return true;
    }

    /**
     * TaskScheduler.getInstance creates a scheduler first if none exists. After the shutdown, the
     * next async call gets fresh pools. mTaskArray is left as is.
     */
    public static void destory() {
        TaskScheduler.getInstance().destory();
    }

    private class WritePictureToFileTask extends Task {
        private byte[] mBytes;
        private String mPerson;
        private String mUrl;
        private FileType mFiletype;

        public WritePictureToFileTask(byte[] bytes, String person, String url, FileType filetype) {
            mBytes = bytes;
            mPerson = person;
            mUrl = url;
            mFiletype = filetype;
        }
        @Override
        public void run() {
            // Cancellation is checked only before the write starts.
            if (mCanceled) {
                return;
            }
            writePictureToFileImpl(mBytes, mPerson, mUrl, mFiletype);
        }

        @Override
        public String getDebugString() {
            return "Person = " + mPerson + " Url = " + mUrl;
        }
    }

    /**
     * Returns false for null bytes or a null path. Only a completed write updates the running
     * total, which may start a trim.
     */
    private boolean writePictureToFileImpl(byte[] bytes, String person, String url, FileType filetype) {
        boolean isOk = false;
        if (bytes == null) {
            return isOk;
        }
        String path = getFilePath(person, url, filetype);
        if (path == null) {
            return isOk;
        }
        File file = new File(path);
        // length() is 0 for a missing file, so a new file counts in full. Overwriting a 300 KB
        // file with 200 KB of bytes counts as -100 KB.
        long oldLength = file.length();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
        } catch (FileNotFoundException e) {
            // Failing to open or write triggers the free-space check, which can delete the whole
            // cache when less than 5 MB remains.
            adjustUnAvailableSpace();
            e.printStackTrace();
            return isOk;
        } catch (IOException e) {
            adjustUnAvailableSpace();
            e.printStackTrace();
            return isOk;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the bytes the write added to the disk are counted. If the total goes over the cap,
        // the cache is trimmed after this file lands.
        increaseAllFileSize(bytes.length - oldLength);
        Log.e(TAG,"writePictureToFile ok : " + path);
        isOk = true;
        return isOk;
    }

    public String getFilePath(String person, String url, FileType filetype) {
        String filePath = null;
        if (person == null || url == null) {
            Log.e("wangwf1_GalleryFileManager", "getFilePath name = " + person + " url = " + url);
            return filePath;
        }
        final String cachePath = getWeiBoPath();
        if (cachePath == null) {
            return filePath;
        }
        filePath = cachePath + person + "/";
        if (!checkDir(filePath)) {
            adjustUnAvailableSpace();
            return null;
        }
        // Only HEADER_PICTURE changes the name, so WEIBO_PICTURE and WEIBO_PICTURE_THUMBNAL for
        // the same person and url resolve to the same file.
        if (filetype == FileType.HEADER_PICTURE) {
            filePath = filePath + HEADER_PICTURE_PREFIX + URLEncoder.encode(url);
        } else {
            filePath = filePath + URLEncoder.encode(url);
        }
        return filePath;
    }

    /**
     * Null unless external storage is mounted and both the SCG root and its weibocache child exist
     * or can be created.
     */
    public static String getWeiBoPath() {
        String weiboPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final String rootPath = SCGUtils.getSCGRootPath();
            if (!checkDir(rootPath)) {
                return weiboPath;
            }
            weiboPath = rootPath + WB_CACHE_PATH;
            if (!checkDir(weiboPath)) {
                weiboPath = null;
                return weiboPath;
            }
        }
        return weiboPath;
    }

    /**
     * True when the path is already a directory or mkdirs creates it. A regular file at that path
     * makes it false.
     */
    public static boolean checkDir(String dirPath) {
        boolean isOk = false;
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            isOk = true;
        } else if (dir.mkdirs()) {
            isOk = true;
        } else {
            isOk = false;
            Log.i(TAG, "checkDir error : " + dirPath);
        }
        return isOk;
    }

    /**
     * Not synchronized itself. The rescan and the trim it may call both lock this instance.
     */
    private void increaseAllFileSize(long size) {
        if (mAllFileSize <= 0) {
            fetchAllFileSize();
        }
        mAllFileSize += size;
        if (mAllFileSize > MAX_CACHE_SIZE) {
            adjustCacheFile();
        }
    }

    /**
     * Trimming calls this once for each deleted file or directory. Reaching zero or below forces a
     * full rescan.
     */
    private void decreaseAllFileSize(long size) {
        mAllFileSize -= size;
        if (mAllFileSize <= 0) {
            fetchAllFileSize();
        }
    }

    /**
     * Replaces the estimate with a fresh recursive total from getFileSize. If storage is
     * unavailable, the old value is kept.
     */
    private synchronized void fetchAllFileSize() {
        Log.e("wwf","mAllFileSize = " + mAllFileSize);
        long start = SystemClock.uptimeMillis();
        long end  = start;
        final String weiboPath = getWeiBoPath();
        if (weiboPath == null) {
            return;
        }
        final File weiboDir = new File(weiboPath);
        mAllFileSize = getFileSize(weiboDir);
        end = SystemClock.uptimeMillis();
        Log.e("wwf","fetchAllFileSize = " + (end-start));
        Log.e("wwf","size = " + mAllFileSize/1024/1024+"M");
    }

    /**
     * Re-checks the threshold under the lock, so a caller that waited behind another trim returns
     * without work. It trims by user count first, deletes oldest files only if the total is still
     * above 70 MB, and then rescans to correct the estimate.
     */
    private synchronized void adjustCacheFile() {
        if (mAllFileSize <= MAX_CACHE_SIZE) {
            return;
        }
        String path = getWeiBoPath();
        if (path == null) {
            return;
        }
        File wbDir = new File(path);
        adjustUserCount(wbDir);
        if (mAllFileSize <= ADJUST_CACHE_SIZE) {
            fetchAllFileSize();
        } else {
            adjustUserFile(wbDir);
            fetchAllFileSize();
        }
    }

    /**
     * Example: 130 entries, 10 of them holding at most one item, leaves 120 after the first pass.
     * Sorting by modification time then deletes the 40 oldest, leaving 80. list() returns null for
     * plain files, so the first pass skips them.
     */
    private void adjustUserCount(File wbDir) {
        long start = SystemClock.uptimeMillis();
        long end  = start;
        Log.e("wwf","adjustUserCount mAllFileSize = " + mAllFileSize);
        File[] users = wbDir.listFiles();
        final int len = users.length;
        if (len <= MAX_CACHE_USERS_COUNT) {
            return;
        }
        File file = null;
        String[] subPathList = null;
        if (len > MAX_CACHE_USERS_COUNT) {
            for (int i = 0; i < len; i++) {
                file = users[i];
                subPathList = file.list();
                if (subPathList !=null && subPathList.length <=1) {
                    deleteFiles(file);
                }
            }
            users = wbDir.listFiles();
            if (users.length > ADJUST_CACHE_USERS_COUNT) {
                Arrays.sort(users, mComparator);
                final int loop = users.length - (int)ADJUST_CACHE_USERS_COUNT;
                for (int i = 0; i < loop; i++) {
                    file = users[i];
                    deleteFiles(file);
                }
            }
        }
        end = SystemClock.uptimeMillis();
        Log.e("wwf","adjustUserCount = " + (end-start));
    }

    /**
     * Flattens all regular files of all users into one list, sorts it oldest first, and deletes
     * until the running estimate drops to 70 MB. Directories emptied this way stay in place.
     */
    private void adjustUserFile(File wbDir) {
        long start = SystemClock.uptimeMillis();
        long end  = start;
        Log.e("wwf","adjustUserFile mAllFileSize = " + mAllFileSize);
        ArrayList<File> fileList  = new ArrayList<File>();
        traversalFile(fileList,wbDir);
        Collections.sort(fileList, mComparator);
        File file = null;
        final int len = fileList.size();
        for (int i = 0; i < len; i++) {
            file = fileList.get(i);
            deleteFiles(file);
            if (mAllFileSize <= ADJUST_CACHE_SIZE) {
                break;
            }
        }
        end = SystemClock.uptimeMillis();
        Log.e("wwf","adjustUserFile = " + (end-start));
    }

    /**
     * Only regular files are added; directories are recursed into but not listed.
     */
    private void traversalFile(ArrayList<File> fileList, File file) {
        if (file.isDirectory()) {
            File[] flist = file.listFiles();
            for (int i = 0; i < flist.length; i++) {
                traversalFile(fileList, flist[i]);
            }
        } else {
            fileList.add(file);
        }
    }

    /**
     * Deletes children before their parent so the directory is empty when its own delete runs. The
     * total is lowered by each entry's length even if that delete fails. Given the weibocache
     * root, it removes the root too, and getWeiBoPath recreates it on the next use.
     */
    private void deleteFiles(File file) {
        if (file.isDirectory()) {
            String[] subPathList = file.list();
            final int n = subPathList.length;
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    deleteFiles(new File(file, subPathList[i]));
                }
            }
        }
        if (file.exists()) {
            decreaseAllFileSize(file.length());
            file.delete();
        }
    }

    /**
     * Each directory adds 4096 bytes on top of its contents. Example: a directory holding files of
     * 1000 and 2000 bytes totals 7096.
     */
    private long getFileSize(File file) {

        long size = 0;

        if (file.isDirectory()) {
            File[] flist = file.listFiles();
            for (int i = 0; i < flist.length; i++) {
                size = size + getFileSize(flist[i]);
            }
            size = size + 1024*4;
        } else {
            size = size + file.length();
        }

        return size;
    }


    /**
     * Creates the cache directory if needed. The cast makes the multiplication long, so 1,000,000
     * free blocks of 4096 bytes gives 4,096,000,000 without int overflow.
     */
    private static long getAvailableSpace() {
        long spaceSize = UNAVAILABLE;
        final String state = Environment.getExternalStorageState();
        Log.d(TAG, "External storage state=" + state);
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return PREPARING;
        }
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return spaceSize;
        }
        final String weiboPath = getWeiBoPath();
        if (weiboPath == null) {
            return spaceSize;
        }
        File dir = new File(weiboPath);
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) {
            return spaceSize;
        }
        try {
            StatFs stat = new StatFs(weiboPath);
            spaceSize = stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (Exception e) {
            Log.i(TAG, "Fail to access external storage", e);
            spaceSize = UNKNOWN_SIZE;
        }
        return spaceSize;
    }
    /**
     * Below 5,242,880 free bytes, the entire weibocache tree is deleted. Negative sentinels also
     * pass the test, but deletion still needs getWeiBoPath to return a path, which an unmounted or
     * checking card does not.
     */
    private void adjustUnAvailableSpace() {
        long size = getAvailableSpace();
        if (size < 5 * 1024 * 1024L) {
            final String weiboPath = getWeiBoPath();
            if (weiboPath == null) {
                return;
            }
            File file = new File(weiboPath);
            Log.e("wwf","delete all*********************************************");
            long start = SystemClock.uptimeMillis();
            long end  = start;
            deleteFiles(file);
            end = SystemClock.uptimeMillis();
            Log.e("wwf","delete all********************************************* + end-start = " + (end-start));
        }
    }

    /**
     * Receives the decoded bitmap, or null, on a read-pool thread.
     */
    public interface readPictureListener {
        void onDone(Bitmap bitmap);
    }

    public enum FileType {
        HEADER_PICTURE,
        WEIBO_PICTURE,
        WEIBO_PICTURE_THUMBNAL
    }
}
