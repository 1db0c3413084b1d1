/*
 * Hosts a single mode object and delegates lifecycle, key, back, touch and activity-result events
 * to it. The superclass handles an event only when the mode does not consume it. onCreate starts
 * the boot-time measurement, inflates the layout, sets up analytics, finds the root FrameLayout,
 * initializes the mode with that layout and then hands it the intent extras. Analytics reporting
 * depends on the background-data setting and two config flags, which are checked at create and
 * again at resume. Touch events reach the default dispatch only when the mode calls
 * superDispatchTouchEvent.
 */
package com.lenovo.scg.minicamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.CommonConfig;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.minicamera.camera.utils.AnalyticsTrackerUtilForMiniCamera;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.scg.minicamera.mode.IMiniCameraMode;
import com.lenovo.scg.minicamera.mode.MiniCameraQRandBarCodeMode;

public class MiniCameraActivity extends MiniCameraActivityBase {

    private static final String TAG = "CameraActivity";


    private FrameLayout mFrameLayout;

    private boolean mIsBGDataEnable;

    private IMiniCameraMode mCurrentMode;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Marks the start of boot timing. The end is stamped on the first preview frame in
        // MiniCameraAbstractCallbackBase, so this must run before preview starts.
        MiniCameraUtil.setCameraBootStartTime();

        setContentView(R.layout.minicamera_activity_main);

        avart();

        initViews();

        // The mode needs mFrameLayout, so initViews must run before init.
        mCurrentMode = new MiniCameraQRandBarCodeMode();
        mCurrentMode.init(this, mFrameLayout);

        // Extras are handed to the mode only after init has run on it.
        initializeByIntent();
    }

    /**
     * If the tracker is already initialized, this only logs the create event. Otherwise it decides
     * whether to disable reporting before initialize. Reporting is left untouched only when avatar
     * is supported, background data is enabled and share report is not supported. For example,
     * true/true/false skips every disableReport call, while true/true/true or false/any/any
     * disables reporting.
     */
    private void avart() {
        if (AnalyticsTracker.getInstance().isTrackerInitialized()) {
            AnalyticsTrackerUtilForMiniCamera
                    .mainPageTraceEvent("click_activity_oncreate");
        } else {
            // The field is refreshed only on this branch, but onResume reads it again anyway.
            mIsBGDataEnable = SCGUtils.isBGDataEnable();

            boolean isAvatarSuppored = CommonConfig.isAvatarSuppored();
            boolean isAvatarShareReportSuppored = CommonConfig
                    .isAvatarShareReportSupported();
            Log.i(TAG, "onCreate, mIsBGDataEnable=" + mIsBGDataEnable
                    + ", isAvatarSuppored=" + isAvatarSuppored
                    + ", isAvatarShareReportSuppored="
                    + isAvatarShareReportSuppored);
            if (isAvatarSuppored) {
                if (!mIsBGDataEnable) {
                    AnalyticsTracker.getInstance().disableReport();
                } else if (isAvatarShareReportSuppored) {
                    AnalyticsTracker.getInstance().disableReport();
                }
            } else {
                AnalyticsTracker.getInstance().disableReport();
            }
            AnalyticsTracker.getInstance().initialize(this);
            AnalyticsTrackerUtilForMiniCamera
                    .mainPageTraceEvent("click_activity_oncreate");
        }
    }

    private void initializeByIntent() {
        mCurrentMode.setExtrasByIntent(getIntent());
    }

    private void initViews() {
        mFrameLayout = (FrameLayout) findViewById(R.id.minicamera_app_root);
    }

    @Override
    public void onResume() {
        // The mode gets hooks on both sides of super.onResume, so work that needs the base resumed
        // goes in onResumeAfterSuper.
        mCurrentMode.onResumeBeforeSuper();

        super.onResume();

        mCurrentMode.onResumeAfterSuper();

        mIsBGDataEnable = SCGUtils.isBGDataEnable();
        boolean isAvatarSuppored = CommonConfig.isAvatarSuppored();
        boolean isAvatarShareReportSuppored = CommonConfig
                .isAvatarShareReportSupported();
        Log.i(TAG, "onResume, mIsBGDataEnable=" + mIsBGDataEnable
                + ", isAvatarSuppored=" + isAvatarSuppored
                + ", isAvatarShareReportSuppored="
                + isAvatarShareReportSuppored);
        // This is the same combination that avart leaves enabled. Here it turns reporting back on,
        // and every other combination leaves the current report state as it is.
        if (isAvatarSuppored && mIsBGDataEnable
                && !isAvatarShareReportSuppored) {
            AnalyticsTracker.getInstance().enableReport();
        }

        AnalyticsTracker.getInstance().trackResume(this);
    }

    @Override
    public void onPause() {
        // The mode is detached from the root layout before its pause hooks run.
        mCurrentMode.uninit(this, mFrameLayout);

        mCurrentMode.onPauseBeforeSuper();

        super.onPause();

        mCurrentMode.onPauseAfterSuper();

        AnalyticsTracker.getInstance().trackPause(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // The mode returns true when it has handled back itself, which stops the activity from
        // finishing.
        if (!mCurrentMode.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if (mCurrentMode.onKeyDown(keyCode, evt)) {
            return true;
        }

        return super.onKeyDown(keyCode, evt);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mCurrentMode.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent m) {
    	// Every touch goes to the mode first, and its return value is what the activity reports.
    	return mCurrentMode.dispatchTouchEvent(m);
    }

    /**
     * Gives the mode a way into the base Activity dispatch without re-entering the override above.
     */
    public boolean superDispatchTouchEvent(MotionEvent m) {
        return super.dispatchTouchEvent(m);
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
	super.onActivityResult(requestcode, resultcode, data);
        Log.i(TAG, "onActivityResult, requestcode=" + requestcode + ", resultcode=" + resultcode);
        // The result is forwarded after the base class has seen it.
        mCurrentMode.onActivityResult(requestcode, resultcode, data);
    }

}
