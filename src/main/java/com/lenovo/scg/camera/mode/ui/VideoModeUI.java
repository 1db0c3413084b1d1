/*
 * Builds and drives the video recording controls inside a given root view: a flash toggle, a
 * recording time label with a blinking dot, a prepare tip, a special-mode indicator and, for a
 * capture intent with a duration limit, a progress bar with elapsed and final time labels. The
 * constructor reads the limit from VideoMode and then finds or inflates the views. Which views
 * exist depends on the capture-intent flag, the limit and whether the front camera function is
 * active. Later calls from the mode (startStopVideoRecording, updateRecordingTime, setOrientation)
 * act on whichever views were found. updateRecordingTime either refreshes the time text or
 * advances the progress bar, and asks VideoMode to stop recording close to the limit.
 */
package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.VideoMode;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.utils.SCGUtils;

public class VideoModeUI {
    private static final String TAG = "VideoModeUI";
    public static final int DEFAULT_VIDEO_INTENT_FLASH_MARGIN = 65;
    public static final int VIDEO_FLASH_MARGIN = 8;

    private Context mContext;
    private View mAppView;
    private VideoMode mVideoMode;

    private RotateLayout mRecordingTimeLayout;
    private TextView mTimeTextView;
    private RotateLayout mVideoPrepareTips;

    private RotateImageView mFlashSwitch;
    private TextView mInidcatorTextView;
    /**
     * Flash toggle state flipped by each click. It is forced back to false whenever initFlashBtn
     * runs and is read through getFlashBtnStatus.
     */
    private boolean mVideoFlashOn = false;

    public VideoModeUI(Context context, View view, VideoMode videoMode) {
        Log.d(TAG, "VideoModeUI");
        mContext = context;
        mAppView = view;
        mVideoMode = videoMode;
        // The limit must be read before initViews, because initViews uses it to choose between the
        // progress views and the plain time label. Field initializers run before this body, so the
        // "= 0" on the field does not overwrite it.
        mThredsholdTime = mVideoMode.getVideoDuration();
        initViews();
    }

    private void initViews() {
        if (mAppView != null) {
            Log.d(TAG, "initViews() on thread " + Thread.currentThread().getName());
            // With the front camera function active, no flash button is set up here and
            // mFlashSwitch stays null until set3rdVideoFlashBtn asks for it.
            if (FunctionUIFactory.FUNC.FRONT_CAMERA != FunctionUIManager.getInstance().getCurFunctionType()) {
                initFlashBtn();
            }

            if (!mVideoMode.getModeController().isVideoCaptureIntent()) {
                Log.d(TAG, "normal video");
                ViewGroup appView = (ViewGroup) mAppView;
                // Any existing view with id rlVideoTips is removed before the tips layout is
                // inflated and added again, so a repeated setup on the same root does not keep the
                // older copy.
                View additionalLayout = appView.findViewById(R.id.rlVideoTips);
                if (additionalLayout != null) {
                    appView.removeView(additionalLayout);
                }
                additionalLayout = LayoutInflater.from(mContext).inflate(
                        R.layout.prepare_video_start_tips, null);
                SCGUtils.setSCGTypeface((ViewGroup)additionalLayout);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                appView.addView(additionalLayout, params);
                mVideoPrepareTips = (RotateLayout) mAppView.findViewById(R.id.videoPrepare);
                mVideoPrepareTips.setOrientation(mVideoMode.getOrientation(), false);

                mRecordingTimeLayout = (RotateLayout)
                        mAppView.findViewById(R.id.video_recording_time_layout);
                mInidcatorTextView = (TextView) mAppView.findViewById(R.id.speical_video_indicator_tv);
                // Must come after mInidcatorTextView is looked up, since showSpecialVideoLayout
                // writes to it without a null check.
                showSpecialVideoLayout();
                if (mRecordingTimeLayout != null) {
                    Log.d(TAG, "mRecordingTimeLayout init done!");
                }
                mTimeTextView = (TextView) mAppView.findViewById(R.id.recording_time_tv);
            } else {
                Log.d(TAG, "third party calling");
                // Get progressbar view objects
                if (mThredsholdTime > 0) {
                    Log.d(TAG, "Has video time limitation = " + mThredsholdTime);
                    mProgressLayout = (RelativeLayout)
                            mAppView.findViewById(R.id.progress_layout);
                    mProgressBar = (ProgressBar)
                            mAppView.findViewById(R.id.video_recording_progressbar);
                    // The maximum gets 1% of headroom for the secondary progress, e.g. a 10000
                    // limit gives a max of 10100.
                    mProgressBar.setMax((int)(mThredsholdTime * (1 + EXTR_PROGRESS)));
                    mEslapingLayout = (RotateLayout)
                            mAppView.findViewById(R.id.video_eslaping_time_layout);
                    mEslapingTextView = (TextView)
                            mAppView.findViewById(R.id.video_eslaping_time_tv);
                    mTimeFinalLayout = (RotateLayout)
                            mAppView.findViewById(R.id.video_final_time_layout);
                    mFinalTextView = (TextView)
                            mAppView.findViewById(R.id.video_final_time_tv);
                } else {
                    Log.d(TAG, "No UI countdown");
                    mRecordingTimeLayout = (RotateLayout)
                            mAppView.findViewById(R.id.video_recording_time_layout);
                    mTimeTextView = (TextView) mAppView.findViewById(R.id.recording_time_tv);
                }
            }

            // Applies the current rotation to whichever rotating views were found in the branch
            // above.
            setOrientation(mVideoMode.getOrientation());
        } else {
            Log.d(TAG, "mAppView == null");
        }
    }

    /**
     * Only the progress layout moves; its bottom margin becomes dpToPixel(583). Outside the
     * limited capture-intent case the layout is null and only a log line results.
     */
    public void resetPosition4HighResolution() {
        if (mProgressLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressLayout.getLayoutParams();
            params.bottomMargin = CameraUtil.dpToPixel(281 + 302);
            mProgressLayout.setLayoutParams(params);
            Log.d(TAG, "resetPosition4HighResolution mProgressLayout done ");
        }else{
            Log.d(TAG, "resetPosition4HighResolution mProgressLayout == null");
        }
    }

    /**
     * The icon is gray when flash is unavailable, and clicks are then ignored. Otherwise each
     * click flips mVideoFlashOn, passes it to VideoMode.setFlashStatus and swaps the icon to
     * match.
     */
    private void initFlashBtn() {
        Log.d(TAG, "initFlashBtn");
        mFlashSwitch = (RotateImageView) mAppView.findViewById(R.id.video_mode_flash);
        if (CameraUtil.isUnableFlash) {
            mFlashSwitch.setImageResource(R.drawable.camera_shortcut_flash_close_gray);
        } else {
            mFlashSwitch.setImageResource(R.drawable.camera_shortcut_flash_off);
        }
        mFlashSwitch.setOrientation(mVideoMode.getOrientation(), true);
        mVideoFlashOn = false;

        mFlashSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CameraUtil.isUnableFlash) {
                    mVideoFlashOn = !mVideoFlashOn;
                    Log.d(TAG, "mFlashSwitch is changed to " + (mVideoFlashOn ? "on" : "off"));
                    mVideoMode.setFlashStatus(mVideoFlashOn);
                    mFlashSwitch.setImageResource(mVideoFlashOn ?
                            R.drawable.camera_shortcut_flash_light
                            : R.drawable.camera_shortcut_flash_off);
                }
            }
        });
        Log.d(TAG, "Init mFlashSwitch done");
    }

    /**
     * Showing creates the button lazily, which also covers the front camera case. A topMargin in
     * dp is applied only when it is above zero. Hiding sets it GONE and drops the reference, so
     * setOrientation and startStopVideoRecording then skip it and the next show rebuilds it with
     * the flash state reset to off.
     */
    public void set3rdVideoFlashBtn(boolean visible, int topMargin) {
        Log.d(TAG, "set3rdVideoFlashBtn visible = " + visible);
        if (visible) {
            if (mFlashSwitch == null) {
                initFlashBtn();
            }
            mFlashSwitch.setOrientation(mVideoMode.getOrientation(), true);
            if (topMargin > 0) {
                RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)
                        mFlashSwitch.getLayoutParams();
                params.topMargin = CameraUtil.dpToPixel(topMargin);
                mFlashSwitch.setLayoutParams(params);
                Log.d(TAG, "Reset mFlashSwitch topMargin = " + params.topMargin);
            }
            mFlashSwitch.setVisibility(View.VISIBLE);
        } else if (mFlashSwitch != null) {
            mFlashSwitch.setVisibility(View.GONE);
            mFlashSwitch = null;
        }
    }

    public void startStopVideoRecording(boolean start) {
        Log.d(TAG, "startStopVideoRecording " + (start ? "start" : "stop"));
        // Views that fade in or out with recording. Null entries, such as progress views in normal
        // mode, are skipped in the loop.
        View[] views = new View[] {
                mRecordingTimeLayout,
                mFlashSwitch,
                mProgressBar,
                mEslapingLayout,
                mTimeFinalLayout};
        // For a capture intent the flash button is left out, so its visibility stays under
        // set3rdVideoFlashBtn's control.
        if (mVideoMode.getModeController().isVideoCaptureIntent()) {
            views = new View[] {
                    mRecordingTimeLayout,
                    mProgressBar,
                    mEslapingLayout,
                    mTimeFinalLayout};
        }
        for (View view : views) {
            if (view != null) {
                if (start) {
                    // The recording time layout is shown at once rather than faded in; every other
                    // view fades in, and on stop every listed view fades out.
                    if (mRecordingTimeLayout != null
                            && view.getId() == mRecordingTimeLayout.getId()){
                        Log.d(TAG, "VideoPerform set mRecordingTimeLayout visible!");
                        view.setVisibility(View.VISIBLE);
                    }else{
                        CameraUtil.fadeIn(view);
                    }
                } else {
                    CameraUtil.fadeOut(view);
                }
            }
        }
        // check to hide mInidcatorTextView
        if (!start && mInidcatorTextView != null) {
            mInidcatorTextView.setVisibility(View.GONE);
        }
    }

    public void hideVideoPrepareTips(boolean delay) {
        Log.d(TAG, "hideVideoPrepareTips ");
        if (mVideoPrepareTips != null) {
            // With delay the tip fades out through CameraUtil.fadeOut with a duration argument of
            // 1000; otherwise it is hidden at once.
            if (delay) {
                CameraUtil.fadeOut(mVideoPrepareTips, 1000);
            } else {
                mVideoPrepareTips.setVisibility(View.GONE);
            }
        } else {
            Log.w(TAG, "mVideoPrepareTips == null");
        }
    }

    /**
     * Alternates on each updateRecordingTime call to make the recording dot blink.
     */
    private boolean mFlicker = false;
    public void updateRecordingTime(int time) {
        String timeString = CameraUtil.millisecondToTimeString(time, false);
        if (mTimeTextView != null) {
            // On calls where mFlicker is true, the dot is blank and the text is left unchanged. So
            // calls with 0, 500 and 1000 show the text at 0 and 1000 and blank the dot at 500.
            setTimeTextIndicatorFlicking(mFlicker);
            if (!mFlicker) {
                Log.v(TAG, "mTimeTextView.setText " + timeString);
                mTimeTextView.setText(timeString);
            }
            mFlicker = !mFlicker ? true : false;
        } else if (mProgressBar != null) {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                Log.d(TAG, "mProgressBar VISIBLE: " + mProgressBar.getMax());
                Log.d(TAG, "mProgressBar current: " + mProgressBar.getProgress());
            }
            // Secondary progress view
            mProgressBar.setSecondaryProgress(
                    (int)(time + mThredsholdTime * EXTR_PROGRESS));

            mProgressBar.setProgress(time);

            Log.v(TAG, "mEslapingTextView.setText: " + time / 1000);
            // Integer division truncates, so 5999 shows "5S".
            mEslapingTextView.setText(time / 1000 + "S");
            mFinalTextView.setText(mThredsholdTime / 1000 + "S");

            final int width = CameraUtil.getScreenWidth();
            RelativeLayout.LayoutParams params =
                    (android.widget.RelativeLayout.LayoutParams)
                    mEslapingLayout.getLayoutParams();

            double percent = (double) time / mThredsholdTime;
            Log.v(TAG, "percent = " + percent);
            if (percent < 0.9) {
                // Update elapsed text position
                params.leftMargin = (int) (width * percent);
                Log.v(TAG, "leftMargin is " + params.leftMargin);
                mEslapingLayout.setLayoutParams(params);

                // Set TextView color
                mFinalTextView.setTextColor(
                        mContext.getResources().getColor(
                                R.color.video_progress_bar_backgroud));
            } else {
                // From 90% on, the moving label is hidden and the final label switches to the
                // progressed color.
                Log.v(TAG, "Stop process when percent = " + percent);
                // Hide eslope layout before finish video
                mEslapingLayout.setVisibility(View.GONE);
                // Set highlight color
                mFinalTextView.setTextColor(
                        mContext.getResources().getColor(
                                R.color.video_progress_bar_progressed));
            }

            // With a 10000 limit, any call with a time of 9800 or more asks VideoMode to stop
            // recording.
            if (percent >= 0.98f) {
                // Stop recording
                mVideoMode.onStopVideoRecording();
            }
        } else {
            Log.v(TAG, "No UI element to update!");
        }
    }

    /**
     * true sets the blank indicator icon and false the recording icon. mTimeTextView must not be
     * null.
     */
    public void setTimeTextIndicatorFlicking(boolean visible) {
        if (visible) {
            mTimeTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_recording_indicator_blank, 0, 0, 0);
        } else {
            mTimeTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_recording_indicator, 0, 0, 0);
        }
    }

    public void setRecordingTimeColor(int color) {
        if (mTimeTextView != null) {
            mTimeTextView.setTextColor(color);
        }
    }

    public void setOrientation(int orientation) {
        // Negative orientations are clamped to 0. The prepare tip is not rotated here; it only
        // gets its orientation once, in initViews.
        if (orientation < 0) {
            Log.w(TAG, "rotation < 0 " + orientation);
            orientation = 0;
        }
        Log.d(TAG, "setOrientation " + orientation);
        Log.d(TAG, "mFlashSwitch != null " + (mFlashSwitch != null));
        if (mRecordingTimeLayout != null) {
            mRecordingTimeLayout.setOrientation(orientation, true);
        }
        if (mFlashSwitch != null) {
            mFlashSwitch.setOrientation(orientation, true);
        }
        if (mEslapingLayout != null) {
            mEslapingLayout.setOrientation(orientation, true);
        }
        if (mTimeFinalLayout != null) {
            mTimeFinalLayout.setOrientation(orientation, true);
        }
    }

    /**
     * show some special layout in top area if needed like rapid and slow
     */
    public void showSpecialVideoLayout() {
        // The first matching mode wins: rapid, slow, HDR, then VFB. VFB sets an icon but no text,
        // and with no match the indicator is left as it was.
        int indicatorStringId = 0;
        int indicatorIconId = 0;
        if (mVideoMode.isRapidVideo()) {
            indicatorStringId = R.string.video_rapid_indicator;
            indicatorIconId = R.drawable.rapid_video_indicator;
        } else if (mVideoMode.isSlowVideo()) {
            indicatorStringId = R.string.video_slow_indicator;
            indicatorIconId = R.drawable.slow_video_indicator;
        } else if (mVideoMode.isMTKHDRVideo()) {
            indicatorStringId = R.string.camera_shortcut_hdr;
            indicatorIconId = R.drawable.hdr_video_indicator;
        } else if (mVideoMode.isMTKCameraVfb()) {
            indicatorIconId = R.drawable.vfb_video_indicator;
        }

        boolean isRapidVideo = mVideoMode.isRapidVideo();
        Log.d(TAG, "mInidcatorTextView VISIBLE and rapid = " + isRapidVideo);
        // Runs only when exactly one of rapid and slow is true, and sets text and icon for that
        // mode.
        if (isRapidVideo != mVideoMode.isSlowVideo()) {
            mInidcatorTextView.setText(isRapidVideo ? R.string.video_rapid_indicator : R.string.video_slow_indicator);
            Drawable drawable = mContext.getResources().getDrawable(isRapidVideo ?  R.drawable.rapid_video_indicator : R.drawable.slow_video_indicator);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mInidcatorTextView.setCompoundDrawables(drawable, null, null, null);
        }
        // The icon is sized to its minimum dimensions because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, needs bounds set first.
        if (indicatorIconId != 0) {
            mInidcatorTextView.setVisibility(View.VISIBLE);
            if (indicatorStringId != 0) {
                mInidcatorTextView.setText(indicatorStringId);
            } else {
                mInidcatorTextView.setText(null);
            }
            Drawable drawable = mContext.getResources().getDrawable(indicatorIconId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mInidcatorTextView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Reports the last toggle state; it is not read back from VideoMode.
     */
    public boolean getFlashBtnStatus() {
        return mVideoFlashOn;
    }

    /**
     * The progress views below are assigned only in the capture-intent-with-limit branch of
     * initViews and are null otherwise.
     */
    private ProgressBar mProgressBar;
    private RelativeLayout mProgressLayout;
    private RotateLayout mEslapingLayout;
    private TextView mEslapingTextView;
    private RotateLayout mTimeFinalLayout;
    private TextView mFinalTextView;

    /**
     * Fraction of the limit added to the bar maximum and to the secondary progress lead.
     */
    private final static float EXTR_PROGRESS = 0.01f;
    /**
     * Recording limit from VideoMode, in the same units as the time passed to updateRecordingTime;
     * it is divided by 1000 for the seconds label. At zero or below, no progress UI is set up.
     */
    private int mThredsholdTime = 0;
}
