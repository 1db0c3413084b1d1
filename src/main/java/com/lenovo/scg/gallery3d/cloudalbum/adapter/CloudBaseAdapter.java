/*
 * Shared base for the cloud adapters. It keeps the activity, its application context, a layout
 * inflater, and the display options that each subclass builds. Every construction calls the image
 * loader's initialisation. Subclasses ignore long presses while mIsSyncFinishedFlag is true, and
 * take their data through setDataList.
 */
package com.lenovo.scg.gallery3d.cloudalbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.List;

public abstract class CloudBaseAdapter extends BaseAdapter {

    protected CloudActivity mActivity = null;
    protected Context mContext = null;
    protected LayoutInflater mInflate = null;
    protected DisplayImageOptions mOptions = null;
    protected boolean mIsSyncFinishedFlag = false;
    
    public CloudBaseAdapter(CloudActivity activity) {
        mActivity = activity;
        // With a null activity the inflater and context stay null, and the loader initialisation
        // receives a null context.
        if (mActivity != null) {
            mInflate = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = activity.getApplicationContext();
        }
        
        CloudUtils.initImageLoader(mContext);
    }
    
    public abstract void setDataList(List<?> cloudDataList);
    
    protected void throwErrorInfo(int errorCode) {
        
    }
    
    /**
     * Both subclasses read this flag on each long press, so a change takes effect without
     * rebinding.
     */
    public void setSyncFinishedFlag(boolean syncFinishFlag) {
        mIsSyncFinishedFlag = syncFinishFlag;
    }
}
