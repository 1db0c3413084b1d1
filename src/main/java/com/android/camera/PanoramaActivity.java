package com.android.camera;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.camera.ui.Asymptote;
import com.android.camera.ui.PopMenu;
import com.android.camera.ui.PopMenuItem;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.android.camera.ui.Switcher;
import com.android.camera.ui.WheelSwitcher;
import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLRoot;
import com.lenovo.scg.gallery3d.ui.GLRootView;
import com.jalravik.core.MorphoPanoramaGP;
import com.jalravik.utils.multimedia.MediaProviderUtils;
import com.jalravik.utils.nio.NativeMemoryAllocator;
import com.lenovo.scg.camera.ActivityBase;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraDisabledException;
import com.lenovo.scg.camera.CameraHardwareException;
import com.lenovo.scg.camera.CameraHolder;
import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.CameraScreenNail;
import com.lenovo.scg.camera.MaskBitmapHolder;
import com.lenovo.scg.camera.ShutterButton;
import com.lenovo.scg.camera.Storage;
import com.lenovo.scg.camera.Thumbnail;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.data.Exif;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Activity that is its own listener for the surface, shutter, switchers, pop menu, camera preview
 * frames, autofocus, still pictures and sensor events, so every camera callback lands on a method
 * of this class.
 */
public class PanoramaActivity extends ActivityBase implements
        SurfaceHolder.Callback, ShutterButton.OnShutterButtonListener, Switcher.OnSwitchListener,
        PopMenuItem, android.hardware.Camera.PreviewCallback, android.hardware.Camera.AutoFocusCallback,
        android.hardware.Camera.PictureCallback, SensorEventListener
{
    private static final String TAG             = "PanoramaCamera";
    /**
     * Extra key under which gobackCamer passes the pop menu position to CameraActivity.
     */
    public static final String  CLICKED_POPMENU_POSITION = "position";

    /**
     * Capture lifecycle: startPreview and the AUTORAMACOMPLETE message set PREVIEW, capture() sets
     * CAPTURING and finishPanoramaShooting sets SAVING; the shutter, keys, hints and orientation
     * listener all branch on it.
     */
    private enum State
    {
        STATE_INVALID, STATE_PREVIEW, STATE_CAPTURING, STATE_SAVING
    };

    /**
     * Normal is chosen by ListItemClickListener(0) and HighQuality by any other position; NotSet
     * only lasts until onCreate calls ListItemClickListener(1). Normal builds the engine with
     * direction 0 and shows the vertical bar (mPreviewPanel2), HighQuality uses direction 1 and
     * the horizontal bar (mPreviewPanel).
     */
    private enum PanoMode
    {
        NotSet, Normal, HighQuality
    }

    /**
     * Starts INVALID so neither the shutter nor the camera key can start a capture before
     * startPreview has run.
     */
    private State               mState                   = State.STATE_INVALID;

    private OnScreenHint mStorageHint;
    /**
     * Not bytes but an estimate of how many panoramas still fit, computed by checkStorage;
     * capture() refuses to start while it is zero or negative.
     */
    private long                mPicturesRemaining;
    private Switcher            mSwitcher;
    private RotateImageView     mSwitchPhoto;
    private RotateImageView     mSwitchVideo;
    private ImageView           mBlackMask;
    /**
     * Set when this screen hands off to another activity or mode so onPause does not raise the
     * black mask; onResume clears it again.
     */
    private boolean             notNeedMask;
    private boolean             isNeedReset              = false;
    /**
     * Set by the orientation listener during capture when the asymptote asks for a hint and none
     * is shown; capture() clears it at each start.
     */
    private boolean             isNeedWaring             = false;
    /**
     * True while the orientation sensor reports ORIENTATION_UNKNOWN; it starts true so no capture
     * can begin before the first valid orientation reading.
     */
    private boolean             unknown                  = true;
    private PopMenu             mSceneModeMenu;
    private int[]               myMenuBit                = { R.drawable.mode, R.drawable.mode_hi, };
    private static final int    OVERLAP                  = 90;
    private FrameLayout         mPreviewBar;
    private FrameLayout         mPreviewBar2;
    private FrameLayout         mPreviewPanel            = null;
    private FrameLayout         mPreviewPanel2           = null;
    private ImageView           mImage                   = null;
    private ImageView           mImage2                  = null;
    private ImageView           mPreviewbar_before       = null;
    private ImageView           mPreviewbar_before2      = null;
    private ImageView           mPreviewbar_leftarrow    = null;
    private ImageView           mPreviewbar_rightarrow   = null;
    private ImageView           mPreviewbar_uparrow      = null;
    private ImageView           mPreviewbar_downarrow    = null;
    private TextView            mPanohint                = null;
    private RotateImageView     mPanohintImage           = null;
    private RelativeLayout      mPanohintPanel           = null;
    private RelativeLayout      mControlPanel;
    private FrameLayout         mPanomode_switch_panel   = null;
    private TextView            mPanomode_text1          = null;
    private TextView            mPanomode_text2          = null;
    private ShutterButton       mShutterButton;
    private ImageView           mShutterStop;
    private ImageView           mTutorial                = null;
    private ImageView           mTutorial_anim           = null;
    private ImageView           mTutorial_cancel         = null;
    private RotateImageView     mThumbnailView;
    private ImageView           mThumbnailCover;
    private RotateImageView     mSuperSwitchP;
    private RotateImageView     mSuperSwitchS;
    private boolean             mPausing;
    private WheelSwitcher       mWheelSwitcher;
    private Asymptote           mAsymptote;

    /**
     * Bit 0 carries the panorama direction and bit 1 the device rotation, which gives the four
     * combined values noted below; mAppDeviceRotation itself only ever takes PORTRAIT or
     * LANDSCAPE.
     */
    final private int           APP_DIRECTION_HORIZONTAL     = 0;
    final private int           APP_DIRECTION_VERTICAL       = 1;

    final private int           APP_DIRECTION_PORTRAIT       = 0;
    final private int           APP_DIRECTION_LANDSCAPE      = 2;
    final private int           APP_DIRECTION_PORTRAIT_HORIZONTAL     = APP_DIRECTION_PORTRAIT   | APP_DIRECTION_HORIZONTAL; // 0
    final private int           APP_DIRECTION_PORTRAIT_VERTICAL       = APP_DIRECTION_PORTRAIT   | APP_DIRECTION_VERTICAL; // 1
    final private int           APP_DIRECTION_LANDSCAPE_HORIZONTAL    = APP_DIRECTION_LANDSCAPE  | APP_DIRECTION_HORIZONTAL; // 2
    final private int           APP_DIRECTION_LANDSCAPE_VERTICAL      = APP_DIRECTION_LANDSCAPE  | APP_DIRECTION_VERTICAL; // 3

    final private boolean       USE_MULTI_THREAD             = true;
    /**
     * Upper bound for the engine's output width; initParameters scales the preview strip width by
     * the same factor when the computed width exceeds it.
     */
    final private int           MAX_DST_IMG_WIDTH            = 15000;
    final private int           MIN_SHOOT_WIDTH              = 320;
    final private int           MIN_SHOOT_HEIGHT             = 240;
    /**
     * Pixel format name handed to the engine; mCameraPreviewBuff is sized at 1.5 bytes per pixel
     * to hold one frame of this semi-planar layout.
     */
    final private String        FORMAT                = "YVU420_SEMIPLANAR";
    /**
     * Preview and still sizes read from integer resources in onCreate; they are applied to the
     * camera parameters in onResume and copied into the engine's InitParam, so both sides must
     * agree on them.
     */
    private int                 mCameraPreviewW;
    private int                 mCameraPreviewH;
    private int                 mCameraPictureW;
    private int                 mCameraPictureH;
    private static int          PREVIEW_WIDTH;
    private static int          PREVIEW_HEIGHT;
    private static int          PICTURE_WIDTH;
    private static int          PICTURE_HEIGHT;

    private Configuration       config;

    protected CameraManager.CameraProxy    mCameraDevice;
    private Context             mContext;
    private MorphoPanoramaGP    mMorphoPanoramaGP;
    private MorphoPanoramaGP.InitParam mInitParam;
    private int                 mUseImage                    = 0;
    /**
     * Lock shared by onPreviewFrame, onPictureTaken, onAutoFocus and StillProcTask; it guards the
     * still queue and the engine's output arrays between camera callbacks and the worker thread.
     */
    private Object              mSyncObj                     = new Object();

    private int[]               mImageID                     = new int[1];           // Output parameter from attachPreview()
    private byte[]              mMotionData                  = new byte[256];        // Output parameter from attachPreview()
    private int[]               mStatus                      = new int[1];           // Output parameter from attachPreview()
    private int[]               mDirection                   = new int[1];           // Output parameter from getCurrentDirection()
    /**
     * onPreviewFrame counts each requested still and StillProcTask counts each one it attaches;
     * the task keeps looping while requests outrun processed stills or shooting is still on, so no
     * queued still is dropped when the user stops.
     */
    private volatile int        mCntReqShoot                = 0;                    // Number of requesting shoot
    private volatile int        mCntProcessd                = 0;                    // Number of processed shoot
    /**
     * Display rotation in degrees taken once in onCreate; the orientation listener adds it to each
     * sensor reading before rounding.
     */
    private int                 mOrientationModifier;
    /**
     * Recomputed on every orientation event; initParameters, initPreviewBitmap and
     * updatePreviewBarImage read it, so the rotation at the moment of the shutter press fixes the
     * shape of the whole panorama.
     */
    private int                 mAppDeviceRotation           = 0;
    private int                 mAppPanoramaDirection        = 0;

    /**
     * Last rounded orientation in degrees; it decides how startPreviewImage sizes the screen nail
     * and which way the pop menu and hints rotate.
     */
    private int                 mLastOrientation;
    private android.hardware.Camera.Parameters mParameters;
    private int                 firstPreviewImageLength;
    private int                 takenImageLength;
    private int                 takenImageOffset;

    /**
     * The engine draws its running preview strip into mPreviewImage during attachPreview;
     * mDispPreviewImage is the display-sized copy shown in the preview bar. startPanoramaShooting
     * nulls the first after re-initializing the engine to force both to be rebuilt.
     */
    private Bitmap              mPreviewImage;
    private Bitmap              mDispPreviewImage;
    private GLRootView          mGLRootView;
    private Thumbnail           mThumbnail;
    /**
     * Bytes held back from the free space before counting panoramas; MAX_BYTES_IN_FLASH_MODE is
     * the size assumed per panorama in that count.
     */
    private static final long   PANORAMA_STORAGE_THRESHOLD = 50000000;
    private static final long   MAX_BYTES_IN_FLASH_MODE   = 1500000;
    private ContentResolver     mContentResolver;
    private final BroadcastReceiver mReceiver               = new MyBroadcastReceiver();
    private boolean             mDidRegister                = false;
    private boolean             isPreviewPositionSetted     = false;
    private boolean             isNeedToIgnore               = true;
    /**
     * Volatile because the UI thread writes it while camera callbacks and StillProcTask read it;
     * clearing it lets StillProcTask end once every requested still is processed.
     */
    private volatile boolean    mIsShooting;

    private OrientationEventListener mOrientationListener;

    private ComboSharedPreferences mPreferences;
    private Switcher            mPanoModeSwitch;
    private RotateImageView     mModeMenu;
    private SurfaceHolder       mHolder;

    private Uri                 mLastUri                    = null;

    /**
     * Starts NotSet; onResume maps NotSet to HighQuality and only keeps Normal when it was already
     * chosen.
     */
    private PanoMode            mPanoMode                   = PanoMode.NotSet;

    /**
     * Direction reported with the previous frame; updatePreviewBarImage only scales the engine
     * preview into the bar once this has left the starting values 0 and 1.
     */
    private int                 mPrevDirection;
    /**
     * Set to -1 at each shooting start and incremented per preview frame, so the first frame
     * counts as 0; each queued still records the count current when it was taken.
     */
    private int                 mPreviewCount;
    /**
     * Message codes for handler; all UI work coming from camera callbacks and worker threads goes
     * through them.
     */
    private static final int    UPDATE_THUMBNAIL            = 2;
    private static final int    RESETPREVIEW                = 3;
    private static final int    AUTORAMACOMPLETE            = 4;
    private static final int    SHOWTHESAVING               = 5;
    private static final int    HIDENHINT                   = 6;
    private static final int    UPDATETUTORIALIMAGE         = 7;
    private static final int    REQUEST_SAVE_SUCCESS        = 1;
    
    /**
     * After a still is attached, shooting stops once the engine's image id reaches
     * MAX_NUM_OF_IMAGE - 1, that is 9.
     */
    private static final int    MAX_NUM_OF_IMAGE            = 10;
    
    /**
     * Single buffer reused with setPreviewCallbackWithBuffer; it has to be handed back after every
     * frame that does not trigger a still, or no further preview frames arrive.
     */
    private byte[]              mCameraPreviewBuff;
    private SurfaceTexture      mSurfaceTexture;

    /**
     * Tutorial frame index before the first frame; the first UPDATETUTORIALIMAGE message
     * increments it to 0.
     */
    private static final int    TUTORIALANIM_START = -1;
    private int                 mCurrentmTutorialImage = TUTORIALANIM_START;
    private boolean             isTutorialOpen = false;
    private static final int[]  tutorialimags = new int[] {
            R.drawable.tutorial_00005,
            R.drawable.tutorial_00006,
            R.drawable.tutorial_00007,
            R.drawable.tutorial_00008,
            R.drawable.tutorial_00009,
            R.drawable.tutorial_00010,
            R.drawable.tutorial_00011,
            R.drawable.tutorial_00012,
            R.drawable.tutorial_00013,
            R.drawable.tutorial_00014,
            R.drawable.tutorial_00015,
            R.drawable.tutorial_00016,
            R.drawable.tutorial_00017,
            R.drawable.tutorial_00018,
            R.drawable.tutorial_00019,
            R.drawable.tutorial_00020,
            R.drawable.tutorial_00021,
            R.drawable.tutorial_00022,
            R.drawable.tutorial_00023,
            R.drawable.tutorial_00024,
            R.drawable.tutorial_00025,
            R.drawable.tutorial_00026,
            R.drawable.tutorial_00027,
            R.drawable.tutorial_00028,
            R.drawable.tutorial_00029,
            R.drawable.tutorial_00030,
            R.drawable.tutorial_00031
    };
    /**
     * One past the last tutorial frame index; reaching it restarts the loop after a longer pause.
     */
    private static final int    TUTORIALANIM_END = tutorialimags.length;
    
    private static final int MAX_SOUND_NUMBER = 2;
    /**
     * Static, so one pool is shared by every instance of this activity; initSoundPool creates it
     * only when absent and releaseSoundPool clears it.
     */
    public static SoundPool mPanoramaRemindSoundPool = null;
    private static final int[] soundResource = new int[]{
        R.raw.pano_ver, R.raw.pano_hor,
    };
    /**
     * Stream-independent sound ids returned by load, in the same order as soundResource, so
     * SOUND_VERTICAL and SOUND_HORIZONTAL index both arrays.
     */
    private static int[] soundsId = new int[MAX_SOUND_NUMBER]; //声音的 数组
    
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // The shutter locks input on each press; the filter must be up before the first one.
        SCGInputFilter.getInstance().init(this);

        createContentView();

        mContentResolver = getContentResolver();
        // The camera preview is drawn through this screen nail on the GL root rather than through
        // mHolder; startPreviewImage later takes its SurfaceTexture.
        createCameraScreenNail(true);
        mGLRootView = (GLRootView) getGLRoot();

        mContext = this;
        mPreferences = new ComboSharedPreferences(this);
        SettingUtils.upgradeGlobalPreferences(mPreferences.getGlobal());
        // Local preferences are keyed to the back camera id.
        mPreferences.setLocalId(this, CameraHolder.instance().getBackCameraId());

        config = getResources().getConfiguration();

        // These sizes drive the camera parameters in onResume, the engine InitParam and the size
        // of mCameraPreviewBuff, so changing one resource changes all three.
        mCameraPreviewW = getResources().getInteger(R.integer.panorama_preview_image_width);
        mCameraPreviewH = getResources().getInteger(R.integer.panorama_preview_image_height);
        mCameraPictureW = getResources().getInteger(R.integer.panorama_still_image_width);
        mCameraPictureH = getResources().getInteger(R.integer.panorama_still_image_height);

        mControlPanel = (RelativeLayout) findViewById(R.id.control_panel);
        mSwitcher = (Switcher) findViewById(R.id.switcher);
        if (mSwitcher != null)
        {
            mSwitcher.setSwitchStyle(45);
            mSwitcher.setOnSwitchListener(this);
            mSwitchPhoto = (RotateImageView) findViewById(R.id.switch_photo);
            mSwitchVideo = (RotateImageView) findViewById(R.id.switch_video);
        }
        mWheelSwitcher = (WheelSwitcher) findViewById(R.id.super_switch);
        if (mWheelSwitcher != null)
        {
            mWheelSwitcher.setOnSwitchListener(this);
            mWheelSwitcher.addTouchView(findViewById(R.id.super_switch_set));
            mSuperSwitchP = (RotateImageView) findViewById(R.id.super_swich_p);
            mSuperSwitchS = (RotateImageView) findViewById(R.id.super_swich_s);
        }
        mModeMenu = (RotateImageView) findViewById(R.id.mode_menu);
        if (mModeMenu != null)
        {
            mModeMenu.setImageResource(R.drawable.mode_panoramic_drawable);
        }
        mPanoModeSwitch = (Switcher) findViewById(R.id.panomode_switch);
        if (mPanoModeSwitch != null)
        {
            mPanoModeSwitch.setSwitchStyle(0);
            mPanoModeSwitch.setOnSwitchListener(this);
        }
        mPanomode_switch_panel = (FrameLayout) findViewById(R.id.panomode_switch_panel);
        mPanomode_text1 = (TextView) findViewById(R.id.panomode_text1);
        mPanomode_text2 = (TextView) findViewById(R.id.panomode_text2);

        initThumbnailButton();

        mShutterButton = (ShutterButton) findViewById(R.id.shutter_button);
        if (mShutterButton != null)
        {
            mShutterButton.setOnShutterButtonListener(this);
            mShutterButton.setVisibility(View.VISIBLE);
        }
        mShutterStop = (ImageView) findViewById(R.id.pano_stop);
        if (mShutterStop != null)
        {
            mShutterStop.setOnClickListener(mShuttonStopListener);
        }
        mPreviewPanel = (FrameLayout) findViewById(R.id.previewPanel);
        mPreviewBar = (FrameLayout) findViewById(R.id.previewbar);
        mImage = (ImageView) findViewById(R.id.previewbar_image);
        mPreviewbar_before = (ImageView) findViewById(R.id.previewbar_before);
        mPreviewbar_leftarrow = (ImageView) findViewById(R.id.previewbar_left);
        mPreviewbar_rightarrow = (ImageView) findViewById(R.id.previewbar_right);
        mPreviewPanel2 = (FrameLayout) findViewById(R.id.previewPanel2);
        mPreviewBar2 = (FrameLayout) findViewById(R.id.previewbar2);
        mImage2 = (ImageView) findViewById(R.id.previewbar_image2);
        mPreviewbar_before2 = (ImageView) findViewById(R.id.previewbar_before2);
        mPreviewbar_uparrow = (ImageView) findViewById(R.id.previewbar_up);
        mPreviewbar_downarrow = (ImageView) findViewById(R.id.previewbar_down);

        mPanohintPanel = (RelativeLayout) findViewById(R.id.pano_hint_panel);
        if (mPanohintPanel != null)
        {
            mPanohintPanel.setVisibility(View.INVISIBLE);
        }
        mPanohintImage = (RotateImageView) findViewById(R.id.pano_hint_image);
        mPanohint = (TextView) findViewById(R.id.pano_hint);

        mAsymptote = (Asymptote) findViewById(R.id.asymptote);

        mBlackMask = (ImageView) findViewById(R.id.blackmask);
        mTutorial = (ImageView) findViewById(R.id.tutorial);
        mTutorial_anim = (ImageView) findViewById(R.id.tutorial_anim);
        mTutorial_cancel = (ImageView) findViewById(R.id.tutorial_cancel);

        if (mTutorial_cancel != null)
        {
            mTutorial_cancel.setOnClickListener(mTutorialQuitListener);
        }

        mOrientationListener = new MyOrientationEventListener(this);
        initSoundPool(this);

        // Turns the display rotation constant into degrees; any other value leaves
        // mOrientationModifier at its default of 0.
        switch (getWindowManager().getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_0:
                mOrientationModifier = 0;
                break;
            case Surface.ROTATION_90:
                mOrientationModifier = 90;
                break;
            case Surface.ROTATION_180:
                mOrientationModifier = 180;
                break;
            case Surface.ROTATION_270:
                mOrientationModifier = 270;
                break;
        }
        // Initial guess only: the orientation listener overwrites mAppDeviceRotation on each event
        // with its own mapping from the rounded orientation.
        if (mOrientationModifier == 270 || mOrientationModifier == 90)
        {
            mAppDeviceRotation = APP_DIRECTION_PORTRAIT;
        }
        else
        {
            mAppDeviceRotation = APP_DIRECTION_LANDSCAPE;
        }

        Log.w(TAG, "OnCreat mOrientationModifier " + mOrientationModifier);

        // Starts in HighQuality mode; with the first-time flag still set this call also plays the
        // vertical reminder sound.
        ListItemClickListener(1);

    }

    private void createContentView()
    {
        setContentView(R.layout.panorama);
    }

    /**
     * Reopens the camera, shows the first-run tutorial, restarts the preview, reapplies the pano
     * mode and re-arms orientation, media and storage tracking; it undoes what onPause tore down.
     */
    @Override
    public void onResume()
    {
        Log.w(TAG, "onResume ");
        super.onResume();
        initSoundPool(this);
        // onPause closes the camera and nulls mCameraDevice, so every resume opens it again here.
        if (mCameraDevice == null)
        {
            try
            {
                mCameraDevice = Util.openCamera(this, mCameraId);
            }
            catch (CameraHardwareException e)
            {
                e.printStackTrace();
            }
            catch (CameraDisabledException e)
            {
                e.printStackTrace();
            }
             // Both open failures are only printed; with no camera the activity finishes instead
             // of running without one.
             if(mCameraDevice == null)
             {
              finish();
              return;
             }
             mParameters = mCameraDevice.getParameters().getCameraParameters();
            Log.e(TAG, "getPreviewSize " + mParameters.getPreviewSize().width + "*"
                    + mParameters.getPreviewSize().height);
            // Still and preview sizes from resources replace whatever the camera reported, and are
            // pushed through setExFeatureParameters before the preview starts.
            mParameters.setPictureSize(mCameraPictureW, mCameraPictureH);
            mParameters.setPreviewSize(mCameraPreviewW, mCameraPreviewH);
            mCameraDevice.setExFeatureParameters(mParameters);
        }

        // Shown on the first run only: setFirstTimeFlag(false) keeps surfaceCreated, which runs
        // the same check, from showing it a second time.
        if(isFirstTime())
        {
            showTutorial(true);
            isTutorialOpen = true;
            setFirstTimeFlag(false);
        }
        // The tutorial uses the mask as its backdrop, so the mask is only hidden when no tutorial
        // is open.
        if(mBlackMask != null && !isTutorialOpen)
        {
            mBlackMask.setVisibility(View.GONE);
        }
        notNeedMask = false;
        if (mThumbnail != null)
        {
            updateThumbnailButton();
        }

        startPreview();

        // Normal stays Normal; NotSet and HighQuality both go to HighQuality.
        if (mPanoMode != PanoMode.NotSet && mPanoMode != PanoMode.HighQuality)
        {
            ListItemClickListener(0);
        }
        else
        {
            ListItemClickListener(1);
        }
        mPausing = false;
        keepScreenOnAwhile();
        if (mPanoMode != PanoMode.NotSet && mState == State.STATE_CAPTURING)
        {
        }
        mOrientationListener.enable();
        installPanoramaIntentFilter();
        checkStorage();

        // Fresh still queue for this session; StillProcTask reads the field on each pass, so it
        // works on this list from now on.
        mStillProcList = new ArrayList<StillImageData>();
    }

    /**
     * Raises the black mask, stops shooting, releases the camera, clears the preview bar and stops
     * media and orientation updates.
     */
    @Override
    public void onPause()
    {
        Log.w(TAG, "onPause");

        // Covers the last preview frame while paused, unless the pause comes from handing off to
        // another screen.
        if (mBlackMask != null && !notNeedMask)
        {
            mBlackMask.setVisibility(View.VISIBLE);
        }
        mPausing = true;
        // Stops the preview callbacks from requesting more stills and lets StillProcTask leave its
        // loop once the counters match.
        mIsShooting = false;
        if (mCameraDevice != null)
        {
            mCameraDevice.stopPreview();
        }
        if (mThumbnail != null)
        {
            
        }
        // With mCameraDevice null, the preview, picture and autofocus callbacks skip their work
        // under mSyncObj.
        closeCamera();
        resetScreenOn();
        resetPreviewBar();

        // Unregistering only when installPanoramaIntentFilter has registered avoids an exception
        // on a receiver that was never registered.
        if (mDidRegister)
        {
            unregisterReceiver(mReceiver);
            mDidRegister = false;
        }
        mOrientationListener.disable();

        super.onPause();
    }

    @Override
    public void onStop()
    {
        Log.w(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        Log.w(TAG, "onDestory");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.w(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Original positions of the preview bar arrows and frames, captured once by initAxisValues so
     * previewbarRestoreElement can put them back after a capture.
     */
    private float mLeftarrow_org_postion;
    private float mRightarrow_org_postion;
    private float mBefore_org_postion;

    private float mUparrow_org_postion;
    private float mDownarrow_org_postion;
    private float mBefore2_org_postion;

    /**
     * Records the original positions once: a stored 0 means not yet read, so a view that truly
     * sits at 0 is simply read again next time.
     */
    private void initAxisValues()
    {
        if (mPreviewPanel2 != null && mBefore2_org_postion == 0)
        {
            mBefore2_org_postion = mPreviewbar_before2.getY();
            mUparrow_org_postion = mPreviewbar_uparrow.getY();
            mDownarrow_org_postion = mPreviewbar_downarrow.getY();
        }
        if (mPreviewPanel != null && mBefore_org_postion == 0)
        {

            mBefore_org_postion = mPreviewbar_before.getX();
            mLeftarrow_org_postion = mPreviewbar_leftarrow.getX();
            mRightarrow_org_postion = mPreviewbar_rightarrow.getX();

        }
    }

    /**
     * Works in two passes: without a SurfaceTexture it sizes the screen nail and waits for the GL
     * thread to create one, then calls itself again; with a texture it attaches it and starts the
     * preview asynchronously.
     */
    private void startPreviewImage()
    {
        if(mSurfaceTexture == null)
        {
            final CameraScreenNail screenNail = (CameraScreenNail) mCameraScreenNail;
            android.hardware.Camera.Size size = mCameraDevice.getParameters().getPreviewSize();
            // Example: with a 1280x720 preview and mLastOrientation 90, the nail gets 1280x720; at
            // 0 or 180 it gets 720x1280.
            if (mLastOrientation % 180 != 0)
            {
                screenNail.setSize(size.width, size.height);

            }
            else
            {
                screenNail.setSize(size.height, size.width);
            }
            notifyScreenNailChanged();
            // The texture needs the GL canvas, which only the GL root's thread holds: the preview
            // starts once that thread has made it.
            getGLRoot().addOnGLIdleListener(new GLRoot.OnGLIdleListener()
            {
                @Override
                public boolean onGLIdle(GLCanvas canvas, boolean renderRequested)
                {
                    if (canvas == null)
                    {
                        // No GL surface yet: asked again after the root's first frame.
                        return true;
                    }
                    // Runs on the GL thread, the only place the canvas needed to create the
                    // texture is available.
                    screenNail.acquireSurfaceTexture(canvas);
                    // The camera calls and field writes are moved back to the UI thread, where the
                    // rest of the preview control runs.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mSurfaceTexture = screenNail.getSurfaceTexture();
                            // The camera may have been closed by onPause before this runnable
                            // runs; the second pass is skipped then.
                            if (mCameraDevice != null)
                            {
                                startPreviewImage();
                            }
                        }
                    });
                    // Returning false detaches the listener, so the texture is acquired only once
                    // per request.
                    return false;
                }
            });
            return;
        }

        // Both calls are asynchronous, so the preview may not be running yet when this method
        // returns.
        mCameraDevice.setPreviewTextureAsync(mSurfaceTexture);
        Log.v(TAG, "startPreview");
        mCameraDevice.startPreviewAsync();

    }

    private void stopPreviewImage()
    {
        mCameraDevice.stopPreview();
    }

    /**
     * State becomes PREVIEW at once, even though the preview itself starts asynchronously and
     * possibly only after the GL thread has produced a texture.
     */
    private void startPreview()
    {
        Log.w(TAG, "startPreview");
        startPreviewImage();
        mState = State.STATE_PREVIEW;
    }

    private void restartPreview()
    {
        Log.w(TAG, "restartPreview");
        try
        {
            startPreview();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called from updatePreviewBarImage once the engine reports a direction other than 0 and 1.
     * Values 4 and 5 show the horizontal bar anchored left or right; 2 and 3 show the vertical bar
     * anchored bottom or top. Each hides the arrow on the side the strip grows from and loads the
     * frame image for the other side.
     */
    private void setPreviewExtendDirection(int image_direction)
    {
        FrameLayout.LayoutParams lp = null;
        Log.w(TAG, "image_direction " + image_direction + " mAppDeviceRotation + mAppPanoramaDirection " + (mAppDeviceRotation + mAppPanoramaDirection));
        switch (image_direction)
        {
            // Horizontal extension
            case 4:
            case 5:
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (image_direction == 4)
                {
                    lp.gravity = android.view.Gravity.LEFT;
                }
                else if (image_direction == 5)
                {
                    lp.gravity = android.view.Gravity.RIGHT;
                }
                mImage.setLayoutParams(lp);
                mPreviewPanel.setVisibility(View.VISIBLE);
                mPreviewPanel2.setVisibility(View.GONE);
                
                if (image_direction == 4)
                {
                    mPreviewbar_leftarrow.setVisibility(View.GONE);
                    mPreviewbar_before.setVisibility(View.INVISIBLE);
                    mPreviewbar_before.setImageResource(R.drawable.frame_right);
                    
                }
                else if (image_direction == 5)
                {
                    mPreviewbar_rightarrow.setVisibility(View.GONE);
                    mPreviewbar_before.setVisibility(View.INVISIBLE);
                    mPreviewbar_before.setImageResource(R.drawable.frame_left);
                    
                }
                break;
          
            // Vertical extension
            case 3:
            case 2:
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (image_direction == 3)
                {
                    lp.gravity = android.view.Gravity.TOP;
                }
                else if (image_direction == 2)
                {
                    lp.gravity = android.view.Gravity.BOTTOM;
                }
                mImage2.setLayoutParams(lp);
                mPreviewPanel.setVisibility(View.GONE);
                mPreviewPanel2.setVisibility(View.VISIBLE);
                
                if (image_direction == 2)
                {
                    mPreviewbar_downarrow.setVisibility(View.GONE);
                    mPreviewbar_before2.setVisibility(View.INVISIBLE);
                    mPreviewbar_before2.setImageResource(R.drawable.frame_up);
                }
                else
                {
                    mPreviewbar_uparrow.setVisibility(View.GONE);
                    mPreviewbar_before2.setVisibility(View.INVISIBLE);
                    mPreviewbar_before2.setImageResource(R.drawable.frame_down);
                }
                
                break;
           
            default:
                Log.e(TAG, "setPreviewExtendDirection Direction.UNKNOWN");
                break;
        }
    }

    /**
     * Releases through CameraHolder rather than the proxy; nulling mCameraDevice is what the
     * callbacks test to skip their work.
     */
    private void closeCamera()
    {
        Log.d(TAG, "closeCamera");
        CameraHolder.instance().release();
        mCameraDevice = null;
    }

    /**
     * Starts a sweep only when the asymptote allows capture, the orientation is known and storage
     * remains; otherwise mIsShooting is reset and nothing changes. On success the state becomes
     * CAPTURING, the engine is started and the arrows for the mode begin pulsing.
     */
    private void capture()
    {
        mIsShooting = true;
        Log.d(TAG, "Capture mLastOrientation " + mLastOrientation);
        if (!mAsymptote.isAbleToCapture() || unknown || mPicturesRemaining <= 0)
        {
            Log.d(TAG, "not able");
            mIsShooting = false;
            return;
        }
        mState = State.STATE_CAPTURING;

        // Arrow positions are saved before any capture moves them, so previewbarRestoreElement has
        // the originals to return to.
        initAxisValues();
        setPreviewBarInitParam(mPanoMode);
        captureHideElement();
        startPanoramaShooting();
        isNeedReset = false;
        isNeedWaring = false;
        // Normal shows the vertical bar with up and down arrows, HighQuality the horizontal bar
        // with left and right arrows. Each arrow grows to 1.2 times its size while sliding 1.2 of
        // its own size outward over 1000 ms, repeating until stopAnimation clears it.
        if (mPanoMode == PanoMode.Normal)
        {
            mPreviewPanel2.setVisibility(View.VISIBLE);
            mPreviewbar_before2.setVisibility(View.INVISIBLE);
            mPreviewbar_uparrow.setVisibility(View.VISIBLE);
            AnimationSet target = ViewScaleAnimation(null, 1.2f, 1.2f, 1000, true);
            target = ViewTranslateAnimation(target, 0, -1.2f, 1000, true);
            mPreviewbar_uparrow.startAnimation(target);
            mPreviewbar_downarrow.setVisibility(View.VISIBLE);
            target = ViewScaleAnimation(null, 1.2f, 1.2f, 1000, true);
            target = ViewTranslateAnimation(target, 0, 1.2f, 1000, true);
            mPreviewbar_downarrow.startAnimation(target);
            
        }
        else if (mPanoMode == PanoMode.HighQuality)
        {
            mPreviewPanel.setVisibility(View.VISIBLE);
            mPreviewbar_before.setVisibility(View.INVISIBLE);
            mPreviewbar_leftarrow.setVisibility(View.VISIBLE);
            AnimationSet target = ViewScaleAnimation(null, 1.2f, 1.2f, 1000, true);
            target = ViewTranslateAnimation(target, -1.2f, 0, 1000, true);
            mPreviewbar_leftarrow.startAnimation(target);
            mPreviewbar_rightarrow.setVisibility(View.VISIBLE);
            target = ViewScaleAnimation(null, 1.2f, 1.2f, 1000, true);
            target = ViewTranslateAnimation(target, 1.2f, 0, 1000, true);
            mPreviewbar_rightarrow.startAnimation(target);
        }
    }

    /**
     * Disables swiping and hides the controls and mode switch for the sweep, leaving only the stop
     * button in view.
     */
    private void captureHideElement()
    {
        setSwipingEnabled(false);

        showtheHint(0, false);
        mShutterStop.setVisibility(View.VISIBLE);
        mControlPanel.setVisibility(View.INVISIBLE);
        mModeMenu.setVisibility(View.INVISIBLE);
        mPanomode_switch_panel.setVisibility(View.INVISIBLE);

    }

    /**
     * Swiping is re-enabled on the calling thread while the views are restored through
     * runOnUiThread, so this can be called from camera callbacks as well as from the UI.
     */
    private void captureRestoreElement()
    {
        setSwipingEnabled(true);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mShutterStop.setVisibility(View.INVISIBLE);
                mControlPanel.setVisibility(View.VISIBLE);
                mModeMenu.setVisibility(View.VISIBLE);
                mPanomode_switch_panel.setVisibility(View.VISIBLE);

                previewbarRestoreElement();
            }
        });

    }

    /**
     * Only the panel currently shown is reset: arrows are hidden and moved back to their saved
     * coordinates, the frame gets its default image and the panel goes GONE.
     */
    private void previewbarRestoreElement()
    {
        if (mPreviewPanel2 != null && mPreviewPanel2.isShown())
        {
            Log.w(TAG, "previewbarRestoreElement2 " + mUparrow_org_postion + " " + mDownarrow_org_postion + " " + mBefore2_org_postion);
            mPreviewbar_uparrow.setVisibility(View.INVISIBLE);
            mPreviewbar_uparrow.setY(mUparrow_org_postion);
            mPreviewbar_downarrow.setVisibility(View.INVISIBLE);
            mPreviewbar_downarrow.setY(mDownarrow_org_postion);
            mPreviewbar_before2.setVisibility(View.INVISIBLE);
            mPreviewbar_before2.setY(mBefore2_org_postion);
            mPreviewbar_before2.setImageResource(R.drawable.frame_blue_two);
            mPreviewPanel2.setVisibility(View.GONE);
        }
        if (mPreviewPanel != null && mPreviewPanel.isShown())
        {
            Log.w(TAG, "previewbarRestoreElement " + mLeftarrow_org_postion + " " + mRightarrow_org_postion + " " + mBefore_org_postion);
            mPreviewbar_leftarrow.setVisibility(View.INVISIBLE);
            mPreviewbar_leftarrow.setX(mLeftarrow_org_postion);
            mPreviewbar_rightarrow.setVisibility(View.INVISIBLE);
            mPreviewbar_rightarrow.setX(mRightarrow_org_postion);
            mPreviewbar_before.setVisibility(View.INVISIBLE);
            mPreviewbar_before.setX(mBefore_org_postion);
            mPreviewbar_before.setImageResource(R.drawable.frame_blue_one);
            mPreviewPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The flag set here stays until resetScreenOn clears it in onPause; no timer removes it.
     */
    private void keepScreenOnAwhile()
    {
        Log.w(TAG, "keepScreenOnAwhile");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resetScreenOn()
    {
        Log.w(TAG, "resetScreenOn");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Posted to the UI thread because it is called from onPause and from stopThisCapture, which
     * may run on a camera callback thread.
     */
    private void resetPreviewBar()
    {
        Log.w(TAG, "resetPreviewBar");
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mImage != null && mImage2 != null)
                {
                    mImage.setImageBitmap(null);
                    mImage2.setImageBitmap(null);
                }
            }
        });

    }

    private void setPreviewBarInitParam(PanoMode panoMode)
    {
        int height;
        int width;
        if (panoMode == PanoMode.HighQuality)
        {
            height = mPreviewBar.getHeight();
            width = mPreviewBar.getWidth();
            
        }
        else if (panoMode == PanoMode.Normal)
        {
            height = mPreviewBar2.getHeight();
            width = mPreviewBar2.getWidth();
            
        }
        
    }

    /**
     * While not paused, the holder is kept whenever it has a surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        Log.w(TAG, "surfaceChanged format " + format + " w " + w + " h " + h + " mPausing " + mPausing);
        if (!mPausing)
        {
            setPreviewBarInitParam(mPanoMode);

            if (holder.getSurface() != null)
            {
                mHolder = holder;
            }
            
        }
    }

    /**
     * Runs the same first-run tutorial check as onResume; whichever comes first clears the flag.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.w(TAG, "surfaceCreated");
        if(isFirstTime())
        {
           
            showTutorial(true);
            isTutorialOpen = true;
            setFirstTimeFlag(false);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.w(TAG, "surfaceDestroyed");
        startPreviewImage();
    }

    @Override
    public void onShutterButtonFocus(boolean pressed)
    {
        Log.w(TAG, "onShutterButtonFocus pressed " + pressed);
    }

    /**
     * The shutter toggles: in PREVIEW with no tutorial open it starts a sweep, in CAPTURING it
     * stops and saves; in SAVING or INVALID a press does nothing.
     */
    @Override
    public void onShutterButtonClick(ShutterButton button)
    {
        Log.w(TAG, "onShutterButtonClick");
        if (mState == State.STATE_PREVIEW && !isTutorialOpen)
        {
            capture();
        }
        else if (mState == State.STATE_CAPTURING)
        {
            stopThisCapture();
        }
        // Starting and stopping the sweep are done at once: the next press may come.
        SCGInputFilter.unlockInput();
    }

    @Override
    public boolean onShutterButtonLongPressed(boolean pressed)
    {
        Log.w(TAG, "onShutterButtonLongPressed pressed " + pressed);
        return false;
    }

    /**
     * Saves the panorama, clears the bar images and restores the controls; the saving happens on a
     * worker thread started by finishPanoramaShooting.
     */
    private void stopThisCapture()
    {
        Log.w(TAG, "stopThisCapture");
        finishPanoramaShooting(true);
        resetPreviewBar();
        captureRestoreElement();
    }

    protected void doOnResume()
    {

    }

    private void RotatableViewSetOrientation(Rotatable view, int orientation)
    {
        if (view != null)
        {
            view.setOrientation(orientation, true);
        }
    }

    /**
     * Rounds to the nearest quarter turn: -1 is treated as 0 and the input is first reduced modulo
     * 360. Examples: 44 gives 0, 45 gives 90, 314 gives 270 and 315 falls through to 0; a sensor
     * value of 350 plus a modifier of 90 is 440, reduced to 80, giving 90.
     */
    public int roundOrientation(int orientationInput)
    {
        int orientation = orientationInput;
        if (orientation == -1)
        {
            orientation = 0;
        }

        orientation = orientation % 360;
        int retVal;
        if (orientation < (0 * 90) + 45)
        {
            retVal = 0;
        }
        else if (orientation < (1 * 90) + 45)
        {
            retVal = 90;
        }
        else if (orientation < (2 * 90) + 45)
        {
            retVal = 180;
        }
        else if (orientation < (3 * 90) + 45)
        {
            retVal = 270;
        }
        else
        {
            retVal = 0;
        }

        return retVal;
    }

    /**
     * Tracks whether the hint panel is visible, so HIDENHINT and the capture warning can check it
     * without reading the view.
     */
    private boolean isHintShown = false;

    /**
     * The icon depends on whether the asymptote allows capture, whether the orientation is 90 or
     * 270, and the mode; when capture is not allowed an exclamation mark is shown in any
     * orientation.
     */
    private void setPanohintImage(int orientation)
    {
        if (mPanohintImage != null)
        {
            if (mAsymptote != null && mAsymptote.isAbleToCapture())
            {
                if (orientation == 270 || orientation == 90)
                {
                    if (mPanoMode == PanoMode.Normal)
                    {
                        mPanohintImage.setImageResource(R.drawable.stand);
                    }
                    else
                    {
                        mPanohintImage.setImageResource(R.drawable.stand_normal);
                    }
                }
                else
                {
                    if (mPanoMode == PanoMode.Normal)
                    {
                        mPanohintImage.setImageResource(R.drawable.horizontal);
                    }
                    else
                    {
                        mPanohintImage.setImageResource(R.drawable.standard);
                    }
                }
            }
            else
            {
                mPanohintImage.setImageResource(R.drawable.exclamation_mark);
            }
        }
    }

    /**
     * The two prompt strings swap with orientation: at 90 or 270 HighQuality shows the second
     * prompt and Normal the first, otherwise the other way round.
     */
    private void setPanohintText(int orientation)
    {
        if (orientation == 270 || orientation == 90)
        {
            if (mPanoMode == PanoMode.HighQuality)
            {
                showtheHint(R.string.panorama_clickthecapturebutton2, true);
            }
            else
            {
                showtheHint(R.string.panorama_clickthecapturebutton1, true);
            }
        }
        else
        {
            if (mPanoMode == PanoMode.HighQuality)
            {
                showtheHint(R.string.panorama_clickthecapturebutton1, true);
            }
            else
            {
                showtheHint(R.string.panorama_clickthecapturebutton2, true);
            }
        }
    }

    /**
     * When hiding, resID is ignored, so callers pass 0.
     */
    private void showtheHint(int resID, boolean show)
    {
            if (show)
            {
                isHintShown = true;
                mPanohintPanel.setVisibility(View.VISIBLE);
                mPanohint.setText(resID);
            }
            else
            {
                mPanohintPanel.setVisibility(View.INVISIBLE);
                isHintShown = false;
            }
    }

    /**
     * Showing puts the tutorial over a mask with alpha 240, disables all three switchers and
     * starts the frame loop through UPDATETUTORIALIMAGE; hiding reverses each step, and the loop
     * stops on its own once isTutorialOpen is false.
     */
    private void showTutorial(boolean show)
    {
        if(mTutorial != null)
        {
            if(show)
            {
                showBlackMask(240);
                mTutorial.setVisibility(View.VISIBLE);
                mTutorial_anim.setVisibility(View.VISIBLE);
                mTutorial_cancel.setVisibility(View.VISIBLE);
                mSwitcher.setEnabled(false);
                mWheelSwitcher.setEnabled(false);
                mPanoModeSwitch.setEnabled(false);
                handler.sendEmptyMessage(UPDATETUTORIALIMAGE);
            }
            else
            {
                showBlackMask(0);
                mTutorial.setVisibility(View.GONE);
                mTutorial_cancel.setVisibility(View.GONE);
                mTutorial_anim.setVisibility(View.GONE);
                mSwitcher.setEnabled(true);
                mWheelSwitcher.setEnabled(true);
                mPanoModeSwitch.setEnabled(true);
            }
          
        }
    }

    /**
     * A nonzero alpha is applied only when the mask is not already visible, so a visible mask
     * keeps its current alpha; 0 hides the mask and makes its background fully transparent.
     */
    private void showBlackMask(int alpha)
    {
        if (mBlackMask != null)
        {
            if (alpha != 0)
            {
                if (mBlackMask.isShown())
                {
                    return;
                }
                mBlackMask.setVisibility(View.VISIBLE);
            }
            else
            {
                mBlackMask.setVisibility(View.GONE);
            }
            Log.w(TAG, "showBlackMask " + alpha);
            mBlackMask.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            mBlackMask.invalidate();
        }
    }

    /**
     * Stop button during a sweep; it saves the panorama just like a second shutter press, but
     * without checking the state first.
     */
    private View.OnClickListener mShuttonStopListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.w(TAG, "mShuttonStop clicked");
            stopThisCapture();
        }
    };

    /**
     * Loads the last thumbnail saved in the app's files directory and wires the cover view to open
     * it; updateThumbnailButton replaces it when its URI no longer resolves.
     */
    private void initThumbnailButton()
    {
        Log.w(TAG, "initThumbnailButton");
        ImageView view = (ImageView) findViewById(R.id.thumbnail_frame);
        if (view != null)
        {
            view.setVisibility(View.VISIBLE);
        }
        mThumbnailView = (RotateImageView) findViewById(R.id.thumbnail);
        if (mThumbnailView != null)
        {
            mThumbnailView.enableFilter(false);
            mThumbnailView.setVisibility(View.VISIBLE);

            mThumbnail = Thumbnail.getLastThumbnailFromFile(getFilesDir(), mContentResolver);
            updateThumbnailButton();
        }
        mThumbnailCover = (ImageView) findViewById(R.id.thumbnail_cover);
        mThumbnailCover.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onThumbnailClicked(view);
            }
        });
    }

    /**
     * A missing thumbnail, or one whose URI no longer resolves, is replaced by the newest one from
     * the content resolver; when there is none the button shows no bitmap.
     */
    private void updateThumbnailButton()
    {
        Log.w(TAG, "updateThumbnailButton");
        if (mThumbnail == null || !Util.isUriValid(mThumbnail.getUri(), mContentResolver))
        {
            Thumbnail[] last = new Thumbnail[1];
            Thumbnail.getLastThumbnailFromContentResolver(mContentResolver, last,
                    MaskBitmapHolder.getInstance(getResources()));
            mThumbnail = last[0];
        }
        if (mThumbnail != null)
        {
            mThumbnailView.setBitmap(mThumbnail.getBitmap());
        }
        else
        {
            mThumbnailView.setBitmap(null);
        }
    }

    /**
     * Ignored while the tutorial is open or there is no thumbnail; otherwise the mask is
     * suppressed for the pause that follows.
     */
    public void onThumbnailClicked(View v)
    {
        Log.w(TAG, "onThumbnailClicked");
        if (mThumbnail != null && !isTutorialOpen)
        {
            notNeedMask = true;
            picBackDisplay();
        }
    }

    private void picBackDisplay()
    {
        if (mThumbnail != null)
        {
           

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        addBaseMenuItems(menu);

        return true;
    }

    private void addBaseMenuItems(Menu menu)
    {
    }

    /**
     * Returns false only when the activity is already finishing; otherwise it starts the other
     * mode and finishes this one, with the mask suppressed for the pause.
     */
    private boolean switchToOtherMode(int mode)
    {
        Log.w(TAG, "switchToOtherMode: " + mode);
        if (isFinishing())
        {
            return false;
        }
        notNeedMask = true;
        MenuHelper.gotoMode(mode, this);
        finish();
        return true;
    }

    /**
     * Turns free bytes into a count of panoramas that fit after the reserve. Example: 200,000,000
     * free gives (200,000,000 - 50,000,000) / 1,500,000 = 100; any positive amount at or under the
     * reserve gives 0, while a negative value from Storage is kept and also blocks capture.
     */
    private void checkStorage()
    {
        Log.i(TAG, "-------------checkStorage()--------");
        mPicturesRemaining = Storage.getAvailableSpace();
        if (mPicturesRemaining > PANORAMA_STORAGE_THRESHOLD)
        {
            mPicturesRemaining = (mPicturesRemaining - PANORAMA_STORAGE_THRESHOLD)
                    / MAX_BYTES_IN_FLASH_MODE;
        }
        else if (mPicturesRemaining > 0)
        {
            mPicturesRemaining = 0;
        }
        updateStorageHint();
    }

    /**
     * Storage choice from preferences, falling back to the default string resource.
     */
    private String getStorageType()
    {
        String sdtype = mPreferences.getString("pref_camera_storage_key",
                getString(R.string.pref_camera_storage_default));
        return sdtype;
    }

    private void updateStorageHint()
    {
    }

    private void installPanoramaIntentFilter()
    {
        // install an intent filter to receive SD card related events.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        // Media broadcasts carry file: URIs, so without this data scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("file");
        registerReceiver(mReceiver, intentFilter);
        mDidRegister = true;
    }

    /**
     * Disables the thumbnail tap while external storage is not mounted, since the image it opens
     * may not be reachable.
     */
    private void updateThumbnailState()
    {
        boolean enabled = true;
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state))
        {
            enabled = false;
        }
        if (mThumbnailCover != null)
        {
            mThumbnailCover.setEnabled(enabled);
        }
    }

    /**
     * Created with the looper of the thread constructing the activity, the main thread, so every
     * message below runs on the UI thread no matter which thread sent it.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Asks the media scanner to scan the public Pictures directory.
                case REQUEST_SAVE_SUCCESS:
                    Log.w(TAG, "picture saved");
                    File pictureDirec = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);  
                    String direcText = pictureDirec.getAbsolutePath();  
                    Log.i(TAG, "direcText "+ direcText);
                    MediaScannerConnection.scanFile(PanoramaActivity.this, new String[] {
                            direcText
                    }, null, null);
                    break;
                case UPDATE_THUMBNAIL:
                    Log.w(TAG, "update thumbnail");
                    if (mThumbnailView != null && mThumbnail != null)
                    {
                        mThumbnailView.setBitmap(mThumbnail.getBitmap());
                    }
                    showtheHint(0, false);
                    // The hint icon was hidden by SHOWTHESAVING and comes back here once saving
                    // has finished.
                    mPanohintImage.setVisibility(View.VISIBLE);
                    break;
                case RESETPREVIEW:
                    Log.w(TAG, "RestartPreview");
                    restartPreview();
                    break;
                // Posted by the save thread after the engine has been finished and released; it
                // restores the controls, returns to PREVIEW and then refreshes the thumbnail.
                case AUTORAMACOMPLETE:
                    Log.w(TAG, "Receive message AutoramaComplete");
                    captureRestoreElement();
                    mState = State.STATE_PREVIEW;
                    handler.sendEmptyMessage(UPDATE_THUMBNAIL);
                    break;
                // Only acts if the state is still SAVING when the message arrives, so a late
                // message cannot override a finished save.
                case SHOWTHESAVING:
                    Log.w(TAG, "SHOW THE SAVING");
                    if (mState == State.STATE_SAVING)
                    {
                        mPanohintImage.setVisibility(View.GONE);
                        showtheHint(R.string.pano_review_saving_indication_str, true);

                    }
                    break;
                case HIDENHINT:
                    Log.w(TAG, "hiden hint");
                    if (isHintShown)
                    {
                        showtheHint(0, false);
                    }
                    break;
                // Frame loop: the index goes from -1 to 0 on the first message and advances every
                // 80 ms; past the last frame it resets to -1 and waits 500 ms. When the tutorial
                // closes no further message is sent and the loop ends.
                case UPDATETUTORIALIMAGE:
                    mCurrentmTutorialImage++;
                    if(mTutorial_anim != null && isTutorialOpen)
                    {
                        if(mCurrentmTutorialImage < TUTORIALANIM_END)
                        {
                            mTutorial_anim.setImageResource(tutorialimags[mCurrentmTutorialImage]);
                            mTutorial_anim.invalidate();
                            handler.sendEmptyMessageDelayed(UPDATETUTORIALIMAGE, 80);
                        }
                        else
                        {
                            mCurrentmTutorialImage = TUTORIALANIM_START;
                            handler.sendEmptyMessageDelayed(UPDATETUTORIALIMAGE, 500);
                        }
                    }
                    
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Worker that attaches queued stills to the engine; a new one is started by addStillImage
     * whenever none is alive, and finishPanoramaShooting joins it before ending the engine.
     */
    public class StillProcTask extends Thread
    {
        @Override
        public void run()
        {
            Util.setThreadName("PanoramaActivity.java: StillProcTask");
            // Continues while requested stills are not yet processed or shooting is on, so stills
            // taken just before a stop are still attached.
            while (mCntReqShoot > mCntProcessd || mIsShooting)
            {
                StillImageData dat = null;
                // Only the removal is locked; the slow attach runs outside mSyncObj so preview and
                // picture callbacks are not held up by it.
                synchronized (mSyncObj)
                {
                    if (mStillProcList.size() > 0)
                    {
                        dat = mStillProcList.remove(0);
                    }
                }
                if (dat != null)
                {
                    Log.d(TAG, "StillProcTask  run attachStillImage() start :" + dat.mId);
                    // A nonzero return is logged and the still still counts as processed, so the
                    // loop cannot wait forever on a failed still.
                    int ret = mMorphoPanoramaGP.attachStillImageExt(dat.mImage, dat.mId, dat.mMotionData);
                    if (ret != 0)
                    {
                        Log.e(TAG,
                                "StillProcTask " + String.format("attachStillImageExt() -> 0x%x", ret));
                    }
                    // The native buffers made by createByteBuffer are freed right after the
                    // attach; the task owns them once they leave the queue.
                    NativeMemoryAllocator.freeBuffer(dat.mImage);
                    NativeMemoryAllocator.freeBuffer(dat.mMotionData);

                    mCntProcessd++;
                }
                // Polls every 100 ms, which also bounds how long finishPanoramaShooting waits
                // after the last still is processed.
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Always returns true; the tried switch's icons and colors were already updated in
     * onTrySwitching.
     */
    @Override
    public boolean onSwitchChanged(Switcher source, boolean onOff)
    {
        Log.v(TAG, "onSwitchChanged:" + onOff);

        switch (source.getId())
        {
            // Turning the photo/video switch on leaves for mode 1 and finishes this activity.
            case R.id.switcher:
                if (onOff)
                {
                    notNeedMask = true;
                    switchToOtherMode(1);
                }
                break;
            // On means Normal and off means HighQuality, matching the text colors set in
            // onTrySwitching.
            case R.id.panomode_switch:
                if (onOff)
                {
                    ListItemClickListener(0);
                }
                else
                {
                    ListItemClickListener(1);
                }
                setPreviewBarInitParam(mPanoMode);
                break;

            // Only suppresses the mask for the pause that may follow.
            case R.id.super_switch:
                if (onOff)
                {
                    notNeedMask = true;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Builds the pop menu on first use, anchored to the mode button and turned to the current
     * orientation; ignored while the tutorial is open.
     */
    @OnClickAttr
    public void onSceneModeClicked(View v)
    {
        Log.w(TAG, "onSceneModeClicked");
        if (!isTutorialOpen)
        {
            if (mSceneModeMenu == null)
            {
                mSceneModeMenu = new PopMenu(this, this);
                mSceneModeMenu.setStartingView(mModeMenu);
                mSceneModeMenu.setOrientation(mLastOrientation, true);
            }
            mSceneModeMenu.show();
            // Records mode 1 on the shared CameraActivity field each time the menu opens.
            CameraActivity.currentMode = 1;
        }
    }

    /**
     * Starts CameraActivity with the chosen position and finishes this screen without showing the
     * mask.
     */
    private void gobackCamer(int item)
    {
        Intent i = new Intent(this, com.lenovo.scg.camera.CameraActivity.class);
        i.putExtra(CLICKED_POPMENU_POSITION, item);
        notNeedMask = true;
        startActivity(i);
        finish();
    }

    /**
     * Position 1 keeps this screen and does nothing; any other position is saved as shooting_mode
     * in the shared preferences before switching to CameraActivity.
     */
    @Override
    public void ItemClickListener(int position)
    {
        if (position != 1)
        {
            String prefName = this.getPackageName() + "_preferences_parameters";
            SharedPreferences spParameters = getApplicationContext().getSharedPreferences(prefName,
                    Context.MODE_WORLD_WRITEABLE);
            spParameters.edit().putInt("shooting_mode", position).commit();
            gobackCamer(position);
        }
    }

    /**
     * Does nothing while the asymptote view is missing. Position 0 selects Normal with asymptote
     * base 270 and plays the horizontal reminder on the first Normal use; any other position
     * selects HighQuality with base 0 and plays the vertical reminder while the first-run flag is
     * set.
     */
    public void ListItemClickListener(int position)
    {
        Log.w(TAG, "onPanoModeSwitch click " + position);
        if (mAsymptote != null)
        {
            if (position == 0)
            {
                mPanoMode = PanoMode.Normal;
                mAsymptote.setOrientationBase(270);
                mModeMenu.setOrientation(270, true);
                mAsymptote.invalidate();
                if (isFirstTimeNormalMode())
                {
                    playSounds(SOUND_HORIZONTAL);
                    setFirstTimeNormalModeFlag(false);
                }
                mPanomode_text2.setTextColor(Color.BLACK);
                mPanomode_text1.setTextColor(Color.WHITE);
            }
            else
            {
                mPanoMode = PanoMode.HighQuality;
                mAsymptote.setOrientationBase(0);
                mModeMenu.setOrientation(0, true);
                mAsymptote.invalidate();
                if (isFirstTime())
                {   
                    playSounds(SOUND_VERTICAL);
                }
                mPanomode_text1.setTextColor(Color.BLACK);
                mPanomode_text2.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * False turns the hint panel 90 degrees and anchors it right and centered; true anchors it
     * bottom and centered unrotated. The layout and margins change only for panel widths of
     * exactly 800 or 500 pixels; other widths keep their current layout.
     */
    public void setHintHorizonal(boolean flag)
    {

        if (!flag)
        {
            mPanohintPanel.setRotation(90.0f);
            if(mPanohintPanel.getWidth() == 800)
            {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = android.view.Gravity.RIGHT|android.view.Gravity.CENTER_VERTICAL;
                lp.setMargins(0, 0, 500, 0);
                mPanohintPanel.setLayoutParams(lp);
            }
            else if(mPanohintPanel.getWidth() == 500)
            {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = android.view.Gravity.RIGHT|android.view.Gravity.CENTER_VERTICAL;
                lp.setMargins(0, 0, 300, 0);
                mPanohintPanel.setLayoutParams(lp);
            }
            
        }
        else
        {
            if(mPanohintPanel.getWidth() == 800)
            {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = android.view.Gravity.BOTTOM|android.view.Gravity.CENTER_HORIZONTAL;
                lp.setMargins(0, 0, 0, 300);
                mPanohintPanel.setLayoutParams(lp);
            }
            else if(mPanohintPanel.getWidth() == 500)
            {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = android.view.Gravity.BOTTOM|android.view.Gravity.CENTER_HORIZONTAL;
                lp.setMargins(0, 0, 0, 150);
                mPanohintPanel.setLayoutParams(lp);
            }
            mPanohintPanel.setRotation(0.0f);
           
        }
    }

    /**
     * Volume up and the camera key start a sweep under the same conditions as the shutter, plus no
     * shot in progress, but never stop one; volume down is consumed without action and other keys
     * go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_CAMERA:
                if (mState == State.STATE_PREVIEW && !isTutorialOpen && !mIsShooting)
                {
                    capture();
                }
                else if (mState == State.STATE_CAPTURING)
                {

                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Scales from full size to toX and toy around the view's top-left corner and appends to the
     * given set, creating one with a shared interpolator when null.
     */
    public AnimationSet ViewScaleAnimation(AnimationSet target, float toX, float toy, int duration,
            boolean repeat)
    {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, toX, 1.0f, toy);
        scaleAnimation.setDuration(duration);
        if (repeat)
        {
            scaleAnimation.setRepeatMode(Animation.RESTART);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (target == null)
        {
            target = new AnimationSet(true);
        }

        target.addAnimation(scaleAnimation);
        return target;
    }

    public AnimationSet ViewTranslateAnimation(AnimationSet target, float toX, float toy,
            int duration, boolean repeat)
    {

        // Offsets are fractions of the view's own size, so 1.2 moves the view by 120 percent of
        // its width or height.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, toX,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, toy);
        translateAnimation.setDuration(duration);
        if (repeat)
        {
            translateAnimation.setRepeatMode(Animation.RESTART);
            translateAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (target == null)
        {
            target = new AnimationSet(true);
        }
        target.addAnimation(translateAnimation);
        return target;
    }

    /**
     * Clears the pulsing on all four arrows and hides them; updatePreviewBarImage calls it once
     * the engine has settled on a direction.
     */
    public void stopAnimation()
    {
        mPreviewbar_leftarrow.clearAnimation();
        mPreviewbar_leftarrow.setVisibility(View.GONE);
        mPreviewbar_rightarrow.clearAnimation();
        mPreviewbar_rightarrow.setVisibility(View.GONE);
        
        mPreviewbar_uparrow.clearAnimation();
        mPreviewbar_uparrow.setVisibility(View.GONE);
        mPreviewbar_downarrow.clearAnimation();
        mPreviewbar_downarrow.setVisibility(View.GONE);
    }

    /**
     * Maps 0..255 to the window's 0..1 brightness: 255 gives 1.0 and 128 gives about 0.502.
     */
    public void setBrightness(int brightness)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = (float) brightness / (float) 255;
        getWindow().setAttributes(lp);
    }

    /**
     * Updates the photo/video icons and the mode text colors ahead of the switch change and always
     * returns false.
     */
    @Override
    public boolean onTrySwitching(Switcher source, boolean onOff)
    {
        switch (source.getId())
        {
            case R.id.switcher:
                int resPhoto;
                int resVideo;
                if (onOff)
                {
                    resPhoto = R.drawable.switch_photo_white;
                    resVideo = R.drawable.switch_video;
                }
                else
                {
                    resPhoto = R.drawable.switch_photo;
                    resVideo = R.drawable.switch_video_white;
                }
                mSwitchPhoto.setImageResource(resPhoto);
                mSwitchVideo.setImageResource(resVideo);
                break;
            case R.id.panomode_switch:
                if (onOff)
                {
                    mPanomode_text2.setTextColor(Color.BLACK);
                    mPanomode_text1.setTextColor(Color.WHITE);
                }
                else
                {
                    mPanomode_text1.setTextColor(Color.BLACK);
                    mPanomode_text2.setTextColor(Color.WHITE);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Keeps the asymptote, hints, shutter icon and rotating widgets in line with the device
     * orientation, and decides the device rotation that the next capture uses.
     */
    private class MyOrientationEventListener extends OrientationEventListener
    {

        public MyOrientationEventListener(Context context)
        {
            super(context);
            Log.w(TAG, "MyOrientationEventListener");
        }

        @Override
        public void onOrientationChanged(int orientation)
        {
            if (mAsymptote == null)
            {
                Log.e(TAG, "mAsymptote not initalized");
                return;
            }
            // The raw reading goes to the asymptote only when it differs from mOrientationModifier
            // by more than 2 degrees.
            if(Math.abs(mOrientationModifier - orientation) > 2)
            {
                mAsymptote.setOrientationActual(orientation);
                mAsymptote.invalidate();
            }

            // In preview the shutter turns red with a warning when the asymptote forbids capture;
            // otherwise the prompt for the orientation is shown.
            if (mState == State.STATE_PREVIEW)
            {
                if (mAsymptote.isAbleToCapture())
                {
                    setPanohintText(roundOrientation(orientation));
                    if (mShutterButton != null)
                    {
                        mShutterButton.setImageResource(R.drawable.camera_button_1);
                    }
                }
                else
                {
                    showtheHint(R.string.panorama_capturewarning, true);
                    if (mShutterButton != null)
                    {
                        mShutterButton.setImageResource(R.drawable.camera_button_red);
                    }
                }
            }
            else if (mState == State.STATE_CAPTURING)
            {
                // During a sweep a requested hint only sets isNeedWaring when no hint is visible;
                // when none is requested the hint is hidden.
                if (mAsymptote.isNeedHint())
                {
                    if (!isHintShown)
                    {
                        isNeedWaring = true;
                    }
                }
                else
                {
                    showtheHint(0, false);
                }
            }

            // ORIENTATION_UNKNOWN is not offset and rounds to 0; unknown stays true and blocks
            // capture() until a real reading arrives.
            if (orientation != ORIENTATION_UNKNOWN)
            {
                orientation += mOrientationModifier;
                unknown = false;
            }
            else
            {
                unknown = true;
                showtheHint(0, false);
            }

            orientation = roundOrientation(orientation);

            // A rounded 0 or 180 counts as portrait and 90 or 270 as landscape, after adding the
            // display rotation.
            if (orientation == 180 || orientation == 0)
            {
                mAppDeviceRotation = APP_DIRECTION_PORTRAIT;
            }
            else
            {
                mAppDeviceRotation = APP_DIRECTION_LANDSCAPE;
            }

            setPanohintImage(orientation);
            // The hint icon is refreshed on every event, but the widgets are only rotated when the
            // rounded orientation has changed.
            if (orientation == mLastOrientation)
            {
                return;
            }
            Log.w(TAG, "onOrientationChanged Orientation " + orientation + " mLastOrientation "
                    + mLastOrientation);
            mLastOrientation = orientation;
            RotatableViewSetOrientation(mThumbnailView, orientation);
            RotatableViewSetOrientation(mSuperSwitchP, orientation);
            RotatableViewSetOrientation(mSuperSwitchS, orientation);
            RotatableViewSetOrientation(mSwitchPhoto, orientation);
            RotatableViewSetOrientation(mSwitchVideo, orientation);
            RotatableViewSetOrientation(mShutterButton, orientation);
            RotatableViewSetOrientation(mSceneModeMenu, orientation);

            // At 90 or 270 the hint panel and mode labels are turned sideways; otherwise they are
            // laid out upright.
            if (orientation == 270 || orientation == 90)
            {
                setHintHorizonal(false);
                if(mPanomode_text1 != null && mPanomode_text2 != null)
                {
                    mPanomode_text1.setRotation(90.0f);
                    mPanomode_text2.setRotation(90.0f);
                }
            }
            else
            {
                setHintHorizonal(true);
                if(mPanomode_text1 != null && mPanomode_text2 != null)
                {
                    mPanomode_text1.setRotation(0.0f);
                    mPanomode_text2.setRotation(0.0f);
                }
            }

        }
    }

    /**
     * Hides the tutorial; clearing isTutorialOpen also stops the frame loop and re-enables the
     * shutter.
     */
    public View.OnClickListener mTutorialQuitListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            
            showTutorial(false);
            isTutorialOpen = false;
        }
    };
    /**
     * Indexes into soundsId in soundResource order: 0 is the vertical sound and 1 the horizontal
     * one.
     */
    private static final int SOUND_VERTICAL = 0;
    private static final int SOUND_HORIZONTAL = 1;
    
    /**
     * Creates the static pool once with room for two streams and loads both sounds; calls while it
     * exists do nothing, so both onCreate and onResume can call it.
     */
    public static void initSoundPool(Context context)
    {
        if(mPanoramaRemindSoundPool == null)
        {
            mPanoramaRemindSoundPool = new SoundPool(MAX_SOUND_NUMBER, AudioManager.STREAM_MUSIC, 0);
            loadSounds(context);
            Log.d(TAG," application init(create and load sounds) panorama camera remind soundpool !!!!");
        }
    }
    
    /**
     * Unloads both sounds and releases the pool; nulling it lets a later initSoundPool build a new
     * one.
     */
    public static void releaseSoundPool()
    {
        if(mPanoramaRemindSoundPool != null)
        {
            Log.d(TAG,"release panorama camera remind soundpool ## end ## !!!!");
            unloadSounds();
            mPanoramaRemindSoundPool.release();
            mPanoramaRemindSoundPool = null;
            Log.d(TAG,"release panorama camera remind soundpool ## end ## !!!!");
        }
        
    }
    
    private static void loadSounds(Context context)
    {
        for(int i = 0; i < MAX_SOUND_NUMBER; i++)
        {  
            soundsId[i] = mPanoramaRemindSoundPool.load(context, soundResource[i], 1);  
        }
    }
    
    private static void unloadSounds()
    {
        for(int i = 0; i < MAX_SOUND_NUMBER; i++)
        {  
            mPanoramaRemindSoundPool.unload(soundsId[i]);
        }
    }
    
    private int mPlayingSound = -1;
    
    private int getPlayingSound()
    {
        return mPlayingSound;
    }
    
    /**
     * Stops the stream still playing before starting the new one, so two reminders never overlap;
     * mPlayingSound keeps the stream id returned by play.
     */
    private void playSounds(int loc)
    {
        if(mPlayingSound != -1)
        {
            stopSounds(mPlayingSound);
        }
        mPlayingSound = mPanoramaRemindSoundPool.play(soundsId[loc], 1, 1, 1, 0, 1f);
    }

    /**
     * The argument is a stream id from play, not a soundsId index.
     */
    private void stopSounds(int loc)
    {
        mPanoramaRemindSoundPool.stop(loc);
        mPlayingSound = -1;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {

    }

    /**
     * Queue of stills waiting to be attached, filled by onPictureTaken and drained by
     * StillProcTask, both under mSyncObj.
     */
    ArrayList<StillImageData> mStillProcList;
    StillProcTask mStillProcTask = null;

    /**
     * One still waiting for the engine, with the image id and motion data returned by the
     * attachPreview call that requested it.
     */
    private class StillImageData
    {
        public int mId;
        public int mPreviewCnt;
        public ByteBuffer mImage;
        public ByteBuffer mMotionData;

        /**
         * Copies both arrays into native buffers; mMotionData is overwritten by the next
         * attachPreview, so the copy keeps this still's data intact until StillProcTask frees it.
         */
        StillImageData(int image_id, int preview_cnt, byte[] still_image, byte[] motion_data)
        {
            mId = image_id;
            mPreviewCnt = preview_cnt;
            mImage = createByteBuffer(still_image);
            mMotionData = createByteBuffer(motion_data);
        }
    }

    /**
     * Queues the still, then ends the sweep or resumes preview frames. Nothing happens once the
     * camera is closed or the engine released.
     */
    @Override
    public void onPictureTaken(byte[] data, android.hardware.Camera camera)
    {
        Log.w(TAG, "onPictureTaken mStatus[0]: " + mStatus[0]);
        synchronized (mSyncObj)
        {
            if (mCameraDevice == null || mMorphoPanoramaGP == null)
            {
                // Do nothing.
            }
            else
            {
                // Accumulate still image data.
                StillImageData still_image_data = new StillImageData(mImageID[0], mPreviewCount, data, mMotionData);

                addStillImage(still_image_data);

                // Status values 1, 3 and 10 from the last attachPreview end the sweep at once,
                // after queueing this still.
                switch (mStatus[0])
                {
                    case 1:
                    case 3:
                    case 10:
                        stopThisCapture();
                        mCameraDevice.startPreviewAsync();
                        break;

                    // The preview has to be restarted after takePicture before more frames can
                    // come; the sweep stops once the image id reaches 9, otherwise the buffered
                    // frame callback is re-armed while shooting.
                    default:
                        try
                        {
                            Thread.sleep(50);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        mCameraDevice.startPreviewAsync();
                        if (mImageID[0] >= (MAX_NUM_OF_IMAGE - 1))
                        {
                            stopThisCapture();
                        }
                        else
                        {
                            if (mIsShooting)
                            {
                                mCameraDevice.addCallbackBuffer(mCameraPreviewBuff);
                                mCameraDevice.setPreviewCallbackWithBuffer(this);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Whether focus succeeded or not, this arms the buffered preview callback that starts the
     * sweep's frame flow.
     */
    @Override
    public void onAutoFocus(boolean success, android.hardware.Camera camera)
    {
        Log.w(TAG, "onAutoFocus");
        synchronized (mSyncObj)
        {
            if (mCameraDevice != null)
            {
                mCameraDevice.addCallbackBuffer(mCameraPreviewBuff);
                mCameraDevice.setPreviewCallbackWithBuffer(this);
                Log.w(TAG, "onAutoFocus end");
            }
        }
    }

    /**
     * For each frame during a sweep: the engine takes the frame and fills the image id, motion
     * data, status and preview bitmap; UI updates are posted; and either a still is taken or the
     * buffer is handed back for the next frame.
     */
    @Override
    public void onPreviewFrame(byte[] data, android.hardware.Camera camera)
    {
        Log.w(TAG, "onPreviewFrame");
        synchronized (mSyncObj)
        {
            if (mCameraDevice != null && mMorphoPanoramaGP != null)
            {
                // First frame of a sweep gets count 0, since startPanoramaShooting resets the
                // counter to -1.
                mPreviewCount++;
                int ret = mMorphoPanoramaGP.attachPreview(
                        data, // byte[] in_src_data
                        mUseImage, // int in_use_image
                        mImageID, // int[] out_id
                        mMotionData, // byte[] out_motion_data
                        mStatus, // int[] out_status
                        mPreviewImage); // Bitmap out_bitmap
                if (ret != 0)
                {
                    Log.e(TAG, "onPreviewFrame " + String.format("attachPreview() -> 0x%x", ret));
                }
               
                // Status and bar updates touch views, so they run on the UI thread; they read the
                // shared fields when they run, not when they were posted.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        checkStatus(mStatus[0]);
                    }
                });
                Log.w(TAG, "onPreviewFrame attachPreview Status : " + mStatus[0]);
                
                ret = mMorphoPanoramaGP.getCurrentDirection(mDirection);
                if (ret != 0)
                {
                    Log.e(TAG, "onPreviewFrame " + String.format("getCurrentDirection() -> 0x%x", ret));
                }
                Log.w(TAG, "mDirection[0] " + mDirection[0]);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        updatePreviewBarImage();
                    }
                });
                
                // A non-negative image id means the engine wants a still for this position: the
                // frame callback is removed and a picture taken, and onPictureTaken resumes the
                // frames.
                if (mImageID[0] >= 0)
                {
                    mCameraDevice.setPreviewCallback(null);
                    mCameraDevice.takePicture(null, null, null, this, 0, 0);
                    mCntReqShoot++;
                }
                else
                {
                    // No still wanted: the buffer goes back to the camera so the next frame can
                    // arrive.
                    mCameraDevice.addCallbackBuffer(mCameraPreviewBuff);
                   
                }
               
                // Recorded after the UI update is posted; updatePreviewBarImage compares this
                // value with 0 and 1.
                mPrevDirection = mDirection[0];
            }
        }
        Log.w(TAG, "onPreviewFrame end");
    }

    /**
     * Builds and initializes the engine only when none exists, from the sizes, mode and device
     * rotation; returns the engine's result, or -1 when an engine already existed.
     */
    private int initParameters(int disp_w, int disp_h)
    {
        int ret = -1;
        // Initialize
        if (mMorphoPanoramaGP == null)
        {
            // Receives the buffer size reported by initialize; nothing else reads it.
            int[] buff_size = new int[1];

            mMorphoPanoramaGP = new MorphoPanoramaGP();
            mInitParam = new MorphoPanoramaGP.InitParam();

            // Set shooting parameters
            mInitParam.format = FORMAT;
            mInitParam.preview_width = mCameraPreviewW;
            mInitParam.preview_height = mCameraPreviewH;
            mInitParam.still_width = mCameraPictureW;
            mInitParam.still_height = mCameraPictureH;
            mInitParam.angle_of_view_degree = 60.0;

            // Set Orientation
             android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
             // Uses camera 0's sensor orientation together with the display rotation to choose the
             // landscape output rotation.
             android.hardware.Camera.getCameraInfo(0, info);
             int degrees = 0;
             switch (getWindowManager().getDefaultDisplay().getRotation()) {
                 case Surface.ROTATION_0: degrees = 0;  break;
                 case Surface.ROTATION_90: degrees = 90; break;
                 case Surface.ROTATION_180: degrees = 180; break;
                 case Surface.ROTATION_270: degrees = 270; break;
             }

             // Example: a sensor orientation of 90 with display rotation 0 gives 90, so landscape
             // output rotation is 0; only a result of 180 turns the output 180 degrees.
             int tmpDegrees = (info.orientation - degrees + 360) % 360;
            Log.w(TAG,"mAppDeviceRotation " + mAppDeviceRotation);
            // Shrink ratio is how much longer the strip is than the display along the sweep, less
            // one, and never below 1.
            int shrink_ratio = 0;
            if (mPanoMode == PanoMode.Normal)
            {
                // Normal mode: the 10-fold length runs along the height in portrait and along the
                // width in landscape, with portrait output rotated 90 degrees.
                switch (mAppDeviceRotation)
                {
                    case APP_DIRECTION_PORTRAIT: // PORTRAIT
                        mInitParam.direction = 0;

                        mInitParam.dst_img_width = mInitParam.still_height;
                        mInitParam.dst_img_height = mInitParam.still_width * 10;
                        mInitParam.preview_img_width = mInitParam.preview_height;
                        mInitParam.preview_img_height = mInitParam.preview_width * 10;
                        mInitParam.output_rotation = 90;
                        // Example: in portrait Normal a 6400-high preview image on a 1280-high
                        // display gives 6400 / 1280 - 1 = 4.
                        shrink_ratio = Math.max(mInitParam.preview_img_height / disp_h - 1, 1);
                        break;

                    case APP_DIRECTION_LANDSCAPE: // LANDSCAPE
                        mInitParam.direction = 0;
                        
                        mInitParam.dst_img_width = mInitParam.still_width * 10;
                        mInitParam.dst_img_height = mInitParam.still_height;
                        mInitParam.preview_img_width = mInitParam.preview_width * 10;
                        mInitParam.preview_img_height = mInitParam.preview_height;
                        switch(tmpDegrees)
                        {
                            case 180:
                                mInitParam.output_rotation = 180;
                                break;
                            default:
                                mInitParam.output_rotation = 0;
                                break;
                        }
                        shrink_ratio = Math.max(mInitParam.preview_img_width / disp_w - 1, 1);
                        break;

                    default:
                        break;
                }
            }
            else 
            {
                // HighQuality mode: the 10-fold length runs along the width in portrait and along
                // the height in landscape; an unexpected rotation value is treated as landscape.
                switch (mAppDeviceRotation)
                {
                    case APP_DIRECTION_PORTRAIT: // PORTRAIT
                        mInitParam.direction = 1;

                        mInitParam.dst_img_width = mInitParam.still_height * 10;
                        mInitParam.dst_img_height = mInitParam.still_width;
                        mInitParam.preview_img_width = mInitParam.preview_height * 10;
                        mInitParam.preview_img_height = mInitParam.preview_width;
                        mInitParam.output_rotation = 90;
                        shrink_ratio = Math.max(mInitParam.preview_img_width / disp_w - 1, 1);
                        break;
                       
                    default: // LANDSCAPE
                        mInitParam.direction = 1;

                        mInitParam.dst_img_width = mInitParam.still_width;
                        mInitParam.dst_img_height = mInitParam.still_height * 10;
                        mInitParam.preview_img_width = mInitParam.preview_width;
                        mInitParam.preview_img_height = mInitParam.preview_height * 10;
                        switch(tmpDegrees)
                        {
                            case 180:
                                mInitParam.output_rotation = 180;
                                break;
                            default:
                                mInitParam.output_rotation = 0;
                                break;
                        }
                        shrink_ratio = Math.max(mInitParam.preview_img_height / disp_h - 1, 1);
                        break;
                }
            }
            mInitParam.preview_shrink_ratio = shrink_ratio;

            // Calculate suitable size for mInitParam.dst_img_width & mInitParam.dst_img_height
            // Extend length is 360 degrees
            MorphoPanoramaGP.calcImageSize(mInitParam, 360.0);

            // Example: a computed width of 30000 gives scale 0.5, so the output width becomes
            // 15000 and the preview strip width is halved; heights are left as they are.
            if (MAX_DST_IMG_WIDTH < mInitParam.dst_img_width)
            {
                float scale = (float) MAX_DST_IMG_WIDTH / (float) mInitParam.dst_img_width;
                mInitParam.dst_img_width = MAX_DST_IMG_WIDTH;
                mInitParam.preview_img_width = (int) (mInitParam.preview_img_width * scale);
            }

            // Masking with 0xFFFFFFFE clears the lowest bit, rounding each preview size down to an
            // even number, for example 1281 to 1280.
            mInitParam.preview_img_width &= 0xFFFFFFFE;
            mInitParam.preview_img_height &= 0xFFFFFFFE;

            ret = mMorphoPanoramaGP.initialize(
                    mInitParam, // MorphoPanoramaGP.InitParam init_param
                    buff_size); // int[] buff_size_ret
        }
        return ret;
    }

    /**
     * mPreviewImage gets the engine's preview size, and mDispPreviewImage keeps that aspect at
     * display size. Example: a 720x6400 strip in Normal portrait with disp_h 1280 gives aspect
     * 0.1125 and a 144x1280 display bitmap. Landscape branches rotate the display bitmap 90
     * degrees, so its width and height swap.
     */
    private void initPreviewBitmap(int disp_w, int disp_h)
    {
        if (mPanoMode == PanoMode.Normal)
        {
            switch (mAppDeviceRotation)
            {
                case APP_DIRECTION_PORTRAIT: // PORTRAIT
                {
                    mPreviewImage = Bitmap.createBitmap(mInitParam.preview_img_width, mInitParam.preview_img_height, Bitmap.Config.ARGB_8888);
                    float aspect = (float) mInitParam.preview_img_width / mInitParam.preview_img_height;
                    mDispPreviewImage = Bitmap.createBitmap((int) (disp_h * aspect), disp_h, Bitmap.Config.ARGB_8888);
                }
                    break;

                case APP_DIRECTION_LANDSCAPE: // LANDSCAPE
                {
                    mPreviewImage = Bitmap.createBitmap(mInitParam.preview_img_width, mInitParam.preview_img_height, Bitmap.Config.ARGB_8888);
                    float aspect = (float)mInitParam.preview_img_height / mInitParam.preview_img_width;
                    mDispPreviewImage = Bitmap.createBitmap(disp_w, (int) (disp_w * aspect), Bitmap.Config.ARGB_8888);

                    // Rotate 90 deg
                    Matrix m = new Matrix();
                    m.postRotate(90f);
                    mDispPreviewImage = Bitmap.createBitmap(mDispPreviewImage, 0, 0, mDispPreviewImage.getWidth(), mDispPreviewImage.getHeight(), m, true);
                }
                    break;

                default:
                    break;
            }
        }
        else 
        {
            switch (mAppDeviceRotation)
            {
                case APP_DIRECTION_PORTRAIT: // PORTRAIT
                {
                    mPreviewImage = Bitmap.createBitmap(mInitParam.preview_img_width, mInitParam.preview_img_height, Bitmap.Config.ARGB_8888);
                    float aspect = (float)mInitParam.preview_img_height / mInitParam.preview_img_width;
                    mDispPreviewImage = Bitmap.createBitmap(disp_w, (int) (disp_w * aspect), Bitmap.Config.ARGB_8888);
                }
                    break;

                default: // LANDSCAPE
                {
                    mPreviewImage = Bitmap.createBitmap(mInitParam.preview_img_width, mInitParam.preview_img_height, Bitmap.Config.ARGB_8888);
                    float aspect = (float) mInitParam.preview_img_width / mInitParam.preview_img_height;
                    mDispPreviewImage = Bitmap.createBitmap((int) (disp_h * aspect), disp_h, Bitmap.Config.ARGB_8888);

                    // Rotate 90 deg
                    Matrix m = new Matrix();
                    m.postRotate(90f);
                    mDispPreviewImage = Bitmap.createBitmap(mDispPreviewImage, 0, 0, mDispPreviewImage.getWidth(), mDispPreviewImage.getHeight(), m, true);
                }
                    break;
            }
        }
    }

    private void startPanoramaShooting()
    {
        Log.w(TAG, "startPanoramaShooting");

         // Display width and height at shutter time set both the shrink ratio and the display
         // bitmap size.
         int disp_w = getWindowManager().getDefaultDisplay().getWidth();
         int disp_h = getWindowManager().getDefaultDisplay().getHeight();
         
         // Initialize
        if (mMorphoPanoramaGP == null)
        {
            // A failed initialize is only logged; start() below is still called on the engine
            // object.
            int ret = initParameters(disp_w, disp_h);
            if (ret != 0)
            {
                Log.e(TAG, "MorphoPanoramaGP init failed");
            }
            // A freshly initialized engine may have new preview sizes, so the bitmaps are rebuilt.
            mPreviewImage = null;
        }

        // Create Bitmap objects for preview
        if (mPreviewImage == null)
        {
            initPreviewBitmap(disp_w, disp_h);
        }

        int ret = mMorphoPanoramaGP.start();
        if (ret != 0)
        {
            Log.e(TAG, "MorphoPanoramaGP start failed");
        }

        // One frame at 1.5 bytes per pixel; for example 1280x720 gives 1,382,400 bytes.
        mCameraPreviewBuff = new byte[(mCameraPreviewW * mCameraPreviewH) * 3 / 2];
        // Frames only start flowing once onAutoFocus arms the buffered callback.
        mCameraDevice.autoFocus(this);

        // Direction starts at the mode's value, 0 for Normal and 1 for HighQuality, so the bar
        // keeps its black start view until the engine reports a new direction.
        mDirection[0] = mInitParam.direction;
        mPrevDirection = mInitParam.direction;
        // Counters and the shooting flag are reset for this sweep; StillProcTask uses the counters
        // to know when it may stop.
        mPreviewCount = -1;
        mCntReqShoot = 0;
        mCntProcessd = 0;
        mIsShooting = true;
        Log.w(TAG, "startPanoramaShooting end");
    }

    /**
     * Requires a camera, an engine and the bar image view; otherwise nothing happens and the state
     * is left as it is. The argument is not read.
     */
    private void finishPanoramaShooting(final boolean save_image)
    {
        Log.w(TAG, "finishPanoramaShooting");
        if (mCameraDevice != null && mMorphoPanoramaGP != null && mImage != null)
        {
            // Setting SAVING first makes the shutter and keys ignore presses while the file is
            // written.
            mState = State.STATE_SAVING;
            // Detaching the frame callback and clearing mIsShooting stops new stills, and
            // StillProcTask exits once queued stills are attached.
            mCameraDevice.setPreviewCallback(null);
            mIsShooting = false;
            if (mPrevDirection != 0 && mPrevDirection == 1)
            {
            }
            handler.sendEmptyMessage(SHOWTHESAVING);
            // Joining the still task, rendering and writing the JPEG run on this thread so the UI
            // stays responsive.
            new Thread()
            { 
                @Override
                public void run()
                {
                    Util.setThreadName("PanoramaActivity.java: finishPanoramaShooting");

                    int ret;
                    // Read into a local once, so a task started later by addStillImage is not the
                    // one joined here.
                    StillProcTask task = mStillProcTask;
                    if (task != null)
                    {
                        try
                        {
                            task.join();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // end() runs only after every queued still has been attached, which is why the
                    // join comes first.
                    ret = mMorphoPanoramaGP.end();
                    Rect b_rect = new Rect();
                    // The clipping rectangle from the engine limits the saved area.
                    mMorphoPanoramaGP.getClippingRect(b_rect);
                    // Each capture gets its own time-based path, and the media store entry is
                    // added from it after the file is written.
                    String file_path = Storage.DCIM + "/" + Util.createJpegName(System.currentTimeMillis()) + ".jpg";
                    // Save output image
                    ret = mMorphoPanoramaGP.saveOutputJpeg(file_path, b_rect, 0);
                    // Return codes of end, save and finish overwrite each other and are not
                    // checked.
                    ret = mMorphoPanoramaGP.finish();
                    // Releasing the engine makes the next capture build a new one for the mode and
                    // rotation in force then.
                    mMorphoPanoramaGP = null;
                    // The UI is restored before the media store insert; the entry is added from
                    // the file path afterward.
                    handler.sendEmptyMessage(AUTORAMACOMPLETE);
                    mLastUri = MediaProviderUtils.addImageExternal(getContentResolver(),file_path, "image/jpeg",0);
                } 
            }.start();    
        }
    }

    /**
     * Status 0 hides the hint; 2 and 4 through 9 show the capture warning; other values, including
     * 1, 3 and 10, leave the hint unchanged.
     */
    private void checkStatus(int status)
    {
        switch (status)
        {
            case 0:
                showtheHint(0, false);
                break;
            case 2:
                showtheHint(R.string.panorama_capturewarning, true);
                break;
            case 4:
                showtheHint(R.string.panorama_capturewarning, true);
                break;
            case 5:
                showtheHint(R.string.panorama_capturewarning, true);
                break;
            case 6:
                showtheHint(R.string.panorama_capturewarning, true);
                break;
            case 7:
                showtheHint(R.string.panorama_capturewarning, true);
                break;
            case 8:
                showtheHint(R.string.panorama_capturewarning, true);
                break;
            case 9:
                showtheHint(R.string.panorama_capturewarning, true);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the engine's preview bitmap, turned 90 degrees in landscape, into the display bitmap
     * once the direction has left 0 and 1; until then the bitmap is painted black and the panel is
     * chosen from the current direction. The result goes to the horizontal bar for HighQuality and
     * the vertical bar for Normal.
     */
    private void updatePreviewBarImage()
    {
        Bitmap temp;
        if (mAppDeviceRotation == APP_DIRECTION_LANDSCAPE)
        {
            // Rotate 90 deg
            Matrix m = new Matrix();
            m.postRotate(90f);
            temp = Bitmap.createBitmap(mPreviewImage, 0, 0, mPreviewImage.getWidth(), mPreviewImage.getHeight(), m, true);
        }
        else
        {
            temp = Bitmap.createBitmap(mPreviewImage, 0, 0, mPreviewImage.getWidth(), mPreviewImage.getHeight(), null, true);
        }

        // Scales the whole copy into the whole display bitmap, so the strip stretches to the bar's
        // size.
        if (mPrevDirection != 0 && mPrevDirection != 1)
        {
            final int sw = temp.getWidth();
            final int sh = temp.getHeight();
            final int dw = mDispPreviewImage.getWidth();
            final int dh = mDispPreviewImage.getHeight();

            Log.w(TAG, "onPreviewFrame sw " + sw + " sh " + sh + " dw " + dw + " dh " + dh);
            Canvas canvas = new Canvas(mDispPreviewImage);
            
            Rect src = new Rect(0, 0, sw, sh);
            Rect dst = new Rect(0, 0, dw, dh);
            canvas.drawBitmap(temp, src, dst, null); 
        }
        else
        {
            Canvas canvas = new Canvas(mDispPreviewImage);
            canvas.drawColor(Color.BLACK);
            // As soon as the engine reports a direction, the pulsing arrows stop and the panel for
            // that direction is shown.
            if ((mDirection[0] != 0) && (mDirection[0] != 1))
            {
                stopAnimation();
                setPreviewExtendDirection(mDirection[0]);
            }
        }


        Log.w(TAG, "mImageID[0] " + mImageID[0]);
        if (mPanoMode == PanoMode.HighQuality)
        {
            mImage.setImageBitmap(mDispPreviewImage);
            mImage.setAlpha(240);
            mImage.invalidate();
        }
        else
        {

            mImage2.setImageBitmap(mDispPreviewImage);
            mImage2.setAlpha(240);
            mImage2.invalidate();
        }

        // The copy made above is recycled; the engine's bitmap and the display bitmap are kept for
        // the next frame.
        if (temp != null)
        {
            temp.recycle();
        }
    }

    /**
     * Copies the array into a native buffer of the same length in native byte order and rewinds
     * it, so the reader starts at the first byte; the caller owns freeing it.
     */
    private ByteBuffer createByteBuffer(byte[] src)
    {
        ByteBuffer bb = NativeMemoryAllocator.allocateBuffer(src.length);
        bb.order(ByteOrder.nativeOrder());
        bb.position(0);
        bb.put(src);
        bb.position(0);
        return bb;
    }

    /**
     * Called under mSyncObj from onPictureTaken; a new task is started whenever the previous one
     * has ended, because a task leaves its loop once the counters match and shooting is off.
     */
    private void addStillImage(StillImageData dat)
    {
        mStillProcList.add(dat);
        // A task from an earlier capture has already finished its loop
        if (mStillProcTask == null || !mStillProcTask.isAlive())
        {
            mStillProcTask = new StillProcTask();
            mStillProcTask.start();
        }
    }

    /**
     * Recomputes the storage estimate on media events; mount, unmount and checking also refresh
     * whether the thumbnail can be tapped.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Log.d(TAG, "Received intent action=" + action);
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_CHECKING))
            {
                checkStorage();
                updateThumbnailState();
            }
            else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED))
            {
                checkStorage();
            }
        }

    }

    /**
     * Decodes only the JPEG bounds to learn its size, reads the Exif orientation and adds the
     * image to the store under a time-based title, then returns the state to PREVIEW.
     */
    private void storeImage(final byte[] data, Location loc)
    {
        long dateTaken = System.currentTimeMillis();
        String title = Util.createJpegName(dateTaken);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set no pixels are allocated; only outWidth and outHeight are
        // filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Log.w(TAG, "storeImage "+options.outWidth+"*"+options.outHeight);
        int orientation = Exif.getOrientation(data);
        Storage.addImage(mContentResolver, title, dateTaken, loc, orientation,
                data, options.outWidth, options.outHeight);
        mState = State.STATE_PREVIEW;
    }
}
