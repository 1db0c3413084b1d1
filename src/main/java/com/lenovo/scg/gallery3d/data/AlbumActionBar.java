/*
 * Builds and drives the album screen's action bar from an inflated layout: a top strip with a back
 * button, album title and item count, and a bottom strip for selecting items and uploading them to
 * a folder. The constructor inflates the layout into the parent, initActionBar then looks up each
 * child view and fills in title and count, and dealwithEvent wires one click listener to the
 * buttons. Later calls switch the strips between browse mode and selection mode and keep the
 * selected count and the upload button in step. Most setters check their view for null, so those
 * do nothing when called before initActionBar.
 */
package com.lenovo.scg.gallery3d.data;

import com.lenovo.scg.data.MediaSet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.app.AbstractGalleryActivity;

public class AlbumActionBar {
    
    protected AbstractGalleryActivity mActivity = null;
    private Context mContext = null;
    /**
     * Album whose name and item count fill the title strip; when null, both labels keep what the
     * layout gives them.
     */
    private MediaSet mMediaSet = null;
    private View mActionBarView = null;
    
    private ImageView mBarBackView = null;
    private TextView mAlbumTitle = null;
    private TextView mAlbumCount = null;
    
    private View mBarLayout = null;
    private ViewGroup mParentView = null;
    
    private View mBottomLayout = null;
    private ImageButton mBtnAll = null;
    private ImageButton mBtnNone = null;
    private TextView mSelected = null;
    private TextView mToFolder = null;
    private Button mBtnUpload = null;
    private View mChangeFolder = null;
    private View mChangeFolderIcon = null;
	private ImageButton mBtnIntoUpload = null;
	
    public AlbumActionBar(AbstractGalleryActivity activity, Context context, ViewGroup parent, MediaSet mediaSet){
        this.mActivity = activity;
        this.mContext = context;
        this.mParentView = parent;
        this.mMediaSet = mediaSet;
        
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if(mParentView != null){
            // With a root and no attach flag, inflate adds the layout to the parent and returns
            // the parent itself, so the lookups in initActionBar search the whole parent view.
            // When parent is null nothing is inflated and initActionBar does nothing.
            mActionBarView = inflater.inflate(R.layout.albumactionbar, mParentView);
        }
    }

    /**
     * Must run after the constructor and before the other setters: it resolves each child view
     * once and caches it in the fields.
     */
    public void initActionBar(){
        if(mActionBarView != null){
            mBarLayout = (View)mActionBarView.findViewById(R.id.actionbar_layout_id);
            
            mBarBackView = (ImageView)mActionBarView.findViewById(R.id.actionbar_back_id);
            mAlbumTitle = (TextView)mActionBarView.findViewById(R.id.actionbar_album_name);
            mAlbumCount = (TextView)mActionBarView.findViewById(R.id.actionbar_count);
            
            mBottomLayout = (View)mActionBarView.findViewById(R.id.actionbar_upload);
            mBtnAll = (ImageButton)mActionBarView.findViewById(R.id.actionbar_select_all);
            mBtnNone = (ImageButton)mActionBarView.findViewById(R.id.actionbar_select_none);
            mSelected = (TextView)mActionBarView.findViewById(R.id.actionbar_selected_count);
            mToFolder = (TextView)mActionBarView.findViewById(R.id.actionbar_to_folder);
            mBtnUpload = (Button)mActionBarView.findViewById(R.id.actionbar_btn_upload);
            mChangeFolder = (View)mActionBarView.findViewById(R.id.actionbar_change_folder);
            mChangeFolderIcon = (View)mActionBarView.findViewById(R.id.actionbar_to_folder_icon);
    		mBtnIntoUpload = (ImageButton)mActionBarView.findViewById(R.id.actionbar_into_upload);
    		
    		SCGUtils.setSCGTypeface(mAlbumTitle);
    		SCGUtils.setSCGTypeface(mAlbumCount);
    		SCGUtils.setSCGTypeface(mSelected);
    		SCGUtils.setSCGTypeface(mToFolder);
    		SCGUtils.setSCGTypeface(mBtnUpload);
        
	    	if(mMediaSet!= null){
	    		String title = mMediaSet.getName();
				// For time-merged albums the raw name is compared with the fixed names below and,
				// on a match, replaced by a string resource; any other name is shown as it is.
				if(mMediaSet instanceof LocalTimeMergeAlbum){
    		    	if(title == "Today"){
    					title = mContext.getResources().getString(R.string.sToday);
    		    	}else if(title == "Week"){
    					title = mContext.getResources().getString(R.string.sCurrentWeek);
    		    	}else if(title == "Fature"){
    		    		title = mContext.getResources().getString(R.string.sFature);
    		    	}
    				
    			}
    			
	    		mAlbumTitle.setText(title);
	    		
	    		String albumCount = String.valueOf(mMediaSet.getMediaItemCount());
	    		// Four or more digits means 1000 items or more, shown as "999+" with no suffix;
	    		// e.g. 37 becomes "37" followed by the sCountTip string, while 1200 becomes
	    		// "999+".
	    		if(albumCount.length() >= 4){
	    			albumCount = "999+";
	    		}else{
	    			albumCount = albumCount +  mActivity.getResources().getString(R.string.sCountTip);
	    		}
	    		mAlbumCount.setText(albumCount);
			}

	        // Starts in browse mode: the selection count resets to 0, which disables upload, the
	        // select buttons and bottom strip hide, and the into-upload button shows.
	        hideActionBarBottom();
        }
    }
    
    /**
     * Refreshes only the count label, using the same rule as initActionBar; e.g. 999 keeps its
     * suffix, 1000 turns into "999+".
     */
    public void updateBar(int curCount){
        if(mActionBarView != null){
            String albumCount = String.valueOf(curCount);

            if(albumCount.length() >= 4){
        		albumCount = "999+";
        	}else{
        		albumCount = albumCount + mActivity.getResources().getString(R.string.sCountTip);
        	}
			mAlbumCount.setText(albumCount);
        }
    }
    
    /**
     * Each clickable view shares the one listener, which must tell them apart by view or id. Any
     * exception, such as one from fields still null before initActionBar, is printed and
     * swallowed, and listeners set before it stay set.
     */
    public void dealwithEvent(View.OnClickListener listener){
        try{
        if(mActionBarView != null){
            mBarBackView.setOnClickListener(listener);
            
            mBtnAll.setOnClickListener(listener);
            mBtnNone.setOnClickListener(listener);
            mBtnUpload.setOnClickListener(listener);
            mChangeFolder.setOnClickListener(listener);
            mBtnIntoUpload.setOnClickListener(listener);
        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public int getActionBarHeight(){
        int h = (int)mContext.getResources().getDimension(R.dimen.sg_actionbar_height);
        return h;           
    }
    
    public int getActionBarBottomHeight(){
        int h = (int)mContext.getResources().getDimension(R.dimen.sg_actionbar_bottom_height);
        return h;           
    }
    
    /**
     * In cloud mode the count label gives way to the into-upload button; the select-all and
     * select-none buttons hide in either mode.
     */
    public void setShowCloud(boolean show){
    	if(mAlbumCount != null){
    		mAlbumCount.setVisibility(show ? View.GONE : View.VISIBLE);
    	}
    	if (mBtnIntoUpload != null) {
			mBtnIntoUpload.setVisibility(show ? View.VISIBLE : View.GONE);
		}
    	if (mBtnAll != null) {
    		mBtnAll.setVisibility(View.GONE);
    	}
    	if (mBtnNone != null) {
    		mBtnNone.setVisibility(View.GONE);
		}
    }
    
    public void setToFolder(String folder){
    	if(mToFolder != null){
    		mToFolder.setText(folder);
    	}
    }
    
    public void setCanChangeFolder(boolean can){
    	if(mChangeFolder != null){
    		mChangeFolderIcon.setVisibility(can?View.VISIBLE:View.GONE);
    		mChangeFolder.setEnabled(can);
    		mSelected.setEnabled(can);
    		mToFolder.setEnabled(can);
    	}
    }

    /**
     * Exactly one of the two buttons shows: select-none once everything is selected, select-all
     * otherwise.
     */
    public void setSelectedAll(boolean realy){
        if(mBtnAll != null && mBtnNone != null){
            mBtnAll.setVisibility(realy? View.GONE : View.VISIBLE);
            mBtnNone.setVisibility(realy?View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Enters selection mode with nothing selected yet, so select-all shows rather than
     * select-none.
     */
    public void showActionBarBottom(){
        if(mBottomLayout != null){
            mBtnAll.setVisibility(View.VISIBLE);
            mBtnNone.setVisibility(View.GONE);
    		mBtnIntoUpload.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideActionBarBottom(){
        if(mBottomLayout != null){
        	updateSelect(0);
            mBtnAll.setVisibility(View.GONE);
            mBtnNone.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
    		mBtnIntoUpload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts of 1000 or more show as "999+". A count of 0 or less disables upload and hides the
     * label, so uploading needs at least one selected item.
     */
    public void updateSelect(int select){
        if(mSelected != null){
        	String albumSelect = String.valueOf(select);
    		if(albumSelect.length() >= 4){
    			albumSelect = "999+";
    		}
            mSelected.setText(albumSelect);
            if(select > 0){
                mBtnUpload.setEnabled(true );
                mSelected.setVisibility(View.VISIBLE);
            }else{
                mBtnUpload.setEnabled(false);
                mSelected.setVisibility(View.GONE);
            }
        }
    }
    
    public void showActionBar(){
        if(mBarLayout != null){
            mBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, unlike GONE.
     */
    public void hideActionBar(){
        if(mBarLayout != null){
            mBarLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    public int getVisibility(){
        return mBarLayout.getVisibility();
    }
    
    public void removeActionBarView(){
        if(mParentView != null){
            mParentView.removeView(mBarLayout);
        }
        
    }
    
    /**
     * OR-ing the flag keeps the window's other flags; the change takes effect once the attributes
     * are passed back through setAttributes.
     */
    public void setWindowFeature(){
    	Window win = mActivity.getWindow();
    	WindowManager.LayoutParams params = win.getAttributes();
    	params.flags |=  WindowManager.LayoutParams.FLAG_FULLSCREEN;
    	win.setAttributes(params);
    }
      
}
