/*
 * Shows a strip of status icons over the camera preview for the capture trigger mode, video type,
 * flash and smart-auto settings, plus a separate disable-smart layout. show() inflates the strip
 * into the parent container on first use, then reads preferences from the injected
 * CameraSettingController to pick each icon's drawable or hide it. hide() detaches the strip and
 * drops its reference, so the next show() inflates it again. Without a controller, show() only
 * makes the strip visible. Flash and smart choices read the "pro_" flash key when the current
 * function type is PFUNC.
 */
package com.lenovo.scg.camera.ui;

import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.common.utils.SCGUtils;

public class AutoCameraDisplay implements Rotatable{
    private static final String TAG = "AutoCameraDisplay";
    private Context mContext;
    private ViewGroup mParentView;
    private LinearLayout mRootView;
    private RotateImageView mCaptureModeView;
    private RotateImageView mVideoModeView;
    private RotateImageView mFlashView;
    private RotateImageView mSmartView;
    private CameraSettingController mSettingController;
    /**
     * Extra layout inflated into the parent when flash is "on" and flash icons may change; null
     * whenever it is not attached.
     */
    private RelativeLayout mDisableSmartRoot;
    /**
     * When false, the "on" and "off" flash states hide the flash icon instead of showing it;
     * "torch" ignores this flag.
     */
    private boolean mIsChangeFlashView = true;
    private int mOrientation;
    /**
     * When true, show() refreshes only the video icon and skips the current-mode check.
     */
    private boolean mShowVideoIconOnly = false;

    /**
     *
     * @param context  activity Context
     * @param parentView View container
     */

    public AutoCameraDisplay(Context context, ViewGroup parentView){
        // Only stores references; no view exists until show() calls init().
        this.mContext = context;
        this.mParentView = parentView;
    };

    private void init(){

        LayoutInflater inflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns mParentView itself, so the lookups below search
        // the whole parent container.
        View view = inflater.inflate(R.layout.auto_camera_display_layout, mParentView ,true);
        mRootView = (LinearLayout)view.findViewById(R.id.auto_camera_display_root);
        mCaptureModeView = (RotateImageView)view.findViewById(R.id.capture_mode_icon);
        mVideoModeView = (RotateImageView)view.findViewById(R.id.video_mode_icon);
        mFlashView = (RotateImageView)view.findViewById(R.id.flash_icon);
        mSmartView= (RotateImageView)view.findViewById(R.id.smart_icon);
        // Positions the strip once the freshly inflated root exists.
        updateLayout();
    }

    /**
     * Needs mRootView to be inflated and laid out by a RelativeLayout. The bottom margin is the
     * battery/storage row's height plus two dimensions, e.g. 40 + 16 + 8 = 64 px, which keeps the
     * strip above that row.
     */
    public void updateLayout() {
        ViewGroup batteryStorageLayout = (ViewGroup) mParentView.findViewById(R.id.battery_storage_layout);
        // If the parent has no battery/storage row, the margin stays as inflated.
        if (batteryStorageLayout != null) {
            RelativeLayout.LayoutParams rootViewlayoutParams = (RelativeLayout.LayoutParams) mRootView
                    .getLayoutParams();
            RelativeLayout.LayoutParams batteryStorageLayoutParams=(RelativeLayout.LayoutParams) batteryStorageLayout.getLayoutParams();
            int bottom = batteryStorageLayoutParams.height + (int)mContext.getResources().getDimension(R.dimen.auto_camera_display_margin_bottom)
                    + (int)mContext.getResources().getDimension(R.dimen.auto_camera_display_margin_between_views);
            rootViewlayoutParams.bottomMargin = bottom;
            mRootView.setLayoutParams(rootViewlayoutParams);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation){
        mOrientation=orientation;
        if(mCaptureModeView!=null){
            mCaptureModeView.setOrientation(mOrientation,true);
        }
        if(mVideoModeView!=null){
            mVideoModeView.setOrientation(mOrientation,true);
        }
        if(mFlashView!=null){
            mFlashView.setOrientation(mOrientation,true);
        }
        if(mSmartView!=null){
            mSmartView.setOrientation(mOrientation,true);
        }
    }

    private void showCaptureModeView(int imageId){
        // The null check covers calls made before init() has looked the views up.
        if(mCaptureModeView!=null){
            mCaptureModeView.setImageResource(imageId);
            mCaptureModeView.setVisibility(View.VISIBLE);
            mCaptureModeView.setContentDescription("选择拍照");
        }
    }

    private void hideCaptureModeView(){
        if(mCaptureModeView!=null){
            mCaptureModeView.setVisibility(View.GONE);
            mCaptureModeView.setContentDescription("选择拍照");
        }
    }

    private void showVideoModeView(int imageId){
        if(mVideoModeView!=null){
            mVideoModeView.setImageResource(imageId);
            mVideoModeView.setVisibility(View.VISIBLE);
        }
    }

    private void hideVideoModeView(){
        if(mVideoModeView!=null){
            mVideoModeView.setVisibility(View.GONE);
        }
    }

    private void showFlashView(int imageId){
        if(mFlashView!=null){
            mFlashView.setImageResource(imageId);
            mFlashView.setVisibility(View.VISIBLE);
        }
    }

    private void hideFlashView(){
        if(mFlashView!=null){
            mFlashView.setVisibility(View.GONE);
        }
    }

    private void showSmartView(int imageId){
        if(mSmartView!=null){
            mSmartView.setImageResource(imageId);
            mSmartView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSmartView(){
        if(mSmartView!=null){
            mSmartView.setVisibility(View.GONE);
        }
    }
    public void show(){
        Log.d(TAG, "videoIcon show");
        // Video-only path: shows the strip in any mode and refreshes just the video icon.
        if (isShowVideoIconOnly()) {
            if(mRootView == null){
                init();
            }
            mRootView.setVisibility(View.VISIBLE);
            if(mSettingController!=null){
                initVideoDrawable();
            }
        } else {
            ModeFactory.MODE mode = ModeManager.getInstance().getCurrentMode();
            // In VIDEO mode this path does nothing at all, so the strip is neither inflated nor
            // shown.
            if(mode != ModeFactory.MODE.VIDEO) {
                if(mRootView == null){
                    init();
                }
                mRootView.setVisibility(View.VISIBLE);
                // Without a controller the icons keep the drawables and visibility from the
                // layout.
                if(mSettingController!=null){
                    initSmartDrawable();
                    initFlashDrawable();
                    initVideoDrawable();
                    initCaptureModeDrawable();
                }
            }
        }

    }

    /**
     * Removes the strip from the parent, recycles its drawables and clears the reference, so the
     * next show() builds a fresh one; the disable-smart layout is removed too.
     */
    public void hide(){
        if(mRootView!=null){
            mRootView.setVisibility(View.GONE);
            mParentView.removeView(mRootView);
            SCGUtils.recycleViewDrawable(mRootView);
            mRootView = null;
        }
        hideDisableSmartButton();
    }


    /**
     * Smart "on" hides the icon. Smart "off" shows the closed icon unless flash is "on". Any other
     * value leaves the icon as it was.
     */
    private void initSmartDrawable(){
        String value = mSettingController.getDefaultPreferences().getString(
                "camera_setting_smart_auto_key",
                mContext.getString(R.string.camera_setting_auto_smart_default));
        if(value.equals("on")){
            hideSmartView();
        }else if(value.equals("off")){
            String mValue_flash = null;
            // The pro function type keeps its own flash preference under a separate key, with the
            // same default.
            if(FunctionUIManager.getInstance().getCurFunctionType()==FunctionUIFactory.FUNC.PFUNC){
                mValue_flash = mSettingController.getDefaultPreferences().getString(
                        "pro_camera_setting_flash_key",
                        mContext.getString(R.string.camera_setting_flash_default));
            }else{
                mValue_flash = mSettingController.getDefaultPreferences().getString(
                        "camera_setting_flash_key",
                        mContext.getString(R.string.camera_setting_flash_default));
            }
            if(mValue_flash.equals("on")){
                hideSmartView();
            }else{
                showSmartView(R.drawable.auto_camera_display_smart_close);
            }
        }
    }

    /**
     * "auto" hides the icon. "on" and "off" show matching icons only while mIsChangeFlashView is
     * true. "torch" always shows. Unknown values change nothing.
     */
    private void initFlashDrawable(){
        String value = null;
        if(FunctionUIManager.getInstance().getCurFunctionType()==FunctionUIFactory.FUNC.PFUNC){
            value = mSettingController.getDefaultPreferences().getString(
                    "pro_camera_setting_flash_key",
                    mContext.getString(R.string.camera_setting_flash_default));
        }else{
            value = mSettingController.getDefaultPreferences().getString(
                    "camera_setting_flash_key",
                    mContext.getString(R.string.camera_setting_flash_default));
        }
        if(value.equals("auto")){
            hideFlashView();
        }else if(value.equals("on")){
            if(mIsChangeFlashView){
                showFlashView(R.drawable.camera_shortcut_flash_on);
                // Only the "on" state brings up the disable-smart layout; every other handled
                // state removes it.
                showDisableSmartButton();
            } else {
                hideFlashView();
                hideDisableSmartButton();
            }
        }else if(value.equals("off")){
            if(mIsChangeFlashView){
                showFlashView(R.drawable.camera_shortcut_flash_off);
                hideDisableSmartButton();
            } else {
                hideFlashView();
                hideDisableSmartButton();
            }
        }else if(value.equals("torch")){
            showFlashView(R.drawable.camera_shortcut_flash_light);
            hideDisableSmartButton();
        }
    }

    /**
     * The back camera uses the video type key; the front camera only checks whether
     * "camera_front_vfb" is "on". Unmatched values leave the icon as previously set.
     */
    private void initVideoDrawable(){
        Log.e(TAG,"initVideoDrawable");
        if (mSettingController.isBackCamera()) {
            String value = mSettingController.getDefaultPreferences().getString(
                    "camera_setting_video_type_key",
                    mContext.getString(R.string.camera_setting_video_default));
            Log.d(TAG, "value = " +value);
            if (value.equals("normal")) {
                hideVideoModeView();
            } else if (value.equals("rapid")) {
                showVideoModeView(R.drawable.camera_video_rapid);
            } else if (value.equals("slow")) {
                showVideoModeView(R.drawable.camera_video_slow);
            } else if (value.equals("live")) {
                // live video leaves the icon unchanged
            } else if (value.equals("hdr")) {
                showVideoModeView(R.drawable.camera_video_hdr);
            } else if (value.equals("vfb")) {
                showVideoModeView(R.drawable.camera_video_vfb);
            }
        } else {
            String value = mSettingController.getDefaultPreferences().getString(
                    "camera_front_vfb",
                    mContext.getString(R.string.camera_setting_video_flash_off));
            Log.d(TAG, "value = " +value);
            if(value.equals("on")){
                showVideoModeView(R.drawable.camera_video_vfb);
            }else{
                hideVideoModeView();
            }
        }
    }

    private void initCaptureModeDrawable(){
        Log.e("camdev","initCaptureModeDrawable");
        String value = mSettingController.getDefaultPreferences().getString(
                "camera_setting_takepicture_type_key",
                mContext.getString(R.string.camera_setting_takepicture_type_default));
        // The stored value is a number from 0 to 4. Any other number leaves the view unchanged,
        // and a non-numeric string throws NumberFormatException out of show().
        switch (Integer.parseInt(value)) {
            case 0:
                hideCaptureModeView();
                break;
            case 1:
                showCaptureModeView(R.drawable.camera_function_touch);
                break;
            case 2:
                showCaptureModeView(R.drawable.camera_function_timer);
                break;
            case 3:
                showCaptureModeView(R.drawable.camera_function_voice);
                break;
            case 4:
                showCaptureModeView(R.drawable.camera_function_smile);
                break;
        }
    }

    /**
     * Inflates only when none is attached, so repeated "on" refreshes add a single copy;
     * visibility comes from the layout.
     */
    private void showDisableSmartButton() {
        if (mDisableSmartRoot == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.auto_camera_display_smart_disable_layout,
                    mParentView, true);
            mDisableSmartRoot = (RelativeLayout) v
                    .findViewById(R.id.auto_camera_display_smart_disable_root);
        }
    }

    /**
     * Removing the layout and nulling the field lets the next showDisableSmartButton() inflate a
     * new one.
     */
    private void hideDisableSmartButton() {
        if (mDisableSmartRoot != null) {
            mDisableSmartRoot.setVisibility(View.GONE);
            mParentView.removeView(mDisableSmartRoot);
            mDisableSmartRoot = null;
        }
    }

    /**
     * Must be set before show() for any icon drawable to be chosen.
     */
    public void setCameraSettingController(CameraSettingController controller){
        this.mSettingController = controller;
    }

    /**
     * Takes effect on the next show(), which re-reads the flash preference.
     */
    public void setIsChangeFlashMode(boolean value) {
        this.mIsChangeFlashView = value;
    }

    public boolean isShowVideoIconOnly() {
        return mShowVideoIconOnly;
    }

    public void setShowVideoIconOnly(boolean showVideoIconOnly) {
        this.mShowVideoIconOnly = showVideoIconOnly;
    }

}
