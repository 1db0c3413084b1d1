/*
 * Thread pool job that produces a Weibo thumbnail bitmap, trying the local file store first and
 * the network second. A hit in the file store is returned as read. On a miss the downloaded bytes
 * are handed to GalleryFileManager under the same child name and path, and then decoded. The
 * result is null when both the file read and the download give nothing.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.util.ThreadPool;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.net.UrlDataReader;

public class ImageRequestJob implements ThreadPool.Job<Bitmap> {

    private static final String THREAD_POOL_NAME_IMAGEQUESTJOB = "pool_imagerequestjob";

    private static final String TAG = "ImageRequestJob";

    private String mPath;

    private String mChildname;

    private Object mLock;

    public ImageRequestJob(String path, int type, int targetSize, String childname) {
        Log.i(TAG, "path=" + path + ",childname=" + childname);
        mPath = path;
        mChildname = childname;
        mLock = new Object();
    }

    @Override
    public Bitmap run(ThreadPool.JobContext jc) {
        // Renames the pool thread it runs on; the name is not restored afterwards.
        Thread.currentThread().setName(THREAD_POOL_NAME_IMAGEQUESTJOB);
        Bitmap bitmap = GalleryFileManager.getInstance().readPictureFromFile(mChildname, mPath,
                GalleryFileManager.FileType.WEIBO_PICTURE_THUMBNAL);
        if (bitmap == null) {
            byte[] bytes = UrlDataReader.getNetBytes(mPath);
            if (bytes != null && bytes.length > 0) {
                GalleryFileManager.getInstance().writePictureToFileAsync(bytes, mChildname, mPath);
                bitmap = BitmapDecodeUtils.decodeByteArray(bytes, 0, bytes.length, 1);
            } else {
                bitmap = (bitmap != null) ? bitmap : null;
            }
        }
        return bitmap;
    }

}
