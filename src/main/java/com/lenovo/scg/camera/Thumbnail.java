/*
 * Finds, builds and caches the thumbnail of the newest captured photo or video. MediaStore is
 * queried for the newest JPEG image and the newest video in the current storage bucket, optionally
 * filtered by a secure camera id. The newest image in the most recently modified matching
 * sub-directory of the current storage directory is also considered, and the newest candidate by
 * date taken wins. A Thumbnail keeps an unrotated copy of the source bitmap and a rotated, masked
 * display bitmap. It can be written to a file and read back, with a shared static lock serializing
 * both. The remaining static helpers grab a frame from a video, decode a file at reduced size, and
 * check stored image dimensions.
 */
package com.lenovo.scg.camera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Thumbnail {
    /**
     * Buffer size in bytes for the streams that save and load the cached thumbnail file.
     */
    private static final int BUFSIZE = 4096;
    public static final String LAST_THUMB_FILENAME = "last_thumb";
    private static final String TAG = "Thumbnail";
    /**
     * Result codes of getLastThumbnailFromContentResolver*: found fills thumbnails[0], not found
     * means no candidate media, deleted means the chosen row's URI no longer passes
     * CameraUtil.isUriValid.
     */
    public static final int THUMBNAIL_FOUND = 1;
    public static final int THUMBNAIL_NOT_FOUND = 0;
    public static final int THUMBNAIL_DELETED = 2;

    private Uri mUri;
    private Bitmap mBitmap;

    /**
     * Unrotated, unmasked copy of the bitmap the thumbnail was built from, returned by
     * getZoomBitmap.
     */
    private Bitmap mZoomBitmap;

    /**
     * Set to true only by getLastThumbnailFromFile, so callers can tell a restored thumbnail from
     * one freshly built from MediaStore.
     */
    private boolean mFromFile = false;
    /**
     * Static so every instance and both static file methods share one lock, keeping a save from
     * interleaving with a load of the same file.
     */
    private static Object sLock = new Object();

    /**
     * Callers reach this only through createThumbnail, which catches any exception thrown here and
     * returns null instead.
     */
    private Thumbnail (Uri uri, Bitmap bitmap, int orientation, MaskBitmapHolder bitmapDelegate) {
        mUri = uri;
        // The copy must be taken first because rotateImage recycles the bitmap it receives, after
        // which it could no longer be copied.
        mZoomBitmap = bitmap.copy(bitmap.getConfig(), false);
        mBitmap = rotateImage(bitmap, orientation,bitmapDelegate);
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    // new zoom
    public Bitmap getZoomBitmap() {
        return mZoomBitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setFromFile(boolean flag) {
        mFromFile = flag;
    }

    public boolean fromFile() {
        return mFromFile;
    }

    public void saveLastThumbnailToFile(File filesDir) {
        try
        {
            // A recycled bitmap cannot be compressed, so nothing is written and any previous file
            // is left as it was.
            if (mBitmap == null || mBitmap.isRecycled()) {
                Utils.TangjrLog("saveLastThumbnailToFile: bitmap is null or recycled");
                return;
            }
            File file = new File(filesDir, LAST_THUMB_FILENAME);
            FileOutputStream f = null;
            BufferedOutputStream b = null;
            DataOutputStream d = null;
            synchronized (sLock) {
                try {
                    // Opening the stream truncates the existing file, so a failure after this
                    // point leaves a partial or empty file that the loader treats as unreadable.
                    f = new FileOutputStream(file);
                    b = new BufferedOutputStream(f, BUFSIZE);
                    d = new DataOutputStream(b);
                    // The file layout is the URI as a modified-UTF string followed by JPEG bytes;
                    // getLastThumbnailFromFile reads the fields back in this same order.
                    d.writeUTF(mUri.toString());
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, d);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e(TAG, "Fail to store bitmap. path=" + file.getPath(), e);
                } finally {
                    // Outer streams first so buffered data is flushed before the file closes
                    Utils.closeSilently(d);
                    Utils.closeSilently(b);
                    Utils.closeSilently(f);
                }
            }
      }catch( Throwable ex )
      {
        throw ex;
      }
    }

    /**
     * Returns null when the file is missing or unreadable, when its URI no longer resolves, or
     * when the JPEG part cannot be decoded.
     */
    public static Thumbnail getLastThumbnailFromFile(File filesDir, ContentResolver resolver) {
        File file = new File(filesDir, LAST_THUMB_FILENAME);
        FileInputStream f = null;
        BufferedInputStream b = null;
        DataInputStream d = null;
        Uri uri = null;
        Bitmap bitmap = null;
        synchronized(sLock) {
            try {
                f = new FileInputStream(file);
                b = new BufferedInputStream(f, BUFSIZE);
                d = new DataInputStream(b);
                // Must mirror the writer: readUTF consumes the length-prefixed URI string, leaving
                // the stream positioned at the JPEG data.
                uri = Uri.parse(d.readUTF());
                // A stored URI whose media was deleted since the save yields null, so a stale
                // cached image is never shown.
                if (!CameraUtil.isUriValid(uri, resolver)) {
                    d.close();
                    return null;
                }
                // decodeStream returns null rather than throwing on corrupt data; that case is
                // handled below by skipping thumbnail creation.
                bitmap = BitmapFactory.decodeStream(d);
            } catch (IOException e) {
                Log.i(TAG, "Fail to load bitmap. " + e);
                return null;
            } finally {
                Utils.closeSilently(f);
                Utils.closeSilently(b);
                Utils.closeSilently(d);
            }
        }

        Thumbnail thumbnail = null;
        if(bitmap != null) {
            // Orientation 0 because the saved bitmap was already rotated before it was written;
            // the mask is still applied again by the holder passed here.
            thumbnail = createThumbnail(uri, bitmap, 0,MaskBitmapHolder.getInstance(null));
        }
        if(thumbnail != null) {
            thumbnail.setFromFile(true);
        }

        return thumbnail;
     }

    /**
     * jpegData must be non-null since its length is read before decoding; inSampleSize downsamples
     * each dimension, so 4 turns a 4000x3000 JPEG into about 1000x750.
     */
    public static Thumbnail createThumbnail(byte[] jpegData, int orientation, int inSampleSize,
            Uri uri,MaskBitmapHolder bitmapDelegate) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, opts);
            return createThumbnail(uri, bitmap, orientation,bitmapDelegate);
    }

    /**
     * Returns null for a null bitmap or when construction throws, so callers must check the result
     * rather than rely on an exception.
     */
    public static Thumbnail createThumbnail(Uri uri, Bitmap bitmap, int orientation,MaskBitmapHolder bitmapDelegate) {
        Thumbnail thumbnail = null;
        if (bitmap == null) {
            Log.e(TAG,
                    "Failed to create thumbnail from null bitmap");
        } else {
            try
            {
                thumbnail = new Thumbnail(uri, bitmap, orientation,bitmapDelegate);
            } catch (Exception e) {
                Utils.TangjrLogEx("Thumbnail.createThumbnail error: %s", e.getLocalizedMessage());
                e.printStackTrace();
                thumbnail = null;
            }
        }
        return thumbnail;
    }

    /**
     * Consumes its input: in each path that returns normally, the original bitmap is recycled and
     * only the masked result survives.
     */
    private static Bitmap rotateImage(Bitmap original, int orientation,MaskBitmapHolder bitmapDelegate) {
        if (orientation != 0) {
            Matrix m = new Matrix();
            // Rotating about the centre, with createBitmap then sizing the output to the rotated
            // bounds, so 90 degrees turns a 320x240 bitmap into 240x320.
            m.setRotate(orientation, original.getWidth() * 0.5f, original.getHeight() * 0.5f);
            try {
                int w = original.getWidth();
                int h = original.getHeight();
                Bitmap rotated = Bitmap.createBitmap(original, 0, 0, w, h, m, true);
                // createBitmap may return the same instance when the transform changes nothing,
                // and recycling it then would destroy the bitmap about to be masked.
                if (rotated != original) {
                    original.recycle();
                }
                Bitmap maskBitmap = bitmapDelegate.makeBitmapWithMask(rotated);
                if (rotated != null) {
                    // The masked bitmap is assumed to be a separate bitmap, since the rotated
                    // intermediate is freed right after masking.
                    rotated.recycle();
                }
                return maskBitmap;
            } catch (Throwable t) {
                Log.w(TAG, "Failed to rotate thumbnail", t);
            }
        }
        // Reached when no rotation is needed or the rotation attempt threw; masking failures are
        // logged and give a null result.
        Bitmap maskBitmap = null;
        try {
            maskBitmap = bitmapDelegate.makeBitmapWithMask(original);        }
        catch (Throwable t) {
            Log.w(TAG, "Failed to makeBitmapWithMask", t);
        }
        if (original != null) {
            original.recycle();
        }
        return maskBitmap;
    }

    /**
     * Like getLastThumbnailFromContentResolver, but an image is decoded from its file at a sample
     * size fitted to nThumbnailWidth, falling back to the MediaStore mini thumbnail.
     */
    public static int getLastThumbnailFromContentResolverWithWidth(
            ContentResolver resolver, Thumbnail[] thumbnails,
            MaskBitmapHolder bitmapDelegate,
            int nThumbnailWidth) {

        Media image = getLastImageThumbnail(resolver);
        Media video = getLastVideoThumbnail(resolver);

        // If the newest row was not returned, the second-newest row of the same query is tried as
        // a fallback.
        if (image == null){
            image = getLast2ImageThumbnail(resolver);
        }
        if (video == null){
            video = getLast2VideoThumbnail(resolver);
        }

        if(image == null && video == null){
            Log.d(TAG, "ThumbnailCheck image == null && video == null");
            image = getLastContinuousMedia(resolver);
        }else{
            // A newer image in the latest matching sub-directory can replace the bucket's image
            // candidate, but only when that candidate exists.
            Media continuosMedia = getLastContinuousMedia(resolver);
            if(continuosMedia != null){
                Log.d(TAG, "ThumbnailCheck getLastContinuousMedia == null");
                if (image != null) {
                    if(continuosMedia.dateTaken > image.dateTaken){
                        image = continuosMedia;
                        Log.d(TAG, "ThumbnailCheck image = tmpMedia");
                    }
                }
                if (video != null) {
                    Log.d(TAG, "ThumbnailCheck video != null");
                    // With no image candidate, the sub-directory image is used only when it is
                    // newer than the video.
                    if(image == null && continuosMedia.dateTaken > video.dateTaken){
                        image = continuosMedia;
                    }
                }
            }
        }


        if (image == null && video == null) {
            return THUMBNAIL_NOT_FOUND;
        } else {
            Media lastMedia;
            Bitmap lastBitmap;
            // Ties in date taken go to the image, and an image is used whenever no video candidate
            // exists.
            if (image != null && (video == null || image.dateTaken >= video.dateTaken)) {
                lastMedia = image;

					// Example: nWidth 4160 and width 200 give ratio ceil(20.8) = 21, highestOneBit
					// gives 16, and the decoded width is 260, never below the target. Media rows
					// from sub-directory or video queries keep nWidth 0 and skip this path.
					if (nThumbnailWidth > 0  && image.nWidth > 0) {
					int ratio = (int)Math.ceil((double) image.nWidth / nThumbnailWidth);

					int inSampleSize;

					// Rows whose stored height is exactly 1836 always use a fixed sample size of 4
					// instead of the width-derived one.
					if (image.nHeight == 1836) {
						inSampleSize = 4;
					} else {
						inSampleSize = Integer.highestOneBit(ratio);
					}
						// Checked before reading the file path, so a deleted image reports
						// THUMBNAIL_DELETED without touching storage.
						if (!CameraUtil.isUriValid(lastMedia.uri, resolver)) {
							return THUMBNAIL_DELETED;
						}
						byte[] jpegData = FileUtils.readFileToBytes(lastMedia.sPath);
                        thumbnails[0] = createThumbnail(jpegData, lastMedia.orientation, inSampleSize, lastMedia.uri, bitmapDelegate);
                        // A null result from decoding or construction does not fail the call;
                        // control falls through to the MediaStore mini thumbnail below.
                        if (thumbnails[0] != null) {
                        Log.d(TAG, "ThumbnailCheck createThumbnail");
						return THUMBNAIL_FOUND;
                        }
					}

                Log.d(TAG, "ThumbnailCheck Images.Thumbnails.getThumbnail");
                lastBitmap = Images.Thumbnails.getThumbnail(
                        resolver, lastMedia.id, Images.Thumbnails.MINI_KIND, null);
            } else {
                lastBitmap = Video.Thumbnails.getThumbnail(
                        resolver, video.id, Video.Thumbnails.MINI_KIND, null);
                lastMedia = video;
                Log.d(TAG, "ThumbnailCheck lastMedia = video");
            }
            // Ensure the database and file are in sync
            if ( CameraUtil.isUriValid(lastMedia.uri, resolver)) {
                // createThumbnail returns null when getThumbnail gives no bitmap, yet
                // THUMBNAIL_FOUND is still returned, so callers must check thumbnails[0] as well.
                thumbnails[0] = createThumbnail(
                        lastMedia.uri, lastBitmap, lastMedia.orientation,bitmapDelegate);
                Log.d(TAG, "ThumbnailCheck Ensure database and storage are in sync");
                return THUMBNAIL_FOUND;
            } else {
                return THUMBNAIL_DELETED;
            }
        }
    }

    /**
     * Picks the newest candidate as above, but here a newer sub-directory image can replace the
     * video candidate too, and only the MediaStore mini thumbnail is used.
     */
    public static int getLastThumbnailFromContentResolver(
            ContentResolver resolver, Thumbnail[] thumbnails,
            MaskBitmapHolder bitmapDelegate) {
        Media image = getLastImageThumbnail(resolver);
        Media video = getLastVideoThumbnail(resolver);

        if (image == null){
            image = getLast2ImageThumbnail(resolver);
        }
        if (video == null){
            video = getLast2VideoThumbnail(resolver);
        }

        if(image == null && video == null){
            image = getLastContinuousMedia(resolver);
        }else{
            Media tmpMedia = getLastContinuousMedia(resolver);
            if(tmpMedia != null){
                if (image != null) {
                    if(tmpMedia.dateTaken > image.dateTaken){
                        image = tmpMedia;
                    }
                }
                if (video != null) {
                    if(tmpMedia.dateTaken > video.dateTaken){
                        video = tmpMedia;
                    }
                }
            }
        }

        if (image == null && video == null) {
            return THUMBNAIL_NOT_FOUND;
        }

        Media lastmedia;
        Bitmap lastbitmap;
        if (image != null
                && (video == null || image.dateTaken >= video.dateTaken)) {
            lastmedia = image;
            lastbitmap = Images.Thumbnails.getThumbnail(resolver,
                    lastmedia.id, Images.Thumbnails.MINI_KIND, null);
        } else {
            lastmedia = video;
            lastbitmap = Video.Thumbnails.getThumbnail(
                    resolver, video.id, Video.Thumbnails.MINI_KIND, null);
        }
        // Ensure the database and file are in sync
        if (CameraUtil.isUriValid(lastmedia.uri, resolver)) {
            thumbnails[0] = createThumbnail(
                    lastmedia.uri, lastbitmap, lastmedia.orientation, bitmapDelegate);
            return THUMBNAIL_FOUND;
        }
        return THUMBNAIL_DELETED;
    }

    /**
     * Runs the same candidate selection as getLastThumbnailFromContentResolver but returns only
     * the URI, or null when nothing is found or the chosen URI no longer resolves.
     */
    public static Uri getLastUriFromContentResolver(ContentResolver resolver) {
        Media image = getLastImageThumbnail(resolver);
        Media video = getLastVideoThumbnail(resolver);

        if (image == null){
            image = getLast2ImageThumbnail(resolver);
        }
        if (video == null){
            video = getLast2VideoThumbnail(resolver);
        }

        if(image == null && video == null){
            image = getLastContinuousMedia(resolver);
        }else{
            Media tmpMedia = getLastContinuousMedia(resolver);
            if(tmpMedia != null){
                if (image != null) {
                    if(tmpMedia.dateTaken > image.dateTaken){
                        image = tmpMedia;
                    }
                }
                if (video != null) {
                    if(tmpMedia.dateTaken > video.dateTaken){
                        video = tmpMedia;
                    }
                }
            }
        }

        if (image == null && video == null) {
            return null;
        } else {
            Media lastmedia;
            if (image != null
                    && (video == null || image.dateTaken >= video.dateTaken)) {
                lastmedia = image;
            } else {
                lastmedia = video;
            }
            // Ensure the database and file are in sync
            if (CameraUtil.isUriValid(lastmedia.uri, resolver)) {
                return lastmedia.uri;
            }
            return null;
        }
    }

    /**
     * Returns the newest JPEG in the current bucket, including width, height and file path, which
     * only this query and getLast2ImageThumbnail fill in.
     */
    private static Media getLastImageThumbnail(ContentResolver resolver){
        Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
        // The limit query parameter asks the provider to cap the result, so at most one row is
        // fetched.
        Uri query = baseUri.buildUpon().appendQueryParameter("limit", "1").build();
        String[] projection = new String[] {ImageColumns._ID, ImageColumns.ORIENTATION, ImageColumns.DATE_TAKEN, ImageColumns.WIDTH, ImageColumns.HEIGHT, ImageColumns.DATA};

        String mimeTypeSelecttion = ImageColumns.MIME_TYPE + "='image/jpeg'";
        String bucketSelection = ImageColumns.BUCKET_ID + "=" + Storage.getCurrentBucketId();
        String selection = mimeTypeSelecttion + " AND " + bucketSelection + getDescription();
        // _ID descending breaks ties between rows with equal DATE_TAKEN, so the most recently
        // inserted row comes first.
        String order = ImageColumns.DATE_TAKEN + " DESC," + ImageColumns._ID + " DESC";

        Cursor cursor = null;
        try {
            cursor = resolver.query(query, projection, selection, null, order);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                int orientation = cursor.getInt(1);
                long dateTaken = cursor.getLong(2);
                Uri uri = ContentUris.withAppendedId(baseUri, id);
                Media media = new Media(id, orientation, dateTaken, uri);
                media.nWidth = cursor.getInt(3);
                media.nHeight = cursor.getInt(4);
                media.sPath = cursor.getString(5);
                return media;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same query as getLastImageThumbnail with a limit of two, returning the second-newest JPEG,
     * or null when fewer than two rows match.
     */
    private static Media getLast2ImageThumbnail(ContentResolver resolver){
        Utils.TangjrLog("enter getLast2ImageThumbnail");
        Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
        Uri query = baseUri.buildUpon().appendQueryParameter("limit", "2").build();
        String[] projection = new String[] {ImageColumns._ID, ImageColumns.ORIENTATION, ImageColumns.DATE_TAKEN, ImageColumns.WIDTH, ImageColumns.HEIGHT, ImageColumns.DATA};

        String mimeTypeSelecttion = ImageColumns.MIME_TYPE + "='image/jpeg'";
        String bucketSelection = ImageColumns.BUCKET_ID + "=" + Storage.getCurrentBucketId();
        String selection = mimeTypeSelecttion + " AND " + bucketSelection + getDescription();
        String order = ImageColumns.DATE_TAKEN + " DESC," + ImageColumns._ID + " DESC";

        Cursor cursor = null;
        try {
            cursor = resolver.query(query, projection, selection, null, order);
            if (cursor != null && cursor.moveToFirst()) {
                // Skips the first row; with only one match moveToNext fails and null is returned.
                if(!cursor.moveToNext())
                    return null;
                long id = cursor.getLong(0);
                int orientation = cursor.getInt(1);
                long dateTaken = cursor.getLong(2);
                Uri uri = ContentUris.withAppendedId(baseUri, id);
                Media media = new Media(id, orientation, dateTaken, uri);
                media.nWidth = cursor.getInt(3);
                media.nHeight = cursor.getInt(4);
                media.sPath = cursor.getString(5);
                return media;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * iCode is used directly as the BUCKET_ID; unlike the other queries there is no secure-id
     * filter, and width, height and path are left at their defaults.
     */
    private static Media getLastContinuousImageThumbnail(ContentResolver resolver, int iCode){
        Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
        Uri query = baseUri.buildUpon().appendQueryParameter("limit", "2").build();
        String[] projection = new String[] {ImageColumns._ID, ImageColumns.ORIENTATION, ImageColumns.DATE_TAKEN, ImageColumns.TITLE};

        String mimeTypeSelecttion = ImageColumns.MIME_TYPE + "='image/jpeg'";
        String bucketSelection = ImageColumns.BUCKET_ID + "=" + iCode;
        String selection = mimeTypeSelecttion + " AND " + bucketSelection;
        String order = ImageColumns.DATE_TAKEN + " DESC," + ImageColumns._ID + " DESC";

        Cursor cursor = null;
        try {
            cursor = resolver.query(query, projection, selection, null, order);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                int orientation = cursor.getInt(1);
                long dateTaken = cursor.getLong(2);
                Uri uri = ContentUris.withAppendedId(baseUri, id);
                Media media = new Media(id, orientation, dateTaken, uri);
                return media;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Among entries of the current storage directory accepted by ContinuosFileFilter, picks the
     * non-file entry with the latest modification time and returns the newest JPEG in the bucket
     * built from its path.
     */
    private static Media getLastContinuousMedia(ContentResolver resolver){
        Media media = null;
        File path = new File(Storage.getCurrentDirectory());
        File[] files = path.listFiles(new ContinuosFileFilter());
        if(files != null){
            long lLastTime = 0;
            File fLast = null;
            for(int i = 0; i < files.length; i++){
                if(!files[i].isFile()){
                    // 跳过空的文件夹
                    File[] iFiles = files[i].listFiles();
                    // A null listing, for example from an I/O error, still counts as a candidate;
                    // only directories known to be empty are skipped.
                    if(iFiles == null || iFiles.length > 0){
                        long lCur = files[i].lastModified();
                        // lLastTime starts at 0, so an entry whose lastModified returns 0 is never
                        // chosen.
                        if(lCur > lLastTime){
                            lLastTime = lCur;
                            fLast = files[i];
                        }
                    }
                }
            }
            if (fLast != null) {
                // The bucket id is the hash of the lower-cased absolute path, so the same
                // directory always maps to the same id whatever the letter case of its path.
                int nCode = fLast.getAbsolutePath().toLowerCase().hashCode();
                media = getLastContinuousImageThumbnail(resolver, nCode);
            }
        }
        return media;
    }

    /**
     * Returns the newest video in the current bucket; the DATA column is read only for logging.
     */
    private static Media getLastVideoThumbnail(ContentResolver resolver) {
        Uri baseUri = Video.Media.EXTERNAL_CONTENT_URI;
        Uri query = baseUri.buildUpon().appendQueryParameter("limit", "1").build();
        String[] projection = new String[] {Video.Media._ID, Video.Media.DATA, Video.Media.DATE_TAKEN};

        String bucketSelection = ImageColumns.BUCKET_ID + "=" + Storage.getCurrentBucketId();
        String selection = bucketSelection  + getDescription();
        String order = ImageColumns.DATE_TAKEN + " DESC," + ImageColumns._ID + " DESC";


        Cursor cursor = null;
        try {
            cursor = resolver.query(query, projection, selection, null, order);
            if (cursor != null && cursor.moveToFirst()) {
                Log.d(TAG, "getLastVideoThumbnail: " + cursor.getString(1));
                long id = cursor.getLong(0);
                long dateTaken = cursor.getLong(2);
                Uri uri = ContentUris.withAppendedId(baseUri, id);
                // Videos carry no orientation in this projection, so 0 is stored and no rotation
                // is applied later.
                return new Media(id, 0, dateTaken, uri);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same query as getLastVideoThumbnail with a limit of two, returning the second row, or null
     * when fewer than two videos match.
     */
    private static Media getLast2VideoThumbnail(ContentResolver resolver) {
        Uri baseUri = Video.Media.EXTERNAL_CONTENT_URI;
        Uri query = baseUri.buildUpon().appendQueryParameter("limit", "2").build();
        String[] projection = new String[] {Video.Media._ID, Video.Media.DATA, Video.Media.DATE_TAKEN};

        String bucketSelection = ImageColumns.BUCKET_ID + "=" + Storage.getCurrentBucketId();
        String selection = bucketSelection  + getDescription();
        String order = ImageColumns.DATE_TAKEN + " DESC," + ImageColumns._ID + " DESC";


        Cursor cursor = null;
        try {
            cursor = resolver.query(query, projection, selection, null, order);
            if (cursor != null && cursor.moveToFirst()) {
                if(!cursor.moveToNext())
                    return null;
                Log.d(TAG, "getLastVideoThumbnail: " + cursor.getString(1));
                long id = cursor.getLong(0);
                long dateTaken = cursor.getLong(2);
                Uri uri = ContentUris.withAppendedId(baseUri, id);
                return new Media(id, 0, dateTaken, uri);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static Bitmap createVideoThumbnailBitmap(FileDescriptor fd, int targetWidth) {
        return createVideoThumbnailBitmap(null, fd, targetWidth);
    }

    public static Bitmap createVideoThumbnailBitmap(String filePath, int targetWidth) {
        return createVideoThumbnailBitmap(filePath, null, targetWidth);
    }

    /**
     * Exactly one of filePath and fd is used, with filePath taking priority; any failure to open
     * or read the source returns null.
     */
    private static Bitmap createVideoThumbnailBitmap(String filePath, FileDescriptor fd, int targetWidth) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath != null) {
                retriever.setDataSource(filePath);
            } else {
                retriever.setDataSource(fd);
            }
            // A negative time lets the retriever choose a representative frame rather than one at
            // a fixed position.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file or a video file that's not
            // supported by the media framework.
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                // The retriever holds native resources, so it is released even when reading the
                // frame failed.
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        if (bitmap == null) return null;

        // Scale down the bitmap if it's too large.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scales preserving aspect ratio: a 1920x1080 frame with targetWidth 512 gives scale
        // 0.2667 and a 512x288 bitmap; narrower frames are returned unchanged.
        if (width > targetWidth) {
            float scale = (float) targetWidth / width;
            int w = Math.round(scale * width);
            int h = Math.round(scale * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromeFile(String pathName) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of each dimension, so a 4000x3000 file becomes
        // about 1000x750; null is returned if the file cannot be decoded.
        opt.inSampleSize = 4;
        Bitmap bmp = BitmapFactory.decodeFile(pathName, opt);
        return bmp;
    }
    
    /**
     * Returns the file path of the media at uri only when its stored width or height is not a
     * multiple of 16; otherwise, or when uri is null or no row is found, null.
     */
    public static String needSpectialHandle(ContentResolver resolver, Uri uri) {
        String filePath = null;
        if (uri == null) {
            return filePath;
        }
        String[] projection = new String[] { MediaStore.MediaColumns.WIDTH,MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DATA };
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int width = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns.WIDTH));
                int height = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns.HEIGHT));
                // Example: 1920x1080 gives 1080 % 16 = 8, so the path is returned, while 4160x3120
                // divides evenly and gives null.
                boolean shouldThumnailRotate = (width % 16 != 0 || height % 16 != 0);
                if (shouldThumnailRotate) {
                    filePath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.MediaColumns.DATA));
                }
            }
            cursor.close();
        }
        return filePath;
    }

    // Restricts queries to media carrying the secure camera id, if any
    private static String getDescription() {
        String description = "";
        String secureIdString = SecureCameraActivity.getSecureIdString();
        if (secureIdString != null) {
            // The clause begins with " AND " so it can be appended directly after the bucket and
            // MIME-type conditions built by the callers.
            description = " AND " + ImageColumns.DESCRIPTION + "="
                    + "'" + SecureCameraActivity.getSecureIdString() + "'";
        }
        Log.d(TAG, "getDescription description :" + description);
        return description;
    }

    /**
     * Row holder for a candidate media item; nWidth, nHeight and sPath are set only by the two
     * bucket image queries and otherwise stay 0 and null.
     */
    private static class Media {
        public final long id;
        public final int orientation;
        public final long dateTaken;
        public final Uri uri;
        public int nWidth = 0;
        public int nHeight = 0;
        public String sPath = null;
        public Media(long id, int orientation, long dateTaken, Uri uri) {
            this.id = id;
            this.orientation = orientation;
            this.dateTaken = dateTaken;
            this.uri = uri;
        }
    }
}
