/*
 * Runs scene detection for the camera as a single shared engine. init() starts SmartStartUpThread,
 * which connects SmartCamera to MySmartListener. Each byte[] scene report from SmartCamera is
 * parsed into mSmartParameter and handled by onScenceCallback(). That method chooses a composition
 * guide view (food, landscape or portrait) under mStructViewLock and feeds it position and guide
 * values. It then posts handler messages so the view is attached or detached on the handler's
 * looper thread. Scene changes reach SmartEngineCallback through SE_UPDATE_SCENE_MSG, and a
 * draft-course setting plus a stored uptime stamp decide at start-up whether guide views are
 * allowed.
 */
package com.lenovo.scg.camera.smartengine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.mode.SmartMode;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

/**
 * this is  the engine of scg
 */
public class SmartEngine {

    private Activity mActivity;
    private CameraManager.CameraProxy mCameraProxy;
    private ViewGroup mViewParents;
    private boolean mSmartEngineEnable;
    private boolean mInit;
    private SmartCamera mSmartCamera;
    private SmartStartUpThread mSmartStartUpThread;
    private AbstractStructView mStructView;
    private MyHandler mHandler;
    private MySmartListener mSmartListener;
    private SmartEngineCallback mSmartEngineCallback;
    private AbstractStructView.StructParameters mStructParameters;
    /**
     * Holds NOT_ALLOW_STRUCT or exactly one ALLOW_* value naming the guide type now chosen;
     * onScenceCallback() compares it with its previous value to decide which handler message to
     * post.
     */
    private int mAllowStructMask;

    /**
     * -2 matches no SCENE_* code, so the first scene after start-up always differs and posts an
     * update. It is written in onScenceCallback() and read later in handleMessage().
     */
    private volatile int mLastFlag = -2;
    private static final int SE_SCENE_EMPTY_STRUCT_MSG = 0;
    private static final int SE_SCENE_ADD_STRUCT_MSG = 1;
    private static final int SE_UPDATE_SCENE_MSG = 2;
    private static final int SE_ADD_DRAFT_MSG = 3;

    /**
     * Codes returned by SmartParameter.getSceneFlag(). The three *_DRAFT codes are never read from
     * the parameter; onScenceCallback() produces them by remapping food, landscape and portrait
     * when a guide is allowed.
     */
    private static final int SCENE_ERROR = -1;
    private static final int SCENE_NORMAL = 0;
    private static final int SCENE_PORTRAIT = 1;
    private static final int SCENE_LOWLIT = 2;
    private static final int SCENE_ULTRA_LOWLIT = 3;
    private static final int SCENE_PORTRAIT_BACKLIT = 4;
    private static final int SCENE_PORTRAIT_LOWLIT = 5;
    private static final int SCENE_BACKLIGHT = 6;
    private static final int SCENE_LANDSCAPE = 7;
    private static final int SCENE_FOOD = 8;
    private static final int SCENE_PORTRAIT_DRAFT = 9;
    private static final int SCENE_LANDSCAPE_DRAFT = 10;
    private static final int SCENE_FOOD_DRAFT = 11;

    private static SmartEngine instance;
    private static Object mLock = new Object();
    private int mOrientation = 0;
    private boolean mPreviewRatio_4_3 = false;
    /**
     * Guards mStructView between onScenceCallback(), which replaces it, and the handler, which
     * attaches or detaches it.
     */
    private Object mStructViewLock = new Object();

    private SmartDraftCourse mSmartDraftCourseView;
    private static String TAG = "SmartEngineLog";
    private static String TAG_DEBUG = "SmartEngineDEBUG";
    private static int NOT_ALLOW_STRUCT = 0;
    private static int ALLOW_LANDSCAPE_STRUCT = 1;
    private static int ALLOW_FOOD_STRUCT = 2;
    private static int ALLOW_PORTRAIT_STRUCT = 4;
    /**
     * Static, so it outlives uninit(); set by the start-up thread and used as the fallback in
     * isSmartDraftEnable() when no SmartMode is set.
     */
    private static boolean mEnableDraft = true;
    /**
     * When true, guide and face y positions on a 4:3 preview are shifted down by
     * CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y.
     */
    public static boolean Adjust_Postion_Y_4_3 = true;
    private SmartMode mSmartMode;
    private SmartParameter mSmartParameter;
    private int mFacePositionX;
    private int mFacePositionY;
    private int mPreviewWidth;
    private int mPreviewHeight;
    public static final String CAMERA_ACTIVITY_INVISILBLE_TIME= "camera_activity_invisible_time";
    private static int MAX = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance(), so
     * every message below is handled on that thread.
     */
    private SmartEngine() {
        mHandler = new MyHandler();
        mSmartCamera = SmartCamera.getInstance();
        mSmartListener = new MySmartListener();
    }

    private class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Detaches and drops the current view, then clearStructView() removes any other
                // view still attached under AbstractStructView.VIEWID.
                case SE_SCENE_EMPTY_STRUCT_MSG: {
                    synchronized (mStructViewLock) {
                        if (mStructView != null) {
                            mViewParents.removeView(mStructView);
                            mStructView = null;
                        }

                        clearStructView();
                        Log.d(TAG, "empty StructView");
                    }
                }
                break;
                // mStructView already holds the newly built view here, so the old one is removed
                // by its id in clearStructView(). Removing mStructView first keeps addView() from
                // failing if the same view is still attached.
                case SE_SCENE_ADD_STRUCT_MSG: {
                    synchronized (mStructViewLock) {
                        mViewParents.removeView(mStructView);
                        clearStructView();
                        addStructView();
                    }
                }
                break;
                // Delivers mLastFlag only while SmartMode reports IDLE; otherwise it re-posts
                // itself every 1000 ms until idle. Because mLastFlag is read at delivery, only the
                // latest scene is reported. Nothing is sent when either the callback or the mode
                // is null.
                case SE_UPDATE_SCENE_MSG:
                    if (mSmartEngineCallback != null) {
                        if (mSmartMode != null) {
                            if(mSmartMode.getStatus() == SmartMode.IDLE) {
                                mSmartEngineCallback.onScenceCallback(mLastFlag);
                                Log.d(TAG, "SE_UPDATE_SCENE_MSG");
                            }else {
                                sendEmptyMessageDelayed(SE_UPDATE_SCENE_MSG, 1000);
                                Log.d(TAG, "SE_UPDATE_SCENE_MSG after 1000");
                            }
                        }
                    }
                    break;
                case SE_ADD_DRAFT_MSG:
                    // Shows the draft course only when the shared showed status is 0 or 1.
                    if ((getShowedStatus() == 0)
                            || (getShowedStatus() == 1)) {
                        showDraftCourse();
                    }
                    break;
            }
        }
    }

    /**
     * Lazily creates the single instance under mLock, so concurrent first calls still get the same
     * engine.
     */
    public static SmartEngine getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new SmartEngine();
            }
            return instance;
        }
    }

    public void init(CameraManager.CameraProxy cameraProxy, Activity activity, ViewGroup parents,
                     SmartMode mode) {
        // mInit turns true only at the end of SmartStartUpThread.run(). Until then uninit()
        // waits for the thread and scene callbacks are ignored.
        if (mInit) {
            Log.d(TAG, "init mInit is true return");
            return;
        }
        // Returns before start-up is finished: mSmartCamera is wired and mInit set on the
        // background thread.
        mActivity = activity;
        mCameraProxy = cameraProxy;
        mViewParents = parents;
        mSmartMode = mode;
        mSmartStartUpThread = new SmartStartUpThread();
        mSmartStartUpThread.start();
        Log.d(TAG, "init");
    }

    /**
     * Joins the start-up thread first, so teardown never runs while the camera is still being
     * wired.
     */
    public void uninit() {
        if (!mInit && mSmartStartUpThread == null) {
            Log.d(TAG, "uninit mInit is false return");
            return;
        }
        if (mSmartStartUpThread != null) {
            try {
                mSmartStartUpThread.join();
            } catch (Exception e) {
            }
            mSmartStartUpThread = null;
        }
        if (mHandler != null) {
            // The view is removed later on the handler's thread. Pending scene updates are dropped
            // so no stale scene reaches the callback after teardown.
            mHandler.sendEmptyMessage(SE_SCENE_EMPTY_STRUCT_MSG);
            mHandler.removeMessages(SE_UPDATE_SCENE_MSG);
        }

        // Dropping the reference makes the next start-up thread fetch SmartCamera.getInstance()
        // again.
        if (mSmartCamera != null) {
            mSmartCamera.stop();
            mSmartCamera = null;
        }

        if (mSmartDraftCourseView != null) {
            mSmartDraftCourseView.removefromParentView();
            mSmartDraftCourseView = null;
        }

        // mViewParents is kept because the queued SE_SCENE_EMPTY_STRUCT_MSG still removes views
        // from it. mInit false makes later listener callbacks return at once.
        mActivity = null;
        mCameraProxy = null;
        mSmartMode = null;
        mInit = false;
        Log.d(TAG, "uninit");
    }

    public void setSmartEngineCallback(SmartEngineCallback callback) {
        mSmartEngineCallback = callback;
    }

    public void setSmartEngineEnable(boolean isEnable) {
        mSmartEngineEnable = isEnable;
    }

    public void setFaceData(Camera.Face[] faces) {
        if (!mInit) {
            return;
        }
    }

    private class SmartStartUpThread extends Thread {
        private volatile boolean mCancelled;

        public void cancel() {
            mCancelled = true;
        }

        public void run() {
            Log.v(TAG, "SmartStartUpThread run begin");
            try {
                Log.d(TAG, "init getShowedStatus:" + SmartDraftCourse.getShowedStatus() + " isSmartDraftEnable:" + isSmartDraftEnable());
                // Guides stay enabled if the setting is on or notShowSmartDraftMenuWhenTry()
                // returns true; otherwise enableDraft(false) turns them off until the next
                // start-up.
                if (!SmartEngine.this.isSmartDraftEnable() && !notShowSmartDraftMenuWhenTry()) {
                    SmartEngine.enableDraft(false);
                } else {
                    SmartEngine.enableDraft(true);
                }
                if (mSmartCamera == null) {
                    mSmartCamera = SmartCamera.getInstance();
                }
                if (mSmartCamera != null) {
                    mSmartCamera.setCameraDevice(mCameraProxy);
                    mSmartCamera.setOnSmartListener(mSmartListener);
                    mSmartCamera.start();
                }

                // Per-session state is reset here, and mInit is set last so the listener, which
                // checks mInit first, never touches mSmartParameter before it exists. An exception
                // anywhere above leaves mInit false and the scene callbacks ignored.
                mLastFlag = -2;
                mStructParameters = new AbstractStructView.StructParameters();
                mAllowStructMask = NOT_ALLOW_STRUCT;
                mSmartParameter = new SmartParameter();
                mInit = true;

                Log.v(TAG, "SmartStartUpThread run end");
            } catch (Exception e) {

            }
        }
    }

    public class MySmartListener implements SmartCamera.onSmartListener {

        @Override
        public void onSmartCallback(byte[] scene) {
            if (!mInit) {
                return;
            }
            // The bytes are decoded with the platform default charset into the flattened string
            // that SmartParameter.unflatten() parses.
            String para = new String(scene);
            mSmartParameter.unflatten(para);
            onScenceCallback();
        }

    }

    public static void enableDraft(boolean enable) {
        mEnableDraft = enable;
        Log.d(TAG, "enableDraft enable:" + enable);
    }

    /**
     * Stores the time only while showed status is 1. notShowSmartDraftMenuWhenTry() later compares
     * the stored value with SystemClock.uptimeMillis().
     */
    public static void setCameraActivityInVisbleTime(long time) {
        if (getShowedStatus() != 1) {
            Log.d(TAG, "setCameraActivityInVisbleTime getShowedStatus:" + getShowedStatus() + " return");
            return;
        }
        try {
            SharedPreferences sp = SharedPreferenceUtils.getSCGPreferences();
            if (sp != null) {
                sp.edit().putLong(CAMERA_ACTIVITY_INVISILBLE_TIME, time).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when preferences are unavailable, the key is absent or the read throws.
     */
    private static long getCameraAcitivityInVisbleTime() {
        long result = 0;
        try {
            SharedPreferences sp = SharedPreferenceUtils.getSCGPreferences();
            if (sp != null) {
                result = sp.getLong(CAMERA_ACTIVITY_INVISILBLE_TIME, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only with showed status 1 and a stored time that is not -1 and is either 0 or no more
     * than 600000 ms (ten minutes) before now. Example: a stored value of 1,000,000 at uptime
     * 1,500,000 gives 1,600,000 >= 1,500,000, which is true; at uptime 1,700,000 the result is
     * false.
     */
    public static boolean notShowSmartDraftMenuWhenTry() {
        Log.d(TAG, "showSmartDraftMenuWhenTry: getCameraAcitivityInVisbleTime:" + getCameraAcitivityInVisbleTime() + " currentTime:" + SystemClock.uptimeMillis() + " getShowedStatus:" + getShowedStatus());
        if (getShowedStatus() == 1) {
            if ((getCameraAcitivityInVisbleTime() != -1)
                    && ((getCameraAcitivityInVisbleTime() == 0) || (getCameraAcitivityInVisbleTime() + 10 * 60 * 1000 >= SystemClock.uptimeMillis()))
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored value is also applied to views created later, in addStructView().
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (mStructView != null) {
            mStructView.setOrientation(mOrientation);
        }
        Log.d(TAG, "setOrientation:" + orientation);
    }

    public static int getShowedStatus() {
        Log.d(TAG, "needToShowDraftCourse needToShow:" + SmartDraftCourse.getShowedStatus());
        return SmartDraftCourse.getShowedStatus();
    }

    /**
     * Reuses an existing course view. The camera path passes showTry(true) and the camera's parent
     * view, while the settings path below passes false and its own parent.
     */
    public void showDraftCourse() {
        if (mSmartDraftCourseView == null) {
            mSmartDraftCourseView = new SmartDraftCourse(mActivity);
        }
        if (mSmartDraftCourseView != null) {
            mSmartDraftCourseView.showTry(true);
            mSmartDraftCourseView.addtoParentView(mViewParents);
        }
    }

    public void showDraftCourseCalledbySettings(Context c,ViewGroup parents) {
        if((c == null) || (parents == null)) {
            Log.d(TAG, "showDraftCourse context or parents is null, return");
            return;
        }
        if (mSmartDraftCourseView == null) {
            mSmartDraftCourseView = new SmartDraftCourse(c);
        }
        if (mSmartDraftCourseView != null) {
            mSmartDraftCourseView.showTry(false);
            mSmartDraftCourseView.addtoParentView(parents);
        }
    }

    /**
     * Returns false when no course view exists; the reference is dropped either way.
     */
    public boolean hideDrafCourse() {
        boolean result = false;
        if (mSmartDraftCourseView != null) {
            result = mSmartDraftCourseView.removefromParentView();
            mSmartDraftCourseView = null;
        }
        return result;
    }

    public void onPreviewStarted(int width, int height) {
        Log.d(TAG, "onPreviewStarted begin width :" + width + " height:" + height);
        // Normalizes to landscape order so that width >= height. The three XORs swap the two ints
        // without a temporary, e.g. 720x1280 becomes 1280x720.
        if (width < height)  {
            width = width^height;
            height = width^height;
            width = width^height;
        }

        float ratio = (float) width / height;

        // A ratio within 0.01 of 4/3 counts as 4:3. For example, 1440x1080 gives 1.3333, which
        // later shifts guide and face y positions.
        if (Math.abs(ratio - 4f / 3f) < 0.01f) {
            mPreviewRatio_4_3 = true;
        }else {
            mPreviewRatio_4_3 = false;
        }
        if (mStructView != null) {
            mStructView.setPreviewSize(width,height);
        }
        // Kept so views created after this call receive the size in addStructView().
        mPreviewWidth = width;
        mPreviewHeight = height;
        Log.d(TAG, "onPreviewStarted end width :" + width + " height:" + height);
    }

    public int getFacePositionX() {
        return mFacePositionX;
    }

    public int getFacePositionY() {
        return mFacePositionY;
    }
    /**
     * With a mode set, reads the smart draft preference (default "off"); without one, falls back
     * to the static mEnableDraft. Only a case-insensitive "on" counts as enabled.
     */
    public boolean isSmartDraftEnable() {
        String ret = "off";
        if (mSmartMode != null) {
            SharedPreferences sp = mSmartMode.getController().getDefaultPreferences();
            ret = sp.getString("camera_setting_smart_goutu_key", "off");
        }else {
            if (mEnableDraft) {
                ret = "on";
            }else {
                ret = "off";
            }
        }
        boolean result = false;
        if ((ret != null) && ret.equalsIgnoreCase("on")) {
            result = true;
        }

        Log.d(TAG, "isSmartDraftEnable ret " + result);
        return result;
    }

    /**
     * commit() writes synchronously. This needs a non-null mSmartMode, i.e. it must be called
     * between init() and uninit().
     */
    public void writeSettingsSmartDraftPreferences(String value) {
        Log.d(TAG, "lindev writeSettingsSmartDraftPreferences value:" + value);
        SharedPreferences.Editor edit = mSmartMode.getController().getDefaultPreferences().edit();
        edit.putString("camera_setting_smart_goutu_key", value);
        edit.commit();
    }

    /**
     * Runs on the handler thread under mStructViewLock. It applies the orientation and preview
     * size stored earlier, because the view may be built before those values arrive.
     */
    private void addStructView() {
        if (mStructView == null) {
            Log.d(TAG, "addStructView mStructView is null");
            return;
        }

        mStructView.setOrientation(mOrientation);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mStructView.setLayoutParams(params);
        mViewParents.addView(mStructView);
        mStructView.initialized();
        mStructView.setPreviewSize(mPreviewWidth, mPreviewHeight);
        if (mStructView instanceof LandscapeStructView) {
            Log.d(TAG, "addLandscapeStructView");
        } else if (mStructView instanceof FoodStructView) {
            Log.d(TAG, "addFoodStructView");
        } else if (mStructView instanceof PortraitStructView) {
            Log.d(TAG, "addPortraitStructView");
        }
    }

    /**
     * Looks up the first child with the shared VIEWID, so it removes an attached guide view even
     * after mStructView has been replaced by a new one.
     */
    private void clearStructView() {
        if (mViewParents != null) {
            AbstractStructView view = (AbstractStructView) mViewParents.findViewById(AbstractStructView.VIEWID);
            if (view != null) {
                mViewParents.removeView(view);
                Log.d(TAG, "clearStructView");
            }
        }
    }

    /**
     * Food, low-light and ultra-low-light all map to FoodStructView, while landscape and portrait
     * each get their own view. A new view is built only when the type changes; any other scene
     * keeps the current view and mask.
     */
    private void onScenceCallback() {
        if (!mInit) {
            return;
        }
        int nFlag = mSmartParameter.getSceneFlag();
        int lastAllowStructMask = mAllowStructMask;

        if (mEnableDraft && mSmartParameter.getSceneGuideAllow() == 1) {
            synchronized (mStructViewLock) {
                if (nFlag == SCENE_FOOD || nFlag == SCENE_ULTRA_LOWLIT|| nFlag == SCENE_LOWLIT) {
                    if ((mAllowStructMask != ALLOW_FOOD_STRUCT)) {
                        mStructView = new FoodStructView(mActivity);
                        mAllowStructMask = ALLOW_FOOD_STRUCT;
                    }
                } else if (nFlag == SCENE_LANDSCAPE) {
                    if ((mAllowStructMask != ALLOW_LANDSCAPE_STRUCT)) {
                        mStructView = new LandscapeStructView(mActivity);
                        mAllowStructMask = ALLOW_LANDSCAPE_STRUCT;
                    }
                } else if (nFlag == SCENE_PORTRAIT) {
                    if ((mAllowStructMask != ALLOW_PORTRAIT_STRUCT)) {
                        mStructView = new PortraitStructView(mActivity);
                        mAllowStructMask = ALLOW_PORTRAIT_STRUCT;
                    }
                }
            }
        }

        // A disallowed guide or disabled draft forces NOT_ALLOW_STRUCT, even if a view was just
        // built above.
        if (mSmartParameter.getSceneGuideAllow() == 0 || mEnableDraft == false) {
            mAllowStructMask = NOT_ALLOW_STRUCT;
        }
        // Messages are posted only on a transition: a change to none posts the empty message, and
        // a change to another type posts the add message. removeMessages keeps at most one of each
        // pending. Example: food to landscape posts one add, while landscape to landscape posts
        // nothing.
        if (mAllowStructMask == NOT_ALLOW_STRUCT && lastAllowStructMask != NOT_ALLOW_STRUCT) {
            mHandler.removeMessages(SE_SCENE_EMPTY_STRUCT_MSG);
            mHandler.sendEmptyMessage(SE_SCENE_EMPTY_STRUCT_MSG);
        } else if (mAllowStructMask != NOT_ALLOW_STRUCT && lastAllowStructMask != mAllowStructMask) {
            mHandler.removeMessages(SE_SCENE_ADD_STRUCT_MSG);
            mHandler.sendEmptyMessage(SE_SCENE_ADD_STRUCT_MSG);
        }

        Log.d(TAG_DEBUG, "onScenceCallback" + " scene flag:" + mSmartParameter.getSceneFlag() + " food allow: "
                + mSmartParameter.getSceneGuideAllow() + " radio:" + mSmartParameter.getRatioORAngle()
                + " x:" + mSmartParameter.getCurrentPositonX() + " y:" + mSmartParameter.getCurrentPositonY()
                + " ZoomFlag:" + mSmartParameter.getZoomFlag() + " Guideflag:" + mSmartParameter.getSceneGuideFlag());
        if (mEnableDraft) {
            synchronized (mStructViewLock) {
                // Parameters are pushed only for food, landscape and portrait, not for the
                // low-light scenes that also use FoodStructView.
                if ((mSmartParameter.getSceneGuideAllow() == 1) && (nFlag == SCENE_FOOD || nFlag == SCENE_LANDSCAPE || nFlag == SCENE_PORTRAIT)) {
                    int x = 0;
                    int y = 0;
                    if (mStructView != null) {
                        x = mSmartParameter.getCurrentPositonX();
                        y = mSmartParameter.getCurrentPositonY();
                        // 4:3 preview is shifted down on screen
                        y += (Adjust_Postion_Y_4_3 && mPreviewRatio_4_3 ? (int) CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y : 0);

                        // Landscape centers the guide on one axis. At orientation 0 or 180, x
                        // becomes half the screen width; otherwise y becomes half the screen
                        // height.
                        if (nFlag == SCENE_LANDSCAPE) {
                            if (mOrientation%180 == 0) {
                                x = mStructView.mScreenWidth/2;
                            }else {
                                y = mStructView.mScreenHeight/2;
                            }
                        }

                        mFacePositionX = x;
                        mFacePositionY = y;
                        // The ratio or angle arrives scaled by 100, e.g. 150 becomes 1.5f. Integer
                        // flags equal to 1 become true.
                        mStructParameters.set((mSmartParameter.getSceneGuideAllow() == 1) ? true : false,
                                (float) mSmartParameter.getRatioORAngle() / 100,
                                mSmartParameter.getZoomFlag(),
                                x, y,
                                mSmartParameter.getScreenOrientation(),
                                mSmartParameter.getSceneGuideFlag(),
                                (mSmartParameter.getIsHeightOK() == 1) ? true : false,
                                (mSmartParameter.getISAnalgOK() == 1) ? true : false,
                                mSmartParameter.getTragetTransparencyLeft(),
                                mSmartParameter.getTragetTransparencyRight()
                        );
                        mStructView.setSEStructParameter(mStructParameters);
                    }
                }
            }
        }
        // Portrait scenes update the face position even when no guide view is shown.
        if (nFlag == SCENE_PORTRAIT || nFlag == SCENE_PORTRAIT_BACKLIT || nFlag == SCENE_PORTRAIT_LOWLIT) {
            mFacePositionX = mSmartParameter.getCurrentPositonX();
            mFacePositionY = mSmartParameter.getCurrentPositonY();
            mFacePositionY += (Adjust_Postion_Y_4_3 && mPreviewRatio_4_3 ? (int) CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y : 0);
        }

        // Remaps guided scenes to their *_DRAFT codes so the callback can tell them apart. For
        // example, SCENE_FOOD (8) becomes SCENE_FOOD_DRAFT (11).
        if (mSmartParameter.getSceneGuideAllow() == 1) {
            if (nFlag == SCENE_FOOD) {
                nFlag = SCENE_FOOD_DRAFT;
            } else if(nFlag == SCENE_LANDSCAPE) {
                nFlag = SCENE_LANDSCAPE_DRAFT;
            } else if(nFlag == SCENE_PORTRAIT) {
                nFlag = SCENE_PORTRAIT_DRAFT;
            }
        }
        // Only changes are posted; repeated reports of the same flag send nothing.
        if (mLastFlag != nFlag) {
            mLastFlag = nFlag;
            mHandler.sendEmptyMessage(SE_UPDATE_SCENE_MSG);
        }
    }

    /**
     * Receives one SCENE_* or *_DRAFT code per change, on the engine handler's thread.
     */
    public interface SmartEngineCallback {
        public void onScenceCallback(int scene);
    }
}
