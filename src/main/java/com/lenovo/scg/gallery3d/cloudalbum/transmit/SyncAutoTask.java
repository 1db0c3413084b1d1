/*
 * Uploads to the default cloud album each image that the loader lists but the local image table
 * does not yet record, then records each upload locally and reports it to the engine. run opens
 * the cloud database, reads the table rows and deletes rows whose files are gone, then removes
 * those recorded paths from the loader's image list. Each remaining file is decoded and possibly
 * downscaled by HasCompressionFile, which leaves the final dimensions in the width and height
 * fields for the addPhoto call that follows. Interruption is checked between steps and surfaces as
 * LcpPhotoException, and every exit closes the database and calls setSyncAutoStop.
 */
package com.lenovo.scg.gallery3d.cloudalbum.transmit;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SyncAutoTask implements Runnable {
    private LoaderEngine engine;
    /**
     * Longest side, in pixels, that an image may keep when compression is on.
     */
    private final int max = 2560;
    /**
     * Written by HasCompressionFile and read right after it by addPhoto, so these values only
     * describe the current image immediately after HasCompressionFile returns.
     */
    private int width = 0;
    private int height = 0;

    public SyncAutoTask(LoaderEngine e) {
        engine = e;
    }

    public void run() {
        try {
            TransmitLoader.getInstance().mDBOperater.openOrCreateCloudDB();
            ArrayList<CloudPath> allImage = TransmitLoader.getInstance().getAllImage();
            ArrayList<CloudPath> tempImage = new ArrayList<CloudPath>();
            Cursor imageCursor = null;
            imageCursor = TransmitLoader.getInstance().mDBOperater.queryAllImageFromDB();
            if (imageCursor != null) {
                if (imageCursor.getCount() > 0) {
                    do {
                        // Checked per row so a cancel stops the scan early; the cursor is closed
                        // here because the thrown exception skips the close further down.
                        if (engine.isInterrupted()) {
                            imageCursor.close();
                            throw new LcpPhotoException();
                        }
                        String tempPath = imageCursor.getString(imageCursor
                                .getColumnIndexOrThrow("image_path"));
                        // A row whose file no longer exists is deleted from the table instead of
                        // being added to the list of already uploaded paths.
                        if (new File(tempPath).exists()) {
                            CloudPath tempCloudPath = new CloudPath();
                            tempCloudPath.setmPath(tempPath);
                            tempCloudPath
                                    .setSize(imageCursor
                                            .getLong(imageCursor
                                                    .getColumnIndexOrThrow("image_size")));
                            tempImage.add(tempCloudPath);
                        } else {
                            TransmitLoader.getInstance().mDBOperater.delImageDataFromDB(tempPath);
                        }
                        
                    } while (imageCursor.moveToNext());
                }
                imageCursor.close();
            }

            if (allImage != null) {
                // The loop walks a copy because allImage is modified inside it; removing from the
                // list being iterated would throw ConcurrentModificationException.
                ArrayList<CloudPath> autoImage = new ArrayList<CloudPath>(
                        allImage);
                for (CloudPath allPath : autoImage) {
                    for (CloudPath tempPath : tempImage) {
                        if (engine.isInterrupted()) {
                            throw new LcpPhotoException();
                        }
                        // Paths are compared as exact strings, so the same file reached through a
                        // different path string counts as not yet uploaded.
                        if (allPath.getmPath().equals(tempPath.getmPath())) {
                            allImage.remove(allPath);
                        }
                    }
                }
            }
            if (engine.isInterrupted()) {
                throw new LcpPhotoException();
            }
            // The album's photo count is read once from the server and then advanced locally after
            // each successful upload rather than fetched again.
            Album mAlbum = TransmitLoader.mPhotoStorageApi
                    .albumById(CloudPath.mDefaultId);
            int mPhotoCount = mAlbum.getPhotoCount();
            for (CloudPath everyPath : allImage) {
                Log.i("WYJ", "SyncAutoTask run , filePath" + everyPath.getmPath());
                if (engine.isInterrupted()) {
                    throw new LcpPhotoException();
                }
                File mFile = new File(everyPath.getmPath());
                String fileName = mFile.getName();
                // The checksum is taken from the original file on disk, while the bytes sent come
                // from the re-encoded bitmap stream.
                String crc = CrcAdlerUtil.getAdlerByFile(mFile.getPath());
                InputStream stream = HasCompressionFile(mFile.getPath());
                // A file that cannot be decoded as a bitmap is skipped with no table entry, so it
                // is tried again on the next run.
                if (stream == null) {
                    continue;
                }
                // available() on the re-encoded stream gives the upload size, which can differ
                // from the size on disk; it is stored on the path and later saved to the image
                // table.
                long fileSize = stream.available();
                if (everyPath.getSize() != fileSize) {
                    everyPath.setSize(fileSize);
                }
                Photo mPhoto = mAlbum.addPhoto(fileName, fileSize, stream,
                        null, width, height, crc);
                // When addPhoto returns null nothing is written locally, so the file stays absent
                // from the image table.
                if (mPhoto != null) {
                    CloudUtils.mSCloudPhotoList.add(mPhoto);
                    String mSmallThumb = null;
                    String mBigThumb = null;
                    CloudPhoto mCloudPhoto = new CloudPhoto();
                    mCloudPhoto.setmPhotoId(mPhoto.getId());
                    mCloudPhoto.setmPhotoName(mPhoto.getName());
                    mCloudPhoto.setmPhotoWidth(mPhoto.getWidth());
                    mCloudPhoto.setmPhotoHeight(mPhoto.getHeight());
                    mCloudPhoto.setmParentId(mAlbum.getId());
                    mCloudPhoto.setmParentName(mAlbum.getName());
                    mCloudPhoto.setmPhotoUri(mPhoto.getUrl());
                    Thumb tempThumb = mPhoto.getThumb(
                            CloudBaseModel.mBigThumbWidth,
                            CloudBaseModel.mBigThumbHeight);
                    if (tempThumb != null) {
                        mBigThumb = tempThumb.getUrl();
                    }
                    mCloudPhoto.setmBigThumbUrl(mBigThumb);
                    tempThumb = mPhoto.getThumb(
                            CloudBaseModel.mSmallThumbWidth,
                            CloudBaseModel.mSmallThumbHeight);
                    if (tempThumb != null) {
                        mSmallThumb = tempThumb.getUrl();
                    }
                    mCloudPhoto.setmSmallThumbUrl(mSmallThumb);
                    // Recording the local path here is what makes the path comparison above skip
                    // this file on later runs.
                    TransmitLoader.getInstance().mDBOperater
                            .insertDataToImageTable(everyPath.getmPath(),
                                    everyPath.getSize());
                    TransmitLoader.getInstance().mDBOperater.insertDataToAlbumTable(
                            mPhoto.getId(), mAlbum.getId(), mPhoto.getName(),
                            mSmallThumb, mBigThumb, mPhoto.getUrl(), 0,
                            mPhoto.getSize());
                    mPhotoCount++;
                    // A count of 1 means the album was empty before this upload, so the album info
                    // is written together with the small thumbnail URL; otherwise only the count
                    // is updated.
                    if (mPhotoCount == 1) {
                        TransmitLoader.getInstance().mDBOperater.updateAlbumInfoDB(
                                mAlbum.getId(), mPhotoCount, mSmallThumb);
                    } else {
                        TransmitLoader.getInstance().mDBOperater.updatePhotoCountDB(
                                mAlbum.getId(), mPhotoCount);
                    }
                    engine.setSyncFinished(mCloudPhoto);
                }
            }
        } catch (LcpPhotoException e) {
            Log.i("WYJ", "SyncAutoTask run ,LcpPhotoException:e=" + e);
        } catch (IOException e) {
            Log.i("WYJ", "SyncAutoTask run ,IOException:e=" + e);
        } catch (BusinessException e) {
            Log.i("WYJ", "SyncAutoTask run ,BusinessException:e=" + e);
        } catch (Exception e) {
            Log.i("WYJ", "SyncAutoTask run ,Exception:e=" + e);
        } finally {
            // Runs on success, cancel and failure alike, so the database is closed and the engine
            // is told the automatic sync ended.
            TransmitLoader.getInstance().mDBOperater.closeCloudDB();
            engine.setSyncAutoStop();
        }
    }

    /**
     * Decodes the image and returns it as a stream, first scaling it down when the loader asks for
     * compression and either side exceeds max; returns null when decoding fails. The longer side
     * is fixed at max and the other scaled to keep the aspect ratio: 4000x3000 becomes 2560 by
     * 2560*3000/4000 = 1920, and 3000x4000 becomes 1920x2560.
     */
    private InputStream HasCompressionFile(String str) {
        Bitmap bitmap = CloudFileUtils.readBitmapFromUri(str);
        if (bitmap == null) {
            return null;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        if (TransmitLoader.getInstance().needCompression()) {
            Log.i("WYJ", "Start compression file");
            if (width > max || height > max) {
                if (width > height) {
                    height = max * height / width;
                    width = max;
                } else {
                    width = max * width / height;
                    height = max;
                }
                // Integer division can round the short side to zero, for example 6000x2 gives
                // 2560*2/6000 = 0; then the original dimensions are restored and the bitmap is
                // sent unscaled.
                if (width > 0 && height > 0) {
                    bitmap = CloudFileUtils.zoomBitmap(bitmap, width, height);
                } else {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
            }
        }
        InputStream is = CloudFileUtils.bitmap2InputStream(bitmap);
        return is;
    }
}
