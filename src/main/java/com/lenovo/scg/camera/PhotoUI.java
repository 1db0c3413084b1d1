/*
 * Drives the on-screen layer of the photo and video camera screen. It inflates the preview
 * overlay, finds the shutter, mode, thumbnail, settings and watermark views in the owning
 * activity, and passes gesture, zoom and focus events between those views and the PhotoController
 * it was built with. The controller calls in at fixed points: onCameraOpened builds the pie, zoom
 * renderer and gesture handler; initializeFirstTime or initButtonForCaptureIntent binds the
 * shutter buttons; transitionToNormalControl or transitionToIntentControl sets up the control row.
 * Most other methods null-check the views those steps create. Shared state includes the current
 * orientation, the active popup, the review widgets used by capture intents, the three shutter-row
 * animators and the preview aspect ratio that places the watermark logo, whose on/off choice is a
 * string in the controller's default preferences.
 */
package com.lenovo.scg.camera;

import com.lenovo.scg.gallery3d.data.Exif;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build.VERSION_CODES;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.exif.ExifInterface;
import com.lenovo.scg.camera.focus.FocusIndicator;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.focus.FocusResultScreenHint;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUI;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.mode.ui.CameraModeStatusBar;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.shortcut.ShortcutController;
import com.lenovo.scg.camera.shortcut.ShortcutView;
import com.lenovo.scg.camera.smartengine.SmartGuideTips;
import com.lenovo.scg.camera.ui.AbstractSettingPopup;
import com.lenovo.scg.camera.ui.AutoCameraDisplay;
import com.lenovo.scg.camera.ui.FaceView;
import com.lenovo.scg.camera.ui.PieRenderer;
import com.lenovo.scg.camera.ui.RenderOverlay;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.ShowProTutorialView;
import com.lenovo.scg.camera.ui.StorageBatteryLayout;
import com.lenovo.scg.camera.ui.ThumbnailAnimationView;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.camera.ui.ZoomRenderer;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.ui.CameraModeMaskFrame;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.CommonConfig;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;

import java.util.List;
import java.util.Locale;

/**
 * Handles everything around the camera preview in photo mode.
 * This also handles all ui changes due to camera state changes.
 */

@SuppressLint("NewApi")
@TargetApi(VERSION_CODES.JELLY_BEAN)
public class PhotoUI implements PieRenderer.PieListener,
        PreviewGestures.SingleTapListener, FocusOverlayManager.FocusUI, LocationManager.Listener,
        PreviewGestures.SwipeListener {

    private static final String TAG = "CAM_UI";
    static {
        // Runs once, when the class is first initialised. Any Exception or link error from
        // loading is only logged, and construction goes on.
        try {
            System.loadLibrary("LeImageMix");
            System.loadLibrary("LeImage");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to load LeImageMix libs");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to load LeImageMix libs");
        }
    }

    /**
     * Duration in milliseconds given to each of the three animators that
     * startVideoShutterAnimation starts together, so the photo shutter slide, the video shutter
     * slide and the pause fade all finish at the same moment.
     */
    private static final int RECORD_ANIMATION_DURATION = 400;

    /**
     * Parent view passed in by the module. photo_module is inflated into it, and showPopup and
     * dismissPopup cast it to FrameLayout to add and remove popups, so it has to be a FrameLayout
     * for popups to work.
     */
    private View mRootView;

    /**
     * Looked up lazily from the activity by transitionToNormalControl and
     * initButtonForCaptureIntent; the latter hides it and removes it from its parent row.
     */
    private RotateImageView mModeButton;
    /**
     * Set only by addModeRetButton; it stays null until that method has inflated the return
     * button.
     */
    private RotateImageView mModeRetButton;
    /**
     * Fetched again from the activity whenever the control row is set up; updateThumbnailView
     * casts it to ThumbnailAnimationView.
     */
    private RotateImageView mThumbnailView;
    private RotateImageView mSwitchToFrontBotton;
    public RotateImageView mCameraBackSettingbutton;
    /**
     * Set by initBackMark; layoutBackMark swaps its logo image and margins by orientation and
     * aspect ratio.
     */
    public RotateImageView mCameraBackMarker;//the watermaker flag,showed on back camera preview
    public RotateImageView mCameraBackMarkButton;
    /**
     * Exists only when ApiHelper.HAS_FACE_DETECTION holds and the layout has the face stub, so
     * most uses null-check it; onStartFaceDetection and onFaceDetection call it directly and need
     * it to be present.
     */
    private FaceView mFaceView;
    /**
     * Created in onCameraOpened, or lazily in onFocusStarted, and registered with the render
     * overlay once; it serves as the focus indicator whenever no face is shown.
     */
    private PieRenderer mPieRenderer;
    private ZoomRenderer mZoomRenderer;
    /**
     * Created once on the first onCameraOpened and reset on every later open; until then the
     * gesture-related methods do nothing.
     */
    private PreviewGestures mGestures;
    private RenderOverlay mRenderOverlay;
    private ShowProTutorialView mShowProTutorialView;
    /**
     * The three animators stay null until startVideoShutterAnimation runs and are nulled again by
     * endVideoShutterAnim; isVideoShutterAnimRunning reads all three.
     */
    private ObjectAnimator mImageAnimatorOnRecord;
    private ObjectAnimator mVideoAnimatorOnRecord;
    private ObjectAnimator mPauseAnimatorOnRecord;
    private ShortcutView mShortcutView;
    private StorageBatteryLayout mStorageBatteryLayout;
    private AutoCameraDisplay mAutoCameraDisplay;
    private FocusResultScreenHint mFocusResultScreenHint;

    /**
     * Last square flag and ratio accepted by relayoutCameraMark; mRatio is 0 until the first call
     * and becomes 1.0 whenever square is true.
     */
    private boolean mSqaure;
    /**
     * Read by layoutBackMark to choose the marker's bottom margin: values within 0.01 of 16:9, 4:3
     * or 1:1 select a margin; any other value leaves the margin as it was.
     */
    private float mRatio;

    /**
     * Found in or inflated into the controller's root frame layout by loadModeStatusBar and nulled
     * by removeModeStatusBar; the flash and visibility helpers return early while it is null.
     */
    private CameraModeStatusBar mModeStatusBar = null;

    // mPopup can be various Setting menu, e.g. focus mode, flash mode, camera
    // switcher
    private AbstractSettingPopup mPopup;
    /**
     * Created in the constructor only when SmartGuideTips.needShow() is true and the device
     * supports smart mode; otherwise the show and hide helpers return early.
     */
    private SmartGuideTips mSmartGuideTips;

    /**
     * Created by initBackMark; getWaterMaker returns null until then.
     */
    private WaterMaker mWaterMaker;

    // Private reference to the owner activity.
    private CameraActivity mActivity;
    /**
     * Typed as PhotoController, yet the code casts it to ModeBaseController, PhotoModuleSuperEx,
     * CameraSettingController, ShortcutController and PhotoModule, so the module given to the
     * constructor must be all of these.
     */
    private PhotoController mPhotoController;
    /**
     * The four review widgets are filled only by transitionToIntentControl and stay null in normal
     * camera use.
     */
    public View mReviewDoneButton;
    public View mReviewRetakeButton;
    public ImageView mReviewImage;
    public RotateImageView mReviewPlayButton;

    /**
     * Process-wide zoom bar instance shared with other code, so enabling, disabling or destroying
     * it here affects every user of ZoomBarCanver.
     */
    private ZoomBarCanver mZoomBar = ZoomBarCanver.getInstance();

    /**
     * Replaced by a new listener on every initializeZoom call and registered with both the
     * renderer and the zoom bar.
     */
    private ZoomChangeListener mZoomChangeListener = null;

    /**
     * All three shutter buttons come from the activity and are bound by initializeFirstTime or
     * initButtonForCaptureIntent; many methods use them without a null check.
     */
    private ShutterButton mShutterButton;
    private ShutterButton mShutterButtonVideo;
    private ShutterButton mShutterBtnVideoPause;
    /**
     * Last orientation passed to setOrientation, 0 before the first call; used to rotate newly
     * created views and by getReviewImageMatrix.
     */
    private int mOrientation;

    /**
     * Zoom ratio per zoom index, copied from the camera parameters; the zoom listener and
     * initializeZoom index into it with zoom indices.
     */
    private List<Integer> mZoomRatios;

    /**
     * Width taken from the thumbnail's layout params, not a measured width.
     */
    protected int mThumbnailViewWidth;

    private int mZoomMax;

    /**
     * Activity's camera_controls layout; the tutorial, shortcut view, storage/battery layout, auto
     * display and mode mask frame are all added to it.
     */
    private RelativeLayout mControlView;
    /**
     * camera_app layout inside the root view; it hosts the focus result hint.
     */
    private RelativeLayout mAppView;
    private CameraModeMaskFrame mCameraModeMaskFrame;

    /**
     * Receives zoom events from both the ZoomRenderer gesture and the shared zoom bar and turns
     * them into controller calls.
     */
    private class ZoomChangeListener implements
            ZoomRenderer.OnZoomChangedListener {

        @Override
        public void onZoomValueChanged(int index) {
            // The label uses the index the controller returns rather than the requested one, so it
            // shows the zoom the controller settled on; mZoomRatios must already hold that index.
            int newZoom = mPhotoController.onZoomChanged(index);
            if (mZoomRenderer != null) {
                mZoomRenderer.setZoomValue(mZoomRatios.get(newZoom));
            }
        }

        @Override
        public void onZoomStart() {
            ((ModeBaseController) mPhotoController).onZoomStart();
            if (mZoomRenderer != null) {
                // Brings the renderer to the zoom bar's current value so a gesture starts from the
                // level the bar shows.
                mZoomRenderer.setZoom(mZoomBar.getZoom());
            }
        }

        @Override
        public void onZoomEnd() {
            ((ModeBaseController) mPhotoController).onZoomEnd();
            if (mPieRenderer != null) {
                // Lets the pie renderer take focus again once the zoom gesture is over.
                mPieRenderer.setBlockFocus(false);
            }
            mZoomBar.destoryTimerStart();
        }
    }

    /**
     * Only finds and inflates views that do not depend on an open camera; the pie, zoom renderer,
     * gestures and shortcut view wait for onCameraOpened. The activity must already contain
     * camera_controls, because initStatusbar looks up the switch button inside it.
     */
    public PhotoUI(CameraActivity activity, PhotoModule controller, View parent) {
        mActivity = activity;
        mPhotoController = controller;
        mRootView = parent;
        mControlView = (RelativeLayout) mActivity
                .findViewById(R.id.camera_controls);
        // Attaches photo_module to the root view; the render overlay and camera_app lookups below
        // search the root, so they must follow this inflate.
        mActivity.getLayoutInflater().inflate(R.layout.photo_module,
                (ViewGroup) mRootView, true);
        mRenderOverlay = (RenderOverlay) mRootView
                .findViewById(R.id.render_overlay);
        mAppView = (RelativeLayout) mRootView.findViewById(R.id.camera_app);
        initIndicators();
        initStatusbar();

        // The stub is replaced by the inflated view, which is then found again under the face_view
        // id.
        if (ApiHelper.HAS_FACE_DETECTION) {
            ViewStub faceViewStub = (ViewStub) mRootView
                    .findViewById(R.id.face_view_stub);
            if (faceViewStub != null) {
                faceViewStub.inflate();
                mFaceView = (FaceView) mRootView.findViewById(R.id.face_view);
            }
        }

        // Only on the first run: the tutorial layout fills the control view, pinned to the bottom
        // with margins from resources, and showPorTutorialView later plays its animation.
        if (ShowProTutorialView.isFirstShow()) {
            RelativeLayout mProTutorialView = (RelativeLayout) mActivity
                    .getLayoutInflater().inflate(R.layout.pro_tutorial, null);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = (int) mActivity
                    .getResources()
                    .getDimension(R.dimen.pro_tutorial_root_margin_bottom);
            lp.leftMargin = (int) mActivity.getResources().getDimension(
                    R.dimen.pro_tutorial_root_margin_left);
            getControlView().addView(mProTutorialView, lp);
            mShowProTutorialView = new ShowProTutorialView(mActivity,
                    mProTutorialView);
        }

        if (SmartGuideTips.needShow() && CameraUtil.mIsSupportSmart) {
            mSmartGuideTips = new SmartGuideTips(mActivity);
        }
    }

    public FaceView getFaceView() {
        return mFaceView;
    }

    /**
     * Slides the photo and video shutter buttons sideways and fades the pause button; on is true
     * when recording starts and false when it ends. While any of the three animators is still
     * running the call returns at once, so a second request during an animation is dropped;
     * cancelVideoShutterAnim is the way to force the return slide.
     */
    public void startVideoShutterAnimation(final boolean on) {
        Log.d(TAG, "startVideoShutterAnimation enter " + on);
        if (isVideoShutterAnimRunning()) {
            return;
        }

        // Button images are swapped before the slide begins, so the buttons move already showing
        // their recording or idle look.
        prepareVideoShutterBtn(on);

        // Paired with the performInvestEx call at the end under the same label.
        Utils.performInvestEn("VideoPerform_startVideoShutterAnimation");

        float translationXTo2 = mActivity.getResources().getDimension(
                R.dimen.camera_video_snapbtn_translationXTo);

        // With d the snap-button dimension, on=true animates translationX from 0 to d and on=false
        // from d back to 0, so the return slide ends at the resting position.
        float translationXFrom = on ? 0.0F : translationXTo2;
        float translationXTo = on ? translationXTo2 : 0.0F;
        mImageAnimatorOnRecord = ObjectAnimator.ofFloat(mShutterButton,
                "translationX", new float[] { translationXFrom, translationXTo });
        mImageAnimatorOnRecord.setDuration(RECORD_ANIMATION_DURATION);
        mImageAnimatorOnRecord.start();

        float translationXTo1 = mActivity.getResources().getDimension(
                R.dimen.camera_video_recordbtn_translationXTo_start);
        // The forward slide ends at the start dimension, while the return slide begins from the
        // separately read stop dimension and ends at 0.
        translationXFrom = on ? 0.0F : mActivity.getResources().getDimension(
                R.dimen.camera_video_recordbtn_translationXTo_stop);
        translationXTo = on ? translationXTo1 : 0.0F;
        mVideoAnimatorOnRecord = ObjectAnimator.ofFloat(mShutterButtonVideo,
                "translationX", new float[] { translationXFrom, translationXTo });
        mVideoAnimatorOnRecord.setDuration(RECORD_ANIMATION_DURATION);
        // The listener only logs; no state depends on these callbacks.
        mVideoAnimatorOnRecord.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                Log.v(TAG, "VideoPerform VideoShutterAnimation onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                Log.v(TAG, "VideoShutterAnimation onAnimationRepeat");
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                Log.v(TAG, "VideoShutterAnimation onAnimationStart");
            }
        });
        mVideoAnimatorOnRecord.start();

        // Pause button alpha: 0 to 1 when recording starts, 1 to 0 when it stops.
        float f1 = 1.0F;
        float f2 = 0.0F;
        float f3 = on ? f2 : f1;
        float f4 = on ? f1 : f2;
        mPauseAnimatorOnRecord = ObjectAnimator.ofFloat(mShutterBtnVideoPause,
                "alpha", new float[] { f3, f4 });
        mPauseAnimatorOnRecord.setDuration(RECORD_ANIMATION_DURATION);
        mPauseAnimatorOnRecord.start();

        Utils.performInvestEx("VideoPerform_startVideoShutterAnimation");
    }

    /**
     * on=true gives the recording look: the photo shutter shows the in-video snapshot image with
     * no background, the video shutter shows stop on its background, and the pause button appears
     * in its pause state. on=false restores the video shutter, hides pause and lets the controller
     * restore the photo shutter.
     */
    public void prepareVideoShutterBtn(boolean on) {
        Utils.performInvestEn("VideoPerform_prepareVideoShutterBtn");
        if (on) {
            mShutterButton
                    .setImageResource(R.drawable.camera_picture_shutter_for_video);
            mShutterButton.setBackground(null);
            mShutterButtonVideo
                    .setImageResource(R.drawable.camera_btn_shutter_video_stop);
            mShutterButtonVideo
                    .setBackgroundResource(R.drawable.camera_btn_shutter_auto_bg);
            mShutterBtnVideoPause.setVisibility(View.VISIBLE);
            setVideoPauseBtnDrawable(false);
        } else {
            mShutterButtonVideo
                    .setImageResource(R.drawable.camera_btn_shutter_video);
            mShutterButtonVideo.setBackground(null);
            mShutterBtnVideoPause.setVisibility(View.GONE);
            ModeBaseController modeBaseController = (ModeBaseController) mPhotoController;
            modeBaseController.restoreShutterButton();

            // On camera id 1 with the three-second delay enabled, the photo shutter gets its delay
            // image again; this must follow restoreShutterButton, or the restore would replace it.
            if (CameraUtil.CameraId == 1
                    && CaptureWayManager.getInstance().isCapture3sDelayOn()) {
                CaptureWayManager.getInstance().setShutter3sImage(true);
            }
        }
        Utils.performInvestEx("VideoPerform_prepareVideoShutterBtn");
    }

    /**
     * Acts only while an animation is running: ends the animators, which jumps them to their end
     * values, and then plays the stop animation from the start. Ending them first is what lets
     * startVideoShutterAnimation pass its running check.
     */
    public void cancelVideoShutterAnim() {
        Log.d(TAG, "cancelVideoShutterAnimation");
        if (isVideoShutterAnimRunning()) {
            endVideoShutterAnim();
            startVideoShutterAnimation(false);
        }
    }

    /**
     * Each animator is ended and its field cleared; a later call with nothing pending does
     * nothing, because every field is null-checked.
     */
    public void endVideoShutterAnim() {
        if (mImageAnimatorOnRecord != null) {
            Log.v(TAG, "VideoPerform ImageAnimatorOnRecord isRunning "
                    + mImageAnimatorOnRecord.isRunning());
            mImageAnimatorOnRecord.end();
            mImageAnimatorOnRecord = null;
        }
        if (mVideoAnimatorOnRecord != null) {
            Log.v(TAG, "VideoPerform VideoAnimatorOnRecord isRunning "
                    + mVideoAnimatorOnRecord.isRunning());
            mVideoAnimatorOnRecord.end();
            mVideoAnimatorOnRecord = null;
        }

        if (mPauseAnimatorOnRecord != null) {
            Log.v(TAG, "VideoPerform PauseAnimatorOnRecord isRunning "
                    + mPauseAnimatorOnRecord.isRunning());
            mPauseAnimatorOnRecord.end();
            mPauseAnimatorOnRecord = null;
        }
    }

    /**
     * True when at least one of the three animators exists and is running; all null gives false.
     */
    public boolean isVideoShutterAnimRunning() {
        boolean onVideoShutterAnim = (mImageAnimatorOnRecord != null && mImageAnimatorOnRecord
                .isRunning())
                || (mVideoAnimatorOnRecord != null && mVideoAnimatorOnRecord
                        .isRunning())
                || (mPauseAnimatorOnRecord != null && mPauseAnimatorOnRecord
                        .isRunning());
        Log.v(TAG, "isOnVideoShutterAnimation " + onVideoShutterAnim);
        return onVideoShutterAnim;
    }

    /**
     * true shows the restart image and false the pause image.
     */
    public void setVideoPauseBtnDrawable(boolean paused) {
        Log.d(TAG,
                "setVideoPauseBtnDrawable " + (paused ? "paused" : "waiting"));
        mShutterBtnVideoPause.setImageResource(paused ? R.drawable.camera_btn_shutter_video_restart
                : R.drawable.camera_btn_shutter_video_pause);
    }



    /**
     * Needs all three shutter buttons bound first.
     */
    public void updateShutterButtonEnbled(boolean value) {
       mShutterButton.setEnabled(value);
       mShutterButtonVideo.setEnabled(value);
       mShutterBtnVideoPause.setEnabled(value);
    }



    /**
     * Fades out the control views for the current state; views whose id CameraUtil.exclude finds
     * in excludes are faded in instead. It then removes the zoom bar, hides and drops the auto
     * camera display, and removes the smart guide tips.
     */
    public void clearScreen(int[] excludes) {
        Log.d(TAG,"clearScreen mCameraBackMarker:"+mCameraBackMarker);

        // Default list; the checks below may replace it according to function type, capture intent
        // and whether the storage/battery layout exists, and the last matching check wins.
        View[] views = new View[] { mSwitchToFrontBotton,
                mCameraBackSettingbutton, mThumbnailView, mModeButton,
                mShutterButton, mShutterButtonVideo, mShortcutView ,mCameraBackMarkButton,mCameraBackMarker
                };
        // PFUNC adds the top wheel row from the activity and leaves out the mark button.
        if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC){
            View vs = mActivity.findViewById(R.id.rlTopWheelButtons);
            views = new View[] { mSwitchToFrontBotton,
                    mCameraBackSettingbutton, mThumbnailView, mModeButton,
                     mShutterButton,vs,mShutterButtonVideo, mShortcutView ,mCameraBackMarker
                    };
        }
        // Capture intents replace every other list, touching only the switch button and the
        // shutter that the intent uses.
        if (mPhotoController.isImageCaptureIntent()){
            views = new View[] { mSwitchToFrontBotton,mShutterButton};
        } else if(mPhotoController.isVideoCaptureIntent()){
            views = new View[] { mSwitchToFrontBotton,mShutterButtonVideo};
        }else if( mStorageBatteryLayout != null){
            if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC ){
                if(CameraUtil.isSupportPSKey()){
                    views = new View[] { mSwitchToFrontBotton,
                            mCameraBackSettingbutton, mThumbnailView,
                             mShutterButton, mShutterButtonVideo, mShortcutView
                            ,mStorageBatteryLayout.getRootView(),mCameraBackMarkButton,mCameraBackMarker };
                }else{
                    views = new View[] { mSwitchToFrontBotton,
                            mCameraBackSettingbutton, mThumbnailView, mModeButton,
                            mShutterButton, mShutterButtonVideo, mShortcutView
                            ,mStorageBatteryLayout.getRootView(),mCameraBackMarkButton,mCameraBackMarker };
                }
            } else if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC){
                View vs = mActivity.findViewById(R.id.rlTopWheelButtons);
                views = new View[] { mSwitchToFrontBotton,
                        mCameraBackSettingbutton, mThumbnailView, mModeButton,vs,
                        mShutterButton, mShutterButtonVideo, mShortcutView
                        ,mStorageBatteryLayout.getRootView(),mCameraBackMarker};

            }         
        }

        // Null entries, such as views never looked up, are skipped. Example: if excludes holds
        // only the shutter's id, the shutter fades in while every other listed view fades out.
        for (View view : views) {
            if (view != null && !CameraUtil.exclude(view.getId(), excludes)) {
                CameraUtil.fadeOut(view);
            }else if(view != null){
                Log.d(TAG," clearScreen fadeIn view:"+view);
                CameraUtil.fadeIn(view);
            }
        }
        // The auto display is nulled by hideAutoCameraDisplay, so showAutoCameraDisplay builds a
        // new one next time.
        removeZoomBar();

        if (mAutoCameraDisplay != null) {
            hideAutoCameraDisplay();
        }

        hideSmartGuideTips();
    }

    /**
     * Variant of clearScreen that sets GONE or VISIBLE at once instead of fading. Its list choice
     * is narrower: without the storage/battery layout, or for an image capture intent, the default
     * list is used; there is no video-intent case, and the smart guide tips are left as they are.
     */
    public void clearScreenWithoutAnim(int[] excludes) {
        Log.d(TAG,"clearScreenWithoutAnim");
        View[] views = new View[] { mSwitchToFrontBotton,
                mCameraBackSettingbutton, mThumbnailView, mModeButton,
                 mShutterButton, mShutterButtonVideo, mShortcutView,mCameraBackMarker};
        if (mStorageBatteryLayout != null && !mPhotoController.isImageCaptureIntent()) {
            views = new View[] { mSwitchToFrontBotton,
                    mCameraBackSettingbutton, mThumbnailView, mModeButton,
                     mShutterButton, mShutterButtonVideo, mShortcutView
                    ,mStorageBatteryLayout.getRootView(),mCameraBackMarkButton,mCameraBackMarker };

            if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC){
                views = new View[] { mSwitchToFrontBotton,
                        mCameraBackSettingbutton, mThumbnailView, 
                         mShutterButton, mShutterButtonVideo, mShortcutView
                        ,mStorageBatteryLayout.getRootView(),mCameraBackMarker };
            }else if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC){
                // The PFUNC list here leaves out the video shutter.
                views = new View[] { mSwitchToFrontBotton,
                        mCameraBackSettingbutton, mThumbnailView, mModeButton,
                         mShutterButton,  mShortcutView
                        ,mStorageBatteryLayout.getRootView(),mCameraBackMarkButton,mCameraBackMarker };
            }
        }

        for (View view : views) {
            if (view != null && !CameraUtil.exclude(view.getId(), excludes)) {
                view.setVisibility(View.GONE);
            }else if(view != null){
                view.setVisibility(View.VISIBLE);
            }
        }
        removeZoomBar();
        if (mAutoCameraDisplay != null) {
            hideAutoCameraDisplay();
        }

    }

    /**
     * Inverse of clearScreen: fades in the views for the current state and fades out those in
     * excludes. Marker slots hold null when the mark is off, and the loop skips nulls, so the logo
     * appears only when enabled.
     */
    public void displayScreen(int[] excludes) {
        Log.d(TAG, "displayScreen");

        View[] views = new View[] { mSwitchToFrontBotton,
                mCameraBackSettingbutton, mThumbnailView, 
                mModeButton, mShutterButton,mShutterButtonVideo, mShortcutView ,mCameraBackMarkButton,mCameraBackMarker};
        // SFUNC decides the marker from the stored preference, while PFUNC asks the shortcut view
        // and therefore needs mShortcutView set.
        if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC){
           if(CameraUtil.isSupportPSKey()){
            views = new View[] { mSwitchToFrontBotton,
                    mCameraBackSettingbutton, mThumbnailView, 
                     mShutterButton,mShutterButtonVideo, mShortcutView ,mCameraBackMarkButton,mCameraBackMarkButton,isSmartMarkOpend() ? mCameraBackMarker:null };
           }else{
               views = new View[] { mSwitchToFrontBotton,
                       mCameraBackSettingbutton, mThumbnailView, mModeButton,
                        mShutterButton,mShutterButtonVideo, mShortcutView ,mCameraBackMarkButton,mCameraBackMarkButton,isSmartMarkOpend() ? mCameraBackMarker:null };
           }
        }else if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC){
            View vs = mActivity.findViewById(R.id.rlTopWheelButtons);
            views = new View[] {mSwitchToFrontBotton,
                    mCameraBackSettingbutton, mThumbnailView, mModeButton,
                     vs,   mShutterButton, mShortcutView ,mShortcutView.isMarkOpened()?  mCameraBackMarker:null };

        }
        // Image intents bring back only the switch button and shutter; video intents get an empty
        // list, so nothing changes.
        if (mPhotoController.isImageCaptureIntent()){
            views = new View[] { mSwitchToFrontBotton,mShutterButton};
        } else if(mPhotoController.isVideoCaptureIntent()){
            views = new View[] { };
        }else  if( mStorageBatteryLayout != null ){
            if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC){
                if(CameraUtil.isSupportPSKey()){
                    views = new View[] { mSwitchToFrontBotton,
                            mCameraBackSettingbutton, mThumbnailView,
                             mShutterButton,mShutterButtonVideo, mShortcutView ,mCameraBackMarkButton,isMarkOpened()?  mCameraBackMarker:null };
                }else{
                    views = new View[] { mSwitchToFrontBotton,
                        mCameraBackSettingbutton, mThumbnailView, mModeButton,
                         mShutterButton,mShutterButtonVideo, mShortcutView ,mCameraBackMarkButton,isMarkOpened()?  mCameraBackMarker:null };
                }
           }else if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC){
               View vs = mActivity.findViewById(R.id.rlTopWheelButtons);
               views = new View[] {mSwitchToFrontBotton,
                       mCameraBackSettingbutton, mThumbnailView, mModeButton,
                       vs,  mShutterButton, mShortcutView ,mShortcutView.isMarkOpened()?  mCameraBackMarker:null };

           }
        }
        for (View view : views) {
            if (view != null && !CameraUtil.exclude(view.getId(), excludes)) {
                CameraUtil.fadeIn(view);
            }else if(view != null){
                CameraUtil.fadeOut(view);
            }
        }
    }

    

    public View getRootView() {
        return mRootView;
    }

    private void initIndicators() {

    }

    /**
     * Builds the camera-dependent UI each time the camera opens. The shortcut view, pie, zoom
     * renderer and gesture handler are created once and reused, while the gesture handler is reset
     * and its unclickable areas are registered again on every call.
     */
    public void onCameraOpened(CameraSettingPreferenceGroup prefGroup,
            ComboSharedPreferences prefs, ParametersSync params,
            CameraSettingBasePreference.OnCameraPreferenceChangedListener listener) {
        Utils.performInvestEn("PhotoUI onCameraOpened");

        initShortcutView();

        // The pie is added to the render overlay only when it is created, so repeated opens don't
        // register it twice.
        if (mPieRenderer == null) {
            mPieRenderer = new PieRenderer(mActivity);
            mPieRenderer.setPieListener(this);
            mRenderOverlay.addRenderer(mPieRenderer);
        }

        if (mZoomRenderer == null) {
            mZoomRenderer = new ZoomRenderer(mActivity);
        }

        if (mGestures == null) {
            // this will handle gestures and show settings popup
            mGestures = new PreviewGestures(mActivity, this, mZoomRenderer,
                    mPieRenderer, this);
        }

        // Runs on every open, before the unclickable areas below are registered again.
        mGestures.reset();
        mGestures.setRenderOverlay(mRenderOverlay);
        mGestures.addUnclickableArea(mActivity.findViewById(R.id.sign_unclick));
        mGestures.addUnclickableArea(mCameraBackSettingbutton);
        mGestures.addUnclickableArea(mSwitchToFrontBotton);
        // Only in SFUNC does the shortcut view register its own unclickable areas.
        if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC){
            if(mShortcutView != null){
                mShortcutView.addGesturesUnclickableArea();
            }
        }

        enablePreviewThumb(false);
        // Holds only for capture intents after transitionToIntentControl has created the done
        // button.
        if (mPhotoController.isCaptureIntent()
                && mReviewDoneButton != null)
            mGestures.addTouchReceiver(mReviewDoneButton);

        mRenderOverlay.requestLayout();
        // Must follow the renderer creation above, since initializeZoom returns early while
        // mZoomRenderer is null.
        initializeZoom(params);

        if(CommonConfig.isSupportFocusResultDisplay()){
            initFocusResultHint();
        }

        Utils.performInvestEx("PhotoUI onCameraOpened");
    }
    


    /**
     * Adds an unclickable area to the preview gestures.
     * @param v
     */
    public void  addGesturesUnclickableArea(View v){
        // Calls made before onCameraOpened are logged and dropped, because the gesture handler
        // does not exist yet.
        if(mGestures != null){
            Log.i("ui_trace","photoui addGesturesUnclickableArea, mGestures != null!!");
            mGestures.addUnclickableArea(v);
        }else{
            Log.i("ui_trace","photoui addGesturesUnclickableArea, mGestures = null!!");
        }
    }
    
    /**
     * Ignored until the gesture handler exists.
     */
    public void setScaleSupported(boolean isSupported) {
        if (mGestures != null) {
            mGestures.setScaleSupported(isSupported);
        }
    }

    
    /**
     * Opens the pie in the middle of the preview; reached from onSwipe with direction 0.
     */
    private void openMenu() {
		if (mPieRenderer != null) {
			// Cancel autofocus while it is in progress (state 2).
			if (mPhotoController.getCameraState() == 2 ) {
				mPhotoController.cancelAutoFocus();
			}
			mPieRenderer.showInCenter();
		}
	}

    /**
     * Inflates review_control into camera_controls and wires the review buttons. It must run
     * before showPostCaptureAlert, hidePostCaptureAlert and the video-intent transitions, which
     * use these fields.
     */
    public void transitionToIntentControl() {
        ViewGroup cameraControls = (ViewGroup) mActivity.findViewById(R.id.camera_controls);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        inflater.inflate(R.layout.review_control, cameraControls);
        
        mReviewImage = (ImageView) mActivity.findViewById(R.id.third_party_review);
        mReviewPlayButton = (RotateImageView) mActivity.findViewById(R.id.third_party_play_btn);
        mReviewDoneButton = mActivity.findViewById(R.id.btn_done);
        mReviewRetakeButton = mActivity.findViewById(R.id.btn_retake);
        mReviewDoneButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Log.w(TAG, "mReviewDoneButton onClick");
                // The review bitmap is released before the result is delivered, and the black
                // background covers the now empty view.
                SCGUtils.recycleViewDrawable(mReviewImage);
                mReviewImage.setBackgroundColor(0xff000000);
                mPhotoController.onCaptureDone();
            }
        });
        mReviewRetakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReviewImage.setVisibility(View.GONE);
                SCGUtils.recycleViewDrawable(mReviewImage);
                // Undoes the MATRIX scale type set by showPostCaptureAlert.
                mReviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mReviewImage.setBackgroundColor(0xff000000);
                mPhotoController.onCaptureRetake();
                // Only camera id 0 gets the zoom bar back, in line with initializeZoom, which
                // enables it only for that id.
                if(CameraUtil.CameraId == 0){
                    ZoomBarCanver.getInstance().setEnable(true);
                }
                
            }
        });
        
        // The play button gets a handler only for video intents.
        if(mPhotoController.isVideoCaptureIntent()) {
            mReviewPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModeManager.getInstance().playVideo();
                }
            });
        }
    }

    /**
     * Looks up the normal control row from the activity: the thumbnail and settings button are
     * fetched on every call, the mode button only while still unknown. It ends with initBackMark,
     * which uses the mark button without a null check and so needs it in the layout.
     */
    public void transitionToNormalControl() {
    	if(mModeButton == null){
        	mModeButton = (RotateImageView) mActivity.findViewById(R.id.mode_menu_button);
        }
        if(mModeButton != null){
        	mModeButton.setOrientation(mOrientation, false);
        	loadModeButtonImage();
        }
        
        mThumbnailView = (RotateImageView) mActivity.findViewById(R.id.thumbnail) ;
        // A layout param width of match_parent or wrap_content is stored as that negative constant
        // rather than as pixels.
        mThumbnailViewWidth = mThumbnailView.getLayoutParams().width;
        mCameraBackSettingbutton = (RotateImageView) mActivity.findViewById(R.id.camera_back_setting_button_id) ;
        mThumbnailView.setIsUserDefineAnimationFlag(true);

        initBackMark();
    }

    /**
     * Languages that CameraUtil.isChineseLanguage rejects get the _hw image; the rest get the
     * default one.
     */
    private void loadModeButtonImage() {
		if(!CameraUtil.isChineseLanguage(mActivity)){
			mModeButton.setImageResource(R.drawable.camera_mode_button_auto_hw);
		}else{
			mModeButton.setImageResource(R.drawable.camera_mode_button_auto);
		}	
	}
    
    public int getThumbnailViewWidth(){
        return mThumbnailViewWidth;
    }
    
    /**
     * Capture-intent counterpart of initializeFirstTime: it runs the activity's init, binds the
     * three shutter buttons, hides the thumbnail, and hides and detaches the mode button, then
     * keeps only the shutter the intent needs.
     */
    public void initButtonForCaptureIntent(boolean videoIntent) {    
        Log.d(TAG, "initButtonForCaptureIntent isVideo = " + videoIntent);     
        mActivity.init();
        mModeButton = (RotateImageView) mActivity.findViewById(R.id.mode_menu_button);
        mThumbnailView = (RotateImageView) mActivity.findViewById(R.id.thumbnail) ;
        mShutterButton = mActivity.getShutterButton();  
        mShutterButtonVideo = mActivity.getShutterButtonVideo();  
        mShutterBtnVideoPause = mActivity.getShutterBtnVideoPause();  
        if (mModeButton != null) {
        	mModeButton.setVisibility(View.GONE);
        	RelativeLayout rlLayout = (RelativeLayout)mActivity.findViewById(R.id.rlRightButtons);
        	if(rlLayout != null){
        		// Removing the button from its row also frees the space it took.
        		rlLayout.removeView(mModeButton);
        	}
        }
        if (mThumbnailView != null) {
            mThumbnailView.setVisibility(View.GONE);
        }
        // For video, the photo shutter is hidden and the video shutter gets new wrap-content
        // params with only a left margin, so any rules from its earlier params are dropped.
        if (videoIntent) {
            mShutterButton.setVisibility(View.GONE);
            mShutterButtonVideo.setImageResource(R.drawable.camera_btn_shutter_third_party_video);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int)mActivity.getResources().getDimension(R.dimen.camera_shutter_button_margin_left);
            mShutterButtonVideo.setLayoutParams(lp);
        } else {
            mShutterButton.setBackgroundResource(R.drawable.camera_btn_shutter_auto_bg);
            mShutterButtonVideo.setVisibility(View.GONE);
            mShutterBtnVideoPause.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the three shutter buttons to the controller, which must implement their listener, and
     * rotates them and the thumbnail to the stored orientation without waiting for the next
     * setOrientation.
     */
    public void initializeFirstTime() {
        Log.d(TAG, "initializeFirstTime");
        mShutterButton = mActivity.getShutterButton();
        mShutterButtonVideo = mActivity.getShutterButtonVideo();  
        mShutterBtnVideoPause = mActivity.getShutterBtnVideoPause();  
        mShutterButton.setOnShutterButtonListener(mPhotoController);
        mShutterButtonVideo.setOnShutterButtonListener(mPhotoController);
        mShutterBtnVideoPause.setOnShutterButtonListener(mPhotoController);

        mShutterButton.setOrientation(mOrientation, true);
        mShutterButtonVideo.setOrientation(mOrientation, true);
        mShutterBtnVideoPause.setOrientation(mOrientation, true);
        if (mThumbnailView != null) {
            mThumbnailView.setOrientation(mOrientation, true);
        }
    }

    /**
     * Binds the shutters only if that never happened, then reloads zoom from the new parameters;
     * for an image intent that is not in review, any leftover review UI is hidden.
     */
    public void initializeSecondTime(ParametersSync params) {
        Log.d(TAG, "dbg initializeSecondTime ====");
        if (mShutterButton == null) {
            Log.i(TAG,"initializeSecondTime mShutterButton is null");
            initializeFirstTime();
        }
        initializeZoom(params);
        
        if (mPhotoController.isImageCaptureIntent()
                && !mPhotoController.isInReviewMode()) {
            hidePostCaptureAlert();
        }
    }

    /**
     * Copies zoom limits and ratios from params into the renderer and, for camera id 0, into the
     * shared zoom bar; other ids destroy and disable the bar. It returns early for null params,
     * unsupported zoom, or before onCameraOpened has made the renderer. Example: getZoom() 3 with
     * ratios [100, 110, 120, 130] sets the renderer's value to 130.
     */
    public void initializeZoom(ParametersSync params) {
        if (params == null) {
            return;
        }
        if (!params.isZoomSupported() || mZoomRenderer == null) {
            return;
        }
        mZoomMax = params.getMaxZoom();
        mZoomRatios = params.getZoomRatios();
        mZoomChangeListener = new ZoomChangeListener();
        if (mZoomRenderer != null) {
            mZoomRenderer.setZoomMax(mZoomMax);
            mZoomRenderer.setZoom(params.getZoom());
            
            if(mZoomRatios != null){
                // The current zoom index has to be a valid position in the ratio list.
                mZoomRenderer.setZoomValue(mZoomRatios.get(params.getZoom()));
            }
            mZoomRenderer.setOnZoomChangeListener(mZoomChangeListener);
        }
        Log.d(TAG, ":zoom: initializeZoom: CameraUtil.CameraId = "+CameraUtil.CameraId);
        
        if (CameraUtil.CameraId == 0) {
            mZoomBar.init(mActivity, mZoomMax, params.getZoom(), mZoomRatios);
            mZoomBar.setZoomChangedListener(mZoomChangeListener);                
            mZoomBar.setEnable(true);
        } else {           
            mZoomBar.destory();
            mZoomBar.setEnable(false);
        }
		// Runs for every camera id, after the bar has been enabled or disabled.
		ModeFactory.MODE cMode=ModeManager.getInstance().getCurrentMode();
		mZoomBar.setCurrentMode(cMode);
        // keep the zoom bar disabled while a capture is being reviewed
        if(mReviewRetakeButton!=null && mReviewRetakeButton.getVisibility()==View.VISIBLE){
            mZoomBar.setEnable(false);
        }
        
    }

    public int getMaxZoom() {
        return mZoomMax;
    }

    public void enableGestures(boolean enable) {
        if (mGestures != null) {
            mGestures.setEnabled(enable);
        }
    }

    @Override
    public void showGpsOnScreenIndicator(boolean hasSignal) {
    }

    @Override
    public void hideGpsOnScreenIndicator() {
    }

    /**
     * Synchronized on this object, so concurrent calls apply one after another. A null thumb, or a
     * secure camera whose thumbnail flag is off, clears and hides the view; otherwise the bitmap
     * is set with animation and the view is shown.
     */
    public synchronized void updateThumbnailView(Thumbnail thumb) {
        Log.v(TAG, "ThumbnailCheck updateThumbnailView() "+Thread.currentThread().getName());
        if (mThumbnailView != null) {
            boolean secureCameraCheck = true;
            // Outside the secure camera the check stays true; inside it,
            // SecureCameraActivity.sThumbnailEnable decides.
            if(mActivity.isSecureCamera()){
                secureCameraCheck = SecureCameraActivity.sThumbnailEnable;
            }
            Log.d(TAG,"SecureCamera secureCameraCheck : " + secureCameraCheck);
            
            if (thumb == null || ((mActivity.isSecureCamera()) && !secureCameraCheck)){
                mThumbnailView.setBitmap(null);
                mThumbnailView.setVisibility(View.GONE);
                Utils.TangjrLog("ThumbnailCheckupdate thumbnail: gone ");
            }else{
                ((ThumbnailAnimationView)mThumbnailView).setBitmapWithAnimation(thumb.getBitmap());
                mThumbnailView.setVisibility(View.VISIBLE);
                if(thumb.getBitmap() != null){
                    Utils.TangjrLog("ThumbnailCheck update thumbnail: visible with BitmapSize = "+thumb.getBitmap().getWidth() + " x "+thumb.getBitmap().getHeight());
                }
                    
            }

        }
    }

    public void setCameraState(int state) {
    }

    /**
     * Reports the event as not handled until both the gesture handler and the overlay exist.
     */
    public boolean dispatchTouchEvent(MotionEvent m) {
        if (mGestures != null && mRenderOverlay != null) {
            return mGestures.dispatchTouch(m);
        }
        return false;
    }

    
    public void destroyLe3dWindow() {
    }

    /**
     * Returns whether back was handled. An open pie is closed first. For an image intent a popup
     * is dismissed, or if none is showing the capture is cancelled, and true is returned either
     * way. For other cases an idle camera reports handled only when a popup was removed, and a
     * busy camera returns true, swallowing the press.
     */
    public boolean onBackPressed() {
        boolean ret = true;
        if (mPieRenderer != null && mPieRenderer.showsItems()) {
            mPieRenderer.hide();
        } else {
            if (mPhotoController.isImageCaptureIntent()) {
                if(!removeTopLevelPopup()){
                    mPhotoController.onCaptureCancelled();
                }                
            } else if (mPhotoController.isCameraIdleWhenBackpressed()) {
                ret = removeTopLevelPopup();
            }
        }
        return ret;
    }

    /**
     * Leaving full screen blocks face drawing and pie focus, disables gestures and hides the
     * overlay; entering reverses each. An open popup is dismissed with the same flag, so the
     * activity UI comes back only when going full screen.
     */
    public void onFullScreenChanged(boolean full) {
        if (mFaceView != null)
            mFaceView.setBlockDraw(!full);
        if (mPopup != null) {
            dismissPopup(full);
        }
        if (mGestures != null)
            mGestures.setEnabled(full);
        if (mRenderOverlay != null)
            mRenderOverlay.setVisibility(full ? View.VISIBLE : View.GONE);
        if (mPieRenderer != null)
            mPieRenderer.setBlockFocus(!full);

        setShowMenu(full);
    }

    public void enablePreviewThumb(boolean enabled) {
    }

    /**
     * True only when a popup was actually dismissed.
     */
    public boolean removeTopLevelPopup() {
        boolean ret = false;
        if (mPopup != null) {
            dismissPopup();
            ret = true;
        }
        return ret;
    }

    /**
     * Hides the activity UI, adds the popup centred in the root FrameLayout and routes touches to
     * it; mGestures must exist. mPopup is overwritten, so a popup already showing should be
     * dismissed first.
     */
    public void showPopup(AbstractSettingPopup popup) {
        mActivity.hideUI();
        setShowMenu(false);
        mPopup = popup;
        mPopup.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        ((FrameLayout) mRootView).addView(mPopup, lp);
        mGestures.addTouchReceiver(mPopup);
    }

    public void dismissPopup() {
        dismissPopup(true);
    }

    /**
     * The activity UI is shown again only when fullScreen is true; the popup is detached from the
     * gesture receivers and the root and the field cleared.
     */
    private void dismissPopup(boolean fullScreen) {
        if (fullScreen) {
            mActivity.showUI();
        }
        setShowMenu(fullScreen);
        if (mPopup != null) {
            mGestures.removeTouchReceiver(mPopup);
            ((FrameLayout) mRootView).removeView(mPopup);
            mPopup = null;
        }
    }

    public void onShowSwitcherPopup() {
        if (mPieRenderer != null && mPieRenderer.showsItems()) {
            mPieRenderer.hide();
        }
    }

    private void setShowMenu(boolean show) {
    }

    /**
     * Returns true only when a popup was dismissed; the pie and the smart guide tips are closed in
     * every case.
     */
    public boolean collapseCameraControls() {
        boolean ret = false;
        // Remove the popup menu if it is visible.
        if (mPopup != null) {
            dismissPopup();
            ret = true;
        }
        onShowSwitcherPopup();
        hideSmartGuideTips();
        return ret;
    }

    /**
     * Shows the review screen of an image capture intent: the done and retake buttons, and the
     * captured JPEG decoded and placed by getReviewImageMatrix using its EXIF orientation. While
     * done is already visible a second call returns at once. transitionToIntentControl must have
     * run, since the last step reads both review button ids.
     */
    protected void showPostCaptureAlert(byte[] jpgData) {
        if (mReviewDoneButton != null) {
            if (mReviewDoneButton.getVisibility() == View.VISIBLE) {
                Log.d(TAG, "Don't repeatly call showPostCaptureAlert");
                return;
            }

            mReviewDoneButton.setVisibility(View.VISIBLE);
        }
        if (mReviewRetakeButton != null){
            mReviewRetakeButton.setVisibility(View.VISIBLE);
        }
        if (mReviewImage != null && jpgData != null) {
            // ImageView applies the image matrix only with the MATRIX scale type, so this must be
            // set for setImageMatrix below to take effect.
            mReviewImage.setScaleType(ImageView.ScaleType.MATRIX);
            mReviewImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapUtils.imageBytes2Bitmap(mActivity, jpgData);
            if (bitmap != null) {
            	// The orientation comes from EXIF data in the same JPEG bytes.
            	ExifInterface exif = Exif.getExif(jpgData);
				int orientation = Exif.getOrientation(exif);

                Log.d(TAG, String.format(
                        "orientation:%d, width:%d, height:%d", orientation,
                        bitmap.getWidth(), bitmap.getHeight()));
                Matrix matrix = getReviewImageMatrix(bitmap.getWidth(),
                        bitmap.getHeight(),orientation);
                mReviewImage.setImageMatrix(matrix);
                mReviewImage.setImageBitmap(bitmap);
            }
        }
        FunctionUI currentFunctionUI = FunctionUIManager.getInstance()
                .getCurFunctionUI();
        // On the front camera (id 1) the front function UI hides its switch-back button; on other
        // ids the switch-to-front button is hidden.
        if (CameraUtil.CameraId == 1) {
            if (currentFunctionUI instanceof FrontCameraFunctionUI) {
                ((FrontCameraFunctionUI) currentFunctionUI)
                        .setSwitchBackButton(false);
            } else {
                Log.w(TAG, "Front camera without FrontCameraFunctionUI");
            }
        } else {
            Log.d(TAG, "VideoIntent showVideoResultUI back camera");
            mSwitchToFrontBotton.setVisibility(View.GONE);
        }

        // need to disable face detection for capture mode
        pauseFaceDetection();
        
        ((PhotoModuleSuperEx)mPhotoController).clearScreenExcept(new int[]{mReviewRetakeButton.getId(),mReviewDoneButton.getId()});
    }

    /**
     * Acts only while the retake button is visible, so repeat calls and normal mode do nothing. It
     * reverses showPostCaptureAlert: the image is hidden and released, its scale type reset, the
     * review buttons fade out, the shutter returns, face detection resumes, and the controller
     * redisplays the screen without the review buttons.
     */
    protected void hidePostCaptureAlert() {
        if (mReviewRetakeButton != null
                && mReviewRetakeButton.getVisibility() == View.VISIBLE) {
            Log.d(TAG, "hidePostCaptureAlert, mReviewImage is visible");
            mReviewImage.setVisibility(View.GONE);
            SCGUtils.recycleViewDrawable(mReviewImage);
            mReviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mReviewImage.setBackgroundColor(0xff000000);
            CameraUtil.fadeOut(mReviewDoneButton);
            CameraUtil.fadeOut(mReviewRetakeButton);
            mShutterButton.setVisibility(View.VISIBLE);
            resumeFaceDetection();
            

            // On the front camera the switch-to-front button is also excluded from the redisplay.
            if (CameraUtil.CameraId == 1) {
                ((PhotoModuleSuperEx)mPhotoController).displayScreenExcept(new int[]{mReviewRetakeButton.getId(),mReviewDoneButton.getId()
                	,mSwitchToFrontBotton.getId()});
            } else {
                ((PhotoModuleSuperEx)mPhotoController).displayScreenExcept(new int[]{mReviewRetakeButton.getId(),mReviewDoneButton.getId()});
            }
        }
    }

    /**
     * Returns a video capture intent to its ready-to-record state after a retake: review buttons
     * fade out, pause hides and the video shutter shows its third-party image. The front camera
     * shows its switch-back button and hides the flash button; the back camera shows and enables
     * switch-to-front and shows the flash button with the margin passed in.
     */
    protected void transitionToVideoIntentCaptureUI() {
        Log.d(TAG, "transitionToVideoIntentCaptureUI with CameraId = "
                + CameraUtil.CameraId);
        cleanVideoIntentResultUI();

        mShutterBtnVideoPause.setVisibility(View.GONE);
        mShutterButtonVideo.setVisibility(View.VISIBLE);
        mShutterButtonVideo
                .setImageResource(R.drawable.camera_btn_shutter_third_party_video);
        FunctionUI currentFunctionUI = FunctionUIManager.getInstance()
                .getCurFunctionUI();
        if (CameraUtil.CameraId == 1) {//front camera
            if (currentFunctionUI instanceof FrontCameraFunctionUI) {
                ((FrontCameraFunctionUI) currentFunctionUI)
                        .setSwitchBackButton(true);
            } else{
                Log.w(TAG, "Front camera without FrontCameraFunctionUI");
            }
            set3rdVideoFlashBtn(false, -1);

        } else {//back camera
            Log.d(TAG, "3rdVideo onVideoRetake back camera");
            mSwitchToFrontBotton.setVisibility(View.VISIBLE);
            mSwitchToFrontBotton.setEnabled(true);
            set3rdVideoFlashBtn(true, 65);
        }
        // Zoom is given back only on camera id 0, matching initializeZoom.
        if (CameraUtil.CameraId == 0) {
            ZoomBarCanver.getInstance().setEnable(true);
        } 
        Log.d(TAG, "transitionToVideoIntentCaptureUI done");
    }

    /**
     * Recording state of a video intent: the shutter shows stop and pause appears. Switching
     * cameras is hidden on both cameras; on the back camera, and only for a low-quality video
     * intent, the flash button is placed with its own margin.
     */
    public void transitionToVideoIntentRecordingUI() {
        Log.d(TAG, "transitionToVideoIntentRecordingUI");
        mShutterButtonVideo
                .setImageResource(R.drawable.camera_btn_shutter_video_stop);
        
        mShutterBtnVideoPause
                .setVisibility(View.VISIBLE);
        FunctionUI currentFunctionUI = FunctionUIManager.getInstance()
                .getCurFunctionUI();
        if (CameraUtil.CameraId == 1) {
            if (currentFunctionUI instanceof FrontCameraFunctionUI) {
                ((FrontCameraFunctionUI) currentFunctionUI)
                        .setSwitchBackButton(false);
            } else {
                Log.w(TAG, "Front camera without FrontCameraFunctionUI");
            }
        } else {
            Log.d(TAG, "VideoIntent recording back camera");
            mSwitchToFrontBotton.setVisibility(View.GONE);

            if(((PhotoModule) mPhotoController).isLowQualityVideoIntent()){
                set3rdVideoFlashBtn(true, 8);  
            }
        }
    }

    /**
     * After a video intent recording: both video buttons and the camera switch are hidden, done,
     * retake and play fade in, and the zoom bar is disabled.
     */
    public void transitionToVideoIntentResultUI() {
        Log.d(TAG, "transitionToVideoIntentResultUI");
        mShutterButtonVideo.setVisibility(View.GONE);
        mShutterBtnVideoPause.setVisibility(View.GONE);
        FunctionUI currentFunctionUI = FunctionUIManager.getInstance()
                .getCurFunctionUI();
        if (CameraUtil.CameraId == 1) {
            if (currentFunctionUI instanceof FrontCameraFunctionUI) {
                ((FrontCameraFunctionUI) currentFunctionUI)
                        .setSwitchBackButton(false);
            } else {
                Log.w(TAG, "Front camera without FrontCameraFunctionUI");
            }
        } else {
            Log.d(TAG, "VideoIntent showVideoResultUI back camera");
            mSwitchToFrontBotton.setVisibility(View.GONE);
        }
        CameraUtil.fadeIn(mReviewDoneButton);
        CameraUtil.fadeIn(mReviewRetakeButton);
        CameraUtil.fadeIn(mReviewPlayButton);
        ZoomBarCanver.getInstance().setEnable(false);
    }

    public void cleanVideoIntentResultUI() {
        Log.d(TAG, "VideoIntent cleanVideoIntentResultUI");
        CameraUtil.fadeOut(mReviewDoneButton);
        CameraUtil.fadeOut(mReviewRetakeButton);
        CameraUtil.fadeOut(mReviewPlayButton);
    }

    /**
     * The mode manager owns the flash button; the margin is passed through unchanged.
     */
    public void set3rdVideoFlashBtn(boolean visible , int marginTop){
    	ModeManager.getInstance().set3rdVideoFlashBtn(visible , marginTop);
    }
    
    public void setDisplayOrientation(int orientation) {
        if (mFaceView != null) {
            mFaceView.setDisplayOrientation(orientation);
        }
    }

    /**
     * false when the shutter has not been bound yet.
     */
    public boolean isShutterPressed() {
        return mShutterButton == null ? false : mShutterButton.isPressed();
    }

    /**
     * Opening the pie dismisses any popup, which also shows the activity UI again, cancels the
     * activity's touch handling and hides face boxes until onPieClosed.
     */
    @Override
    public void onPieOpened(int centerX, int centerY) {
        dismissPopup();
        mActivity.cancelActivityTouchHandling();
        if (mFaceView != null) {
            mFaceView.setBlockDraw(true);
        }
    }

    @Override
    public void onPieClosed() {
        if (mFaceView != null) {
            mFaceView.setBlockDraw(false);
        }
    }
    /**
     * Created on first use and reused, so repeated calls show the same Toast.
     */
    private Toast mNotSelectableToast;
    public void showPreferencesToast() {
        if (mNotSelectableToast == null) {
            String str = mActivity.getResources().getString(
                    R.string.not_selectable_in_scene_mode);
            mNotSelectableToast = Toast.makeText(mActivity, str,
                    Toast.LENGTH_SHORT);
        }
        mNotSelectableToast.show();
    }
    /**
     * Closes popups, the pie and tips, clears faces, destroys the shared zoom bar and drops the
     * thumbnail bitmap.
     */
    public void onPause() {
        destroyLe3dWindow();
        collapseCameraControls();

        if (mFaceView != null) {
            mFaceView.clear();
        }
        mZoomBar.destory();
        if (mThumbnailView != null){
            mThumbnailView.setBitmap(null);
        }
            
    }


    /**
     * Affects only the photo shutter, not the video or pause buttons.
     */
    public void enableShutter(boolean enabled) {
        if (mShutterButton != null) {
            mShutterButton.setEnabled(enabled);
        }
    }

    /**
     * Only moves focus to the shutter, which way depends on touch mode, and sets its pressed
     * state; it does not perform a click.
     */
    public void pressShutterButton() {
        if (mShutterButton != null) {
            if (mShutterButton.isInTouchMode()) {
                mShutterButton.requestFocusFromTouch();
            } else {
                mShutterButton.requestFocus();
            }
            if(mShutterButton!=null)
            mShutterButton.setPressed(true);
        }
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        
        mPhotoController.onSingleTapUp(view, x, y);
       
    }

    /**
     * The face view wins while it shows a face; otherwise the pie, which may still be null.
     */
    private FocusIndicator getFocusIndicator() {
        return (mFaceView != null && mFaceView.faceExists()) ? mFaceView
                : mPieRenderer;
    }

    @Override
    public boolean hasFaces() {
        return (mFaceView != null && mFaceView.faceExists());
    }

    public void clearFaces() {
        if (mFaceView != null)
            mFaceView.clear();
    }

	/**
	 * Switching to the front camera also hides the watermark marker.
	 */
	public void switchFunction(FUNC type) {
		if(mShortcutView!=null){
			mShortcutView.switchFunction(type);
		}
		
		if(type==FUNC.FRONT_CAMERA){
			showOrHideBackMarker(View.GONE);
		}
	}

    @Override
    public void clearFocus() {
        FocusIndicator indicator = getFocusIndicator();
        if (indicator != null)
            indicator.clear();
    }

    @Override
    public void setFocusPosition(int x, int y) {
        if (mPieRenderer != null)
            mPieRenderer.setFocus(x, y);
    }
    
    @Override
    public void setFocusPosition2(int x, int y) {
        if (mPieRenderer != null)
            mPieRenderer.setFoucs2(x, y);
    }

    /**
     * When the pie is the indicator, the face view is told focusing has begun. If both are missing
     * a pie is created and registered, and since no face is showing getFocusIndicator then returns
     * it, so showStart has an indicator.
     */
    @Override
    public void onFocusStarted(boolean isTF) {
        Log.d(TAG, "onFocusStarted ---"+ isTF);
        FocusIndicator indicator = getFocusIndicator();
        if (indicator == mPieRenderer && mFaceView != null) {
            mFaceView.setIsFocusingStatus();
        }
        Log.d(TAG, "onFocusStarted: indicator = "+indicator);
        if (indicator == null && mPieRenderer == null) {
            mPieRenderer = new PieRenderer(mActivity);
            mPieRenderer.setPieListener(this);
            mRenderOverlay.addRenderer(mPieRenderer);
            Log.d(TAG, "onCameraOpened dbg new mPieRenderer");
        }
        getFocusIndicator().showStart(isTF);
         
    }

    @Override
    public void onFocusSucceeded(boolean timeout) {
        // With the face view as indicator the pie is cleared so only the face box shows the
        // result; in both branches the face view's focusing status is then reset with the value
        // 500.
        FocusIndicator indicator = getFocusIndicator();
        if (indicator != null) {
            if(indicator == mFaceView){
                indicator.showSuccess(timeout);
                if (mPieRenderer != null) {
                    mPieRenderer.clear();
                } 
            }else{
                indicator.showSuccess(timeout);
                }
            if (mFaceView != null) {
                mFaceView.resetIsFocusingStatus(500);
            }
        }
    }

    @Override
    public void onFocusFailed(boolean timeout) {
        // Mirrors onFocusSucceeded with showFail.
        FocusIndicator indicator = getFocusIndicator();
        if (indicator != null) {
            if(indicator == mFaceView){
                indicator.showFail(timeout);
                if (mPieRenderer != null) {
                    mPieRenderer.clear();
                } 
            }else{
                indicator.showFail(timeout);
            }
            if (mFaceView != null) {
                mFaceView.resetIsFocusingStatus(500);
            }
        }
    }

    @Override
    public void onMeteringStarted() {
        if (mPieRenderer != null) {
            mPieRenderer.showMetering();
        }
    }

    @Override
    public void setFocusAndFaceCanVisible(boolean vis) {
        Log.d(TAG, "setFocusAndFaceCanVisible  ---  "+ vis);
        ModeFactory.MODE mode = ModeManager.getInstance().getCurrentMode();
        // In FRONTBEAUTYCAMERA mode the face view's visibility is left unchanged; the pie is
        // updated in every mode.
        if (mFaceView != null && mode != ModeFactory.MODE.FRONTBEAUTYCAMERA) {
            mFaceView.setCanVisible(vis);
        }
        if (mPieRenderer != null) {
            mPieRenderer.setCanVisible(vis);
        }
    }


    @Override
    public void startFocusAnimation() {
        if (mPieRenderer != null) {
            mPieRenderer.showAnimation();
        }
    }

    @Override
    public boolean isInside(int x, int y) {
        Log.d(TAG, "isInside: mPieRenderer = "+mPieRenderer);
        // Without a pie, no point counts as inside.
        return (mPieRenderer != null) ? mPieRenderer.isInsideFocusIndicator(x, y) : false;
    }
    
    @Override
    public boolean isInAE(int x, int y) {
        Log.d(TAG, "isInAE: mPieRenderer = "+mPieRenderer);
        return (mPieRenderer != null) ? mPieRenderer.isInAeLockIndicator(x, y) : false;
    }

    @Override
    public boolean isInAF(int x, int y) {
        Log.d(TAG, "isInAF: mPieRenderer = "+mPieRenderer);
        return (mPieRenderer != null) ? mPieRenderer.isInAfLockIndicator(x, y) : false;
    }

    @Override
    public void onInfinityStarted() {
        if (mPieRenderer != null) {
            mPieRenderer.showInfinity();
        }
    }


    @Override
    public void pauseFaceDetection() {
        if (mFaceView != null) {
            mFaceView.pause();
        }
    }

    @Override
    public void resumeFaceDetection() {
        if (mFaceView != null) {
            mFaceView.resume();
        }
    }

    @Override
    public void showTouchCaptureAnim() {
        Log.d(TAG, "showTouchCaptureAnim() mPieRenderer = "+mPieRenderer);
        if (mPieRenderer != null) {
            mPieRenderer.showTouchCaptureAnim();
        }
    }
    
    @Override
    public void showAeAfLockAnim() {
        Log.d(TAG, "showAeAfLockAnim() mPieRenderer = "+mPieRenderer);
        if (mPieRenderer != null) {
            mPieRenderer.showAeAfLockAnim();
        }
    }
    
    @Override
    public void showAeAfLeaveAndLockAnim(boolean aelock , boolean aflock , boolean istouch) {
        Log.d(TAG, "showAeAfLockAnim() mPieRenderer = "+mPieRenderer);
        if (mPieRenderer != null) {
            mPieRenderer.showAeAfDifferLockAnim(aelock , aflock , istouch);
        }
    }

    /**
     * Requires the face view: clears old faces, then shows, orients, mirrors and resumes it for a
     * new detection run.
     */
    public void onStartFaceDetection(int orientation, boolean mirror) {
        mFaceView.clear();
        mFaceView.setVisibility(View.VISIBLE);
        mFaceView.setDisplayOrientation(orientation);
        mFaceView.setMirror(mirror);
        mFaceView.resume();
    }

    public void onFaceDetection(Camera.Face[] faces) {
        mFaceView.setFaces(faces);
    }

    @Override
    public void onSwipe(int direction) {
        // Only direction 0 opens the pie menu; other directions are ignored.
        if (direction == 0) {
        	openMenu();
        }
    }

    /**
     * Visible only for camera id 0; image capture intents leave the button as it is.
     */
    public void showOrHideBackCameraSettingButton(int cameraId){
        if(mCameraBackSettingbutton !=null&& !mPhotoController.isImageCaptureIntent()){
            if(cameraId==0){
                mCameraBackSettingbutton.setVisibility(View.VISIBLE);   
            }else{
                mCameraBackSettingbutton.setVisibility(View.GONE);  
            } 
        }
        
    }
    

	/**
	 * The click listener is attached once, guarded by the null check; the shortcut view hides only
	 * when the controller reports a successful switch.
	 */
	private void initStatusbar(){
        if(mSwitchToFrontBotton == null){
        	mSwitchToFrontBotton = (RotateImageView) mControlView.findViewById(R.id.cameraswitchtofront);
        	mSwitchToFrontBotton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    	            boolean bSuc =((ModeBaseController)mPhotoController).switchToFrontCamera();
    	            if(bSuc&&mShortcutView!=null){
    	                mShortcutView.setVisibility(View.GONE);
    	            }
    			}
    		});
        }        
    }
    
    /**
     * Rotates every rotatable control with animation and stores the new orientation, then passes
     * it to the status bar, focus hint, review play button, battery layout, pie, auto display,
     * shortcut view, mark button, marker layout, the mode back button and finally the gestures.
     */
    public void setOrientation(int orientation) {
        Rotatable[] rotateLayouts = {mModeButton,mModeRetButton, mThumbnailView,
                mShutterButton, mShutterButtonVideo,
                mSwitchToFrontBotton,mShutterBtnVideoPause,mCameraBackSettingbutton,
                mFaceView};
        // Entries not yet looked up are null and skipped.
        for (Rotatable rotate : rotateLayouts) {
            if (rotate != null) {
                rotate.setOrientation(orientation, true);
            }
        }
        
        mOrientation = orientation;
        if (mModeStatusBar != null) {
            mModeStatusBar.setOrientation(orientation);
        }
        if (mFocusResultScreenHint != null) {
            mFocusResultScreenHint.setOrientation(orientation);
        }
        //setOrientation for playbtn
        if (mReviewPlayButton!=null) {
            
            mReviewPlayButton.setOrientation(orientation, true);
        }

        if (mStorageBatteryLayout != null) {
            mStorageBatteryLayout.setOrientation(orientation, true);
        }
        if (mPieRenderer != null) {
            mPieRenderer.setOrientation(orientation);
        }

        if (mAutoCameraDisplay != null) {
            mAutoCameraDisplay.setOrientation(orientation, true);
        }

        if (mShortcutView != null) {
            mShortcutView.setOrientation(orientation);
        }

        if(mCameraBackMarkButton != null){
            mCameraBackMarkButton.setOrientation(orientation, true);
        }

        Log.d(TAG,"setOrientation:"+orientation);
        // Chooses the portrait or landscape logo and margins for the marker.
        layoutBackMark(orientation);
        RotateImageView btnModeBack= (RotateImageView) mActivity.findViewById(R.id.camera_mode_back_button_id) ;
        if(btnModeBack != null)
        	btnModeBack.setOrientation(orientation, true);

        if (mGestures != null){
            mGestures.setOrientation(mOrientation);
        }
    }

    public void showOrHideWhiteView(boolean isShow) {
        if (CameraUtil.getFillInLightFlag(mActivity)) {
        }
    }

    public void showModeView(int mode) {

    }

    public PhotoController getController() {
        return mPhotoController;
    }


    /**
     * Drops pending pie messages so none arrive after the screen is gone.
     */
    public void onDestroy() {
        if (mPieRenderer != null) {
            mPieRenderer.removeMessage();
        }
    }

    public RotateImageView getSwitchToFrontBotton(){
        return mSwitchToFrontBotton;
    }

    public RelativeLayout getAppView(){
        return mAppView;
    }

    public RelativeLayout getControlView(){
        return mControlView;
    }
	
	public CameraActivity getCameraActivity(){
        return mActivity;
    }
	
	/**
	 * Inflates the return-button layout into the right-hand button row, filling it, and keeps the
	 * button found inside; does nothing once mModeRetButton is set.
	 */
	public void addModeRetButton(){	    	
	    if(mModeRetButton == null){
			RelativeLayout rlLayout = (RelativeLayout)mActivity.findViewById(R.id.rlRightButtons);
			RotateImageView btn = (RotateImageView)rlLayout.findViewById(R.id.mode_ret_button);
			if( btn == null ){
				View vBtnRet=  mActivity.getLayoutInflater().inflate(R.layout.camera_mode_ret_button, null);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				rlLayout.addView(vBtnRet, lp);
				
				RotateImageView btn1 = (RotateImageView)rlLayout.findViewById(R.id.mode_ret_button);
				mModeRetButton = btn1;				
			}
	    }
	}
	
	/**
	 * Reuses a status bar already in the controller's root frame layout, or inflates and adds one,
	 * then gives it the controller, the mode, visibility and the controller's current orientation.
	 */
	public void loadModeStatusBar(ModeFactory.MODE cMode){
	        ModeBaseController mc = (ModeBaseController) mPhotoController;
            ViewGroup vg = mc.getCameraAppRootFrameLayout();   
	        mModeStatusBar = (CameraModeStatusBar)vg.findViewById(R.id.rlCameraModeStatusBar);
	        if(mModeStatusBar == null){
	            mModeStatusBar =  (CameraModeStatusBar)mActivity.getLayoutInflater().inflate(R.layout.camera_mode_statusbar, null);
	            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
	            vg.addView(mModeStatusBar, lp);
	            Utils.TangjrLog("add mode status bar");
	        }

	        mModeStatusBar.setCameraSettingController((CameraSettingController)mPhotoController);
	        mModeStatusBar.setMode(cMode);
	        mModeStatusBar.setVisibility(View.VISIBLE);
	        mModeStatusBar.setOrientation(((CameraSettingController)mPhotoController).getOrientation());
	        Utils.TangjrLog("loadModeStatusBar");
	}
	
	/**
	 * Removes any status bar found by id in the root layout, and separately clears and drops the
	 * field, so either half works if the other is missing.
	 */
	public void removeModeStatusBar(){
	    
	        ModeBaseController mc = (ModeBaseController) mPhotoController;
            ViewGroup vg = mc.getCameraAppRootFrameLayout();
            View vStatusBar = vg.findViewById(R.id.rlCameraModeStatusBar);
            if (vStatusBar != null) {
                vg.removeView(vStatusBar);
                vStatusBar.setVisibility(View.INVISIBLE);
                Utils.TangjrLog("removeModeStatusBar");
            }
    		
	            if(mModeStatusBar != null ){
	            	mModeStatusBar.clear();
            		mModeStatusBar = null;
            	}
	}
    /**
     * null when no status bar is loaded.
     */
    public String getFlashStatusByModeBar(){
        
        if(mModeStatusBar!=null){
            return mModeStatusBar.getFlashStatusByModeBar();
        }else{
             return null;
        }
    }

    public void updateNightFlash(String oldFlashStatus, boolean bFlash){
        if(mModeStatusBar == null){
            Utils.TangjrLog("updateNightFlash return , because [mModeStatusBar==null] ");
            return ;
        }
        mModeStatusBar.updateNightFlash(oldFlashStatus, bFlash);
    }
    
    public void showModeFlash(boolean bShow)
    {
        if(mModeStatusBar == null){
            Utils.TangjrLog("showModeFlash return , because [mModeStatusBar==null] ");
            return ;
        }
        mModeStatusBar.showModeFlash(bShow);
    }

	public void showModeStatusBar(boolean bShow)
	{
	    if(mModeStatusBar == null){
            Utils.TangjrLog("showModeStatusBar return , because [mModeStatusBar==null] ");
            return ;
        }
	    // true maps to VISIBLE, false to GONE, which also frees its layout space.
	    int i = bShow? View.VISIBLE:View.GONE;
	    mModeStatusBar.setVisibility(i);
	}
	/**
	 * Reuses a hint already in camera_app or inflates and adds a full-size one, then shows it.
	 */
	public void initFocusResultHint() {
        mFocusResultScreenHint = (FocusResultScreenHint)mAppView.findViewById(R.id.focus_result_hint);
        if (mFocusResultScreenHint ==null) {
            mFocusResultScreenHint = (FocusResultScreenHint) mActivity.getLayoutInflater().inflate(R.layout.camera_focus_result_hint, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            mAppView.addView(mFocusResultScreenHint, lp);
        }
        mFocusResultScreenHint.setVisibility(View.VISIBLE);

    }

    @Override
    public void showFocusResultHint(String text, int color) {
        if (mFocusResultScreenHint != null) {
            // A null hint is shown as an empty string; the orientation is re-read from the
            // controller each time.
            String TextHint =(text == null)? "" : text;
            mFocusResultScreenHint.setHint(TextHint);
            mFocusResultScreenHint.setHintColor(color);
            mFocusResultScreenHint.setOrientation(((CameraSettingController) mPhotoController).getOrientation());
        }
    }
    
    /**
     * Looks the hint up by id, hides it and removes it from camera_app.
     */
    public void removeFocusResultHint() {
        FocusResultScreenHint focuHint = (FocusResultScreenHint)mAppView.findViewById(R.id.focus_result_hint);
        Log.i("focus_trace","removeFocusResultHint, focuHint = "+focuHint);
        if (focuHint != null) {
            focuHint.setVisibility(View.GONE);
            mAppView.removeView(focuHint);
        }
    }
    

	
	public RotateImageView getModeRetButton(){
		return mModeRetButton;
	}
	
	public RotateImageView getModeButton(){
		return mModeButton;
	}
    
	public RotateImageView getThumbnailButton(){
	    return mThumbnailView; 
	}
	
	public CameraModeStatusBar getModeStatusBar(){
		return mModeStatusBar;
	}
    public FocusResultScreenHint getFocusResultScreenHint() {
        return mFocusResultScreenHint;
    }
	/**
	 * When CameraUtil.mIsModeButton is true and a return button exists, the mode button is hidden
	 * and the return button fades in.
	 */
	public void showModeOrReturnButton(){
        RotateImageView modeRetBtn = getModeRetButton();
        RotateImageView modeBtn = getModeButton();
        if (CameraUtil.mIsModeButton == false){
        	if(modeBtn != null){
        		if(!ModeManager.getInstance().isVideoMode()){
        		}
        	}
        }
        else if(modeRetBtn != null){
        	if(modeBtn != null){
	            modeBtn.setVisibility(View.GONE);
        	}
            CameraUtil.fadeIn(modeRetBtn);
        }
	}
	
	public void setFaceIndicatorVisable(boolean vis){
		Log.w(TAG,"setFaceIndicatorVisable "+vis);
		if(mFaceView != null){
			mFaceView.setCanVisible(vis);
		}		
	}

   

    /**
     * Each show or hide of the storage/battery icons asks the auto camera display to update its
     * layout afterwards.
     */
    public void showStorageBatteryIcon() {
         
        if (mStorageBatteryLayout != null) {

            mStorageBatteryLayout.getRootView().setVisibility(View.VISIBLE);
        }
        
        if (mAutoCameraDisplay != null) {
            mAutoCameraDisplay.updateLayout();
        }
    }

    public void hideStorageBatteryIcon() {
        if (mStorageBatteryLayout != null) {
            mStorageBatteryLayout.getRootView().setVisibility(View.GONE);
        }
        if (mAutoCameraDisplay != null) {
            mAutoCameraDisplay.updateLayout();
        }
    }

   
    
    /**
     * Skipped for capture intents; the storage/battery layout is created on demand in the control
     * view and turned to the stored orientation without animation before the icon shows.
     */
    public void showBatteryChargImg(){
        Log.i("battery_trace","showBatteryChargImg-------");
        if(!mPhotoController.isCaptureIntent()){
            if( mStorageBatteryLayout == null ){
                 mStorageBatteryLayout =  new StorageBatteryLayout(mActivity, getControlView());
            }
            mStorageBatteryLayout.setOrientation(mOrientation, false);
            mStorageBatteryLayout.showBatteryChargImg();
      
            if (mAutoCameraDisplay != null) {
                mAutoCameraDisplay.updateLayout();
            }
        }
    }

    public void hideBatteryChargImg(){
        if (mStorageBatteryLayout != null){
            mStorageBatteryLayout.hideBatteryChargImg();
        }
        if (mAutoCameraDisplay != null) {
            mAutoCameraDisplay.updateLayout();
        }
    }
    
    public void showLowBatteryImg(){
        if(!mPhotoController.isCaptureIntent()){
            if( mStorageBatteryLayout == null ){
                 mStorageBatteryLayout =  new StorageBatteryLayout(mActivity, getControlView());
            }
            mStorageBatteryLayout.setOrientation(mOrientation, false);
            mStorageBatteryLayout.showLowBatteryImg();
            if (mAutoCameraDisplay != null) {
                mAutoCameraDisplay.updateLayout();
            }
        }
    }

    public void hideLowBatteryImg(){
        if (mStorageBatteryLayout != null){
            mStorageBatteryLayout.hideLowBatteryImg();
        }
        if (mAutoCameraDisplay != null) {
            mAutoCameraDisplay.updateLayout();
        }
    }

    /**
     * Unlike the charge and low-battery icons, the serious-low battery and both storage icons are
     * shown even during capture intents.
     */
    public void showSeriousLowBatteryImg() {

        if (mStorageBatteryLayout == null) {
            mStorageBatteryLayout = new StorageBatteryLayout(mActivity, getControlView());
        }
        mStorageBatteryLayout.setOrientation(mOrientation, false);
        mStorageBatteryLayout.showSeriousLowBatteryImg();
      
        if (mAutoCameraDisplay != null) {
            mAutoCameraDisplay.updateLayout();
        }
    }

    public void hideSeriousLowBatteryImg() {

        if (mStorageBatteryLayout != null) {
            mStorageBatteryLayout.hideSeriousLowBatteryImg();
        }
        if (mAutoCameraDisplay != null) {
            mAutoCameraDisplay.updateLayout();
        }
    }

    public void showSeriousLowStorageImg() {
        if (mStorageBatteryLayout == null) {
            mStorageBatteryLayout = new StorageBatteryLayout(mActivity, getControlView());
        }
        mStorageBatteryLayout.setOrientation(mOrientation, false);
        mStorageBatteryLayout.showSeriousLowStorageImg();
        
        if(mAutoCameraDisplay != null){
            mAutoCameraDisplay.updateLayout();
        }
    }

    public void showLowStorageImg() {
        
        if(mStorageBatteryLayout == null){
            mStorageBatteryLayout = new StorageBatteryLayout(mActivity,getControlView());
        }
        mStorageBatteryLayout.setOrientation(mOrientation, false);
        mStorageBatteryLayout.showLowStorageImg();
        
        if(mAutoCameraDisplay != null){
            mAutoCameraDisplay.updateLayout();
        }
    }

    public void hideLowStorageImg() {
        
        if (mStorageBatteryLayout != null) {
            mStorageBatteryLayout.hideLowStorageImg();
        }
        if(mAutoCameraDisplay != null){
            mAutoCameraDisplay.updateLayout();
        }
    }

    public void hideSeriousLowStorageImg() {

        if (mStorageBatteryLayout != null) {
            mStorageBatteryLayout.hideSeriousLowStorageImg();
        }

        if (mAutoCameraDisplay != null) {
            mAutoCameraDisplay.updateLayout();
        }
    }
  
    /**
     * Fades in the storage/battery icons only when the layout exists and no capture intent is
     * active.
     */
    public void showStorageBatteryLayoutForFront(){
        Log.d(TAG, "showStorageBatteryLayoutForFront");
        if (mStorageBatteryLayout != null && !mPhotoController.isCaptureIntent()){
            CameraUtil.fadeIn(mStorageBatteryLayout.getRootView());
        }
    }
  
    public void removeZoomBar(){
    	if(mZoomBar!=null){
    		mZoomBar.destory();
    	}
    }
    
    /**
     * Removing before adding keeps the frame from being added twice and puts it last in the
     * control view, drawn above its siblings.
     */
    public void showCameraModeMaskFrame() {
        if (mCameraModeMaskFrame == null) {
            mCameraModeMaskFrame = new CameraModeMaskFrame(mActivity);
        }
        getControlView().removeView(mCameraModeMaskFrame);
        getControlView().addView(mCameraModeMaskFrame);
        mCameraModeMaskFrame.show();
    }
    
    /**
     * Starts the hide animation with the given listener; the frame stays attached until
     * destroyCameraModeMaskFrame.
     */
    public void hideCameraModeMaskFrame(CameraModeMaskFrame.AnimListener l) {
        if (mCameraModeMaskFrame != null) {
            mCameraModeMaskFrame.setListener(l);
            mCameraModeMaskFrame.startHideAnim();
        }
    }
    
    public void destroyCameraModeMaskFrame() {
        if (mCameraModeMaskFrame != null) {
            mCameraModeMaskFrame.setVisibility(View.GONE);
            mCameraModeMaskFrame.clearAnimation();
            getControlView().removeView(mCameraModeMaskFrame);
            mCameraModeMaskFrame = null;
        }
    }
    
    public boolean hasCameraModeMaskFrame() {
        return mCameraModeMaskFrame != null;
    }
    
    /**
     * True if the thumbnail is visible or still holds a thumb, even while hidden.
     */
    public boolean hasThumbnail() {
        return (mThumbnailView != null &&  mThumbnailView.getVisibility() == View.VISIBLE) || (mThumbnailView != null && mThumbnailView.getThumb() != null);
    }
    
    /**
     * Scales the bitmap so its shorter side fills the screen width, centres it, rotates it about
     * the screen centre by the EXIF orientation minus the UI orientation, and for 4:3 images
     * shifts it vertically. Example: screen 1080x1920 and bitmap 4000x3000 give scale 1080/3000 =
     * 0.36, a scaled size of 1440x1080 and a centring shift of (-180, +420).
     */
    private Matrix getReviewImageMatrix(int bmpWidth, int bmpHeight, int orientation) {
        Log.d(TAG, "getReviewImageMatrix bmpWidth = " + bmpWidth + " and bmpHeight = " + bmpHeight);
        Matrix matrix = mReviewImage.getImageMatrix();
        float SCREEN_WIDTH = mActivity.getResources().getDisplayMetrics().widthPixels;
        float SCREEN_HEIGHT = mActivity.getResources().getDisplayMetrics().heightPixels;
        float ratio = 0.0f;
        float offsetY = CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y;
        float scale = 0.0f;
        if (bmpWidth > bmpHeight) {
            scale = SCREEN_WIDTH / bmpHeight;
            // setScale replaces the matrix's contents, so values left from an earlier review don't
            // accumulate.
            matrix.setScale(scale, scale);
            // Example: 1920 minus 1440 is 480, so offsetY becomes the 4:3 default minus 240.
            offsetY -= ((SCREEN_HEIGHT - (bmpWidth * scale))/2);
            ratio = (float)bmpWidth/bmpHeight;
        } else {
            scale = SCREEN_WIDTH / bmpWidth;
            matrix.setScale(scale, scale);
            offsetY -= ((SCREEN_HEIGHT - (bmpHeight * scale))/2);
            ratio = (float)bmpHeight/bmpWidth;
        }
        Log.d(TAG, "getReviewImageMatrix ratio = " + ratio);
        matrix.postTranslate(-(bmpWidth * scale - SCREEN_WIDTH)/2, -(bmpHeight * scale - SCREEN_HEIGHT)/2);
        // Adding 360 keeps the result non-negative. Example: EXIF 90 with UI orientation 270 gives
        // (360 + 90 - 270) % 360 = 180.
        int newOrientation = (360 + orientation - mOrientation) % 360;
        matrix.postRotate(newOrientation, SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2);	//fix turn orientation to global mOrientation
        Log.d(TAG, "getReviewImageMatrix orientation = " + newOrientation);
        // 4:3 pictures need an extra vertical offset
        if (Math.abs(ratio - 1.3333334F) < 0.01) {
                Log.d(TAG, "getReviewImageMatrix diff = " + offsetY);
                matrix.postTranslate(0, offsetY);
        }
        return matrix;
    }
    
    /**
     * In the AUTO function the full display is shown, with flash-mode changes allowed unless smart
     * mode is on. When the controller's isMTKVideoFeatureOn is true the display is created if
     * needed and switched to the video icon only, which overrides the AUTO setting when both hold.
     */
    public void showAutoCameraDisplay() {
    	Log.d(TAG,"videoIcon showAutoCameraDisplay getCurFunctionType = "+FunctionUIManager.getInstance()
                .getCurFunctionType());
        if (FunctionUIManager.getInstance()
                .getCurFunctionType() == FUNC.AUTO) {
            if (mAutoCameraDisplay == null) {
                mAutoCameraDisplay = new AutoCameraDisplay(mActivity, getControlView());
                mAutoCameraDisplay.setCameraSettingController((CameraSettingController)getController());
            }
            mAutoCameraDisplay.setShowVideoIconOnly(false);
            if(ModeManager.getInstance().isSmart()){
            	mAutoCameraDisplay.setIsChangeFlashMode(false);
            }else{
            	mAutoCameraDisplay.setIsChangeFlashMode(true);
            }
            mAutoCameraDisplay.show();
            mAutoCameraDisplay.setOrientation(mOrientation, false);
        } 
        
        if(mPhotoController.isMTKVideoFeatureOn()){
            if (mAutoCameraDisplay == null) {
                mAutoCameraDisplay = new AutoCameraDisplay(mActivity, getControlView());
                mAutoCameraDisplay.setCameraSettingController((CameraSettingController)getController());
            }
            mAutoCameraDisplay.setShowVideoIconOnly(true);
            mAutoCameraDisplay.show();
            mAutoCameraDisplay.setOrientation(mOrientation, false);
        }
    }
    /**
     * Hiding also drops the instance, so the next show creates a new one.
     */
    public void hideAutoCameraDisplay() {
    	if(mAutoCameraDisplay !=null) {
    		mAutoCameraDisplay.hide();
    		mAutoCameraDisplay = null;
    	}
    }
    public int getOrientation(){
        return mOrientation;
    }
    public boolean isLe3dFrameVisible(){
        return false;
    }
    
    public void onKeyCodeVolumeClick(){
        
    }

    public void onPreviewStarted(Camera.Size size ){
        if(mFaceView != null){
            mFaceView.setPreviewSize(size);
        }
        
    }
    
    /**
     * Skipped for capture intents. A shortcut view already in the control view is reused with the
     * wiring it got when first added; otherwise one is inflated, wired to this UI and the
     * controller, and added at the top right. It is made visible only in NORMAL or SMART mode.
     */
    public void initShortcutView(){
        if(!mPhotoController.isCaptureIntent()){
            
            View vOldView =getControlView().findViewById(R.id.proShortcut);            
            if( vOldView != null ){
                mShortcutView = (ShortcutView)vOldView;   
               
            }else{
                if(mActivity.getLayoutInflater() != null){
                    mShortcutView = (ShortcutView)mActivity.getLayoutInflater()
                            .inflate(R.layout.shortcutview, null);                                      
                }
                mShortcutView.setPhotoUI(this);
                Log.d(TAG,"initShortcutView "+((CameraSettingController)mPhotoController).getCameraId());
                
                mShortcutView.setCameraSettingController((CameraSettingController)mPhotoController);
                
                mShortcutView.setController((ShortcutController)mPhotoController);
                mShortcutView.setOrientation(((PhotoModule)mPhotoController).getOrientation());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.rightMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.shortcut_margin_right);
                lp.topMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.shortcut_margin_top);
                getControlView().addView(mShortcutView, lp);
            }

            ModeFactory.MODE modeNow = ModeManager.getInstance().getCurrentMode();
            if((  modeNow == ModeFactory.MODE.NORMAL
                || modeNow == ModeFactory.MODE.SMART    )                  
            ){
                mShortcutView.setVisibility(View.VISIBLE);
            }else{
                if(modeNow != null){
                    Utils.TangjrLogEx("will not show mShortcutView,mode=%s",modeNow.toString());
                }
                
            }
        }
    }

    /**
     * Detaches the view so the next initShortcutView inflates a fresh one.
     */
    public void releaseShortcutView(){
        if(mShortcutView != null){   
            getControlView().removeView(mShortcutView); 
            mShortcutView = null;
        }
    }

    public ShortcutView getShortcutView(){
        return mShortcutView;
    }
    
    /**
     * Only when the constructor created the tutorial on its first show.
     */
    public void showPorTutorialView() {
        if (mShowProTutorialView != null){
            mShowProTutorialView.showProTutorialAnim();
        }
    }
    

    /**
     * needShow is checked again here, since it may change after the tips were created.
     */
    public void showSmartGuideTips() {
        if(mSmartGuideTips == null || !SmartGuideTips.needShow())
            return;
        Log.d(TAG, "showSmartGuideTips");
        mSmartGuideTips.addtoParentView(mActivity.getCameraRootView(),mOrientation);
    }
    
    public void hideSmartGuideTips() {
        if (mSmartGuideTips == null ) {
            return;
        }
        Log.d(TAG, "hideSmartGuideTips");
        mSmartGuideTips.removefromParentView();
    }
    
    /**
     * Greys out and disables the settings and camera-switch buttons and tells the shortcut view;
     * upDrawExitBMode restores the normal images and clicks.
     */
    public void upDrawEnterBMode(){
        Log.d(TAG,"upDrawEnterBMode");
        if (mCameraBackSettingbutton!=null) {
            Log.d(TAG,"upDrawEnterBMode set setting not click");
            mCameraBackSettingbutton.setClickable(false);
            mCameraBackSettingbutton.setImageResource(R.drawable.camera_shortcut_b_setting_grey);
        }
        if (mSwitchToFrontBotton!=null) {
            mSwitchToFrontBotton.setClickable(false);
            mSwitchToFrontBotton.setImageResource(R.drawable.camera_shortcut_b_cameraswitch_grey);
        }
        if (mShortcutView!=null) {
            mShortcutView.upEnterBMode();
        }
    }
    
    public void upDrawExitBMode(){
        Log.d(TAG,"upDrawExitBMode");
        if (mCameraBackSettingbutton!=null) {
            mCameraBackSettingbutton.setClickable(true);
            mCameraBackSettingbutton.setImageResource(R.drawable.camera_setting_btn);
        }
        if (mSwitchToFrontBotton!=null) {
            mSwitchToFrontBotton.setClickable(true);
            mSwitchToFrontBotton.setImageResource(R.drawable.camera_switch_selector);
        }
        if (mShortcutView!=null) {
            mShortcutView.upExitBMode();
        }
    }
    
    /**
     * INVISIBLE keeps each view's layout space, so showDrawBTakePic brings them back without
     * moving the other controls.
     */
    public void hideDrawBTakePic(){
        Log.d(TAG,"hideDrawBTakePic");
        if ( mCameraBackSettingbutton != null ) {
            mCameraBackSettingbutton.setVisibility(View.INVISIBLE);
        }
        if ( mSwitchToFrontBotton != null) {
            mSwitchToFrontBotton.setVisibility(View.INVISIBLE);
        }
        if ( mShortcutView != null ) {
            mShortcutView.setVisibility(View.INVISIBLE);
        }
        if ( mThumbnailView != null ) {
            mThumbnailView.setVisibility(View.INVISIBLE);
        }
        RotateImageView btnModeBack = (RotateImageView) mActivity.findViewById(R.id.camera_mode_back_button_id);
        if (btnModeBack != null) {
            btnModeBack.setVisibility(View.INVISIBLE);
        }  
    }

    @Override
    public int  getPreViewCenterX(){
        Log.d(TAG, "showAeAfLockAnim() mPieRenderer = "+mPieRenderer);
        // 0 while no pie exists.
        return (mPieRenderer != null) ? mPieRenderer.getPreViewCenterX() :  0;
    }

    @Override
    public int  getPreViewCenterY(){
        Log.d(TAG, "showAeAfLockAnim() mPieRenderer = "+mPieRenderer);
        return (mPieRenderer != null) ? mPieRenderer.getPreViewCenterY() :  0;
    }
    
    @Override
    public int  getOffsetYForPreview(){
        return (mPieRenderer != null) ? mPieRenderer.getOffsetYForPreview() :  0;
    }

    /**
     * Both methods end in the pie's resetDrawPara and do nothing without a pie.
     */
    @Override
    public void resetPreViewCenter(){
        if (mPieRenderer != null) {
            this.setPreViewChanged();
        }
    }

    public void setPreViewChanged(){
        if (mPieRenderer != null) {
            mPieRenderer.resetDrawPara();
        }
    }

    public void showDrawBTakePic(){
        Log.d(TAG,"showDrawBTakePic");
        if (mCameraBackSettingbutton!=null) {
            mCameraBackSettingbutton.setVisibility(View.VISIBLE);
        }
        if (mSwitchToFrontBotton!=null) {
            mSwitchToFrontBotton.setVisibility(View.VISIBLE);
        }
        if (mShortcutView!=null) {
            mShortcutView.setVisibility(View.VISIBLE);
        }
        if (mThumbnailView!=null) {
            mThumbnailView.setVisibility(View.VISIBLE);
        }
        
        RotateImageView btnModeBack = (RotateImageView) mActivity.findViewById(R.id.camera_mode_back_button_id);
        if (btnModeBack != null) {
            btnModeBack.setVisibility(View.VISIBLE);
        }   
        
    }
	
	/**
	 * Takes a View visibility constant; ignored during image capture intents.
	 */
	public void showOrHideBackMarkButton(int Visible){
		
		if( mCameraBackMarkButton != null && !mPhotoController.isImageCaptureIntent()){
			mCameraBackMarkButton.setVisibility(Visible);  
		} 
	}
	
	   public void showOrHideBackMarker(int Visible){
	    	Log.d(TAG,"showOrHideBackMarker Visible:"+Visible);
	 		if( mCameraBackMarker != null && !mPhotoController.isImageCaptureIntent()){
	 			mCameraBackMarker.setVisibility(Visible);  
	 			Log.d(TAG,"showOrHideBackMarker Visible:"+Visible + " ends");
	 		} 
	 	}
	   
	   
	    /**
	     * Skips work when both values match the last call; square stores ratio 1.0. Example:
	     * (1.777, false) stores 1.777; (1.777, true) then stores 1.0; a further (1.777, true)
	     * compares 1.777 with the stored 1.0 and so lays out again.
	     */
	    public void relayoutCameraMark(float ratio,boolean square) {
	        Log.d(TAG,"relayoutCameraMark ratio:"+ratio+" square:"+square);
	        if(mRatio == ratio&& mSqaure == square){
	            return;
	        }
	        if(square){
	            mRatio = 1.0f;
	        }else{
	            mRatio = ratio;
	        }
	        mSqaure = square;    
	        relayoutCameraMark(mRatio);
	    }
	    
	    /**
	     * SFUNC outside VIDEO mode follows the stored preference; PFUNC in NORMAL mode with a
	     * shortcut view follows the shortcut view; every other case reports the mark as closed.
	     */
	    public boolean isMarkOpened(){
	        ModeFactory.MODE mode = ModeManager.getInstance().getCurrentMode();
	        boolean ret = false;
	        FUNC type = FunctionUIManager.getInstance().getCurFunctionType();
	        
	        if(type == FUNC.SFUNC
	            && mode != ModeFactory.MODE.VIDEO){
	            ret = isSmartMarkOpend();
	        }else if(type == FUNC.PFUNC 
	                && mShortcutView != null
	                && mode == ModeFactory.MODE.NORMAL){
	            ret = mShortcutView.isMarkOpened();
	        }
	        Log.d(TAG, "isMarkOpened ret:"+ret+" mode:"+mode);
	        return ret;
	    }
	    
	    /**
	     * Writes "off" to the preference and also closes the shortcut view's mark.
	     */
	    public void resetMark(){
	        closeMark();
	        if(mShortcutView != null){
	            mShortcutView.closeMark();
	        }
	    }
	    
	    /**
	     * degree % 180 == 0 (0 or 180) picks the portrait logo and right margin; 90 or 270 give 90
	     * and pick the landscape ones. The bottom margin then follows mRatio, and the view's
	     * params must be MarginLayoutParams.
	     */
	    public void layoutBackMark(int degree){
	        if(mCameraBackMarker != null){
	            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCameraBackMarker.getLayoutParams();
	            if(degree % 180 == 0){
	                mCameraBackMarker.setImageResource(isZhLanguage()?R.drawable.logo_1080_zh:R.drawable.logo_1080_en);
	                lp.rightMargin = (int) mActivity.getResources().getDimension(R.dimen.camera_back_marker_margin_right_port);
	            }else{
	                mCameraBackMarker.setImageResource(isZhLanguage()?R.drawable.logo_1080_land_zh:R.drawable.logo_1080_land_en);
	                lp.rightMargin = (int) mActivity.getResources().getDimension(R.dimen.camera_back_marker_margin_right_land);
	            }
	            
	            if(Math.abs(mRatio - 1.7777778F) < 0.01){
	            	lp.bottomMargin = (int) mActivity.getResources().getDimension(R.dimen.camera_back_marker_margin_bottom_16_9);
	            }else if(Math.abs(mRatio - 1.3333334F) < 0.01){
	            	lp.bottomMargin = (int) mActivity.getResources().getDimension(R.dimen.camera_back_marker_margin_bottom_4_3);
	            }else if(Math.abs(mRatio - 1.0f) < 0.01){
	                lp.bottomMargin = (int) mActivity.getResources().getDimension(R.dimen.camera_back_marker_margin_bottom_1_1);
	            }
	            mCameraBackMarker.setLayoutParams(lp);
	        }
	    }
	    
	    /**
	     * Needs both marker views in the activity layout. The mark button shows only in SFUNC, and
	     * each click flips the stored preference; with mRatio still 0 the relayout matches no
	     * ratio and leaves the bottom margin unchanged. The WaterMaker made here decodes its logo
	     * bitmaps at once.
	     */
	    private void initBackMark(){
	    	mCameraBackMarker = (RotateImageView)mActivity.findViewById(R.id.camera_marker);
	    	mCameraBackMarkButton = (RotateImageView)mActivity.findViewById(R.id.camera_mark_button);
	    	FUNC type = FunctionUIManager.getInstance().getCurFunctionType();
	    	Log.d(TAG,"transitionToNormalControl type:"+type);
	    	showOrHideBackMarkButton(type == FUNC.SFUNC?View.VISIBLE:View.GONE);
	    	mCameraBackMarkButton.setOrientation(mOrientation, true);
	    	relayoutCameraMark(mRatio);   
	        loadMarkButtonImage();
	        mCameraBackMarkButton.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View view) {
	                if(view == mCameraBackMarkButton){
	                    Log.d(TAG,"onClick mMarkBtn");
	                    if(isSmartMarkOpend()){
	                        closeMark();   
	                    }else{
	                        openMark();
	                    }
	                }
	            }
	        });
	        mWaterMaker =new WaterMaker();
	        layoutBackMark(mOrientation);
	    }
	    
	    
	    /**
	     * Reads the string preference, defaulting to the resource value; "on" gives true, while
	     * "off" or any other string gives false.
	     */
	    public boolean isSmartMarkOpend(){
	        boolean ret = false;
	        ModeBaseController modeBaseController = (ModeBaseController) mPhotoController;
	        if (modeBaseController != null) {
	            SharedPreferences pref = modeBaseController.getDefaultPreferences();
	            String value = pref.getString("camera_setting_mark_key",
	                    mActivity.getString(R.string.camera_setting_mark_default));
	            Log.d(TAG, "isSmartMarkOpend:"+value);
	            if (value.equals("off")) {
	                ret = false;
	            } else if (value.equals("on")) {
	                ret = true;
	            }
	        }
	        return ret;
	    }
	    
	    /**
	     * The button image always follows the preference, but the marker's visibility changes only
	     * in SFUNC.
	     */
	    private void loadMarkButtonImage(){
	    	boolean bOpen = isSmartMarkOpend();
	    	Log.v(TAG, "isSmartMarkOpend mark:"+bOpen);
	    	FUNC type = FunctionUIManager.getInstance().getCurFunctionType();
	    	if(bOpen==true) {
	    		mCameraBackMarkButton.setImageResource(R.drawable.camera_shortcut_mark_on_selector);	    		
	    		if(type == FUNC.SFUNC){
	    			mCameraBackMarker.setVisibility(View.VISIBLE);
	    		}
	    	} else {
	    		mCameraBackMarkButton.setImageResource(R.drawable.camera_shortcut_mark_off_selector);
	    		if(type == FUNC.SFUNC){
	    			mCameraBackMarker.setVisibility(View.GONE);
	    		}
	    		}	
	    }
	    
	    /**
	     * apply() updates the in-memory preferences at once and writes to disk later, so
	     * loadMarkButtonImage right after already reads "on".
	     */
	    private void openMark(){
	        ModeBaseController modeBaseController = (ModeBaseController) mPhotoController;
	        if (modeBaseController != null) {
	            SharedPreferences pref = modeBaseController.getDefaultPreferences();
	            pref.edit().putString("camera_setting_mark_key",
	            		"on").apply();
	            loadMarkButtonImage();
	            relayoutCameraMark(mRatio);
	        }
	    }
	    
	    private void closeMark(){
	    	ModeBaseController modeBaseController = (ModeBaseController) mPhotoController;
	        if (modeBaseController != null) {
	            SharedPreferences pref = modeBaseController.getDefaultPreferences();
	            pref.edit().putString("camera_setting_mark_key",
	            		"off").apply();
	            loadMarkButtonImage();
	        }
	    }
	    
	    /**
	     * Changes only the bottom margin; a ratio matching none of 4:3, 16:9 or 1:1 within 0.01
	     * leaves it as it was.
	     */
	    private void relayoutCameraMark(float ratio){
	        if(mCameraBackMarker != null){
	            Log.d(TAG,"relayoutCameraMark ratio:"+ratio);
	            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCameraBackMarker.getLayoutParams();
	            if(Math.abs(ratio - 1.3333334F) < 0.01){
	            	lp.bottomMargin = (int) mActivity.getResources().getDimension(R.dimen.camera_back_marker_margin_bottom_4_3);
	            }else if(Math.abs(ratio - 1.7777778F) < 0.01){
	            	lp.bottomMargin = (int) mActivity.getResources().getDimension(R.dimen.camera_back_marker_margin_bottom_16_9);
	            }else if(Math.abs(ratio - 1.0f) < 0.01){
	                lp.bottomMargin = (int) mActivity.getResources().getDimension(R.dimen.camera_back_marker_margin_bottom_1_1);
	            }
	            mCameraBackMarker.setLayoutParams(lp);
	        }
	    }
	    
	    private boolean isZhLanguage(){
	        boolean ret = false;
	        if(mActivity == null) {
	            return false;
	        }
	        Locale locale = mActivity.getResources().getConfiguration().locale;
	        String language = locale.getLanguage();
	        Log.d(TAG,"isZhLanguage:"+language);
	        // Compares only the language code of the configuration locale, so any region variant
	        // of "zh" counts.
	        if (language.endsWith("zh"))
	            ret = true;
	        else
	            ret = false;
	        return ret;
	    }

	    /**
	     * Holds two logo bitmaps, chosen by language when the object is built, plus their margins.
	     * Each Set method selects one and places its top-left corner so the logo sits those
	     * margins in from the bottom-right of a width by height picture. Example: width 4000,
	     * right margin 100 and a 600-pixel-wide logo give left = 4000 - 100 - 600 = 3300.
	     */
	    public class WaterMaker{
	        /**
	         * Decoded when the WaterMaker is built, using the language at that moment.
	         */
	        private Bitmap mWaterMakerMaxSize = BitmapFactory.decodeResource(mActivity.getResources(), isZhLanguage()?R.drawable.logo_2997_zh:R.drawable.logo_2997_en);
	        private Bitmap mWatermakerStdSize = BitmapFactory.decodeResource(mActivity.getResources(), isZhLanguage()?R.drawable.logo_2160_zh:R.drawable.logo_2160_en);
	        private Bitmap mMakerBitmap = null;
	        
	        private int mMaxSizeRightMargin = (int)mActivity.getResources().getDimension(R.dimen.watermaker_maxsize_rightmargin_width);
	        private int mMaxSizeBottomMargin = (int)mActivity.getResources().getDimension(R.dimen.watermaker_maxsize_bottommargin_width);
	        private int mStdSizeRightMargin = (int)mActivity.getResources().getDimension(R.dimen.watermaker_stdsize_rightmargin_width);
	        private int mStdSizeBottomMargin = (int)mActivity.getResources().getDimension(R.dimen.watermaker_stdsize_bottommargin_width);
	        
	        private int mLeft=0;
	        private int mTop=0;
	        
	        public void SetMaxSizeBitmap(int width, int height){
	            mMakerBitmap = mWaterMakerMaxSize;
	            mLeft = width - mMaxSizeRightMargin - mWaterMakerMaxSize.getWidth();
	            mTop = height - mMaxSizeBottomMargin - mWaterMakerMaxSize.getHeight();
	        }
	        
	        public void SetStdSizeBitmap(int width, int height){
	            mMakerBitmap = mWatermakerStdSize;
	            mLeft = width - mStdSizeRightMargin - mWatermakerStdSize.getWidth();
	            mTop = height - mStdSizeBottomMargin - mWatermakerStdSize.getHeight();
	        }

	        /**
	         * Clears the selection, so GetMarkBitmap returns null and the position is 0,0.
	         */
	        public void clearMarker(){
	            mMakerBitmap = null;
	            mLeft = 0;
	            mTop = 0;
	        }
	        
	       public int left(){
	           return mLeft;
	       }
	       public int top(){
	           return mTop;
	       }

	       public Bitmap GetMarkBitmap(){
	           return mMakerBitmap;
	       }
	    }
	    
	    /**
	     * Returns null before initBackMark. With the mark off the maker is cleared; with it on,
	     * "max" or "normal" selects a logo and position, and any other string keeps the previous
	     * selection. resolution must be non-null when the mark is on. The same instance is
	     * returned every time, so each call overwrites what earlier callers were given.
	     */
	    public WaterMaker getWaterMaker(int width, int height, String resolution){
	    		if(mWaterMaker == null){
	    			return null;
	    		}
	    		if(isMarkOpened()!=true){
	    			mWaterMaker.clearMarker();    			
	    		}else{
	    			if(resolution.equals("max")){
	    				mWaterMaker.SetMaxSizeBitmap(width, height);            	
	    			}else if(resolution.equals("normal")){
	    				mWaterMaker.SetStdSizeBitmap(width, height);
	    			} 
	    		}
	    		Log.d(TAG,"picsize w = " + width 
	    				+ " h = " + height
	    				+ " RESOLution =" + resolution);
	    		
	    		 Bitmap markBitmap = mWaterMaker.GetMarkBitmap();
	    		 Log.d(TAG,"mMakerLeft = " + mWaterMaker.left() 
		    	 	+ " top = " + mWaterMaker.top()
		    	 	+ " bitmap width = " + (markBitmap != null ? markBitmap.getWidth() : 0)
		    		+ " bitmap height = " + (markBitmap != null ? markBitmap.getHeight() : 0));
	            return mWaterMaker;
	    }

      public void upHDRoffEnterBMode(){
          if (mShortcutView != null) {
              mShortcutView.closeHDRForBMen();
          }
      }
  
 /**
  * Needs the shutters and thumbnail already looked up, since none is null-checked.
  */
 public void  visibileShutterButton(){
        mShutterButton.setVisibility(View.VISIBLE);
        mShutterButtonVideo.setVisibility(View.VISIBLE);
        mThumbnailView.setVisibility(View.VISIBLE);
}
  }
