/*
 * Chooses and holds the loading animation for a capture: a BMen or short animation, picked by
 * mode, and a separate long one. setController must come before any start, since each animation
 * reads the controller in its constructor.
 */
package com.lenovo.scg.camera.mode.loading;

import android.content.Context;

import com.lenovo.scg.camera.mode.ModeFactory;

public class CaptureLoadingAnimate {
    private Context mContext = null;
    private LoadingAnimateController mController = null;
    private ShortLoadingAnimation mShortLoadingAnim;
    private BMenLoadingAnimation mBMenLoadingAnimation;
    private LongLoadingAnimation mLongLoadingAnim;
    
    public CaptureLoadingAnimate(Context context){
        mContext = context;
        
    }
    
    public void setController(LoadingAnimateController controller){
        mController = controller;
    }
    
    /**
     * B_MEN builds a BMenLoadingAnimation and any other mode a ShortLoadingAnimation; each call
     * makes a fresh instance and replaces the one held.
     */
    public void startShortLoadingAnim(ModeFactory.MODE mode, boolean showTips){
        if(mode == ModeFactory.MODE.B_MEN){
        	mBMenLoadingAnimation = new BMenLoadingAnimation(mContext, mController);
        	mBMenLoadingAnimation.startAnim(showTips);
        }
        else{
        	mShortLoadingAnim = new ShortLoadingAnimation(mContext, mController);
        	mShortLoadingAnim.startAnim(showTips);
        }        
    }
    
    public void hideShortLoadingAnimTips(){
    	if(mShortLoadingAnim != null){
    		mShortLoadingAnim.hideTips();
    	}        
    }
    
    /**
     * Stops whichever short-style animation exists, then drops both, so a second stop does
     * nothing.
     */
    public void stopShortLoadingAnim(){
    	if(mShortLoadingAnim != null){
    		mShortLoadingAnim.stopAnim();
    	}
    	if(mBMenLoadingAnimation != null){
    		mBMenLoadingAnimation.stopAnim();
    	}
    	
        mShortLoadingAnim = null;
        mBMenLoadingAnimation = null;
    }
    
    public void startLongLoadingAnim(boolean addShutterBg){
        mLongLoadingAnim = new LongLoadingAnimation(mContext, mController);
        
        mLongLoadingAnim.startAnim(addShutterBg);
    }
    
    /**
     * Uses the instance from the last startLongLoadingAnim, so it must come after one.
     */
    public void stopLongLoadingAnim(){
        mLongLoadingAnim.stopAnim();
    }
    
}
