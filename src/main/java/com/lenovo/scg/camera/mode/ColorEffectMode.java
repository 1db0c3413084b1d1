/*
 * Lets the user pick a camera color effect from a scrollable strip. On enter it saves the default
 * flash value and the stored scene mode, then sets the scene mode to "auto" in the cached
 * parameters and in preferences. It builds parallel name, value and icon lists holding only the
 * effects the camera reports as supported. It then hides the other UI except the shutter,
 * thumbnail and mode menu, and creates the strip; tapping an entry applies the value at the same
 * index. Exit removes the strip, writes back a saved scene mode other than auto, restores the
 * flash, calls setExitPlatformColorEffect and drops the controller. enter casts mController to
 * ColorEffectModeController.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.controller.ColorEffectModeController;
import com.lenovo.scg.camera.mode.ui.HDRModeUI;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.common.ui.ScrollLayout;
import com.lenovo.scg.gallery3d.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class ColorEffectMode extends CaptureMode {

    private static final String TAG = "ColorEffectMode";
    private static final String EFFECT_FLASH_MODE = "off";
    private String[] mNameValue;

    private TypedArray mDrawable;

    private String[] mName;
    private HDRModeUI mArtHdrLayout;
    private ScrollLayout mSl;
    private ColorEffectModeController mModeController = null;
    private int mRotation;
    // scene mode saved on enter, restored on exit
    private String mSceneMode = "auto";
    /**
     * Parallel lists in which entry i of each describes the same effect and strip index i. They
     * are never cleared, so the contains check in initModeSelector stops a repeated enter from
     * adding duplicates.
     */
    private ArrayList<String> mNameList = new ArrayList<String>();
    private ArrayList<String> mValueList = new ArrayList<String>();
    private ArrayList<Integer> mDrawableList = new ArrayList<Integer>();

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    @Override
    public void onBeforeTakePicture() {
        super.onBeforeTakePicture();
        Log.e(TAG, "onBeforeTakePicture mMode = " + this.mMode);
    }

    @Override
    public void onPause() {
        Log.w(TAG, "onPause");
        Utils.TangjrLog("exit art hdr mode");
        // In the smart state the strip is left alone; mSl stays null until showArtHdrBoard runs.
        if (!this.isSmart() && this.mSl != null) {
        	this.mSl.getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        Log.v(TAG, "onResume");
        if (!this.isSmart()) {
            if (this.mSl!=null) {
                this.mSl.getView().setVisibility(View.VISIBLE);
            }
            // Keeps only the shutter, thumbnail and mode menu visible while the strip is shown.
            final int[] exclude = new int[] {R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button};
            if (this.mModeController != null) {
            	this.mModeController.clearUIScreen(exclude);
            }
        }
    }
    
    @Override
    public void pause() {
    	Log.w(TAG, "pause");
    	if (!this.isSmart()) {
    		if (this.mSl != null) {
    			this.mSl.getView().setVisibility(View.GONE);
    		}
    	}
    }
    
    @Override
    public void resume() {
    	Log.w(TAG, "resume");
    	if (!this.isSmart()) {
    		if (this.mSl != null) {
    			this.mSl.getView().setVisibility(View.VISIBLE);
    		}
    		final int[] exclude = new int[] {R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button};
    		if (this.mModeController != null) {
    			this.mModeController.clearUIScreen(exclude);
    		}
    	}
    }

    @Override
    public void onAfterTakePicture() {
        Log.e("dbg02", "onAfterTakePicture");
    }

    @Override
    public boolean onPictureTaken(final byte[] jpegData, final Location loc) {
        // should not be called here
        return false;
    }

    @Override
    protected void enter(final Context context) {
        // A null context reuses the one stored by an earlier enter.
        super.enter(context != null ? context : this.mContext);
        if (mController == null) {
            Log.e(TAG, "dbg01, mController == null");
            // super.enter has already marked the mode entered, but no controller, strip or
            // parameter changes are set up.
            return;
        }
        this.mModeController = (ColorEffectModeController) this.mController;
        // Saved so that exitMode can hand it back to setFlashByMode.
        this.mFlashStatusSave = this.mModeController.getSCGCameraParameters().getDefFlashValue();
        try {
            final ParametersSync param = this.mModeController.getParametersInCache();
            
            this.mSceneMode = this.mModeController.getDefaultPreferences().getString(
                    "pref_camera_scenemode_key",
                    mModeController.getCameraActivity().getString(
                            R.string.pref_camera_scenemode_default));
            Log.d(TAG, "enter() current scene mode IS : " + this.mSceneMode);
            Log.d(TAG, "enter() set scene mode AS : " + "auto");
            // Forces auto scene mode in the cached parameters and persists "auto", so the
            // preference matches while this mode runs.
            param.setSceneMode("auto");
            this.mModeController.getDefaultPreferences().edit().putString("pref_camera_scenemode_key", "auto").commit();
            
            initModeSelector();
		} catch (NullPointerException e) {
            Log.v(TAG, "get exception here " + e.getMessage());
            e.printStackTrace();
            // Returning here skips the zoom bar, UI clearing and strip creation, so no strip
            // exists for this entry.
            return;
		}
        
		// should disable zoombar
    	ZoomBarCanver.getInstance().setDisPlayZoomBar(false);
        // should clear ui when entering this mode.
        final int[] exclude = new int[] {R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button};
        this.mModeController.clearUIScreen(exclude);
        showArtHdrModeUI();
        // Must run after initModeSelector, because the strip is built from the filled lists.
        showArtHdrBoard();
    }
    
    private void initModeSelector() {
        // Names, values and icons are read by the same index i, so the three resource arrays must
        // line up.
        mName = mContext.getResources().getStringArray(
                R.array.pref_camera_coloreffect_entries);
        mNameValue = mContext.getResources().getStringArray(
                R.array.pref_camera_coloreffect_entryvalues);
        mDrawable = mContext.getResources().obtainTypedArray(
                R.array.camera_coloreffect_icons);

        // keep only the color effects the camera supports
        List<String> supportValues = this.mModeController
                .getParametersInCache().getSupportedColorEffects();
        // Example: values none, mono and sepia, with only none and sepia supported, fill the lists
        // from indexes 0 and 2, so strip index 1 means sepia.
        for (int i = 0; i < mNameValue.length; i++) {
            
            if (supportValues.contains(mNameValue[i]) && !mValueList.contains(mNameValue[i])) {
                mValueList.add(mNameValue[i]);
                mNameList.add(mName[i]);
                mDrawableList.add(mDrawable.getResourceId(i, 0));
            }
        }
        // A TypedArray must be recycled once its resource ids have been copied out.
        mDrawable.recycle();
    }

    @Override
    public ZSDStatus getZSDStatus() {
        // Refreshes the cast controller before delegating, so it is set even if this runs before
        // enter or after exit has cleared it.
        this.mModeController = (ColorEffectModeController) this.mController;
        return super.getZSDStatus();
    }

    public void changeHdrDump(ParametersSync param, final boolean on) {
    	Log.e(TAG, "changeHdrDump:" + (on ?"on" : "off") + " zsl:"+mIsSupportZSD);
        // A null argument falls back to the cached parameters.
        if (param == null) {
            param = this.mModeController.getParametersInCache();
        }
        // Without ZSD support nothing is written or pushed.
        if (mIsSupportZSD) {
            param.set("zsl-hdr-dump", (on ? "on" : "off"));
            this.mModeController.setParametersToCameraDevices(param);
        }
    }
    
    @Override
    protected void exit() {
        super.exit();
        // Order: the entered flag goes off, the current mode is cleared, then the UI and
        // parameters are restored.
        ModeManager.getInstance().clearCurrentMode();
        Utils.TangjrLog("exit hdr mode");
        exitMode();
    }

    private void exitMode() {
    	// exitMode nulls mModeController at its end, so a second call does nothing.
    	if (this.mModeController != null) {
    		Log.e(TAG, "HDR exitMode");
    		
    		hideArtHdrModeUI();
    		hideArtHdrBoard();

    		ParametersSync param = null;
    		if (this.mModeController != null) {
    			param = this.mModeController.getParametersInCache();
    		}

    		// Auto was forced on enter, so only a different saved scene is written back to the
    		// cached parameters and preferences.
    		if (param != null && !"auto".equals(mSceneMode)) {
    			Log.d(TAG, "exitMode() resume scene mode AS : " + this.mSceneMode);
    			param.setSceneMode(this.mSceneMode);
    			this.mModeController.getDefaultPreferences().edit().putString("pref_camera_scenemode_key", this.mSceneMode).commit();
    		}
    		this.mModeController.getSCGCameraParameters().setFlashByMode(this.mFlashStatusSave);

    		this.mModeController.setExitPlatformColorEffect();
    		// From here setColorEffectParam and changeHdrDump have no controller until enter or
    		// getZSDStatus assigns it again.
    		this.mModeController = null;
    	}
    }

    private void showArtHdrModeUI() {

    }

    private void hideArtHdrModeUI() {

    }

    private void showArtHdrBoard() {
        Log.e(TAG, "dbg01, showArtHdrBoard");
        // The starting layout uses mRotation from the last setOrientation call, or 0 if none has
        // come yet.
        this.mSl = new ScrollLayout(this.mContext,
                this.mModeController.getCameraAppRootFrameLayout(),
                this.getScrollLayoutParams(this.mRotation), this.mRotation);
        this.mSl.initViewsForEffect(mDrawableList, mNameList);
        this.mSl.setOnViewClickListener(this.mOnViewClickListener);
    }

    private void hideArtHdrBoard() {
        if (this.mSl != null) {
            // Removes the strip view from the root frame layout through mController; mSl itself is
            // kept.
            this.removeModeRootView(this.mSl.getView());
        }
    }

    @Override
    public void clearScreen(final int[] excludes) {
    }

    @Override
    public void showScreen(final int[] excludes) {
    }

    private ScrollLayout.OnViewClickListener mOnViewClickListener = new ScrollLayout.OnViewClickListener() {

        @Override
        public void onViewClick(final int index) {
            Log.e(TAG, "dbg01, index:" + index);
            // index is the position in the strip, mapped to an effect value through mValueList.
            ColorEffectMode.this.setColorEffectParam(index);
        }

    };

    private void setColorEffectParam(final int index) {
        ((CameraSettingController)this.mModeController).getSCGCameraParameters().setColorEffect(mValueList.get(index));
    }

    public void setDevelopParam(final int tone, final int brightness, final int saturation) {
        // Ignores its three arguments and applies the first supported effect in the list.
        this.setColorEffectParam(0);
    }
    
    @Override
    public boolean onBackPressed() {
        if (!this.isSmart()) {
            this.exit();
            // A back press outside the smart state exits the mode and returns the inverse of
            // CameraUtil.mIsModeButton. In the smart state nothing exits and false is returned.
            return !CameraUtil.mIsModeButton;
        }
        return false;
    }

    @Override
    public void onPictureTakenTimeOut() {
        Log.e(TAG, "dbg01, onPictureTakenTimeOut");
        mController.stopLoadingAnimate(mMode);
    }

    @Override
    public void setOrientation(final int rotation) {
        super.setOrientation(rotation);
        // Stored so a strip created later starts in this rotation; an existing strip is laid out
        // again now.
        this.mRotation = rotation;
        if (this.mSl != null) {
            this.mSl.updateOrientation(rotation, this.getScrollLayoutParams(rotation));
        }
    }

    private FrameLayout.LayoutParams getScrollLayoutParams(final int rotation) {
        FrameLayout.LayoutParams lp;
        // Rotation 0 or 180 gives a horizontal strip across the full screen width; any other
        // value, including -90, gives a vertical one.
        if ((rotation % 180) == 0) {
            lp = new FrameLayout.LayoutParams(CameraUtil.mScreenWidth, (int)this.mContext.getResources().getDimension(R.dimen.common_scroll_layout_height));
            lp.leftMargin = (int)this.mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_left_v);
            // Places the strip above the shutter. With screen height 1920, strip 200, bottom
            // margin 40, shutter 160 and shutter margin 60, the top margin is 1920-200-40-160-60 =
            // 1460.
            lp.topMargin = CameraUtil.mScreenHeight-
                    (int)this.mContext.getResources().getDimension(R.dimen.common_scroll_layout_height)-
                    (int)this.mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_bottom_v)-
                    (int)this.mContext.getResources().getDimension(R.dimen.shutter_button_width)-
                    (int)this.mContext.getResources().getDimension(R.dimen.shutter_button_marginbottom);
        } else {
            // The vertical strip is one strip-height wide. Its height is the screen height minus
            // the left margin and the mode button's width and bottom margin.
            lp = new FrameLayout.LayoutParams((int)this.mContext.getResources().getDimension(R.dimen.common_scroll_layout_height), CameraUtil.mScreenHeight-
                    (int)this.mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_left_h)-
                    (int)this.mContext.getResources().getDimension(R.dimen.mode_button_width)-
                    (int)this.mContext.getResources().getDimension(R.dimen.mode_button_marginbottom));
            lp.leftMargin = (int)this.mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_bottom_h);
            lp.topMargin = (int)this.mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_left_h);
        }
        return lp;
    }
}
