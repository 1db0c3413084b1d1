/*
 * Drives the photo editor's undo/redo bar and its row of effect buttons. Each tap is forwarded to
 * the PhotoEditorLayout passed in, and button states are refreshed from what that layout reports.
 * The constructor looks up every view in the given root and wires them all to one shared click
 * listener, which tells them apart by comparing the clicked view with the stored fields. Undo,
 * redo and save read the current bitmap back from the layout. Save checks free storage and runs a
 * SaveCopyTask; when it completes, slide-out animations play whose end callbacks start the
 * layout's own in animations, so the two objects hand the screen back and forth.
 */
package com.lenovo.scg.gallery3d.edit;

import com.lenovo.scg.edit.SaveCopyTask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.Storage;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.data.MediaItem;

public class PhotoUndoRedoFrame {
    /**
     * Duration in milliseconds shared by every slide-in and slide-out animation here, so the
     * undo/redo bar and the effects container move in step.
     */
    private static final int ANIMATION_TIME = 200;

    // Up to this many visible effect views are spread evenly across the
    // screen width
    private static final int NOT_SCROLL_EFFECT_VIEWS_MAX_NUM = 5;

    /**
     * Shown while a save runs; it is hidden again on each early return of the save click and in
     * the save callback.
     */
    private ProgressBar mProgressBar;
    private FrameLayout mUndoRedoImageFrame;
    private RelativeLayout mUndoRedoViews;
    private ImageView mSourceImageView;
    private LinearLayout mEffectsContainer;
    private TextView mUndoView;
    private TextView mRedoView;
    private ImageView mSaveButton;
    private ImageButton mEditBackImage;

    /**
     * Effect entry buttons; all four get the shared listener, but only beauty and special effects
     * are toggled by makeEffectViewsClickable and makeEffectViewsUnclickable.
     */
    private LinearLayout mBeautyViews;
    private LinearLayout mSpecialEffectsViews;
    private LinearLayout mMicroViews;
    private LinearLayout mMosaicViews;
    private boolean mIsFakeHorizontal;
    private PhotoEditorLayout mPhotoEditorActionBar;
    private Context mContext;
    private View mRootView;
    /**
     * Count of effect buttons that were VISIBLE when initEffectsViews ran; layoutEffectViews
     * divides the free width by it, and later visibility changes do not update it.
     */
    private int mEffectViewNums;

    /**
     * The context, layout and root are stored before initUndoRedoViews runs because
     * initEffectsViews reads mRootView and mPhotoEditorActionBar; calling it first would
     * dereference null fields.
     */
    public PhotoUndoRedoFrame(Context context,
            PhotoEditorLayout photoEditroActionBar, View rootView) {
        mContext = context;
        mPhotoEditorActionBar = photoEditroActionBar;
        mRootView = rootView;
        initUndoRedoViews(mRootView);
    }

    /**
     * The listener and the custom typeface are attached only to views the lookup actually found,
     * so a layout lacking one of these ids does not fail here.
     */
    public void initUndoRedoViews(View view) {
        mProgressBar = (ProgressBar) view
                .findViewById(R.id.save_bitmap_progress_bar);
        mUndoRedoImageFrame = (FrameLayout) view
                .findViewById(R.id.photo_undo_redo_frame);
        mUndoRedoViews = (RelativeLayout) view
                .findViewById(R.id.undo_redo_views);
        mEditBackImage = (ImageButton) view.findViewById(R.id.edit_image);
        mUndoView = (TextView) view.findViewById(R.id.undo_button);
        mRedoView = (TextView) view.findViewById(R.id.redo_button);
        mSaveButton = (ImageView) view.findViewById(R.id.save_button);
        mSourceImageView = (ImageView) view
                .findViewById(R.id.source_image_view);
        mEffectsContainer = (LinearLayout) view
                .findViewById(R.id.effects_container);
        if (mEditBackImage != null)
            mEditBackImage.setOnClickListener(listener);
        if (mUndoView != null) {
            mUndoView.setOnClickListener(listener);
            mUndoView.setTypeface(SCGUtils.getSCGTypeface());
        }
        if (mRedoView != null) {
            mRedoView.setOnClickListener(listener);
            mRedoView.setTypeface(SCGUtils.getSCGTypeface());
        }

        if (mSaveButton != null)
            mSaveButton.setOnClickListener(listener);
        if (mEffectsContainer != null)
            SCGUtils.setSCGTypeface(mEffectsContainer);
        // init Effects view
        initEffectsViews();
    }

    /**
     * Effect buttons are looked up in mRootView, not in the argument of initUndoRedoViews. Each
     * one found is counted if visible and given the shared listener, and then they are laid out.
     */
    private void initEffectsViews() {
        mEffectViewNums = 0;
        // beauty views
        mBeautyViews = (LinearLayout) mRootView.findViewById(R.id.beauty_views);
        if (mBeautyViews != null) {
            if (mBeautyViews.getVisibility() == View.VISIBLE)
                mEffectViewNums++;
            mBeautyViews.setOnClickListener(listener);
            try {
                MediaItem mediaItem = mPhotoEditorActionBar.getMediaItem();
                if (mediaItem != null) {
                    if (mediaItem.getContentUri().toString()
                            .startsWith("content://mms/")) {
                        mBeautyViews.setEnabled(false);
                        mBeautyViews.setAlpha(0.3f);
                    }
                }
            } catch (Exception e) {
            }
        }

        // special effect views
        mSpecialEffectsViews = (LinearLayout) mRootView
                .findViewById(R.id.special_effects_views);
        if (mSpecialEffectsViews != null) {
            if (mSpecialEffectsViews.getVisibility() == View.VISIBLE)
                mEffectViewNums++;
            mSpecialEffectsViews.setOnClickListener(listener);
        }
        // micro and tilt-shift views
        mMicroViews = (LinearLayout) mRootView.findViewById(R.id.micro_views);
        if (mMicroViews != null) {
            if (mMicroViews.getVisibility() == View.VISIBLE)
                mEffectViewNums++;
            mMicroViews.setOnClickListener(listener);
        }
        // mosaic views
        mMosaicViews = (LinearLayout) mRootView
                .findViewById(R.id.mosaic_effects_views);
        if (mMosaicViews != null) {
            if (mMosaicViews.getVisibility() == View.VISIBLE)
                mEffectViewNums++;
            mMosaicViews.setOnClickListener(listener);
        }

        // there is no scroll effect views between each view when the number of
        // effect views does not exceed 5.
        layoutEffectViews();
    }

    /**
     * With at most five visible buttons, each button's left margin becomes (shortSide - width *
     * count) / (count + 1). For example, a 1080x1920 display with four visible 200-pixel buttons
     * gives (1080 - 800) / 5 = 56 pixels. The gap is computed from the first visible button with
     * layout params and reused for the rest, so it assumes all buttons share that width. With more
     * than five visible buttons, no margins are changed.
     */
    private void layoutEffectViews() {
        if (mEffectViewNums <= NOT_SCROLL_EFFECT_VIEWS_MAX_NUM) {
            // spread the views evenly across the shorter screen side
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            // Using the shorter side gives the same spacing whether the display is currently
            // portrait or landscape.
            if (screenWidth > screenHeight) {
                screenWidth = screenHeight;
            }
            float scrollAmount = 0;
            if (mBeautyViews != null) {
                if (mBeautyViews.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) (mBeautyViews
                            .getLayoutParams());
                    if (l != null) {
                        scrollAmount = (float) (screenWidth - l.width
                                * mEffectViewNums) / (mEffectViewNums + 1);
                        // The cast truncates, so a gap of 56.8 pixels becomes 56.
                        l.leftMargin = (int) scrollAmount;
                        mBeautyViews.setLayoutParams(l);
                    }
                }
            }

            if (mSpecialEffectsViews != null) {
                if (mSpecialEffectsViews.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) (mSpecialEffectsViews
                            .getLayoutParams());
                    if (l != null) {
                        // A zero amount means no earlier button supplied it, so it is computed
                        // here; a gap that truly computes to zero is simply recomputed with the
                        // same result.
                        if (scrollAmount == 0)
                            scrollAmount = (float) (screenWidth - l.width
                                    * mEffectViewNums) / (mEffectViewNums + 1);
                        l.leftMargin = (int) scrollAmount;
                        mSpecialEffectsViews.setLayoutParams(l);
                    }
                }
            }

            if (mMicroViews != null) {
                if (mMicroViews.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) (mMicroViews
                            .getLayoutParams());
                    if (l != null) {
                        if (scrollAmount == 0)
                            scrollAmount = (float) (screenWidth - l.width
                                    * mEffectViewNums) / (mEffectViewNums + 1);
                        l.leftMargin = (int) scrollAmount;
                        mMicroViews.setLayoutParams(l);
                    }
                }
            }

            if (mMosaicViews != null) {
                if (mMosaicViews.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) (mMosaicViews
                            .getLayoutParams());
                    if (scrollAmount == 0) {
                        if (l != null)
                            scrollAmount = (float) (screenWidth - l.width
                                    * mEffectViewNums) / (mEffectViewNums + 1);
                    }

                    if (mMosaicViews != null) {
                        l.leftMargin = (int) scrollAmount;
                        mMosaicViews.setLayoutParams(l);
                    }
                }
            }
        }

    }

    /**
     * One listener serves every button and acts only when the clicked view is the very object
     * stored in one of the fields.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mUndoView) {
                // After an undo a redo step always exists, so redo is enabled unconditionally and
                // only undo depends on the layout's answer; unenableUndoView also disables save.
                mPhotoEditorActionBar.undo();
                if (mPhotoEditorActionBar.isUndoCanClicked()) {
                    enableUndoView();
                    enableRedoView();
                } else {
                    unenableUndoView();
                    enableRedoView();
                }
                // The displayed image is refreshed from the layout after the history moves, with
                // scaling turned off.
                showSourceImageView(mPhotoEditorActionBar.getCurrentBitmap(),
                        false);
                AnalyticsTracker.getInstance().trackEvent(
                        "category_photoedit",
                        "action_photoedit_undo_btn",
                        null, 0);
            } else if (view == mRedoView) {
                // Mirror of undo: after a redo an undo step exists, so undo is enabled
                // unconditionally and only redo depends on the layout's answer.
                mPhotoEditorActionBar.redo();
                if (mPhotoEditorActionBar.isRedoCanClicked()) {
                    enableUndoView();
                    enableRedoView();
                } else {
                    unenableRedoView();
                    enableUndoView();
                }
                showSourceImageView(mPhotoEditorActionBar.getCurrentBitmap(),
                        false);
                AnalyticsTracker.getInstance().trackEvent(
                        "category_photoedit",
                        "action_photoedit_redo_btn",
                        null, 0);
            } else if (view == mSaveButton) {
                // Save is made unclickable so a second tap cannot start another task; each early
                // return below restores it and hides the progress bar.
                showProgressBar();
                mSaveButton.setClickable(false);
                Bitmap bitmap = mPhotoEditorActionBar.getCurrentBitmap();
                if (bitmap == null) {
                    hideProgressBar();
                    mSaveButton.setClickable(true);
                    return;
                } else {
                    // The bitmap's in-memory byte count is compared with the free space reported
                    // by Storage; when free space is not larger, the full-storage dialog appears
                    // and nothing is saved.
                    long bitmapSize = bitmap.getByteCount();
                    long mailFreeSize = Storage.getAvailableSpace(null);
                    if (mailFreeSize <= bitmapSize) {
                        hideProgressBar();
                        mSaveButton.setClickable(true);
                        showSDCardFullDialog();
                        return;
                    }
                }
                // Runs once the copy is saved. It re-enables save, slides both bars out, and sets
                // portrait when isStartFromCameraOrContinuePics is true. It then clears the filter
                // stack, hides the progress bar and hides the edit bar.
                SaveCopyTask.Callback callback = new SaveCopyTask.Callback() {
                    // when success saved,go back
                    @Override
                    public void onComplete(Uri uri) {
                        mSaveButton.setClickable(true);
                        mPhotoEditorActionBar.resetToFullViewAnimation();
                        startUndoRedoViewOutAnim();
                        startEffectsViewsOutAnim();
                        if(mPhotoEditorActionBar.isStartFromCameraOrContinuePics()) {
                            mPhotoEditorActionBar.setPortrait();
                        }
                        mPhotoEditorActionBar.resetFilterStack();
                        hideProgressBar();
                        mPhotoEditorActionBar.hideEditBar();
                    }
                };
                // The copy is tied to the layout's first photo URI, and the current bitmap is
                // handed to execute.
                SaveCopyTask saveCopyTask = new SaveCopyTask(mContext,
                        mPhotoEditorActionBar.getFirstPhotoUri(), callback);
                saveCopyTask.execute(bitmap);
                AnalyticsTracker.getInstance().trackEvent(
                        "category_photoedit",
                        "action_photoedit_save_btn",
                        null, 0);
            } else if (view == mEditBackImage) {
                // go back
                if (!mPhotoEditorActionBar.isUndoCanClicked()
                        && !mPhotoEditorActionBar.isRedoCanClicked()){
                    // Reached only when nothing can be undone or redone. Orientation becomes full
                    // sensor only when the edit did not start from the camera and auto-rotate is
                    // on; in every other case it is portrait. The layout then goes back.
                    if (mPhotoEditorActionBar.isStartFromCameraOrContinuePics()) {
                        mPhotoEditorActionBar.setPortrait();
                    } else {
                        if (mPhotoEditorActionBar.mIsStartFromCamera() == true) {
                            mPhotoEditorActionBar.setPortrait();
                        } else if (mPhotoEditorActionBar.isAutoRotate()) {
                            mPhotoEditorActionBar.setScreenFullSensor();
                        } else {
                            mPhotoEditorActionBar.setPortrait();
                        }
                    }
                    mPhotoEditorActionBar.goBack();
                }else{
                    // With any undo or redo step available, leaving goes through a confirmation
                    // dialog instead of returning directly.
                    mPhotoEditorActionBar.showConfigExitEditDialog();
                }
            } else if (view == mBeautyViews) {
                // Beauty, special effects and mosaic taps log an analytics event and then ask the
                // layout to start the matching activity.
                AnalyticsTracker.getInstance().trackEvent(
                        "category_photoedit",
                        "action_photoedit_beauty_btn",
                        null, 0);
                mPhotoEditorActionBar.startBeautyActivity();
            } else if (view == mSpecialEffectsViews) {
                AnalyticsTracker.getInstance().trackEvent(
                        "category_photoedit",
                        "action_photoedit_effect_btn",
                        null, 0);
                mPhotoEditorActionBar.startSpecialEffectsActivity();
            } else if (view == mMicroViews) {
                // Unlike the other effect buttons, the tilt-shift button logs no analytics event.
                mPhotoEditorActionBar.startTiltShiftActivity();
            } else if (view == mMosaicViews) {
                AnalyticsTracker.getInstance().trackEvent(
                        "category_photoedit",
                        "action_photoedit_mosaic_btn",
                        null, 0);
                mPhotoEditorActionBar.startMosaicActivity();
            }
        }
    };

    /**
     * Also clears any zoom on the source image, which must be a PinchImageView for the casts here
     * and in showSourceImageView to work, and removes the frame background that
     * showSourceImageView set.
     */
    public void hideUndoRedoView() {
        mUndoRedoViews.setVisibility(View.INVISIBLE);
        ((PinchImageView) mSourceImageView).reset();
        mSourceImageView.setVisibility(View.GONE);
        mUndoRedoImageFrame.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Disabling undo also disables save, and enabling undo enables it, so save follows undo; redo
     * never touches save.
     */
    public void unenableUndoView() {
        enabledUndoView(false);
        enabledSaveView(false);
    }

    public void unenableRedoView() {
        enabledRedoView(false);
    }

    public void enableUndoView() {
        enabledUndoView(true);
        enabledSaveView(true);
    }

    public void enableRedoView() {
        enabledRedoView(true);
    }

    /**
     * Enabled text takes a state-dependent color list from the photo_edit_text_bg resource, while
     * disabled text gets one fixed color; the redo variant below does the same.
     */
    public void enabledUndoView(boolean enabled) {
        if (enabled) {
            mUndoView.setEnabled(true);
            mUndoView.setTextColor(mContext.getResources().getColorStateList(
                    R.drawable.photo_edit_text_bg));
        } else {
            mUndoView.setEnabled(false);
            mUndoView.setTextColor(mContext.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }

    }

    public void enabledRedoView(boolean enabled) {
        if (enabled) {
            mRedoView.setEnabled(true);
            mRedoView.setTextColor(mContext.getResources().getColorStateList(
                    R.drawable.photo_edit_text_bg));
        } else {
            mRedoView.setEnabled(false);
            mRedoView.setTextColor(mContext.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }

    }

    /**
     * Returns early when no save button was found. The back button's look follows the save state:
     * enabling sets the image resources of both buttons, disabling sets their backgrounds.
     */
    public void enabledSaveView(boolean isEnabled) {
        if (mSaveButton == null) {
            return;
        }
        if (isEnabled) {
            mSaveButton.setEnabled(true);
        } else {
            mSaveButton.setEnabled(false);
        }
        if (isEnabled) {
            mSaveButton.setImageResource(R.drawable.gallery_save_green_button_bg);
            mEditBackImage.setImageResource(R.drawable.gallery_back_red_button_bg);
        } else {
            mSaveButton
                    .setBackgroundResource(R.drawable.gallery_edit_views_bg);
            mEditBackImage
                    .setBackgroundResource(R.drawable.gallery_edit_views_bg);
        }
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bar and syncs button states first, then slides it down from one of its own heights
     * above into place; its buttons become clickable only when the animation ends.
     */
    public void startUndoRedoViewsInAnim() {
        showUndoRedoView();
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(ANIMATION_TIME);
        mUndoRedoViews.startAnimation(translateAnimation);
        translateAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        makeUndoRedoViewsClickable();
                    }
                });
    }

    /**
     * Slides the effects container in by its own size, from below in portrait and from the right
     * otherwise; it only reveals, so no end callback is attached.
     */
    public void startEffectViewsInAnim() {
        showEffectsViews();
        TranslateAnimation translateAnimation;
        if (mPhotoEditorActionBar.isPortrait()) {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        translateAnimation.setDuration(ANIMATION_TIME);
        mEffectsContainer.startAnimation(translateAnimation);

    }

    /**
     * Slides the bar up out of view. Editor views ignore taps while it moves. When it ends, the
     * bar is hidden and the layout's top views slide in, so the bar disappears only after the
     * motion is done.
     */
    public void startUndoRedoViewOutAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation.setDuration(ANIMATION_TIME);
        mUndoRedoViews.startAnimation(translateAnimation);
        translateAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mPhotoEditorActionBar.makeEditorViewsUnClickable();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mPhotoEditorActionBar.makeEditorViewsClickable();
                        hideUndoRedoView();
                        mPhotoEditorActionBar.startEditTopViewsInAnim();
                    }
                });
    }

    /**
     * Reverse of startEffectViewsInAnim: down in portrait, right otherwise. While it moves, the
     * beauty and special effects buttons ignore clicks. When it ends, exitEffectsMode hides the
     * container and the layout's edit bar slides in.
     */
    public void startEffectsViewsOutAnim() {
        TranslateAnimation translateAnimation;
        if (mPhotoEditorActionBar.isPortrait()) {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
        } else {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        translateAnimation.setDuration(ANIMATION_TIME);
        mEffectsContainer.startAnimation(translateAnimation);
        translateAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        makeEffectViewsUnclickable();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        makeEffectViewsClickable();
                        exitEffectsMode();
                        mPhotoEditorActionBar.startEditBarInAnim();
                    }
                });

    }

    /**
     * Re-reads undo and redo availability from the layout each time the bar is shown, so the
     * buttons match the current history.
     */
    public void showUndoRedoView() {
        mUndoRedoViews.setVisibility(View.VISIBLE);
        updateUndoRedoViews();

    }

    public void hideEffectViews() {
        mEffectsContainer.setVisibility(View.GONE);
    }

    public void showEffectsViews() {
        mEffectsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * show and hide change visibility only and play no animation.
     */
    public void show() {
        showEffectsViews();
        showUndoRedoView();
    }

    public void hide(){
        hideEffectViews();
        hideUndoRedoView();
    }

    /**
     * Used around animations so taps during a slide cannot reach undo, redo or save.
     */
    public void makeUndoRedoViewsUnclickable() {
        mUndoView.setClickable(false);
        mRedoView.setClickable(false);
        mSaveButton.setClickable(false);
    }

    public void makeUndoRedoViewsClickable() {
        mUndoView.setClickable(true);
        mRedoView.setClickable(true);
        mSaveButton.setClickable(true);
    }

    private void makeEffectViewsUnclickable() {
        mBeautyViews.setClickable(false);
        mSpecialEffectsViews.setClickable(false);
    }

    private void makeEffectViewsClickable() {
        mBeautyViews.setClickable(true);
        mSpecialEffectsViews.setClickable(true);
    }

    /**
     * Hides the effects container at once, shows the edit bar and resets the layout's view
     * animation; startEffectsViewsOutAnim calls it when its slide ends.
     */
    public void exitEffectsMode() {
        Log.i("PhotoEditTrace", "exitEffectsMode");
        mEffectsContainer.setVisibility(View.GONE);
        mPhotoEditorActionBar.showEditBar();
        mPhotoEditorActionBar.resetToFullViewAnimation();
    }

    /**
     * A null bitmap leaves both the view and the frame unchanged. Otherwise the image goes into
     * the PinchImageView with canScale passed on, and the frame gets the effects background that
     * hideUndoRedoView later clears.
     */
    public void showSourceImageView(Bitmap bitmap, boolean canScale) {
        if (bitmap != null) {
            mSourceImageView.setVisibility(View.VISIBLE);
            ((PinchImageView) mSourceImageView).setImage(bitmap, canScale);
            mUndoRedoImageFrame.setBackground(mContext.getResources()
                    .getDrawable(R.drawable.special_effects_bg));
            mSourceImageView.invalidate();
        }
    }

    /**
     * Because unenableUndoView and enableUndoView also set save, this call decides the save
     * button's state too.
     */
    public void updateUndoRedoViews() {
        if (mPhotoEditorActionBar.isUndoCanClicked()) {
            enableUndoView();
        } else {
            unenableUndoView();
        }
        if (mPhotoEditorActionBar.isRedoCanClicked()) {
            enableRedoView();
        } else {
            unenableRedoView();
        }
    }

    /**
     * Single-button alert about low space; the button only dismisses it, and the save is not
     * retried.
     */
    private void showSDCardFullDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.gallery_spaceislow));
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    
    /**
     * Returns the undo/redo image frame, not the root view given to the constructor.
     */
    public ViewGroup getRootView() {
        return mUndoRedoImageFrame;
    }

}
