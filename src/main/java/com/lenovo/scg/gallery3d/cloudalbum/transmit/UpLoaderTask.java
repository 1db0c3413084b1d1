/*
 * Uploads one local image to a cloud album as a Runnable given to LoaderEngine, looping until the
 * upload succeeds or a pause wait ends the task. Each pass decodes the file, optionally scales it
 * down, sends it through the static storage client held by TransmitLoader and, on success, records
 * the new photo in the shared photo list and the local cloud tables before telling the engine it
 * finished. Errors report a pause to the engine and the loop goes round again, where waitIfPaused
 * decides whether to block. Progress from the storage client flows back to the engine through
 * mProgressListener.
 */
package com.lenovo.scg.gallery3d.cloudalbum.transmit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.storage.photo.Album;
import com.lenovo.leos.cloud.lcp.storage.photo.Photo;
import com.lenovo.leos.cloud.lcp.storage.photo.Thumb;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.CrcAdlerUtil;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPath;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudBaseModel;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudFileUtils;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpLoaderTask implements Runnable{
    
    private CloudPath mPath;
    /**
     * Filled in after a successful upload and read through getCloudPhoto; until then it is the
     * empty object built in the constructor.
     */
    private CloudPhoto mCloudPhoto;
    private LoaderEngine engine;
    /**
     * Longest side in pixels an image may keep when compression applies.
     */
    public static final int max = 2560;
    
    /**
     * Set by HasCompressionFile and passed to addPhoto, so that method must run first in each
     * pass.
     */
    private int width = 0;
    private int height = 0;
    
    private boolean mFinished = false; 

    public UpLoaderTask(CloudPath aCloudPathInfo, LoaderEngine aEngine) {
        mPath = aCloudPathInfo;
        engine = aEngine;
        
        mCloudPhoto = new CloudPhoto();
    }

    /**
     * Concatenates the album id and file path, so album 7 with /sdcard/a.jpg gives
     * "7/sdcard/a.jpg".
     */
    public String getKey() {
        return mPath.getmId() + mPath.getmPath();
    }
    
    public long getSize(){
        return mPath.getSize();
    }
    
    public CloudPhoto getCloudPhoto(){
        return mCloudPhoto;
    }
    
    @Override
    public void run() {
        
        while(!mFinished) {
            
            // an interrupted wait or a missing pause state ends the task
            if (waitIfPaused()) {
                break;
            }
            
            try {
                Album album = TransmitLoader.mPhotoStorageApi.albumById(mPath.getmId());
                int photoCount = album.getPhotoCount();
                Photo photo = null;
                String path = mPath.getmPath();
                String name = path.substring(path.lastIndexOf("/")+1);
                String adler = null;
                InputStream in = null;
                // The Adler checksum is taken from the file on disk, before any scaling, while the
                // size sent is that of the stream actually uploaded.
                adler = CrcAdlerUtil.getAdlerByFile(path);
                in = HasCompressionFile(path);
                // If the stream's byte count differs from the recorded size, the engine's total is
                // adjusted by the difference, e.g. a file recorded at 3,000,000 bytes that streams
                // 1,200,000 shifts the total by -1,800,000, and the path keeps the new size.
                long size = in.available();
                if (size != mPath.getSize()) {
                    engine.setUpdateUploadMaxSize(size - mPath.getSize());
                    mPath.setSize(size);
                }
                photo = album.addPhoto(name, size, in, mProgressListener, width, height, adler);
                // A null photo leaves mFinished false, so the loop simply tries again.
                if (photo != null) {
                    CloudUtils.mSCloudPhotoList.add(photo);
                    // Opened here and closed below because init closes the database after creating
                    // the tables.
                    TransmitLoader.getInstance().mDBOperater.openOrCreateCloudDB();
                    mCloudPhoto.setmPhotoId(photo.getId());
                    mCloudPhoto.setmPhotoName(photo.getName());
                    mCloudPhoto.setmPhotoWidth(photo.getWidth());
                    mCloudPhoto.setmPhotoHeight(photo.getHeight());
                    mCloudPhoto.setmParentId(album.getId());
                    mCloudPhoto.setmParentName(album.getName());
                    mCloudPhoto.setmPhotoUri(photo.getUrl());
                    String bigThumbUrl = null;
                    String smallThumbUrl = null;
                    Thumb photoThumb = photo.getThumb(CloudBaseModel.mBigThumbWidth,
                            CloudBaseModel.mBigThumbHeight);
                    if (photoThumb != null) {
                        bigThumbUrl = photoThumb.getUrl();
                    }
                    mCloudPhoto.setmBigThumbUrl(bigThumbUrl);
                    photoThumb = photo.getThumb(CloudBaseModel.mSmallThumbWidth,
                            CloudBaseModel.mSmallThumbHeight);
                    if (photoThumb != null) {
                        smallThumbUrl = photoThumb.getUrl();
                    }
                    mCloudPhoto.setmSmallThumbUrl(smallThumbUrl);
                    TransmitLoader.getInstance().mDBOperater.insertDataToImageTable(path, size);
                    TransmitLoader.getInstance().mDBOperater.insertDataToAlbumTable(photo.getId(), album.getId(), photo.getName(), smallThumbUrl, bigThumbUrl,
                            photo.getUrl(), 0, photo.getSize());
                    // photoCount was read before this upload, hence the +1; an album that had no
                    // photos also gets this photo's small thumbnail URL stored with it, the others
                    // only get their count updated.
                    if (photoCount <= 0) {
                        TransmitLoader.getInstance().mDBOperater.updateAlbumInfoDB(album.getId(), photoCount+1, smallThumbUrl);
                    } else {
                        TransmitLoader.getInstance().mDBOperater.updatePhotoCountDB(album.getId(), photoCount+1);
                    }
                    TransmitLoader.getInstance().mDBOperater.closeCloudDB();
                    engine.setUploadFinished(this);
                    mFinished = true;
                }
            } catch (LcpPhotoException e) {
                Log.i("CloudTransmit", "UpLoaderTask run ,LcpPhotoException:e="+e);
                // Server error code 6 is reported to the engine as its own pause code and the loop
                // restarts; every other failure reports -1 and also loops, the next waitIfPaused
                // deciding whether to block.
                Throwable throwable = e.getRootCauseException();
                if (throwable instanceof ServerRuntimeException) {
                    ServerRuntimeException aServerException = (ServerRuntimeException) throwable;
                    int aErrorCode = aServerException.getErrorCode();
                    if (aErrorCode == 6) {
                        engine.setUploadPause(6);
                        continue;
                    }
                }
                engine.setUploadPause(-1);
            } catch (IOException e) {
                Log.i("CloudTransmit", "UpLoaderTask run ,IOException:e="+e);
                engine.setUploadPause(-1);
            } catch (BusinessException e) {
                Log.i("CloudTransmit", "UpLoaderTask run ,BusinessException:e="+e);
                engine.setUploadPause(-1);
            }
        }
        
        // Clearing the flag after a successful run means the same object would upload again if run
        // once more.
        if (mFinished) { 
            mFinished = false;
        }
    }

    /**
     * Decodes the whole file and, only when compression is needed and a side exceeds max, scales
     * the longer side to max with integer math: 4000x3000 becomes 2560x1920 (3000*2560/4000). If
     * rounding drops a side to 0, as for 6000x2, the original bitmap is kept with its own sizes.
     * The result is always a stream made from the bitmap, not the file's own bytes.
     */
    private InputStream HasCompressionFile(String aPath) {
        Bitmap bitmap = CloudFileUtils.readBitmapFromUri(aPath);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        
        if (TransmitLoader.getInstance().needCompression()) {
            Log.i("CloudTransmit", "Start compression file");
            if (width > max || height > max) {
                // scale the longer side down to max, keeping the aspect ratio
                if (width > height) {
                    height = height * max / width;
                    width = max;
                } else {
                    width = width * max / height;
                    height = max;
                }
                
                if (width > 0&&height > 0) {
                    bitmap = CloudFileUtils.zoomBitmap(bitmap, width, height);
                } else {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
            }
        }
        return CloudFileUtils.bitmap2InputStream(bitmap);
    }
    
    // Blocks while uploads are paused; returns true if the wait was interrupted or no pause state exists.
    private boolean waitIfPaused() {
        // Starts true so a missing pause object ends the task; the wait happens once under the
        // object's own lock, so whoever resumes must notify on that same object.
        boolean aPause = true;
        AtomicBoolean uploadPause = engine.getUploadPause();
        if (uploadPause != null) {
            synchronized (uploadPause) {
                if (uploadPause.get()) {
                    try {
                        uploadPause.wait();
                        aPause = false;
                    } catch (InterruptedException e) {
                        Log.i("CloudTransmit", "UpLoaderTask waiting ,InterruptedException:e="+e);
                        aPause = true;
                    }
                } else {
                    aPause = false;
                }
            }
        }
        return aPause;
    }
    
    private ProgressListener mProgressListener = new ProgressListener() {
        
        // Each chunk first honours a pause, and a report of exactly 100 of 100 is skipped;
        // otherwise the percentage is integer division, so 512 of 2048 gives 25.
        public void onSubProgress(long currentSize, long totalSize, Bundle aBundle) {
            if (waitIfPaused()) {
                return;
            }
            if (totalSize == 100 && currentSize == 100) {
                return;
            }
            
            long subProgress = 100 * currentSize / totalSize;
            
            engine.setUploadProgress(currentSize, subProgress);
        }
        
        public void onStart(Bundle aBundle) {
        }
        
        public void onProgress(long currentSize, long totalSize, Bundle aBundle) {
        }
        
        public void onFinish(Bundle aBundle) {
        }
    };
}
