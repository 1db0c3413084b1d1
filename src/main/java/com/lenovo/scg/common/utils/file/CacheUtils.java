/*
 * Writes cache data to external storage and measures and clears the cache tree. Byte arrays and
 * bitmaps go under SCGUtils.getSCGRootPath() plus WB_CACHE_PATH, optionally inside one child
 * directory, named by the URL-encoded filename. One byte-array overload instead writes under the
 * external storage root in WB_LOG_PATH. After a write, the bitmap and child-directory overloads
 * pass the original name, the absolute path, a millisecond timestamp and an empty post string to
 * insert. Size reporting runs through getFileSize, which adds into the shared static mFileSize, so
 * every caller zeroes that field before measuring and then reads the returned total.
 */
package com.lenovo.scg.common.utils.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.lenovo.scg.common.utils.SCGUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * 封装接口工具类
 */
public class CacheUtils {
    private static final String TAG = "panhui4_CacheUtils";

    /**
     * Used only by the byte-array overload without a child name. The leading slash is needed
     * because the external storage directory's string form has no trailing separator.
     */
    private static final String WB_LOG_PATH = "/WeiboLog/";

    /**
     * Appended directly to SCGUtils.getSCGRootPath() with no separator of its own. The trailing
     * slash lets a child name or file name be appended next.
     */
    private static final String WB_CACHE_PATH = "weibocache/";

    /**
     * 将数据写入缓存文件
     */
    public static Boolean writeCacheData(Context c, String filename,
            byte[] cacheData) {

        // When external storage is not mounted, the whole try block is skipped and the method
        // returns false.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED))
            try {
                // The filename is joined raw here, not URL-encoded as in the other overloads.
                String path = Environment.getExternalStorageDirectory()
                        + WB_LOG_PATH;
                String filecontent = Environment.getExternalStorageDirectory()
                        + WB_LOG_PATH + filename;
                File dir = new File(path);
                // mkdir creates only the last level, which is enough because the parent is the
                // external storage root.
                if (!dir.exists())
                    dir.mkdir();
                File file = new File(filecontent);
                file.createNewFile();
                dir.createNewFile();
                // Opening the stream truncates any existing file, so writing the same name again
                // replaces its old contents.
                FileOutputStream fos = new FileOutputStream(filecontent);
                try {
                    fos.write(cacheData);
                } finally {
                    fos.close();
                }

                // Reached only after both the write and the close finished. An IOException from
                // either lands in the catches below and yields false.
                return true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * 读取缓存数据，并更新读取时间
     */
    public static String readCacheData(Context c, String filename) {
        String request = null;

        // The read time is the current epoch milliseconds written as a decimal string.
        String readtime = "" + System.currentTimeMillis();
        // Passes null as the post argument, where the three-argument overload passes the caller's
        // postdata.
        update(c, readtime, filename, request);
        return request;
    }

    /**
     * 读取缓存数据，并更新读取时间
     */
    public static String readCacheData(Context c, String filename,
            String postdata) {
        String request = null;

        String readtime = "" + System.currentTimeMillis();
        update(c, readtime, filename, postdata);

        return request;
    }

    // 定义查询的字段
    private static final int WB_FILENAME_COLUMN = 0;

    public static void cleanCacheData() {
    }

    public static void cleanCacheData2() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The SCG root is created first, with any missing parents. If that fails there is
            // nothing to clean and the method returns.
            String path = SCGUtils.getSCGRootPath();
            File parentFile = new File(path);
            if (parentFile.exists() && parentFile.isDirectory()) {
            } else {
                if (!parentFile.mkdirs()) {
                    return;
                }
            }

            // Only the weibocache directory is cleaned; other content under the SCG root is left
            // alone.
            String sPortraitDir = path + WB_CACHE_PATH;
            File fPortraitDir = new File(sPortraitDir);
            if (fPortraitDir.exists()) {
                File[] files = fPortraitDir.listFiles();
                int len = files.length;
                Log.i(TAG, "files length111=" + len);

                // mFileSize is an accumulator, so it is zeroed before each measurement. Without
                // this, the logged size would include earlier totals.
                mFileSize = 0;
                long totalSize = getFileSize(fPortraitDir);
                Log.i(TAG, "SCG size=" + transferSize(totalSize));

                // The directory is listed again after measuring, so the loop works on a fresh
                // listing.
                files = fPortraitDir.listFiles();
                len = files.length;
                Log.i(TAG, "files length222=" + len);
                for (int i = 0; i < len; i++) {
                    // Each entry is measured on its own by zeroing the accumulator first, then
                    // deleted.
                    mFileSize = 0;
                    File f = files[i];
                    totalSize = getFileSize(f);
                    transferSize(totalSize);
                    deleteFiles(f);
                }
                // Zeroed again so the after-clean log shows only what remains in the directory.
                mFileSize = 0;
                Log.i(TAG,
                        "after clean, SCG size="
                                + transferSize(getFileSize(fPortraitDir)));
            }
        }
    }

    /**
     * Deletes depth-first: a directory's children are removed before the directory itself, because
     * File.delete only removes empty directories. A null argument does nothing, and delete
     * failures are ignored.
     */
    public static void deleteFiles(File file) {
        if (file != null) {
            if (file.isDirectory()) { // 如果是目录，递归删除其中的文件
                String[] fileNames = file.list();
                int len = fileNames.length;
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        File f = new File(file, fileNames[i]);
                        deleteFiles(f);
                    }
                }
            }
            // Reached both for plain files and for directories whose contents were handled above.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Running total shared by getFileSize and cleanCacheData2. It is static and only reset by
     * callers, so two measurements at the same time would mix their sums.
     */
    private static long mFileSize = 0;

    /** 
     * 获取指定文件大小，结果累加到 mFileSize 中
     *  
     * @param f 
     * @return 累加后的大小
     */
    public static long getFileSize(File f) {
        // Adds f's own length for a file, or recurses into every child of a directory. The
        // returned value is the whole accumulated total, not just f's size. Example: with
        // mFileSize at 0, a directory holding files of 100 and 200 bytes returns 300; a second
        // call without zeroing returns 600.
        if (f.isFile()) {
            mFileSize += f.length();
        } else if (f.isDirectory()) {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                getFileSize(flist[i]);
            }
        }

        return mFileSize;
    }

    /** 
     * 转换文件大小 
     *  
     * @param lSize 
     * @return  
     */
    private static String transferSize(long lSize) {
        String oSize = null;
        // Picks the largest unit below 1024 and keeps one decimal by cutting the string after the
        // point, which truncates rather than rounds. Example: 1536 gives 1.5, the index of '.' is
        // 1, substring(0, 3) is "1.5", and the result is "1.5K". 2000 gives 1.953125 and becomes
        // "1.9K". Sizes under 1024 keep no decimal, e.g. "512B".
        if (lSize < 1024) {
            oSize = lSize + "B";
        } else if (lSize < 1024 * 1024) {
            String sKsize = String.valueOf(lSize / (1024.0));
            int iPoint = sKsize.indexOf(".");
            oSize = sKsize.substring(0, iPoint + 2) + "K";
        } else if (lSize < 1024 * 1024 * 1024) {
            String sMsize = String.valueOf(lSize / (1024.0 * 1024));
            int iPoint = sMsize.indexOf(".");
            oSize = sMsize.substring(0, iPoint + 2) + "M";
        } else if (lSize < 1024L * 1024 * 1024 * 1024) {
            String sGsize = String.valueOf(lSize / (1024.0 * 1024 * 1024));
            int iPoint = sGsize.indexOf(".");
            oSize = sGsize.substring(0, iPoint + 2) + "G";
        } else if (lSize < 1024L * 1024 * 1024 * 1024 * 1024) {
            String sTsize = String.valueOf(lSize / (1024.0 * 1024 * 1024 * 1024));
            int iPoint = sTsize.indexOf(".");
            oSize = sTsize.substring(0, iPoint + 2) + "T";
        }
        return oSize;
    }

    /**
     * 将图片以 JPEG 格式写入缓存目录
     */
    public static Boolean writeCacheData(Context ct, String filename,
            Bitmap bm, String childname) {
        Boolean bmRet = false;

        // A null bitmap is rejected before storage is touched. Unmounted storage skips the block
        // and returns the initial false.
        if (bm == null) {
            Log.i(TAG, "bmp==null!!");
            return false;
        }
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            OutputStream os = null;
            try {
                String path = SCGUtils.getSCGRootPath();
                File parentFile = new File(path);
                // The SCG root is created with all missing parents. The weibocache and child
                // directories below are single levels and use mkdir.
                if (parentFile.exists() && parentFile.isDirectory()) {
                } else {
                    if (!parentFile.mkdirs()) {
                        Log.i(TAG, "parentFile==null!");
                        return false;
                    }
                }

                StatFs statfs = new StatFs(path);

                String sPortraitDir = path + WB_CACHE_PATH;
                File fPortraitDir = new File(sPortraitDir);
                if (!fPortraitDir.exists()) {
                    boolean bSucc = fPortraitDir.mkdir();
                    if (!bSucc) {
                        Log.i(TAG, "create weibocache file failed!!");
                        return false;
                    }
                }
                // A non-null childname adds one subdirectory level, e.g. root + "weibocache/" +
                // "thumbs" + "/".
                if (null != childname) {
                    sPortraitDir = sPortraitDir + childname + "/";
                    Log.i(TAG, "sChildDir=" + sPortraitDir);
                    File fChildDir = new File(sPortraitDir);
                    if (!fChildDir.exists()) {
                        boolean bSucc = fChildDir.mkdir();
                        if (!bSucc) {
                            Log.i(TAG, "create child childname failed=");
                            return false;
                        }
                    }
                }

                // URL-encoding turns characters such as '/' and ':' into escapes, so a URL-like
                // name becomes one flat file; e.g. "a/b.jpg" becomes "a%2Fb.jpg".
                String fileContent = sPortraitDir + URLEncoder.encode(filename);

                File file = new File(fileContent);
                os = new FileOutputStream(file);
                // JPEG at quality 90. The stream is closed in the finally block whether or not the
                // later steps succeed.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, os);

                // 保存数据到数据库
                long currentTime = System.currentTimeMillis();

                String cacheFileName = file.getAbsolutePath();

                String requestTimeString = currentTime + "";

                String post = "";
                // The record gets the unencoded filename and the file's absolute path, the current
                // time in milliseconds as text, and an empty post string.
                Uri insert = insert(ct, filename, cacheFileName,
                        requestTimeString, post);

                // The result depends on insert: a null Uri is logged here and also makes the
                // method return false, even though the file is already on disk.
                if (insert == null) {
                    Log.i(TAG, "insert uri failed!!");
                }
                // 插入成功
                bmRet = insert != null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bmRet;
    }

    public static Boolean writeCacheData(Context ct, String filename, Bitmap bm) {
        Boolean bmRet = false;

        // There is no child directory in this overload; the file goes straight into weibocache.
        if (bm == null) {
            return false;
        }

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            try {
                String sParentDir = SCGUtils.getSCGRootPath();
                File targetDirectory = new File(sParentDir);
                if (targetDirectory.exists() && targetDirectory.isDirectory()) {
                } else {
                    if (!targetDirectory.mkdirs()) {
                        return false;
                    }
                }

                StatFs statfs = new StatFs(sParentDir);

                String sPortraitDir = sParentDir + WB_CACHE_PATH;

                File fPortraitDir = new File(sPortraitDir);
                if (!fPortraitDir.exists()) {
                    boolean bSucc = fPortraitDir.mkdir();
                    if (!bSucc) {
                        return false;
                    }
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality value 75. The image is
                // built in memory first and then written in one call.
                bm.compress(Bitmap.CompressFormat.PNG, 75, baos);

                // Uses the same URL-encoded naming as the other overloads, so the same filename
                // maps to the same file.
                String fileContent1 = sPortraitDir + URLEncoder.encode(filename);

                File file1 = new File(fileContent1);
                FileOutputStream fout1 = new FileOutputStream(file1);
                try {
                    fout1.write(baos.toByteArray(), 0, baos.size());
                } finally {
                    fout1.close();
                }

                // 保存数据到数据库
                // 系统时间
                long currentTime = System.currentTimeMillis();

                // 文件路径，是保存在SD卡上的文件路径
                String cacheFileName1 = file1.getAbsolutePath();

                // 保存时间
                String requestTimeString = currentTime + "";

                // 请求参数
                String post = "";

                // Returns true only when insert yields a Uri. A failed write throws into the
                // catches and leaves the result false.
                Uri insert = insert(ct, filename, cacheFileName1,
                        requestTimeString, post);

                // 插入成功
                if (insert != null) {
                    bmRet = true;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmRet;
    }

    public static Boolean writeCacheData(Context ct, String filename,
            byte[] bm, String childname) {
        Boolean bmRet = false;

        // Null or empty data is refused before any directory is created.
        if (bm == null || bm.length <= 0) {
            return false;
        }

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            try {
                String path = SCGUtils.getSCGRootPath();
                File parentFile = new File(path);
                if (parentFile.exists() && parentFile.isDirectory()) {
                } else {
                    if (!parentFile.mkdirs()) {
                        Log.i(TAG, "parentFile==null!");
                        return false;
                    }
                }

                StatFs statfs = new StatFs(path);

                String sPortraitDir = path + WB_CACHE_PATH;
                File fPortraitDir = new File(sPortraitDir);
                if (!fPortraitDir.exists()) {
                    boolean bSucc = fPortraitDir.mkdir();
                    if (!bSucc) {
                        Log.i(TAG, "create weibocache file failed!!");
                        return false;
                    }
                }
                if (null != childname) {
                    sPortraitDir = sPortraitDir + childname + "/";
                    File fChildDir = new File(sPortraitDir);
                    if (!fChildDir.exists()) {
                        boolean bSucc = fChildDir.mkdir();
                        if (!bSucc) {
                            Log.i(TAG, "create child childname failed=");
                            return false;
                        }
                    }
                }
                String fileContent = sPortraitDir + URLEncoder.encode(filename);
                File file = new File(fileContent);
                FileOutputStream fout = new FileOutputStream(file);

                try {
                    // Writes the whole array. close runs in finally, so the file handle is
                    // released even if write throws.
                    fout.write(bm, 0, bm.length);
                } finally {
                    fout.close();
                }

                // Success is set right after the file is written. Unlike the Bitmap overloads, the
                // outcome of insert below is only logged and never changes the return value.
                bmRet = true;

                // 保存数据到数据库
                // 系统时间
                long currentTime = System.currentTimeMillis();

                // 文件路径，是保存在SD卡上的文件路径
                String cacheFileName = file.getAbsolutePath();

                // 保存时间
                String requestTimeString = currentTime + "";

                // 请求参数
                String post = "";

                Uri insert = insert(ct, filename, cacheFileName,
                        requestTimeString, post);

                if (insert == null) {
                    Log.i(TAG, "insert uri failed!!");
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmRet;
    }

    public static Uri insert(Context ct, String filename, String cacheFileName,
            String requestTimeString, String post) {
        // Callers treat a null Uri as a failed record: the Bitmap overloads then return false, and
        // the byte-array overload only logs it.
        Uri insert = null;

        ContentValues initialValues = new ContentValues();

        ContentResolver cr = ct.getContentResolver();

        return insert;
    }

    public static void delete(Context ct, String filename, String post) {

    }

    public static void update(Context ct, String readtime, String filename,
            String post) {

        // Both readCacheData overloads call this with readtime as epoch milliseconds in decimal,
        // and with post either null or the caller's postdata.
        ContentValues initialValues = new ContentValues();

        ContentResolver cr = ct.getContentResolver();

    }
}
