/*
 * Shows a full-screen loading overlay over the camera root view. In it, four images cycle by
 * fading one out while the next two are shown, and a caption pulses once partway through.
 * startAnim(boolean) builds a fresh overlay through init, optionally fades in a tinted background
 * first, and then enters a self-restarting fade loop in which each fade's end callback starts the
 * next one. stopAnim fades the whole overlay out, detaches it from the parent and nulls mRootView.
 * init does not reset mCurrentIndex or mIsStartTextAnim, so a second run on the same instance
 * continues from where the first one left off.
 */
package com.lenovo.scg.camera.mode.loading;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;

public class LongLoadingAnimation {
	private Context mContext;
	private RelativeLayout mRootView;
	private ViewGroup mParentView;
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	private TextView mTextView; 
	private RotateLayout mRotateLayout;
	private LoadingAnimateController mController;
	
	/**
	 * True until the caption pulse has been started. It is cleared at that moment and never set
	 * back, so the pulse plays at most once per instance.
	 */
	private boolean mIsStartTextAnim = true;
	/**
	 * Index in mImageViews of the image that fades out next. The modulo in the fade's end callback
	 * keeps it in the range 0..3.
	 */
	private int mCurrentIndex;
	
	/**
	 * The four frame images in cycle order. init clears and refills the list each time the overlay
	 * is inflated.
	 */
	private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	
	/**
	 * The parent is read only once, here. If the controller has no root view at this point, init
	 * does nothing and startAnim returns early.
	 */
	public LongLoadingAnimation(Context context,LoadingAnimateController lac){
		mContext = context;
		mController = lac;
		mParentView = mController.getCameraRootView();
	}
	
	private void init(){
		if(mParentView==null){
			return;
		}
		mImageViews.clear();
		
		// Removes any overlay left over from an earlier run, so two copies are never stacked in
		// the parent.
		View vChild = mParentView.findViewById(R.id.long_loading_layout);  
		if(vChild != null){  
			mParentView.removeView(vChild);   
		}
		
		// The layout is inflated without a parent, so the overlay's size comes from lp below
		// (match parent in both directions).
		View view = LayoutInflater.from(mContext).inflate(R.layout.loading_long_dialog, null);
		mRootView = (RelativeLayout)view.findViewById(R.id.long_loading_layout);
		mRootView.setVisibility(View.VISIBLE);
		// Clickable and focusable so that taps on the overlay are consumed instead of reaching the
		// camera UI beneath it.
		mRootView.setClickable(true);
		mRootView.setFocusable(true);
		SCGUtils.setSCGTypeface(mRootView);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mParentView.addView(mRootView,lp);
		mImageView1 = (ImageView)view.findViewById(R.id.view1);
		mImageView2 = (ImageView)view.findViewById(R.id.view2);
		mImageView3 = (ImageView)view.findViewById(R.id.view3);
		mImageView4 = (ImageView)view.findViewById(R.id.view4);
		mTextView = (TextView)view.findViewById(R.id.long_loading_text);
    	mRotateLayout = (RotateLayout) view.findViewById(R.id.image_loading_view_rotate);
		
		// The order of these adds fixes the cycle order that startAnim walks through.
		mImageViews.add(mImageView1);
		mImageViews.add(mImageView2);
		mImageViews.add(mImageView3);
		mImageViews.add(mImageView4);
	}
	
	public void startAnim(boolean bgIsTransparent){
		init();
		// Covers the case where init returned before inflating because the parent view was null.
		if(mRootView==null){
			return;
		}
    	if(!bgIsTransparent){
			startBgAnim();
    	}else{
			mRootView.setBackgroundColor(Color.TRANSPARENT);
			startAnim();
    	}
	}
	
	/**
	 * The background fades in over 200 ms, and the frame loop starts only when that fade ends.
	 */
	private void startBgAnim(){
    	AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		alphaAnim.setDuration(200);
		mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.long_loading_bg_color));
		mRootView.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new AnimationListener() {  
            @Override  
            public void onAnimationStart(Animation arg0) {  
            }
              
            @Override  
            public void onAnimationRepeat(Animation arg0) {  
            }
              
            @Override  
            public void onAnimationEnd(Animation arg0) {  
            	startAnim();
            }  
        });
	}

	/**
	 * Example: with mCurrentIndex 3, the three views are at indices 3, 0 and 1, wrapping through
	 * the modulo. image1 fades from opaque to transparent over 400 ms while image2 is shown. When
	 * the fade ends, image1 is hidden, image3 is shown, the index advances and the method calls
	 * itself again.
	 */
	private void startAnim(){
		final ImageView imageView1 = mImageViews.get(mCurrentIndex);
		final ImageView imageView2 = mImageViews.get((mCurrentIndex+1)%mImageViews.size()); 
		final ImageView imageView3 = mImageViews.get((mCurrentIndex+2)%mImageViews.size());
		
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		alphaAnim.setDuration(400);
		alphaAnim.setAnimationListener(new AnimationListener() {  
            @Override  
            public void onAnimationStart(Animation animation) {
            	imageView1.setVisibility(View.VISIBLE);
            	imageView2.setVisibility(View.VISIBLE);
            	// Re-applied on every step, so the caption and frames follow the controller's
            	// current orientation throughout the loop.
            	mRotateLayout.setOrientation(mController.getOrientation(), true);
            	mTextView.setVisibility(View.VISIBLE);
            }
              
            @Override  
            public void onAnimationRepeat(Animation animation) {  
            }
              
            @Override  
            public void onAnimationEnd(Animation animation) {
            	imageView1.setVisibility(View.GONE);
            	imageView3.setVisibility(View.VISIBLE);
            	mCurrentIndex = (mCurrentIndex+1)%mImageViews.size();
            	// Starting from index 0, the third completed fade brings the index to 3, which
            	// starts the caption pulse.
            	if(mCurrentIndex%mImageViews.size() == 3 && mIsStartTextAnim){
            		mIsStartTextAnim = false;
            		startTextAnim();
            	}
            	startAnim();
            } 
        });
		imageView1.startAnimation(alphaAnim);
	}
	
	/**
	 * Dims the caption to half opacity over 800 ms, then brings it back to full over another 800
	 * ms. The second animation has no listener, so the pulse does not repeat.
	 */
	private void startTextAnim(){
		mTextView.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.5f);
		alphaAnim.setDuration(800);
		mTextView.startAnimation(alphaAnim);
		
		alphaAnim.setAnimationListener(new AnimationListener() {  
            @Override  
            public void onAnimationStart(Animation arg0) {
            }
              
            @Override  
            public void onAnimationRepeat(Animation arg0) {  
            }
              
            @Override  
            public void onAnimationEnd(Animation arg0) {
            	AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 1f);
        		alphaAnim.setDuration(800);
        		mTextView.startAnimation(alphaAnim);
            }
        });
	}
	
	/**
	 * Does nothing if the overlay was never created or has already been removed.
	 */
	public void stopAnim(){
		if(mRootView != null){
	    	AlphaAnimation animation = new AlphaAnimation(1f, 0f);
	    	animation.setDuration(200);
	    	mRootView.startAnimation(animation);		
	    	animation.setAnimationListener(new AnimationListener() {  
	            @Override  
	            public void onAnimationStart(Animation arg0) {  
	            }
	              
	            @Override  
	            public void onAnimationRepeat(Animation arg0) {
	            }
	              
	            @Override  
	            public void onAnimationEnd(Animation arg0) {  
	            	// The overlay is hidden, its direct children's animations are cleared, and it
	            	// is removed from the parent. Nulling mRootView makes a later stopAnim a
	            	// no-op, and the next startAnim inflates a new overlay.
	            	mRootView.setVisibility(View.GONE);
	            	int nCount = mRootView.getChildCount();
	            	for (int i = 0; i < nCount; ++i) {
	            	  View child = mRootView.getChildAt(i);
	            	  if (child != null) {
	            		  child.clearAnimation();
	            	  }
	            	}

	            	mParentView.removeView(mRootView);
	            	mRootView = null;
	            }  
	        });
		}
	}
}
