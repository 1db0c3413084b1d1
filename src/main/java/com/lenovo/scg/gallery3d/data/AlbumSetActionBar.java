/*
 * Shows a title bar with a back button on the album-set screen, adding its layout to the parent
 * only once. The constructor inflates and attaches the bar, initActionBar finds its views through
 * the parent, and the remaining methods wire, show or hide it.
 */
package com.lenovo.scg.gallery3d.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.app.AbstractGalleryActivity;

public class AlbumSetActionBar {
    
    protected AbstractGalleryActivity mActivity = null;
    private View mActionBarView = null;
    
    private ImageView mBarBackView = null;
    private TextView mAlbumSetTitle = null;
    
    private FrameLayout mBarLayout = null;
    private ViewGroup mParentView = null;
    
    public AlbumSetActionBar(AbstractGalleryActivity activity, ViewGroup parent){
        this.mActivity = activity;
        this.mParentView = parent;
        LayoutInflater inflater = LayoutInflater.from(mActivity.getAndroidContext());
        if(mParentView != null){
        	// When the parent already holds the bar, nothing is inflated and mActionBarView stays
        	// null; initActionBar still finds the existing views through the parent.
        	View view = mParentView.findViewById(R.id.albumset_actionbar_layout_id);
			if(view == null){
				// Inflating without attaching and then calling addView places the bar after the
				// parent's existing children.
				mActionBarView = inflater.inflate(R.layout.albumsetactionbar, mParentView, false);
				mParentView.addView(mActionBarView);
			}
        }
    }

    public void initActionBar(){
        if(mParentView != null){
            mBarLayout = (FrameLayout)mParentView.findViewById(R.id.albumset_actionbar_layout_id);
            mBarBackView = (ImageView)mParentView.findViewById(R.id.albumset_actionbar_back_id);
            mAlbumSetTitle = (TextView)mParentView.findViewById(R.id.albumset_actionbar_album_name);
        }
		SCGUtils.setSCGTypeface(mAlbumSetTitle);
    }
    
    public void dealwithEvent(View.OnClickListener listener){
        if(mBarBackView != null){
            mBarBackView.setOnClickListener(listener);
        }
    }
    
    public int getActionBarHeight(){
        int h = (int)mActivity.getResources().getDimension(R.dimen.sg_actionbar_height);
        return h;           
    }
    
    public void showActionBar(){
        if(mBarLayout != null){
            mBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE frees the bar's space in the layout, unlike INVISIBLE.
     */
    public void hideActionBar(){
        if(mBarLayout != null){
            mBarLayout.setVisibility(View.GONE);
        }
    }
    
    public int getVisibility(){
        return mBarLayout.getVisibility();
    }
    
    public void removeActionBarView(){
        if(mParentView != null){
            mParentView.removeView(mActionBarView);
        }
        
    }
        
}
