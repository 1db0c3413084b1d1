/*
 * Provides one shared entry point for cloud album transfers: it sets up the cloud photo storage
 * client and the local cloud tables, then turns download, upload and sync requests into tasks
 * handed to a single LoaderEngine, forwarding pause, resume, stop and listener calls to that same
 * engine. It also writes into and reads from the device's MediaStore image table, for files
 * received or for camera images to send. init must run before the storage client, database helper
 * or content resolver are used, since each of them is null until then; tasks such as UpLoaderTask
 * read the static storage client and the public database helper directly.
 */
package com.lenovo.scg.gallery3d.cloudalbum.transmit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.storage.photo.DefaultPhotoStorageFactory;
import com.lenovo.leos.cloud.lcp.storage.photo.PhotoStorage;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudDBOperation;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPath;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudFileUtils;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudSettingPreferences;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;
import com.lenovo.scg.gallery3d.data.ImageFilterSettings;
import com.lenovo.scg.util.GalleryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class TransmitLoader {

    /**
     * volatile so the double-checked lock in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile TransmitLoader instance = null;
    private Context mContext = null;
    
    /**
     * Created once in the constructor and shared by every task this class submits, so pause and
     * stop calls reach all queued work.
     */
    private LoaderEngine engine = null;
    
    /**
     * Static and public so tasks reach it without the instance; it also acts as the guard for
     * init: while it stays null, a later init call repeats the whole setup.
     */
    public static PhotoStorage mPhotoStorageApi = null;
    public CloudDBOperation mDBOperater = null;
    
    private ContentResolver mResolver = null;
    
    /**
     * Checks once without locking and again inside the lock, so two threads racing on first use
     * create only one instance.
     */
    public static TransmitLoader getInstance() {
        if (instance == null) {
            synchronized (TransmitLoader.class) {
                if (instance == null) {
                    instance = new TransmitLoader();
                }
            }
        }
        return instance;
    }
    
    private  TransmitLoader() {
        engine = new LoaderEngine();
    }
    
    /**
     * If the storage factory throws, the client stays null and the error is only logged, but the
     * database tables are still set up; because the guard is the client, the next call to init
     * runs everything again, including LcpConfigHub.init. mContext is only assigned inside the
     * guard.
     */
    public void init(Context context) {
        if (mPhotoStorageApi == null) {
            mContext = context;
            // initialize LcpConfigHub
            LcpConfigHub.init(mContext);
            // initialize PhotoStorage
            try {
                mPhotoStorageApi = DefaultPhotoStorageFactory.getInstance().getPhotoStorage(
                        PhotoUtil.getUserId());
            } catch (LcpPhotoException e) {
                Log.i("CloudTransmit", "LcpPhotoException e:"+e);
            }
            mDBOperater = new CloudDBOperation(context);
            mResolver = context.getContentResolver();
            if (mDBOperater != null) {
                // Each table is created only when missing. The database is opened for these checks
                // and closed again afterwards, so callers must reopen it before use, as
                // UpLoaderTask does.
                mDBOperater.openOrCreateCloudDB();
                Log.i("CloudTransmit", "exist(albumset_table) = "+mDBOperater.isTableExist("albumset_table"));
                if (!mDBOperater.isTableExist("albumset_table")){
                    StringBuffer buf = new StringBuffer();
                    buf.append("CREATE TABLE if not exists albumset_table");
                    // albumset_table holds one row per cloud album, album_table one row per cloud
                    // photo keyed by photo_id with its album id and thumbnail addresses, and
                    // image_table local paths with their sizes.
                    buf.append("(album_id INTEGER PRIMARY KEY,album_version LONG,album_name TEXT,album_url TEXT,photo_count INTEGER,album_size LONG default 0)");
                    mDBOperater.createCloudTable(buf.toString());
                }
                Log.i("CloudTransmit", "exist(album_table) = "+mDBOperater.isTableExist("album_table"));
                if (!mDBOperater.isTableExist("album_table")){
                    StringBuffer buf = new StringBuffer();
                    buf.append("CREATE TABLE if not exists album_table");
                    buf.append("(photo_id INTEGER PRIMARY KEY,album_id TEXT,photo_name TEXT,photo_small_thumb_url TEXT,photo_big_thumb_url TEXT,"
                            + "photo_url TEXT,photo_download INTEGER default 0,photo_size LONG default 0)");
                    mDBOperater.createCloudTable(buf.toString());
                }
                Log.i("CloudTransmit", "exist(image_table) = "+mDBOperater.isTableExist("image_table"));
                if (!mDBOperater.isTableExist("image_table")){
                    StringBuffer buf = new StringBuffer();
                    buf.append("CREATE TABLE if not exists image_table");
                    buf.append("(image_id INTEGER PRIMARY KEY,image_path TEXT,image_size LONG default 0)");
                    mDBOperater.createCloudTable(buf.toString());
                }
                mDBOperater.closeCloudDB();
            }
        }
    }
    
    /**
     * Drops the broadcast without error when init has not yet supplied a context.
     */
    public void sendBroadcast(Intent castIntent) {
        if (mContext != null){
            mContext.sendBroadcast(castIntent);
        }
    }
    
    /**
     * Both download overloads only queue a task on the shared engine and return at once; the
     * engine decides when it runs.
     */
    public void download(CloudPhoto aCloudPhoto) {
        engine.submit(new DownLoaderTask(aCloudPhoto, engine));
    }
    
    public void download(String ablumId) {
        engine.submit(new DownLoaderAlbumTask(ablumId, engine));
    }
    
    public void downloadCreate(){
        engine.setDownloadCreate();
    }
    
    public void downloadPause(){
        engine.setDownloadPause();
    }
    
    public void downloadResume(){
        engine.setDownloadResume();
    }
    
    public void downloadStop(){
        engine.setDownloadStop();
    }
    
    public void syncAuto(){
        engine.setSyncAuto(new SyncAutoTask(engine));
    }

    /**
     * Stops the scheduled auto-sync and then any sync already running.
     */
    public void syncAutoStop(){
        engine.setSyncAutoStop();
        engine.setSyncStop();
    }
    
    public void sync(CloudPath aCloudPathInfo) {
        engine.sync(new SyncTask(aCloudPathInfo, engine));
    }
    
    public boolean isSync(){
        return engine.isSync();
    }
    
    public void setOnDownloadListener(OnDownloadListener aOnDownloadListener) {
        engine.setOnDownloadListener(aOnDownloadListener);
    }
    
    /**
     * Removes every MediaStore image row whose _data column equals this exact path and returns how
     * many rows matched, 0 when none did.
     */
    public int deleteContent(File file){
        String[] filePath = {file.getPath()};
        int num = mResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", filePath);
        Log.i("CloudTransmit", "Delete the existing file:"+num);
        return num;
    }
    
    /**
     * Registers a file as a JPEG in MediaStore and returns the new row's Uri, or null when
     * anything fails, including a bitmap that cannot be decoded, since every exception is caught
     * and logged.
     */
    public Uri insertContent(File file) {
        Uri uri = null;
        try {
            Bitmap bmp = CloudFileUtils.readBitmapFromUri(file.getPath());
            long currentTime = System.currentTimeMillis();
            final ContentValues values = new ContentValues();
            values.put(ImageColumns.TITLE, file.getName());
            values.put(ImageColumns.DISPLAY_NAME, file.getName());
            values.put(ImageColumns.MIME_TYPE, "image/jpeg");
            // DATE_TAKEN is stored in milliseconds while DATE_MODIFIED and DATE_ADDED are in
            // seconds, so 5,250 ms becomes 5 by integer division.
            values.put(ImageColumns.DATE_TAKEN, currentTime);
            values.put(ImageColumns.DATE_MODIFIED, currentTime/1000);
            values.put(ImageColumns.DATE_ADDED, currentTime/1000);
            values.put(ImageColumns.ORIENTATION, 0);
            values.put(ImageColumns.DATA, file.getAbsolutePath());
            values.put(ImageColumns.SIZE, file.length());
            // Width and height come from decoding the whole bitmap, and ORIENTATION is fixed at 0.
            values.put(ImageColumns.WIDTH, bmp.getWidth());
            values.put(ImageColumns.HEIGHT, bmp.getHeight());
            final String[] projection = {
                    ImageColumns.DATE_TAKEN,
                    ImageColumns.LATITUDE,
                    ImageColumns.LONGITUDE
            };
                // Copies location from a row found for the file's Uri; indexes 1 and 2 match
                // LATITUDE and LONGITUDE in the projection above, and a pair that is both zero is
                // treated as no location and left out.
                querySource(Uri.fromFile(file), projection, new ContentResolverQueryCallback() {
    
                    @Override
                    public void onCursorResult(Cursor cursor) {
                        double latitude = cursor.getDouble(1);
                        double longitude = cursor.getDouble(2);
                        if (latitude != 0f || longitude != 0f) {
                            values.put(ImageColumns.LATITUDE, latitude);
                            values.put(ImageColumns.LONGITUDE, longitude);
                        }
                    }
                });
            uri = mResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("CloudTransmit", "insertContent Exception e = "+e);
        }
        return uri;
    }
    
    /**
     * Runs the callback on the first row only, and not at all when the query returns null, no rows
     * or throws; the cursor is closed on every path.
     */
    private void querySource(Uri source, String[] projection,
            ContentResolverQueryCallback callback) {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(source, projection,
                    null, null, null);
            if ((cursor != null) && cursor.moveToNext()) {
                callback.onCursorResult(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private interface ContentResolverQueryCallback {

        void onCursorResult(Cursor cursor);
    }
    
    public void upload(CloudPath aCloudPathInfo) {
        engine.submit(new UpLoaderTask(aCloudPathInfo, engine));
    }
    
    public void uploadPause(){
        engine.setUploadPause();
    }
    
    public void uploadResume(){
        engine.setUploadResume();
    }
    
    public void uploadStop(){
        engine.setUploadStop();
    }
    
    public void uploadCreate(){
        engine.setUploadCreate();
    }
    
    public void setOnUploadListener(OnUploadListener aOnUploadListener) {
        engine.setOnUploadListener(aOnUploadListener);
    }
    
    /**
     * Both the user's compression setting and CloudUtils.checkMobileDataConnection must be true
     * for uploads to be scaled down.
     */
    public boolean needCompression() {
        return (CloudSettingPreferences.getInstance(mContext).isCompression() 
                && CloudUtils.checkMobileDataConnection(mContext)) ? true : false;
    }
    
    /**
     * Lists MediaStore images whose path starts with the camera folder, since the LIKE pattern is
     * that path followed by %, each tagged with CloudPath.mDefaultId and its recorded size. Any
     * failure, including a null cursor, is swallowed and returns whatever rows were read so far,
     * possibly an empty list.
     */
    public ArrayList<CloudPath> getAllImage() {
        ArrayList<CloudPath> mAllfiles = new ArrayList<CloudPath>();
        Cursor cur = null;
        try {
            cur = mResolver.query(Uri.parse("content://media/external/images/media/"),
                    new String[] {ImageColumns.DATA, ImageColumns.SIZE},
                    ImageColumns.DATA + " like ?", new String[] {CloudFileUtils.getCameraPath()+ "%"}, null);
            while (cur.moveToNext()) {
                CloudPath mCloudPathInfo = new CloudPath();
                mCloudPathInfo.setmId(CloudPath.mDefaultId);
                mCloudPathInfo.setmPath((cur.getString(cur.getColumnIndexOrThrow(ImageColumns.DATA))));
                mCloudPathInfo.setSize(cur.getLong(cur.getColumnIndexOrThrow(ImageColumns.SIZE)));
                mAllfiles.add(mCloudPathInfo);
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return mAllfiles;
    }
    
    /**
     * Adds the folder to the in-memory selected map and saves it, keyed by its bucket id as text
     * with the part after the last slash as the name, so "/sdcard/DCIM/Camera" is stored as
     * "Camera"; any exception is ignored.
     */
    public void saveBucketId2Db(String selectedDir){
        try {
            Map<String, String>selectedMap = ImageFilterSettings.getInstance().getSelectedMap();
            selectedMap.put(Integer.toString(GalleryUtils.getBucketId(selectedDir)),
                    selectedDir.substring(selectedDir.lastIndexOf("/")+1));
            ImageFilterSettings.getInstance().saveBucketId2Db(selectedDir,
                    selectedDir.substring(selectedDir.lastIndexOf("/")+1));
        } catch (Exception e) {
        }
    }
    
    /**
     * Callbacks handed to the engine for download events; each carries its details in a Bundle.
     */
    public interface OnDownloadListener {
        public void onUpdatePage(Bundle aBundle);
        public void onProgress(Bundle aBundle);    
        public void onStop(Bundle aBundle);
        public void onFinished(Bundle aBundle);
        public void onPause(Bundle aBundle);
        public void onResume(Bundle aBundle);
        public void onAlbumToPhoto(Bundle aBundle);
    }
    
    /**
     * Same callbacks as the download listener, without onAlbumToPhoto.
     */
    public interface OnUploadListener {  
        public void onUpdatePage(Bundle aBundle);
        public void onProgress(Bundle aBundle);    
        public void onStop(Bundle aBundle);
        public void onFinished(Bundle aBundle);
        public void onPause(Bundle aBundle);
        public void onResume(Bundle aBundle);
    }
}
