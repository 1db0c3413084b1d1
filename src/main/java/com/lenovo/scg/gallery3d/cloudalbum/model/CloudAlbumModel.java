/*
 * Loads the photos of one cloud album for display: first from the local album table, then from the
 * photo service. It also loads shared albums, fetches outside links and deletes photos. Each
 * public call starts a worker thread that runs one of the Runnable fields. The workers share this
 * instance's fields: the album, the raw service photos, the DB and net CloudPhoto lists and
 * mPhotosList, which is the list handed to the listener. They also share CloudData and CloudUtils
 * statics. Link and delete requests rely on lists that an earlier load filled. Results go back
 * through mModelChangedListener, and failures go through throwErrorInfo.
 */
package com.lenovo.scg.gallery3d.cloudalbum.model;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.storage.photo.Album;
import com.lenovo.leos.cloud.lcp.storage.photo.DefaultPhotoStorageFactory;
import com.lenovo.leos.cloud.lcp.storage.photo.Photo;
import com.lenovo.leos.cloud.lcp.storage.photo.PhotoStorage;
import com.lenovo.leos.cloud.lcp.storage.photo.Thumb;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudData;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudAlbumModel extends CloudBaseModel {

    /**
     * Gate for loading, cleared by cancelLoadAlbumThread and never set back to true here, so after
     * a cancel both startGetData and mLoadAlbumTask do nothing for the rest of this instance's
     * life.
     */
    private boolean mIsLoadAlbum = true;

    /**
     * Set only by getAlbumFromNet; the cloud-album branch of mGetOutUrlTask needs it, so
     * multi-photo outside links work only after a successful network load.
     */
    private Album mCurAlbum = null;

    /**
     * Each thread field keeps the last worker started by its public method; only mAlbumThread is
     * read again, by cancelLoadAlbumThread and by mLoadAlbumTask as a sign that loading was not
     * cancelled.
     */
    private Thread mAlbumThread = null;
    
    private Thread mGetOutUrlThread = null;
    private Thread mSharedAlbumThread = null;

    /**
     * A non-null value switches both outside-link tasks to the shared-album branch; only
     * getSharedAlbumUrl sets it.
     */
    private String mSharedAlbumUrl = null;
    
    /**
     * Album id from the constructor Bundle, used as the DB query key, as the parent id of DB
     * photos and in album-info updates after deletion.
     */
    private String mCurClickAlbumId = null;

    /**
     * Inputs for the link and delete workers, written by the public method just before its thread
     * starts.
     */
    private List<String> mPhotoIds = null;
    private List<String> mDelPhotoIds = null;
    
    private Thread mDelPhotoThread = null;

    private String mSelectPhotoId = null;

    private Thread mGetSingleOutUrlThread = null;

    /**
     * Raw service photos in reversed service order; the single-link task and the delete task call
     * methods on these objects, not on the CloudPhoto copies.
     */
    private List<Photo> mCloudPhotoList = new ArrayList<Photo>();
    
    /**
     * mPhotoListFromNet is rebuilt by saveCloudPhoto and mPhotoListFromDB by getDBAlbumData;
     * mPhotosList is made to point at one of them, so clearing or editing mPhotosList also changes
     * the list it aliases.
     */
    private List<CloudPhoto> mPhotoListFromNet = new ArrayList<CloudPhoto>();
    private List<CloudPhoto> mPhotoListFromDB = new ArrayList<CloudPhoto>();
    private List<CloudPhoto> mPhotosList = new ArrayList<CloudPhoto>();

    /**
     * Photo info of the loaded shared album, also stored in CloudUtils.mOutsideInfoList; both
     * outside-link tasks look photos up in it by id.
     */
    private List<OutsidePhotoInfo> mOutsideList = null;

    private PhotoStorage mSharedPhotoStg = null;


    /**
     * A null Bundle leaves the album id null, which is then passed as is to the DB query and the
     * service lookup.
     */
    public CloudAlbumModel(CloudActivity cloudActivity, Bundle data) {
        super(cloudActivity, data);
        if (data != null) {
            mCurClickAlbumId = data.getString("cloud click album id");
            Log.i("HWJ", "albumset mCurClickAlbumId = " + mCurClickAlbumId);
        }

    }

    /**
     * Reports a cached list without a thread when one is non-empty: with isSame it takes the
     * CloudData list, otherwise this instance's mPhotosList; e.g. CloudData holding 12 photos
     * gives the listener those 12 at once, while an empty or null cache starts a full load.
     */
    @Override
    public void startGetData(boolean isSame) {
        if (mIsLoadAlbum) {
            if (isSame) {
                if (CloudData.getmPhotoList() != null) {
                    mPhotosList = CloudData.getmPhotoList();

                    if (mPhotosList != null && mPhotosList.size() > 0) {
                        if (mModelChangedListener != null) {
                            Log.i("HWJ", "----------83----------");
                            mModelChangedListener.onLoadingDataFinished(mPhotosList, 2, 0, false);
                        }
                    } else {
                        forcedGetPhotosList();
                    }
                } else {
                    forcedGetPhotosList();
                }
            } else {
                if (mPhotosList != null && mPhotosList.size() > 0) {
                    if (mModelChangedListener != null) {
                        Log.i("HWJ", "----------95----------");
                        mModelChangedListener.onLoadingDataFinished(mPhotosList, 2, 0, false);
                    }
                } else {
                    forcedGetPhotosList();
                }
            }
        }
    }

    /**
     * Starts a new thread on every call without checking for a running one; because each thread
     * runs the same Runnable whose run is synchronized, overlapping loads execute one after
     * another.
     */
    private void forcedGetPhotosList() {
        mAlbumThread = new Thread(mLoadAlbumTask);
        if (mAlbumThread != null) {
            mAlbumThread.start();
        }
    }
    
    /**
     * interrupt only signals the thread; the task notices the cancel through mIsLoadAlbum and the
     * null mAlbumThread, which make it skip its later data reports.
     */
    public void cancelLoadAlbumThread() {
        mIsLoadAlbum = false;
        if (mAlbumThread != null && mAlbumThread.isAlive()) {
            mAlbumThread.interrupt();
            mAlbumThread = null;
        }
    }
    
    /**
     * query the photos of the current album from database and obtain their attributes
     */
    protected void getDBAlbumData() {
        Cursor albumCursor = null;
        // Emptied first so rows from an earlier query are not repeated when the same list is
        // refilled.
        if (mPhotoListFromDB != null && mPhotoListFromDB.size() > 0) {
            mPhotoListFromDB.clear();
        }
        // The DB is closed on every path, whether the table exists or not.
        if (mDBOperater != null && mDBOperater.isTableExist("album_table")) {
        	 albumCursor = mDBOperater.queryPhotoByAlbum(mCurClickAlbumId);
	        if (albumCursor != null) {
	            if (albumCursor.getCount() > 0) {
	                // Reads the current row before advancing, so the first row is taken from
	                // wherever queryPhotoByAlbum leaves the cursor.
	                do {
	                    CloudPhoto photo = new CloudPhoto();
	                    photo.setmParentId(mCurClickAlbumId);
	                    
	                    photo.setmPhotoId(albumCursor.getString(albumCursor.getColumnIndexOrThrow("photo_id")));
	                    photo.setmPhotoName(albumCursor.getString(albumCursor.getColumnIndexOrThrow("photo_name")));
	                    photo.setmSmallThumbUrl(albumCursor.getString(albumCursor.getColumnIndexOrThrow("photo_small_thumb_url")));
	                    photo.setmBigThumbUrl(albumCursor.getString(albumCursor.getColumnIndexOrThrow("photo_big_thumb_url")));
	                    photo.setmPhotoUri(albumCursor.getString(albumCursor.getColumnIndexOrThrow("photo_url")));
	                    photo.setmPhotoDownload(albumCursor.getInt(albumCursor.getColumnIndexOrThrow("photo_download")));
	                    photo.setSize(albumCursor.getLong(albumCursor.getColumnIndexOrThrow("photo_size")));
	                    if (mPhotoListFromDB != null) {
	                        mPhotoListFromDB.add(photo);
	                    }
	                    Log.i("HWJ", "db photo.getmParentId() = " + photo.getmParentId());
	                    Log.i("HWJ", "db photo.getmPhotoId() = " + photo.getmPhotoId());
	                    Log.i("HWJ", "db photo.getmPhotoName() = " + photo.getmPhotoName());
	                    Log.i("HWJ", "db photo.getmSmallThumbUrl() = " + photo.getmSmallThumbUrl());
	                    Log.i("HWJ", "db photo.getmPhotoUri() = " + photo.getmPhotoUri());
	                    Log.i("WYJ", "db photo.getmPhotoDownload() = " + photo.getmPhotoDownload());
	                    Log.i("WYJ", "db photo.getSize() = " + photo.getSize());
	                } while (albumCursor.moveToNext());
	                // The network-error flag is raised only when cached rows were found and there
	                // is no connection; with no rows it is left unchanged.
	                if (mPhotoListFromDB != null && mPhotoListFromDB.size() > 0) {
	                    if (!CloudUtils.checkNetworkConnection(mContext)) {
	                        mIsShowNetError = true;
	                    }
	                }
	            }
	            albumCursor.close();
	        }
	        if (mDBOperater != null) {
	            mDBOperater.closeCloudDB();
	        }
        } else if (mDBOperater != null) {
            mDBOperater.closeCloudDB();
        }
       
    }

    /**
     * get the photos of the current album from net
     */
    protected void getAlbumFromNet() {
        // The sync indicator is turned on here and turned off at the end of mLoadAlbumTask,
        // whatever the outcome.
        if (mModelChangedListener != null) {
            Log.i("HWJ", "-------------219-------------------");
            mModelChangedListener.onShowSyncLoading(true);
        }

        try {
            if (CloudUtils.mPhotoStorageApi != null) {
                // A null album skips to the end, which publishes mPhotoListFromNet as it stands,
                // possibly still holding an earlier load's photos.
                mCurAlbum = CloudUtils.mPhotoStorageApi.albumById(mCurClickAlbumId);
                if (mCurAlbum != null) {
                    try {
                        // Requests every photo, from index 0 up to the album's photo count, in one
                        // call.
                        mCloudPhotoList = mCurAlbum.getPhotos(0, mCurAlbum.getPhotoCount());
                        if (mCloudPhotoList == null) {
                            throwErrorInfo(17);
                            return;
                        }
                        if (mCloudPhotoList.size() > 0) {
                            // The list is reversed, so the displayed order and
                            // CloudUtils.mSCloudPhotoList both run opposite to the service order.
                            Collections.reverse(mCloudPhotoList);
                            if (CloudUtils.mSCloudPhotoList != null && CloudUtils.mSCloudPhotoList.size() > 0) {
                                CloudUtils.mSCloudPhotoList.clear();
                            }
                            // Published so the delete task can fall back to it when this
                            // instance's raw list is empty.
                            CloudUtils.mSCloudPhotoList = mCloudPhotoList;
                            saveCloudPhoto();
                        } else if (mCloudPhotoList.size() == 0) {
                            mPhotoListFromNet.clear();
                            mPhotosList = mPhotoListFromNet;
                            CloudData.setmPhotoList(mPhotosList);
                            throwErrorInfo(9);
                            return;
                        }
                    } catch (LcpPhotoException e) {
                        // Each failure reports an error and returns before mPhotosList is
                        // reassigned, so a list already shown from the DB stays current.
                        throwErrorInfo(10);
                        Log.i("HWJ", "LcpPhotoException e = " + e);
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } catch (IOException e) {
            throwErrorInfo(8);
            Log.i("HWJ", "mLoadAlbumTask IOException e = " + e);
            e.printStackTrace();
            return;
        } catch (BusinessException e) {
            throwErrorInfo(6);
            Log.i("HWJ", "mLoadAlbumTask BusinessException e = " + e);
            e.printStackTrace();
            return;
        }
        // Reached on success and on a null album or storage API; the net list becomes the current
        // list.
        mPhotosList = mPhotoListFromNet;
        CloudData.setmPhotoList(mPhotosList);
    }

    /**
     * save data from net to database and fill some attributes of photo class
     */
    private void saveCloudPhoto() {
        // Converts each service photo into a CloudPhoto, copies its download flag from the DB and
        // writes new rows; it is called only from getAlbumFromNet with a non-empty list.
        String photoId;
        String photoName;
        String smallThumbUrl;
        String bigThumbUrl;
        String photoUrl;
        long size;
        boolean isNotNeedInstertDB = false;

        if (mCloudPhotoList != null) {
            if (mCloudPhotoList.size() > 0) {
                Log.i("HWJ", "mCloudPhotoList.size() = " + mCloudPhotoList.size());
                if (mPhotoListFromNet != null && mPhotoListFromNet.size() > 0) {
                    mPhotoListFromNet.clear();
                }
                if (mDBOperater != null) {
                    mDBOperater.openOrCreateCloudDB();
                }
                // Equal counts skip all inserts: 20 cached rows and 20 service photos insert
                // nothing, but 20 against 21 inserts all 21 photos, including the 20 already
                // stored.
                if (mPhotoListFromDB != null && mPhotoListFromDB.size() == mCloudPhotoList.size()) {
                    isNotNeedInstertDB = true;
                }
                for (int i = 0; i < mCloudPhotoList.size(); i++) {
                    if (mCloudPhotoList.get(i) != null) {
                        CloudPhoto photo = new CloudPhoto();
                        photoId = mCloudPhotoList.get(i).getId();
                        photoName = mCloudPhotoList.get(i).getName();
                        // Thumbnail URLs are reset for each photo so a missing thumbnail gives
                        // null instead of the previous photo's URL.
                        bigThumbUrl = null;
                        smallThumbUrl = null;
                        photoUrl = mCloudPhotoList.get(i).getUrl();
                        size = mCloudPhotoList.get(i).getSize();
                        photo.setmPhotoId(photoId);
                        photo.setmPhotoName(photoName);
                        photo.setmPhotoWidth(mCloudPhotoList.get(i).getWidth());
                        photo.setmPhotoHeight(mCloudPhotoList.get(i).getHeight());

                        // Relies on mCurAlbum, which getAlbumFromNet has already checked for null
                        // before calling here.
                        photo.setmParentId(mCurAlbum.getId());
                        photo.setmParentName(mCurAlbum.getName());
                        photo.setSize(size);
                        photo.setmPhotoUri(photoUrl);
                        // The big and small thumbnail sizes come from the base-class width and
                        // height fields.
                        Thumb photoThumb = mCloudPhotoList.get(i).getThumb(mBigThumbWidth, mBigThumbHeight);
                        if (photoThumb != null) {
                            bigThumbUrl = photoThumb.getUrl();
                        }
                        photo.setmBigThumbUrl(bigThumbUrl);
                        photoThumb = mCloudPhotoList.get(i).getThumb(mSmallThumbWidth, mSmallThumbHeight);
                        if (photoThumb != null) {
                            smallThumbUrl = photoThumb.getUrl();
                        }
                        photo.setmSmallThumbUrl(smallThumbUrl);

                        // Keeps the download flag of an existing row so a reload does not lose it;
                        // photos without a row start at 0, and inserted rows are always written
                        // with 0.
                        Cursor photoCursor = mDBOperater.queryPhotoIsDownload(photoId);
                        if (photoCursor != null && photoCursor.getCount() > 0) {
                            photo.setmPhotoDownload(photoCursor.getInt(photoCursor
                                    .getColumnIndexOrThrow("photo_download")));
                        } else {
                            photo.setmPhotoDownload(0);
                        }
                        if (photoCursor != null) {
                            photoCursor.close();
                        }
                        if (!isNotNeedInstertDB) {
                            mDBOperater.insertDataToAlbumTable(photoId, mCurClickAlbumId, photoName, smallThumbUrl, bigThumbUrl, photoUrl, 0, size);
                        }
                        mPhotoListFromNet.add(photo);
                    }
                }
                if (mDBOperater != null) {
                    mDBOperater.closeCloudDB();
                }
                CloudData.setmPhotoList(mPhotosList);
            } else {
                Log.i("HWJ", "mCloudPhotoList.size() = " + mCloudPhotoList.size());
                if (mDBOperater != null) {
                    mDBOperater.closeCloudDB();
                }
                throwErrorInfo(9);
            }
        }
    }

    /**
     * The result reaches onGetOutsideUrlFinished on the worker thread, as null when nothing
     * matched or the request failed.
     */
    public void getMultSharedUrl(List<String> photoIds) {
        mPhotoIds = photoIds;
        mGetOutUrlThread = new Thread(mGetOutUrlTask);
        if (mGetOutUrlThread != null) {
            mGetOutUrlThread.start();
        }
    }

    /**
     * Looks up the link of one photo by id; the listener gets the result through
     * onGetOutsideUrlFinished.
     */
    public void getSingleOutSideUrl(String photoId) {
        mSelectPhotoId = photoId;
        mGetSingleOutUrlThread = new Thread(mGetSingleOutUrlTask);
        if (mGetSingleOutUrlThread != null) {
            mGetSingleOutUrlThread.start();
        }
    }

    /**
     * With no connection no thread starts and the listener is never called.
     */
    public void toDeletePhotoFromCloud(List<String> photoIdList) {
        mDelPhotoIds = photoIdList;
        if (CloudUtils.checkNetworkConnection(mContext) ) {
            mDelPhotoThread = new Thread(mDelPhotoTask);
            if (mDelPhotoThread != null) {
                mDelPhotoThread.start();
            }
        }
    }

    @Override
    public void stratUpdateData() {
        Log.i("HWJ", "-----stratUpdateData()-------------");
        forcedGetPhotosList();
    }

    public void getSharedAlbumUrl(String sharedUrl) {
       // The config hub is initialised on the calling thread before the worker uses the storage
       // library; setting the URL also switches this instance into shared-album mode for later
       // link requests.
       LcpConfigHub.init(mContext);
        mSharedAlbumUrl = sharedUrl;
        mSharedAlbumThread = new Thread(mLoadSharedAlbumTask);
        if (mSharedAlbumThread != null) {
            mSharedAlbumThread.start();
        }
    }

    
    /**
     * Runs under the Runnable's own lock: it reads the DB, reports cached photos early, syncs from
     * the network when online, then reports again only when the result differs as decided below.
     */
    private Runnable mLoadAlbumTask = new Runnable() {
        @Override
        public synchronized void run() {
            if (mIsLoadAlbum) {
                // Connectivity is checked once before the DB read, and that single result drives
                // both the network step and the reporting decisions below.
                boolean isNetWorkCon = CloudUtils.checkNetworkConnection(mContext);
                getDBAlbumData();
                // Cached photos are shown at once and mPhotosList now aliases the DB list until
                // getAlbumFromNet replaces it.
                if (mPhotoListFromDB != null && mPhotoListFromDB.size() > 0) {
                    mPhotosList = mPhotoListFromDB;
                    CloudData.setmPhotoList(mPhotosList);
                    if (mModelChangedListener != null) {
                        Log.i("HWJ", "-----123 mPhotosList.size() = " + mPhotosList.size());   
                        Log.i("HWJ", "----------121----------");
                        mModelChangedListener.onLoadingDataFinished(mPhotosList, 2, 0, true);
                    }
                }
                if (isNetWorkCon) {
                    getAlbumFromNet();
                }   

                // Empty cache while online: the listener gets whatever mPhotosList holds after the
                // network step, which is the net list on success and an unchanged earlier list on
                // failure.
                if (mPhotoListFromDB != null && mPhotoListFromDB.size() == 0 && isNetWorkCon) {
                    if (mPhotoListFromNet != null && mPhotoListFromNet.size() >= 0) {
                        if (mAlbumThread != null && mIsLoadAlbum) {
                            if (mModelChangedListener != null) {
                                Log.i("HWJ", "----------136----------");
                                mModelChangedListener.onLoadingDataFinished(mPhotosList, 2, 0, true);
                            } else {
                                if (mModelChangedListener != null) {
                                    mModelChangedListener.onShowSyncLoading(false); 
                                }
                            }
                        } else {
                            if (mModelChangedListener != null) {
                                mModelChangedListener.onShowSyncLoading(false);
                            }
                        }
                    }
                } else {
                    // Both lists non-empty and from the same album: a second report is sent only
                    // when the counts differ, e.g. 10 cached against 12 on the service reports the
                    // 12; equal counts only stop the indicator.
                    if (mPhotoListFromDB != null && mPhotoListFromNet != null 
                            && mPhotoListFromDB.size() > 0 && mPhotoListFromNet.size() > 0 
                            && TextUtils.equals(mPhotoListFromDB.get(0).getmParentId(), mPhotoListFromNet.get(0).getmParentId())) {
                        if (mPhotoListFromDB.size() != mPhotoListFromNet.size()) {
                            if (mAlbumThread != null && mIsLoadAlbum) {
                                if (mModelChangedListener != null) {
                                    Log.i("HWJ", "----------146----------");
                                    mModelChangedListener.onLoadingDataFinished(mPhotosList, 2, 0, true);
                                }
                            } else {
                                if (mModelChangedListener != null) {
                                    mModelChangedListener.onShowSyncLoading(false);
                                }
                            }
                        } else {
                            if (mModelChangedListener != null) { 
                                mModelChangedListener.onShowSyncLoading(false);
                            }
                        }
                    } else {
                        // Both lists empty, as when offline with an empty cache, still sends one
                        // report so the listener gets an empty list.
                        if (mPhotoListFromDB != null && mPhotoListFromDB.size() == 0 
                                && mPhotoListFromNet != null && mPhotoListFromNet.size() == 0) {
                            if (mModelChangedListener != null) {
                                mModelChangedListener.onLoadingDataFinished(mPhotosList, 2, 0, true);
                            }
                        }
                    }
                }
                // The indicator is switched off on every path once loading started.
                if (mModelChangedListener != null) { 
                    mModelChangedListener.onShowSyncLoading(false);
                }
            }           
        }
    };


    private Runnable mGetOutUrlTask = new Runnable() {
        @Override
        public void run() {
            String photosOutsideUrl = null;
            // Shared mode builds the request from the stored photo info; cloud mode asks the
            // loaded album directly.
            if (mSharedAlbumUrl != null) {// shared album
                if (mSharedPhotoStg != null && mOutsideList != null && mPhotoIds != null) {
                    List<OutsidePhotoInfo> outsideList = new ArrayList<OutsidePhotoInfo>();
                    // For each requested id, in request order, the first info entry with the same
                    // id is copied; ids with no match are dropped.
                    for (int i = 0; i < mPhotoIds.size(); i++ ) {
                        for (int j = 0; j < mOutsideList.size(); j++ ) {
                            if (mPhotoIds.get(i) != null && mOutsideList.get(j) != null) {
                                if (mOutsideList.get(j).getId() != null && mPhotoIds.get(i).equals(mOutsideList.get(j).getId())) {
                                    OutsidePhotoInfo photoInfo = new OutsidePhotoInfo();
                                    photoInfo.setAlbumName(mOutsideList.get(j).getAlbumName());
                                    photoInfo.setPhotoName(mOutsideList.get(j).getPhotoName());
                                    photoInfo.setId(mOutsideList.get(j).getId());
                                    photoInfo.setThubmUrl144(mOutsideList.get(j).getThubmUrl144());
                                    photoInfo.setThubmUrl200(mOutsideList.get(j).getThubmUrl200());
                                    photoInfo.setThubmUrl640(mOutsideList.get(j).getThubmUrl640());
                                    outsideList.add(photoInfo);
                                    break;
                                }
                            }                            
                        }                        
                    }
                    // One service call covers all matched photos; when none matched, no call is
                    // made and the result stays null.
                    if (outsideList != null && outsideList.size() > 0) {
                        try {
                            photosOutsideUrl = mSharedPhotoStg
                                    .getAlbumOutsideByList(outsideList);
                        } catch (LcpPhotoException e) {
                            throwErrorInfo(10);
                            e.printStackTrace();
                        }
                    }
                    Log.i("HWJ", "photosOutsideUrl = " + photosOutsideUrl);
                }
            } else {// cloud album
                if (mCurAlbum != null) {
                    try {
                        // Uses the album found by the last network load; with no album the result
                        // stays null.
                        photosOutsideUrl = mCurAlbum.getOutsideUrl(mPhotoIds, 30);
                    } catch (LcpPhotoException e) {
                        throwErrorInfo(10);
                        e.printStackTrace();
                    }
                    Log.i("HWJ", "photosOutsideUrl = " + photosOutsideUrl);
                }
            }
            // The listener is always called, with null after a failure that was already reported
            // through throwErrorInfo.
            if (mModelChangedListener != null) {
                mModelChangedListener.onGetOutsideUrlFinished(photosOutsideUrl);
            }
        }
    };

    
    private Runnable mGetSingleOutUrlTask = new Runnable() {
        @Override
        public void run() {
            String photoOutsideUrl = null;
            // In shared mode the link is already stored in the loaded photo info, so no network
            // call is made.
            if (mSharedAlbumUrl != null) {// shared album
                if (mOutsideList != null) {
                    for (int i = 0; i < mOutsideList.size(); i++) {
                        if (mOutsideList.get(i) != null) {
                            if (mOutsideList.get(i).getId() != null 
                                    && mOutsideList.get(i).getId().equals(mSelectPhotoId)) {
                                photoOutsideUrl = mOutsideList.get(i).getOutsideUrl();
                                Log.i("HWJ", "photoOutsideUrl = " + photoOutsideUrl);
                                break;
                            }
                        }
                    }
                }
            } else {// cloud album
                // Cloud mode asks the matching service photo for its link; an id that is not found
                // yields null.
                if (mCloudPhotoList != null) {
                    for (int i = 0; i < mCloudPhotoList.size(); i++) {
                        if (mCloudPhotoList.get(i) != null) {
                            if (mCloudPhotoList.get(i).getId() != null 
                                    && mCloudPhotoList.get(i).getId().equals(mSelectPhotoId)) {
                                try {
                                    photoOutsideUrl = mCloudPhotoList.get(i).getOutsideUrl();
                                } catch (LcpPhotoException e) {
                                    throwErrorInfo(16);
                                    e.printStackTrace();
                                    // Unlike the multi-photo task, this failure returns without
                                    // calling the listener.
                                    return;
                                }
                                Log.i("HWJ", "photoOutsideUrl = " + photoOutsideUrl);
                                break;
                            }
                        }
                    }
                }
            }
            if (mModelChangedListener != null) {
                mModelChangedListener.onGetOutsideUrlFinished(photoOutsideUrl);
            }
        }
    };
 
    /**
     * Each photo is deleted on the service before it is removed from the lists and the database,
     * so a failed remote delete leaves the local data as it was. A failure returns at once: photos
     * deleted before it stay deleted, the database is closed and onDeleteFinished reports the list
     * as it stands.
     */
    private Runnable mDelPhotoTask = new Runnable() {
        @Override
        public void run() {
            // The DB is opened once for the whole batch and closed either at the end or on the
            // first failure.
            if (mDBOperater != null) {
                mDBOperater.openOrCreateCloudDB();
            }

            if (mDelPhotoIds != null) {
                // When the list holds exactly one photo before deletion, that photo's album info
                // is updated up front.
                if (mDBOperater != null && 1 == mPhotosList.size()) {
                    mDBOperater.updatePhotoInfoDB(mPhotosList.get(0).getmParentId());
                }
                for (int i = 0; i < mDelPhotoIds.size(); i++) {
                    // Falls back to the statically published raw list when this instance has none,
                    // e.g. after a load done by another model instance.
                    if(CloudUtils.mSCloudPhotoList != null && CloudUtils.mSCloudPhotoList.size() > 0
                            && mCloudPhotoList != null && mCloudPhotoList.size() == 0){
                        mCloudPhotoList = CloudUtils.mSCloudPhotoList;
                    }
                    if (mCloudPhotoList != null && mCloudPhotoList.size() > 0) {
                        for (int j = 0; j < mCloudPhotoList.size(); j++) {
                            if (mCloudPhotoList.get(j) != null && mDelPhotoIds.get(i) != null) {
                                if (mDelPhotoIds.get(i).equals(mCloudPhotoList.get(j).getId())) {
                                    try {
                                        // Removing by index is valid because the loop breaks right
                                        // after, so j is never reused on the shifted list.
                                        mCloudPhotoList.get(j).delete();
                                        mCloudPhotoList.remove(j);
                                        if(mDBOperater != null) {
                                            mDBOperater.delPhotoDataFromDB(mDelPhotoIds.get(i));
                                        }                    
                                        break;
                                    } catch (LcpPhotoException e) {
                                        throwErrorInfo(10);
                                        e.printStackTrace();
                                        if (mDBOperater != null) {
                                            mDBOperater.closeCloudDB();
                                        }
                                        if (mModelChangedListener != null) {
                                            mModelChangedListener.onDeleteFinished(mPhotosList, 2);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Runs for each id whether or not a raw photo matched it, so an id missing
                    // from the raw list is still dropped from the displayed list without a remote
                    // delete.
                    if (mPhotosList != null) {
                        for (int k = 0; k < mPhotosList.size(); k++) {
                            if (mPhotosList.get(k) != null && mDelPhotoIds.get(i) != null) {
                                if (mDelPhotoIds.get(i).equals(mPhotosList.get(k).getmPhotoId())) {
                                    mPhotosList.remove(k);
                                    break;
                                }
                            }
                        }
                        // Once the displayed list becomes empty, the album's info is updated
                        // through updatePhotoInfoDB.
                        if (mPhotosList.size() == 0 && mDBOperater != null) {
                            mDBOperater.updatePhotoInfoDB(mCurClickAlbumId);
                        }
                    }
                }
                // The album info gets the remaining count and the first remaining photo's URI,
                // e.g. deleting 2 of 5 writes 3 and the URI of the new first photo; an empty list
                // updates through updatePhotoInfoDB instead.
                if (mDBOperater != null && mPhotosList != null) {
                    if (mPhotosList.size() > 0 && mPhotosList.get(0) != null) {
                        mDBOperater.updateAlbumInfoDB(mPhotosList.get(0).getmParentId(), 
                                mPhotosList.size(), mPhotosList.get(0).getmPhotoUri());
                    } else {
                        mDBOperater.updatePhotoInfoDB(mCurClickAlbumId);
                    }
                }
                mDBOperater.closeCloudDB();
                
                if (mModelChangedListener != null) {
                    mModelChangedListener.onDeleteFinished(mPhotosList, 2);
                }
            }
        }
    };


    /**
     * Builds the displayed list of a shared album from its photo info; with no user id the storage
     * stays as it was, and if it is null nothing loads and the listener is not told.
     */
    private Runnable mLoadSharedAlbumTask = new Runnable() {
        @Override
        public void run() {
            try {
                String userId = PhotoUtil.getUserId();
                if(userId != null) {
                    mSharedPhotoStg = DefaultPhotoStorageFactory.getInstance().getPhotoStorage(userId);                    
                }
            } catch (LcpPhotoException e) {
                throwErrorInfo(17);
                e.printStackTrace();
                return;
            }
            if (mSharedPhotoStg != null) {
                try {
                    mOutsideList = mSharedPhotoStg.getInfoByAlbum(mSharedAlbumUrl);
                    // Published statically as well as kept here for the outside-link tasks.
                    CloudUtils.mOutsideInfoList = mOutsideList;
                    if(mOutsideList != null) {
                        Log.i("HWJ", "outsideList.size() = " + mOutsideList.size());                        
                        if(mPhotosList != null) {
                            // Cleared in place, so any DB or net list that mPhotosList aliases is
                            // emptied too.
                            mPhotosList.clear();
                        }
                        for (int i = 0; i < mOutsideList.size(); i++) {
                            if (mOutsideList.get(i) != null) {
                                // Each info entry becomes a CloudPhoto using the 640 thumbnail as
                                // the big thumbnail and the 200 one as the small thumbnail.
                                CloudPhoto photo = new CloudPhoto();
                                String photoId = mOutsideList.get(i).getId();
                                String photoName = mOutsideList.get(i).getPhotoName();
                                Log.i("HWJ", "photoName = " + photoName);
                                photo.setmOutsidePhotoInfo(mOutsideList.get(i));
                                photo.setSize(mOutsideList.get(i).getOutsideSize());
                                photo.setmPhotoId(photoId);
                                photo.setmPhotoName(photoName);
                                photo.setmParentName(mOutsideList.get(i).getAlbumName());
                                Log.i("HWJ", "outsideList.get(i).getAlbumName() = " + mOutsideList.get(i).getAlbumName());
                                String bigThumbUrl = mOutsideList.get(i).getThubmUrl640();
                                photo.setmBigThumbUrl(bigThumbUrl);
                                String smallThumbUrl = mOutsideList.get(i).getThubmUrl200();
                                photo.setmSmallThumbUrl(smallThumbUrl);
                                
                                Log.i("HWJ", "mPhotosList.size() = " + mPhotosList.size());
                                mPhotosList.add(photo);
                                Log.i("HWJ", "mPhotosList.size() = " + mPhotosList.size());
                                // The listener is called after every added photo, so an album of n
                                // photos gives n reports with a growing list, and an empty album
                                // gives none.
                                if (mModelChangedListener != null) {
                                    mModelChangedListener.onLoadingDataFinished(mPhotosList, 2, 0, false); 

                                }
                            }
                        }
                    }
                } catch (LcpPhotoException e) {
                    // A failure keeps the photos added so far in mPhotosList and reports an error.
                    e.printStackTrace();
                    throwErrorInfo(10);
                }
            }
        }
    };
    
}
