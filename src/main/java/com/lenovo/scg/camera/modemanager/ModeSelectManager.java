/*
 * Builds and drives the mode selection overlay of the camera screen. It swaps fresh portrait and
 * land CameraModeViewLayout views into the app view, picks which one to show from the current
 * orientation, and fades them in and out with scale and alpha animations. showOrHide, hide and
 * hideWhenChangPS toggle the list. The inner ModeAnimationListener finishes each transition by
 * setting visibility and starting or stopping SCGBlur, and at the end of a fade-out it hands
 * control back to the controller. mOrientation, mIsPreview4To3Ratio and mIsRunning are shared by
 * these paths, and setController must run before hide or before a fade-out ends.
 */
package com.lenovo.scg.camera.modemanager;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.ui.SCGBlur;
import com.lenovo.scg.common.utils.SCGUtils;

public class ModeSelectManager{
    private static final String TAG = "CAM_ModeSelectManager";
    private boolean mInit;
    private CameraActivity mContext;
    private View mAppView;
    private CameraModeViewLayout mCameraModeViewLayout;
    private CameraModeViewLayout mCameraModeViewLayoutLand;

    private View vChild = null;
    private ViewGroup vg = null;

    public static final String mShotMode_Normal = "normal";
    public static final String mShotMode_SuperNight = "super_night";
    public static final String mShotMode_Panorama = "panorama";
    public static final String mShotMode_FrontPanorama = "front_panorama";
    public static final String mShotMode_BgBlur = "bg_blur";
    public static final String mShotMode_B_Men = "lenovo_b_men";
    public static final String mShotMode_ArtHDR = "art_hdr";
    public static final String mShotMode_SpecialEffects = "special_effects";
    public static final String mShotMode_StrobePhoto = "strobe_photo";

    private CameraSettingPreferenceGroup mPreferenceGroup;

    // animation control params
    private TranslateAnimation mLandInTranslateAnimation;
    private TranslateAnimation mProtInTranslateAnimation;
    private TranslateAnimation mLandOutTranslateAnimation;
    private TranslateAnimation mProtOutTranslateAnimation;
    private AlphaAnimation mInAlphaAnimation;
    private AlphaAnimation mOutAlphaAnimation;
    
    protected AnimationSet mModeLandFadeInAnimation;
    protected AnimationSet mModePortFadeInAnimation;

    protected AnimationSet mModeLandFadeOutAnimation;
    protected AnimationSet mModePortFadeOutAnimation;
    
    /**
     * Last orientation in degrees. An angle where orientation % 180 != 0, such as 90 or 270,
     * selects mCameraModeViewLayout; an angle where it is 0, such as 0 or 180, selects
     * mCameraModeViewLayoutLand.
     */
    private int mOrientation;
    /*
     * true while a show or hide animation of the mode list is running
     */
    private Boolean mIsRunning = false;
    /**
     * Assigned through setController. hide and the fade-out end handler call it directly, so it
     * must be set before either runs.
     */
    private ModeBaseController mController = null;
    /**
     * While true, setOrientation only records the angle, showOrHide starts no animation and the
     * listener changes no visibility.
     */
    private boolean mIsPreview4To3Ratio;

    /**
     * Any mode layouts already in appView are removed before fresh ones are inflated and added at
     * MATCH_PARENT, so a new manager over the same view leaves one portrait and one land layout.
     * appView must be a ViewGroup. The layouts are not initialised until init runs.
     */
    public ModeSelectManager(CameraActivity context, View appView,
            CameraSettingPreferenceGroup preferenceGroup) {
        mContext = context;
        mAppView = appView;
        vg = (ViewGroup) mAppView;

        // update mCameraModeViewLayout
        vChild = vg.findViewById(R.id.mode_view_layout);
        if (vChild != null) {
            vg.removeView(vChild);
        }
        LayoutInflater il = LayoutInflater.from(mContext);
        vChild = il.inflate(R.layout.mode_view, null);
        SCGUtils.setSCGTypeface((ViewGroup) vChild);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        vg.addView(vChild, lp);
        mCameraModeViewLayout = (CameraModeViewLayout) vChild;

        // update mCameraModeViewLayoutLand
        View vChild_land = vg.findViewById(R.id.mode_view_layout_land);
        if (vChild_land != null) {
            vg.removeView(vChild_land);
        }
        vChild_land = il.inflate(R.layout.mode_view_land, null);
        SCGUtils.setSCGTypeface((ViewGroup) vChild_land);
        RelativeLayout.LayoutParams lp_land = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        vg.addView(vChild_land, lp_land);
        mCameraModeViewLayoutLand = (CameraModeViewLayout) vChild_land;
        mPreferenceGroup = preferenceGroup;
        initAnimation();
    }

    /**
     * Runs once until unInit clears mInit. It resets the 4:3 flag, initialises both layouts and
     * reapplies the stored orientation so the matching layout is chosen.
     */
    public void init() {
        if (!mInit) {
            mInit = true;
            mIsPreview4To3Ratio = false;

            mCameraModeViewLayout.init(mContext, mPreferenceGroup, false);
            mCameraModeViewLayoutLand.init(mContext, mPreferenceGroup, false);
            setOrientation(mOrientation);
        }
    }
    /**
     * Only clears mInit, so a later init call repeats its setup; the layouts stay in the view
     * tree.
     */
    public void unInit() {
        if (mInit) {
            mInit = false;
        }
    }

    public void setItemClickListener(final GridAdapter.OnItemClickListener listner) {
        if (null != mCameraModeViewLayout) {
            mCameraModeViewLayout.setItemClickListener(listner);
        }
        if (null != mCameraModeViewLayoutLand) {
            mCameraModeViewLayoutLand.setItemClickListener(listner);
        }
    }
    
    /**
     * Only the layout matching the angle receives it, and a swap happens only if the other layout
     * is visible; when both are hidden, nothing becomes visible. Example: with the land layout
     * showing, setOrientation(90) gives 90 % 180 = 90, so the portrait layout gets the angle, the
     * land layout goes GONE and the portrait one turns VISIBLE.
     */
    public void setOrientation(int orientaion) {
        Log.d("ModeManager", "devuser setOrientation:" + orientaion);
        mOrientation = orientaion;
        if (!mIsPreview4To3Ratio) {
            if (null != mCameraModeViewLayout && mOrientation % 180 != 0) {
                mCameraModeViewLayout.setOrientation(orientaion, true);
                if (null != mCameraModeViewLayoutLand
                        && mCameraModeViewLayoutLand.getVisibility() == View.VISIBLE) {
                    mCameraModeViewLayoutLand.setVisibility(View.GONE);
                    mCameraModeViewLayout.setVisibility(View.VISIBLE);
                }
            }
            if (null != mCameraModeViewLayoutLand && mOrientation % 180 == 0) {
                mCameraModeViewLayoutLand.setOrientation(orientaion, true);
                if (null != mCameraModeViewLayout
                        && mCameraModeViewLayout.getVisibility() == View.VISIBLE) {
                    mCameraModeViewLayout.setVisibility(View.GONE);
                    mCameraModeViewLayoutLand.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns true when a layout was visible before the call, meaning this call hides the list,
     * and false when it shows it. The result is returned even if no animation starts because one
     * is running or the preview is 4:3. Visibility changes in ModeAnimationListener, not here, so
     * the list stays visible for the whole of either animation.
     */
    public boolean showOrHide() {
        boolean isOut = false;
        if (mCameraModeViewLayout.getVisibility() == View.VISIBLE 
                || mCameraModeViewLayoutLand.getVisibility() == View.VISIBLE) {
            isOut = false;
        } else {
            isOut = true;
        }
        if (!mIsRunning && !mIsPreview4To3Ratio) {
            Log.d(TAG,"startAnimation");
            if (mOrientation % 180 == 0)
                mCameraModeViewLayoutLand.startAnimation(isOut ? mModeLandFadeInAnimation
                    : mModeLandFadeOutAnimation);
            else
                mCameraModeViewLayout.startAnimation(isOut ? mModePortFadeInAnimation
                    : mModePortFadeOutAnimation);
        }
        return isOut ? false : true;
    }

    /**
     * Returns whether the list was visible. With the controller paused, both layouts are hidden at
     * once and the blur stops, skipping the animation end handler, so resumeMode and the
     * capture-way reset do not run. Otherwise the list fades out through showOrHide.
     */
    public boolean hide(){
        boolean ret = (mCameraModeViewLayout.getVisibility() == View.VISIBLE 
                || mCameraModeViewLayoutLand.getVisibility() == View.VISIBLE);
        if(ret){
            if(mController.ismPaused()){
                if(null != mCameraModeViewLayoutLand )
                    mCameraModeViewLayoutLand.setVisibility(View.GONE);
                if(null != mCameraModeViewLayout)
                    mCameraModeViewLayout.setVisibility(View.GONE);
                SCGBlur.stopBlur();;
            }else{
                showOrHide();
            }
        }
        return ret;
    }
    /**
     * Hides both layouts at once with no animation, and unlike a fade-out it does not touch the
     * controller or CaptureWayManager.
     */
    public void hideWhenChangPS() {
        if (null != mCameraModeViewLayoutLand)
            mCameraModeViewLayoutLand.setVisibility(View.GONE);
        if (null != mCameraModeViewLayout)
            mCameraModeViewLayout.setVisibility(View.GONE);
        SCGBlur.stopBlur();;
    }

    public boolean isVisible(){
        return (mCameraModeViewLayout.getVisibility() == View.VISIBLE 
                || mCameraModeViewLayoutLand.getVisibility() == View.VISIBLE);

    }
    /**
     * Builds the four sets used by showOrHide, each lasting 300 ms. Fade-in scales from 0 to full
     * size while alpha goes from 0.1 to 1; fade-out scales down to half size while alpha goes from
     * 1 to 0.1. Portrait sets pivot at 80% of width and 20% of height, land sets at 20% and 20%.
     */
    private void initAnimation() {
        int durationMillis = 300;
        float x_from = -1170;
        float x_to = 0;
        float y_from = 0;
        float y_to = 0;

        mLandInTranslateAnimation = new TranslateAnimation(x_from, x_to, y_from, y_to);
        mProtInTranslateAnimation = new TranslateAnimation(0, 0, -1170, 0);
        mLandOutTranslateAnimation = new TranslateAnimation(0, -1170, 0, 0);
        mProtOutTranslateAnimation = new TranslateAnimation(0, 0, 0, -1170);

        Animation scaleInPort = new ScaleAnimation( 0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.2f);
        Animation scaleInLand = new ScaleAnimation( 0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.2f);
        Animation scaleOutPort = new ScaleAnimation( 1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.2f);
        Animation scaleOutLand = new ScaleAnimation( 1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.2f);

        mInAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        mOutAlphaAnimation = new AlphaAnimation(1.0f, 0.1f);

        mModeLandFadeInAnimation = new AnimationSet(true);
        mModeLandFadeInAnimation.reset();
        mModeLandFadeInAnimation.addAnimation(scaleInLand);
        mModeLandFadeInAnimation.addAnimation(mInAlphaAnimation);
        mModeLandFadeInAnimation.setDuration(durationMillis);

        mModePortFadeInAnimation = new AnimationSet(true);
        mModePortFadeInAnimation.reset();
        mModePortFadeInAnimation.addAnimation(scaleInPort);
        mModePortFadeInAnimation.addAnimation(mInAlphaAnimation);
        mModePortFadeInAnimation.setDuration(durationMillis);

        mModeLandFadeOutAnimation = new AnimationSet(true);
        mModeLandFadeOutAnimation.reset();
        mModeLandFadeOutAnimation.addAnimation(scaleOutLand);
        mModeLandFadeOutAnimation.addAnimation(mOutAlphaAnimation);
        mModeLandFadeOutAnimation.setDuration(durationMillis);

        mModePortFadeOutAnimation = new AnimationSet(true);
        mModePortFadeOutAnimation.reset();
        mModePortFadeOutAnimation.addAnimation(scaleOutPort);
        mModePortFadeOutAnimation.addAnimation(mOutAlphaAnimation);
        mModePortFadeOutAnimation.setDuration(durationMillis);

        // Each set gets its own listener, and the listener tells the sets apart by identity.
        mModeLandFadeInAnimation.setAnimationListener(new ModeAnimationListener());
        mModePortFadeInAnimation.setAnimationListener(new ModeAnimationListener());
        mModeLandFadeOutAnimation.setAnimationListener(new ModeAnimationListener());
        mModePortFadeOutAnimation.setAnimationListener(new ModeAnimationListener());
    }
    
    /**
     * mIsRunning is true from start to end, which stops showOrHide from starting another animation
     * meanwhile.
     */
    class ModeAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation arg0) {
            Log.d(TAG, "onAnimationStart");
            mIsRunning = true;
            // A fade-in makes its layout visible at its start so it animates in view. Any other
            // set is a fade-out, which clears the portrait layout's background and stops the blur
            // as it begins.
            if (arg0 == mModeLandFadeInAnimation
                    || arg0 == mModePortFadeInAnimation) {
                if(!mIsPreview4To3Ratio){
                    if (mOrientation % 180 == 0)
                        mCameraModeViewLayoutLand.setVisibility(View.VISIBLE);
                    else
                        mCameraModeViewLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (null != vChild) {
                    vChild.setBackground(null);
                }
                SCGBlur.stopBlur();
            }
        }
        
        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            Log.d(TAG, "onAnimationEnd");
            // After a fade-out the layout goes GONE. While the function type is PFUNC, the pro
            // wheel button is shown only in normal mode. The mode resumes unless the controller is
            // paused, and capture is allowed again.
            if (arg0 == mModeLandFadeOutAnimation
                    || arg0 == mModePortFadeOutAnimation) {
                if(!mIsPreview4To3Ratio){
                    if (mOrientation % 180 == 0)
                        mCameraModeViewLayoutLand.setVisibility(View.GONE);
                    else
                        mCameraModeViewLayout.setVisibility(View.GONE);
                }

                if (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                    if (ModeManager.getInstance().getCurrentMode() == ModeFactory.MODE.NORMAL) {
                        mController.showProWheelButton(true);
                    } else {
                        mController.showProWheelButton(false);
                    }
                }
                if(!mController.ismPaused())
                    mController.resumeMode();
                CaptureWayManager.getInstance().setAllowWayCapture(true, true);
            }else{
                // The blur starts only after a fade-in has finished.
                SCGBlur.startBlur();
            }
            mIsRunning = false;
        }

    }
    /**
     * Re-running setOrientation after storing the flag re-syncs layout visibility when the flag is
     * cleared; when the flag is set, only the angle is stored.
     */
    public void setIsPreview4To3Ratio(boolean value, int orientaion){
        mIsPreview4To3Ratio = value;
        setOrientation(orientaion);
    }

    public void setController(ModeBaseController controller){
        mController = controller;
    }
    public Boolean isAnimationRunning() {
        return mIsRunning;
    }

}
