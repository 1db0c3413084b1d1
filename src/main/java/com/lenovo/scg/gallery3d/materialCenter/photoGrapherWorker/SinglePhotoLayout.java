/*
 * Shows a single photo in a panel inside an existing view tree, with a simulated progress bar and
 * a button that sends the photo back to the calling activity. The constructor binds the views
 * under the given parent, setPhoto scales the image to the screen width, and show/hide toggle the
 * panel. showProgressBar starts a handler loop that advances a fake progress value every 300 ms.
 * hideProgressBar stops that loop, jumps to 100 and, 300 ms later, hides the bar and reacts to the
 * flag from setSaveSuccess, so that flag must be set before the hide message runs. Tapping
 * set-as-background returns the path and id from setPhotoUri/setPhotoId as the activity result and
 * finishes the activity.
 */
package com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.Random;

public class SinglePhotoLayout {
	
	private ImageView mBackView;
	
	private ImageView mOriPhotoView;
	
	private RelativeLayout mSinglePhotoLayout;
	
	private Activity mActivity;
	
	private ProgressBar mProgressBar;
	
	private ProgressBar mLoadImagePrpgressBar;
	
	private TextView mSetasBgView;
	
	private TextView mTtile;
	
	private String mOriPhotoUri;
	
	/**
	 * Intent extra keys under which the photo path and id are returned as the activity result.
	 */
	public static final String PATH = "path";
	public static final String IMGID = "img_id";
	
	private long mId = 0;
	
	/**
	 * Kept only so the bitmap can be recycled when the set-as-background button finishes the
	 * activity.
	 */
	private Bitmap mOriBitmap;
	
	private Random mProgressRandom;
	
	/**
	 * Fake progress value, reset to 0 by showProgressBar and advanced only by the handler loop.
	 */
	private int mDumyProgress = 0;
	
	private boolean mSaveSuccess;
	
    private static final int MSG_UPDATE_DUMY_PROGRESS = 1;
    private static final int MSG_HIDE_DUMY_PROGRESS = 2;
    
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * this object.
     */
    private Handler mUpdateProgressHandler = new Handler () {
		public void handleMessage(Message msg) {
			String sHint = null;
			switch(msg.what) {
			case MSG_UPDATE_DUMY_PROGRESS:
				// Adds 0 to 7 per tick, and only while below 90, so the value stops between 90 and
				// 96; for example 89 plus 7 gives 96, after which it stays put until
				// hideProgressBar sets 100.
				if(mDumyProgress < 90) {
					mDumyProgress += mProgressRandom.nextInt(8);
				}
				mLoadImagePrpgressBar.setProgress(mDumyProgress);
				// Reschedules itself, so the loop runs until hideProgressBar removes pending
				// update messages.
				mUpdateProgressHandler.sendEmptyMessageDelayed(MSG_UPDATE_DUMY_PROGRESS, 300);
				break;
			case MSG_HIDE_DUMY_PROGRESS:
				mLoadImagePrpgressBar.setVisibility(View.GONE);
				// On failure a toast appears only when the network check reports no connection;
				// otherwise the bar just disappears and the button stays hidden.
				if(mSaveSuccess) {
					mSetasBgView.setVisibility(View.VISIBLE);
				} else  if(!SCGUtils.checkNetWorkIsAvaliable(mActivity)){
		    		sHint = mActivity.getResources().getString(R.string.photographer_save_file_failed);
		    		Toast.makeText(mActivity, sHint, Toast.LENGTH_SHORT).show();
		    	}
				break;
			}
		};
	};
	
	/**
	 * The activity must be a PhotographerWorkAcitivty because the back click casts mActivity to
	 * it.
	 */
	public SinglePhotoLayout(PhotographerWorkAcitivty activity,View parent) {
		mActivity = activity;
		mSinglePhotoLayout = (RelativeLayout)parent.findViewById(R.id.photo_grapher_worker_single_photo_layout);
		mBackView = (ImageView)parent.findViewById(R.id.photo_grapher_work_photo_back);
		mOriPhotoView =(ImageView)parent.findViewById(R.id.photo_grapher_worker_ori_photo_view);
		mSetasBgView = (TextView)parent.findViewById(R.id.set_as_background_view);
		mTtile = (TextView)parent.findViewById(R.id.single_photo_title);
		
		mBackView.setOnClickListener(clickListener);
		mSetasBgView.setOnClickListener(clickListener);
		
		mProgressBar = (ProgressBar)parent.findViewById(R.id.photo_grapher_worker_single_photo_progress_bar);
		
		mLoadImagePrpgressBar = (ProgressBar)parent.findViewById(R.id.grapher_large_photo_progressbar);
		mLoadImagePrpgressBar.setVisibility(View.GONE);
		// INVISIBLE rather than GONE, so the button keeps its space in the layout until a save
		// succeeds.
		mSetasBgView.setVisibility(View.INVISIBLE);
		
		mProgressRandom = new Random();
	}
	
	/**
	 * Scale is screen width divided by bitmap width, applied to both axes; a 720 px wide screen
	 * and a 1440 px wide bitmap give 0.5. The matrix takes effect only when the view's scale type
	 * is MATRIX.
	 */
	public void setPhoto(Bitmap bitmap) {
		if(bitmap == null) {
			return;
		}
		mOriBitmap = bitmap;
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
		int widthScreen = metrics.widthPixels;
		float scale = 0.0f;
		scale = widthScreen/width;
		Log.i("devuser","---------------scale:"+scale);
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		mOriPhotoView.setImageBitmap(bitmap);
		mOriPhotoView.setImageMatrix(matrix);
	}
	
	/**
	 * Same width-fit scaling, using the drawable's intrinsic size; the drawable is not kept in
	 * mOriBitmap, so it is not recycled on exit.
	 */
	public void setPhoto(Drawable drawable) {
		if(drawable == null) {
			return;
		}
		float width = (float)drawable.getIntrinsicWidth();
		float height = (float)drawable.getIntrinsicHeight();
		Log.i("devuser","-------------drawable.width:"+width+",height:"+height);
		DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
		int widthScreen = metrics.widthPixels;
		float scale = 0.0f;
		scale = widthScreen/width;
		Log.i("devuser","---------------scale:"+scale);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		mOriPhotoView.setImageDrawable(drawable);
		mOriPhotoView.setImageMatrix(matrix);
	}
	
	public void show() {
		if(mSinglePhotoLayout != null) {
			mSinglePhotoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide() {
		if(mSinglePhotoLayout != null) {
			mSinglePhotoLayout.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing() {
		return mSinglePhotoLayout != null && mSinglePhotoLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Returns true for INVISIBLE as well as GONE.
	 */
	public boolean isGone() {
		return mSinglePhotoLayout.getVisibility() != View.VISIBLE;
	}
	
	public void showProgressBar() {
		mSetasBgView.setVisibility(View.GONE);
		mDumyProgress = 0;
		mLoadImagePrpgressBar.setVisibility(View.VISIBLE);
		mLoadImagePrpgressBar.setProgress(mDumyProgress);
		mUpdateProgressHandler.sendEmptyMessageDelayed(MSG_UPDATE_DUMY_PROGRESS, 300);
	}
	
	public void hideProgressBar() {
		// Pending updates are removed first so a late tick cannot overwrite the final 100.
		mUpdateProgressHandler.removeMessages(MSG_UPDATE_DUMY_PROGRESS);
		mLoadImagePrpgressBar.setProgress(100);
		// The delay lets the full bar be seen before the hide message runs.
		mUpdateProgressHandler.sendEmptyMessageDelayed(MSG_HIDE_DUMY_PROGRESS, 300);
	}
	
	public void setPhotoUri(String path) {
		Log.i("devuser","---------mOriPhotoUri:"+path);
		mOriPhotoUri = path;
	}
	
	public void setPhotoId(long id) {
		mId = id;
	}
	
	public void setSinglePhotoPageTitle(String title) {
		mTtile.setText(title);
	}
	
	public void setSaveSuccess(boolean success) {
		mSaveSuccess = success;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if(arg0 == mBackView) {
				((PhotographerWorkAcitivty)mActivity).cancelTopTask();
				hide();
				
			} else if (arg0 == mSetasBgView) {
				Log.i("devuser","mOriPhotoUri:"+mOriPhotoUri);
		    	Intent data = new Intent();
		    	data.putExtra(PATH, mOriPhotoUri);
		    	data.putExtra(IMGID, mId);
		    	// The result must be set before finish so the caller receives the path and id.
		    	mActivity.setResult(Activity.RESULT_OK, data);
		    	if(mOriBitmap != null && !mOriBitmap.isRecycled()) {
		    		// The view is cleared before recycling so it never draws a recycled bitmap.
		    		mOriPhotoView.setImageDrawable(null);
		    		mOriBitmap.recycle();
		    		mOriBitmap = null;
		    	}
		    	mActivity.finish();
			}
		}
	};

}
