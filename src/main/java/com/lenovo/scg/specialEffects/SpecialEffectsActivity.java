/*
 * A full-screen activity that previews photo effects on one bitmap and commits the chosen result
 * to a filter stack. It takes its bitmap from the application's cache for a filter-stack index, or
 * loads it in the background from a photo URI. It then builds one of three effect-kind strips
 * (color, magic, lens) that call back into it. Picking an effect either applies it once through
 * the live-effect manager or opens a seek bar whose moves re-render the full-size bitmap. A
 * slide-out second container, driven by touch events, holds per-effect variants or the seek bar.
 * Ok pushes a command and the current bitmap onto the filter stack; cancel or back finishes
 * without one.
 */
package com.lenovo.scg.specialEffects;

import com.lenovo.scg.gallery3d.specialEffects.SpecialEffectCommand;

import com.lenovo.scg.gallery3d.specialEffects.MagicEffects;

import com.lenovo.scg.gallery3d.specialEffects.LensEffects;

import com.lenovo.scg.gallery3d.specialEffects.ColorEffects;

import com.lenovo.scg.gallery3d.specialEffects.SpecialEffectScrollView;

import com.lenovo.scg.gallery3d.specialEffects.SecondSpecialEffectsViews;

import com.lenovo.scg.gallery3d.specialEffects.RegulateEffectSeekBar;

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

import com.lenovo.scg.gallery3d.liveEffect.LiveEffectManager;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.edit.AllEffectsBar;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.edit.Utils;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;
import com.lenovo.scg.common.utils.SCGUtils;

import java.io.File;

public class SpecialEffectsActivity extends Activity {
    /**
     * Tags naming the effect kind in mCurrentEffectsKind; initEffects, the click listener and the
     * handler compare against them with equals.
     */
    private static String MAGIC_EFFECTS_TAG = "magic_effects";
    private static String LENS_EFFECTS_TAG = "lens_effects";
    /**
     * Message codes for MainHandler: scroll and re-rotate the effect strip, re-rotate the
     * second-level views, finish the activity, and show the load-error dialog.
     */
    private static final int SCROLL_VIEW = 1;
    private static final int ROTATE_SECOND_EFFECTS_VIEWS = 2;
    private static final int EXIT = 3;
    private static final int SHOW_DIALOG = 4;
    private static String EFFECT_EFFECTS_TAG = "effect_effects";
    /**
     * Intent extra holding the photo URI string, read only when no cached bitmap exists for the
     * filter-stack index.
     */
    private static final String PHOTO_PATH = "PHOTO_PATH";

    private RelativeLayout mSpecialKindButtons;
    private LinearLayout mMagicEffectsViews;
    private LinearLayout mLensEffectsViews;
    private LinearLayout mEffectEffectsViews;
    private LinearLayout mSecondEffectsContainer;

    private ImageView mEffectEffectsView;
    private ImageView mMagicEffectsView;
    private ImageView mLensEffectsView;

    private TextView mEffectEffectsText;
    private TextView mMagicEffectsText;
    private TextView mLensEffectsText;

    private RelativeLayout mAllButtons;
    private ImageView mOriginalView;
    private ImageView mOriginalHiView;
    private TextView mOriginalText;
    private ImageView mCurrentSpecialKindButton;

    private ImageView mCancelView;
    private TextView mOkView;
    private ImageView mSourceView;
    private ImageView mPreviousSourceView;
    private GalleryApp mApplication;
    /**
     * Index passed in under AllEffectsBar.FILTERSTACKINDEX, defaulting to -1; it selects both the
     * cached bitmap and the filter stack the result is pushed to.
     */
    private int mFilterStackIndex;
    /**
     * Bitmap shown before the latest change; startSpecialBitmapShowAnim replaces and recycles it,
     * and startPhotoPageAcitivity swaps in mCurrentBitmap before committing.
     */
    private Bitmap mSourceBitmap;
    private SpecialEffectScrollView mEffectsContainer;
    private String mCurrentEffectsKind;
    /**
     * Fit-and-center matrix built by initSourceView for the unrotated image.
     */
    private Matrix mMatrix;
    /**
     * Width and height of the preview area, read from dimensions in initSourceView; every fit
     * scale and centering offset is computed against them.
     */
    private float mScreenWidth;
    private float mSoureViewHeight;
    /**
     * Fit scale for rotations of 0 and 180 degrees, set by getScale; 90 and 270 use getScaleValue
     * instead.
     */
    private float mScale;
    private TextView mCurrentSpecialKindText;
    private ImageView mRotateView;

    private LiveEffectManager mLiveEffectManager;

    private RelativeLayout mCurrentSpecialKindButtons;

    private Handler mHandler = new MainHandler();

    /**
     * Dimensions of the first bitmap, cached by getScale and reused for the rotation offsets.
     */
    private float mBitmapWidth;
    private float mBitmapHeight;

    /**
     * Rotation applied by the rotate button, cycling 0, 90, 180, 270; mCurrentRotateDegree copies
     * it once an effect kind exists and is what the handler reapplies.
     */
    private int rotateDegree = 0;
    private SecondSpecialEffectsViews mSecondEffectsViews;

    /**
     * Latest rendered result; null until an effect has been shown, in which case the touch and
     * commit paths fall back to mSourceBitmap.
     */
    private Bitmap mCurrentBitmap;
    private Matrix mNewMatrix;
    private int mCurrentRotateDegree;

    private String mCurrentEffectName;
    private RegulateEffectSeekBar mRegulateEffectSeekBar;

    /**
     * True while the second container holds a seek bar instead of effect variants; it picks the
     * container height and background and tells removeAllSecondEffects to finalize the manager's
     * parameters.
     */
    private boolean mIsSeekBar;

    /**
     * Unmodified input bitmap; every effect and seek-bar value is applied to it afresh, so effects
     * never stack, and it is never recycled here.
     */
    private Bitmap mFirstBitmap;
    /**
     * Thumbnail of the first bitmap sized for effect buttons and the original-view preview;
     * created once and recycled in onDestroy.
     */
    private Bitmap mScaledBitmap;
    private ProgressBar mProgressBar;

    private ImageView mDragView;

    /**
     * Drag-gesture state: mIsDraging is set only when a press lands on the visible drag handle,
     * mTouchY tracks the last raw Y, and mIsDragOut records whether the container should end up
     * open.
     */
    private boolean mIsDraging;
    private int mTouchX;
    private int mTouchY;
    private boolean mIsDragOut;

    /**
     * Set while the original-view button is pressed so that the release restores the effect
     * result.
     */
    private boolean mIsShowOriginalBitmap;

    /**
     * True after setCurrentEffectName initialized picture-file parameters that are still live;
     * onDestroy finalizes them only while this holds.
     */
    private boolean mIsNotfinilizePictureFileParam;
    /**
     * Thumbnail built with the last createScaleBitmap argument false, made lazily by
     * getNotCutScaledBitmap and used for the kaleidoscope variants.
     */
    private Bitmap mScaledNotCutBitmap;
    /**
     * Makes updateCancelOkButtonBg a one-time switch so repeated effect picks do not reload the
     * button drawables.
     */
    private boolean mIsUpdatedCancelOkButtonBg;

    /**
     * Sets up a title-less full-screen window, then takes one of two paths: a cached bitmap for
     * the filter-stack index is shown and the effects built at once, otherwise the photo is loaded
     * asynchronously and the same setup runs in the load callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.special_effects_main);
        mApplication = (GalleryApp) getApplication().getApplicationContext();

        mLiveEffectManager = new LiveEffectManager(this, false);

        mOkView = (TextView) findViewById(R.id.ok);
        // Ok stays disabled until updateCancelOkButtonBg runs, so nothing can be committed before
        // an effect is chosen.
        mOkView.setEnabled(false);
        mCancelView = (ImageView) findViewById(R.id.cancel);
        mSourceView = (ImageView) findViewById(R.id.source_view);
        mPreviousSourceView = (ImageView) findViewById(R.id.previous_source_view);
        mDragView = (ImageView) findViewById(R.id.drag_view);
        mDragView.setVisibility(View.GONE);
        mOkView.setOnClickListener(mListener);

        mOkView.setTypeface(SCGUtils.getSCGTypeface());
        mCancelView.setOnClickListener(mListener);

        // The application holds one bitmap per filter-stack index; a null return means nothing is
        // cached and the photo must be loaded from its URI.
        mFilterStackIndex = getIntent().getIntExtra(AllEffectsBar.FILTERSTACKINDEX, -1);
        mSourceBitmap = mApplication.getCurrentBitmap(mFilterStackIndex);
        Log.i("SpecialEffectsDebug", "mSourceBitmap:" + mSourceBitmap);

        // Any exception while parsing the extra, resolving the real path or starting the load
        // leads to the exit dialog instead of a crash.
        if (mSourceBitmap == null) {
            try {
                // Views are bound before openPhoto because it shows mProgressBar, which initViews
                // looks up.
                initViews();
                String path = getIntent().getStringExtra(PHOTO_PATH);
                Uri uri = Uri.parse(path);
                String mOriginalBitmapPath = new Utils().getRealPath(uri, this);
                ((GalleryAppImpl) mApplication).mCurrentImagePath = mOriginalBitmapPath;
                // The image path is stored on the application first so startPhotoPageAcitivity can
                // later check that the original file still exists.
                openPhoto(uri);
            } catch (Exception e) {
                showExitDialog();
            }
        } else {
            initViews();
            // With a cached bitmap the first and source bitmaps start as the same object, which is
            // how startPhotoPageAcitivity detects that nothing changed.
            mFirstBitmap = mSourceBitmap;

            int mScaledWidth = (int) getResources().getDimension(R.dimen.special_effect_button_width);
            int mScaledHeight = (int) getResources().getDimension(R.dimen.special_effect_button_height);
            mScaledBitmap = new Utils().createScaleBitmap(mSourceBitmap, mScaledWidth, mScaledHeight, true);
            // The kind is still null on a fresh start, so color effects are the default strip.
            if (mCurrentEffectsKind == null || "".equals(mCurrentEffectsKind)) {
                mCurrentEffectsKind = EFFECT_EFFECTS_TAG;
            }
            mOriginalView.setImageBitmap(mScaledBitmap);
            initSourceView(mFirstBitmap);
            initEffects();
        }
        // Records an analytics event for the screen opening on both paths.
        AnalyticsTracker.getInstance().trackEvent("category_effect", "action_effect_oncreate",
                null, 0);
    }

    /**
     * Looks up the shared views and wires the kind chooser, the three kind rows and the rotate
     * button to mListener; it never reads bitmaps, so both onCreate paths can call it first.
     */
    private void initViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.special_effect_progress_bar);
        mCurrentSpecialKindButton = (ImageView) findViewById(R.id.current_special_kind_button);
        mSpecialKindButtons = (RelativeLayout) findViewById(R.id.special_kind_buttons);
        mMagicEffectsViews = (LinearLayout) findViewById(R.id.magic_effects_kind_views);
        mLensEffectsViews = (LinearLayout) findViewById(R.id.lens_effects_kind_views);
        mEffectEffectsViews = (LinearLayout) findViewById(R.id.color_effects_kind_views);
        mEffectsContainer = (SpecialEffectScrollView) findViewById(R.id.effects_scroll_view);
        mRotateView = (ImageView) findViewById(R.id.rotate_view);
        mOriginalView = (ImageView) findViewById(R.id.original_view);
        mOriginalHiView = (ImageView) findViewById(R.id.original_hi_view);
        mOriginalText = (TextView) findViewById(R.id.original_text);
        mOriginalText.setTypeface(SCGUtils.getSCGTypeface());
        mSecondEffectsContainer = (LinearLayout) findViewById(R.id.second_special_effects_container);
        mCurrentSpecialKindText = (TextView) findViewById(R.id.current_special_kind_text);
        mCurrentSpecialKindButtons = (RelativeLayout) findViewById(R.id.current_special_kind_views);

        if (mCurrentSpecialKindText != null) {
            mCurrentSpecialKindText.setTypeface(SCGUtils.getSCGTypeface());
        }
        mCurrentSpecialKindButtons.setOnClickListener(mListener);
        mMagicEffectsViews.setOnClickListener(mListener);
        mLensEffectsViews.setOnClickListener(mListener);
        mEffectEffectsViews.setOnClickListener(mListener);
        mRotateView.setOnClickListener(mListener);

        mAllButtons = (RelativeLayout) findViewById(R.id.all_top_buttons);
        mEffectEffectsView = (ImageView) findViewById(R.id.effect_effects);
        mMagicEffectsView = (ImageView) findViewById(R.id.magic_effects);
        mLensEffectsView = (ImageView) findViewById(R.id.lens_effects);

        mEffectEffectsText = (TextView) findViewById(R.id.color_effect_text);
        mMagicEffectsText = (TextView) findViewById(R.id.magic_effect_text);
        mLensEffectsText = (TextView) findViewById(R.id.lens_effect_text);

        mEffectEffectsText.setTypeface(SCGUtils.getSCGTypeface());
        mMagicEffectsText.setTypeface(SCGUtils.getSCGTypeface());
        mLensEffectsText.setTypeface(SCGUtils.getSCGTypeface());
    }

    private void openPhoto(Uri sourceUri) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Shows the spinner and decodes a screen-sized bitmap off the main thread; the result
        // arrives in callback.
        new LoadScreennailTask(this, callback).execute(sourceUri);
    }

    /**
     * Receives the decoded bitmap; it stores the result in the application cache for the index
     * even when null, then either shows the error dialog or repeats the setup of the cached path.
     */
    LoadScreennailTask.Callback callback = new LoadScreennailTask.Callback() {

        @Override
        public void onComplete(Bitmap result) {
            mApplication.setScaleBitmap(result, mFilterStackIndex);
            mSourceBitmap = result;
            // A failed decode posts SHOW_DIALOG; removing any pending copy first keeps the dialog
            // from being queued twice.
            if (mSourceBitmap == null) {
                mHandler.removeMessages(SHOW_DIALOG);
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            } else {
                // Runs initSourceView before the thumbnail is made, unlike the cached path, but
                // both set the same fields before initEffects.
                mFirstBitmap = mSourceBitmap;
                initSourceView(mFirstBitmap);
                int mScaledWidth = (int) getResources().getDimension(R.dimen.special_effect_button_width);
                int mScaledHeight = (int) getResources().getDimension(R.dimen.special_effect_button_height);
                mScaledBitmap = new Utils().createScaleBitmap(mSourceBitmap, mScaledWidth, mScaledHeight, true);

                mOriginalView.setImageBitmap(mScaledBitmap);
                if (mCurrentEffectsKind == null || "".equals(mCurrentEffectsKind)) {
                    mCurrentEffectsKind = EFFECT_EFFECTS_TAG;
                }
                initEffects();
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }

    };

    /**
     * Releases the live-effect manager, finalizing picture-file parameters only if a seek-bar
     * effect left them initialized, and recycles only the two thumbnails built in this class.
     */
    @Override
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
    }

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
     * Single click handler for ok, cancel, the three kind rows, rotate and the kind chooser,
     * dispatched by view identity.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mOkView) {
                // Ok is disabled before committing so a second tap cannot push the command twice.
                mOkView.setEnabled(false);
                AnalyticsTracker.getInstance().trackEvent("category_effect",
                        "action_effect_save_btn",
                        null, 0);
                startPhotoPageAcitivity();
            } else if (v == mCancelView) {
                mCancelView.setEnabled(false);
                AnalyticsTracker.getInstance().trackEvent("category_effect",
                        "action_effect_cancel_btn",
                        null, 0);
                // Cancel still reports RESULT_OK, with an empty intent, and adds nothing to the
                // filter stack.
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (v == mMagicEffectsViews) {
                AnalyticsTracker.getInstance().trackEvent("category_effect",
                        "action_effect_magic_btn",
                        null, 0);
                // Switching kind hides the drag handle and second container, records the new kind,
                // discards any second-level views and seek-bar parameters, then rebuilds the
                // strip; the two other kind branches follow the same order.
                hideDragView();
                mCurrentSpecialKindButton.setImageDrawable(getResources().getDrawable(R.drawable.gallery_special_effect_magic_effect_selected_bg));
                mCurrentSpecialKindText.setText(getResources().getString(R.string.magic_effects));
                mCurrentEffectsKind = MAGIC_EFFECTS_TAG;
                mSpecialKindButtons.setVisibility(View.GONE);
                removeAllSecondEffects();
                initEffects();
            } else if (v == mLensEffectsViews) {
                AnalyticsTracker.getInstance().trackEvent("category_effect",
                        "action_effect_lens_btn",
                        null, 0);
                hideDragView();
                mCurrentSpecialKindButton.setImageDrawable(getResources().getDrawable(R.drawable.gallery_special_effect_lens_effect_selected_bg));
                mCurrentSpecialKindText.setText(getResources().getString(R.string.lens_effects));
                mCurrentEffectsKind = LENS_EFFECTS_TAG;
                mSpecialKindButtons.setVisibility(View.GONE);
                removeAllSecondEffects();
                initEffects();
            } else if (v == mEffectEffectsViews) {
                AnalyticsTracker.getInstance().trackEvent("category_effect",
                        "action_effect_effect_btn",
                        null, 0);
                hideDragView();
                mCurrentSpecialKindButton.setImageDrawable(getResources().getDrawable(R.drawable.gallery_special_effect_color_effect_selected_bg));
                mCurrentSpecialKindText.setText(getResources().getString(R.string.effect_effects));
                mCurrentEffectsKind = EFFECT_EFFECTS_TAG;
                mSpecialKindButtons.setVisibility(View.GONE);
                removeAllSecondEffects();
                initEffects();
            } else if (v == mRotateView) {
                AnalyticsTracker.getInstance().trackEvent("category_effect",
                        "action_effect_rotateright_btn",
                        null, 0);
                // Each press turns the preview 90 degrees further clockwise; the matrix is rebuilt
                // from scratch each time rather than composed with the previous one.
                mNewMatrix = new Matrix();
                float scale = getScaleValue();
                // The value stays in 0..270, so the abs call never changes it.
                rotateDegree = (rotateDegree + 90) % 360;
                rotateDegree = Math.abs(rotateDegree);

                // At 90 and 270 the bitmap's width and height swap on screen, so the fit scale
                // from getScaleValue is used; at 0 and 180 the unrotated fit mScale applies.
                if (rotateDegree == 90 || rotateDegree == 270) {
                    mNewMatrix.set(new Matrix());
                    mNewMatrix.setScale(scale, scale);
                } else {
                    mNewMatrix.set(new Matrix());
                    mNewMatrix.setScale(mScale, mScale);
                }
                mNewMatrix.postRotate(rotateDegree);

                // Shift the rotated image back into the view and center it
                float transWidth = 0;
                float transHeight = 0;

                // postRotate turns about the origin, pushing the image into negative coordinates;
                // each offset moves it back and centers it. Example: a 400x300 bitmap in an
                // 800x600 view at 90 degrees gives scale 1.5, transWidth 300*1.5 + (800-450)/2 =
                // 625 and transHeight 0, so it spans x 175..625.
                if (rotateDegree == 90) {
                    transWidth = mBitmapHeight * scale + (mScreenWidth - mBitmapHeight * scale) / 2;
                    transHeight = (mSoureViewHeight - mBitmapWidth * scale) / 2;
                } else if (rotateDegree == 180) {
                    transWidth = mBitmapWidth * mScale + (mScreenWidth - mBitmapWidth * mScale) / 2;
                    transHeight = mBitmapHeight * mScale + (mSoureViewHeight - mBitmapHeight * mScale) / 2;
                } else if (rotateDegree == 270) {
                    transWidth = (mScreenWidth - mBitmapHeight * scale) / 2;
                    transHeight = mBitmapWidth * scale + (mSoureViewHeight - mBitmapWidth * scale) / 2;
                } else if (rotateDegree == 0) {
                    transWidth = (mScreenWidth - mBitmapWidth * mScale) / 2;
                    transHeight = (mSoureViewHeight - mBitmapHeight * mScale) / 2;
                }

                // Both preview views get the same matrix so the fade between old and new bitmaps
                // lines up.
                mNewMatrix.postTranslate(transWidth, transHeight);
                mSourceView.setImageMatrix(mNewMatrix);
                mSourceView.invalidate();
                mPreviousSourceView.setImageMatrix(mNewMatrix);
                mPreviousSourceView.invalidate();

                // Effect thumbnails, second-level views and the original-view preview are turned
                // to match only when an effect kind has been set.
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
                    // mCurrentRotateDegree is what the handler and rotateOriginalView read, so
                    // rotations made before a kind exists are not applied to the thumbnails.
                    mCurrentRotateDegree = rotateDegree;
                    rotateOriginalView(rotateDegree);
                }
            } else if (v == mCurrentSpecialKindButtons) {
                // Opening the kind chooser highlights the current kind, snaps the second container
                // back to its closed layout and resets the drag handle to its closed look with
                // mIsDragOut false.
                if (mSpecialKindButtons.getVisibility() != View.VISIBLE) {
                    mSpecialKindButtons.setVisibility(View.VISIBLE);
                    updateSpecialKindButtons();
                    resetSecondEffectsContainerLayout();
                    mSecondEffectsContainer.setVisibility(View.INVISIBLE);
                    mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg));
                    mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_up_hi));
                    mIsDragOut = false;
                } else {
                    mSpecialKindButtons.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Runs deferred work on the main thread; initEffects and addSecondSpecialEffectsViews post
     * here so rotation is applied on a later looper pass, after their new views have been added.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Re-rotates the newly built second-level thumbnails to the current angle.
                case ROTATE_SECOND_EFFECTS_VIEWS:
                    if (mSecondEffectsViews != null) {
                        mSecondEffectsViews.rotateBitmaps(mCurrentRotateDegree);
                    }
                    break;
                // Scrolls the rebuilt effect strip back to its start and turns its thumbnails to
                // the current angle; mCurrentEffectsKind is non-null here because initEffects only
                // posts this when it is set.
                case SCROLL_VIEW:
                    mEffectsContainer.fullScroll(View.FOCUS_LEFT);
                    mEffectsContainer.invalidate();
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
                // Posted by the error dialog's button; it finishes with RESULT_OK.
                case EXIT:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                // Hides the spinner left visible by openPhoto before asking the user to leave.
                case SHOW_DIALOG:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    showExitDialog();
                    break;
                default:
            }
        }

    }

    /**
     * At most one of these three strip managers is non-null at a time; initEffects keeps that rule
     * and startSpecialBitmapShowAnim relies on it.
     */
    private MagicEffects magicEffects;
    private LensEffects lensEffects;
    private ColorEffects effectEffects;

    /**
     * Commits the result: pushes an effect command onto the filter stack, then finishes only if
     * the original image still exists as a file or its path is a content URI; otherwise a dialog
     * finishes the activity.
     */
    private void startPhotoPageAcitivity() {
        SpecialEffectCommand command = new SpecialEffectCommand();
        // mCurrentBitmap holds the latest effect render, so it becomes the bitmap to commit.
        if (mCurrentBitmap != null) {
            mSourceBitmap = mCurrentBitmap;
        }

        // A bitmap that is still the first bitmap means no effect was applied, so the command is
        // pushed with null instead of a bitmap.
        if (mSourceBitmap != mFirstBitmap) {
            FilterStack mFilterStack = mApplication.getFilterStack(mFilterStackIndex);
            if (mFilterStack != null) {
                mFilterStack.addCommand(command, mSourceBitmap);
            }
        } else {
            mApplication.getFilterStack(mFilterStackIndex).addCommand(command, null);
        }

        // The stored path is URI-decoded before the file check; any exception here is treated like
        // a deleted original.
        try {
            String mOriginalBitmapPath = ((GalleryAppImpl) mApplication).mCurrentImagePath;
            mOriginalBitmapPath = Uri.decode(mOriginalBitmapPath);
            File file = new File(mOriginalBitmapPath);
            if (file.exists()) {
                setResult(RESULT_OK, new Intent());
            } else {
                // Paths that start with "content" are content URIs rather than files, so a failed
                // file check does not block them.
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
     * Rebuilds the effect strip for mCurrentEffectsKind: every existing manager's bitmaps are
     * recycled, the container cleared, and a new manager of the current kind created with the
     * other two set to null.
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

            // An unknown kind creates no manager but still posts SCROLL_VIEW, whose branches then
            // match nothing.
            if (MAGIC_EFFECTS_TAG.equals(mCurrentEffectsKind)) {
                mEffectsContainer.removeAllViews();
                lensEffects = null;
                effectEffects = null;
                magicEffects = new MagicEffects(SpecialEffectsActivity.this, mEffectsContainer);
                magicEffects.setSpecialEffectsActivity(SpecialEffectsActivity.this);
            } else if (LENS_EFFECTS_TAG.equals(mCurrentEffectsKind)) {
                mEffectsContainer.removeAllViews();
                magicEffects = null;
                effectEffects = null;
                lensEffects = new LensEffects(SpecialEffectsActivity.this, mEffectsContainer);
                lensEffects.setSpecialEffectsActivity(SpecialEffectsActivity.this);
            } else if (EFFECT_EFFECTS_TAG.equals(mCurrentEffectsKind)) {
                mEffectsContainer.removeAllViews();
                lensEffects = null;
                magicEffects = null;
                effectEffects = new ColorEffects(SpecialEffectsActivity.this, mEffectsContainer);
                effectEffects.setSpecialEffectsActivity(SpecialEffectsActivity.this);
            }
            Message msg = Message.obtain(mHandler, SCROLL_VIEW);
            mHandler.sendMessage(msg);
        }
    }

    public void updateBitmapView(Bitmap bitmap) {
        startSpecialBitmapShowAnim(bitmap);
    }

    /**
     * Effect managers start from this unmodified bitmap rather than the current render.
     */
    public Bitmap getSourceBitmap() {
        return mFirstBitmap;
    }

    /**
     * Fit scale for a 90 or 270 degree rotation, where width and height swap: the smaller of
     * viewHeight/bitmapWidth and viewWidth/bitmapHeight. Example: 400x300 in 800x600 gives
     * min(1.5, 2.67) = 1.5.
     */
    private float getScaleValue() {
        float scale1 = mSoureViewHeight / mBitmapWidth;
        float scale2 = mScreenWidth / mBitmapHeight;
        return (scale1 >= scale2 ? scale2 : scale1);
    }

    /**
     * Handles three gestures from raw screen coordinates: holding the original-view button to
     * compare with the unmodified photo, tapping the drag handle to toggle the second container,
     * and dragging the handle to slide it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Raw coordinates are compared with hit rectangles that getHitRect reports in each
            // view's parent coordinates.
            mTouchX = (int) event.getRawX();
            mTouchY = (int) event.getRawY();
            Rect rect = new Rect();
            mOriginalHiView.getHitRect(rect);
            Rect rect1 = new Rect();
            mDragView.getHitRect(rect1);
            // While pressed, the preview shows the first bitmap; the matching release restores the
            // effect result.
            if (rect.contains(mTouchX, mTouchY)) {
                mIsShowOriginalBitmap = true;
                mOriginalHiView.setBackgroundColor(getResources().getColor(R.color.photo_speical_effect_views_hi_bg));
                mSourceView.setImageBitmap(mFirstBitmap);
            } else if (rect1.contains(mTouchX, mTouchY) && mDragView.getVisibility() == View.VISIBLE) {
                mIsDraging = true;

                if (mSecondEffectsContainer.getVisibility() != View.VISIBLE) {
                    mSecondEffectsContainer.setVisibility(View.VISIBLE);
                    mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg_hi));
                    mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_up));
                } else {
                    mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg_hi));
                    mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_down));
                }
                // The target state flips on every press; the release then either snaps the
                // container fully open or resets it closed.
                mIsDragOut = !mIsDragOut;
                mSpecialKindButtons.setVisibility(View.GONE);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mIsShowOriginalBitmap) {
                mIsShowOriginalBitmap = false;
                // With no effect shown yet, mCurrentBitmap takes the source bitmap so the restore
                // has something to display.
                if (mCurrentBitmap == null) {
                    mCurrentBitmap = mSourceBitmap;
                }
                mOriginalHiView.setBackgroundColor(getResources().getColor(R.color.photo_edit_views_bg));
                mSourceView.setImageBitmap(mCurrentBitmap);
            }

            // Ends a drag or tap on the handle; the container height depends on whether it holds a
            // seek bar, as in updateSecondViewsContainerParams.
            if (mIsDraging) {
                mIsDraging = false;
                mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_bg));
                int effectsContainerHeight = mEffectsContainer.getHeight();
                int maxHeight;
                if (mIsSeekBar) {
                    maxHeight = (int) getResources().getDimension(R.dimen.speical_effect_seekbar_second_container_height);
                } else {
                    maxHeight = (int) getResources().getDimension(R.dimen.special_effect_second_container_height);
                }

                if (mIsDragOut) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
                    params.bottomMargin = maxHeight;
                    mDragView.setLayoutParams(params);

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mSecondEffectsContainer.getLayoutParams();
                    // Opens fully: the container's top sits maxHeight plus the effect strip's
                    // height above the bottom of the display.
                    params1.topMargin = getResources().getDisplayMetrics().heightPixels - maxHeight - effectsContainerHeight;
                    mSecondEffectsContainer.setLayoutParams(params1);
                    if (mSecondEffectsViews != null) {
                        mSecondEffectsViews.rotateBitmaps(rotateDegree);
                    }
                    mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg));
                    mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_down));
                } else {
                    // Closing returns both the handle and the container to the layout from
                    // resetSecondEffectsContainerLayout and hides the container.
                    resetSecondEffectsContainerLayout();
                    mSecondEffectsContainer.setVisibility(View.INVISIBLE);
                    mDragView.setBackground(getResources().getDrawable(R.drawable.special_effect_drag_bg));
                    mDragView.setImageDrawable(getResources().getDrawable(R.drawable.special_effect_drag_up_hi));
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mIsDraging) {
                int currentY = (int) event.getRawY();
                // Positive moveY means the finger moved down; the handle's bottom margin shrinks
                // and the container's top margin grows by the same amount.
                int moveY = currentY - mTouchY;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
                int maxHeight;
                if (mIsSeekBar) {
                    maxHeight = (int) getResources().getDimension(R.dimen.speical_effect_seekbar_second_container_height);
                } else {
                    maxHeight = (int) getResources().getDimension(R.dimen.special_effect_second_container_height);
                }

                // Move the drag handle and the second container together, within [0, maxHeight]
                int bottomMargin = params.bottomMargin - moveY;
                // Example: bottomMargin 0 and the finger moves up 30 px, so moveY is -30 and
                // bottomMargin becomes 30. A move that would leave 0..maxHeight is dropped, yet
                // mTouchY still advances, so a later move continues from the new finger position.
                if (bottomMargin >= 0 && bottomMargin <= maxHeight) {
                    params.bottomMargin = bottomMargin;
                    mDragView.setLayoutParams(params);

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mSecondEffectsContainer.getLayoutParams();
                    int topMargin = params1.topMargin + moveY;
                    params1.topMargin = topMargin;
                    mSecondEffectsContainer.setLayoutParams(params1);
                }
                mTouchY = currentY;
            }
            break;

        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Closed layout: the handle's bottom margin is 0 and the container's top margin equals display
     * height minus the effect strip's height, which stays fixed whatever the drag did before.
     */
    private void resetSecondEffectsContainerLayout() {
        int effectsContainerHeight = mEffectsContainer.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
        params.bottomMargin = 0;
        mDragView.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mSecondEffectsContainer.getLayoutParams();
        params1.topMargin = getResources().getDisplayMetrics().heightPixels - effectsContainerHeight;
        mSecondEffectsContainer.setLayoutParams(params1);
    }

    /**
     * Back behaves like cancel: RESULT_OK with an empty intent and no command pushed.
     */
    @Override
    public void onBackPressed() {
        mCancelView.setEnabled(false);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Shows the bitmap scaled to fit inside the preview area and centered, in both the front and
     * back preview views.
     */
    private void initSourceView(Bitmap bitmap) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        // getScale reads mScreenWidth and mSoureViewHeight, so these must be set before it runs.
        mScreenWidth = (int) getResources().getDimension(R.dimen.special_effect_source_image_width);
        mSoureViewHeight = (int) getResources().getDimension(R.dimen.special_effect_source_image_height);
        mSourceView.setImageBitmap(bitmap);
        mMatrix = new Matrix();
        mScale = getScale(bitmap);
        mMatrix.setScale(mScale, mScale);
        // Centering offsets. Example: a 1000x500 bitmap in an 800x600 area gets scale min(0.8,
        // 1.2) = 0.8, so transWidth (800-800)/2 = 0 and transHeight (600-400)/2 = 100.
        float transWidth = (mScreenWidth - mScale * bitmapWidth) / 2;
        float transHeight = (mSoureViewHeight - mScale * bitmapHeight) / 2;
        mMatrix.postTranslate(transWidth, transHeight);
        mSourceView.setImageMatrix(mMatrix);
        mPreviousSourceView.setImageBitmap(bitmap);
        mPreviousSourceView.setImageMatrix(mMatrix);
        mSourceView.invalidate();
    }

    /**
     * Returns the smaller of viewWidth/bitmapWidth and viewHeight/bitmapHeight so the whole bitmap
     * fits, caching the bitmap dimensions for the rotation offsets; a null bitmap yields 0 and
     * leaves the cache unchanged.
     */
    private float getScale(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        float widthScale = mScreenWidth / mBitmapWidth;
        float HeightScale = mSoureViewHeight / mBitmapHeight;
        return (widthScale >= HeightScale ? HeightScale : widthScale);
    }

    public Bitmap getScaledBitmap() {
        return mScaledBitmap;
    }

    public LiveEffectManager getLiveEffectManager() {
        return mLiveEffectManager;
    }

    /**
     * Applies a one-shot effect to the full-size first bitmap and shows it, then builds
     * second-level variant thumbnails for the same effect; names for which initEffectNames returns
     * -1 are ignored.
     */
    public void addSecondSpecialEffectsViews(String effect) {
        // initEffectNames maps each of the eight listed effect names to 0 and anything else to -1.
        int currentEffectValue = initEffectNames(effect);
        if (currentEffectValue != -1) {
            updateSecondViewsContainerParams();

            // Parameters are set up at the full bitmap size, applied once, then finalized before
            // being set up again at thumbnail size for the second-level views.
            mLiveEffectManager.initializePictureFileParam(effect, mFirstBitmap.getWidth(), 
                    mFirstBitmap.getHeight(), 0);
            // Most effects take a mode parameter; negative and pencil take value parameters
            // instead, with pencil also receiving a fixed second value.
            if (!effect.equals(LiveEffectManager.Effect.NEGATIVE.toString())
                    && !effect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                mLiveEffectManager.setPictureFileModeParam(currentEffectValue, -1);
            } else {
                if (effect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
                    mLiveEffectManager.setPictureFileValueParam(0, 1, -1);
                } else if (effect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                    mLiveEffectManager.setPictureFileValueParam(0, currentEffectValue, -1);
                    mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
                }
            }

            // The effect renders into a new ARGB_8888 bitmap of the same size, leaving the first
            // bitmap untouched for later effects.
            Bitmap bitmap = Bitmap.createBitmap(mFirstBitmap.getWidth(), mFirstBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mFirstBitmap, bitmap);
            mLiveEffectManager.finilizePictureFileParam();
            updateBitmapView(bitmap);

            // Kaleidoscope variants use mScaledNotCutBitmap, which is non-null only once
            // getNotCutScaledBitmap has run; every other effect uses mScaledBitmap.
            if (effect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
                mLiveEffectManager.initializePictureFileParam(effect, mScaledNotCutBitmap.getWidth(), 
                        mScaledNotCutBitmap.getHeight(), 0);
                mSecondEffectsViews = new SecondSpecialEffectsViews(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, effect, mScaledNotCutBitmap, mLiveEffectManager);
            } else {
                mLiveEffectManager.initializePictureFileParam(effect, mScaledBitmap.getWidth(),
                        mScaledBitmap.getHeight(), 0);
                mSecondEffectsViews = new SecondSpecialEffectsViews(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, effect, mScaledBitmap, mLiveEffectManager);
            }
            // Rotation of the new thumbnails is deferred to the handler so it runs after the views
            // have been created.
            Message msg = Message.obtain(mHandler, ROTATE_SECOND_EFFECTS_VIEWS);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Resizes the second container to the seek-bar or variant height and picks the matching
     * background; when it is dragged out, the top margin is lifted by that height and the handle's
     * bottom margin set to match.
     */
    private void updateSecondViewsContainerParams() {
        RelativeLayout.LayoutParams params;
        int secondEffectsContainerHeight;
        int marginTop = (int) getResources().getDimension(R.dimen.special_effect_second_container_margintop);

        if (mIsSeekBar) {
            mSecondEffectsContainer.setBackground(getResources().getDrawable(R.drawable.special_effect_level2_seekbar_bg));
            secondEffectsContainerHeight = (int) getResources().getDimension(R.dimen.speical_effect_seekbar_second_container_height);
        } else {
            mSecondEffectsContainer.setBackground(getResources().getDrawable(R.drawable.special_effect_level2_bg));
            secondEffectsContainerHeight = (int) getResources().getDimension(R.dimen.special_effect_second_container_height);
        }

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, secondEffectsContainerHeight);
        // Example: marginTop 100 and height 60 give a top margin of 40 when dragged out, and 100
        // when closed.
        if (mIsDragOut) {
            params.setMargins(0, marginTop - secondEffectsContainerHeight, 0, 0);
        } else {
            params.setMargins(0, marginTop, 0, 0);
        }
        mSecondEffectsContainer.setLayoutParams(params);

        if (mIsDragOut) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
            params1.bottomMargin = secondEffectsContainerHeight;
            mDragView.setLayoutParams(params1);
        }
    }

    /**
     * Shows a new render by fading it in over 200 ms on the front view; the back view keeps the
     * earlier bitmap until the fade ends.
     */
    public void startSpecialBitmapShowAnim(Bitmap bitmap) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        // mCurrentBitmap is set at once, so a commit during the fade already uses the new render.
        mCurrentBitmap = bitmap;
        mSourceView.setImageBitmap(bitmap);
        mSourceView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            // When the fade ends the back view catches up, the replaced source bitmap is recycled
            // unless it is the first bitmap, already recycled, or the same as the new one, and the
            // new render becomes the source.
            @Override
            public void onAnimationEnd(Animation arg0) {
                mPreviousSourceView.setImageBitmap(mCurrentBitmap);
                if (mSourceBitmap != null
                        && mSourceBitmap != mFirstBitmap
                        && !mSourceBitmap.isRecycled()
                        && mSourceBitmap != mCurrentBitmap) {
                    mSourceBitmap.recycle();
                    mSourceBitmap = null;
                }
                mSourceBitmap = mCurrentBitmap;
                // Re-enables taps on whichever strip manager exists and on the second-level views.
                if (effectEffects != null) {
                    effectEffects.setIsCanClick(true);
                } else if (magicEffects != null) {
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
     * Sets up a seek-bar effect: a non-empty name shows the drag handle, switches the container to
     * seek-bar mode and, for the eight listed names, initializes picture-file parameters at full
     * size and builds a seek bar with effect-specific arguments.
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
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, 1000, 500);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.LIGHTEN.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, 256, 128);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.VIVID.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, 512, 256);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.BACKLIGHT.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName,  mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, 256, 128);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.BAKE.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, 100, 50);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.SOLARIZE.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, 115, 115);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.PINFOCUS.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, 256, 128);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.DEFOCUS.toString())) {
                mLiveEffectManager.initializePictureFileParam(mCurrentEffectName, mFirstBitmap.getWidth(),
                        mFirstBitmap.getHeight(), 0);
                mRegulateEffectSeekBar = new RegulateEffectSeekBar(SpecialEffectsActivity.this,
                        mSecondEffectsContainer, 256, 128);
            }
            // Set for any non-empty name, even one matching no branch, so later teardown calls
            // finalizePictureFileParam.
            mIsNotfinilizePictureFileParam = true;
        }
    }

    /**
     * Called with seek-bar changes: progress 0 shows the untouched first bitmap; any other value
     * is sent as a parameter and the effect re-rendered from the first bitmap, relying on the
     * parameters setCurrentEffectName left initialized.
     */
    public void changeEffectBitmap(int number, int progress) {
        if (progress == 0) {
            updateBitmapView(mFirstBitmap);
        } else {
            // The raw progress is always sent first; select-color then adds a fixed value at index
            // 0, and solarize overwrites the same index with the inverted mapping, so progress 115
            // gives 140 and 1 gives 254.
            mLiveEffectManager.setPictureFileValueParam(number, progress, -1);
            if (mCurrentEffectName.equals(LiveEffectManager.Effect.SELECTCOLOR.toString())) {
                mLiveEffectManager.setPictureFileValueParam(0, 90, -1);
            } else if (mCurrentEffectName.equals(LiveEffectManager.Effect.SOLARIZE.toString())) {
                // Solarize runs inverted: the seek bar progress is mapped onto 140..255
                mLiveEffectManager.setPictureFileValueParam(number, 140 + (115 - progress), -1);
            }
            // Each change renders into a new bitmap; startSpecialBitmapShowAnim recycles the one
            // it replaces.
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
     * Tears down the second level: finalizes seek-bar parameters if any are live, recycles variant
     * bitmaps, empties the container and hides the kind chooser.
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
     * Shows the drag handle, and the container too only if the user left it dragged out.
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
     * Builds the kaleidoscope thumbnail on first call from the first bitmap and returns the same
     * instance afterwards.
     */
    public Bitmap getNotCutScaledBitmap() {
        if (mScaledNotCutBitmap == null) {
            int mScaledWidth = (int) getResources().getDimension(R.dimen.special_effect_button_width);
            int mScaledHeight = (int) getResources().getDimension(R.dimen.special_effect_button_height);
            mScaledNotCutBitmap = new Utils().createScaleBitmap(mFirstBitmap, mScaledWidth, mScaledHeight, false);
        }
        return mScaledNotCutBitmap;
    }

    /**
     * Resets all three kind buttons to normal, then highlights the one for the current kind;
     * nothing changes while the kind is null.
     */
    private void updateSpecialKindButtons() {
        if (mCurrentEffectsKind != null) {
            resetEffectsKindViewDrawable();
            if (mCurrentEffectsKind.equals(EFFECT_EFFECTS_TAG)) {
                mEffectEffectsView.setImageDrawable(getResources().getDrawable(R.drawable.gallery_special_effect_color_effect_selected_bg));
                mEffectEffectsText.setTextColor(getResources().getColorStateList(R.drawable.gallery_special_effect_selected_text_bg));
            } else if (mCurrentEffectsKind.equals(MAGIC_EFFECTS_TAG)) {
                mMagicEffectsView.setImageDrawable(getResources().getDrawable(R.drawable.gallery_special_effect_magic_effect_selected_bg));
                mMagicEffectsText.setTextColor(getResources().getColorStateList(R.drawable.gallery_special_effect_selected_text_bg));
            } else if (mCurrentEffectsKind.equals(LENS_EFFECTS_TAG)) {
                mLensEffectsView.setImageDrawable(getResources().getDrawable(R.drawable.gallery_special_effect_lens_effect_selected_bg));
                mLensEffectsText.setTextColor(getResources().getColorStateList(R.drawable.gallery_special_effect_selected_text_bg));
            }
        }
    }

    private void resetEffectsKindViewDrawable() {
        mEffectEffectsView.setImageDrawable(getResources().getDrawable(R.drawable.gallery_special_effect_color_effect_bg));
        mEffectEffectsText.setTextColor(getResources().getColorStateList(R.drawable.photo_edit_text_bg));
        mMagicEffectsView.setImageDrawable(getResources().getDrawable(R.drawable.gallery_special_effect_magic_effect_bg));
        mMagicEffectsText.setTextColor(getResources().getColorStateList(R.drawable.photo_edit_text_bg));
        mLensEffectsView.setImageDrawable(getResources().getDrawable(R.drawable.gallery_special_effect_lens_effect_bg));
        mLensEffectsText.setTextColor(getResources().getColorStateList(R.drawable.photo_edit_text_bg));
    }

    /**
     * Scales the thumbnail to the original view's width and turns it about the view's center by
     * mCurrentRotateDegree, which the rotate handler sets just before the call.
     */
    private void rotateOriginalView(int rotateDegree) {
        Matrix matrix = new Matrix();
        float scale = (float) mOriginalView.getWidth() / mScaledBitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postRotate(mCurrentRotateDegree, mOriginalView.getWidth() / 2, mOriginalView.getHeight() / 2);
        mOriginalView.setImageMatrix(matrix);
    }

    /**
     * Non-cancelable error dialog; its button posts EXIT, which finishes the activity.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.special_effect_pic_error);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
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
     * First call enables ok and switches both buttons to their active look; later calls do
     * nothing.
     */
    public void updateCancelOkButtonBg() {
        if (!mIsUpdatedCancelOkButtonBg) {
            mIsUpdatedCancelOkButtonBg = true;
            mOkView.setEnabled(true);
            mOkView.setTextColor(getResources().getColor(R.color.photo_edit_text_color));
            mCancelView.setBackground(getResources().getDrawable(R.drawable.gallery_special_effect_cancel_bg));
            mOkView.setBackground(getResources().getDrawable(R.drawable.gallery_special_effect_ok_bg));
        }
    }

    /**
     * Returns 0 for the eight named one-shot effects and -1 for any other name, which
     * addSecondSpecialEffectsViews uses to reject names.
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
     * Non-cancelable dialog shown when the original image can no longer be found; confirming
     * finishes the activity.
     */
    private void showOriginalImageIsDeletedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.special_effect_ori_image_deleted);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Unlike the other exit paths, the result here carries no data intent.
                setResult(RESULT_OK, null);
                SpecialEffectsActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }
}
