package com.lenovo.scg.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.album.mode.AlbumFileInfo;
import com.lenovo.scg.album.service.MediaScanAsyncTask;
import com.lenovo.scg.album.ui.viewpager.AlbumViewPager;
import com.lenovo.scg.album.util.Constant;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLRoot;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.ScreenNail;

import java.io.File;
import java.util.ArrayList;

/**
 * The camera activity's base on the gallery host: it knows whether the camera runs from the lock
 * screen (secure) or for another app, keeps the free storage up to date, returns the result of a
 * capture intent, and holds the pictures taken in this session for the in-camera album.
 */
public abstract class ActivityBase extends AbstractGalleryActivity
        implements MediaScanAsyncTask.MediaScanCompletedListener {
    private static final String TAG = "CAM_ActivityBase";
    protected static final String ACTION_STILL_IMAGE_CAMERA_SECURE =
            MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE;
    protected static final String ACTION_IMAGE_CAPTURE_SECURE =
            MediaStore.ACTION_IMAGE_CAPTURE_SECURE;
    protected static final String SECURE_CAMERA_EXTRA = "secure_camera";

    /** True while the in-camera album shows its cover (the newest picture) on return. */
    public static boolean coverTag = false;
    /** True from a secure start after the screen came on until the camera first pauses. */
    private static boolean sFirstStartAfterScreenOn = true;

    protected boolean mPaused;
    /** True when started from the lock screen: only this session's pictures may be shown. */
    protected boolean mSecureCamera;
    protected boolean mShowCameraAppView = true;
    protected View mCameraAppView;
    protected ScreenNail mCameraScreenNail;
    /** The camera a screen of its own (the panorama) opens. */
    protected int mCameraId;
    /** The in-camera album's pager; null while the album isn't shown. */
    public AlbumViewPager viewPager;

    private long mStorageSpace = Storage.LOW_STORAGE_THRESHOLD;
    private int mOrientation;
    private boolean mSwipingEnabled = true;
    private final ArrayList<Uri> mImageMedias = new ArrayList<Uri>();
    private final ArrayList<AlbumFileInfo> mAlbumFiles = new ArrayList<AlbumFileInfo>();
    private BroadcastReceiver mMediaObserverReceiver;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_EJECT.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                updateStorageSpaceAndHint();
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        initSecure();
        super.onCreate(icicle);
        mCameraAppView = getWindow().getDecorView();
    }

    private void initSecure() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)
                || ACTION_IMAGE_CAPTURE_SECURE.equals(action)) {
            mSecureCamera = true;
        } else {
            mSecureCamera = intent.getBooleanExtra(SECURE_CAMERA_EXTRA, false);
        }
    }

    public boolean isSecureCamera() {
        return mSecureCamera;
    }

    public static boolean isFirstStartAfterScreenOn() {
        return sFirstStartAfterScreenOn;
    }

    public static void resetFirstStartAfterScreenOn() {
        sFirstStartAfterScreenOn = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        installIntentFilter();
        if (updateStorageHintOnResume()) {
            updateStorageSpaceAndHint();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    public void onDestroy() {
        if (mMediaObserverReceiver != null) {
            unregisterReceiver(mMediaObserverReceiver);
            mMediaObserverReceiver = null;
        }
        super.onDestroy();
    }

    /** Listens for the storage coming and going. */
    protected void installIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addDataScheme("file");
        registerReceiver(mReceiver, intentFilter);
    }

    protected boolean updateStorageHintOnResume() {
        return true;
    }

    /**
     * Back that the camera's module left: a gallery page on the camera (the camera browse page)
     * goes back on the gallery host; with none, back closes the camera.
     */
    @Override
    public void onBackPressed() {
        if (getStateManager().isEmpty()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    // ---- storage ----

    /** Reads the free space again and tells the screen. */
    public void updateStorageSpaceAndHint() {
        mStorageSpace = Storage.getAvailableSpace();
        onStorageSpaceUpdated();
    }

    public void onStorageSpaceUpdated() {
    }

    public long getStorageSpace() {
        return mStorageSpace;
    }

    /** The free space read now, not the remembered value. */
    public long getStorageSpaceForce() {
        mStorageSpace = Storage.getAvailableSpace();
        return mStorageSpace;
    }

    /** The free space beyond the low-storage threshold that the camera keeps back. */
    public long getUnusedStorageSpace() {
        return getStorageSpaceForce() - Storage.LOW_STORAGE_THRESHOLD;
    }

    // ---- result of a capture intent ----

    public void setResultEx(int resultCode) {
        setResult(resultCode);
    }

    public void setResultEx(int resultCode, Intent data) {
        setResult(resultCode, data);
    }

    // ---- screen ----

    protected void onFullScreenChanged(boolean full) {
        mShowCameraAppView = full;
    }

    public void updateCameraAppView() {
        if (mCameraAppView != null) {
            mCameraAppView.setVisibility(mShowCameraAppView ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setSwipingEnabled(boolean enabled) {
        mSwipingEnabled = enabled;
    }

    public boolean isPanoramaActivity() {
        return false;
    }

    public void setmOrientation(int orientation) {
        mOrientation = orientation;
    }

    /** The touches on the preview; the camera screen routes them to its module. */
    public boolean onTouch(MotionEvent m) {
        return false;
    }

    protected void onSingleTapUp(View view, int x, int y) {
    }

    public void onPreviewTextureCopied() {
    }

    public void onCaptureTextureCopied() {
    }

    /** Runs once the first preview frame is up: storage is read then, not during the start. */
    public void initAfterPreviewStarted_StartUp() {
        updateStorageSpaceAndHint();
    }

    /** Asks for the audio focus while recording (true) or gives it back (false). */
    public boolean isRequestAudioFocus(boolean request) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (request) {
            return am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Makes the preview's screen nail and shows it as the GL root's content. getPictures asked the
     * older host to page through the camera folder beside the preview; this host shows the
     * preview alone.
     */
    protected void createCameraScreenNail(boolean getPictures) {
        final GLRoot root = getGLRoot();
        final CameraScreenNail screenNail = new CameraScreenNail(new CameraScreenNail.Listener() {
            @Override
            public void requestRender() {
                if (root != null) root.requestRender();
            }
        });
        mCameraScreenNail = screenNail;
        if (root != null) {
            root.setContentPane(new GLView() {
                @Override
                protected void render(GLCanvas canvas) {
                    screenNail.draw(canvas, 0, 0, getWidth(), getHeight());
                }
            });
        }
    }

    /** The screen nail's size changed: the GL root lays out and draws again. */
    protected void notifyScreenNailChanged() {
        GLRoot root = getGLRoot();
        if (root != null) root.requestLayoutContentPane();
    }

    // ---- first start of the panorama: its tutorial, and the sound of its normal mode ----

    private static final String KEY_FIRST_TIME = "panorama_first_time";
    private static final String KEY_FIRST_TIME_NORMAL_MODE = "panorama_first_time_normal_mode";

    public boolean isFirstTime() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_FIRST_TIME, true);
    }

    public void setFirstTimeFlag(boolean first) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(KEY_FIRST_TIME, first).apply();
    }

    public boolean isFirstTimeNormalMode() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(KEY_FIRST_TIME_NORMAL_MODE, true);
    }

    public void setFirstTimeNormalModeFlag(boolean first) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(KEY_FIRST_TIME_NORMAL_MODE, first).apply();
    }

    // ---- in-camera album ----

    /** A picture or video taken in this session, newest last. */
    public void addImageMedias(Uri uri) {
        if (uri != null && !mImageMedias.contains(uri)) {
            mImageMedias.add(uri);
        }
    }

    /** The camera folder's pictures, as the album scan found them. */
    @Override
    public void onMediaScanSuccess(ArrayList<AlbumFileInfo> mediaList) {
        mAlbumFiles.clear();
        if (mediaList != null) mAlbumFiles.addAll(mediaList);
    }

    /** Keeps the album list in step with files added to or deleted from the camera folder. */
    public void registerMediaObserverReceiver() {
        if (mMediaObserverReceiver != null) return;
        mMediaObserverReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String path = intent.getStringExtra(Constant.KEY_EXTRA_MEDIA_SRC_PATH);
                if (path == null) return;
                if (!path.startsWith(File.separator)) path = File.separator + path;
                if (Constant.RECEIVER_ACTION_MEDIA_CHANGED_DELETE.equals(intent.getAction())) {
                    for (int i = mAlbumFiles.size() - 1; i >= 0; i--) {
                        if (path.equals(mAlbumFiles.get(i).getFilePath())) mAlbumFiles.remove(i);
                    }
                } else if (Constant.RECEIVER_ACTION_MEDIA_CHANGED_ADD.equals(intent.getAction())) {
                    mAlbumFiles.add(0, new AlbumFileInfo(AlbumFileInfo.FILE_TYPE_IMAGE,
                            Uri.fromFile(new File(path)), path));
                }
            }
        };
        IntentFilter filter = new IntentFilter(Constant.RECEIVER_ACTION_MEDIA_CHANGED_ADD);
        filter.addAction(Constant.RECEIVER_ACTION_MEDIA_CHANGED_DELETE);
        registerReceiver(mMediaObserverReceiver, filter);
    }

    /** Shows the newest picture of this session (in a secure camera, only those). */
    public void showAlbumView() {
        Uri uri = mImageMedias.isEmpty() ? null : mImageMedias.get(mImageMedias.size() - 1);
        if (uri == null && !mSecureCamera && !mAlbumFiles.isEmpty()) {
            uri = mAlbumFiles.get(0).getFileUri();
        }
        if (uri == null) {
            Log.d(TAG, "showAlbumView: nothing to show");
            return;
        }
        coverTag = true;
        CameraUtil.viewUri(uri, this);
    }

    /** Back from the album: the cover is shown again. */
    public void reviewAlbumView() {
        coverTag = false;
        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
            setAlbumOrientationDelayed();
        }
    }

    public void setAlbumOrientationDelayed() {
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (viewPager != null) viewPager.setOrientation(mOrientation);
                }
            });
        }
    }
}
