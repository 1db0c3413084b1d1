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
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.album.mode.AlbumFileInfo;
import com.lenovo.scg.album.mode.AppInfo;
import com.lenovo.scg.album.service.MediaScanAsyncTask;
import com.lenovo.scg.album.task.ShareAppScanAsyncTask;
import com.lenovo.scg.album.ui.ConfimDialogView;
import com.lenovo.scg.album.ui.DetailDialogView;
import com.lenovo.scg.album.ui.ShareDialogView;
import com.lenovo.scg.album.ui.viewpager.AlbumViewPager;
import com.lenovo.scg.album.util.AlbumUtil;
import com.lenovo.scg.album.util.Constant;
import com.lenovo.scg.album.util.MediaUtil;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.common.utils.file.FileUtils;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLRoot;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.ScreenNail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera activity's base on the gallery host: it knows whether the camera runs from the lock
 * screen (secure) or for another app, keeps the free storage up to date, returns the result of a
 * capture intent, and shows the in-camera album over the preview.
 */
public abstract class ActivityBase extends AbstractGalleryActivity
        implements MediaScanAsyncTask.MediaScanCompletedListener {
    private static final String TAG = "CAM_ActivityBase";
    protected static final String ACTION_STILL_IMAGE_CAMERA_SECURE =
            MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE;
    protected static final String ACTION_IMAGE_CAPTURE_SECURE =
            MediaStore.ACTION_IMAGE_CAPTURE_SECURE;
    protected static final String SECURE_CAMERA_EXTRA = "secure_camera";

    /** True while the in-camera album is open over the camera, through a pause and resume. */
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
    /** The in-camera album's pager; null until the album is first opened. */
    public AlbumViewPager viewPager;

    private long mStorageSpace = Storage.LOW_STORAGE_THRESHOLD;
    private int mOrientation;
    private boolean mSwipingEnabled = true;
    /** The album's pictures and videos, newest first. */
    private final ArrayList<AlbumFileInfo> mAlbumFiles = new ArrayList<AlbumFileInfo>();
    private BroadcastReceiver mMediaObserverReceiver;
    private ConfimDialogView mConfirmDialog;
    private DetailDialogView mDetailDialog;
    private ShareDialogView mShareDialog;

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
        // the album goes with the screen
        Constant.inAlbumTag = false;
        coverTag = false;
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

    /** The camera's module, which the album hands back to; the panorama screen has none. */
    public CameraModule getCurrentModule() {
        return null;
    }

    /** A picture or video this camera saved: it heads the album. */
    public void addImageMedias(Uri uri) {
        AlbumFileInfo info = new AlbumFileInfo(uri.toString().contains("video")
                ? AlbumFileInfo.FILE_TYPE_VIDEO : AlbumFileInfo.FILE_TYPE_IMAGE, uri,
                FileUtils.convertUri2Path(this, uri).replaceFirst(File.separator, ""));
        if (!mAlbumFiles.contains(info)) mAlbumFiles.add(0, info);
    }

    /** The camera folder's pictures and videos, newest first, as the album scan found them. */
    @Override
    public void onMediaScanSuccess(ArrayList<AlbumFileInfo> mediaList) {
        if (mSecureCamera) return;
        mAlbumFiles.clear();
        if (mediaList != null) mAlbumFiles.addAll(mediaList);
        albumChanged();
    }

    /** Lists the camera folder again when a file comes into it or leaves it. */
    public void registerMediaObserverReceiver() {
        if (mMediaObserverReceiver != null) return;
        mMediaObserverReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new MediaScanAsyncTask(ActivityBase.this, ActivityBase.this).execute("");
            }
        };
        IntentFilter filter = new IntentFilter(Constant.RECEIVER_ACTION_MEDIA_CHANGED_ADD);
        filter.addAction(Constant.RECEIVER_ACTION_MEDIA_CHANGED_DELETE);
        registerReceiver(mMediaObserverReceiver, filter);
    }

    /** Opens the album over the preview (in a secure camera, only this session's pictures). */
    public void showAlbumView() {
        if (mAlbumFiles.isEmpty()) {
            Log.d(TAG, "showAlbumView: nothing to show");
            return;
        }
        if (viewPager == null) {
            viewPager = new AlbumViewPager(this);
            addContentView(viewPager, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
        viewPager.setAdapter(new AlbumAdapter());
        AlbumUtil.historyMode = ModeManager.getInstance().getCurrentMode();
        coverTag = true;
        reviewAlbumView();
    }

    /** Shows the album again over the preview, as it was left. */
    public void reviewAlbumView() {
        if (viewPager != null) {
            Constant.inAlbumTag = true;
            viewPager.setVisibility(View.VISIBLE);
            setAlbumOrientationDelayed();
        }
    }

    public void setAlbumOrientationDelayed() {
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (viewPager == null) return;
                    // measured sideways at 90 and 270, the centred pager turns about its middle
                    // to fill the screen, as the album's rotate dialogs turn
                    viewPager.setOrientation(mOrientation);
                    viewPager.setRotation(-mOrientation);
                    viewPager.requestLayout();
                    // a dialog open over the album turns with it
                    if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                        mConfirmDialog.setOrientationIndicator(mOrientation, true);
                    }
                    if (mDetailDialog != null && mDetailDialog.isShowing()) {
                        mDetailDialog.setOrientationIndicator(mOrientation, true);
                    }
                    if (mShareDialog != null && mShareDialog.isShowing()) {
                        mShareDialog.setOrientationIndicator(mOrientation, true);
                    }
                }
            });
        }
    }

    /** Back in the album closes its dialog, else the album: the preview in its mode as before. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !Constant.inAlbumTag) {
            return super.onKeyDown(keyCode, event);
        }
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        } else if (mDetailDialog != null && mDetailDialog.isShowing()) {
            mDetailDialog.dismiss();
        } else if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        } else {
            hideAlbumView();
        }
        return true;
    }

    /** The preview again: its thumbnail shows the album's newest file, its mode as before. */
    private void hideAlbumView() {
        viewPager.setVisibility(View.GONE);
        Constant.inAlbumTag = false;
        CameraModule module = getCurrentModule();
        if (!(module instanceof PhotoModule)) return;
        if (mAlbumFiles.isEmpty()) {
            ((PhotoModule) module).resetThumbnail(0, null, null);
        } else {
            AlbumFileInfo newest = mAlbumFiles.get(0);
            ((PhotoModule) module).resetThumbnail(newest.getFileType(), newest.getFileUri(),
                    File.separator + newest.getFilePath());
        }
        ((PhotoModule) module).onBackPressedAlbumFilter();
    }

    /** The album's list changed: its pages follow, and an empty album closes. */
    private void albumChanged() {
        if (viewPager == null) return;
        viewPager.getAdapter().notifyDataSetChanged();
        if (mAlbumFiles.isEmpty() && Constant.inAlbumTag) hideAlbumView();
    }

    /** After the confirmation, the file and its MediaStore row go. */
    private void deleteAlbumFile(final AlbumFileInfo info) {
        mConfirmDialog = new ConfimDialogView(this, getString(R.string.album_txt_delete_tips),
                getString(R.string.cancel), getString(R.string.album_txt_delete), new Runnable() {
                    @Override
                    public void run() {
                        mConfirmDialog.dismiss();
                        new File(File.separator + info.getFilePath()).delete();
                        getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                MediaStore.Files.FileColumns.DATA + "=?",
                                new String[] {File.separator + info.getFilePath()});
                        mAlbumFiles.remove(info);
                        albumChanged();
                    }
                }, mOrientation);
    }

    /** Lists the apps that take the file, then offers them. */
    private void shareAlbumFile(final AlbumFileInfo info) {
        if (Constant.shareAppScanAsyncTaskRunning) return;
        Constant.shareAppScanAsyncTaskRunning = true;
        final String type = info.getFileType() == AlbumFileInfo.FILE_TYPE_VIDEO ? "video/*" : "image/*";
        new ShareAppScanAsyncTask(this, new ShareAppScanAsyncTask.ShareAppScanCompletedListener() {
            @Override
            public void onShareAppScanSuccess(List<AppInfo> shareApps) {
                mShareDialog = new ShareDialogView(ActivityBase.this, shareApps, mOrientation, null,
                        type, info.getFileUri());
            }
        }).execute(type);
    }

    /** The album's pages: a picture each (a video's plays when tapped), with share, delete, details. */
    private class AlbumAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mAlbumFiles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final AlbumFileInfo info = mAlbumFiles.get(position);
            final String path = File.separator + info.getFilePath();
            View page = getLayoutInflater().inflate(R.layout.album_page, container, false);
            page.setTag(position);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.album_share) {
                        shareAlbumFile(info);
                    } else if (v.getId() == R.id.album_delete) {
                        deleteAlbumFile(info);
                    } else if (v.getId() == R.id.album_detail) {
                        mDetailDialog = new DetailDialogView(ActivityBase.this,
                                MediaUtil.getMediaData(ActivityBase.this, info.getFileType(),
                                        info.getFileType() == AlbumFileInfo.FILE_TYPE_VIDEO
                                                ? info.getFilePath() : path),
                                position + 1, getCount(), mOrientation);
                    } else {
                        CameraUtil.viewUri(info.getFileUri(), ActivityBase.this);
                    }
                }
            };
            page.findViewById(R.id.album_share).setOnClickListener(click);
            page.findViewById(R.id.album_delete).setOnClickListener(click);
            page.findViewById(R.id.album_detail).setOnClickListener(click);
            ImageView image = (ImageView) page.findViewById(R.id.imageview);
            if (info.getFileType() == AlbumFileInfo.FILE_TYPE_VIDEO) {
                image.setImageBitmap(Thumbnail.createVideoThumbnailBitmap(path,
                        CameraUtil.getScreenWidth()));
                image.setOnClickListener(click);
            } else {
                ImageLoader.getInstance().displayImage("file://" + path, image);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
