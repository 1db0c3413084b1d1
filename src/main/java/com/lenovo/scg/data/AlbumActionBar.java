/*
 * Builds an album header bar with a back button, the album name and its item count, inflated from
 * a layout into a parent view the caller passes in. The constructor only inflates. initActionBar
 * must run next: it looks up the child views, sets their typeface and fills in the name and count.
 * Only then can updateBar, dealwithEvent and getVisibility be called, since they use those views
 * without null checks. setWindowFeature separately makes the activity window fullscreen.
 */
package com.lenovo.scg.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.app.GalleryActivity;
import com.lenovo.scg.common.utils.SCGUtils;

public class AlbumActionBar {

    protected GalleryActivity mActivity = null;
    private Context mContext = null;
    private MediaSet mMediaSet = null;
    private View mActionBarView = null;
    
    private ImageView mBarBackView = null;
    private TextView mAlbumTitle = null;
    private TextView mAlbumCount = null;
    private FrameLayout mBarLayout = null;
 
    private ViewGroup mParentView = null;
    
    public AlbumActionBar(GalleryActivity activity, Context context, ViewGroup parent, MediaSet mediaSet) {
        mActivity = activity;
        mContext = context;
        mParentView = parent;
        mMediaSet = mediaSet;
        
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mParentView != null) {
            // With a non-null root, inflate attaches the layout to the parent and returns the
            // parent itself, so later findViewById calls search the whole parent; with a null
            // parent nothing is inflated and initActionBar cannot run.
            mActionBarView = inflater.inflate(R.layout.albumactionbar, mParentView);
        }
    }
    
    public void initActionBar() {
        mBarLayout = (FrameLayout)mActionBarView.findViewById(R.id.actionbar_layout_id);
        mBarBackView = (ImageView)mActionBarView.findViewById(R.id.actionbar_back_id);
        mAlbumTitle = (TextView)mActionBarView.findViewById(R.id.actionbar_album_name);
        mAlbumCount = (TextView)mActionBarView.findViewById(R.id.actionbar_count);
        
        SCGUtils.setSCGTypeface(mAlbumTitle);
        SCGUtils.setSCGTypeface(mAlbumCount);
        
        if (mMediaSet != null) {
            mAlbumTitle.setText(mMediaSet.getName());
            String albumCount = String.valueOf(mMediaSet.getMediaItemCount());
            // Counts of four or more digits collapse to "999+" with no suffix; for example 57
            // becomes "57" followed by the sCountTip string, while 1234 becomes "999+".
            if (albumCount.length() >=4) {
                albumCount = "999+";
            } else {
                albumCount = albumCount + mActivity.getResources().getString(R.string.sCountTip);
            }

            mAlbumCount.setText(albumCount);
        }
    }
    
    public void updateBar(int curCount) {
        String albumCount = String.valueOf(curCount);
        // Same formatting as initActionBar, applied to a count the caller supplies.
        if (albumCount.length() >=4) {
            albumCount = "999+";
        } else {
            albumCount = albumCount + mActivity.getResources().getString(R.string.sCountTip);
        }

        mAlbumCount.setText(albumCount);
    }
    
    public void dealwithEvent(View.OnClickListener listener) {
        mBarBackView.setOnClickListener(listener);
    }
    
    public int getActionBarHeight() {
        // getDimension returns pixels as a float, and the cast drops the fraction.
        int h = (int)mContext.getResources().getDimension(R.dimen.sg_actionbar_height);
        return h;
    }
    
    public void showActionBar() {
        if (mBarLayout != null) {
            mBarLayout.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideActionBar() {
        if (mBarLayout != null) {
            // INVISIBLE keeps the bar's space in the layout, so the content below does not shift.
            mBarLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    public int getVisibility() {
        return mBarLayout.getVisibility();
    }
    
    public void removeActionBarView() {
        if (mParentView != null) {
            mParentView.removeView(mBarLayout);
        }
    }
    
    public void setWindowFeature() {
        Window win = ((Activity)mActivity).getWindow();

        WindowManager.LayoutParams params = win.getAttributes();
        // OR-ing the flag keeps the window's other flags; the change takes effect only once
        // setAttributes is called.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        win.setAttributes(params);
    }
}
