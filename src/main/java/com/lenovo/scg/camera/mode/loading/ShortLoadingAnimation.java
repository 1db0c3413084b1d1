/*
 * Shows a short loading effect in place of the camera's shutter button. The real ShutterButton is
 * hidden, a bitmap snapshot of it fades out, and a spinning image takes its place. The constructor
 * attaches the inflated overlay to the camera root view. startAnim then picks the auto or pro
 * variant from the current function type and can also show a centered hint. Both variants end
 * their 200 ms first step by calling startNextStepAnim for the 800 ms rotation. stopAnim fades the
 * real button back in and nulls mAnimShutterButton, so pending first-step callbacks skip the
 * rotation. It then removes the overlay: immediately when the controller reports paused, otherwise
 * after a 200 ms fade.
 */
package com.lenovo.scg.camera.mode.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ShutterButton;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;

public class ShortLoadingAnimation {
	private static final String TAG = "ShortLoadingAnimation";
	private Context mContext;
	private ViewGroup mRootView;
	private ViewGroup mParentView;
	private ImageView mShutterButton;
	private ImageView mAnimShutterButton;
	private ImageView mProShutterButtonBg;
	/**
	 * The camera's real shutter button. It is looked up by id in the parent the first time it is
	 * needed and then cached; it stays hidden while loading and stopAnim shows it again.
	 */
	private ShutterButton mOriShutterButton;
	private LoadingAnimateController mController;
	
    private static final int FIRST_STEP_ANIM_DURIATION = 200;
    private static final int NEXT_STEP_ANIM_DURIATION = 800;
    
    /**
     * Snapshot of the real button's drawable. clearView recycles it and sets the field back to
     * null.
     */
    private Bitmap mShutterBitmap;
	
	/**
	 * If the parent is null, every view field stays null. The start methods then return early on
	 * the mShutterButton check, and stopAnim skips each step on its own null checks.
	 */
	public ShortLoadingAnimation(Context context,LoadingAnimateController lac){
		mContext = context;
		mController = lac;
		mParentView = mController.getCameraRootView();
		if(mParentView != null){
			
			// Removes an overlay left behind by an earlier instance, so only one is present in the
			// parent.
			View vChild = mParentView.findViewById(R.id.rlLoadingShort);  
			if(vChild != null){  
				 mParentView.removeView(vChild);   
			}
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// With attachToRoot set to true, the inflater returns the parent itself, so the
			// overlay is then found inside it by id.
			View view = inflater.inflate(R.layout.camera_short_loading, mParentView,true);
			mRootView = (ViewGroup)view.findViewById(R.id.rlLoadingShort);
			SCGUtils.setSCGTypeface(mRootView);
			mShutterButton =  (ImageView)mRootView.findViewById(R.id.img_shutter);
			mAnimShutterButton = (ImageView)mRootView.findViewById(R.id.img_anim_shutter);
			mProShutterButtonBg = (ImageView)mRootView.findViewById(R.id.image_pro_shutter_bg);
		}
	}
	
	public void startAnim(boolean isShowTips){
		// Any function type other than AUTO gets the pro variant.
		FunctionUIFactory.FUNC function = FunctionUIManager.getInstance().getCurFunctionType();
		if(function == FunctionUIFactory.FUNC.AUTO){
			startAutoAnim();
		}else{
			startProAnim();
		}
		if(isShowTips){
			startTipsAnim();
		}
	}
	
	private void startAutoAnim(){
		if(mShutterButton != null){
			hideOriShutterButton();
			if(mOriShutterButton == null){
				return;
			}
			// The snapshot stands in for the hidden button, so the fade-out shows how the button
			// currently looks. Its rotation is the negated controller orientation; for example, an
			// orientation of 90 gives -90 degrees.
			mShutterBitmap  = BitmapUtils.drawableToBitmap(mOriShutterButton.getDrawable());
			mShutterButton.setImageBitmap(mShutterBitmap);
			if(mController != null){
				mShutterButton.setRotation(-mController.getOrientation());
			}
			mAnimShutterButton.setVisibility(View.VISIBLE);
			final AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
			// fillAfter keeps the snapshot transparent after the fade ends, until the listener
			// sets it to GONE.
			hideAnim.setFillAfter(true);
			hideAnim.setDuration(FIRST_STEP_ANIM_DURIATION);
			mShutterButton.startAnimation(hideAnim);
			hideAnim.setAnimationListener(new AnimationListener() {  
	            @Override  
	            public void onAnimationStart(Animation arg0) {  
	            }
	              
	            @Override  
	            public void onAnimationRepeat(Animation arg0) {  
	            }
	              
	            @Override  
	            public void onAnimationEnd(Animation arg0) { 
	            	mShutterButton.setVisibility(View.GONE);
	            }  
	        });
			
			// Runs alongside the snapshot fade, so the spinning image fades in over the same 200
			// ms while the snapshot fades out.
			AlphaAnimation showAnim = new AlphaAnimation(0.0f, 1.0f);
			showAnim.setFillAfter(true);
			showAnim.setDuration(FIRST_STEP_ANIM_DURIATION);
			mAnimShutterButton.startAnimation(showAnim);
			showAnim.setAnimationListener(new AnimationListener() {  
	            @Override  
	            public void onAnimationStart(Animation arg0) {  
	            }
	              
	            @Override  
	            public void onAnimationRepeat(Animation arg0) {  
	            }
	              
	            @Override  
	            public void onAnimationEnd(Animation arg0) {
	            	// mAnimShutterButton is null when stopAnim ran before this fade finished, and
	            	// the rotation step is then skipped.
	            	if(mAnimShutterButton != null){
	            		mAnimShutterButton.setVisibility(View.VISIBLE);
	            		startNextStepAnim();
	            	}
	            }  
	        });
		}
	}

	private void startProAnim(){
		if(mShutterButton == null){
			return;
		}
		hideOriShutterButton();
		if(mOriShutterButton == null){
			return;
		}
		
		
		mShutterBitmap  = BitmapUtils.drawableToBitmap(mOriShutterButton.getDrawable());
		mShutterButton.setImageBitmap(mShutterBitmap);
		if(mController != null){
			mShutterButton.setRotation(-mController.getOrientation());
		}
		final AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
		hideAnim.setFillAfter(true);
		hideAnim.setDuration(FIRST_STEP_ANIM_DURIATION);
		mShutterButton.startAnimation(hideAnim);
		hideAnim.setAnimationListener(new AnimationListener() {  
            @Override  
            public void onAnimationStart(Animation arg0) {  
            }
              
            @Override  
            public void onAnimationRepeat(Animation arg0) {  
            }
              
            @Override  
            public void onAnimationEnd(Animation arg0) { 
            	mShutterButton.setVisibility(View.GONE);
            }  
        });
		
		// The spinning image stays invisible until the background animation set has ended.
		mProShutterButtonBg.setVisibility(View.VISIBLE);
		mAnimShutterButton.setVisibility(View.INVISIBLE);
		
		AnimationSet animationSet = new AnimationSet(mContext, null);
		// The duration set on the AnimationSet applies to both child animations, so each lasts 200
		// ms.
		animationSet.setDuration(FIRST_STEP_ANIM_DURIATION);
		
		AlphaAnimation showAnim = new AlphaAnimation(0.0f, 1.0f);
		showAnim.setFillAfter(true);
		animationSet.addAnimation(showAnim);
		
		// Scales from full size to 58% about the view's center while fading in; for example, a 100
		// px background ends at 58 px.
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f,0.58f,1.0f,0.58f,
				Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnim.setFillAfter(true);
		animationSet.addAnimation(scaleAnim);
		
		mProShutterButtonBg.startAnimation(animationSet);
		animationSet.setAnimationListener(new AnimationListener() {  
            @Override  
            public void onAnimationStart(Animation arg0) {  
            }
              
            @Override  
            public void onAnimationRepeat(Animation arg0) {  
            }
              
            @Override  
            public void onAnimationEnd(Animation arg0) {
            	mProShutterButtonBg.setVisibility(View.GONE);
            	// Same guard as in the auto variant: a stop during the first step leaves this
            	// field null, and the rotation is skipped.
            	if(mAnimShutterButton != null){
            		mAnimShutterButton.setVisibility(View.VISIBLE);
            		startNextStepAnim();
            	}
            }  
        });
	}
	
	private void startNextStepAnim(){
		// The cast requires the resource's root element to be a rotate animation. The resource's
		// own duration is replaced with 800 ms.
		RotateAnimation animation = (RotateAnimation)AnimationUtils.loadAnimation(mContext, R.anim.camera_short_loading_rotate_anim);
		animation.setDuration(NEXT_STEP_ANIM_DURIATION);
		mAnimShutterButton.startAnimation(animation);
	}
	
	/**
	 * Callers only reach this when mRootView is non-null. Only direct children have their
	 * animations cleared.
	 */
	private void  clearView(){
		Log.v(TAG, "clearView");
    	mRootView.setVisibility(View.GONE);
    	int nCount = mRootView.getChildCount();
    	for (int i = 0; i < nCount; ++i) {
    	  View child = mRootView.getChildAt(i);
    	  if (child != null) {
    		  child.clearAnimation();
    	  }
    	}
    	
    	mParentView.removeView(mRootView);
    	
    	// The bitmap is recycled only after its view has been removed from the parent. Nulling the
    	// field keeps a later call from recycling it twice.
    	if(mShutterBitmap!=null && !mShutterBitmap.isRecycled()){
			mShutterBitmap.recycle();
			mShutterBitmap = null;
		}
	}
	
	public void stopAnim(){
		Log.v(TAG, "stopAnim");
		
		hideTips();
		
		// The button may not be cached yet if stopAnim runs without an earlier start, so it is
		// looked up here.
		if(mOriShutterButton == null && mParentView != null){
			mOriShutterButton = (ShutterButton)mParentView.findViewById(R.id.shutter_button);
		}
		if(mOriShutterButton!=null){
			mOriShutterButton.setVisibility(View.VISIBLE);
			AlphaAnimation showAnim = new AlphaAnimation(0.0f, 1.0f);
			showAnim.setDuration(FIRST_STEP_ANIM_DURIATION);
			mOriShutterButton.startAnimation(showAnim);
		}
		
		// Nulling this field is what makes the first-step end callbacks skip startNextStepAnim.
		if(mAnimShutterButton!=null){
			mAnimShutterButton.clearAnimation();
			mAnimShutterButton = null;
		}
		
		if(mRootView != null){
			// While the controller reports paused, the overlay is removed at once with no fade.
			if(mController.ismPaused()){
				clearView();
			}else{
		    	AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		    	// fillAfter keeps the overlay transparent after the fade, until clearView hides
		    	// and removes it in the end callback.
		    	alphaAnim.setFillAfter(true);
		    	alphaAnim.setDuration(FIRST_STEP_ANIM_DURIATION);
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
		            	Log.v(TAG, "stopAnim onAnimationEnd");
		            	clearView();
		            }  
		        }); 
			}
		}
	}
	
	/**
	 * mParentView is non-null here. Both callers return earlier unless mShutterButton was found,
	 * and that only happens when the constructor had a parent.
	 */
	private void hideOriShutterButton(){
		if(mOriShutterButton == null){
			mOriShutterButton = (ShutterButton)mParentView.findViewById(R.id.shutter_button);
		}
		if(mOriShutterButton == null){
			return;
		}
		// INVISIBLE rather than GONE keeps the button's layout space, so neighbouring views do not
		// shift while it is hidden.
		mOriShutterButton.setVisibility(View.INVISIBLE);
		mOriShutterButton.invalidate();
	}
	
	private void startTipsAnim(){
		// Shows the remove_hint string as a centered tip, rotated to the controller's orientation.
		RotateTips.show(mContext, mParentView, mContext.getResources().getString(R.string.remove_hint),RotateTips.TipsType.CENTER,mController.getOrientation(),0);
	}
	
	/**
	 * Dismisses any tip the shared RotateTips instance is showing, and does nothing when no
	 * instance exists. stopAnim calls this first.
	 */
	public void hideTips(){
		if(RotateTips.getInstance() != null){
			RotateTips.getInstance().hideTips();
		}
	}
}
