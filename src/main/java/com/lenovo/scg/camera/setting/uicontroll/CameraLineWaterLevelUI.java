/*
 * Attaches and removes two overlay views on the camera screen: a level indicator placed in the
 * camera control layout and a grid line view placed in the app's root frame layout. Each open
 * method creates its view once with a fixed id and checks a string preference to decide whether
 * the view should appear. It adds the view only when no child with that id is already present, so
 * repeated opens do not stack copies. The professional function type reads preference keys
 * prefixed with "pro_", and every other function type reads the plain keys. Both views share one
 * layout-params object, and the close methods detach a view but keep it for the next open.
 */
package com.lenovo.scg.camera.setting.uicontroll;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.shortcut.LevelView;
import com.lenovo.scg.camera.shortcut.Line;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;

public class CameraLineWaterLevelUI {
    private static final String TAG = "CameraLineWaterLevelUI->";
    private CameraActivity mCameraActivity;
    private CameraSettingController mSettingController;
    private Line mLine = null;
    private LevelView mLevelView = null;
    /**
     * Layout params shared by the level view and the line view and created by whichever open
     * method runs first, so openLine adds the line with any top margin openLevel has already set.
     */
    private RelativeLayout.LayoutParams lp = null;
    /**
     * Fixed view ids that let the open methods detect, through findViewById, whether their view is
     * already attached.
     */
    private int mLineID = 0x11;
    private int mLevelViewID = 0x12;
    /**
     * Baseline for the 4:3 margin; the 4:3 branch subtracts from this fixed value rather than from
     * the current lp.topMargin.
     */
    private int oldmargin = 0;
    private boolean mOldMarginRead = false;

    public CameraLineWaterLevelUI(CameraSettingController ps, CameraActivity ca) {
        mCameraActivity = ca;
        mSettingController = ps;
    }

    public void openLevel() {
        Log.d(TAG, "open level");
        // The view is built once and reused across close and open, so anything set on it persists.
        if (mLevelView == null) {
            mLevelView = new LevelView(mCameraActivity);
            mLevelView.setId(mLevelViewID);
        }
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        // oldmargin is read from lp on the first call only. A new lp has topMargin 0; the value
        // is kept across calls.
        if (!mOldMarginRead) {
            oldmargin = lp.topMargin;
            mOldMarginRead = true;
        }
        // When the cached parameters are null the 16:9 margin is used.
        ParametersSync psPara = mSettingController.getParametersInCache();
        if ((psPara != null) && (PreviewSizeFacade.is4v3(psPara.getPreviewSize()))) {
            // Example: with oldmargin 0 and a 4:3 dimension of 40.5 px, topMargin becomes -40
            // after the int cast, and it stays -40 on later calls because oldmargin is not read
            // again.
            lp.topMargin = (int) (oldmargin - mCameraActivity.getResources().getDimension(R.dimen.camera_shuipinyi4v3_margin_top));
        } else {
            // For any preview size that is not 4:3 the margin is the plain dimension, not an
            // offset from oldmargin.
            lp.topMargin = (int) mCameraActivity.getResources().getDimension(
                    R.dimen.camera_shuipinyi16v9_margin_top);
        }
        // The two branches differ only in the preference key they read.
        if (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
            // A missing preference falls back to the resource default, and any value other than
            // "on" adds nothing and logs nothing.
            if (mSettingController
                    .getDefaultPreferences()
                    .getString(
                            "pro_camera_setting_shui_ping_yi_key",
                            mCameraActivity
                                    .getString(R.string.camera_setting_shui_ping_yi_default))
                    .equals("on")) {
                // The id lookup keeps the same view from being added twice; adding a view that
                // already has a parent makes addView throw.
                if (mSettingController.getCameraControlLayout().findViewById(mLevelViewID) == null) {
                    mSettingController.getCameraControlLayout().addView(mLevelView, lp);
                    Log.d(TAG, "open Level success");
                } else {
                    Log.d(TAG, "open Level failed");
                }
            }
        } else {
            if (mSettingController
                    .getDefaultPreferences()
                    .getString(
                            "camera_setting_shui_ping_yi_key",
                            mCameraActivity
                                    .getString(R.string.camera_setting_shui_ping_yi_default))
                    .equals("on")) {
                if (mSettingController.getCameraControlLayout().findViewById(mLevelViewID) == null) {
                    mSettingController.getCameraControlLayout().addView(mLevelView, lp);
                    Log.d(TAG, "open Level success");
                } else {
                    Log.d(TAG, "open Level failed");
                }
            }
        }
    }

    /**
     * Detaches the level view but keeps the instance and lp so that openLevel can add them again.
     */
    public void closeLevel() {
        if (mLevelView != null) {
            mSettingController.getCameraControlLayout().removeView(mLevelView);
            Log.d(TAG, "closeLevel done");
        } else {
            Log.w(TAG, "closeLevel while mLevelView == null");
        }
    }

    /**
     * Shows grid lines in the style named by the preference, "4", "9" or "infinite"; any other
     * value adds nothing, though the view is still created and its preview rect updated.
     */
    public void openLine() {
        if (mLine == null) {
            mLine = new Line(mCameraActivity);
            mLine.setId(mLineID);
        }

        // Must come after the creation above, because updatePreviewRect dereferences mLine.
        updatePreviewRect();

        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        if (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
            if (mSettingController
                    .getDefaultPreferences()
                    .getString(
                            "pro_camera_setting_goutu_line_key",
                            mCameraActivity
                                    .getString(R.string.camera_setting_goutu_line_default))
                    .equals("4")) {
                if (mSettingController.getCameraAppRootFrameLayout().findViewById(mLineID) == null) {
                    Log.d(TAG, "add view access---4");
                    // The line goes into the root frame layout, not the control layout used by the
                    // level view, with Integer.MIN_VALUE passed as the child index.
                    mSettingController.getCameraAppRootFrameLayout().addView(mLine,
                            Integer.MIN_VALUE, lp);

                } else {
                    Log.d(TAG, "add view failed---4");
                }
                // The style call runs even when the view was already attached, so calling openLine
                // again after the preference changes switches the drawn pattern in place.
                mLine.show4Line();
            } else if (mSettingController
                    .getDefaultPreferences()
                    .getString(
                            "pro_camera_setting_goutu_line_key",
                            mCameraActivity
                                    .getString(R.string.camera_setting_goutu_line_default))
                    .equals("9")) {
                if (mSettingController.getCameraAppRootFrameLayout().findViewById(mLineID) == null) {
                    Log.d(TAG, "add view access---9");
                    mSettingController.getCameraAppRootFrameLayout().addView(mLine,
                            Integer.MIN_VALUE, lp);

                } else {
                    Log.d(TAG, "add view failed---9");
                }
                mLine.show9Line();
            } else if (mSettingController
                    .getDefaultPreferences()
                    .getString(
                            "pro_camera_setting_goutu_line_key",
                            mCameraActivity
                                    .getString(R.string.camera_setting_goutu_line_default))
                    .equals("infinite")) {
                if (mSettingController.getCameraAppRootFrameLayout().findViewById(mLineID) == null) {
                    Log.d(TAG, "add view access---luoxuan");
                    mSettingController.getCameraAppRootFrameLayout().addView(mLine,
                            Integer.MIN_VALUE, lp);

                } else {
                    Log.d(TAG, "add view failed----luoxuan");
                }
                mLine.showInfiniteLine();
            }
        } else {
            // Same three cases as the professional branch, read from the plain key.
            if (mSettingController
                    .getDefaultPreferences()
                    .getString(
                            "camera_setting_goutu_line_key",
                            mCameraActivity
                                    .getString(R.string.camera_setting_goutu_line_default))
                    .equals("4")) {
                if (mSettingController.getCameraAppRootFrameLayout().findViewById(mLineID) == null) {
                    Log.d(TAG, "add view access---4");
                    mSettingController.getCameraAppRootFrameLayout().addView(mLine,
                            Integer.MIN_VALUE, lp);

                } else {
                    Log.d(TAG, "add view failed---4");
                }
                mLine.show4Line();
            } else if (mSettingController
                    .getDefaultPreferences()
                    .getString(
                            "camera_setting_goutu_line_key",
                            mCameraActivity
                                    .getString(R.string.camera_setting_goutu_line_default))
                    .equals("9")) {
                if (mSettingController.getCameraAppRootFrameLayout().findViewById(mLineID) == null) {
                    Log.d(TAG, "add view access---9");
                    mSettingController.getCameraAppRootFrameLayout().addView(mLine,
                            Integer.MIN_VALUE, lp);

                } else {
                    Log.d(TAG, "add view failed---9");
                }
                mLine.show9Line();
            } else if (mSettingController
                    .getDefaultPreferences()
                    .getString(
                            "camera_setting_goutu_line_key",
                            mCameraActivity
                                    .getString(R.string.camera_setting_goutu_line_default))
                    .equals("infinite")) {
                if (mSettingController.getCameraAppRootFrameLayout().findViewById(mLineID) == null) {
                    Log.d(TAG, "add view access---luoxuan");
                    mSettingController.getCameraAppRootFrameLayout().addView(mLine,
                            Integer.MIN_VALUE, lp);

                } else {
                    Log.d(TAG, "add view failed----luoxuan");
                }
                mLine.showInfiniteLine();
            }
        }

    }

    /**
     * Derives the preview rectangle from the cached preview size and passes it to mLine; with no
     * cached parameters the line keeps its previous rectangle.
     */
    private void updatePreviewRect() {
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters != null) {
            Camera.Size mPreviewSize = mParameters.getPreviewSize();
            Rect mRect = AndroidUtils.getPreviewRect(mPreviewSize);
            mLine.setPreviewRect(mRect);
        }
    }

    /**
     * Detaches the line view but keeps the instance, so the next openLine reuses it.
     */
    public void closeLine() {
        if (mLine != null) {
            mSettingController.getCameraAppRootFrameLayout().removeView(mLine);
            Log.d(TAG, "closeLine done");
        } else {
            Log.w(TAG, "closeLine while mLine == null");
        }
    }
}
