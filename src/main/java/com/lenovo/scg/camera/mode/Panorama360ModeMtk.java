/*
 * Runs a hardware panorama sweep on the camera device. Entering the mode saves the scene-mode and
 * flash preferences, forces auto scene mode and, after a short delay, flash off, and adds a
 * save/cancel overlay; exit restores the saved values. startPanorama finds vendor methods and
 * nested callback interfaces on the underlying camera object by reflection, wraps the interfaces
 * in dynamic proxies and starts a nine-shot sweep. Capture callbacks count shots, drive the guide
 * UI and receive the merged JPEG, while move callbacks feed the moving indicator. Stopping runs on
 * a background thread guarded by mStopping and mLock, then posts UI work to a handler on the main
 * looper.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.hardware.Camera.Parameters;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraHolder;
import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.PhotoController;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.controller.Panorama360ModeController;
import com.lenovo.scg.camera.mode.ui.PanoramaViewManager;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Panorama360ModeMtk extends CaptureMode {
    /**
     * Values held in mCaptureState: initPano moves IDLE to STARTED, stop moves STARTED to MERGING
     * (save) or IDLE (cancel), and the capture callback returns MERGING to IDLE once the merged
     * image arrives.
     */
    private static final int IDLE = 0;
    private static final int STARTED = 1;
    private static final int MERGING = 2;
    private static final int CAPTURING = 3;

    /**
     * Shot count passed to startAUTORAMA; when the capture callback counter reaches it, stop(true)
     * is called to request the merge.
     */
    private static final int NUM_AUTORAMA_CAPTURE = 9;

    /**
     * Guide steps accepted by showGuideString; any other value maps to no string and shows no tip.
     */
    public static final int GUIDE_SHUTTER = 0;
    public static final int GUIDE_MOVE = 1;
    public static final int GUIDE_CAPTURE = 2;

    private static final String TAG = "Panorama360Mode";
    private static final String PANORAMA_FLASH_MODE = "off";

    private RotateTips mRotateTips;
    /**
     * Lazily created by the synchronized getInstance, so every caller shares one mode object and
     * its capture state.
     */
    private static Panorama360ModeMtk mInstance = null;

    private CameraManager.CameraProxy mCameraDevice = null;
    /**
     * Dynamic proxies implementing the camera class's nested callback interfaces, built in
     * initPanoramaCallBack; typed as Object because those interfaces are only found at runtime.
     */
    private Object mPanoramaCallback = null;
    private Object mPanoramaMvCallback = null;
    private int mCaptureState;
    /**
     * Number of capture callbacks seen in the current sweep; reset to 0 by initPano and checked by
     * hasCaptured to decide whether a save can merge.
     */
    private int mCurrentNum = 0;
    /**
     * True from a shot until its delayed center animation runs; onFrame reports the indicator as
     * inside while it is set.
     */
    private boolean mShowingCollimatedDrawable;
    /**
     * Set under mLock just before the stop thread starts and cleared, with notifyAll on mLock,
     * when that thread finishes.
     */
    private boolean mStopProcess = false;
    private Object mLock = new Object();
    private long mTimeTaken;
    private Context mContext;

    protected byte[] mJpegImageData;
    private boolean mShutterPressed;
    private static final int MSG_FINAL_IMAGE_READY = 1;
    private static final int MSG_CLEAR_SCREEN_DELAY = 2;
    private static final int HIDE_TIPS = 4;
    private static final int UPDATE_FLASH = 3;
    /**
     * Keeps stopAsync to one stop thread at a time and makes initPano refuse a new sweep; cleared
     * on the UI thread by mOnHardwareStop.
     */
    private boolean mStopping;
    private RelativeLayout mRemoveView;
    private RotateImageView mSaveButton;
    private RotateImageView mCancelButton;
    /**
     * Scene mode preference read in enter before it is overwritten with auto; exit writes it back
     * unless it was auto.
     */
    private String mSavedSceneMode = null;
    private Runnable mRestartCaptureView;
    private Runnable mOnHardwareStop;
    /**
     * Set by every capture callback, including ones that arrive after a cancel.
     */
    private boolean mHasJpegData = false;
    private PanoramaViewManager mPanoramaView;

    protected Handler mPanoramaHandler = null;
    private Panorama360ModeController mModeController = null;

    public static final int SHOW_INFO_LENGTH_LONG = 5*1000;
    private PanoOrientationEventListener panoOrientationEventListener;
    /**
     * Save button: asks for a merge, which stopCapture downgrades to a cancel when nothing was
     * captured yet.
     */
    public View.OnClickListener mOkOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onKeyPressed(true);
        }
    };

    public View.OnClickListener mCancelOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onKeyPressed(false);
        }
    };

    @Override
    protected void enter(Context context){
        super.enter(context);
        mContext = context;
        // The controller must be a Panorama360ModeController; later code also casts it to
        // PhotoModule and PhotoController.
        mModeController = (Panorama360ModeController)mController;
        mCameraDevice = mModeController.getCameraDevice();
        mModeController.clearUIScreen(new int[]{R.id.shutter_button,R.id.thumbnail,R.id.mode_menu_button});
        mPanoramaView = new PanoramaViewManager(mModeController.getCameraActivity(), 0,mModeController);
        // Handler bound to the main looper so delayed tips, the flash update and the post-stop
        // runnable all run on the UI thread.
        mPanoramaHandler = new PanoramaHandler(mModeController.getCameraActivity().getMainLooper());
        showGuideString(GUIDE_SHUTTER);
        mPanoramaView.setViewChangedListener(mViewChangedListener);

        // Inflate the save/cancel overlay
        mRemoveView =(RelativeLayout ) mModeController.getCameraActivity().getLayoutInflater().inflate(R.layout.remove, null);
        mSaveButton = (RotateImageView)mRemoveView.findViewById(R.id.save);
        mSaveButton.setOrientation(mModeController.getOrientation(), true);
        mCancelButton = (RotateImageView)mRemoveView.findViewById(R.id.cancel);
        mCancelButton.setOrientation(mModeController.getOrientation(), true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay stays attached for the life of the mode; showCaptureViewNew makes it visible
        // and resetCapture hides it.
        mModeController.getCameraRootView().addView(mRemoveView,lp);

        mCancelButton.setOnClickListener(mCancelOnClickListener);
        mSaveButton.setOnClickListener(mOkOnClickListener);
        setOrientation(mController.getOrientation());

        panoOrientationEventListener = new PanoOrientationEventListener(mContext);
        panoOrientationEventListener.enable();

        mModeController.setFaceIndicatorVisiable(false);
        // Read the saved scene mode before replacing it with auto, both in the cached parameters
        // and the preference, so exit can put it back.
        mSavedSceneMode = mModeController.getDefaultPreferences().getString("pref_camera_scenemode_key",
        mModeController.getCameraActivity().getString(R.string.pref_camera_scenemode_default));
        mModeController.getParametersInCache().setSceneMode(Parameters.SCENE_MODE_AUTO);
        mModeController.getDefaultPreferences().edit()
        .putString("pref_camera_scenemode_key", Parameters.SCENE_MODE_AUTO).commit();

        // The flash preference key depends on which function UI is active; the value read here is
        // what exit writes back into the parameters.
        if(FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC){
            mFlashStatusSave = mModeController.getDefaultPreferences().getString(
                "pro_camera_setting_flash_key",Parameters.FLASH_MODE_AUTO);
        }else{
            mFlashStatusSave = mModeController.getDefaultPreferences().getString(
                "camera_setting_flash_key",Parameters.FLASH_MODE_AUTO);
        }
        Log.w("Panorama360Mode", "FlashStatusSave " + mFlashStatusSave);
        // Flash is forced off by UPDATE_FLASH 400 ms later; exit removes this message if it is
        // still pending.
        mPanoramaHandler.sendEmptyMessageDelayed(UPDATE_FLASH, 400);
        ((PhotoModule)mModeController).getFocusOverlayManager().overrideFocusMode(Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * Called by the save/cancel buttons and by onPause; true asks for the captured shots to be
     * merged and saved.
     */
    public void onKeyPressed(boolean isCaptureOk2Save) {
        PhotoController controller = (PhotoController) mModeController;
        stopCapture(isCaptureOk2Save);
    }

    private void stopCapture(boolean isCaptureOk2Save)
    {
        // A save with no capture is turned into a cancel, e.g. mCaptureState STARTED but
        // mCurrentNum 0 gives stop(false).
        stop(hasCaptured()?isCaptureOk2Save:false);
    }

    /**
     * Does nothing unless a sweep is STARTED, so a second press or a pause after a stop has no
     * effect.
     */
    public void stop(boolean toMerge) {
        if (mModeController.getCameraDevice() == null) {
            return;
        }
        if (!(mCaptureState == STARTED))
            return;
        mCaptureState = toMerge ? MERGING : IDLE;
        // On cancel the callbacks are removed at once; on merge they stay registered so the merged
        // JPEG can still reach onCapture.
        if (!toMerge)
        {
            enablePanoramaCallback(false);
        }
        stopAsync(toMerge);
        // The panorama view is reset and hidden right away on the calling thread, before the
        // hardware stop completes.
        mPanoramaView.resetController();
        mPanoramaView.hide();
    }

    /**
     * Runs doStop on a new thread, then posts mOnHardwareStop to the UI handler; a call made while
     * a stop is already running returns without doing anything.
     */
    private void stopAsync(final boolean toMerge) {
        if (mStopping)
            return;
        mStopping = true;
        final Runnable stopAction = new Runnable() {
            public void run() {
                doStop(toMerge);
                // Then, do some work in UI thread.

                mOnHardwareStop = new Runnable() {
                    public void run() {
                        mStopping = false;
                        // Only a cancel resets the UI here; after a merge the reset waits for the
                        // merged image, which arrives through onCapture.
                        if (!toMerge)
                            onHardwareStopped(false);
                    }
                };
                mPanoramaHandler.post(mOnHardwareStop);
                synchronized (mLock) {
                    mStopProcess = false;
                    mLock.notifyAll();
                }
            }
        };
        // Perform hardware stop and merge pictures in the background thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                stopAction.run();
            }
        });
        // mStopProcess is raised before start so it is already true for the whole time the thread
        // runs.
        synchronized (mLock) {
            mStopProcess = true;
        }
        t.start();
    }

    /**
     * Holds the CameraHolder lock while checking that the controller's device is still the
     * holder's current one, and skips stopAUTORAMA when it is not.
     */
    private void doStop(boolean isMerge ) {
        if (mModeController.getCameraDevice() == null)
            return;
        CameraHolder mCameraHolder = CameraHolder.instance();
        synchronized (mCameraHolder) {
            if (!mCameraHolder.isSameCameraDevice(mModeController.getCameraDevice()))
            {
                Log.w(TAG, "doStop device is release? ");
                return;
            }
            // stopAUTORAMA takes an int: 1 asks the hardware to merge, 0 discards the shots.
            stopPanorama( isMerge ? 1 : 0);
        }
    }

    /**
     * On the merge path the callbacks are only removed now, after the merged image has been
     * received.
     */
    private void onHardwareStopped(boolean isMerge) {
        if (isMerge)
        {
            enablePanoramaCallback(false);
        }
        onCaptureDone(isMerge);
    }

    /**
     * Every branch ends in resetCapture; a merge whose JPEG data is present also hands that data
     * to modeMediaSave for saving.
     */
    private void onCaptureDone(boolean isMerge) {

        if ( mHasJpegData) {
            if ( isMerge && mJpegImageData != null) {
                MediaSavePara mSavePara = new MediaSavePara();
                mSavePara.data = mJpegImageData;
                mModeController.modeMediaSave(mSavePara);
                resetCapture();
            } else {
                resetCapture();
            }
        }else {
            if (isMerge) {
                resetCapture();
            } else {
                resetCapture();
            }
        }
    }

    /**
     * Returns the UI to the idle state: re-enables the scrolling turned off by startPanorama,
     * hides the save/cancel overlay and restores the shutter guide.
     */
    private void resetCapture(){
        mShutterPressed = false;
        CameraUtil.enableScroll(true);
        PhotoController mPhotoModule = (PhotoController) mModeController;
        if (mPhotoModule.getCameraState() == 3) {
        }
        mRemoveView.setVisibility(View.GONE);
        mModeController.clearUIScreen(new int[]{R.id.shutter_button,R.id.thumbnail,R.id.mode_menu_button});
        showGuideString(GUIDE_SHUTTER);
    }

    /**
     * True only while a sweep is not IDLE and at least one shot has been counted.
     */
    public boolean hasCaptured() {
        return !(mCaptureState == IDLE) && (mCurrentNum > 0);
    }

    /**
     * Shows the guide text as a bottom tip for SHOW_INFO_LENGTH_LONG (5000 ms), rotated to the
     * controller's current orientation.
     */
    public void showGuideString(int guideStep){
        int resId = 0;
        switch (guideStep){
            case GUIDE_SHUTTER:
                resId = R.string.panorama_guide_shutter;
                break;

            case GUIDE_MOVE:
                resId = R.string.panorama_guide_choose_direction;
                break;

            case GUIDE_CAPTURE:
                resId = R.string.panorama_guide_capture;
                break;
        }
        if(resId != 0){
            RotateTips.show(mContext,mModeController.getCameraRootView(),
                    mContext.getString(resId),RotateTips.TipsType.BOTTOM,mModeController.getOrientation(),SHOW_INFO_LENGTH_LONG);
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized Panorama360ModeMtk getInstance() {
        if (mInstance == null)
        {
            mInstance = new Panorama360ModeMtk();
        }
        return mInstance;
    }

    public void setCameraDevice(CameraManager.CameraProxy camera)
    {
        Log.d(TAG, "setCameraDevice " + camera);
        mCameraDevice = camera;
    }

    @Override
    public void setOrientation(int orientation) {
        if (mCaptureState != STARTED)
            mPanoramaView.setOrientation(orientation);
        mCancelButton.setOrientation(orientation, true);
        mSaveButton.setOrientation(orientation, true);
        if(RotateTips.getInstance() != null){
            mPanoramaHandler.sendEmptyMessageDelayed(HIDE_TIPS, SHOW_INFO_LENGTH_LONG);
        }
    }


    /**
     * Searches only the methods declared directly on the camera object's class, matching names
     * case-insensitively. The first loop sets the capture callback; the second sets the move
     * callback under the newer name when ApiHelper.PANORAME_NAME_CHANGE is set, or else the older
     * name. Passing null unregisters. Exceptions are swallowed, and the result is true if either
     * setter was invoked.
     */
    public boolean enablePanoramaCallback(boolean bEnable)
    {
        if (mCameraDevice == null)
            return false;
        boolean bRet = false;
        try
        {
            Method[] methods = mCameraDevice.getCamera().getClass().getDeclaredMethods();
            for (Method mtd : methods ) {
                String methodName = mtd.getName();
                  if (methodName.equalsIgnoreCase("setAUTORAMACallback")) {
                        mtd.invoke(mCameraDevice.getCamera(), bEnable ? mPanoramaCallback : null);
                        bRet = true;
                        break;
                }
            }

            // Within this loop the first matching name wins, so only one move-callback setter is
            // called.
            for (Method mtd : methods ) {
                String methodName = mtd.getName();
                  if (methodName.equalsIgnoreCase("setAutoRamaMoveCallback") && ApiHelper.PANORAME_NAME_CHANGE) {
                        mtd.invoke(mCameraDevice.getCamera(), bEnable ? mPanoramaMvCallback : null);
                        bRet = true;
                        break;
                  }else if (methodName.equalsIgnoreCase("setAUTORAMAMVCallback")) {
                      mtd.invoke(mCameraDevice.getCamera(), bEnable ? mPanoramaMvCallback : null);
                      bRet = true;
                      break;
                }
            }
        }
        catch (Exception e)
        {
        }
        Log.v("super_for_pano", "enableISPDataCallback bEnable:" + bEnable + ", ret:" + bRet);
        return bRet ? true : false;
    }


    /**
     * Builds the two proxies from the camera class's nested interfaces, found by case-insensitive
     * simple name; a proxy stays null when no matching interface exists, and enabling then
     * registers null.
     */
    private void initPanoramaCallBack() {
        Log.v("super_for_pano", "initPanoramaCallback");
        if (mCameraDevice == null)
            return;
        Class innerList[] = mCameraDevice.getCamera().getClass().getDeclaredClasses();
        for (Class callbackClass : innerList) {
            String className = callbackClass.getSimpleName();
            {
                if (className.equalsIgnoreCase("AUTORAMACallback")) {
                    Class<?> handlers[] = { callbackClass };
                    mPanoramaCallback = Proxy.newProxyInstance(callbackClass.getClassLoader(), handlers,
                            new PanoramaCallback());
                    Log.v("super_for_pano", "initPanoramaCallback ok");
                    break;
                }
            }
        }
        //for mtk get move data
        for (Class callbackClass : innerList) {
            String className = callbackClass.getSimpleName();
            // The newer interface name matches only when the API flag is set; otherwise the older
            // name below is used, and the first match ends the loop.
            if (className.equalsIgnoreCase("AutoRamaMoveCallback") && ApiHelper.PANORAME_NAME_CHANGE) {
                Class<?> handlers[] = { callbackClass };
                mPanoramaMvCallback = Proxy.newProxyInstance(callbackClass.getClassLoader(), handlers,
                        new PanoramaMvCallback());
                Log.v("super_for_pano", "initPanoramaMvCallback ok");
                break;
            }
            //older mtk interface name
            if (className.equalsIgnoreCase("AUTORAMAMVCallback") ){
                Class<?> handlers[] ={callbackClass};
                mPanoramaMvCallback = Proxy.newProxyInstance( callbackClass.getClassLoader(), handlers,
                    new PanoramaMvCallback() );
                Log.v("super_for_pano","initPanoramaMvCallback ok");
                break;
            }
        }
    }
    /**
     * Undoes enter: it restores the saved flash and scene mode, shows the face indicator, drops
     * the focus-mode override and clears the current mode; a NullPointerException while restoring
     * is logged and does not stop the rest.
     */
    protected void exit() {
        super.exit();
        // Removes a pending UPDATE_FLASH so flash is not forced off after the saved value has been
        // restored.
        mPanoramaHandler.removeMessages(UPDATE_FLASH);
        mModeController.setFaceIndicatorVisiable(true);
        ParametersSync param = mModeController.getParametersInCache();
        try {
            if(mFlashStatusSave != null){
                 param.setFlashMode(mFlashStatusSave);
            }
            if (!Parameters.SCENE_MODE_AUTO.equals(mSavedSceneMode)) {
                param.setSceneMode(mSavedSceneMode);
                mModeController.getDefaultPreferences().edit().putString("pref_camera_scenemode_key", mSavedSceneMode).commit();
            }
        } catch ( NullPointerException  e) {
            e.printStackTrace();
        }
        ((PhotoModule)mModeController).getFocusOverlayManager().overrideFocusMode(null);
        ModeManager.getInstance().clearCurrentMode();
    }

    /**
     * Shutter clicks are left unhandled here; a sweep begins through startPanorama.
     */
    public boolean onShutterButtonClick() {
        return false;
    }

    public void onShutterDown() {
    }

    /**
     * initPano claims the STARTED state first; the proxies are built and registered before
     * startAUTORAMA so that the first shot's callback can be delivered. Returns true only when
     * startAUTORAMA was found and invoked; if initPano refuses, nothing changes and false is
     * returned.
     */
    public boolean startPanorama() {
        boolean bRet = false;
        if (initPano()) {
            CameraUtil.enableScroll(false);
            initPanoramaCallBack();
            enablePanoramaCallback(true);
            mModeController.clearUIScreen(null);
            showGuideString(GUIDE_MOVE);
            SCGInputFilter.unlockInput();
            showCaptureViewNew();
            try
            {
                for (Method mtd : mCameraDevice.getCamera().getClass().getDeclaredMethods() ) {
                    String methodName = mtd.getName();
                      if (methodName.equalsIgnoreCase("startAUTORAMA")) {
                            // The shot count is passed as the method's only argument, and
                            // onCapture counts callbacks against the same constant.
                            mtd.invoke(mCameraDevice.getCamera(),NUM_AUTORAMA_CAPTURE);
                            bRet = true;
                            break;
                      }
                }
            }
            catch (Exception e)
            {
                Log.v("pano_issue", "startPanorama method Exception " + e.toString());
            }
            Log.v("pano_issue", "enableISPDataCallback###########" + bRet);
        }


        return bRet;
    }

    /**
     * Invokes stopAUTORAMA found by reflection with 1 to merge or 0 to discard, returns whether it
     * was invoked, and logs any reflection failure without rethrowing.
     */
    public boolean stopPanorama( int isMerge)
    {
        boolean bRet= false;

        try
        {
            for (Method mtd : mCameraDevice.getCamera().getClass().getDeclaredMethods() ) {
                String methodName = mtd.getName();
                  if (methodName.equalsIgnoreCase("stopAUTORAMA")) {
                        mtd.invoke(mCameraDevice.getCamera(),isMerge);
                        bRet = true;
                        break;
                  }
            }
        }
        catch (Exception e)
        {
            Log.v("pano_issue_lala", "stopPanorama method Exception " + e.toString());
        }

        Log.v("pano_issue_lala", "stopPanorama###########" + bRet) ;

        return bRet;
    }

    /**
     * Starts only with a camera device, an IDLE state and no stop in progress; on success it
     * resets the shot counter and the collimation flag.
     */
    private boolean initPano() {
        boolean toCapture = (mModeController.getCameraDevice() != null
                    && mCaptureState == IDLE
                    && !mStopping);
        if (toCapture) {
            mCaptureState = STARTED;
            mCurrentNum = 0;
            mShowingCollimatedDrawable = false;
        }
        return toCapture;
    }

    /**
     * Inflates a new pano_preview view on each call, adds it to the mode's root view and gives it
     * to the panorama view manager, then shows the save/cancel overlay.
     */
    public void showCaptureViewNew() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pano_preview, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addModeRootView(view,lp);
        view.setVisibility(View.VISIBLE);
        mPanoramaView.show(view);
        mRemoveView.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        mSaveButton.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        return false;
    }

    @Override
    public void clearScreen(int[] ids) {
    }

    @Override
    public void showScreen(int[] ids) {
    }

    /**
     * Pausing cancels a running sweep without merging; when no sweep is STARTED, stop returns at
     * once.
     */
    @Override
    public void onPause() {
        Log.v("pano_issue_aa", "##onPause##########");
        onKeyPressed(false);
    }

    @Override
    public void onResume() {
        Log.v("pano_issue_aa", "##onResume()##########");
        mModeController.clearUIScreen(new int[]{R.id.shutter_button,R.id.thumbnail,R.id.mode_menu_button});
        showGuideString(GUIDE_SHUTTER);
    }

    /**
     * The orientation listener is disabled here and enabled again in resume.
     */
    @Override
    public void pause() {
        Log.v("pano_issue_aa", "##Pause##########");
        mModeController.clearUIScreen(null);
        panoOrientationEventListener.disable();
        mPanoramaView.hide();
    }

    @Override
    public void resume() {
        Log.v("pano_issue_aa", "##resume##########");
        mModeController.clearUIScreen(new int[]{R.id.shutter_button,R.id.thumbnail,R.id.mode_menu_button});
        panoOrientationEventListener.enable();
    }

    /**
     * Always exits the mode; the returned value follows CameraUtil.mIsModeButton, false when it is
     * set.
     */
    public boolean onBackPressed() {
        exit();
        return CameraUtil.mIsModeButton? false : true;
    }

    /**
     * When the user begins moving, a pending tip hide is cancelled and the capture guide is shown.
     */
    private PanoramaViewManager.ViewChangeListener mViewChangedListener
        = new PanoramaViewManager.ViewChangeListener() {
            @Override
            public void onCaptureBegin() {
                mPanoramaHandler.removeMessages(HIDE_TIPS);
                showGuideString(GUIDE_CAPTURE);
            }
        };

    /**
     * Handler behind the capture-callback proxy: only onCapture with non-null arguments is acted
     * on, its first argument is cast to byte[], exceptions are logged, and null is returned, as
     * the callback's void methods need.
     */
    private class PanoramaCallback implements InvocationHandler {

        public Object invoke(Object proxy, Method method, Object[] args)
                throws java.lang.Throwable {
            Log.v("pano_issue", "PanoramaCallback invoke" + method.getName() );
            if ( args != null )
            {
                try
                {
                    if ( method.getName().equals("onCapture")) {
                        Log.v("pano_issue", "before called onCapture lalala");
                        onCapture((byte[]) args[0]);
                    }
                } catch ( Exception e)
                {
                    Log.e("pano_issue", "enablePanoramaCallback Exception " + e.toString());
                }
            }
            return null ;
        }

        /**
         * Trace with nine shots: callbacks with mCurrentNum 0 to 8 play the click sound and
         * advance the views; after the ninth, the counter reaches 9 and stop(true) sets MERGING.
         * The next callback carries the merged image, so it takes the first branch, stores the
         * data, returns to IDLE and saves it through onHardwareStopped(true).
         */
        void onCapture(byte[] jpegdata) {
            if ( jpegdata != null )
            {
                Log.v("pano_issue_lala", "onCaptureData " + jpegdata.length);
            }else {
                Log.v("pano_issue_lala", "onCaptureData,jpegdata here is null lalala ");
            }

            mHasJpegData = true;
            // Callbacks that arrive after a cancel, or after the merged image, are ignored.
            if (mCaptureState == IDLE) {
                return;
            }
            if (mCurrentNum == NUM_AUTORAMA_CAPTURE || mCaptureState == MERGING) {
                mJpegImageData = jpegdata;
                mCaptureState = IDLE;
                onHardwareStopped(true);
            } else if (mCurrentNum >= 0 && mCurrentNum < NUM_AUTORAMA_CAPTURE) {
                // play shutter sound
                mModeController.playCameraClickSound();
                mPanoramaView.setViewsForNext(mCurrentNum);

                // prepare to go back to center.
                if (mCurrentNum > 0) {
                    if (mShowingCollimatedDrawable) {
                        mPanoramaHandler.removeCallbacks(mRestartCaptureView);
                        mPanoramaHandler.removeCallbacks(mOnHardwareStop);
                    }
                    mShowingCollimatedDrawable = true;
                    mRestartCaptureView = new Runnable() {
                        public void run() {
                            mShowingCollimatedDrawable = false;
                            mPanoramaView.startCenterAnimation();
                        }
                    };
                    mPanoramaHandler.postDelayed(mRestartCaptureView, 500);
                }
            } else {
                Log.w(TAG, "onCapture is called in abnormal state");
            }
            // The counter is advanced even in the abnormal-state branch, so a reading at the limit
            // still triggers the merge request.
            ++mCurrentNum;
            if (mCurrentNum == NUM_AUTORAMA_CAPTURE) {
                stop(true);
            }
        }
    }

    //for mtk
     private class PanoramaMvCallback implements InvocationHandler{
        public Object invoke ( Object proxy,
                               Method method ,
                               Object[] args)
                throws java.lang.Throwable {
            Log.v("super_for_pano", "PanoramaCallback invoke" + method.getName() );
            if ( args != null )
            {
                try
                {
                    if ( method.getName().equals("onFrame")) {
                        onFrame((Integer) (args[0]) ,(Integer)( args[1]) );
                    }
                } catch ( Exception e)
                {
                    Log.e("super_for_pano", "enablePanoramaMvCallback Exception " + e.toString());
                }
            }
            return null ;
        }

        /**
         * The indicator counts as inside while a collimation animation is pending, outside a
         * STARTED sweep, or before the first shot.
         */
        void onFrame( int x, int y)
        {
            boolean bInside = mShowingCollimatedDrawable || mCaptureState != STARTED || mCurrentNum < 1;
            mPanoramaView.updateMovingUI(x,y, bInside);
        }
    }

     /**
      * Runs on the main looper given in enter, so every case touches views and parameters on the
      * UI thread.
      */
     private class PanoramaHandler extends Handler{

        public PanoramaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_SCREEN_DELAY:
                    // Clears the keep-screen-on window flag.
                    mModeController.getCameraActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case HIDE_TIPS:
                    if(RotateTips.getInstance() != null){
                        RotateTips.getInstance().hideTips();
                    }
                    break;
                case UPDATE_FLASH:
                    // Flash mode is set to "off" in the cached parameters; exit later writes the
                    // saved value back.
                    mModeController.getParametersInCache().setFlashMode(PANORAMA_FLASH_MODE);
                    break;
            }
        }
    }

     /**
      * The reported angle is not used: while no sweep is STARTED, each event re-applies the
      * controller's current orientation to the panorama view.
      */
     private class PanoOrientationEventListener extends OrientationEventListener{

        private int currentOrientation  = -1;
         public PanoOrientationEventListener(Context context) {
            super(context);
        }

        public void onOrientationChanged(int orientation) {
            Log.v("pano_ui", "enter into onOrientationChanged lalala##############"+mCaptureState);
                if (mCaptureState != STARTED) {
                    mPanoramaView.setOrientation(mModeController.getOrientation());
                }
        }
    }

}
