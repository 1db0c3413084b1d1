/*
 * Hosts one camera module at a time and forwards the activity's lifecycle, key, back, touch,
 * activity-result and orientation callbacks to it. onCreate always builds a PhotoModuleSuperEx,
 * inflates camera_main, registers the module with ModeManager and starts binding MediaSaveService.
 * The service reaches the module only later, through mConnection. Touches are mapped through the
 * inverse of the GL root's compensation matrix before the module sees them. change2PanoModule
 * swaps modules at runtime by pausing the old one, clearing mFrame, then initialising and resuming
 * the new one.
 */
package com.lenovo.scg.camera;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.focus.GestrueAssistantForAeAfLock;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.StatusLog;
import com.lenovo.scg.common.utils.camera.CameraOrientationEventListener;
import com.lenovo.scg.common.utils.camera.CameraStartTimeUtils;
import com.lenovo.scg.app.ActivityState;
import com.lenovo.scg.app.CameraBrowsePage;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;

@SuppressLint("NewApi")
public class CameraActivity extends ActivityBase {
    private static final String TAG = "CAM_activity";

    /**
     * Receiver of every forwarded callback; set in onCreate and replaced only by
     * change2PanoModule.
     */
    private CameraModule mCurrentModule;
    /**
     * Set once in onCreate; isPanoramaActivity compares it with PANORAMA_MODULE_INDEX.
     */
    private int mCurrentModuleIndex;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect, so callers of
     * getMediaSaveService must handle null.
     */
    private MediaSaveService mMediaSaveService;
    private ShutterButton mShutter;
    private RotateImageView mSettingButton;
    private SCGCameraOrientationEventListener mOrientationListener;
    private View mCameraControls;
    public View cameraBackSettingViewLayerRootView;
    
    public static final String ACTION_CLOSE_CAMERA_FROM_GALLERY = "close_camera_from_gallery";
    
    /**
     * Module indices; onCreate always picks PHOTO_MODULE_INDEX, and only PHOTO, VIDEO and PANORAMA
     * are compared anywhere here.
     */
    public static final int PHOTO_MODULE_INDEX = 0;
    public static final int VIDEO_MODULE_INDEX = 1;
    public static final int PANORAMA_MODULE_INDEX = 2;
    public static final int LIGHTCYCLE_MODULE_INDEX = 3;
    /** The older camera's mode when its menu was last opened (1: the panorama screen's). */
    public static int currentMode;
    
    private ShutterButton mShutterButtonVideo;
    private ShutterButton mShutterBtnVideoPause;
    private RelativeLayout mCameraRootView = null;
    private boolean mAutoRotateScreen;
    /**
     * Private copy of the last ACTION_DOWN, kept so cancelActivityTouchHandling can build a cancel
     * event; the previous copy is recycled when a new down arrives.
     */
    private MotionEvent mDown;
    private FrameLayout mFrame;
    private FrameLayout mLe3dFrameRoot;
    /**
     * Hands the bound service to whatever module is current when the connection completes, so a
     * module swapped in earlier still receives it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                IBinder b) {
            mMediaSaveService = ((MediaSaveService.LocalBinder) b)
                                .getService();
            mCurrentModule.onMediaSaveServiceConnected(mMediaSaveService);
        }
        public void onServiceDisconnected(ComponentName className) {
            mMediaSaveService = null;
        }
    };
    /**
     * Reset to true on every resume; only disableFlingToGallery clears it.
     */
    private boolean mCanFlingToGallery = true;

    /**
     * Looks up views of the camera_main layout, so it must run after setContentView; earlier, each
     * lookup would return null.
     */
    public void init(){
    	cameraBackSettingViewLayerRootView = findViewById(R.id.camera_setting_view_layer_root);
    	mCameraControls = findViewById(R.id.camera_controls);
    	mShutter = (ShutterButton)findViewById(R.id.shutter_button);
    	mShutterButtonVideo = (ShutterButton)findViewById(R.id.shutter_button_video);
    	mShutterBtnVideoPause = (ShutterButton)findViewById(R.id.shutter_button_video_pause);
    	mSettingButton = (RotateImageView)findViewById(R.id.camera_back_setting_button_id);
    }
    
    /**
     * Order matters: the module is created and given the activity before super.onCreate and the
     * layout, and module init runs only after the layout and ModeManager registration exist.
     */
    @Override
    public void onCreate(Bundle icicle) {
        Utils.TangjrLog("camera onCreate");
        CameraStartTimeUtils.setStartTime("CameraActivity-onCreate");
        CameraModule currentModule = null;
        int moduleIndex = PHOTO_MODULE_INDEX;

        // firstOpenCamera receives the activity before the base class or the content view is set
        // up.
        mCurrentModule = new PhotoModuleSuperEx();
        currentModule = mCurrentModule;
        moduleIndex = PHOTO_MODULE_INDEX;
        ((PhotoModule)mCurrentModule).firstOpenCamera(this);

        SCGUtils.initSCGTypeface(getAndroidContext());
        // Raises the calling thread to urgent-display priority before the base class and the
        // layout start work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        super.onCreate(icicle);
        
        setContentView(R.layout.camera_main);
        init();
        mFrame = (FrameLayout) findViewById(R.id.camera_app_root);
        mCameraRootView = (RelativeLayout)this.findViewById(R.id.camera_main_content);
        // The start animation is added as a full-size child on top of the existing content of
        // mCameraRootView.
        if(CameraStartAnimView.needShow(this)){
        	CameraStartAnimView csav = new CameraStartAnimView(this);
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        	csav.setLayoutParams(params);
        	mCameraRootView.addView(csav);    		
    	}        
        mCurrentModuleIndex = moduleIndex;
        // moduleIndex is fixed at PHOTO_MODULE_INDEX above, so this registration runs on every
        // create.
        if (moduleIndex == PHOTO_MODULE_INDEX
                || moduleIndex == VIDEO_MODULE_INDEX) {
        	ModeManager.getInstance().setPhotoModule((PhotoModule)mCurrentModule);
        	ModeManager.getInstance().setCameraActivity(this);
        	FunctionUIManager.getInstance().setContext(this);
        	SCGInputFilter.getInstance().init(this);
		}
        currentModule.init(this, mFrame, true);

        // The SFUNC function gets the pro shutter and settings images, AUTO the auto ones; any other
        // function keeps the layout defaults. Read after module init.
        if(FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC){
            mSettingButton.setImageResource(R.drawable.camera_pro_setting_btn);
            mShutter.setImageResource(R.drawable.camera_btn_shutter_pro);
            mShutter.setBackground(null);
        }else if(FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.AUTO){
            mSettingButton.setImageResource(R.drawable.camera_auto_setting_btn);
            mShutter.setImageResource(R.drawable.camera_btn_shutter_auto);
            mShutter.setBackgroundResource(R.drawable.camera_btn_shutter_auto_bg);
        }
        // Binding is asynchronous; mMediaSaveService stays null until mConnection reports the
        // connection.
        bindMediaSaveService();
        mLe3dFrameRoot = (FrameLayout)findViewById(R.id.gl_le3d_frame_root);
        SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());
        // Static flag, reset to false on every create of the activity.
        CameraUtil.isUnableFlash = false;
        //add for camera mem key start
        if (((PhotoModuleSuperEx)mCurrentModule).getDefaultPreferences().getBoolean("developer_setting_mem_analysis_log_key", false)){
            StatusLog.getInstance().writeEvent("Camera onCreate");
        }
        //add for camera mem key end
        mOrientationListener = new SCGCameraOrientationEventListener(this);
        // The gallery's magic GIF entry starts the camera with ifBootMagicGif: the camera hands on
        // to the magic GIF screen.
        if (getIntent() != null && getIntent().getBooleanExtra("ifBootMagicGif", false)) {
            // Starts the GIF activity on top of the camera; the camera itself keeps going through
            // onCreate.
            startActivity(new Intent(this, com.android.camera.gif.MagicGIFActivity.class));
        }

        Utils.TangjrLog("camera onCreate end");
    }

    /**
     * Unbinding comes before the module's and the base class's teardown. Any exception is logged
     * and not rethrown, and the steps after the throwing one are skipped.
     */
    @Override
    public void onDestroy() {
        Utils.TangjrLog("camera onDestroy");
        try{
            unbindMediaSaveService();
            if (mCurrentModule != null) {
                mCurrentModule.onDestroy();
            }
            super.onDestroy();
        }catch (RuntimeException e){
            Utils.TangjrLogEx("onDestroy RuntimeException: %s",e.getLocalizedMessage());
            Utils.TangjrPrintStackTraces();
            e.printStackTrace();
        }catch(Exception e)
        {
            Utils.TangjrLogEx("onDestroy Exception: %s",e.getLocalizedMessage());
            Utils.TangjrPrintStackTraces();
            e.printStackTrace();
        }
        //add for camera mem key start
        if (mCurrentModule instanceof PhotoModuleSuperEx
                && ((PhotoModuleSuperEx)mCurrentModule).getDefaultPreferences().getBoolean(
                "developer_setting_mem_analysis_log_key", false)) {
            // Writes the last event and then releases the shared StatusLog instance.
            StatusLog.getInstance().writeEvent("Camera onDestroy");
            StatusLog.releaseInstance();
        }
        //add for camera mem key end
        Utils.TangjrLog("camera onDestroy end");

    }

    /**
     * Only onResume assigns this field, setting it to false.
     */
    public boolean isAutoRotateScreen() {
        return mAutoRotateScreen;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the blocker and the indicators keep their layout space
     * while hidden.
     */
    public void showPieMenuButton(boolean show) {
        if(show){
            findViewById(R.id.blocker).setVisibility(View.VISIBLE);
            findViewById(R.id.on_screen_indicators).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.blocker).setVisibility(View.INVISIBLE);
            findViewById(R.id.on_screen_indicators).setVisibility(View.INVISIBLE);
        }
    }

    public ShutterButton getShutterButton() {
        return mShutter;
    }

    public ShutterButton getShutterButtonVideo() {
        return mShutterButtonVideo;
    }

    public ShutterButton getShutterBtnVideoPause() {
        return mShutterBtnVideoPause;
    }
    /**
     * The controls and the setting layer become INVISIBLE, but the shutter becomes GONE; showUI
     * restores all three.
     */
    public void hideUI() {
        mCameraControls.setVisibility(View.INVISIBLE);
        cameraBackSettingViewLayerRootView.setVisibility(View.INVISIBLE);
        mShutter.setVisibility(View.GONE);
    }

    /**
     * requestLayout is needed because hideUI made the shutter GONE, which removed it from layout.
     */
    public void showUI() {
        // Do NOT show Camera UI if this is a video intent from a 3rd party caller
        if (mCurrentModule instanceof PhotoModule &&
                ((PhotoModule)mCurrentModule).isVideoCaptureIntent()) {
            Log.d(TAG, "Don't perform this showUI operation when it's 3rd party video calling");
        } else {
            mCameraControls.setVisibility(View.VISIBLE);
            cameraBackSettingViewLayerRootView.setVisibility(View.VISIBLE);
            mShutter.setVisibility(View.VISIBLE);
            mShutter.requestLayout();
        }
    }

    /**
     * Returns the base class's mShowCameraAppView flag.
     */
    public boolean isInCameraApp(){
        return mShowCameraAppView;
    }

    /**
     * Synchronized with onResume so the two sequences never interleave. mPaused is set and
     * orientation updates are stopped before the module pauses, and the module's two hooks bracket
     * the base class's onPause.
     */
    @Override
    public synchronized void onPause() {
        Utils.TangjrLog("camera onPause");
        try{
            mPaused = true;
            mOrientationListener.disable();
            mCurrentModule.onPauseBeforeSuper();
            super.onPause();
            mCurrentModule.onPauseAfterSuper();
            MaskBitmapHolder.destroy();
            CameraStartTimeUtils.onCameraPause();
            //start auto Brightness
            if(CameraUtil.mIsAutoBrightness){
                // System auto brightness is restarted only when CameraUtil.mIsAutoBrightness is
                // set.
                CameraUtil.startAutoBrightness(this);
            }
        }catch(RuntimeException e){
            Utils.TangjrLogEx("onPause RuntimeException: %s",e.getLocalizedMessage());
            Utils.TangjrPrintStackTraces();
            e.printStackTrace();
        }catch(Exception e)
        {
            Utils.TangjrLogEx("onPause Exception: %s",e.getLocalizedMessage());
            Utils.TangjrPrintStackTraces();
            e.printStackTrace();
        }

        Utils.TangjrLog("camera onPause end");

    }

    /**
     * Mirrors onPause: state flags come first, then the orientation listener, then the module
     * hooks around super.onResume; any exception is logged and swallowed.
     */
    @Override
    public synchronized void onResume() {
        Utils.TangjrLog("camera onResume");
        mCanFlingToGallery = true;
        // Runs outside the try block, so an exception here is not caught by the handlers below.
        CameraUtil.getSystemAutoBrightnessStatus(getContentResolver());
        try{
            mPaused = false;
            mAutoRotateScreen = false;
            mOrientationListener.enable();
            mCurrentModule.onResumeBeforeSuper();
            super.onResume();
            mCurrentModule.onResumeAfterSuper();
        }catch (RuntimeException e){
            Utils.TangjrLogEx("onResume RuntimeException: %s",e.getLocalizedMessage());
            Utils.TangjrPrintStackTraces();
            e.printStackTrace();
        }catch (Exception e){
            Utils.TangjrLogEx("onResume Exception: %s",e.getLocalizedMessage());
            Utils.TangjrPrintStackTraces();
            e.printStackTrace();
        }
        Utils.TangjrLog("camera onResume end");
    }

    private void bindMediaSaveService() {
        Intent intent = new Intent(this, MediaSaveService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindMediaSaveService() {
        // This check is required, because we don't know if we successfully
        // bind to the service or not.
        if (mMediaSaveService != null) mMediaSaveService.setListener(null);
        // mConnection is assigned at its declaration and is not reassigned in this class.
        if(mConnection != null){
        	unbindService(mConnection);
        }
    }

    /**
     * Full screen shows the camera UI and anything else hides it; the base class and the module
     * are told only after that.
     */
    @Override
    protected void onFullScreenChanged(boolean full) {
        if (full) {
            showUI();
        } else {
            hideUI();
        }
        super.onFullScreenChanged(full);
        mCurrentModule.onFullScreenChanged(full);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCurrentModule.onStop();
        // Pending tasks of the state manager are cleared after the module has stopped.
        getStateManager().clearTasks();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent drops any activity result still held by the state manager.
        getStateManager().clearActivityResult();
    }

    @Override
    protected void installIntentFilter() {
        super.installIntentFilter();
        mCurrentModule.installIntentFilter();
    }

    /**
     * Example: with result -2 and PhotoPage on top, the base class receives -2 and the module
     * receives RESULT_CANCELED. With any other top state, both receive RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // -2 is the photo page result code
        if (resultCode == -2) {
            if (!(getStateManager().getTopState() instanceof PhotoPage)) {
                resultCode = RESULT_CANCELED;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -2) {
            resultCode = RESULT_CANCELED;
        }
        mCurrentModule.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSingleTapUp(View view, int x, int y) {
        Log.d("devtrace", "cameraActivity  onSingleTapUp");
    }

    /**
     * With CameraBrowsePage on top, the module is bypassed. Otherwise the module gets the first
     * chance, and the base class handles back only if the module returns false.
     */
    @Override
    public void onBackPressed() {
        ActivityState topAct = getStateManager().getTopState();
        if (topAct instanceof  CameraBrowsePage) {
            super.onBackPressed();
        } else if (!mCurrentModule.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: the base class sees the key only when the module does not consume it.
        return mCurrentModule.onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCurrentModule.onKeyUp(keyCode, event)
                || super.onKeyUp(keyCode, event);
    }

    /**
     * Sends a synthetic ACTION_CANCEL, built from the stored down event, through the base dispatch
     * so that gesture handling there ends the current sequence. It does nothing if no down event
     * has been seen.
     */
    public void cancelActivityTouchHandling() {
        if (mDown != null) {
            MotionEvent cancel = MotionEvent.obtain(mDown);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
        }
    }

    /**
     * The module receives a copy whose position is set to the mapped first pointer. setLocation
     * shifts all pointers by one delta, so the other pointers are moved rather than mapped
     * individually.
     */
    @Override
    public boolean onTouch(MotionEvent m) {
        if (m.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mDown != null) mDown.recycle();
            mDown = MotionEvent.obtain(m);
        }
        // Map touch points through the inverse of the GL compensation matrix
        Matrix matrix = getGLRoot().getCompensationMatrix();
        Matrix inv = new Matrix();
        matrix.invert(inv);
        float[] pts;
        MotionEvent newEvent = MotionEvent.obtain(m);
        // With two or more pointers, only pointers 0 and 1 are mapped; the rounded second point
        // goes to the AE/AF lock gesture helper.
        if (m.getPointerCount() > 1) {
            pts = new float [] {m.getX(0), m.getY(0),
                    m.getX(1), m.getY(1)
            };
            inv.mapPoints(pts);
            GestrueAssistantForAeAfLock.getInstance().setPoint2((int) (pts[2]+0.5f),(int) (pts[3]+0.5f));
        } else {
            pts = new float [] { m.getX(), m.getY() };
            inv.mapPoints(pts);
        }
        // Adding 0.5 before the int cast rounds non-negative values: 12.6 becomes 13 and 12.4
        // becomes 12. For negative values the cast truncates toward zero: -0.7 gives (int)(-0.2),
        // which is 0.
        newEvent.setLocation((int) (pts[0]+0.5f), (int) (pts[1]+0.5f));

        return mCurrentModule.dispatchTouchEvent(newEvent);
    }

    /**
     * Every launch is wrapped in ProxyLauncher with the real intent in EXTRA_INTENT. The result
     * comes back through onActivityResult under the caller's request code.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Intent newIntent = new Intent(this, ProxyLauncher.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        newIntent.putExtra(Intent.EXTRA_INTENT, intent);
        super.startActivityForResult(newIntent, requestCode);
    }

    /**
     * Hands the event to the base class's onTouchEvent without the coordinate mapping that onTouch
     * applies.
     */
    public boolean superDispatchTouchEvent(MotionEvent m) {
        return super.onTouchEvent(m);
    }

    @Override
    public void onPreviewTextureCopied() {
        mCurrentModule.onPreviewTextureCopied();
    }

    @Override
    public void onCaptureTextureCopied() {
        mCurrentModule.onCaptureTextureCopied();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        mCurrentModule.onUserInteraction();
    }

    @Override
    protected boolean updateStorageHintOnResume() {
        return mCurrentModule.updateStorageHintOnResume();
    }

    @Override
    public void updateCameraAppView() {
        super.updateCameraAppView();
        mCurrentModule.updateCameraAppView();
    }

    @Override
    public boolean isPanoramaActivity() {
        return (mCurrentModuleIndex == PANORAMA_MODULE_INDEX);
    }

    /**
     * These timing getters read the PhotoModule's fields and return -1 when the current module is
     * not a PhotoModule.
     */
    public long getAutoFocusTime() {
        if(mCurrentModule instanceof PhotoModule){
            return ((PhotoModule)mCurrentModule).mAutoFocusTime;
        }else{
            return -1;
        }
    }

    public long getShutterLag() {
        if(mCurrentModule instanceof PhotoModule){
            return ((PhotoModule)mCurrentModule).mShutterLag;
        }else{
            return -1;
        }
    }

    public long getShutterToPictureDisplayedTime() {
        if(mCurrentModule instanceof PhotoModule){
            return ((PhotoModule)mCurrentModule).mShutterToPictureDisplayedTime;
        }else{
            return -1;
        }
    }

    public long getPictureDisplayedToJpegCallbackTime() {
        if(mCurrentModule instanceof PhotoModule){
            return ((PhotoModule)mCurrentModule).mPictureDisplayedToJpegCallbackTime;
        }else{
            return -1;
        }
    }

    public long getJpegCallbackFinishTime() {
        if(mCurrentModule instanceof PhotoModule){
            return ((PhotoModule)mCurrentModule).mJpegCallbackFinishTime;
        }else{
            return -1;
        }
    }
    public long getCaptureStartTime() {
        if(mCurrentModule instanceof PhotoModule){
            return ((PhotoModule)mCurrentModule).mCaptureStartTime;
        }else{
            return -1;
        }
    }

    public CameraScreenNail getCameraScreenNail() {
        // Casts the base class's mCameraScreenNail field without a check.
        return (CameraScreenNail) mCameraScreenNail;
    }

    public MediaSaveService getMediaSaveService() {
        return mMediaSaveService;
    }
    /**
     * Unlike the timing getters, the click handlers cast without an instanceof check, so they
     * require a PhotoModule to be current.
     */
    public void onThumbnailClicked(View v){
        Log.v(TAG, "onThumbnailClicked");
        ((PhotoModule)mCurrentModule).onThumbnailClicked(v);
    }
    public void onModeButtonClick(View v){
        Log.v(TAG, "onModeButtonClick");
        ((PhotoModule)mCurrentModule).onModeButtonClick(v);
    }
    public void onModeRetButtonClick(View v){
        ((PhotoModule)mCurrentModule).onModeRetButtonClick(v);
    }
    public RelativeLayout getCameraRootView(){
        return mCameraRootView;
    }
    public void showCameraApp(){
        // Shows the base class's camera app view; isCameraAppShown reads the same visibility.
        mCameraAppView.setVisibility(View.VISIBLE);
    }
    public boolean isCameraAppShown(){
        return (mCameraAppView.getVisibility() == View.VISIBLE);
    }
    //add for le3D begin
    public FrameLayout getLe3dFrameRoot(){
		return mLe3dFrameRoot;
	}
    //add for le3D end

    public CameraModule getCurrentModule(){
        return mCurrentModule;
    }

    @Override
    public void onStorageSpaceUpdated(){
        // Null-guarded, unlike the other forwarders, which assume a module is present.
        if(mCurrentModule != null){
            mCurrentModule.onStorageSpaceUpdated();
        }
    }

    /**
     * Same hook order as the activity's own resume, with the base class's resume step left out.
     */
    private void openModule(CameraModule module){
        module.init(this, mFrame, true);
        module.onResumeBeforeSuper();
        module.onResumeAfterSuper();
    }

    private void closeModule(CameraModule module){
        module.onPauseBeforeSuper();
        module.onPauseAfterSuper();
        // The frame is emptied so the next module's init starts with no leftover views.
        mFrame.removeAllViews();
    }

    /**
     * CameraHolder.keep is called before the old module pauses. The new module is either a plain
     * PhotoModule or a PanoramaModule, and only openModule runs for it: the ModeManager
     * registration and the media service handoff from onCreate are not repeated.
     */
    public void change2PanoModule( boolean pano){
        CameraHolder.instance().keep();
        Log.w("Panorama","change2PanoModule closeModule pano = " + pano);
        closeModule(mCurrentModule);
        if( pano)
            mCurrentModule = new PanoramaModule();
        else
            mCurrentModule = new PhotoModule();
        Log.w("Panorama","change2PanoModule openModule");
        openModule(mCurrentModule);
    }

    public FrameLayout getRootFrame(){
        return mFrame;
    }

    /**
     * Read by other classes to decide whether a fling may open the gallery; it stays false until
     * the next onResume.
     */
    public boolean canFlingToGallery(){
        return mCanFlingToGallery;
    }

    public void disableFlingToGallery(){
        mCanFlingToGallery = false;
    }

    public CameraOrientationEventListener getOrientationListener(){
        return mOrientationListener;
    }
    /**
     * Forwards known orientation values to whichever module is current when each event arrives;
     * the panorama callback does nothing.
     */
    private class SCGCameraOrientationEventListener extends CameraOrientationEventListener{
        public SCGCameraOrientationEventListener(Context context) {
            super(context);
        }
        public void onCameraOrientationChangedForPanorama(int orientation) {

        }
        public void onCameraOrientationChanged(int neworiention) {
            // -1 means the orientation is unknown
            if(neworiention == -1)
                return;
            mCurrentModule.onOrientationChanged(neworiention);
        }
    }
}
