/*
 * Shared base for the cloud album models. It holds the listener that receives their results, the
 * owning activity with its application context, and a database helper. Construction reads the
 * thumbnail sizes from resources and makes sure the local cloud database and its three tables
 * exist, so a subclass can use mDBOperater once super() returns. Subclasses report results through
 * mModelChangedListener and send failures through throwErrorInfo.
 */
package com.lenovo.scg.gallery3d.cloudalbum.model;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudDBOperation;

import java.util.List;

public abstract class CloudBaseModel {
    /**
     * These sizes are static, so all models share them and each construction with a context
     * overwrites them from resources. 144 and 640 remain only when no context was given.
     */
    public static int mSmallThumbWidth = 144, mSmallThumbHeight = 144;

    public static int mBigThumbWidth = 640, mBigThumbHeight = 640;

    /**
     * Null until setModelChangedListener is called, and every callback site checks it, so results
     * produced before then are dropped.
     */
    protected OnModelChangedListener mModelChangedListener = null;

    protected CloudDBOperation mDBOperater = null;

    protected CloudActivity mActivity = null;

    protected Context mContext = null;

    /**
     * While true, throwErrorInfo still hides the sync loading but sends no error bundle.
     */
    protected boolean mIsShowNetError = false;

    protected boolean mIsSameData = false;

    public CloudBaseModel(CloudActivity contextActivity, Bundle bundle) {
	if (contextActivity != null) {
	    mActivity = contextActivity;
	    mContext = mActivity.getApplicationContext();
	}
	if (mContext != null) {
	    mSmallThumbWidth = mContext.getResources().getInteger(R.integer.cloud_cover_width);
            mSmallThumbHeight = mContext.getResources().getInteger(R.integer.cloud_cover_height);

            mBigThumbWidth = mContext.getResources().getInteger(R.integer.cloud_photo_thumb_width);
            mBigThumbHeight = mContext.getResources().getInteger(R.integer.cloud_photo_thumb_height);
	}

	// The field starts null, so this branch runs on each construction and each model gets its own
	// helper, opened here.
	if (mDBOperater == null) {
	    mDBOperater = new CloudDBOperation(mContext);
	    if (mDBOperater != null) {
	        mDBOperater.openOrCreateCloudDB();
	    }
	}

	// A table is created only when isTableExist reports it missing, and the IF NOT EXISTS clause
	// turns a repeated create into a no-op.
	if (mDBOperater != null && !mDBOperater.isTableExist("albumset_table")) {
            mDBOperater.createCloudTable("CREATE TABLE if not exists "
                    + "albumset_table"
                    + "(album_id INTEGER PRIMARY KEY,album_version LONG,album_name TEXT,album_url TEXT,photo_count INTEGER,album_size LONG default 0)");
        }

        // One row per photo, keyed by photo_id. album_id links the photo to its album, and
        // photo_download and photo_size default to 0.
        if (mDBOperater != null && !mDBOperater.isTableExist("album_table")) {
            mDBOperater.createCloudTable("CREATE TABLE if not exists "
                    + "album_table"
                    + "(photo_id INTEGER PRIMARY KEY,album_id TEXT,photo_name TEXT,photo_small_thumb_url TEXT,photo_big_thumb_url TEXT,photo_url TEXT,photo_download INTEGER default 0,photo_size LONG default 0)");
        }

        // Holds local images by path and size.
        if (mDBOperater != null && !mDBOperater.isTableExist("image_table")) {
            mDBOperater.createCloudTable("CREATE TABLE if not exists "
                    + "image_table"
                    + "(image_id INTEGER PRIMARY KEY,image_path TEXT,image_size LONG default 0)");
        }
    }

    public void setModelChangedListener(OnModelChangedListener modelChangedListener) {
        mModelChangedListener = modelChangedListener;
    }

    public abstract void startGetData(boolean isSameData);

    public abstract void stratUpdateData();

    /**
     * Loading is hidden first, so the spinner stops even when the error itself is suppressed.
     * Example: throwErrorInfo(10) with the flag false gives onShowSyncLoading(false), then onError
     * with cloud_error = 10.
     */
    protected void throwErrorInfo(int errCode) {
        if (mModelChangedListener != null) {
            mModelChangedListener.onShowSyncLoading(false);
        }
        if (mIsShowNetError == false) {
            if (mModelChangedListener != null) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("cloud_error", errCode);
                mModelChangedListener.onError(mBundle);
            }
        }
    }

    /**
     * Callbacks a model uses to push results to its view. The CloudPhotoModel jobs call them from
     * their own worker threads.
     */
    public interface OnModelChangedListener {

        public void onShowSyncLoading(boolean visible);

        public void onLoadingDataFinished(List<?> list, int loadStatus, int pageIndex, boolean hasMore);

        public void onDeleteFinished(List<?> list, int loadStatus);

        public void onGetOutsideUrlFinished(String outSideUrl);

        public void onRenameFinished(List<?> list);

        public void onError(Bundle bundle);
    }

}
