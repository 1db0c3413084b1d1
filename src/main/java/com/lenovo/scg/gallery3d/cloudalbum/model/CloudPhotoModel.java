/*
 * Backs a single-photo cloud view. It takes the photo list and the clicked position from the
 * launching bundle, reports them to the listener, and runs its network-bound jobs on new threads.
 * Those jobs fetch a photo's outside URL, delete a photo from the cloud and the local database, or
 * load one photo from a shared URL. The jobs share state through instance fields set just before
 * each thread starts. mClickPhotoId picks the photo for the URL and delete jobs, and
 * mSharedPhotoUrl, once set, makes the URL job read mOutsidePhoto instead of searching the lists
 * held in CloudUtils. Results reach the listener with load status 3, and failures go through
 * throwErrorInfo with a numeric code.
 */
package com.lenovo.scg.gallery3d.cloudalbum.model;

import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.storage.photo.DefaultPhotoStorageFactory;
import com.lenovo.leos.cloud.lcp.storage.photo.PhotoStorage;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudData;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CloudPhotoModel extends CloudBaseModel {

    /**
     * Comes from the bundle, or becomes a one-photo list after a shared photo loads; the delete
     * job shrinks it in place.
     */
    private List<CloudPhoto> mPhotosList = null;
	private int mClickPhotoPos = 0;
	/**
	 * Set by getPhotoOutSideUrl and toDeletePhotoFromCloud just before their thread starts, and
	 * read by that thread.
	 */
	private String mClickPhotoId = null;

	private Thread mGetPhotoOutUrlThread = null;
	private Thread mPhotoDelThread = null;

	private Thread mSharedPhotoThread = null;
	/**
	 * A non-null value switches mGetPhotoOutUrlTask to the shared-photo path.
	 */
	private String mSharedPhotoUrl = null;
	/**
	 * Filled by mLoadSharedPhotoTask. It stays null until that load finishes, or when the lookup
	 * found nothing.
	 */
	private OutsidePhotoInfo mOutsidePhoto = null;

    public CloudPhotoModel(CloudActivity context, Bundle bundle) {
        super(context, bundle);

        if (bundle != null) {
            // The position is 0 when the key is absent.
            mClickPhotoPos = bundle.getInt("cloud click photo position id");
            Log.i("HWJ", "mClickPhotoPos = " + mClickPhotoPos);
            mPhotosList = bundle.<CloudPhoto>getParcelableArrayList("cloud click photo id");
        }
	}

    @Override
    public void startGetData(boolean isSameData) {
        // A non-empty list is reported at once on the caller's thread, with the clicked position
        // and hasMore false.
        if ((mPhotosList != null) && (mPhotosList.size() > 0)) {
            if (mModelChangedListener != null) {
                mModelChangedListener.onLoadingDataFinished(mPhotosList, 3, mClickPhotoPos, false);
            }
        } else if ((mPhotosList == null) || (mPhotosList.size() <= 0)) {
            if(mPhotosList != null && mClickPhotoPos >= 0 && mClickPhotoPos < mPhotosList.size() && mPhotosList.get(mClickPhotoPos) != null && mPhotosList.get(mClickPhotoPos).getmBigThumbUrl() != null){
                if (mModelChangedListener != null) {
                    mModelChangedListener.onLoadingDataFinished(mPhotosList, 3, mClickPhotoPos, false);
                }
            }
        }
    }

	/**
	 * The lookup runs on a new thread, and its URL arrives through onGetOutsideUrlFinished,
	 * possibly as null.
	 */
	public void getPhotoOutSideUrl(String photoid) {
		mClickPhotoId = photoid;
	        mGetPhotoOutUrlThread = new Thread(mGetPhotoOutUrlTask);
	        if (mGetPhotoOutUrlThread != null) {
	            mGetPhotoOutUrlThread.start();
	        }
    }

	public void toDeletePhotoFromCloud(String photodelid) {
		mClickPhotoId = photodelid;
		// Without a network no thread starts, and no callback or error follows.
		if(CloudUtils.checkNetworkConnection(mContext)){
	        mPhotoDelThread = new Thread(mPhotoDelTask);
	        if (mPhotoDelThread != null) {
	            mPhotoDelThread.start();
	        }
		}
    }

	/**
	 * Builds a URL from the clicked photo's URI and only logs it. A malformed URI reports error 11
	 * and skips the callback.
	 */
	private Runnable mGetPhotoTask = new Runnable() {

	    @Override
	    public void run() {
            URL photoUri = null;
            if (mPhotosList != null) {
                if (mPhotosList.get(mClickPhotoPos) != null) {
                    try {
                        photoUri = new URL(mPhotosList.get(mClickPhotoPos).getmPhotoUri());
                        Log.i("HWJ", "photoUri = " + photoUri);
                    } catch (MalformedURLException e) {
                        throwErrorInfo(11);
                        e.printStackTrace();
                        return;
                    }
                }
            }
            if (mModelChangedListener != null) {
                mModelChangedListener.onLoadingDataFinished(mPhotosList, 3, mClickPhotoPos, false);
            }
        }
	};

    private Runnable mGetPhotoOutUrlTask = new Runnable() {

        @Override
        public void run() {
            String photoOutSideUrl = null;

            // A shared photo takes priority over the stored lists.
            if (mSharedPhotoUrl != null) {
                if (mOutsidePhoto != null) {
                    photoOutSideUrl = mOutsidePhoto.getOutsideUrl();
                }
            } else {
                // When mOutsideInfoList exists it is the only list searched, so an id missing from
                // it yields null and mSCloudPhotoList is not tried.
                if (CloudUtils.mOutsideInfoList != null) {
                    for (int i = 0; i < CloudUtils.mOutsideInfoList.size(); i++) {
                        if (CloudUtils.mOutsideInfoList.get(i) != null && CloudUtils.mOutsideInfoList.get(i).getId() != null
                                && CloudUtils.mOutsideInfoList.get(i).getId().equals(mClickPhotoId)) {
                            photoOutSideUrl = CloudUtils.mOutsideInfoList.get(i).getOutsideUrl();
                            break;
                        }
                    }
                } else if (CloudUtils.mSCloudPhotoList != null) {
                    for (int i = 0; i < CloudUtils.mSCloudPhotoList.size(); i++) {
                        if (CloudUtils.mSCloudPhotoList.get(i) != null && CloudUtils.mSCloudPhotoList.get(i).getId() != null
                                && CloudUtils.mSCloudPhotoList.get(i).getId().equals(mClickPhotoId)) {
                            try {
                                // Reading the URL from a cloud photo can throw. That reports error
                                // 16, and no URL callback follows.
                                photoOutSideUrl = CloudUtils.mSCloudPhotoList.get(i).getOutsideUrl();
                            } catch (LcpPhotoException e) {
                                throwErrorInfo(16);
                                e.printStackTrace();
                                return;
                            }
                            break;
                        }
                    }
                }
            }

            Log.i("HWJ", "photoOutsideUrl = " + photoOutSideUrl);

            // Called even when nothing matched, with a null URL.
            if (mModelChangedListener != null) {
                mModelChangedListener.onGetOutsideUrlFinished(photoOutSideUrl);
            }
        }
    };

	private Runnable mPhotoDelTask = new Runnable() {

	    @Override
	    public void run() {
	        String albumId = null;
            // The cloud delete comes first. If it throws, error 10 is reported and the local list
            // and database stay untouched. If no cloud photo matches, the local removal below
            // still runs.
            if (CloudUtils.mSCloudPhotoList != null && CloudUtils.mSCloudPhotoList.size() > 0) {
                for (int i = 0; i < CloudUtils.mSCloudPhotoList.size(); i++) {
                    if ((CloudUtils.mSCloudPhotoList.get(i) != null) && (mClickPhotoId != null)
                            && mClickPhotoId.equals(CloudUtils.mSCloudPhotoList.get(i).getId())) {
                        try {
                            CloudUtils.mSCloudPhotoList.get(i).delete();
                        } catch (LcpPhotoException e) {
                            throwErrorInfo(10);
                            e.printStackTrace();
                            return;
                        }
                        break;
                    }
                }
            }

            if (mDBOperater != null) {
                // The database is opened here because this job closes it at its end.
                mDBOperater.openOrCreateCloudDB();
            }

            //刷新 Cover 信息
            if (mDBOperater != null && mPhotosList != null && 1 == mPhotosList.size()) {
                // With exactly one photo, the album id must be read now: the list is empty after
                // removal, and the else branch below needs the id.
                if (mPhotosList.get(0) != null) {
                    albumId = mPhotosList.get(0).getmParentId();
                }
                mDBOperater.updatePhotoInfoDB(albumId);
            }

            //在图片列表中移除删除的图片
            if (mPhotosList != null) {
                // Only the first entry with a matching id is removed.
                for (int i = 0; i < mPhotosList.size(); i++) {
                    if ((mPhotosList.get(i) != null) && (mClickPhotoId != null)
                            && mClickPhotoId.equals(mPhotosList.get(i).getmPhotoId())) {
                        mPhotosList.remove(i);
                        break;
                    }
                }
            }

            //删除数据库中的图片
            if (mDBOperater != null) {
                // Example: three photos leave two, so the album count is set to 2 under the parent
                // id of the new first photo. A lone photo leaves the list empty, and the cover
                // info is refreshed again with the album id saved above, which is null for longer
                // lists.
                mDBOperater.delPhotoDataFromDB(mClickPhotoId);

                if (mPhotosList != null) {
                    if (mPhotosList.size() > 0 && mPhotosList.get(0) != null) {
                        mDBOperater.updatePhotoCountDB(mPhotosList.get(0).getmParentId(), mPhotosList.size());
                    } else {
                        // 刷新 Cover 信息
                        mDBOperater.updatePhotoInfoDB(albumId);
                    }
                }

                mDBOperater.closeCloudDB();
            }

            //刷新 CloudData
            CloudData.setmPhotoList(mPhotosList);

            //刷新界面显示
            if (mModelChangedListener != null) {
                // CloudData receives the same list object before the view is notified with status
                // 3.
                mModelChangedListener.onDeleteFinished(mPhotosList, 3);
            }
	    }

	};

	@Override
    public void stratUpdateData() {
        // Same report as startGetData, but nothing at all happens for a null or empty list.
        if ((mPhotosList != null) && (mPhotosList.size() > 0)) {
            if (mModelChangedListener != null) {
                mModelChangedListener.onLoadingDataFinished(mPhotosList,
                        3, mClickPhotoPos, false);
            }
        }
    }

    public void getSharedPhoto(String sharedPhotoUrl) {
        // LcpConfigHub is initialised on the calling thread, before the loader thread uses cloud
        // storage.
        LcpConfigHub.init(mContext);

        // Setting this also sends later outside-URL requests to the shared photo.
        mSharedPhotoUrl = sharedPhotoUrl;
        mSharedPhotoThread = new Thread(mLoadSharedPhotoTask);
        if (mSharedPhotoThread != null) {
            mSharedPhotoThread.start();
        }
    }

    private Runnable mLoadSharedPhotoTask = new Runnable() {

        @Override
        public void run() {
            PhotoStorage photoStorage = null;

            try {
                // No user id or no storage ends the job quietly, with no callback and no error.
                String username = PhotoUtil.getUserId();
                if (username != null) {
                    photoStorage = DefaultPhotoStorageFactory.getInstance().getPhotoStorage(username);
                }
                if (photoStorage == null) {
                    return;
                }
            } catch (LcpPhotoException e1) {
                throwErrorInfo(17);
                e1.printStackTrace();
                return;
            }

            try {
                // mOutsidePhoto is replaced even when the result is null, so a later URL request
                // then gets null.
                mOutsidePhoto = photoStorage.getInfoByPhoto(mSharedPhotoUrl);
                if (mOutsidePhoto != null) {
                    Log.i("HWJ", "mOutsidePhoto= " + mOutsidePhoto.getPhotoName());

                    // The list is emptied or created so that it holds only the shared photo; the
                    // callback still passes the mClickPhotoPos read from the bundle.
                    if (mPhotosList != null) {
                        mPhotosList.clear();
                    } else if (mPhotosList == null) {
                        mPhotosList = new ArrayList<CloudPhoto>();
                    }

                    if (mOutsidePhoto != null) {
                        // Takes the id, name, size and album name from the outside info, and uses
                        // the getThubmUrl640 and getThubmUrl200 URLs as the big and small
                        // thumbnails.
                        CloudPhoto cloudPhoto = new CloudPhoto();

                        String photoId = mOutsidePhoto.getId();
                        String photoName = mOutsidePhoto.getPhotoName();
                        Log.i("HWJ", "photoName = " + photoName);
                        cloudPhoto.setmOutsidePhotoInfo(mOutsidePhoto);
                        cloudPhoto.setSize(mOutsidePhoto.getOutsideSize());

                        cloudPhoto.setmPhotoId(photoId);
                        cloudPhoto.setmPhotoName(photoName);

                        cloudPhoto.setmParentName(mOutsidePhoto.getAlbumName());
                        Log.i("HWJ", "mOutsidePhoto.getAlbumName() = " + mOutsidePhoto.getAlbumName());

                        String bigThumbUrl = mOutsidePhoto.getThubmUrl640();

                        cloudPhoto.setmBigThumbUrl(bigThumbUrl);

                        String smallThumbUrl = mOutsidePhoto.getThubmUrl200();
                        cloudPhoto.setmSmallThumbUrl(smallThumbUrl);

                        mPhotosList.add(cloudPhoto);

                        Log.i("HWJ", "mPhotosList.size() = " + mPhotosList.size());

                        if (mModelChangedListener != null) {
                            mModelChangedListener.onLoadingDataFinished(mPhotosList,
                                                                        3,
                                                                        mClickPhotoPos,
                                                                        false);
                        }
                    }
                }
            } catch (LcpPhotoException e) {
                // Any storage failure during the lookup reports error 10.
                e.printStackTrace();
                throwErrorInfo(10);
            }
        }
    };

}
