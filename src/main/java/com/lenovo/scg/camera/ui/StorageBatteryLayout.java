/*
 * Inflates the battery and storage icon layout into the given parent and shows or hides three
 * rotatable icons. One battery view is shared by the charging, low and serious-low images, and a
 * storage view plus a separate serious-low storage view cover storage. While the serious-low
 * storage view is visible, it blinks through two alpha animations that restart each other. The
 * last orientation is cached and applied to each icon as it is shown.
 */
package com.lenovo.scg.camera.ui;

import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

/**
 * Manages the battery and storage warning icons inflated into the parent. After every show or
 * hide, the storage icons' bottom margin and the root height are recomputed to fit the icons that
 * are visible.
 */
public class StorageBatteryLayout implements Rotatable {
    private RotateImageView mStorageView;
    private RotateImageView mBatteryView;
    private RotateImageView mSeriousLowStorageView;
    private ViewGroup mParentView;
    private Context mContext;
    private RelativeLayout mLayout;
    /**
     * Last orientation passed to setOrientation. Icons shown later pick it up, since
     * setOrientation only rotates icons that are visible at the time.
     */
    private int mOrientation;


    public StorageBatteryLayout(Context context, ViewGroup viewGroup) {
        mContext = context;
        mParentView = viewGroup;
        initViews();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        mOrientation = orientation;
        if(mStorageView != null && mStorageView.getVisibility() == View.VISIBLE) {
            mStorageView.setOrientation(orientation, animation);
        }
        if(mBatteryView != null && mBatteryView.getVisibility() == View.VISIBLE) {
            mBatteryView.setOrientation(orientation, animation);
        }
        if(mSeriousLowStorageView != null && isSeriousLowStorageViewVisible()) {
            mSeriousLowStorageView.setOrientation(orientation, animation);
        }
    }

    /**
     * Inflating with attachToRoot true returns the parent, so these lookups search the whole
     * parent tree, not only the new layout.
     */
    private void initViews(){
       LayoutInflater inflater =LayoutInflater.from(mContext);
       View view = inflater.inflate(R.layout.camera_battery_storage_layout, mParentView, true);
       mLayout = (RelativeLayout) view.findViewById(R.id.battery_storage_layout);
       mBatteryView = (RotateImageView)view.findViewById(R.id.battery_image);
       mStorageView = (RotateImageView)view.findViewById(R.id.storage_image);
       mSeriousLowStorageView = (RotateImageView)view.findViewById(R.id.storage_serious_low_image);
    }

    /**
     * Visibility is set to GONE first. The blink listeners only restart while the view is VISIBLE,
     * so this stops the loop.
     */
    public void onDestroy(){
        if(mSeriousLowStorageView != null && isSeriousLowStorageViewVisible()){
            mSeriousLowStorageView.setVisibility(View.GONE);
            mSeriousLowStorageView.clearAnimation();
        }
    }

    /**
     * Unlike the low-battery methods, this swaps in the charging image even when the battery view
     * is already visible. It also brings that view to the front.
     */
    public void showBatteryChargImg(){
        if(mBatteryView != null ) {
            mBatteryView.setImageResource(R.drawable.camera_charg_battery_image);
            mBatteryView.setVisibility(View.VISIBLE);
            mBatteryView.setOrientation(mOrientation, true);
            mBatteryView.bringToFront();
        }
        updateRootViewHeight();
    }

    /**
     * The charging, low and serious-low hide methods all hide the one battery view, whatever image
     * it currently shows.
     */
    public void hideBatteryChargImg() {
        if(mBatteryView != null && isBatteryViewVisible()){
            mBatteryView.setVisibility(View.GONE);
        }
        updateRootViewHeight();
    }

    /**
     * If the battery view is already visible, its image is left as it is. A charging image is
     * therefore not replaced by the low-battery image.
     */
    public void showLowBatteryImg(){
        if(mBatteryView != null && !isBatteryViewVisible()) {
            mBatteryView.setImageResource(R.drawable.camera_low_battery_image);
            mBatteryView.setVisibility(View.VISIBLE);
            mBatteryView.setOrientation(mOrientation, true);
        }
        updateRootViewHeight();
    }

    public void hideLowBatteryImg(){
        if(mBatteryView != null && isBatteryViewVisible()){
            mBatteryView.setVisibility(View.GONE);
        }
        updateRootViewHeight();
    }

    public void showSeriousLowBatteryImg(){
        if(mBatteryView != null && !isBatteryViewVisible()){
            mBatteryView.setImageResource(R.drawable.camera_serious_low_battery_image);
            mBatteryView.setVisibility(View.VISIBLE);
            mBatteryView.setOrientation(mOrientation, true);
        }
        updateRootViewHeight();
    }

    public void hideSeriousLowBatteryImg(){
        if(mBatteryView != null && isBatteryViewVisible()){
            mBatteryView.setVisibility(View.GONE);
        }
        updateRootViewHeight();
    }

    /**
     * Hiding the blinking view without clearing its animation still ends the blink loop, because
     * each listener restarts the loop only while the view is VISIBLE.
     */
    public void showLowStorageImg(){
        if(mStorageView != null && !isStorageViewVisible()){
            mStorageView.setImageResource(R.drawable.camera_low_storage_image);
            mStorageView.setVisibility(View.VISIBLE);
            mStorageView.setOrientation(mOrientation, true);
            updateStorageLayout();
        }
        if(mSeriousLowStorageView != null && isSeriousLowStorageViewVisible()){
            mSeriousLowStorageView.setVisibility(View.GONE);
        }
        updateRootViewHeight();
    }

    public void hideLowStorageImg(){
        if(mStorageView != null && isStorageViewVisible()){
            mStorageView.setVisibility(View.GONE);
        }
        updateRootViewHeight();
    }

    /**
     * If the storage view is already visible, for example from a low-storage call, its image is
     * not changed. The blink loop starts only when the serious-low view was hidden, so repeated
     * calls do not stack loops.
     */
    public void showSeriousLowStorageImg(){
        if(mStorageView != null && !isStorageViewVisible()){
            mStorageView.setImageResource(R.drawable.camera_storage_image);
            mStorageView.setVisibility(View.VISIBLE);
            mStorageView.setOrientation(mOrientation, true);
        }
        if(mSeriousLowStorageView != null && !isSeriousLowStorageViewVisible()){
            mSeriousLowStorageView.setVisibility(View.VISIBLE);
            mSeriousLowStorageView.setOrientation(mOrientation, true);
            startShowSeriousLowStorageViewAnim();
        }
        if(mStorageView != null && mSeriousLowStorageView != null){
            updateStorageLayout();
        }
        updateRootViewHeight();
    }

    /**
     * The blink animation is cleared before the view is hidden, so no further alpha change runs on
     * it.
     */
    public void hideSeriousLowStorageImg(){
        if(mStorageView != null && isStorageViewVisible()){
            mStorageView.setVisibility(View.GONE);
        }
        if(mSeriousLowStorageView != null && isSeriousLowStorageViewVisible()){
            mSeriousLowStorageView.clearAnimation();
            mSeriousLowStorageView.setVisibility(View.GONE);
        }
        updateRootViewHeight();
    }

    /**
     * when battery is gone but storage not,
     * this method can make storage icon at the bottom
     * of the screen
     */
    private void updateStorageLayout(){
        // Both views are required here; every caller checks them for null first. Both icons always
        // get the same bottom margin.
        RelativeLayout.LayoutParams storageParams = (RelativeLayout.LayoutParams)mStorageView.getLayoutParams();
        RelativeLayout.LayoutParams seriousLowStorageParams = (RelativeLayout.LayoutParams) mSeriousLowStorageView.getLayoutParams();
        if(mBatteryView != null && isBatteryViewVisible()){
            storageParams.bottomMargin = (int)mContext.getResources().getDimension(R.dimen.camera_storage_margin_bottom);
            seriousLowStorageParams.bottomMargin = storageParams.bottomMargin;
        } else {
            storageParams.bottomMargin = (int)mContext.getResources().getDimension(R.dimen.camera_storage_margin_bottom_when_battery_gone);
            seriousLowStorageParams.bottomMargin = storageParams.bottomMargin;
        }
        mStorageView.setLayoutParams(storageParams);
        mSeriousLowStorageView.setLayoutParams(seriousLowStorageParams);
    }

    private void updateRootViewHeight(){
        // The storage icons' bottom margin follows the battery icon, which may have come or gone.
        if(mStorageView != null && mSeriousLowStorageView != null){
            updateStorageLayout();
        }
        // The height depends on which icons are visible. Battery and storage together use the
        // max-height dimension, battery alone uses the battery view's layout height, storage alone
        // uses the storage view's layout height, and no icons gives 0.
        RelativeLayout.LayoutParams rootViewHeightParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        if(mBatteryView != null && isBatteryViewVisible()) {// if battery bar is visible
            if ((mStorageView != null && isStorageViewVisible())
                    || (mSeriousLowStorageView != null && isSeriousLowStorageViewVisible())) {// if lowstoragebar is visible show max height
                rootViewHeightParams.height = (int) mContext.getResources().getDimension( R.dimen.camera_storage_max_height);
            } else {
                rootViewHeightParams.height = ((RelativeLayout.LayoutParams) mBatteryView.getLayoutParams()).height;
            }
        } else {
            if ((mStorageView != null && isStorageViewVisible())
                    || (mSeriousLowStorageView != null && isSeriousLowStorageViewVisible())) {
                rootViewHeightParams.height = ((RelativeLayout.LayoutParams)mStorageView.getLayoutParams()).height;
            } else {
               rootViewHeightParams.height = 0;
              }
        }
       mLayout.setLayoutParams(rootViewHeightParams);
    }

    /**
     * The fade from 1 to 0 lasts 100 ms, and its end starts the fade from 0 back to 1. Each end
     * restarts the other while the view stays VISIBLE, giving a 200 ms blink cycle.
     */
    private void startShowSeriousLowStorageViewAnim() {
        AlphaAnimation alphaAnimShowSeriousLowStorageImg = new AlphaAnimation(1.0f, 0f);
        alphaAnimShowSeriousLowStorageImg.setDuration(100);
        alphaAnimShowSeriousLowStorageImg.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(mSeriousLowStorageView.getVisibility() == View.VISIBLE) {
                    startHideSeriousLowStorageViewAnim();
                }
            }
        });
                mSeriousLowStorageView.startAnimation(alphaAnimShowSeriousLowStorageImg);
    }

    private void startHideSeriousLowStorageViewAnim(){
        AlphaAnimation alphaAnimHideSeriousLowStorageImg = new AlphaAnimation(0f, 1f);
        alphaAnimHideSeriousLowStorageImg.setDuration(100);
        alphaAnimHideSeriousLowStorageImg.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(mSeriousLowStorageView.getVisibility() == View.VISIBLE) {
                    startShowSeriousLowStorageViewAnim();
                }
            }
        });
        mSeriousLowStorageView.startAnimation(alphaAnimHideSeriousLowStorageImg);
    }


    /**
     * A null view counts as not visible, so callers can use these helpers without their own null
     * checks.
     */
    private boolean isBatteryViewVisible(){
        return mBatteryView != null && mBatteryView.getVisibility() == View.VISIBLE;
    }

    private boolean isStorageViewVisible(){
        return mStorageView != null && mStorageView.getVisibility() == View.VISIBLE;
    }

    private boolean isSeriousLowStorageViewVisible(){
        return mSeriousLowStorageView != null && mSeriousLowStorageView.getVisibility() == View.VISIBLE;
    }
    /**
     * Returns the inner RelativeLayout whose height is managed here, not the parent passed to the
     * constructor.
     */
    public View getRootView() {
        return mLayout;
    }

}
