/*
 * Uploads one local image to the cloud album named by its CloudPath id, records it in the local
 * image and album tables, and hands itself to the engine as finished. run opens the cloud database
 * and decodes the file through HasCompressionFile, which may downscale it and leaves the final
 * dimensions in the width and height fields for addPhoto. It then fills the cloudPhoto exposed by
 * getCloudPhoto from the server's reply. Any failure is only logged, the engine is not notified,
 * and the database is closed in every case.
 */
package com.lenovo.scg.gallery3d.cloudalbum.transmit;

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

public class SyncTask implements Runnable {
    private LoaderEngine engine;
    /**
     * Stays an empty CloudPhoto until run fills it after a successful upload.
     */
    private CloudPhoto cloudPhoto;
    private CloudPath cloudPath;
    private final int max = 2560;
    private int width = 0;
    private int height = 0;

    public SyncTask(CloudPath path, LoaderEngine e) {
        cloudPath = path;
        engine = e;
        cloudPhoto = new CloudPhoto();
    }

    /**
     * The local file path serves as this task's key.
     */
    public String getKey() {
        return cloudPath.getmPath();
    }

    public CloudPhoto getCloudPhoto() {
        return cloudPhoto;
    }

    public void run() {
        try {
            Log.i("WYJ", "SyncTask run , filePath" + cloudPath.getmPath());
            TransmitLoader.getInstance().mDBOperater.openOrCreateCloudDB();

            File mFile = new File(cloudPath.getmPath());
            Album mAlbum = TransmitLoader.mPhotoStorageApi
                    .albumById(cloudPath.getmId());
            // Read before the upload, so the count stored afterwards is this value plus one.
            int mPhotoCount = mAlbum.getPhotoCount();
            String fileName = mFile.getName();
            // The checksum comes from the original file, while the uploaded bytes come from the
            // re-encoded bitmap.
            String crc = CrcAdlerUtil.getAdlerByFile(mFile.getPath());
            InputStream stream = HasCompressionFile(mFile.getPath());
            // The re-encoded stream's size can differ from the file on disk; it replaces the
            // stored size so the image table keeps the uploaded size.
            long fileSize = stream.available();
            if (cloudPath.getSize() != fileSize) {
                cloudPath.setSize(fileSize);
            }
            // width and height are the values HasCompressionFile has just set.
            Photo mPhoto = mAlbum.addPhoto(fileName, fileSize, stream, null,
                    width, height, crc);
            if (mPhoto != null) {
                CloudUtils.mSCloudPhotoList.add(mPhoto);
                String mSmallThumb = null;
                String mBigThumb = null;
                cloudPhoto.setmPhotoId(mPhoto.getId());
                cloudPhoto.setmPhotoName(mPhoto.getName());
                cloudPhoto.setmPhotoWidth(mPhoto.getWidth());
                cloudPhoto.setmPhotoHeight(mPhoto.getHeight());
                cloudPhoto.setmParentId(mAlbum.getId());
                cloudPhoto.setmParentName(mAlbum.getName());
                cloudPhoto.setmPhotoUri(mPhoto.getUrl());
                Thumb tempThumb = mPhoto.getThumb(
                        CloudBaseModel.mBigThumbWidth,
                        CloudBaseModel.mBigThumbHeight);
                if (tempThumb != null) {
                    mBigThumb = tempThumb.getUrl();
                }
                cloudPhoto.setmBigThumbUrl(mBigThumb);
                tempThumb = mPhoto.getThumb(CloudBaseModel.mSmallThumbWidth,
                        CloudBaseModel.mSmallThumbHeight);
                if (tempThumb != null) {
                    mSmallThumb = tempThumb.getUrl();
                }
                cloudPhoto.setmSmallThumbUrl(mSmallThumb);
                TransmitLoader.getInstance().mDBOperater.insertDataToImageTable(
                        cloudPath.getmPath(), cloudPath.getSize());
                TransmitLoader.getInstance().mDBOperater.insertDataToAlbumTable(
                        mPhoto.getId(), mAlbum.getId(), mPhoto.getName(),
                        mSmallThumb, mBigThumb, mPhoto.getUrl(), 0,
                        mPhoto.getSize());
                // A count of zero before the upload means the album was empty, so the album info
                // is written with the small thumbnail URL; otherwise only the count is updated.
                if (mPhotoCount > 0)
                    TransmitLoader.getInstance().mDBOperater.updatePhotoCountDB(
                            mAlbum.getId(), mPhotoCount + 1);
                else {
                    TransmitLoader.getInstance().mDBOperater.updateAlbumInfoDB(
                            mAlbum.getId(), mPhotoCount + 1, mSmallThumb);
                }

                // Passes the task itself, so the engine can read both the key and the filled
                // cloudPhoto.
                engine.setSyncFinished(this);
            }
        } catch (LcpPhotoException e) {
            Log.i("WYJ", "SyncTask run ,LcpPhotoException:e=" + e);
        } catch (IOException e) {
            Log.i("WYJ", "SyncTask run ,IOException:e=" + e);
        } catch (BusinessException e) {
            Log.i("WYJ", "SyncTask run ,BusinessException:e=" + e);
        } catch (Exception e) {
            Log.i("WYJ", "SyncTask run ,Exception:e=" + e);
        } finally {
            // Closed on every path; unlike the automatic task, no stop signal is sent to the
            // engine.
            TransmitLoader.getInstance().mDBOperater.closeCloudDB();
        }
    }

    /**
     * Scales the same way as the automatic task: the longer side is fixed at max and the other
     * scaled by integer arithmetic, so 5120x3000 becomes 2560x1500; returns null when the file
     * cannot be decoded.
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
                // If the short side rounds down to zero, the original bitmap and its dimensions
                // are kept.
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
