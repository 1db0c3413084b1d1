/*
 * Shows one photo or video at a time full screen, reached from an album through a media set path,
 * from another app as a single item, or from the camera through an AppBridge that puts the live
 * camera preview at index 0. onCreate builds a data model, either a PhotoDataAdapter over a
 * deletion-filtered set or a SinglePhotoDataAdapter, and hands it to a PhotoView. PhotoView,
 * orientation and dialog callbacks mostly post messages to mHandler, so bar, orientation and back
 * handling run there in order. A FilterStack kept by the application under an index, and a
 * PhotoEditorActionBar shared through the activity, hold the in-place editing state that back
 * presses, saves and returned results reset. Deletions are staged in the filter-set wrapper one at
 * a time and committed through MenuExecutor.
 */
package com.lenovo.scg.app;

import com.lenovo.scg.camera.OrientationManager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.lenovo.scg.camera.Storage;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.FilterDeleteSet;
import com.lenovo.scg.data.FilterDeleteSetTimeSurper;
import com.lenovo.scg.data.LocalMediaItem;
import com.lenovo.scg.data.LocalMergeAlbumForCamera;
import com.lenovo.scg.data.MediaDetails;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaObject;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.data.MtpSource;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.data.SnailAlbum;
import com.lenovo.scg.data.SnailItem;
import com.lenovo.scg.data.SnailSource;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.edit.PhotoEditorActionBar;
import com.lenovo.scg.edit.SaveCopyTask;
import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.gallery3d.app.GalleryConfig;
import com.lenovo.scg.gallery3d.app.GifPlayerActivity;
import com.lenovo.scg.gallery3d.picasasource.PicasaSource;
import com.lenovo.scg.ui.DetailsHelper;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLRoot;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.ui.ImportCompleteListener;
import com.lenovo.scg.ui.MenuExecutor;
import com.lenovo.scg.ui.PhotoFallbackEffect;
import com.lenovo.scg.gallery3d.ui.PhotoView;
import com.lenovo.scg.ui.SelectionManager;
import com.lenovo.scg.gallery3d.ui.SynchronizedHandler;
import com.lenovo.scg.util.GalleryUtils;
import com.lenovo.scg.util.MediaSetUtils;

/**
 * Acts as the PhotoView listener, the AppBridge server for the camera and an orientation listener
 * at once, so all three sets of callbacks share this object's fields and its mHandler.
 */
public class PhotoPage extends ActivityState
        implements PhotoView.Listener, AppBridge.Server,
        OrientationManager.Listener {
    private static final String TAG = "PhotoPage";
    
    /**
     * Static, so shared by every PhotoPage; onCreate overwrites both this and mCameraSetPathString
     * with the values of the latest page built over a media set.
     */
    public static GalleryActivity mCameraActivity;
    public static String mCameraSetPathString;
    /**
     * Milliseconds of quiet before MSG_HIDE_BARS hides the bars; refreshHidingMessage restarts
     * this countdown on each user action.
     */
    private static final int HIDE_BARS_TIMEOUT = 3500;
    /**
     * Milliseconds onResume waits before the MSG_UNFREEZE_GLROOT fallback; onCurrentImageUpdated
     * can unfreeze the GL root earlier.
     */
    private static final int UNFREEZE_GLROOT_TIMEOUT = 250;
    /**
     * Static flag set after an edited copy is saved or an effect editor returns without data, and
     * cleared by exitPhotoPage and syncExitPhotoPage.
     */
    public static boolean mNewPicAdded = false;
    
    private GalleryApp mApplication;

    /**
     * Codes handled by mHandler; a code sent with no matching case reaches the AssertionError
     * default, so each new code needs its own case there.
     */
    private static final int MSG_HIDE_BARS = 1;
    private static final int MSG_LOCK_ORIENTATION = 2;
    private static final int MSG_UNLOCK_ORIENTATION = 3;
    private static final int MSG_ON_FULL_SCREEN_CHANGED = 4;
    private static final int MSG_UPDATE_ACTION_BAR = 5;
    private static final int MSG_UNFREEZE_GLROOT = 6;
    private static final int MSG_WANT_BARS = 7;
    private static final int MSG_BACK_PRESS = 8;
    private static final int MSG_BACK = 9;
    private static final int MSG_ANIMATION = 10;
    private static final int ENABLE_SAVE_BUTTON = 11;

    private static final int MSG_SAVE_ORIENTATION_STATE = 100;
    private static final int MSG_RESTORE_ORIENTATION_STATE = 101;
    private static final int MSG_FORCE_UNLOCK_ORIENTATION = 102;
    
    /**
     * Request codes matched in onStateResult; REQUEST_CAMERA is the one pickAlbum uses when
     * starting CameraBrowsePage.
     */
    private static final int REQUEST_SLIDESHOW = 1;
    private static final int REQUEST_CROP = 2;
    private static final int REQUEST_CROP_PICASA = 3;
    private static final int REQUEST_EDIT = 4;
    private static final int REQUEST_PLAY_VIDEO = 5;
    private static final int REQUEST_SPECIALEFFECTS = 6;
    private static final int REQUEST_BEAUTY = 7;
    private static final int REQUEST_CAMERA = 8;
    private static final int REQUEST_MOSAIC = 13;

    /**
     * Keys read from the launch Bundle in onCreate; KEY_RETURN_INDEX_HINT goes the other way, in
     * the result Intent built by setResult.
     */
    public static final String KEY_MEDIA_SET_PATH = "media-set-path";
    public static final String KEY_MEDIA_ITEM_PATH = "media-item-path";
    public static final String KEY_INDEX_HINT = "index-hint";
    public static final String KEY_OPEN_ANIMATION_RECT = "open-animation-rect";
    public static final String KEY_APP_BRIDGE = "app-bridge";
    public static final String KEY_TREAT_BACK_AS_UP = "treat-back-as-up";
    public static final String KEY_RETURN_INDEX_HINT = "return-index-hint";
    public static final String KEY_RECORDER_BROWSE = "is-record-video";
    public static final String KEY_IMAGE_FROM_CONTENT = "content_image";
    public static final String KEY_FROM_LocalTimeAlbumSetPage = "from-LocalTimeAlbumSetPage";
    public static final String KEY_FROM_WIDGET = "from_widget";
    
    /**
     * Chooses which of the two filter sets is built and used; getMediaSet and the deletion methods
     * all branch on it.
     */
    private boolean mIsTimeSort = false;

    private GalleryActionBar mActionBar;
    /**
     * Whether the edit bar is shown; toggleBars, playBurst and onConfigurationChanged read it to
     * decide what to hide or show again.
     */
    private boolean mShowBars = false;
    /**
     * Set by onActionBarAllowed and read by canShowBars when the handler runs; volatile makes a
     * write from any thread visible to that read.
     */
    private volatile boolean mActionBarAllowed = true;
    /**
     * Kept current by MyMenuVisibilityListener; while a menu is open, refreshHidingMessage and
     * onFullScreenChanged do not queue a hide.
     */
    private boolean mIsMenuVisible;
    private MyMenuVisibilityListener mMenuVisibilityListener;
    private Model mModel;
    private Handler mHandler;
    private DetailsHelper mDetailsHelper;
    private boolean mShowDetails;
    /**
     * Share target waiting for mShareActionProvider: updateShareURI stores it when no provider
     * exists yet, and onCreateActionBar applies it once the provider is made.
     */
    private Path mPendingSharePath;
    private boolean mFromWidget = false;
    
    /**
     * Item path from the launch Bundle, kept even when a camera launch moves itemPath to the
     * screen-nail item; used as a fallback item when the model has none yet.
     */
    private Path mFirstPhotoPath;

    private ShareActionProvider mShareActionProvider;
    private NfcAdapter mNfcAdapter;

    private OrientationManager mOrientationManager;
    private boolean mIsActive;
    private boolean mHasActivityResult;

    private AppBridge mAppBridge;
    /**
     * Made in onCreate only when an AppBridge is given; notifyScreenNailChanged and onDestroy use
     * them whenever mAppBridge is non-null.
     */
    private SnailItem mScreenNailItem;
    private SnailAlbum mScreenNailSet;
    /**
     * True for the set-based model, false for a single item from another app; passed to the edit
     * bar every time it is built or reset.
     */
    private boolean mIsCanSlidShow;
    
    private String mCameraScreenNailSetPath;

    /**
     * Position of the shown item in the filtered set, updated by onPhotoChanged; with a camera
     * bridge, index 0 is the live preview, which bar rules test for.
     */
    private int mCurrentIndex = 0;
    /**
     * onCreate builds only one of these two, picked by mIsTimeSort; each wraps the source set so
     * staged deletions hide items until they are committed.
     */
    private FilterDeleteSet mMediaSet;
    private FilterDeleteSetTimeSurper mMediaSetTimeSurper;
    private MenuExecutor mMenuExecutor;
    private boolean mTreatBackAsUp;
    private FilterStack mFilterStack;
    private PhotoEditorActionBar mPhotoEditorActionBar;
    private Menu mMenu;
    private boolean mOpenFromOtherApp = false;

    private String mSetPathString;
    // This is the original mSetPathString before adding the camera preview item.
    private String mOriginalSetPathString;

    /**
     * Slot of this page's stack in the application's table; onResume fetches the stack by it and
     * onDestroy resets its scaled bitmap and deletes it.
     */
    private int mCurrentFilterStackIndex;
    private PhotoView mPhotoView;
    private SelectionManager mSelectionManager;

    /**
     * Last item given to updateCurrentPhoto; an identical object skips the menu, title and share
     * refresh.
     */
    private MediaItem mCurrentPhoto = null;
    /**
     * Static; onCreate clears it and both exit methods set it.
     */
    public static boolean mFinishFlag = false;
    /**
     * Deletion staged by onDeleteImage or onDeleteBrush but not yet committed. Only one is held,
     * because each new staging commits the previous one first. When mDeleteBrushPath is set, the
     * commit selects it instead of mDeletePath; mDeleteIsFocus records whether the staged item was
     * the one on screen, so undo can bring focus back to it.
     */
    private Path mDeletePath;
    private Path mDeleteBrushPath;
    private boolean mDeleteIsFocus;
    
    /**
     * Created with the field, so bound to the looper of the thread that builds the page. Code 0
     * only goes back; code 1 goes back and then signals the caller's handler.
     */
    private Handler mHandlerExit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    goBack();
                    break;
                case 1:
                    goBack();
                    ((Handler) msg.obj).sendEmptyMessageDelayed(msg.arg1, 50);
                    break;
            }
        }
    };
    
    private boolean mIsRecordVideo = false;
    /**
     * Passed to MenuExecutor for menu actions: the auto-hide is cancelled while a confirmation
     * dialog is up and restarted when it closes, so the bars stay put behind the dialog.
     */
    private MenuExecutor.ProgressListener mConfirmDialogListener =
            new MenuExecutor.ProgressListener() {
        @Override
        public void onProgressUpdate(int index) {
        }

        @Override
        public void onProgressComplete(int result) {
        }

        @Override
        public void onConfirmDialogShown() {
            mHandler.removeMessages(MSG_HIDE_BARS);
        }

        @Override
        public void onConfirmDialogDismissed(boolean confirmed) {
            refreshHidingMessage();
        }
    };

    /**
     * Attaches this page to the PhotoEditorActionBar held by the activity, creating it on first
     * use. An existing bar built for another screen orientation is removed and reset, with a
     * camera launch forcing portrait and locking orientation; otherwise it only gets the current
     * item. It then installs the undo, redo and save handlers, which all work on mFilterStack, so
     * that stack must be set before this runs.
     */
    private void addUndoRedoViews() {
        AbstractGalleryActivity galleryActivity = (AbstractGalleryActivity) mActivity;
        mPhotoEditorActionBar = galleryActivity.getPhotoEditorActionBar();
        if (null == mPhotoEditorActionBar) {
            MediaItem item;
            if (mAppBridge != null) {
                // With a camera bridge the model starts on the screen-nail item, so the model's
                // current item is used rather than mFirstPhotoPath, even if it is still null.
                item = getCurrentMediaItem();
            } else {
                item = (MediaItem) mActivity.getDataManager().getMediaObject(mFirstPhotoPath);
            }
            mPhotoEditorActionBar = new PhotoEditorActionBar(galleryActivity, this, item, mIsCanSlidShow);
            galleryActivity.setPhotoEditorActionBar(mPhotoEditorActionBar);
        } else {
            int currentOrientation = mActivity.getAndroidContext().getResources().getConfiguration().orientation;
            int actionBarOrientation = mPhotoEditorActionBar.getScreenOrientation();
            // getScreenOrientation is compared with the Configuration orientation, so a bar laid
            // out in portrait is rebuilt after a turn to landscape, and the other way round.
            if (currentOrientation != actionBarOrientation) {
                if (mAppBridge != null) {
                    ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mOrientationManager.lockOrientation();
                } else {
                    ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                mPhotoEditorActionBar.removePhotoEditorActionBar();
                mPhotoEditorActionBar.reset(galleryActivity, this, mFilterStack, getCurrentMediaItem(), mIsCanSlidShow);
            } else {
                MediaItem item = getCurrentMediaItem();
                if (null == item && mAppBridge == null) {
                    item = (MediaItem) mActivity.getDataManager().getMediaObject(mFirstPhotoPath);
                }
                mPhotoEditorActionBar.setMediaItem(item);
            }
        }
        mPhotoEditorActionBar.setPhotoPage(this);
        Log.i(TAG, "addUndoRedoViews");
        mPhotoEditorActionBar.setUndoRedoClickListener(new PhotoEditorActionBar.UndoRedoClickListener() {
            
            @Override
            public void onUndoClicked() {
                // After an undo, redo is always possible; undo stays enabled only while the stack
                // reports more to undo. The view then shows the stack's current bitmap without the
                // flag set.
                mFilterStack.undo();
                if (mFilterStack.isUndoCanClicked()) {
                    mPhotoEditorActionBar.enableUndoView();
                    mPhotoEditorActionBar.enableRedoView();
                } else {
                    mPhotoEditorActionBar.unenableUndoView();
                    mPhotoEditorActionBar.enableRedoView();
                }
                mPhotoEditorActionBar.showSourceImageView(mFilterStack.getCurrentBitmap(), false);
            }
            
            @Override
            public void onRedoClicked() {
                // Mirror of undo: after a redo, undo is always possible, and redo stays enabled
                // only while the stack reports more to redo.
                mFilterStack.redo();
                if (mFilterStack.isRedoCanClicked()) {
                    mPhotoEditorActionBar.enableUndoView();
                    mPhotoEditorActionBar.enableRedoView();
                } else {
                    mPhotoEditorActionBar.unenableRedoView();
                    mPhotoEditorActionBar.enableUndoView();
                }
                mPhotoEditorActionBar.showSourceImageView(mFilterStack.getCurrentBitmap(), false);
            }
            
            // Saves the stack's current bitmap as a copy of the first photo. A null bitmap or too
            // little storage ends the attempt: the progress bar is hidden and ENABLE_SAVE_BUTTON
            // is posted, with any queued copy removed first so only one is pending.
            public void onSaveClicked() {
                Bitmap imageBitmap = mFilterStack.getCurrentBitmap();
                if (imageBitmap == null) {
                    mPhotoEditorActionBar.hideProgressBar();
                    mHandler.removeMessages(ENABLE_SAVE_BUTTON);
                    mHandler.sendEmptyMessage(ENABLE_SAVE_BUTTON);
                    return;
                }
                // Uses the in-memory byte count as the size that must fit; e.g. a 4000 by 3000
                // ARGB_8888 bitmap counts 48,000,000 bytes, and saving is refused when free space
                // is that or less.
                long imageBitmapSize = imageBitmap.getByteCount();
                long storageAvailableSpace = Storage.getAvailableSpace();
                if (storageAvailableSpace <= imageBitmapSize) {
                    mPhotoEditorActionBar.hideProgressBar();
                    mHandler.removeMessages(ENABLE_SAVE_BUTTON);
                    mHandler.sendEmptyMessage(ENABLE_SAVE_BUTTON);
                    showSDCardFullDialog();
                    return;
                }
                SaveCopyTask.Callback savecallback = new SaveCopyTask.Callback() {
                    
                    @Override
                    public void onComplete(Uri uri) {
                        mPhotoEditorActionBar.setEnableClickSaveButton(true);
                        mPhotoEditorActionBar.hideEffectsViews();
                        mPhotoEditorActionBar.hideUndoRedoView();
                        mFilterStack.reset();
                        mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
                        mPhotoEditorActionBar.hideProgressBar();
                        hideBars();
                        if (mAppBridge != null) {
                            ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                        FaceDataSrv.getInstance().checkNewImage();
                        mNewPicAdded = true;
                    }
                };
                // The target URI comes from the stack's first photo path, which can differ from
                // the item now on screen.
                SaveCopyTask saveCopyTask = new SaveCopyTask(mActivity.getAndroidContext(),
                        mActivity.getDataManager().getContentUri(mFilterStack.getFirstPhotoPath()),
                        savecallback);
                saveCopyTask.execute(imageBitmap);
            }
        });
    }
    
    /**
     * Back is resolved in priority order: a widget launch or a recorded-video browse leaves at
     * once, and open details are closed. Otherwise the edit bar decides: in edit state with
     * nothing to undo or redo, editing is left directly (animated in portrait, by exitEditMode in
     * landscape) and the stack emptied, while with edits showDialog asks first; an open more-items
     * panel is closed; only then is the page itself left.
     */
    @Override
    protected void onBackPressed() {
        Log.i(TAG,"onBackPressed mAppBridge:"+mAppBridge);
        if (mFromWidget) {
            super.onBackPressed();
            return;
        }
        if (mIsRecordVideo) {
            super.onBackPressed();
        } else if (mShowDetails) {
            hideDetails();
        } else if (mAppBridge != null) {
            // mPhotoEditorActionBar is dereferenced without a check because onCreate always ends
            // with addUndoRedoViews, which sets it.
            if (mPhotoEditorActionBar.isEditState()) {
                if(!mFilterStack.isUndoCanClicked() && !mFilterStack.isRedoCanClicked()) {
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        resetToFullViewAnimation();
                        mPhotoEditorActionBar.startOutEditStateAnimation();
                    } else {
                        mPhotoEditorActionBar.exitEditMode();
                        ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mFilterStack.reset();
                    mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
                } else {
                    showDialog();
                }
            } else if (mPhotoEditorActionBar.isMoreItemsVisible()) {
                mPhotoEditorActionBar.hideMoreItems();
            } else {
                mPhotoEditorActionBar.hideUndoRedoView();
                mPhotoEditorActionBar.hideEditBar();
                // switchWithCaptureAnimation(-1) reports whether PhotoView moved back to the
                // camera preview; only when it did not is the page left through setResult and up
                // or back. The stack is emptied either way.
                if (!switchWithCaptureAnimation(-1)) {
                    setResult();
                    if (mTreatBackAsUp) {
                        onUpPressed();
                    } else {
                        super.onBackPressed();
                    }
                }
                mFilterStack.reset();
                mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
            }
        } else {
            // mAppBridge is null in this branch, so the condition holds and the capture animation
            // is never attempted.
            if ((mAppBridge == null) || !switchWithCaptureAnimation(-1)) {
                setResult();
                if (mTreatBackAsUp) {
                    onUpPressed();
                } else {
                    // Edit-state handling comes after setResult here, so a result is set even when
                    // back only leaves edit mode.
                    if (mPhotoEditorActionBar.isEditState()) {
                        if(!mFilterStack.isUndoCanClicked() && !mFilterStack.isRedoCanClicked()) {
                            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                resetToFullViewAnimation();
                                mPhotoEditorActionBar.startOutEditStateAnimation();
                            } else {
                                mPhotoEditorActionBar.exitEditMode();
                                ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                            mFilterStack.reset();
                            mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
                        } else {
                            showDialog();
                        }
                    } else if (mPhotoEditorActionBar.isMoreItemsVisible()) {
                        mPhotoEditorActionBar.hideMoreItems();
                    } else {
                        mPhotoEditorActionBar.hideUndoRedoView();
                        mPhotoEditorActionBar.hideEditBar();
                        mFilterStack.reset();
                        mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
                        super.onBackPressed();
                    }
                }
            }
        }
    }
    
    /**
     * Asks whether to drop unsaved edits. OK posts MSG_BACK_PRESS, whose handler hides the edit
     * views, empties the stack and its scaled bitmap and releases orientation; Cancel only
     * dismisses.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.getAndroidContext());
        builder.setMessage(mActivity
                .getAndroidContext().getString(R.string.discard_unsaved_photo));
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        mHandler.removeMessages(MSG_BACK_PRESS);
                        mHandler.sendEmptyMessage(MSG_BACK_PRESS);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dlg = builder.create();
        dlg.show();
    }
    
    /**
     * Shown by the save handler when free storage does not exceed the bitmap's byte count; it only
     * informs and dismisses.
     */
    private void showSDCardFullDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.getAndroidContext());
        builder.setMessage(mActivity.getAndroidContext().getString(R.string.gallery_spaceislow));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Goes to the parent: pops this state when others lie under it. As the only state, it opens
     * AlbumPage over the set path given at launch (before any camera wrapping), or for a camera
     * launch asks the system to view the camera bucket. With no set path it does nothing.
     */
    private void onUpPressed() {
        if (mActivity.getStateManager().getStateCount() > 1) {
            super.onBackPressed();
        } else {
            if (mOriginalSetPathString == null) return;

            if (mAppBridge == null) {
                Bundle data = new Bundle(getData());
                data.putString("media-path", mOriginalSetPathString);
                data.putString("parent-media-path",
                    mActivity.getDataManager().getTopSetPath(3));
                mActivity.getStateManager().switchState(this, AlbumPage.class, data);
            } else {
                // Open the camera bucket in the system gallery.
                Uri targetUri = Uri.parse("content://media/external/file?bucketId="+MediaSetUtils.CAMERA_BUCKET_ID);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(targetUri, "vnd.android.cursor.dir/image");
                ((Activity) mActivity).startActivity(intent);
            }
        }
    }

    /**
     * In film mode the result carries no Intent; otherwise it reports mCurrentIndex so the caller
     * can return to the same position.
     */
    private void setResult() {
        Intent result = null;
        if (!mPhotoView.getFilmMode()) {
            result = new Intent();
            result.putExtra(KEY_RETURN_INDEX_HINT, mCurrentIndex);
        }
        setStateResult(Activity.RESULT_OK, result);
    }

    @Override
    public void setCameraRelativeFrame(Rect frame) {
        mPhotoView.setCameraRelativeFrame(frame);
    }

    /**
     * An offset of -1, used by back handling, forces portrait before PhotoView animates; the
     * result says whether the switch took place.
     */
    @Override
    public boolean switchWithCaptureAnimation(int offset) {
        Log.w(TAG,"switchWithCaptureAnimation "+offset);
        if(offset==-1){
            ((Activity)mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return mPhotoView.switchWithCaptureAnimation(offset);
    }

    @Override
    public void setSwipingEnabled(boolean enabled) {
        mPhotoView.setSwipingEnabled(enabled);
    }

    /**
     * Attaches the bridge's current screen nail to the snail item and notifies the snail album so
     * the combined set sees the change.
     */
    @Override
    public void notifyScreenNailChanged() {
        mScreenNailItem.setScreenNail(mAppBridge.attachScreenNail());
        mScreenNailSet.notifyChange();
    }
    
    /**
     * Sets the static exit flags and leaves through goBack 100 ms later, posted on mHandlerExit.
     */
    public void exitPhotoPage(String sNewPath) {
        Utils.TangjrLog("will exit PhotoPage");
        mFinishFlag = true;
        mNewPicAdded = false;
        mHandlerExit.sendEmptyMessageDelayed(0, 100);
        
    }
    /**
     * Same exit, but mHandlerExit also sends what to handlerNotify 50 ms after goBack.
     */
    public void syncExitPhotoPage(Handler handlerNotify, int what) {
        Utils.TangjrLog("will exit PhotoPage");
        mFinishFlag = true;
        mNewPicAdded = false;
        Message msg = mHandlerExit.obtainMessage(1, what, 0, handlerNotify);
        mHandlerExit.sendMessageDelayed(msg, 100);
    }

    /**
     * Deletes the shown item through MenuExecutor with a one-item confirmation text. A camera
     * burst photo is swapped for its bucket path from getBrustPath and deleted with
     * action_delete_brush. Selection is cleared and set to that single path first, so the action
     * applies to nothing else.
     */
    public void deletePhoto() {
        refreshHidingMessage();
        if (null == mModel) {
            return;
        }
        MediaItem current = mModel.getMediaItem(0);
        if (null == current) {
            Log.e("DeleteTrace", "deletePhoto current == null");
            return;
        }
        Path mPath = current.getPath();
        boolean isBurstPhoto = isCameraBrustPhoto(current);
        if (isBurstPhoto) {
            mPath = Path.fromString(getBrustPath(current));
        }
        String confirmMsg = mActivity.getResources().getQuantityString(R.plurals.delete_selection, 1);
        mSelectionManager.deSelectAll();
        mSelectionManager.toggle(mPath);
        if (isBurstPhoto) {
            mMenuExecutor.onMenuClicked(R.id.action_delete_brush, confirmMsg, mConfirmDialogListener);
        } else {
            mMenuExecutor.onMenuClicked(R.id.action_delete, confirmMsg, mConfirmDialogListener);
        }
    }
    
    /**
     * Toggles the details overlay for the current index; does nothing before the model exists.
     */
    public void showDetails() {
        if (null == mModel) {
            return;
        }
        if (mShowDetails) {
            hideDetails();
        } else {
            showDetails(mModel.getCurrentIndex());
        }
    }
    
    /**
     * Rotates only the shown item: selection is cleared and set to its path, then MenuExecutor
     * runs the rotate action with no confirmation text.
     */
    public void RotatePhoto(boolean direction) {
        refreshHidingMessage();
        if (null == mModel) {
            return;
        }
        MediaItem current = mModel.getMediaItem(0);
        Path mPath = current.getPath();
        String confirmMsg = null;
        mSelectionManager.deSelectAll();
        mSelectionManager.toggle(mPath);
        if (direction) { //true is left rotate
            mMenuExecutor.onMenuClicked(R.id.action_rotate_ccw, confirmMsg, mConfirmDialogListener);
        } else {    //false is right rotate
            mMenuExecutor.onMenuClicked(R.id.action_rotate_cw, confirmMsg, mConfirmDialogListener);
        }
    }
    
    /**
     * Starts SlideshowPage for REQUEST_SLIDESHOW at the current item, repeating; onStateResult
     * later moves the model to wherever the slideshow stopped.
     */
    public void slideShow() {
        if (null == mModel) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("media-set-path", getMediaSet().getPath().toString());
        data.putString("media-item-path", mModel.getMediaItem(0).getPath().toString());
        data.putInt("photo-index", mModel.getCurrentIndex());
        data.putBoolean("repeat", true);
        mActivity.getStateManager().startStateForResult(SlideshowPage.class, REQUEST_SLIDESHOW, data);
    }
    
    /**
     * Runs the set-as action on the shown item alone, restarting the auto-hide first.
     */
    public void setas() {
        if (null == mModel) {
            return;
        }
        refreshHidingMessage();
        MediaItem current = mModel.getMediaItem(0);
        Path mPath = current.getPath();
        String confirmMsg = null;
        mSelectionManager.deSelectAll();
        mSelectionManager.toggle(mPath);
        mMenuExecutor.onMenuClicked(R.id.action_setas, confirmMsg, mConfirmDialogListener);
    }
    
    /**
     * Opens CropImage for the shown item. The request code depends on PicasaSource.isPicasaImage;
     * in onStateResult, REQUEST_CROP passes the result to setCurrentPhotoByIntent, while the other
     * code shows a toast.
     */
    public void crop() {
        if (null == mModel) {
            return;
        }
        MediaItem mCurrentPhoto = mModel.getMediaItem(0);
        Path mCurrentPhotoPath = mCurrentPhoto.getPath();
        
        DataManager dm = mActivity.getDataManager();
        Activity activity = (Activity) mActivity;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setClass(activity, CropImage.class);
        intent.setData(dm.getContentUri(mCurrentPhotoPath));
        activity.startActivityForResult(intent, PicasaSource.isPicasaImage(mCurrentPhoto)
                ? REQUEST_CROP_PICASA
                : REQUEST_CROP);        
        
    }
    
    /**
     * Save is enabled exactly when the stack has something to undo.
     */
    public boolean isSaveButtonCanClicked() {
        return mFilterStack.isUndoCanClicked();
    }
    
    public FilterStack getFilterStack() {
        return mFilterStack;
    }
    
    public Path getCurrentPath() {
        Path path = null;
        if (mModel != null) {
            MediaItem item = mModel.getMediaItem(0);
            if (item != null) {
                path = item.getPath();
            }
        }
        return path;
    }
    
    public Handler getHandler() {
        return mHandler;
    }
    
    /**
     * Posts MSG_BACK instead of calling onBackPressed directly, replacing any queued one, so back
     * runs once on mHandler.
     */
    public void goBack() {
        mHandler.removeMessages(MSG_BACK);
        mHandler.sendEmptyMessage(MSG_BACK);
    }
    
    public int getCurrentFilterStackIndex() {
        return mCurrentFilterStackIndex;
    }
    
    /**
     * Only pages without a camera bridge react. Outside edit mode, orientation is released and the
     * edit bar rebuilt for the new shape, with bars shown again if they were up and the camera
     * preview is not shown. In edit mode, portrait is requested and the bar rebuilt; if already
     * portrait, the zoom-in animation is queued 600 ms ahead.
     */
    @Override
    protected void onConfigurationChanged(Configuration config) {
        if (mAppBridge == null) {
            AbstractGalleryActivity galleryActivity = (AbstractGalleryActivity) mActivity;
            if (!mPhotoEditorActionBar.isEditState()) {
                ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                mPhotoEditorActionBar.removePhotoEditorActionBar();
                MediaItem item = getCurrentMediaItem();
                if (null == item && mAppBridge == null) {
                    item = (MediaItem) mActivity.getDataManager().getMediaObject(mFirstPhotoPath);
                }
                mPhotoEditorActionBar.reset(galleryActivity, this, mFilterStack, item, mIsCanSlidShow);
                if (mAppBridge == null || mCurrentIndex != 0) {
                    if (mShowBars) {
                        showBars();
                    }
                }
            } else {
                ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mPhotoEditorActionBar.removePhotoEditorActionBar();
                mPhotoEditorActionBar.reset(galleryActivity, this, mFilterStack, getCurrentMediaItem(), mIsCanSlidShow);
                int mCurrentOrientation = mActivity.getResources().getConfiguration().orientation;
                if(mCurrentOrientation==Configuration.ORIENTATION_PORTRAIT){
                mHandler.removeMessages(MSG_ANIMATION);
                mHandler.sendEmptyMessageDelayed(MSG_ANIMATION, 600);
                }
            }
        }
    }
    
    /**
     * Offset 0 is used throughout as the shown item; null before the model exists.
     */
    public MediaItem getCurrentMediaItem() {
        return mModel == null ? null : mModel.getMediaItem(0);
    }
    
    /**
     * Starts PhotoView's zoom-in with the item's displayed size and whether a camera bridge is
     * present.
     */
    public void startZoomInAnimation() {
        MediaItem mediaItem = getCurrentMediaItem();
        mOrientationManager.getRotationLockedSetting();
        if ((mediaItem != null) && !GalleryUtils.isPanorama(mediaItem)) {
            float width = mediaItem.getWidth();
            float height = mediaItem.getHeight();
            float picAngle = new com.lenovo.scg.edit.Utils().getOrientation(
                    mediaItem.getContentUri(),
                    mActivity.getAndroidContext());
            // A rotation of 90 or 270 degrees swaps the sides: a 4000 by 3000 item rotated 90 is
            // passed as 3000 wide and 4000 high.
            if (picAngle % 180 == 0) {
                mPhotoView.startAnimation(width, height, (mAppBridge == null ? false : true));
            } else {
                mPhotoView.startAnimation(height, width, (mAppBridge == null ? false : true));
            }
        } else {
            // Panoramas and a missing item pass 0 by 0.
            mPhotoView.startAnimation(0, 0, (mAppBridge == null ? false : true));
        }
    }
    public void resetToFullViewAnimation() {
        mPhotoView.resetToFullViewAnimation();
    }
    /**
     * True only when the page was opened with an AppBridge.
     */
    public boolean mIsStartFromCamera(){
        return mAppBridge!=null;
    }
    /**
     * Builds the view and model from the launch Bundle. With a set path, a given AppBridge has its
     * screen nail registered and the camera set combined with it, the set is wrapped in a deletion
     * filter, and a PhotoDataAdapter reports changes through a DataListener. Without one, the
     * single item from another app is wrapped in a SinglePhotoDataAdapter. mHandler, the filter
     * stack and the edit bar follow in that order.
     */
    @Override
    public void onCreate(Bundle data,Bundle restoreState) {
        Log.w(TAG,"Photopage onCreate");
        mFinishFlag = false;
        AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                "action_photoedit_oncreate", null, 0);
        mApplication = (GalleryApp)((Activity)mActivity).getApplication();
        mActionBar = mActivity.getGalleryActionBar();
        mSelectionManager = new SelectionManager(mActivity, false);
        mMenuExecutor = new MenuExecutor(mActivity, mSelectionManager);
        mPhotoView = new PhotoView(mActivity);
        mPhotoView.setListener(this);
        mRootPane.addComponent(mPhotoView);
        

        mOrientationManager = mActivity.getOrientationManager();
        mOrientationManager.addListener(this);
        mActivity.getGLRoot().setOrientationSource(mOrientationManager);
        // Browsing recorded videos keeps the orientation locked for the whole page.
        mIsRecordVideo = data.getBoolean(KEY_RECORDER_BROWSE);
        if (mIsRecordVideo) {
            mOrientationManager.lockOrientation();
        }
        mFromWidget = data.getBoolean(KEY_FROM_WIDGET);
        mSetPathString = data.getString(KEY_MEDIA_SET_PATH);
        mOriginalSetPathString = mSetPathString;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mActivity.getAndroidContext());

        Path itemPath = Path.fromString(data.getString(KEY_MEDIA_ITEM_PATH));
        mFirstPhotoPath = itemPath;
        mTreatBackAsUp = data.getBoolean(KEY_TREAT_BACK_AS_UP, false);
        mIsTimeSort = data.getBoolean(KEY_FROM_LocalTimeAlbumSetPage, false);
        
        // A set path means browsing within a set; with none, the page shows one item from another
        // app.
        if (mSetPathString != null) {
            mAppBridge = (AppBridge) data.getParcelable(KEY_APP_BRIDGE);

            if (mAppBridge != null) {
                // Registers this page as the bridge's server so camera calls such as
                // switchWithCaptureAnimation and notifyScreenNailChanged reach it.
                mAppBridge.setServer(this);
                mOrientationManager.lockOrientation(); // it will not call setRequestedOrientation here

                // Get the ScreenNail from AppBridge and register it.
                int id = SnailSource.newId();
                // A fresh id gives this page its own screen-nail set and item paths.
                Path screenNailSetPath = SnailSource.getSetPath(id);
                Path screenNailItemPath = SnailSource.getItemPath(id);
                mScreenNailSet = (SnailAlbum) mActivity.getDataManager()
                        .getMediaObject(screenNailSetPath);
                mScreenNailItem = (SnailItem) mActivity.getDataManager()
                        .getMediaObject(screenNailItemPath);
                mScreenNailItem.setScreenNail(mAppBridge.attachScreenNail());
                // The caller's set path is handed to LocalMergeAlbumForCamera before
                // mSetPathString is replaced by the camera set.
                LocalMergeAlbumForCamera.setCameraAllPath(mSetPathString);
                mSetPathString = "/local/camera";
                
                // Combine the camera MediaSet with the one for ScreenNail
                // from AppBridge.
                mSetPathString = "/combo/item/{" + screenNailSetPath + "," + mSetPathString + "}";
                // Kept for setCameraSourcePath, which passes it to the adapter along with a new
                // source path.
                mCameraScreenNailSetPath = screenNailSetPath.toString();
                // The model opens on the screen-nail item, so the camera preview is shown first.
                itemPath = screenNailItemPath;
                mFlags |= 1;
                mShowBars = false;
            }
            
            // Selection works on the set before the deletion filter is wrapped around it; the
            // model gets the wrapper.
            MediaSet selectedMediaSet = mActivity.getDataManager().getMediaSet(mSetPathString);
            mSelectionManager.setSourceMediaSet(selectedMediaSet);
            if (mIsTimeSort) {
                // A set path S becomes /filter/delete/time/{S} here, or /filter/delete/{S} below,
                // and the data manager returns the wrapper of the matching type.
                mSetPathString = "/filter/delete/time/{" + mSetPathString + "}";
                mMediaSetTimeSurper = (FilterDeleteSetTimeSurper) mActivity
                        .getDataManager().getMediaSet(mSetPathString);
            } else {
                mSetPathString = "/filter/delete/{" + mSetPathString + "}";
                mMediaSet = (FilterDeleteSet) mActivity
                        .getDataManager().getMediaSet(mSetPathString);
            }
            mCameraActivity = mActivity;
            mCameraSetPathString = mSetPathString;
            mFlags |= 3;
            // KEY_INDEX_HINT seeds the position; the adapter also gets itemPath to locate the
            // item.
            mCurrentIndex = data.getInt(KEY_INDEX_HINT, 0);
            if (getMediaSet() == null) {
                Log.w(TAG, "failed to restore " + mSetPathString);
            }
            // The fourth argument is the camera preview's index, 0 with a bridge and -1 without;
            // the fifth says whether that preview is a panorama.
            PhotoDataAdapter pda = new PhotoDataAdapter(
                    mActivity, mPhotoView, getMediaSet(), itemPath,
                    mCurrentIndex,
                    mAppBridge == null ? -1 : 0,
                    mAppBridge == null ? false : mAppBridge.isPanorama()
            );
            mModel = pda;
            mPhotoView.setModel(mModel);

            pda.setDataListener(new PhotoDataAdapter.DataListener() {
                // Runs when the shown item changes: records the index, refreshes menus, title and
                // share for a non-null item, rechecks the bar rules, points the edit bar and
                // filter stack at the new item, and leaves editing when the camera preview at
                // index 0 comes into view.
                @Override
                public void onPhotoChanged(int index, Path item) {
                    mCurrentIndex = index;
					if (item != null && (mModel != null)) {
                        MediaItem mediaItem = mModel.getMediaItem(0);
                        if (mediaItem != null) {
                            updateCurrentPhoto(mediaItem);
                        }
					}
                    updateBars();
                    mPhotoEditorActionBar.setMediaItem(getCurrentMediaItem());
                    if (mFilterStack != null) {
                	
                        mFilterStack.setPath(item);
                    }
                    if (mAppBridge != null && mCurrentIndex == 0){
                        if (mPhotoEditorActionBar != null) {
                            // Leave editing when the camera preview is selected
                            mPhotoEditorActionBar.hideAllEditViews();
                        }

                    }
                }

                // Finishes the page when nothing is left to show. A non-empty model with no
                // current item ends it only when mMediaSet has no staged deletion and at most one
                // item. An empty model ends it while the page is active, unless a deletion is
                // staged, since undo could bring an item back.
                @Override
                public void onLoadingFinished() {
                    if ((mModel != null) && !mModel.isEmpty()) {
                        MediaItem currentMediaItem = mModel.getMediaItem(0);
                        if (currentMediaItem != null) {
                            updateCurrentPhoto(currentMediaItem);
                        }
                        else {
                	    
			    if (mMediaSet != null) {
                                int nCnt = mMediaSet.getMediaItemCount();
                                Utils.TangjrLogEx("PhotoPage onLoadingFinished nCnt=%d", nCnt);
                		if (0 == mMediaSet.getNumberOfDeletions() && nCnt <= 1) {
                                    mActivity.getStateManager().finishState(PhotoPage.this);
                                    Utils.TangjrLog("PhotoPage finished");
                		}
            	            }
                        }
                    } else if (mIsActive) {
                        if (mIsTimeSort) {
                            if (mMediaSetTimeSurper.getNumberOfDeletions() == 0) {
                                mActivity.getStateManager().finishState(PhotoPage.this);
                            }
                        } else {
                            if (mMediaSet.getNumberOfDeletions() == 0) {
                                mActivity.getStateManager().finishState(PhotoPage.this);
                            }
                        }
                    }
                }

                @Override
                public void onLoadingStarted() {
                }
                
                @Override
                public void onMediaItemChanged(MediaItem item) {
                    if (mPhotoEditorActionBar != null) {
                        mPhotoEditorActionBar.setMediaItem(item);
                    }
                }
                
            });
            // Slideshow is offered only for the set-based model.
            mIsCanSlidShow = true;
            mOpenFromOtherApp = data.getBoolean(KEY_IMAGE_FROM_CONTENT);
        } else {
            // No set path: a single item, marked as opened from another app.
            mOpenFromOtherApp = true;
            // Get default media set by the URI
            MediaItem mediaItem = (MediaItem)
                    mActivity.getDataManager().getMediaObject(itemPath);
            /* catch NullPointerException and finish when intent is invalid */
            try {
                mModel = new SinglePhotoDataAdapter(mActivity, mPhotoView, mediaItem);
            } 
                 
            catch(NullPointerException nullException) {
                Toast.makeText(mActivity.getAndroidContext(), R.string.fail_to_load_image, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "catch NullPointerException");
                nullException.printStackTrace();
                mActivity.getStateManager().finishState(this);
            }
            mPhotoView.setModel(mModel);
            // Menus, title and share target are set up here at once, since no DataListener reports
            // the first item for this model.
            updateCurrentPhoto(mediaItem);
            mIsCanSlidShow = false;
        }

        // Main message loop for the page, tied to the GL root through SynchronizedHandler.
        // Listener and orientation callbacks post here instead of acting directly;
        // MSG_ON_FULL_SCREEN_CHANGED passes arg1 of 1 to the bridge as true.
        mHandler = new SynchronizedHandler(mActivity.getGLRoot()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_ON_FULL_SCREEN_CHANGED: {
                        mAppBridge.onFullScreenChanged(message.arg1 == 1);
                        break;
                    }
                    case MSG_HIDE_BARS: {
                        hideBars();
                        break;
                    }
                    case MSG_WANT_BARS: {
                        wantBars();
                        break;
                    }
                    case MSG_LOCK_ORIENTATION: {
                        mOrientationManager.lockOrientation();
                        break;
                    }
                    case MSG_UNLOCK_ORIENTATION: {
                        // With a camera bridge the orientation stays locked.
                        if (mAppBridge == null) {
                            mOrientationManager.unlockOrientation();
                        }
                        break;
                    }
                    case MSG_UPDATE_ACTION_BAR: {
                        updateBars();
                        break;
                    }
                    case MSG_UNFREEZE_GLROOT: {
                        mActivity.getGLRoot().unfreeze();
                        break;
                    }
                    // Leaves edit mode after the discard dialog: the camera case also hides the
                    // edit bar; both empty the stack and its scaled bitmap and release
                    // orientation.
                    case MSG_BACK_PRESS:{
                            if(null != mAppBridge){
                                mPhotoEditorActionBar.hideUndoRedoView();
                                mPhotoEditorActionBar.hideEffectsViews();
                                mPhotoEditorActionBar.hideEditBar();
                                                            }else{
                                mPhotoEditorActionBar.hideUndoRedoView();
                                mPhotoEditorActionBar.hideEffectsViews();
                            }
                            mFilterStack.reset();
                            mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
                            ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }break;
                    // Runs the back logic posted by goBack.
                    case MSG_BACK:{
                        onBackPressed();
                    }break;
                    // Zoom-in animation, then the edit bar redraws from the filter stack.
                    case MSG_ANIMATION:{
                        startZoomInAnimation();
                        if(mPhotoEditorActionBar!=null){
                        mPhotoEditorActionBar.updateViews(mFilterStack);
                        }
                    }break;
                    case ENABLE_SAVE_BUTTON:
                        if (mPhotoEditorActionBar != null) {
                            mPhotoEditorActionBar.enableSaveButton();
                        }
                        break;
                    case MSG_SAVE_ORIENTATION_STATE: {
                        mOrientationManager.saveOrientationState();
                        break;
                    }
                    case MSG_RESTORE_ORIENTATION_STATE: {
                        // A camera launch asks for portrait before the saved orientation state is
                        // restored.
                        if(mAppBridge != null) {
                            ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        mOrientationManager.restoreOrientationState();
                        break;
                    }
                    case MSG_FORCE_UNLOCK_ORIENTATION: {
                        mOrientationManager.forceUnlockOrientation();
                        if(mAppBridge != null) {
                            ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        break;
                    }
                    default:
                        // An unknown code fails at once instead of being dropped.
                        throw new AssertionError(message.what);
                }
            }
        };
        // The open-animation rectangle is used only on a fresh start, not when restoring state.
        if (restoreState == null) {
            mPhotoView
                .setOpenAnimationRect((Rect) data.getParcelable(KEY_OPEN_ANIMATION_RECT));
        }
        // A fresh stack per page, registered with the application; the returned index is how
        // onResume fetches the stack back.
        mFilterStack = new FilterStack();
        mApplication.setFilterStack(mFilterStack);
        mCurrentFilterStackIndex = mApplication.getFilterStackIndex();
        // Without a bridge the stack's path is the launched item; with one, onPhotoChanged sets it
        // as items change.
        if (mAppBridge == null) {
            mFilterStack.setPath(Path.fromString(data
                    .getString(KEY_MEDIA_ITEM_PATH)));
        }
        // Needs mFilterStack and, for a camera launch, the model, so it comes last.
        addUndoRedoViews();
    }

    /**
     * Passes the touch to the AppBridge and returns its answer.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        return mAppBridge.onTouch(event);
    }

    /**
     * Scrolling hides the bars except over the camera preview; always returns false.
     */
    @Override
    public boolean onScroll(float dx, float dy,
                            float totalX, float totalY) {
        if (mAppBridge == null || mCurrentIndex != 0) {
            hideBars();
        }
        return false;
    }

    /**
     * The filter-set wrapper in use, chosen by mIsTimeSort; null for a single item from another
     * app.
     */
    private MediaSet getMediaSet() {
        return mIsTimeSort ? mMediaSetTimeSurper : mMediaSet;
    }
    
    /**
     * Points the share action and, when NFC is present, its push URIs at the item's content URI
     * with a MIME type from its media type. Without a provider yet, the path is parked in
     * mPendingSharePath.
     */
    private void updateShareURI(Path path) {
        if (mShareActionProvider != null) {
            DataManager manager = mActivity.getDataManager();
            int type = manager.getMediaType(path);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(MenuExecutor.getMimeType(type));
            intent.putExtra(Intent.EXTRA_STREAM, manager.getContentUri(path));
            mShareActionProvider.setShareIntent(intent);
            if (mNfcAdapter != null) {
                mNfcAdapter.setBeamPushUris(
                        new Uri[] {manager.getContentUri(path)}, (Activity) mActivity);
            }
            mPendingSharePath = null;
        } else {
            mPendingSharePath = path;
        }
    }

    /**
     * Refreshes menus, title and share target for a new current item. The same object returns
     * early; a null item or model stops after storing it.
     */
    private void updateCurrentPhoto(MediaItem photo) {
        if (mCurrentPhoto == photo) return;
        mCurrentPhoto = photo;
        if (mCurrentPhoto == null || mModel == null) return;
        updateMenuOperations();
        updateTitle();
        // share supported
        if ((photo.getSupportedOperations() & MediaObject.SUPPORT_SHARE) != 0) {
            updateShareURI(photo.getPath());
        }
        // A camera-launched item of unknown media type leaves edit mode and hides the edit bar.
        if(mAppBridge != null && mCurrentPhoto.getMediaType() == MediaObject.MEDIA_TYPE_UNKNOWN && mPhotoEditorActionBar != null) {
            mPhotoEditorActionBar.exitEditMode();
            mPhotoEditorActionBar.hideEditBar();
        }
        Log.d("PhotoTrace", "Media type: " + mCurrentPhoto.getMediaType());
        Log.d("PhotoTrace", "isCamrea" + isCamera());
    }

    /**
     * The title is shown only when the resource flag allows and the item has a name, else it is
     * set empty; when CameraBrowsePage reports camera data, the action bar is hidden regardless.
     */
    private void updateTitle() {
        if (mCurrentPhoto == null)
            return;
        boolean showTitle = mActivity.getAndroidContext().getResources().getBoolean(R.bool.show_action_bar_title);
        if (showTitle && mCurrentPhoto.getName() != null) {
            mActionBar.setTitle(mCurrentPhoto.getName());
        } else {
            mActionBar.setTitle("");
        }
        if(CameraBrowsePage.getmIsFromCameraData()){
            mActionBar.hide();
        }
    }
    
    /**
     * Does nothing until onCreateActionBar stores a menu. Slideshow visibility is set before the
     * current-photo check, so it updates even with no photo.
     */
    private void updateMenuOperations() {
         if (mMenu == null) return;
         MenuItem item = mMenu.findItem(R.id.action_slideshow);
         if (item != null)
             item.setVisible(canDoSlideShow());  
         if (mCurrentPhoto == null) return;
         int supportedOperations = mCurrentPhoto.getSupportedOperations();

         // 0x200: edit supported
         if (!GalleryUtils.isEditorAvailable((Context)mActivity, "image/*"))
             supportedOperations &= ~0x200;
         MenuExecutor.updateMenuOperation(mMenu, supportedOperations);
    }
    
    /**
     * False for a single item, for no current photo, for non-images, and for any set path under an
     * MTP source.
     */
    private boolean canDoSlideShow() {
        if (getMediaSet() == null || mCurrentPhoto == null) {
            return false;
        }
        // Slideshow only for images (media type 2) outside MTP sources
        return mCurrentPhoto.getMediaType() == MediaObject.MEDIA_TYPE_IMAGE
                && !MtpSource.isMtpPath(mOriginalSetPathString);
    }

    /**
     * Shows the edit bar, frees orientation unless the camera holds it, leaves lights-out mode and
     * starts the auto-hide countdown.
     */
    private void showBars() {
        Log.i(TAG,"showBars ");
        mPhotoEditorActionBar.showEditBar();
        mShowBars = true;
        if (mAppBridge == null) {
            mOrientationManager.unlockOrientation();
        }
        mActivity.getGLRoot().setLightsOutMode(false);
        refreshHidingMessage();
    }
    
    /**
     * Hides both bars, enters lights-out mode and drops a pending auto-hide, since nothing is left
     * to hide.
     */
    public void hideBars() {
        Log.i(TAG,"hideBars ");
        mPhotoEditorActionBar.hideEditBar();
        mShowBars = false;
        mActionBar.hide();
        mActivity.getGLRoot().setLightsOutMode(true);
        mHandler.removeMessages(MSG_HIDE_BARS);
    }

    /**
     * Restarts the 3500 ms hide countdown, or only cancels it while a menu is open.
     */
    private void refreshHidingMessage() {
        mHandler.removeMessages(MSG_HIDE_BARS);
        if (!mIsMenuVisible) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_BARS, HIDE_BARS_TIMEOUT);
        }
    }

    /**
     * Gate used by wantBars, toggleBars and updateBars.
     */
    private boolean canShowBars() {
        // No bars if we are showing camera preview.
        if (mAppBridge != null && mCurrentIndex == 0) return false;

        // No bars if it's not allowed.
        if (!mActionBarAllowed) return false;

        return true;
    }

    private void wantBars() {
        if (canShowBars()) showBars();
    }

    private void toggleBars() {
        if (mShowBars) {
            hideBars();
        } else {
            if (canShowBars()) showBars();
        }
    }

    /**
     * Only ever hides; it shows nothing even when the rules allow bars.
     */
    private void updateBars() {
        if (!canShowBars()) hideBars();
    }

    /**
     * Content pane set in onResume; holds the PhotoView and, while shown, the details overlay.
     */
    private final GLView mRootPane = new GLView() {

        @Override
        protected void renderBackground(GLCanvas view) {
            // Without a camera bridge the background is cleared to opaque black; with one, the
            // plain clearBuffer call is used.
            if (mAppBridge == null) {
                view.clearBuffer(0f, 0f, 0f, 1f);
            } else {
                view.clearBuffer();
            }
        }

        @Override
        protected void onLayout(
                boolean changeSize, int left, int top, int right, int bottom) {
            // PhotoView fills the pane; details start below the action bar's height.
            mPhotoView.layout(0, 0, right - left, bottom - top);
            if (mShowDetails) {
                mDetailsHelper.layout(left, mActionBar.getHeight(), right, bottom);
            }
        }
    };

    @Override
    public void onOrientationCompensationChanged() {
        // Asks the GL root for a new layout of the content pane when orientation compensation
        // changes.
        mActivity.getGLRoot().requestLayoutContentPane();
    }

    @Override
    public void onCurrentImageUpdated() {
        // Unfreezes the GL root once the current image is ready, possibly before the delayed
        // MSG_UNFREEZE_GLROOT.
        mActivity.getGLRoot().unfreeze();
        Log.d("PhotoTrace", "mCurrentIndex : " + mCurrentIndex);
    }

    @Override
    public void onActionBarAllowed(boolean allowed) {
        // Stores the flag and posts MSG_UPDATE_ACTION_BAR, so updateBars runs on the handler.
        mActionBarAllowed = allowed;
        mHandler.sendEmptyMessage(MSG_UPDATE_ACTION_BAR);
    }

    @Override
    public void onActionBarWanted() {
        // Posted so wantBars runs on the handler; bars appear only if canShowBars allows.
        mHandler.sendEmptyMessage(MSG_WANT_BARS);
    }

    @Override
    public void onFullScreenChanged(boolean full) {
        // Entering full screen hides the bars at once unless a menu is open; the change is always
        // forwarded to the bridge through MSG_ON_FULL_SCREEN_CHANGED, with arg1 1 meaning full.
        if (full) {
            mHandler.removeMessages(MSG_HIDE_BARS);
            if (!mIsMenuVisible) {
                mHandler.sendEmptyMessage(MSG_HIDE_BARS);
            }
        }
        Message m = mHandler.obtainMessage(
                MSG_ON_FULL_SCREEN_CHANGED, full ? 1 : 0, 0);
        m.sendToTarget();
    }

    /**
     * Stages a deletion in the filter set at mCurrentIndex + offset; e.g. offset -1 while at index
     * 5 marks index 4. Any earlier staged deletion is committed first, so undo reaches only the
     * latest.
     */
    @Override
    public void onDeleteImage(Path path, int offset) {
        onCommitDeleteImage();    // commit the previous deletion
        mDeletePath = path;
        mDeleteBrushPath = null;
        mDeleteIsFocus = (offset == 0);
        if (mIsTimeSort) {
            mMediaSetTimeSurper.addDeletion(path, mCurrentIndex + offset);
        } else {
            mMediaSet.addDeletion(path, mCurrentIndex + offset);
        }
    Log.d("PhotoTrace", "onDeleteImage mCurrentIndex : " + mCurrentIndex);
    }

    /**
     * Same as onDeleteImage, but the commit will select mBrushPath rather than the image path.
     */
    @Override
    public void onDeleteBrush(Path mImagePath, int mOffset, Path mBrushPath) {
        onCommitDeleteImage();
        mDeletePath = mImagePath;
        mDeleteBrushPath = mBrushPath;
        mDeleteIsFocus = (mOffset == 0);
        if (mIsTimeSort) {
            mMediaSetTimeSurper.addDeletion(mImagePath, mCurrentIndex + mOffset);
        } else {
            mMediaSet.addDeletion(mImagePath, mCurrentIndex + mOffset);
        }
    }

    /**
     * Removes the staged deletion from the filter set; if the deleted item was on screen, the
     * model is told to focus it again. Does nothing with nothing staged.
     */
    @Override
    public void onUndoDeleteImage() {
        if (mDeletePath == null) return;
        if (mDeleteIsFocus && mModel != null) {
            mModel.setFocusHintPath(mDeletePath);
        }
        if (mIsTimeSort) {
            mMediaSetTimeSurper.removeDeletion(mDeletePath);
        } else {
            mMediaSet.removeDeletion(mDeletePath);
        }     
        mDeletePath = null;
        mDeleteBrushPath = null;
    }

    /**
     * Commits the staged deletion by selecting one path, the brush path if set, and running the
     * matching delete action with no confirmation text. The filter set still lists the path as
     * deleted; onPause clears those entries.
     */
    @Override
    public void onCommitDeleteImage() {
        if (mDeletePath == null) return;
        mSelectionManager.deSelectAll();
        if (mDeleteBrushPath == null) {
            mSelectionManager.toggle(mDeletePath);
        } else {
            mSelectionManager.toggle(mDeleteBrushPath);
        }
        if (mDeleteBrushPath != null) {
            mMenuExecutor.onMenuClicked(R.id.action_delete_brush,
                    null, true, false);
        } else {
            mMenuExecutor.onMenuClicked(R.id.action_delete,
                    null, true, false);
        }
        mDeletePath = null;
        mDeleteBrushPath = null;
        Log.d("PhotoTrace", "isCamrea");
    }

    @Override
    public boolean isCanScroller() {
        if (mPhotoEditorActionBar == null || !mPhotoEditorActionBar.isEditState()) {
            return true;
        }
        return false;
    }

    /**
     * Creates the DetailsHelper on first use, attached to mRootPane with MyDetailsSource, and
     * shows it.
     */
    private void showDetails(int index) {
        mShowDetails = true;
        if (mDetailsHelper == null) {
            mDetailsHelper = new DetailsHelper(
                    (AbstractGalleryActivity) mActivity, mRootPane, new MyDetailsSource());
            mDetailsHelper.setCloseListener(new DetailsHelper.CloseListener() {
                @Override
                public void onClose() {
                    hideDetails();
                }
            });
        }
        mDetailsHelper.show();
    }

    /**
     * Relies on showDetails having created mDetailsHelper.
     */
    private void hideDetails() {
        mShowDetails = false;
        mDetailsHelper.hide();
    }

    /**
     * Hands the URI to any video player with the title; a missing player gives a toast instead of
     * throwing.
     */
    public static void playVideo(Activity activity, Uri uri, String title) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "video/*")
                    .putExtra(Intent.EXTRA_TITLE, title)
                    .putExtra("treat-up-as-back", true);
            activity.startActivityForResult(intent, REQUEST_PLAY_VIDEO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.video_err),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the in-app GifPlayerActivity explicitly; a failed start gives a toast.
     */
    public static void playGif(Activity activity, Uri uri, String title) {
        try {
            Intent intent = new Intent(activity, GifPlayerActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/gif");
            intent.putExtra(Intent.EXTRA_TITLE, title);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.no_such_item),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens SpeechPicsActivity with the item's URI and its name as the title.
     */
    public static void playSpeechPic(Activity activity, Uri uri, String title) {
        Intent intent = new Intent(activity, SpeechPicsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    private void setCurrentPhotoByIntent(Intent intent) {
        // Does nothing for a null Intent.
        if (intent == null) return;
        mApplication.getDataManager()
                .findPathByUri(intent.getData(), intent.getType());
    }

    /**
     * Tracks whether an action bar menu is open and restarts the hide countdown on each change.
     */
    private class MyMenuVisibilityListener implements
            ActionBar.OnMenuVisibilityListener {
        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            mIsMenuVisible = isVisible;
            refreshHidingMessage();
        }
    }

    /**
     * Handles results of states and activities started by this page, keyed by the request codes
     * above.
     */
    @Override
    protected void onStateResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onStateResult   requestCode:" + requestCode);
        mHasActivityResult = true;

        switch (requestCode) {
            case REQUEST_SLIDESHOW: {
                // Moves the model to the item and index the slideshow ended on, when it reports
                // them.
                if (data != null) {
                    String path = data.getStringExtra("media-item-path");
                    int index = data.getIntExtra("photo-index", 0);
                    if (path != null && mModel != null) {
                        mModel.setCurrentPhoto(Path.fromString(path), index);
                    }
                }
                break;
            }
            case REQUEST_CROP: {
                if (resultCode == Activity.RESULT_OK) {
                    setCurrentPhotoByIntent(data);
                }
                break;
            }
            case REQUEST_CROP_PICASA: {
                if (resultCode == Activity.RESULT_OK) {
                    Context context = mActivity.getAndroidContext();
                    String album = context.getString(R.string.folder_download);
                    String message = context.getString(R.string.crop_saved, album);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_EDIT: {
                setCurrentPhotoByIntent(data);
                break;
            }
            // Effect editors return here. With data, the application's bitmap for this stack index
            // is shown and the bar redrawn; with none, the session is closed the same way as after
            // a save, ending with mNewPicAdded set.
            case REQUEST_BEAUTY:
            case REQUEST_MOSAIC:
            case REQUEST_SPECIALEFFECTS: {
                Log.i(TAG, "onStateResult   REQUEST_SPECIALEFFECTS");
                if (data != null) {
                    Bitmap bitmap = mApplication.getCurrentBitmap(mCurrentFilterStackIndex);
                    if (bitmap != null) {
                        mPhotoEditorActionBar.showSourceImageView(bitmap, true);
                    }
			        mPhotoEditorActionBar.updateViews(mFilterStack);
                } else {
                    mPhotoEditorActionBar.setEnableClickSaveButton(true);
                    mPhotoEditorActionBar.hideEffectsViews();
                    mPhotoEditorActionBar.hideUndoRedoView();
                    mFilterStack.reset();
                    mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
                    hideBars();
                    ((AbstractGalleryActivity) mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    FaceDataSrv.getInstance().checkNewImage();
                    mNewPicAdded = true;
                }
                break;
            }
            // Returning from CameraBrowsePage tells the bridge to go back to the camera.
            case REQUEST_CAMERA:
                mAppBridge.onBacktoCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Feeds the details overlay from the model's current item and the filtered set.
     */
    private class MyDetailsSource implements DetailsHelper.DetailsSource {

        @Override
        public MediaDetails getDetails() {
            if(mModel==null){
                return null;
            }else{
                MediaItem nowMediaItem = mModel.getMediaItem(0);
                // A camera burst photo reports the details of its bucket object, found by
                // getBrustPath.
                if (isCameraBrustPhoto(nowMediaItem)) {
                    String mPath = getBrustPath(nowMediaItem);
                    MediaObject mItem = mApplication.getDataManager().getMediaObject(Path.fromString(mPath));
                    return mItem.getDetails();
                }
            }
            return mModel.getMediaItem(0).getDetails();
        }

        @Override
        public int size() {
            // With no set, the single item counts as 1.
            return getMediaSet() != null ? getMediaSet().getMediaItemCount() : 1;
        }

        @Override
        public int setIndex() {
            return mModel.getCurrentIndex();
        }
    }

    /**
     * Builds the exit animation on the GL thread and stores it in the transition store under
     * "resume_animation".
     */
    private void preparePhotoFallbackView() {
        GLRoot root = mActivity.getGLRoot();
        PreparePhotoFallback task = new PreparePhotoFallback();
        PhotoFallbackEffect anim = null;
        // The render lock is released while waiting so the GL thread can run the idle task;
        // finally retakes it even if the wait ends abnormally.
        root.unlockRenderThread();
        try {
            root.addOnGLIdleListener(task);
            anim = task.get();
        } finally {
            root.lockRenderThread();
        }
        mActivity.getTransitionStore().put(
                "resume_animation", anim);
    }

    /**
     * One-shot handoff: the GL thread fills the result in onGLIdle, and the calling thread blocks
     * in get until then.
     */
    private class PreparePhotoFallback implements GLRoot.OnGLIdleListener {
        public synchronized PhotoFallbackEffect get() {
            // The loop waits again on any wakeup that comes before the flag is set.
            while (!mResultReady) {
                Utils.waitWithoutInterrupt(this);
            }
            return mPhotoFallback;
        }

        private PhotoFallbackEffect mPhotoFallback = new PhotoFallbackEffect();
        private boolean mResultReady = false;

        /**
         * With no model, the default effect is published at once, so get() does not wait.
         * Returning false unregisters it once the result is published.
         */
        @Override
        public boolean onGLIdle(GLCanvas canvas, boolean renderRequested) {
            if (mModel != null) {
                mPhotoFallback = mPhotoView.buildFallbackEffect(mRootPane, canvas);
                synchronized (this) {
                    mResultReady = true;
                    notifyAll();
                }
                return false;
            } else {
                synchronized (this) {
                    mResultReady = true;
                    notifyAll();
                }
                return false;
            }
        }
    }

    /**
     * Every step sits in one catch-all, so an exception in one skips all the steps after it.
     */
    @Override
    public void onPause() {
    	try {
            Log.i(TAG,"onPause");
        super.onPause();
        mIsActive = false;

        // Unfreezes now and cancels the delayed unfreeze queued by onResume.
        mActivity.getGLRoot().unfreeze();
        mHandler.removeMessages(MSG_UNFREEZE_GLROOT);

        // Only a finishing page builds the fallback animation.
        if (isFinishing()) {
            preparePhotoFallbackView();
        }

        DetailsHelper.pause();
        mPhotoView.pause();
        if (mModel != null) {
            mModel.pause();
        }

        mHandler.removeMessages(MSG_HIDE_BARS);
        mActionBar.removeOnMenuVisibilityListener(mMenuVisibilityListener);
        // The staged deletion is committed before the filter sets are cleared, so leaving the page
        // makes it final.
        onCommitDeleteImage();
        mMenuExecutor.pause();
        if (mIsTimeSort) {
            if (mMediaSetTimeSurper != null) {
                mMediaSetTimeSurper.clearDeletion();
            }
        } else {
            if (mMediaSet != null) {
                mMediaSet.clearDeletion();
            }
        }
        mShowBars = false;
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
  

    /**
     * The GL root is frozen first and unfrozen by onCurrentImageUpdated or by MSG_UNFREEZE_GLROOT
     * after 250 ms.
     */
    @Override
    protected void onResume() {
        Log.i(TAG,"onResume canShowBars:"+canShowBars());
        super.onResume();
        mActivity.getGLRoot().freeze();
        mIsActive = true;
        setContentPane(mRootPane);
        if (mModel != null) {
            mModel.resume();
        }
        mPhotoView.resume();
        if (mMenuVisibilityListener == null) {
            mMenuVisibilityListener = new MyMenuVisibilityListener();
        }
        mActionBar.setDisplayOptions(
                (mSetPathString != null), true);
        mActionBar.addOnMenuVisibilityListener(mMenuVisibilityListener);

        mHasActivityResult = false;
        
        mHandler.sendEmptyMessageDelayed(MSG_UNFREEZE_GLROOT, UNFREEZE_GLROOT_TIMEOUT);
        // The stack is fetched again by index, since the application holds it between states.
        mFilterStack = mApplication.getFilterStack(mCurrentFilterStackIndex);
        // A PhotoPage's onDestroy sets the shared bar's page to null; if that happened, the bar is
        // attached to this page again.
        if (mPhotoEditorActionBar != null && mPhotoEditorActionBar.getPhotoPage()==null) {
            addUndoRedoViews();
        }
	  // Without a bridge, an edited bitmap still held by the application for this stack is shown
	  // again.
	  if(mAppBridge ==null){
	 	 Bitmap bitmap = mApplication.getCurrentBitmap(mCurrentFilterStackIndex);
        if (bitmap != null) {
            mPhotoEditorActionBar.showSourceImageView(bitmap, true);
            mPhotoEditorActionBar.updateViews(mFilterStack);
        }

	  }
}

    /**
     * Releases what onCreate took: the screen nail and bridge, the edit bar's references to this
     * page, the stack and scaled bitmap held by the application, and the orientation listener.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG,"onDestroy");
        if (mAppBridge != null) {
            mAppBridge.setServer(null);
            // The screen nail is cleared from the item before the bridge detaches it.
            mScreenNailItem.setScreenNail(null);
            mAppBridge.detachScreenNail();
            mAppBridge = null;
            mScreenNailSet = null;
            mScreenNailItem = null;
        }
        Log.i("EditorTrace", "mPhotoEditorActionBar");
        if (null != mPhotoEditorActionBar) {
            mPhotoEditorActionBar.hideAllEditViews();
            mPhotoEditorActionBar.setMediaItem(null);
            mPhotoEditorActionBar.setPhotoPage(null);
            mPhotoEditorActionBar.setUndoRedoClickListener(null);
        }
        mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
        if (mFilterStack != null) {
            mFilterStack.reset();
            mApplication.deleteFilterStack(mCurrentFilterStackIndex);
        }
        mOrientationManager.removeListener(this);
        mActivity.getGLRoot().setOrientationSource(null);
        
        if (mHandler != null) {
            // A null token removes every pending message and callback, so no delayed hide,
            // unfreeze or animation runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * When the original menu is not supported nothing is inflated and mMenu stays null, so menu
     * updates do nothing.
     */
    @Override
    protected boolean onCreateActionBar(Menu menu) {
         if (!GalleryConfig.getInstance().isOriginalMenuSupported()) {
             return true;
         }
        ((Activity) mActivity).getMenuInflater().inflate(R.menu.photo, menu);
        mShareActionProvider = GalleryActionBar.initializeShareActionProvider(menu);
        // A share path that arrived before the provider existed is applied now.
        if (mPendingSharePath != null) updateShareURI(mPendingSharePath);
        mMenu = menu;
        updateMenuOperations();
        updateTitle();
        return true;
    }

    /**
     * Ignored until the model has a current item; unknown items return false so others can handle
     * them.
     */
    @Override
    protected boolean onItemSelected(MenuItem item) {
        refreshHidingMessage();
        if (mModel == null) return true;

        MediaItem current = mModel.getMediaItem(0);
        if (current == null) {
            // item is not ready, ignore
            return true;
        }

        int currentIndex = mModel.getCurrentIndex();
        Path path = current.getPath();
        DataManager manager = mActivity.getDataManager();
        int action = item.getItemId();
        String confirmMsg = null;
        Intent intent;
        switch (action) {
            case R.id.action_slideshow: {
                Bundle data = new Bundle();
                data.putString("media-set-path", getMediaSet().getPath().toString());
                data.putString("media-item-path", path.toString());
                data.putInt("photo-index", currentIndex);
                data.putBoolean("repeat", true);
                mActivity.getStateManager().startStateForResult(
                        SlideshowPage.class, REQUEST_SLIDESHOW, data);
                return true;
            }
            case R.id.action_import:{
                mSelectionManager.deSelectAll();
                mSelectionManager.toggle(path);
                mMenuExecutor.onMenuClicked(item, confirmMsg, new ImportCompleteListener(mActivity));
                return true;
            }
            // Falls through: delete adds a confirmation text, then shares the select-and-run path
            // with set-as, rotate and map.
            case R.id.action_delete:
                confirmMsg = mActivity.getResources().getQuantityString(R.plurals.delete_selection, 1);
            case R.id.action_setas:
            case R.id.action_rotate_ccw:
            case R.id.action_rotate_cw:

            case R.id.action_show_on_map:
                mSelectionManager.deSelectAll();
                mSelectionManager.toggle(path);
                mMenuExecutor.onMenuClicked(item, confirmMsg, mConfirmDialogListener);
                break;
            case R.id.action_edit: {
                intent = new Intent(Intent.ACTION_EDIT)
                        .setData(manager.getContentUri(path))
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ((Activity) mActivity).startActivityForResult(
                        Intent.createChooser(intent, null), REQUEST_EDIT);
                return true;
            }
            case R.id.action_crop: {
                Activity activity = (Activity) mActivity;
                intent = new Intent("com.android.camera.action.CROP");
                intent.setClass(activity, CropImage.class);
                intent.setData(manager.getContentUri(path));
                activity.startActivityForResult(intent, PicasaSource.isPicasaImage(current)
                        ? REQUEST_CROP_PICASA
                        : REQUEST_CROP);
                return true;
            }
            case R.id.action_details: {
                if (mShowDetails) {
                    hideDetails();
                } else {
                    showDetails(currentIndex);
                }
                return true;
            }
            // The action bar's home button acts as up.
            case android.R.id.home: {
                onUpPressed();
                return true;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * The bridge may consume the tap first. A playable item or speech picture plays only on a tap
     * near the center; a camera burst photo opens its bucket on a center tap; any other tap closes
     * the more-items panel or toggles the bars. The screen-nail item ignores taps.
     */
    @Override
    public void onSingleTapUp(int x, int y) {
        if (mAppBridge != null) {
            if (mAppBridge.onSingleTapUp(x, y)) return;
        }
        if (mModel == null) return;

        MediaItem item = mModel.getMediaItem(0);
        if (item == null  // item is not ready, ignore
                || item == mScreenNailItem) {  // screennail, ignore
            return;
        }

        boolean playVideo = false;
        int supportOperations = item.getSupportedOperations();
        // 0x80: play supported; a speech picture plays too
        playVideo = (supportOperations & 0x80) != 0 || isSpeechPic(item);
        if(playVideo){
            // Only a tap near the center of the view starts playback.
            int w = mPhotoView.getWidth();
            int h = mPhotoView.getHeight();
            Log.i(TAG, "mAppBridge="+mAppBridge+",orientation="+mActivity.getResources().getConfiguration().orientation+",Compensation="+mOrientationManager.getCompensation());
            // The configuration says portrait but a compensation of 90 or 270 means the content is
            // turned, so x and y are swapped before the center test.
            if((mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                && ((mOrientationManager.getCompensation() == 90) || (mOrientationManager.getCompensation() == 270))){
                Log.i(TAG,"from camera && system is portrait && in fact is landspace!!!");
                int tempX = x;
                x = y;
                y = tempX;
            }
            
            // Center test: within one twelfth of each side from the middle; e.g. w = 1080 accepts
            // x from 450 to 630, since |x - 540| * 12 <= 1080 means |x - 540| <= 90.
            playVideo = playVideo && (Math.abs(x - w / 2) * 12 <= w)
                    && (Math.abs(y - h / 2) * 12 <= h);
        }
        
        boolean playCameraBrustPhoto = false;
        
        if (!playVideo) {
            // Here the x and y swap applies only with a camera bridge.
            if (isCameraBrustPhoto(item)) {
                int w = mPhotoView.getWidth();
                int h = mPhotoView.getHeight();
                
                if ((mAppBridge != null) && (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        && ((mOrientationManager.getCompensation() == 90) || (mOrientationManager.getCompensation() == 270))) {
                    int tempX = x;
                    x = y;
                    y = tempX;
                }
                
                playCameraBrustPhoto = (Math.abs(x - w / 2) * 12 <= w)
                        && (Math.abs(y - h / 2) * 12 <= h);
            }
        }
       
        if (playVideo) {
            // A speech picture goes to its player, any other playable item whose media type is
            // not 4 to the GIF player. Only type 4 goes to the external video player.
            if (isSpeechPic(item)) {
                playSpeechPic((Activity) mActivity, item.getContentUri(), item.getName());
            } else if (MediaObject.MEDIA_TYPE_VIDEO != item.getMediaType()) {
                playGif((Activity) mActivity, item.getContentUri(), item.getName());
            } else {
                playVideo((Activity) mActivity, item.getPlayUri(), item.getName());
            }
        } else if (playCameraBrustPhoto) {
            // The bucket path is rebuilt from the file's folder the same way getBrustPath does.
            String mLocalPath = ((LocalMediaItem)item).filePath;
            String mPathLocal = mLocalPath.substring(0, mLocalPath.lastIndexOf("/"));
            String mTargetPath = "/local/all" +"/"+GalleryUtils.getBucketId(mPathLocal);
            playBurst(mTargetPath);
            Log.e("BurstTrace", "playCameraBrustPhoto");
        } else{
            if (mPhotoEditorActionBar != null && mPhotoEditorActionBar.isMoreItemsVisible()) {
                mPhotoEditorActionBar.hideMoreItems();
            } else {
                toggleBars();
            }
        }
    }
    
    /**
     * Opens the given set in CameraBrowsePage for REQUEST_CAMERA, without cluster menu and marked
     * as camera data, hiding the bars first if shown.
     */
    public void playBurst(String mPath) {
        Bundle data = new Bundle();
        data.putString("media-path", mPath);
        data.putBoolean("cluster-menu", false);
        data.putBoolean("camera-data-key", true);
        if (mShowBars) {
            hideBars();
        }
        pickAlbum(data);
    }

    /**
     * Orientation callbacks are posted to mHandler rather than run directly, keeping them in order
     * with the other messages.
     */
    @Override
    public void lockOrientation() {
        mHandler.sendEmptyMessage(MSG_LOCK_ORIENTATION);
    }

    @Override
    public void unlockOrientation() {
        // may not at the photo page, so don't clear OrientationSource
        mHandler.sendEmptyMessage(MSG_UNLOCK_ORIENTATION);
    }

    @Override
    public void saveOrientationState() {
        mHandler.sendEmptyMessage(MSG_SAVE_ORIENTATION_STATE);
    }

    @Override
    public void restoreOrientationState() {
        mHandler.sendEmptyMessage(MSG_RESTORE_ORIENTATION_STATE);
    }

    @Override
    public void forceUnlockOrientation() {
        mHandler.sendEmptyMessage(MSG_FORCE_UNLOCK_ORIENTATION);
    }
    
    /**
     * True when there is no PhotoView yet; otherwise PhotoView decides.
     */
    public boolean isCamera() {
        return mPhotoView==null?true:mPhotoView.isCamera();
    }

    /**
     * Starts CameraBrowsePage for REQUEST_CAMERA; onStateResult then tells the bridge to return to
     * the camera.
     */
    @Override
    public void pickAlbum(Bundle data){
        mActivity.getStateManager().startStateForResult(CameraBrowsePage.class,REQUEST_CAMERA,data);
    }

    @Override
    public void onStoragePreferenceChanged(String pathName){
        // Passes the new storage path to PhotoDataAdapter's static bucket setting.
        PhotoDataAdapter.setBucketID(pathName);
    }
    
    public boolean isOpenFromOtherApp() {
        return mOpenFromOtherApp;
    }

    public void setOpenFromOtherApp(boolean mOpenFromOtherApp) {
        this.mOpenFromOtherApp = mOpenFromOtherApp;
    }

    /**
     * Casts the model to PhotoDataAdapter, so it is meant only for set-based pages, and passes the
     * snail set path saved in onCreate.
     */
    @Override
    public void setCameraSourcePath(String CameraSourcePath){
        assert (mModel instanceof PhotoDataAdapter);
        Log.e("BurstTrace", "setCameraSourcePath = " + CameraSourcePath);
        ((PhotoDataAdapter) mModel).setSourcePath(CameraSourcePath,mCameraScreenNailSetPath);
    }

    /**
     * True only for a camera launch and a local item whose folder differs from
     * MediaSetUtils.getCameraPath(); e.g. a file at D/sub/a.jpg counts when D/sub is not that
     * folder.
     */
    public boolean isCameraBrustPhoto(MediaItem nowMediaItem) {
        boolean isCameraBrustPhoto = false;
        if (mAppBridge != null) {
            if (nowMediaItem != null) {
                if (nowMediaItem instanceof LocalMediaItem) {
                    String mLocalPath = ((LocalMediaItem)nowMediaItem).filePath;
                    String mPath = mLocalPath.substring(0, mLocalPath.lastIndexOf("/"));
                    if (!mPath.equals(MediaSetUtils.getCameraPath())) {
                        isCameraBrustPhoto = true;
                    } 
                }
            }
        }
        return isCameraBrustPhoto;
    }
    
    /**
     * Maps a local item to its folder's set path: "/a/b/c.jpg" gives "/a/b", then "/local/all/"
     * plus the bucket id of "/a/b".
     */
    public String getBrustPath(MediaItem nowMediaItem) {
        String mLocalPath = ((LocalMediaItem)nowMediaItem).filePath;
        String  mPath = mLocalPath.substring(0, mLocalPath.lastIndexOf("/"));
        String mTargetPath = "/local/all" +"/"+GalleryUtils.getBucketId(mPath);
        return mTargetPath;
    }

    /**
     * Returns the name of the item's folder: for "/a/bb/c.jpg", the folder is "/a/bb", the indexes
     * are 3 and 5, and the result is "bb". Taking the substring from the full path works because
     * the folder is its prefix.
     */
    public String getBrushName(MediaItem nowMediaItem) {
        String mLocalPath = ((LocalMediaItem)nowMediaItem).filePath;
        String mPath = mLocalPath.substring(0, mLocalPath.lastIndexOf("/"));
        int mStartIndex = mPath.lastIndexOf("/") + 1;
        int mEndIndex = mPath.length();
        if (mEndIndex < mStartIndex) {
            return null;
        }
        String mBucketName = mLocalPath.substring(mStartIndex, mEndIndex);
        return mBucketName;
    }

    @Override
    public int getOrientationCompensation() {
        // 0 when no orientation manager is set.
        return mOrientationManager != null ? mOrientationManager.getCompensation() : 0;
    }

    public AbstractGalleryActivity getAbstractGalleryActivity() {
        return (AbstractGalleryActivity) mActivity;
    }

    /** True while the pictures shown are burst shots of the camera, not its own folder. */
    public boolean isstartFromContinuePics() {
        return isCameraBrustPhoto(getCurrentMediaItem());
    }

    /**
     * True for a camera launch, which already makes a burst photo possible.
     */
    public boolean isStartFromCameraOrContinuePics() {
        return mIsStartFromCamera() || isstartFromContinuePics();
    }

    /** Builds the edit bar again for the screen's present shape. */
    public void resetPhotoEditActionBarLayout() {
        mPhotoEditorActionBar.removePhotoEditorActionBar();
        mPhotoEditorActionBar.reset((AbstractGalleryActivity) mActivity, this, mFilterStack,
                getCurrentMediaItem(), mIsCanSlidShow);
    }

    /**
     * Queues the zoom-in animation, replacing any queued one.
     */
    public void startZoomInAnimationDelay(int delayMs) {
        mHandler.removeMessages(MSG_ANIMATION);
        mHandler.sendEmptyMessageDelayed(MSG_ANIMATION, delayMs);
    }

    /**
     * Public entry to the same back logic as the system back key.
     */
    public void onBack() {
        onBackPressed();
    }

    public boolean isCanSlidShow() {
        return mIsCanSlidShow;
    }

    /**
     * 0 when there is no current item.
     */
    public int getCurrentPhotoWidth() {
        MediaItem item = getCurrentMediaItem();
        return item == null ? 0 : item.getWidth();
    }

    public int getCurrentPhotoHeight() {
        MediaItem item = getCurrentMediaItem();
        return item == null ? 0 : item.getHeight();
    }

    /** The turn of the screen, in degrees, that the edit bar lays itself out for. */
    public int getCurrentOrientation() {
        return getOrientationCompensation();
    }

    /**
     * A speech picture is a JPEG followed by a sound clip and a two-byte big-endian trailer with
     * the clip's length (the form the speech picture player reads): the bytes just before the
     * clip end the JPEG.
     */
    public boolean isSpeechPic(MediaItem item) {
        if (!(item instanceof LocalMediaItem)) return false;
        java.io.RandomAccessFile file = null;
        try {
            file = new java.io.RandomAccessFile(((LocalMediaItem) item).filePath, "r");
            long length = file.length();
            // Shorter than six bytes cannot hold the trailer, a clip and the JPEG's end marker.
            if (length < 6) return false;
            file.seek(length - 2);
            int audioLength = file.readUnsignedShort();
            // e.g. a 100,000-byte file whose last two bytes read 8,000 gives jpegEnd 91,998, so
            // bytes 91,996 and 91,997 must be 0xFF 0xD9, the JPEG end-of-image marker.
            long jpegEnd = length - 2 - audioLength;
            // A zero clip length fails, as does a clip length so large that fewer than two bytes,
            // or a negative count, remain for the JPEG.
            if (audioLength == 0 || jpegEnd < 2) return false;
            file.seek(jpegEnd - 2);
            return file.readUnsignedByte() == 0xFF && file.readUnsignedByte() == 0xD9;
        } catch (java.io.IOException e) {
            // Any read error, a missing file included, counts as not a speech picture.
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (java.io.IOException e) {
                }
            }
        }
    }

    /**
     * What PhotoPage needs beyond PhotoView.Model: resume and pause from the lifecycle, an
     * emptiness test for onLoadingFinished, and repositioning after a slideshow.
     */
    public interface Model extends PhotoView.Model {
        public void resume();
        public void pause();
        public boolean isEmpty();
        public void setCurrentPhoto(Path path, int indexHint);
    }
}
