/*
 * Previews photo effects on one source bitmap and commits the chosen result back to the
 * application. The source comes from the application's per-filter-stack cache, or else is loaded
 * in the background and delivered through `callback`. In both cases it is fitted into the preview
 * with a matrix and one of three effect strips is built in the scroll view. The strips call back
 * into the public methods here, which run the live-effect manager over `mFirstBitmap` and fade
 * each result in over the previous one. A single rotation degree is shared by the preview matrix,
 * the strip thumbnails, the second-level views and the original-image thumbnail. Ok pushes the
 * result onto the filter stack and finishes. Cancel or back recycles the result and finishes.
 */
package com.lenovo.scg.gallery3d.specialEffects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.gallery3d.edit.EditUtils;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.gallery3d.edit.PhotoEditActionBarController;
import com.lenovo.scg.gallery3d.liveEffect.LiveEffectManager;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;

import java.io.File;

public class SpecialEffectsActivity extends Activity {

    /**
     * Kind tag compared with `mCurrentEffectsKind` in `initEffects`, the click listener and the
     * handler to pick the magic strip.
     */
    private static String MAGIC_EFFECTS_TAG = "magic_effects";

    private static String LENS_EFFECTS_TAG = "lens_effects";

    /**
     * Kind tag for the color strip; it is also the default kind once a source bitmap is ready.
     */
    private static String EFFECT_EFFECTS_TAG = "effect_effects";

    /**
     * Intent extra key for the photo path, read only when the application holds no cached bitmap
     * for the filter-stack index.
     */
    private static final String PHOTO_PATH = "PHOTO_PATH";

    /**
     * `what` codes for `MainHandler`. Each is posted so its work runs on a later turn of the main
     * looper, after the current call returns.
     */
    private static final int ROTATE_SECOND_EFFECTS_VIEWS = 0x2;

    private static final int SCROLL_VIEW = 0x1;

    private static final int EXIT = 0x3;

    private static final int SHOW_DIALOG = 0x4;

    /**
     * Tapping this view turns the preview a further 90 degrees.
     */
    private ImageView mRotateView;
    
    /**
     * Front preview view. Each new effect result is set here and faded in, while
     * `mPreviousSourceView` underneath still shows the last image.
     */
    private ImageView mSourceView;

    /**
     * Back preview view, given the same matrix as `mSourceView`. It takes the new image only when
     * the fade ends, so the fade always blends new over old.
     */
    private ImageView mPreviousSourceView;

    /**
     * Fit scale of the unrotated bitmap, from `getScale`. It is used for the 0 and 180 degree
     * orientations.
     */
    private float mScale;

    /**
     * Preview matrix rebuilt on every rotate tap: scale, then rotate about the origin, then
     * translate back into view.
     */
    private Matrix mNewMatrix;

    private ImageView mOriginalView;

    /**
     * Initial fit-and-centre matrix built by `initSourceView`.
     */
    private Matrix mMatrix;

    /**
     * Latest effect result shown in the preview. It stays null until the first effect is applied
     * or the original label is released. Ok commits it and cancel recycles it.
     */
    private Bitmap mCurrentBitmap;

    private ImageView mCurrentSpecialKindButton;

    private TextView mCurrentSpecialKindText;

    private LinearLayout mSecondEffectsContainer;

    private RelativeLayout mSpecialKindButtons;

    private LinearLayout mMagicEffectsViews;

    private LinearLayout mLensEffectsViews;

    private LinearLayout mEffectEffectsViews;

    private RelativeLayout mCurrentSpecialKindButtons;

    private SpecialEffectScrollView mEffectsContainer;

    /**
     * Rotation applied to the preview, kept at 0, 90, 180 or 270.
     */
    private int rotateDegree = 0;

    private String mCurrentEffectsKind;

    /**
     * Raw screen Y of the last down or move event. Each move updates it, so every move step is
     * measured from the previous event, not from the first touch.
     */
    private int mTouchY;

    private int mTouchX;

    private ImageView mDragView;

    /**
     * True between an ACTION_DOWN on the visible drag handle and the following ACTION_UP.
     */
    private boolean mIsDraging;

    /**
     * Flipped on every touch-down on the handle. On release it decides whether the second-level
     * pane snaps open or collapses. `updateSecondViewsContainerParams` also reads it to place a
     * newly built pane.
     */
    private boolean mIsDragOut;

    /**
     * Width of the preview area, read from a dimension resource in `initSourceView`, not from the
     * display.
     */
    private float mScreenWidth;

    private float mSoureViewHeight;

    /**
     * Set once ok or cancel is pressed. From then on the listener ignores every click, so the
     * result cannot be committed or discarded twice.
     */
    private boolean mIsClicked;

    /**
     * Pixel size of the last bitmap passed to `getScale`. Both fit-scale calculations read it.
     */
    private float mBitmapHeight;

    private float mBitmapWidth;

    private ImageView mOkView;

    private ImageView mCancelView;

    private ProgressBar mProgressBar;

    private RelativeLayout mAllButtons;

    private Handler mHandler = new MainHandler();

    /**
     * Unaltered source image. Every effect is rendered from this bitmap, so effects never stack on
     * one another, and it is never recycled by this class.
     */
    private Bitmap mFirstBitmap;

    /**
     * Thumbnail sized to the effect-button dimensions, created with the cut flag set to true. It
     * backs the original-image view and most second-level views, and is recycled in `onDestroy`.
     */
    private Bitmap mScaledBitmap;
    
    /**
     * Thumbnail of the same size created with the cut flag false, built lazily by
     * `getNotCutScaledBitmap`. Kaleidoscope second-level views use it.
     */
    private Bitmap mScaledNotCutBitmap;

    private String mCurrentEffectName;

    /**
     * True while the second-level container holds a seek bar rather than thumbnails. It chooses
     * the container background and makes `removeAllSecondEffects` finalize the manager's picture
     * parameters.
     */
    private boolean mIsSeekBar;

    /**
     * Last degree applied by a rotate tap. The handler and `rotateOriginalView` read it, so newly
     * built strips and panes pick up the current orientation.
     */
    private int mCurrentRotateDegree;

    /**
     * Set when `setCurrentEffectName` leaves picture parameters initialized in the manager, and
     * cleared when `removeAllSecondEffects` finalizes them. `onDestroy` finalizes them if it is
     * still set.
     */
    private boolean mIsNotfinilizePictureFileParam;

    private GalleryApp mApplication;

    private SecondSpecialEffectsViews mSecondEffectsViews;

    private RegulateEffectSeekBar mRegulateEffectSeekBar;

    /**
     * Index from the intent, -1 if the extra is absent. It keys both the application's cached
     * bitmap and the filter stack that ok writes to.
     */
    private int mFilterStackIndex ;

    /**
     * Bitmap the preview currently rests on. After each fade it is replaced by `mCurrentBitmap`,
     * and the old one is recycled unless it is `mFirstBitmap`.
     */
    private Bitmap mSourceBitmap;

    private LiveEffectManager mLiveEffectManager;

    /**
     * One-shot guard, so the first effect applied enables ok and swaps the button images only
     * once.
     */
    private boolean mIsUpdatedCancelOkButtonBg;

    /**
     * True while a finger is down on the original label and the preview is temporarily showing
     * `mFirstBitmap`.
     */
    private boolean mIsShowOriginalBitmap;

    private TextView mOriginalText;

    /**
     * Completion handler for the background load started in `onCreate`. It caches the result in
     * the application under the filter-stack index, even when it is null. A null bitmap leads to
     * the exit dialog through the handler. Otherwise it performs the same setup as the
     * cached-bitmap branch of `onCreate`.
     */
    LoadScreennailTask.Callback callback = new LoadScreennailTask.Callback() {
        public void onComplete(Bitmap bitmap) {
            mApplication.setScaleBitmap(bitmap, mFilterStackIndex);
            mSourceBitmap = bitmap;
            if (mSourceBitmap == null) {
                // Removing any pending message first keeps at most one exit dialog queued.
                mHandler.removeMessages(SHOW_DIALOG);
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            } else {
                mFirstBitmap = mSourceBitmap;
                initSourceView(mFirstBitmap);
                int mScaledWidth = (int)getResources().
                        getDimension(R.dimen.special_effect_button_width);
                int mScaledHeight = (int)getResources().
                        getDimension(R.dimen.special_effect_button_height);
                // Builds the thumbnail from `mSourceBitmap`, which here is the same object as
                // `mFirstBitmap`.
                mScaledBitmap = new EditUtils().createScaleBitmap(mSourceBitmap, mScaledWidth, mScaledHeight, true);
                mOriginalView.setImageBitmap(mScaledBitmap);
                if (mCurrentEffectsKind == null || "".equals(mCurrentEffectsKind)) {
                    mCurrentEffectsKind = EFFECT_EFFECTS_TAG;
                }
                initEffects();
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    private ImageView mMagicEffectsView;
    
    private ImageView mLensEffectsView;
    
    private ImageView mEffectEffectsView;
    
    private TextView mMagicEffectsText;
    
    private TextView mLensEffectsText;
    
    private TextView mEffectEffectsText;
    
    /**
     * After `initEffects`, at most one of these three strip fields is non-null, namely the one
     * matching `mCurrentEffectsKind`.
     */
    private MagicEffects magicEffects;
    
    private LensEffects lensEffects;
    
    private ColorEffects effectEffects;



    /**
     * Sets up a full-screen, untitled window and wires the ok and cancel buttons. It then takes
     * one of two paths. With a cached bitmap, setup runs synchronously. Otherwise the photo is
     * loaded from the path extra and the rest of the setup happens in `callback`. Ok starts
     * disabled until an effect calls `updateCancelOkButtonBg`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `requestWindowFeature` must run before `setContentView`, which the order here keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.special_effects_main);
        mApplication = (GalleryApp)getApplication().getApplicationContext();
        mLiveEffectManager = new LiveEffectManager(this, false);

        mOkView = (ImageView)findViewById(R.id.ok);
        mOkView.setEnabled(false);
        mCancelView = (ImageView)findViewById(R.id.cancel);
        mSourceView = (ImageView)findViewById(R.id.source_view);
        mPreviousSourceView = (ImageView)findViewById(R.id.previous_source_view);
        mDragView = (ImageView)findViewById(R.id.drag_view);
        mDragView.setVisibility(View.GONE);
        mOkView.setOnClickListener(mListener);
        mCancelView.setOnClickListener(mListener);

        mFilterStackIndex = getIntent().getIntExtra(PhotoEditActionBarController.FILTERSTACKINDEX, -1);
        mSourceBitmap = mApplication.getCurrentBitmap(mFilterStackIndex);
        Log.i("devuser", "mSourceBitmap:" + mSourceBitmap);
        if (mSourceBitmap == null) {
            try {
                // `initViews` has to run before `openPhoto`, because `mProgressBar` is handed to
                // it.
                initViews();
                String path = getIntent().getStringExtra(PHOTO_PATH);
                boolean success = EditUtils.openPhoto(this, mProgressBar, path, callback);
                // A false return from `openPhoto` ends the activity immediately. Any exception
                // during view setup or opening shows the exit dialog instead.
                if (!success) {
                    finish();
                }
            } catch (Exception e) {
                showExitDialog();
            }
        } else {
            // `initViews` must precede `setImageBitmap` on `mOriginalView`. `initSourceView` sets
            // the scale fields that the rotate handler later depends on.
            initViews();
            mFirstBitmap = mSourceBitmap;
            int mScaledWidth = (int)getResources().
                    getDimension(R.dimen.special_effect_button_width);
            int mScaledHeight = (int)getResources().
                    getDimension(R.dimen.special_effect_button_height);
            mScaledBitmap = new EditUtils().createScaleBitmap(mFirstBitmap, mScaledWidth, mScaledHeight, true);
            if (mCurrentEffectsKind == null || "".equals(mCurrentEffectsKind)) {
                mCurrentEffectsKind = EFFECT_EFFECTS_TAG;
            }
            mOriginalView.setImageBitmap(mScaledBitmap);
            initSourceView(mFirstBitmap);
            initEffects();
        }
        

        AnalyticsTracker.getInstance().trackEvent("category_effect", "action_effect_oncreate", null, 0);
    }

    /**
     * Looks up the kind menu, strip, preview and label views, and applies the shared typeface. For
     * locales whose language code does not end in "zh", it hides the original label and shrinks
     * the kind caption. It registers the shared click listener on the kind views and the rotate
     * view.
     */
    private void initViews() {
        mProgressBar = (ProgressBar)findViewById(R.id.special_effect_progress_bar);
        mCurrentSpecialKindButton = (ImageView)findViewById(R.id.current_special_kind_button);
        mSpecialKindButtons = (RelativeLayout)findViewById(R.id.special_kind_buttons);
        mMagicEffectsViews = (LinearLayout)findViewById(R.id.magic_effects_kind_views);
        mLensEffectsViews = (LinearLayout)findViewById(R.id.lens_effects_kind_views);
        mEffectEffectsViews = (LinearLayout)findViewById(R.id.color_effects_kind_views);
        mEffectsContainer = (SpecialEffectScrollView)findViewById(R.id.effects_scroll_view);
        mRotateView = (ImageView)findViewById(R.id.rotate_view);
        mOriginalView = (ImageView)findViewById(R.id.original_view);
        mOriginalText = (TextView) findViewById(R.id.original_text);
        mOriginalText.setTypeface(SCGUtils.getSCGTypeface());
        if (!getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
            mOriginalText.setVisibility(View.INVISIBLE);
        }
        mSecondEffectsContainer = (LinearLayout)findViewById(R.id.second_special_effects_container);
        mCurrentSpecialKindText = (TextView)findViewById(R.id.current_special_kind_text);
        mCurrentSpecialKindButtons = (RelativeLayout)findViewById(R.id.current_special_kind_views);
        if (mCurrentSpecialKindText != null) {
            mCurrentSpecialKindText.setTypeface(SCGUtils.getSCGTypeface());
        }
        if (!getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
            float scaleVal = getResources().getDisplayMetrics().scaledDensity;
            // getTextSize() returns pixels while setTextSize(float) takes sp. Dividing by the
            // scaled density converts back before shrinking to 70%. Example: 28 px at scaled
            // density 2 gives 14, then 9.8 sp.
            mCurrentSpecialKindText.setTextSize(mCurrentSpecialKindText.getTextSize() / scaleVal * 0.7f);
        }

        mCurrentSpecialKindButtons.setOnClickListener(mListener);
        mMagicEffectsViews.setOnClickListener(mListener);
        mLensEffectsViews.setOnClickListener(mListener);
        mEffectEffectsViews.setOnClickListener(mListener);
        mRotateView.setOnClickListener(mListener);
        mAllButtons = (RelativeLayout)findViewById(R.id.all_top_buttons);
        mEffectEffectsView = (ImageView)findViewById(R.id.effect_effects);
        mMagicEffectsView = (ImageView)findViewById(R.id.magic_effects);
        mLensEffectsView = (ImageView)findViewById(R.id.lens_effects);
        mEffectEffectsText = (TextView)findViewById(R.id.color_effect_text);
        mMagicEffectsText = (TextView)findViewById(R.id.magic_effect_text);
        mLensEffectsText = (TextView)findViewById(R.id.lens_effect_text);
        mEffectEffectsText.setTypeface(SCGUtils.getSCGTypeface());
        mMagicEffectsText.setTypeface(SCGUtils.getSCGTypeface());
        mLensEffectsText.setTypeface(SCGUtils.getSCGTypeface());
    }

    /**
     * Finalizes the manager's picture parameters if a seek-bar effect still holds them, then
     * clears and drops the manager. It recycles the two thumbnails owned by this activity, and the
     * null-and-recycled checks make each recycle run at most once.
     */
    protected void onDestroy() {
        if (mLiveEffectManager != null) {
            if (mIsNotfinilizePictureFileParam) {
                mLiveEffectManager.finilizePictureFileParam();
            }
            mLiveEffectManager.clear();
            mLiveEffectManager = null;
        }
        if (mScaledBitmap != null && !mScaledBitmap.isRecycled()) {
            mScaledBitmap.recycle();
            mScaledBitmap = null;
        }
        if (mScaledNotCutBitmap != null && !mScaledNotCutBitmap.isRecycled()) {
            mScaledNotCutBitmap.recycle();
            mScaledNotCutBitmap = null;
        }
        super.onDestroy();
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Commits the edit. If an effect result exists, it becomes `mSourceBitmap`. A new
     * `SpecialEffectCommand` is pushed onto the filter stack, with that bitmap when it differs
     * from the original and with null when it does not. It then checks that the original image
     * still exists: an existing file or a "content" URI sets `RESULT_OK` and finishes. Otherwise
     * the deleted-image dialog is shown, and that dialog finishes the activity itself.
     */
    private void startPhotoPageAcitivity() {
        SpecialEffectCommand command = new SpecialEffectCommand();
        if (mCurrentBitmap != null) {
            mSourceBitmap = mCurrentBitmap;
        }
        if (mSourceBitmap != mFirstBitmap) {
            FilterStack mFilterStack = mApplication.getFilterStack(mFilterStackIndex);
            if (mFilterStack != null) {
                mFilterStack.addCommand(command, mSourceBitmap);
            }
        } else {
            mApplication.getFilterStack(mFilterStackIndex).addCommand(command, null);
        }
        try {
            String mOriginalBitmapPath = ((GalleryAppImpl) mApplication).mCurrentImagePath;
            // `Uri.decode` turns percent-escapes in the stored path back into plain characters
            // before it is used as a file path.
            mOriginalBitmapPath = Uri.decode(mOriginalBitmapPath);
            File file = new File(mOriginalBitmapPath);
            if (file.exists()) {
                setResult(RESULT_OK, new Intent());
            } else {
                // A content URI names no file on disk, so `exists()` is false for it. It is
                // accepted by its "content" prefix instead.
                if (mOriginalBitmapPath != null && mOriginalBitmapPath.startsWith("content")) {
                    setResult(RESULT_OK, new Intent());
                } else {
                    showOriginalImageIsDeletedDialog();
                    return;
                }
            }
        } catch (Exception e) {
            showOriginalImageIsDeletedDialog();
            e.printStackTrace();
            return;
        }
        finish();
    }

    /**
     * Single listener shared by every clickable view, dispatched by view identity. All branches
     * are skipped once `mIsClicked` is set by ok or cancel.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!mIsClicked) {
                if (v == mOkView) {
                    mIsClicked = true;
                    // Both buttons are disabled together, so neither can fire while the commit is
                    // in progress.
                    mOkView.setEnabled(false);
                    mCancelView.setEnabled(false);
                    AnalyticsTracker.getInstance().trackEvent("category_effect", "action_effect_save_btn", null,
                            0);
                    startPhotoPageAcitivity();
                } else if (v == mCancelView) {
                    mIsClicked = true;
                    mCancelView.setEnabled(false);
                    mOkView.setEnabled(false);
                    AnalyticsTracker.getInstance().trackEvent("category_effect", "action_effect_cancel_btn", null,
                            0);
                    setResult(RESULT_OK, new Intent());
                    // Recycles the effect result unless it is the original, which this class never
                    // recycles, then finishes with `RESULT_OK`.
                    if (mCurrentBitmap != mFirstBitmap && mCurrentBitmap != null) {
                        if (!mCurrentBitmap.isRecycled()) {
                            mCurrentBitmap.recycle();
                            mCurrentBitmap = null;
                        }
                    }
                    finish();
                } else if (v == mMagicEffectsViews) {
                    AnalyticsTracker.getInstance().trackEvent("category_effect", "action_effect_magic_btn", null,
                            0);
                    // Switching kind hides the drag handle and pane, updates the header icon and
                    // caption, closes the kind menu, and tears down second-level views. It then
                    // rebuilds the strip for the new kind.
                    hideDragView();
                    mCurrentSpecialKindButton.setImageDrawable(getResources().
                            getDrawable(R.drawable.gallery_special_effect_magic_effect_selected_bg));
                    mCurrentSpecialKindText.setText(getResources().getString(R.string.magic_effects));
                    mCurrentEffectsKind = MAGIC_EFFECTS_TAG;
                    mSpecialKindButtons.setVisibility(View.GONE);
                    removeAllSecondEffects();
                    initEffects();
                } else if (v == mLensEffectsViews) {
                    AnalyticsTracker.getInstance().trackEvent("category_effect", "action_effect_lens_btn", null, 0);
                    hideDragView();
                    mCurrentSpecialKindButton.setImageDrawable(getResources().
                            getDrawable(R.drawable.gallery_special_effect_lens_effect_selected_bg));
                    mCurrentSpecialKindText.setText(getResources().getString(R.string.lens_effects));
                    mCurrentEffectsKind = LENS_EFFECTS_TAG;
                    mSpecialKindButtons.setVisibility(View.GONE);
                    removeAllSecondEffects();
                    initEffects();
                } else if (v == mEffectEffectsViews) {
                    AnalyticsTracker.getInstance().trackEvent("category_effect", "action_effect_effect_btn", null,
                            0);
                    hideDragView();
                    mCurrentSpecialKindButton.setImageDrawable(getResources().
                            getDrawable(R.drawable.gallery_special_effect_color_effect_selected_bg));
                    mCurrentSpecialKindText.setText(getResources().getString(R.string.effect_effects));
                    mCurrentEffectsKind = EFFECT_EFFECTS_TAG;
                    mSpecialKindButtons.setVisibility(View.GONE);
                    removeAllSecondEffects();
                    initEffects();
                } else if (v == mRotateView) {
                    AnalyticsTracker.getInstance().trackEvent("category_effect", "action_effect_rotateright_btn", null,
                            0);
                    mNewMatrix = new Matrix();
                    // Fit scale with the bitmap's sides swapped, for the 90 and 270 degree cases.
                    float scale = getScaleValue();

                    // Each tap adds 90 and reduces modulo 360, so rotateDegree cycles through 0,
                    // 90, 180 and 270 and abs() keeps it non-negative.
                    rotateDegree = (rotateDegree + 90) % 360;
                    rotateDegree = Math.abs(rotateDegree);
                    // A 90 or 270 degree turn swaps the bitmap's sides, so the swapped fit scale
                    // from getScaleValue() is used. At 0 and 180 the unrotated fit scale mScale
                    // from initSourceView is used.
                    if (rotateDegree == 90 || rotateDegree == 270) {
                        mNewMatrix.set(new Matrix());
                        mNewMatrix.setScale(scale, scale);
                    } else {
                        mNewMatrix.set(new Matrix());
                        mNewMatrix.setScale(mScale, mScale);
                    }

                    // `postRotate` turns about the origin, which moves the image to negative
                    // coordinates. Each case below translates it back and centres it. At 90, point
                    // (x, y) maps to (-y, x), so x spans [-H·s, 0]. Adding H·s plus half the spare
                    // width centres it. Example: a 720x960 preview and a 1000x800 bitmap give s =
                    // min(960/1000, 720/800) = 0.9, so transWidth = 720 + 0 = 720 and transHeight
                    // = (960 − 900)/2 = 30.
                    mNewMatrix.postRotate(rotateDegree);
                    float transWidth, transHeight;
                    transWidth = 0;
                    transHeight = 0;
                    if (rotateDegree == 90) {
                        transWidth = mBitmapHeight * scale + (mScreenWidth - mBitmapHeight * scale) / 2;
                        transHeight = (mSoureViewHeight - mBitmapWidth * scale) / 2;
                    } else if (rotateDegree == 180) {
                        transWidth = mBitmapWidth * mScale + (mScreenWidth - mBitmapWidth * mScale) / 2;
                        transHeight = mBitmapHeight * mScale + (mSoureViewHeight - mBitmapHeight * mScale)
                                / 2;
                    } else if (rotateDegree == 270) {
                        transWidth = (mScreenWidth - mBitmapHeight * scale) / 2;
                        transHeight = mBitmapWidth * scale + (mSoureViewHeight - mBitmapWidth * scale) / 2;
                    } else if (rotateDegree == 0) {
                        transWidth = (mScreenWidth - mBitmapWidth * mScale) / 2;
                        transHeight = (mSoureViewHeight - mBitmapHeight * mScale) / 2;
                    }
                    mNewMatrix.postTranslate(transWidth, transHeight);
                    mSourceView.setImageMatrix(mNewMatrix);
                    mSourceView.invalidate();
                    mPreviousSourceView.setImageMatrix(mNewMatrix);
                    mPreviousSourceView.invalidate();
                    // Passes the new degree to the visible strip and any second-level views,
                    // stores it for later rebuilds, and turns the original thumbnail.
                    if (mCurrentEffectsKind != null && !"".equals(mCurrentEffectsKind)) {
                        if (mCurrentEffectsKind.equals(EFFECT_EFFECTS_TAG)) {
                            effectEffects.rotateBitmaps(rotateDegree);
                        } else if (mCurrentEffectsKind.equals(MAGIC_EFFECTS_TAG)) {
                            magicEffects.rotateBitmaps(rotateDegree);
                        } else if (mCurrentEffectsKind.equals(LENS_EFFECTS_TAG)) {
                            lensEffects.rotateBitmaps(rotateDegree);
                        }
                        if (mSecondEffectsViews != null) {
                            mSecondEffectsViews.rotateBitmaps(rotateDegree);
                        }
                        mCurrentRotateDegree = rotateDegree;
                        rotateOriginalView(rotateDegree);
                    }
                } else if (v == mCurrentSpecialKindButtons) {
                    // Toggles the kind menu. Opening it highlights the current kind, collapses the
                    // second-level pane behind the strip, and resets the drag handle to its closed
                    // look, with `mIsDragOut` set to false.
                    if (mSpecialKindButtons.getVisibility() != View.VISIBLE) {
                        mSpecialKindButtons.setVisibility(View.VISIBLE);
                        updateSpecialKindButtons();
                        resetSecondEffectsContainerLayout();
                        mSecondEffectsContainer.setVisibility(View.INVISIBLE);
                        mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg));
                        mDragView.setImageDrawable(getResources().
                                getDrawable(R.drawable.special_effect_drag_up_hi));
                        mIsDragOut = false;
                    } else {
                        mSpecialKindButtons.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Recycles the thumbnails of any existing strip, empties the scroll view, and builds the strip
     * for `mCurrentEffectsKind`, with only that strip field left non-null. A kind matching none of
     * the three tags leaves the container untouched. In every non-null case it posts
     * `SCROLL_VIEW`, which scrolls to the start and applies the current rotation on a later looper
     * turn.
     */
    public void initEffects() {
        if (mCurrentEffectsKind != null) {
            if (magicEffects != null) {
                magicEffects.recycleBitmaps();
            }
            if (lensEffects != null) {
                lensEffects.recycleBitmaps();
            }
            if (effectEffects != null) {
                effectEffects.recycleBitmaps();
            }
            if (MAGIC_EFFECTS_TAG.equals(mCurrentEffectsKind)) {
                mEffectsContainer.removeAllViews();
                lensEffects = null;
                effectEffects = null;
                magicEffects = new MagicEffects(this, mEffectsContainer);
                magicEffects.setSpecialEffectsActivity(this);
            } else if (LENS_EFFECTS_TAG.equals(mCurrentEffectsKind)) {
                mEffectsContainer.removeAllViews();
                magicEffects = null;
                effectEffects = null;
                lensEffects = new LensEffects(this, mEffectsContainer);
                lensEffects.setSpecialEffectsActivity(this);
            } else if (EFFECT_EFFECTS_TAG.equals(mCurrentEffectsKind)) {
                mEffectsContainer.removeAllViews();
                lensEffects = null;
                magicEffects = null;
                effectEffects = new ColorEffects(this, mEffectsContainer);
                effectEffects.setSpecialEffectsActivity(this);
            }
            Message msg = Message.obtain(mHandler, SCROLL_VIEW);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Entry point used by the strips and second-level views. Every result goes through the same
     * fade, so the swap and recycle rules in `startSpecialBitmapShowAnim` always apply.
     */
    public void updateBitmapView(Bitmap bitmap) {
        startSpecialBitmapShowAnim(bitmap);
    }

    /**
     * Returns the unaltered source, never an effect result.
     */
    public Bitmap getSourceBitmap() {
        return mFirstBitmap;
    }

    /**
     * Fit scale for a bitmap turned a quarter turn. The preview height is compared with the bitmap
     * width, and the preview width with the bitmap height, and the smaller ratio is taken.
     * Example: 960/1000 = 0.96 against 720/800 = 0.9 gives 0.9. It reads the dimensions stored by
     * `getScale`, so `initSourceView` must have run first.
     */
    private float getScaleValue() {
        float scale1, scale2;
        scale1 = mSoureViewHeight / mBitmapWidth;
        scale2 = mScreenWidth / mBitmapHeight;
        if (scale1 >= scale2) {
            return scale2;
        } else {
            return scale1;
        }
    }

    /**
     * Receives the touches that no child view consumed. A press on the original label shows the
     * source bitmap until release. A press on the visible drag handle starts a drag of the
     * second-level pane. The event is still passed to the superclass afterwards.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchX = (int)event.getRawX();
            mTouchY = (int)event.getRawY();
            Rect rect = new Rect();
            mOriginalText.getHitRect(rect);
            Rect dragViewRect = new Rect();
            mDragView.getHitRect(dragViewRect);
            // The label test comes first, so a press inside both rectangles is treated as "show
            // original" and starts no drag.
            if (rect.contains(mTouchX, mTouchY)) {
                mIsShowOriginalBitmap = true;
                mOriginalText.setBackgroundResource(R.drawable.original_view_text_bg_hi);
                mSourceView.setImageBitmap(mFirstBitmap);
            } else if (dragViewRect.contains(mTouchX, mTouchY) && mDragView.getVisibility() == View.VISIBLE) {
                mIsDraging = true;
                if (mSecondEffectsContainer.getVisibility() != View.VISIBLE) {
                    mSecondEffectsContainer.setVisibility(View.VISIBLE);
                    mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg_hi));
                    mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_up));
                } else {
                    mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg_hi));
                    mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_down));
                }
                // Every press on the handle flips the open or closed state. The release branch
                // then snaps the pane to match.
                mIsDragOut = !mIsDragOut;
                mSpecialKindButtons.setVisibility(View.GONE);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mIsDraging) {
                int currentY = (int)event.getRawY();
                // Upward movement gives a negative `moveY`. Example: a 30 px upward move raises
                // the handle's bottom margin from 0 to 30 and lowers the pane's top margin by 30,
                // sliding it up. Steps that would take the margin outside [0, maxHeight] are
                // dropped, but `mTouchY` still advances.
                int moveY = currentY - mTouchY;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mDragView.getLayoutParams();
                int maxHeight = (int)getResources().getDimension(R.dimen.special_effect_second_container_height);
                int bottomMargin = params.bottomMargin - moveY;
                if (bottomMargin >= 0 && bottomMargin <= maxHeight) {
                    params.bottomMargin = bottomMargin;
                    mDragView.setLayoutParams(params);
                    RelativeLayout.LayoutParams secondEffectContainerParams = (RelativeLayout.LayoutParams)mSecondEffectsContainer
                            .getLayoutParams();
                    int topMargin = secondEffectContainerParams.topMargin + moveY;
                    secondEffectContainerParams.topMargin = topMargin;
                    mSecondEffectsContainer.setLayoutParams(secondEffectContainerParams);
                }
                mTouchY = currentY;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mIsShowOriginalBitmap) {
                mIsShowOriginalBitmap = false;
                // If no effect has been applied yet, the preview returns to `mSourceBitmap`, and
                // that becomes the current bitmap.
                if (mCurrentBitmap == null) {
                    mCurrentBitmap = mSourceBitmap;
                }
                mOriginalText.setBackgroundResource(R.drawable.original_view_text_bg);
                mSourceView.setImageBitmap(mCurrentBitmap);
            }
            if (mIsDraging) {
                mIsDraging = false;
                mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_bg));
                int effectsContainerHeight = mEffectsContainer.getHeight();
                int maxHeight = (int)getResources().getDimension(R.dimen.special_effect_second_container_height);
                // Expanded: the handle sits maxHeight above the bottom and the pane sits directly
                // above the strip. Example: 1920 − 200 − 300 gives a top margin of 1420.
                // Collapsed: the pane is reset behind the strip and hidden.
                if (mIsDragOut) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mDragView.getLayoutParams();
                    params.bottomMargin = maxHeight;
                    mDragView.setLayoutParams(params);
                    RelativeLayout.LayoutParams secondEffectContainerParams = (RelativeLayout.LayoutParams)mSecondEffectsContainer
                            .getLayoutParams();
                    secondEffectContainerParams.topMargin = getResources().getDisplayMetrics().heightPixels
                            - maxHeight - effectsContainerHeight;
                    mSecondEffectsContainer.setLayoutParams(secondEffectContainerParams);
                    if (mSecondEffectsViews != null) {
                        // Re-applies the rotation to the second-level thumbnails when the pane
                        // opens.
                        mSecondEffectsViews.rotateBitmaps(rotateDegree);
                    }
                    mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg));
                    mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_down));
                } else {
                    resetSecondEffectsContainerLayout();
                    mSecondEffectsContainer.setVisibility(View.INVISIBLE);
                    mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg));
                    mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_up_hi));
                }
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Collapsed layout: the handle's bottom margin goes to 0, and the pane's top is set to screen
     * height minus strip height, which places it level with the top of the strip.
     */
    private void resetSecondEffectsContainerLayout() {
        int effectsContainerHeight = mEffectsContainer.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mDragView.getLayoutParams();
        params.bottomMargin = 0;
        mDragView.setLayoutParams(params);
        RelativeLayout.LayoutParams secondEffectContainerParams = (RelativeLayout.LayoutParams)mSecondEffectsContainer
                .getLayoutParams();
        secondEffectContainerParams.topMargin = getResources().getDisplayMetrics().heightPixels
                - effectsContainerHeight;
        mSecondEffectsContainer.setLayoutParams(secondEffectContainerParams);
    }

    @Override
    public void onBackPressed() {
        mCancelView.setEnabled(false);
        setResult(RESULT_OK, new Intent());
        // The original bitmap is never recycled here, only a separate effect result.
        if (mCurrentBitmap != mFirstBitmap && mCurrentBitmap != null) {
            if (!mCurrentBitmap.isRecycled()) {
                mCurrentBitmap.recycle();
                mCurrentBitmap = null;
            }
        }
        finish();
    }

    /**
     * Runs deferred work on the main thread. The no-argument `Handler` constructor binds it to the
     * looper of the thread that creates the activity.
     */
    private class MainHandler extends Handler {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ROTATE_SECOND_EFFECTS_VIEWS:
                if (mSecondEffectsViews != null) {
                    mSecondEffectsViews.rotateBitmaps(mCurrentRotateDegree);
                }
                break;
            case SCROLL_VIEW:
                mEffectsContainer.fullScroll(View.FOCUS_LEFT);
                mEffectsContainer.invalidate();
                // `mCurrentEffectsKind` is non-null here because `initEffects` posts this message
                // only after checking it.
                if (mCurrentEffectsKind.equals(EFFECT_EFFECTS_TAG)) {
                    effectEffects.rotateBitmaps(mCurrentRotateDegree);
                } else if (mCurrentEffectsKind.equals(MAGIC_EFFECTS_TAG)) {
                    magicEffects.rotateBitmaps(mCurrentRotateDegree);
                } else if (mCurrentEffectsKind.equals(LENS_EFFECTS_TAG)) {
                    lensEffects.rotateBitmaps(mCurrentRotateDegree);
                }
                if (mSecondEffectsViews != null) {
                    mSecondEffectsViews.rotateBitmaps(mCurrentRotateDegree);
                }
                break;
            // Posted by the exit dialog's button, so the finish happens after the dialog is
            // dismissed.
            case EXIT:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case SHOW_DIALOG:
                mProgressBar.setVisibility(View.INVISIBLE);
                showExitDialog();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows `bitmap` scaled to fit the preview and centred. Example: a 720x960 preview and a
     * 1000x800 bitmap give min(0.72, 1.2) = 0.72, so the image is 720x576 with offsets (0, 192).
     * The preview size is read before `getScale`, because `getScale` divides by it. The same
     * matrix goes on both preview views so the fade lines up.
     */
    private void initSourceView(Bitmap bitmap) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        mScreenWidth = (int)getResources().getDimension(R.dimen.special_effect_source_image_width);
        mSoureViewHeight = (int)getResources().getDimension(R.dimen.special_effect_source_image_height);
        mSourceView.setImageBitmap(bitmap);
        mMatrix = new Matrix();
        mScale = getScale(bitmap);
        mMatrix.setScale(mScale, mScale);
        float transWidth = (mScreenWidth - mScale * bitmapWidth) / 2;
        float transHeight = (mSoureViewHeight - mScale * bitmapHeight) / 2;
        mMatrix.postTranslate(transWidth, transHeight);
        mSourceView.setImageMatrix(mMatrix);
        mPreviousSourceView.setImageBitmap(bitmap);
        mPreviousSourceView.setImageMatrix(mMatrix);
        mSourceView.invalidate();
    }

    /**
     * Returns the smaller of the width and height ratios, so the whole bitmap fits, and records
     * the bitmap's size for later rotations. A null bitmap yields 0 and leaves the stored size
     * unchanged.
     */
    private float getScale(Bitmap bitmap) {
        float scale;
        if (bitmap == null) {
            scale = 0;
        } else {
            mBitmapWidth = bitmap.getWidth();
            mBitmapHeight = bitmap.getHeight();
            float scaleX = mScreenWidth / mBitmapWidth;
            float scaleY = mSoureViewHeight / mBitmapHeight;
            if (scaleX >= scaleY) {
                scale = scaleY;
            } else {
                scale = scaleX;
            }
        }
        return scale;
    }

    public Bitmap getScaledBitmap() {
        return mScaledBitmap;
    }

    public LiveEffectManager getLiveEffectManager() {
        return mLiveEffectManager;
    }

    /**
     * Handles effects that have a second-level thumbnail pane. Only names for which
     * `initEffectNames` returns 0 are processed, and others are ignored. It renders the effect at
     * full size from `mFirstBitmap`, fades the result in, then re-initializes the manager at
     * thumbnail size and builds the pane from thumbnails. Rotation is applied on a later looper
     * turn. For kaleidoscope, `mScaledNotCutBitmap` must already exist, which
     * `getNotCutScaledBitmap` provides.
     */
    public void addSecondSpecialEffectsViews(String effect) {
        int currentEffectValue = initEffectNames(effect);
        if (currentEffectValue != -1) {
            updateSecondViewsContainerParams();
            mLiveEffectManager.initializePictureFileParam(effect, mFirstBitmap.getWidth(), mFirstBitmap.getHeight(), 0);
            // Negative and pencil take value parameters; every other accepted effect takes a mode
            // parameter set from `currentEffectValue`.
            if (effect.equals(LiveEffectManager.Effect.NEGATIVE.toString())
                    || effect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                if (effect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
                    mLiveEffectManager.setPictureFileValueParam(0, 1, -1);
                } else if (effect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                    mLiveEffectManager.setPictureFileValueParam(0, currentEffectValue, -1);
                    mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
                }
            } else {
                mLiveEffectManager.setPictureFileModeParam(currentEffectValue, -1);
            }
            Bitmap bitmap = Bitmap.createBitmap(mFirstBitmap.getWidth(), mFirstBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mFirstBitmap, bitmap);
            // The full-size parameters are released before the manager is initialized again at
            // thumbnail size for the pane.
            mLiveEffectManager.finilizePictureFileParam();
            updateBitmapView(bitmap);
            if (effect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
                mLiveEffectManager.initializePictureFileParam(effect, mScaledNotCutBitmap.getWidth(),
                        mScaledNotCutBitmap.getHeight(), 0);
                mSecondEffectsViews = new SecondSpecialEffectsViews(this, mSecondEffectsContainer, effect,
                        mScaledNotCutBitmap, mLiveEffectManager);
            } else {
                mLiveEffectManager.initializePictureFileParam(effect, mScaledBitmap.getWidth(), mScaledBitmap.getHeight(),
                        0);
                mSecondEffectsViews = new SecondSpecialEffectsViews(this, mSecondEffectsContainer, effect,
                        mScaledBitmap, mLiveEffectManager);
            }
            Message msg = Message.obtain(mHandler, ROTATE_SECOND_EFFECTS_VIEWS);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Gives the second-level container a fresh layout of fixed height, with a background chosen by
     * `mIsSeekBar`. When the pane is dragged out, it is placed just above the strip and the handle
     * is raised to match. Otherwise it uses the resource top margin.
     */
    private void updateSecondViewsContainerParams() {
        int secondEffectsContainerHeight = (int)getResources().
                getDimension(R.dimen.special_effect_second_container_height);
        int marginTop = (int)getResources().getDimension(R.dimen.special_effect_second_container_margintop);
        if (mIsSeekBar) {
            mSecondEffectsContainer.setBackground(getResources().
                    getDrawable(R.drawable.special_effect_level2_seekbar_bg));
        } else {
            mSecondEffectsContainer.setBackground(getResources().
                    getDrawable(R.drawable.special_effect_level2_bg));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                secondEffectsContainerHeight);
        if (mIsDragOut) {
            params.setMargins(0, getResources().getDisplayMetrics().heightPixels - secondEffectsContainerHeight
                    - mEffectsContainer.getHeight(), 0, 0);
        } else {
            params.setMargins(0, marginTop, 0, 0);
        }
        mSecondEffectsContainer.setLayoutParams(params);
        if (mIsDragOut) {
            RelativeLayout.LayoutParams dragViewParams = (RelativeLayout.LayoutParams)mDragView.getLayoutParams();
            dragViewParams.bottomMargin = secondEffectsContainerHeight;
            mDragView.setLayoutParams(dragViewParams);
        }
    }

    /**
     * Puts `bitmap` on the front preview and fades it from transparent to opaque over 200 ms, with
     * the previous image still visible on the back view. When the fade ends, the back view takes
     * the new image, the old `mSourceBitmap` is recycled unless it is the original or the new
     * image, and clicks are re-enabled on the strip and the second-level views.
     */
    public void startSpecialBitmapShowAnim(Bitmap bitmap) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        mCurrentBitmap = bitmap;
        mSourceView.setImageBitmap(bitmap);
        mSourceView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                mPreviousSourceView.setImageBitmap(mCurrentBitmap);
                // `mFirstBitmap` must survive, because every later effect renders from it.
                if (mSourceBitmap != null && mSourceBitmap != mFirstBitmap && !mSourceBitmap.isRecycled()) {
                    if (mSourceBitmap != mCurrentBitmap) {
                        mSourceBitmap.recycle();
                        mSourceBitmap = null;
                    }
                }
                mSourceBitmap = mCurrentBitmap;
                if (effectEffects != null) {
                    effectEffects.setIsCanClick(true);
                }else if (magicEffects != null) {
                    magicEffects.setIsCanClick(true);
                } else if (lensEffects != null) {
                    lensEffects.setIsCanClick(true);
                }

                if (mSecondEffectsViews != null) {
                    mSecondEffectsViews.setIsCanClick(true);
                }
            }
        });
        mSourceView.startAnimation(animation);
    }

    /**
     * Sets up a seek-bar effect. A null or empty name does nothing. Otherwise it shows the drag
     * handle and switches the pane to the seek-bar background. For each listed effect, it
     * initializes the manager at full size and builds a seek bar with two per-effect integers. For
     * any non-empty name, including an unlisted one, it marks the parameters as needing
     * finalization.
     */
    public void setCurrentEffectName(String currentEffectName) {
        mCurrentEffectName = currentEffectName;
        if (mCurrentEffectName != null && !"".equals(mCurrentEffectName)) {
            showDragView();
            mIsSeekBar = true;
            updateSecondViewsContainerParams();
            if (mCurrentEffectName.equals(LiveEffectManager.Effect.FISHEYE1.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(this, mSecondEffectsContainer, 1000, 500);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.LIGHTEN.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(this, mSecondEffectsContainer, 256, 128);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.VIVID.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(this, mSecondEffectsContainer, 512, 256);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.BACKLIGHT.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(this, mSecondEffectsContainer, 256, 128);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.BAKE.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(this, mSecondEffectsContainer, 100, 50);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.SOLARIZE.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(this, mSecondEffectsContainer, 115, 115);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.PINFOCUS.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(this, mSecondEffectsContainer, 256, 128);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.DEFOCUS.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(this, mSecondEffectsContainer, 256, 128);
            }
            mIsNotfinilizePictureFileParam = true;
        }
    }

    /**
     * Called as the seek bar moves. Progress 0 fades the original back in without running the
     * effect. Any other value sets parameter `number` and renders a fresh full-size bitmap from
     * `mFirstBitmap`. `mCurrentEffectName` must be non-null when progress is non-zero.
     */
    public void changeEffectBitmap(int number, int progress) {
        if (progress == 0) {
            updateBitmapView(mFirstBitmap);
        } else {
            mLiveEffectManager.setPictureFileValueParam(number, progress, -1);
            if (mCurrentEffectName.equals(LiveEffectManager.Effect.SELECTCOLOR.toString())) {
                mLiveEffectManager.setPictureFileValueParam(0, 90, -1);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.SOLARIZE.toString())) {
                // Solarize overwrites the value set just above with an inverted one. Example:
                // progress 15 gives 115 − 15 + 140 = 240, and progress 115 gives 140.
                mLiveEffectManager.setPictureFileValueParam(number, 115 - progress + 140, -1);
            }
            Bitmap bitmap = Bitmap.createBitmap(mFirstBitmap.getWidth(), mFirstBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mFirstBitmap, bitmap);
            updateBitmapView(bitmap);
        }
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Releases second-level state: it finalizes seek-bar parameters when a seek bar is active,
     * recycles pane thumbnails, empties the container, and closes the kind menu.
     */
    public void removeAllSecondEffects() {
        if (mIsSeekBar) {
            mLiveEffectManager.finilizePictureFileParam();
            mIsNotfinilizePictureFileParam = false;
        }
        if (mSecondEffectsViews != null) {
            mSecondEffectsViews.recycleBitmaps();
        }
        mSecondEffectsContainer.removeAllViews();
        mSecondEffectsViews = null;
        mSpecialKindButtons.setVisibility(View.GONE);
        mIsSeekBar = false;
    }

    /**
     * The pane is shown again only if it was left dragged out.
     */
    public void showDragView() {
        mDragView.setVisibility(View.VISIBLE);
        if (mIsDragOut) {
            mSecondEffectsContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideDragView() {
        mDragView.setVisibility(View.GONE);
        mSecondEffectsContainer.setVisibility(View.GONE);
    }

    /**
     * Built once from `mFirstBitmap` on first request and kept until `onDestroy` recycles it.
     */
    public Bitmap getNotCutScaledBitmap() {
        if (mScaledNotCutBitmap == null) {
            int mScaledWidth = (int)getResources().getDimension(R.dimen.special_effect_button_width);
            int mScaledHeight = (int)getResources()
                    .getDimension(R.dimen.special_effect_button_height);
            mScaledNotCutBitmap = new EditUtils().createScaleBitmap(mFirstBitmap, mScaledWidth, mScaledHeight, false);
        }
        return mScaledNotCutBitmap;
    }

    /**
     * Resets all three kind buttons to their normal look, then marks the one matching
     * `mCurrentEffectsKind`. Nothing changes when the kind is null.
     */
    private void updateSpecialKindButtons() {
        if (mCurrentEffectsKind != null) {
            resetEffectsKindViewDrawable();
            if (mCurrentEffectsKind.equals(EFFECT_EFFECTS_TAG)) {
                mEffectEffectsView.setImageDrawable(getResources()
                        .getDrawable(R.drawable.gallery_special_effect_color_effect_selected_bg));
                mEffectEffectsText.setTextColor(getResources()
                        .getColorStateList(R.drawable.gallery_special_effect_selected_text_bg));
            } else if (mCurrentEffectsKind.equals(MAGIC_EFFECTS_TAG)) {
                mMagicEffectsView.setImageDrawable(getResources()
                        .getDrawable(R.drawable.gallery_special_effect_magic_effect_selected_bg));
                mMagicEffectsText.setTextColor(getResources()
                        .getColorStateList(R.drawable.gallery_special_effect_selected_text_bg));
            } else if (mCurrentEffectsKind.equals(LENS_EFFECTS_TAG)) {
                mLensEffectsView.setImageDrawable(getResources()
                        .getDrawable(R.drawable.gallery_special_effect_lens_effect_selected_bg));
                mLensEffectsText.setTextColor(getResources()
                        .getColorStateList(R.drawable.gallery_special_effect_selected_text_bg));
            }
        }

    }

    private void resetEffectsKindViewDrawable() {
        mEffectEffectsView.setImageDrawable(getResources().
                getDrawable(R.drawable.gallery_special_effect_color_effect_bg));
        mEffectEffectsText.setTextColor(getResources().
                getColorStateList(R.drawable.photo_edit_text_bg));
        mMagicEffectsView.setImageDrawable(getResources().
                getDrawable(R.drawable.gallery_special_effect_magic_effect_bg));
        mMagicEffectsText.setTextColor(getResources().
                getColorStateList(R.drawable.photo_edit_text_bg));
        mLensEffectsView.setImageDrawable(getResources().
                getDrawable(R.drawable.gallery_special_effect_lens_effect_bg));
        mLensEffectsText.setTextColor(getResources().
                getColorStateList(R.drawable.photo_edit_text_bg));
    }

    /**
     * Scales the "original" thumbnail to the view's width and turns it about the view's centre by
     * mCurrentRotateDegree.
     */
    private void rotateOriginalView(int rotateDegree) {
        Matrix matrix = new Matrix();
        // Width ratio only. Example: a 120 px view and a 240 px thumbnail give a scale of 0.5.
        float scale = (float) mOriginalView.getWidth() / mScaledBitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postRotate(mCurrentRotateDegree, mOriginalView.getWidth() / 2, mOriginalView.getHeight() / 2);
        mOriginalView.setImageMatrix(matrix);
    }

    /**
     * Modal error dialog. It cannot be cancelled, so its button is the only way out, and that
     * button posts `EXIT` rather than finishing directly.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.special_effect_pic_error);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mHandler.sendEmptyMessage(EXIT);
            }
        });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }

    /**
     * The first call after an effect enables ok and switches both buttons to their active images.
     * Later calls do nothing.
     */
    public void updateCancelOkButtonBg() {
        if (!mIsUpdatedCancelOkButtonBg) {
            mIsUpdatedCancelOkButtonBg = true;
            mOkView.setEnabled(true);
            mCancelView.setImageResource(R.drawable.gallery_back_red_button_bg);
            mOkView.setImageResource(R.drawable.gallery_save_green_button_bg);
        }
    }

    /**
     * Returns 0 for the eight effect names that use a second-level thumbnail pane, and -1 for
     * anything else. The result both gates `addSecondSpecialEffectsViews` and supplies its mode or
     * value parameter.
     */
    private int initEffectNames(String mEffect) {
        int effectName = -1;
        if (mEffect.equals(LiveEffectManager.Effect.NOSTALGY.toString())) {
            effectName = 0;
        } else if (mEffect.equals(LiveEffectManager.Effect.COLORFILTER.toString())) {
            effectName = 0;
        } else if (mEffect.equals(LiveEffectManager.Effect.POSTER.toString())) {
            effectName = 0;
        } else if (mEffect.equals(LiveEffectManager.Effect.COMIC.toString())) {
            effectName = 0;
        } else if (mEffect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
            effectName = 0;
        } else if (mEffect.equals(LiveEffectManager.Effect.GLASS.toString())) {
            effectName = 0;
        } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
            effectName = 0;
        } else if (mEffect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
            effectName = 0;
        }
        return effectName;
    }

    /**
     * Non-cancellable dialog shown when the original image file is gone. Its button sets
     * `RESULT_OK` with no intent and finishes the activity.
     */
    private void showOriginalImageIsDeletedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.special_effect_ori_image_deleted);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK, null);
                finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }
}
