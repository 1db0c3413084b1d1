/*
 * Drives the edit-mode frame of a photo page: undo, redo, save and back buttons inflated into the
 * activity's parent view, plus an AllEffectsBar for the effect controls. Button enabled states
 * mirror the FilterStack the application holds for the page's current stack index, and clicks go
 * through one shared listener to an UndoRedoClickListener or back to the PhotoPage. When
 * AllEffectsBar reports entering or leaving edit state, the frame slides in or out together with
 * its top views, and leaving also resets that stack and its scaled bitmap. reset rebinds all view
 * fields after the layout is inflated again.
 */
package com.lenovo.scg.edit;

import com.lenovo.scg.gallery3d.edit.PinchImageView;

import com.lenovo.scg.edit.FilterStack;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.app.GalleryActivity;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.common.utils.SCGUtils;

public class PhotoEditorActionBar {

    /**
     * 撤销 重做视图的父控件
     */
    private View mParentView;
    /**
     * Duration in milliseconds of each slide animation here.
     */
    private static final int ANIMATION_TIME = 200;
    private boolean mIsFakeHorizontal = false;
    private Context mContext;
    private GalleryActivity mActivity;
    private PhotoPage mPhotoPage;
    private AllEffectsBar mAllEffectsBar;
    /**
     * 撤销视图
     */
    private TextView mUndoView;
    /**
     * 重做视图
     */
    private TextView mRedoView;
    /**
     * 保存按钮
     */
    private TextView mSaveButton;
    private ImageButton mEditImage;
    /**
     * 照片原图视图
     */
    private ImageView mSourceImageView;
    private GalleryApp mApplication;
    private FilterStack mFilterStack;
    private MediaItem mMediaItem;
    private RelativeLayout mUndoRedoViews;
    private FrameLayout mUndoRedoFrame;
    private ViewGroup mParent;
    /**
     * mUndoRedoClickListener 接口的对象
     */
    private UndoRedoClickListener mUndoRedoClickListener;
    /**
     * Blocks repeated saves: cleared on the first save click and set again only by
     * setEnableClickSaveButton or enableSaveButton.
     */
    private boolean mEnabledClickSaveButton = true;
    private boolean mIsCanSlidShow;
    /**
     * 屏幕旋转方式
     */
    private int mScreenOrientation;
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;

    /**
     * onClick calls this without a null check, so it must be set through setUndoRedoClickListener
     * before undo, redo or save can be pressed.
     */
    public interface UndoRedoClickListener {
        public void onUndoClicked();

        public void onRedoClicked();

        public void onSaveClicked();
    }

    /**
     * 初始化一些变量 比如父控件 对应的Activity 以及对应的实例(mActivity mPhotoPage mParent ) 图片处理栈对应的对象(Filterstack)　屏幕方向　等 和设置监听ｍAllEffectsBar的监听对象,实现他的切换事件
     */
    public PhotoEditorActionBar(GalleryActivity activity, PhotoPage photoPage, MediaItem mediaItem,
                                boolean isCanSlidShow) {
        mActivity = activity;
        mContext = activity.getAndroidContext();
        mPhotoPage = photoPage;
        AbstractGalleryActivity galleryActivity = (AbstractGalleryActivity) activity;
        mParent = galleryActivity.getParentView();
        mIsCanSlidShow = isCanSlidShow;
        mMediaItem = mediaItem;
        mApplication = (GalleryApp)
                mActivity.getAndroidContext().getApplicationContext();
        // The application keeps one stack per page index, so this bar tracks only the stack of the
        // page it was built for.
        mFilterStack = mApplication.getFilterStack(mPhotoPage.getCurrentFilterStackIndex());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With a non-null root, inflate attaches the layout to mParent and returns mParent itself,
        // so mParentView is the parent and initViews searches all of it.
        View view = inflater.inflate(R.layout.photo_undo_redo_frame, mParent);
        mScreenOrientation = mContext.getResources().getConfiguration().orientation;
        mParentView = view;
        initViews(mParentView);
        // Nothing has been edited yet, so undo, redo and save start disabled and the button row
        // starts hidden.
        if (mUndoView != null) {
            enabledUndoView(false);
        }
        if (mRedoView != null) {
            enabledRedoView(false);
        }
        if (mSaveButton != null) {
            enabledSaveView(false);
        }
        hideUndoRedoView();
        mAllEffectsBar = new AllEffectsBar(activity, mPhotoPage, mParentView, mMediaItem,
                isCanSlidShow);
        mAllEffectsBar
                .setOnPhotoEditStateChangedListener(new AllEffectsBar.OnPhotoEditStateChangedListener() {
                    @Override
                    public void onPhotoEditStateChangedListener(boolean isEditorState) {
                        // Entering edit state slides the frame in; leaving starts the slide out
                        // and at once resets the page's scaled bitmap and filter stack, without
                        // waiting for the animation.
                        if (isEditorState) {
                            startUndoRedoViewInAnim();
                        } else {
                            startUndoRedoViewOutAnim();
                            mApplication.resetScaleBitmap(mPhotoPage
                                    .getCurrentFilterStackIndex());
                            mApplication.getFilterStack(mPhotoPage.getCurrentFilterStackIndex())
                                    .reset();
                        }
                    }
                });
    }

    public void removePhotoEditorActionBar() {
        Log.i("EditDebug", "removePhotoEditorActionBar");
        // Removes only the frame, and from the parent captured in the constructor; if the layout
        // had no frame nothing happens.
        if (mParent != null && mUndoRedoFrame != null) {
            mParent.removeView(mUndoRedoFrame);
        }
    }

    /**
     * Disabling undo also disables save, and enableUndoView enables both, so save availability
     * follows undo.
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

    public void setUndoRedoClickListener(UndoRedoClickListener listener) {
        mUndoRedoClickListener = listener;
    }

    /**
     * source_image_view must be a PinchImageView for this cast; while the image shows, the frame
     * takes the effects background drawable.
     */
    public void showSourceImageView(Bitmap bitmap, boolean isThumpImage) {
        mSourceImageView.setVisibility(View.VISIBLE);
        ((PinchImageView) mSourceImageView).setImage(bitmap, isThumpImage);
        mUndoRedoFrame.setBackground(mActivity.getResources().getDrawable(
                R.drawable.special_effects_bg));
        mSourceImageView.invalidate();
        mUndoRedoFrame.invalidate();

    }

    /**
     * Example: with three history entries and the index at 2, undo and save turn on and redo turns
     * off; at index 0 undo and save are off and redo is on.
     */
    public void updateViews(FilterStack filterStack) {
        if (filterStack.isUndoCanClicked()) {
            enableUndoView();
        } else {
            unenableUndoView();
        }
        if (filterStack.isRedoCanClicked()) {
            enableRedoView();
        } else {
            unenableRedoView();
        }
    }

    /**
     * Inflates the frame again and rebinds every view field. mActivity is kept; mFilterStack
     * becomes filterStack, which also sets the initial button and image state here.
     */
    public void reset(GalleryActivity activity, PhotoPage photoPage, FilterStack filterStack, MediaItem mediaItem,
                      boolean isCanSlidShow) {
        // mContext and mParent are left as the constructor set them; only the page, item, stack
        // and view fields are rebound.
        LayoutInflater inflater = LayoutInflater.from(activity.getAndroidContext());
        mPhotoPage = photoPage;
        AbstractGalleryActivity galleryActivity = (AbstractGalleryActivity) activity;
        View view = inflater.inflate(R.layout.photo_undo_redo_frame,
                galleryActivity.getParentView());
        mScreenOrientation = activity.getAndroidContext().getResources().getConfiguration().orientation;
        mIsCanSlidShow = isCanSlidShow;
        mMediaItem = mediaItem;
        mFilterStack = filterStack;
        initViews(view);
        updateViews(filterStack);
        mUndoRedoFrame.setVisibility(View.VISIBLE);
        // The source image is shown only when the stack has history and its current bitmap,
        // reloaded from file if needed, is available; the frame then gets a plain color, not the
        // drawable used by showSourceImageView.
        if (filterStack.isRedoCanClicked() || filterStack.isUndoCanClicked()) {
            if (filterStack.getCurrentBitmap() != null) {
                mSourceImageView.setVisibility(View.VISIBLE);
                mUndoRedoFrame.setBackgroundColor(mActivity.getResources().getColor(
                        R.color.photo_undo_redo_frame_bg));
                ((PinchImageView) mSourceImageView).resetScreenWidthAndHeight(filterStack
                        .getCurrentBitmap());
                mSourceImageView.invalidate();
            }
        }
        mUndoRedoFrame.invalidate();
        // AllEffectsBar is rebound to the new view first, then its edit state decides whether the
        // undo and redo row is shown.
        mAllEffectsBar.reset(photoPage, view, mMediaItem, mIsCanSlidShow);
        if (mAllEffectsBar.isEditState()) {
            showUndoRedoView();
        } else {
            hideUndoRedoView();
        }
    }

    public View getParentView() {
        return mParentView;
    }

    public void setPhotoPage(PhotoPage photoPage) {
        mPhotoPage = photoPage;
        mAllEffectsBar.setPhotoPage(photoPage);
    }

    /**
     * Also hides the source image and clears the frame background so the page beneath shows
     * through.
     */
    public void hideUndoRedoView() {
        mUndoRedoViews.setVisibility(View.GONE);
        mSourceImageView.setVisibility(View.GONE);
        mUndoRedoFrame.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Does not bring back the source image; it shows the button row and refreshes enabled states
     * from mFilterStack when one is set.
     */
    public void showUndoRedoView() {
        mUndoRedoViews.setVisibility(View.VISIBLE);
        if (mFilterStack != null) {
            updateViews(mFilterStack);
        }
    }

    public void showEditBar() {
        Log.i("EditDebug", "PhotoEditorActionBar  showEditBar");
        // Skipped when already editing so show is not repeated.
        if (!mAllEffectsBar.isEditState()) {
            mAllEffectsBar.show();
        }
    }

    public void hideEditBar() {
        mAllEffectsBar.hide();
    }

    public void hideEffectsViews() {
        mAllEffectsBar.exitEffectsMode();
    }

    public boolean isEditState() {
        return mAllEffectsBar.isEditState();
    }

    public void hideAllEditViews() {
        hideUndoRedoView();
        mAllEffectsBar.hideAll();
    }

    /**
     * Enabled text uses a color state list from the selector resource so it follows press states;
     * disabled text uses one fixed color. The redo and save methods follow the same pattern.
     */
    public void enabledUndoView(boolean enabled) {
        if (enabled) {
            mUndoView.setEnabled(true);
            mUndoView.setTextColor(mActivity.getResources().getColorStateList(
                    R.drawable.photo_edit_text_bg));
        } else {
            mUndoView.setEnabled(false);
            mUndoView.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }
    }

    public void enabledRedoView(boolean enabled) {
        if (enabled) {
            mRedoView.setEnabled(true);
            mRedoView.setTextColor(mActivity.getResources().getColorStateList(
                    R.drawable.photo_edit_text_bg));
        } else {
            mRedoView.setEnabled(false);
            mRedoView.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }
    }

    public void enabledSaveView(boolean enabled) {
        if (enabled) {
            mSaveButton.setEnabled(true);
            mSaveButton.setTextColor(mActivity.getResources().getColorStateList(
                    R.drawable.photo_edit_text_bg));
        } else {
            mSaveButton.setEnabled(false);
            mSaveButton.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }
        // The back button's background follows save: green save and red cancel selectors when
        // enabled, the neutral edit background for both when disabled.
        if (enabled) {
            mSaveButton.setBackgroundResource(R.drawable.face_pretty_btn_save_green_selector);
            mEditImage.setBackground(mContext.getResources().getDrawable(
                    R.drawable.face_pretty_btn_cancle_red_selector));
        } else {
            mSaveButton.setBackgroundResource(R.drawable.gallery_edit_views_bg);
            mEditImage.setBackgroundResource(R.drawable.gallery_edit_views_bg);
        }
    }

    /**
     * Views are looked up under the given root, and each button is wired only if the layout has
     * it; all four share listener, which tells them apart by identity.
     */
    public void initViews(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.save_bitmap_progress_bar);
        mUndoRedoFrame = (FrameLayout) view.findViewById(R.id.photo_undo_redo_frame);
        mUndoRedoViews = (RelativeLayout) view.findViewById(R.id.undo_redo_views);
        mEditImage = (ImageButton) view.findViewById(R.id.edit_image);
        mUndoView = (TextView) view.findViewById(R.id.undo_button);
        mRedoView = (TextView) view.findViewById(R.id.redo_button);
        mSaveButton = (TextView) view.findViewById(R.id.save_button);
        mSourceImageView = (ImageView) view.findViewById(R.id.source_image_view);
        if (mEditImage != null) {
            mEditImage.setOnClickListener(listener);
        }
        if (mUndoView != null) {
            mUndoView.setOnClickListener(listener);
            mUndoView.setTypeface(SCGUtils.getSCGTypeface());
        }
        if (mRedoView != null) {
            mRedoView.setOnClickListener(listener);
            mRedoView.setTypeface(SCGUtils.getSCGTypeface());
        }
        if (mSaveButton != null) {
            mSaveButton.setOnClickListener(listener);
            mSaveButton.setTypeface(SCGUtils.getSCGTypeface());
        }
    }

    /**
     * Two stages: the top effect views slide up by their own height, or right when
     * mIsFakeHorizontal is set, then the undo and redo row is shown and slides down from one
     * height above into place. The buttons stay unclickable while the first stage runs.
     */
    private void startUndoRedoViewInAnim() {
        TranslateAnimation translateAnimation;
        if (mIsFakeHorizontal) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
        }
        translateAnimation.setDuration(ANIMATION_TIME);
        mAllEffectsBar.startTopViewsAnim(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                makeEditorActionViewsClickable();
                showUndoRedoView();
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                        0.0f);
                animation.setDuration(ANIMATION_TIME);
                mUndoRedoViews.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {
                makeEditorActionViewsUnclickable();
            }
        });
    }

    /**
     * Reverse of the entry: the button row slides up out of view, then it is hidden, the top
     * effect views slide back into place and the requested orientation is set.
     */
    private void startUndoRedoViewOutAnim() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        anim.setDuration(ANIMATION_TIME);
        mUndoRedoViews.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                makeEditorActionViewsClickable();
                hideUndoRedoView();
                TranslateAnimation translateAnimation;
                if (mIsFakeHorizontal) {
                    translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.0f);
                } else {
                    translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                            0.0f);
                }
                translateAnimation.setDuration(ANIMATION_TIME);
                mAllEffectsBar.startTopViewsAnim(translateAnimation);
                // Started from the camera, the page is held in portrait; otherwise the request is
                // released to unspecified.
                if (mPhotoPage != null && mPhotoPage.mIsStartFromCamera()) {
                    ((AbstractGalleryActivity) mActivity)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((AbstractGalleryActivity) mActivity)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {
                makeEditorActionViewsUnclickable();
            }
        });
    }

    private void makeEditorActionViewsUnclickable() {
        mEditImage.setClickable(false);
        mUndoView.setClickable(false);
        mRedoView.setClickable(false);
        mSaveButton.setClickable(false);
    }

    private void makeEditorActionViewsClickable() {
        mEditImage.setClickable(true);
        mUndoView.setClickable(true);
        mRedoView.setClickable(true);
        mSaveButton.setClickable(true);
    }

    /**
     * Pairs the AllEffectsBar edit bar animation with sliding the button row out; unlike the
     * edit-state listener it does not reset the filter stack.
     */
    public void startOutEditStateAnimation() {
        mAllEffectsBar.startEditBarInAnimation();
        startUndoRedoViewOutAnim();
    }

    public boolean isMoreItemsVisible() {
        return mAllEffectsBar.isMoreItemsVisible();
    }

    public void hideMoreItems() {
        mAllEffectsBar.hideMoreItems();
    }

    /**
     * Captured in the constructor or the last reset; it does not follow later rotations.
     */
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shared handler for all four buttons, matched by view identity; undo, redo and save each log
     * an analytics event before delegating.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mUndoView) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_undo_btn", null, 0);
                mUndoRedoClickListener.onUndoClicked();
            } else if (v == mRedoView) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_redo_btn", null, 0);
                mUndoRedoClickListener.onRedoClicked();
            } else if (v == mSaveButton) {
                // A save starts once: the flag and clickability stay off, and the progress bar
                // stays visible, until enableSaveButton and hideProgressBar are called.
                if (mEnabledClickSaveButton == true) {
                    mEnabledClickSaveButton = false;
                    mSaveButton.setClickable(false);
                    AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                            "action_photoedit_save_btn", null, 0);
                    showProgressBar();
                    mUndoRedoClickListener.onSaveClicked();
                }
            } else if (v == mEditImage) {
                // Back with any undo or redo history asks the page to show its dialog instead of
                // leaving; this checks the page's own stack, not mFilterStack.
                if (mPhotoPage.getFilterStack().isUndoCanClicked()
                        || mPhotoPage.getFilterStack().isRedoCanClicked()) {
                    mPhotoPage.showDialog();
                } else {
                    // With no history the orientation is set as when edit mode ends, then the page
                    // goes back.
                    if (mPhotoPage != null && mPhotoPage.mIsStartFromCamera()) {
                        ((AbstractGalleryActivity) mActivity)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        ((AbstractGalleryActivity) mActivity)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                    mPhotoPage.goBack();
                }
            }
        }
    };

    public void setMediaItem(MediaItem mediaItem) {
        mMediaItem = mediaItem;
        mAllEffectsBar.updateMediaItem(mediaItem);
    }

    /**
     * Same view changes as hideUndoRedoView without animation, plus leaving effects mode; the
     * filter stack is not reset here.
     */
    public void exitEditMode() {
        mUndoRedoViews.setVisibility(View.GONE);
        mSourceImageView.setVisibility(View.GONE);
        mUndoRedoFrame.setBackgroundColor(Color.TRANSPARENT);
        mAllEffectsBar.exitEffectsMode();
    }

    public PhotoPage getPhotoPage() {
        return mPhotoPage;
    }

    /**
     * Only re-arms the flag; enableSaveButton also makes the button clickable again.
     */
    public void setEnableClickSaveButton(boolean enabledClickSaveButton) {
        mEnabledClickSaveButton = enabledClickSaveButton;
    }

    public void enableSaveButton() {
        mSaveButton.setClickable(true);
        mEnabledClickSaveButton = true;
    }
}
