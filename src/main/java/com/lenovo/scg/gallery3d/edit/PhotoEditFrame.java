/*
 * Runs the photo viewer's bottom action bar and top title bar for one media item. It binds the
 * edit, crop, rotate, share, delete, more and back controls found in the supplied root view,
 * enables or greys each one from the item's type and flags, and sends clicks on to the
 * PhotoEditorLayout it is given. Entering edit mode plays slide-out animations on both bars, and
 * their end callbacks hand control back to that layout so it can show the undo/redo and effect
 * views. Sharing opens either a popup of fixed target apps or a rotating dialog that lists system
 * share targets. Each fixed target sends an ACTION_SEND image intent with the stored URI and falls
 * back to a store page or a toast. A static flag lets a popup that was showing when
 * resetPopupWindow ran be reopened by the next instance that is built.
 */
package com.lenovo.scg.gallery3d.edit;

import com.lenovo.scg.album.ui.RotateDialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.app.GalleryConfig;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.Path;

/**
 * Item data and edit-mode state are read from mPhotoEditorActionBar each time they are used rather
 * than cached, so every refresh reflects whatever item the layout holds at that moment.
 */
public class PhotoEditFrame {
    private static final String TAG = "PhotoEditFrame";

    /**
     * These packages are the explicit targets of the share intents. Because setPackage or
     * setClassName limits resolution to one app, startActivity throws ActivityNotFoundException
     * when that app is absent, and that exception drives the store-page fallback.
     */
    private static final String PACKAGE_NAME_ANYSHARE = "com.lenovo.anyshare";

    private static final String PACKAGE_NAME_MMS_1 = "com.lenovo.ideafriend";
    private static final String PACKAGE_NAME_MMS_2 = "com.android.mms";
    private static final String PACKAGE_NAME_WEIBO = "com.sina.weibo";
    private static final String PACKAGE_NAME_WEIXIN = "com.tencent.mm";
    /**
     * Duration in milliseconds, passed to setDuration for every slide animation in this class.
     */
    private static final int ANIMATION_TIME = 200;

    /**
     * Each LinearLayout is the clickable container for one bar button. Its ImageView and TextView
     * below are restyled together by the matching update*Views method.
     */
    private LinearLayout mEditViews;
    private LinearLayout mShearViews;
    private LinearLayout mRotateViews;
    private LinearLayout mShareViews;
    private LinearLayout mDeleteViews;

    private ImageView mEditView;
    private ImageView mShearView;
    private ImageView mRotateView;
    private ImageView mShareView;
    private ImageView mDeleteView;

    private TextView mEditText;
    private TextView mShearText;
    private TextView mRotateText;
    private TextView mShareText;
    private TextView mDeleteText;

    private RelativeLayout mEditBar;
    private RelativeLayout mTopViews;
    private TextView mPhotoNameView;

    private ImageView mMoreButton;
    private ImageView mImageView;

    private PhotoEditorLayout mPhotoEditorActionBar;
    private Context mContext;
    private View mRootView;
    private boolean mIsFakeHorizontal;

    private Uri mShareUri;
    private LinearLayout mShareToQieziLL;
    private LinearLayout mShareToWeiBoLL;
    private LinearLayout mShareToWeiXinLL;
    private LinearLayout mShareToFriendCircleLL;
    private LinearLayout mShareMMSLL;
    private LinearLayout mShareToMoreLL;
    private LinearLayout mShareToCancel;

    /**
     * One listener is shared by all bar buttons. It matches the clicked view by identity against
     * the fields, so those fields must be assigned by initEditViews before any click arrives.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == mEditViews) {
                // While the layout reports an edit in progress, the tap only shows a toast and the
                // bars stay where they are.
                if (mPhotoEditorActionBar.isDoingEdit()) {
                    Toast.makeText(mContext,
                            R.string.is_doing_edit,
                            Toast.LENGTH_SHORT).show();
                    Log.d("EDT:AllEffectsBar", "isDoingEdit : true");
                } else {
                    // The screen is locked to portrait and the more menu is closed before both
                    // bars slide out. The end callbacks of those animations then bring in the
                    // undo/redo and effect views.
                    mPhotoEditorActionBar.setPortrait();
                    mPhotoEditorActionBar.hidePhotoEditMoreLayout();
                    startEditBarOutAnimation();
                    startTopViewsOutAnim();

                    mPhotoEditorActionBar.startZoomInAnimation();
                    AnalyticsTracker.getInstance().trackEvent("category_photoedit", "action_photoedit_mode_btn", null, 0);
                }
            }
            if (v == mShearViews) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit", "action_photoedit_shear_btn", null, 0);
                mPhotoEditorActionBar.crop();
            }
            if (v == mRotateViews) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit", "action_photoedit_rotate_btn", null, 0);
                mPhotoEditorActionBar.rotatePhoto(false);
            }
            if (v == mShareViews) {

                mPhotoEditorActionBar.hidePhotoEditMoreLayout();
                AnalyticsTracker.getInstance().trackEvent("category_photoedit", "action_photoedit_share_btn", null, 0);
                MediaItem item = mPhotoEditorActionBar.getMediaItem();
                AbstractGalleryActivity act = mPhotoEditorActionBar.getActivity();
                Path p = mPhotoEditorActionBar.getpath();
                // The share popup is used only for images, and only when the share center is
                // supported and CameraConfig does not report ROW. Any other non-null item falls to
                // the dialog branch below.
                if (item != null 
                		&& item.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE 
                		&& GalleryConfig.getInstance().getSupportShareCenter() 
                		&& !CameraConfig.getInstance(mContext).isROW()) {
                    showSharePopupWindow(act.getDataManager().getContentUri(p));
                }else if (item != null 
                		&& item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO 
                		|| 
                		item != null 
                		&& !GalleryConfig.getInstance().getSupportShareCenter() 
                		|| 
                		item != null 
                		&& CameraConfig.getInstance(mContext).isROW()) {
                	// The URI is taken straight from the current path here, and mShareUri is not
                	// updated in this branch.
                	Uri uri = act.getDataManager().getContentUri(p);
                    // A new dialog is built on every tap, following the same steps as shareToMore.
                    mShareDialog = new RotateDialog(act, R.layout.rotate_details_dialog);
                    SystemShareListView mSystemShareListView = new SystemShareListView(act, uri);
                    // Both picking a target and pressing close dismiss the dialog and null
                    // mShareDialog, so rotateShareDialog and dismissMoreShareDialog then see no
                    // dialog.
                    mSystemShareListView.setItemClickListener(new SetasListView.ItemClickListener() {
                        public void onItemClick() {
                            mShareDialog.dismissDialog();
                            mShareDialog = null;
                        }
                    });
                    Runnable cancelRunnable = new Runnable() {
                        public void run() {
                            mShareDialog.dismissDialog();
                            mShareDialog = null;
                        }
                    };
                    mShareDialog.showAlertDialog(
                            mContext.getString(R.string.sharecenter_other_share),
                            mContext.getString(R.string.close), cancelRunnable);
                    mShareToMoreIsShown = true;
                    mShareDialog.setView(mSystemShareListView, -1, -2);
                    mShareDialog.showButtonText();
                    mShareDialog.setBackground(mContext.getResources().getColor(R.color.rotate_dialog_bg));
                    // The dialog is sized and rotated for the current orientation right after it
                    // is shown.
                    rotateShareDialog();
                }
            }
            if (v == mDeleteViews) {
                mPhotoEditorActionBar.deletePhoto();
                AnalyticsTracker.getInstance().trackEvent("category_photoedit", "action_photoedit_delete_btn", null, 0);
            }

            if (v == mMoreButton) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit", "action_photoedit_more_btn", null, 0);
                mPhotoEditorActionBar.updatePhotoEditMoreLayoutVisible();
            }

            if (v == mImageView) {
                mPhotoEditorActionBar.goBack();
            }
        }
    };
    /**
     * This is the currently open share-list dialog, or null. It is created by the share click
     * fallback or by shareToMore and cleared by the dialog's own callbacks.
     */
    private RotateDialog mShareDialog;
    
    /**
     * mPhotoEditorActionBar must be set before initEditViews runs, because updateViews reads the
     * item from it. initSharePopupWindow runs last because it needs the activity's display metrics
     * and the current orientation.
     */
    public PhotoEditFrame(Context context, View rootView, PhotoEditorLayout photoEditorActionBar) {
        mContext = context;
        mRootView = rootView;
        mPhotoEditorActionBar = photoEditorActionBar;
        initEditViews();
        initSharePopupWindow();
    }

    /**
     * The share popup is built once per instance in initSharePopupWindow. Its layout and size are
     * fixed by the orientation at that time, which is why resetPopupWindow exists.
     */
    private PopupWindow mSharePopWindow;
    private View mShareLayout;

    /**
     * The edit bar always starts GONE, and the top views start GONE if present, so nothing appears
     * until show() is called. The top views and the photo name are null-checked as optional, while
     * the other views are used without checks.
     */
    private void initEditViews() {
        mEditBar = (RelativeLayout) mRootView.findViewById(R.id.edit_bar);
        mEditBar.setVisibility(View.GONE);

        mEditViews = (LinearLayout) mRootView.findViewById(R.id.edit_views);
        mShareViews = (LinearLayout) mRootView.findViewById(R.id.edit_share_views);
        mDeleteViews = (LinearLayout) mRootView.findViewById(R.id.edit_delete_views);
        
        mTopViews = (RelativeLayout) mRootView.findViewById(R.id.image_top_views);
        if (mTopViews != null) {
            mTopViews.setVisibility(View.GONE);
        }
        mPhotoNameView = (TextView) mRootView.findViewById(R.id.photo_name);
        if (mPhotoNameView != null) {
            String name = mPhotoEditorActionBar.getMediaItemName();
            mPhotoNameView.setText(name);
            mPhotoNameView.setTypeface(SCGUtils.getSCGTypeface());
        }
        mMoreButton = (ImageView) mRootView.findViewById(R.id.more_button);
        mImageView = (ImageView) mRootView.findViewById(R.id.image_view);
        mImageView.setOnClickListener(clickListener);
        mEditViews.setOnClickListener(clickListener);
        mDeleteViews.setOnClickListener(clickListener);
        mMoreButton.setOnClickListener(clickListener);

        mRotateViews = (LinearLayout) mRootView.findViewById(R.id.edit_rotate_views);
        mRotateViews.setOnClickListener(clickListener);

        mShearViews = (LinearLayout) mRootView.findViewById(R.id.edit_cut_views);
        mShearViews.setOnClickListener(clickListener);

        mShareViews = (LinearLayout) mRootView.findViewById(R.id.edit_share_views);
        mShareViews.setOnClickListener(clickListener);
        
        // The custom typeface is applied across the whole edit bar before the individual views are
        // looked up.
        SCGUtils.setSCGTypeface(mEditBar);
        
        mEditView = (ImageView) mRootView.findViewById(R.id.edit_button);
        mShearView = (ImageView) mRootView.findViewById(R.id.edit_cut_button);
        mRotateView = (ImageView) mRootView.findViewById(R.id.edit_rotate_view);
        mDeleteView = (ImageView) mRootView.findViewById(R.id.delete_button);
        mShareView = (ImageView) mRootView.findViewById(R.id.share_button);
        
        mEditText = (TextView) mRootView.findViewById(R.id.edit_text);
        mShearText = (TextView) mRootView.findViewById(R.id.cut_text);
        mRotateText = (TextView) mRootView.findViewById(R.id.rotate_text);
        mDeleteText = (TextView) mRootView.findViewById(R.id.delete_text);
        mShareText = (TextView) mRootView.findViewById(R.id.share_text);
        
        // This sets the initial enabled or greyed state of each button for the current item.
        updateViews();
    }

    /**
     * Decides which buttons are live. Later calls override earlier ones, so the order matters. For
     * a non-burst image, edit, crop and share start enabled and rotate follows the operation bits.
     * After that, delete follows isCanSlidShow, an mms: URI disables share and edit, and a speech
     * picture disables edit and crop. Nothing changes when the layout has no item.
     */
    public void updateViews() {
        if(getMediaItem() != null) {
            if (mPhotoNameView != null) {
                String name = mPhotoEditorActionBar.getMediaItemName();
                mPhotoNameView.setText(name);
            }
            // The back button icon depends on whether the viewer was opened from the camera.
            if(mPhotoEditorActionBar.isStartFromCamera()) {
                mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.camera_back_button_bg));
            } else {
                mImageView.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.gallery_back_button_bg_2));
            }

            // A camera burst photo allows only delete, and none of the later checks run for it.
            if (mPhotoEditorActionBar.isCameraBrustPhoto()) {
                updateShearViews(false);
                updateRotateViews(false);
                updateEditViews(false);
                updateShareViews(false);
                updateDeleteViews(true);
            } else {
                // Video and other non-image items get share and delete only. The delete, mms and
                // speech checks below can still change these.
                if (getMediaItem().getMediaType() != MediaItem.MEDIA_TYPE_IMAGE) {
                    updateShearViews(false);
                    updateRotateViews(false);
                    updateEditViews(false);
                    updateShareViews(true);
                    updateDeleteViews(true);
                } else {
                    // Bit 0x80 overrides everything else. For example, with ops 0x82 the 0x80 test
                    // matches and rotate is greyed even though bit 2 is set. With ops 0x02 rotate
                    // is enabled. With ops 0 it is enabled only for a speech picture.
                    boolean support = (getMediaItem().getSupportedOperations()
                            & 2) == 2;
                    if (128 == (getMediaItem()
                            .getSupportedOperations() & 0x80)) {
                        updateRotateViews(false);
                    } else {
                        if (support || mPhotoEditorActionBar.isSpeechPic()) {
                            updateRotateViews(true);
                        } else {
                            updateRotateViews(false);
                        }
                    }

                    updateEditViews(true);
                    updateShearViews(true);
                    updateShareViews(true);
                }
    
                // This overrides the delete state chosen above, including the true set for
                // non-image items.
                if (!mPhotoEditorActionBar.isCanSlidShow()) {
                    updateDeleteViews(false);
                }else {
                    updateDeleteViews(true);
                }
    
                // items received via MMS cannot be shared again
                try {
                    // Any exception while building the URI string, such as a null content URI, is
                    // swallowed, and the share state is left as already set.
                    if (  (getMediaItem() != null) && (getMediaItem().getContentUri().toString().startsWith("content://mms/"))) {
                        updateShareViews(false);
                    }
                } catch (Exception e) {
                }
    
                // Edit and crop were enabled for images a few lines earlier, but a speech picture
                // turns them off again. Rotate keeps the state chosen from the bits or the speech
                // flag.
                if (mPhotoEditorActionBar.isSpeechPic()) {
                    updateEditViews(false);
                    updateShearViews(false);
                }
    
                // items received via MMS cannot be edited
                try {
                    if ((getMediaItem() != null)
                            && (getMediaItem().getContentUri().toString().startsWith("content://mms/"))) {
                        updateEditViews(false);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Visibility is changed only when it differs. The button states are refreshed on every call,
     * since the item may have changed while the bars were hidden.
     */
    public void show() {
    	Log.i("EditFrameDebug","PhotoEditFrame-----------show---------------------" );
        if (mEditBar != null && mEditBar.getVisibility() != View.VISIBLE) {
            mEditBar.setVisibility(View.VISIBLE);
        }
        if (mTopViews != null && mTopViews.getVisibility() != View.VISIBLE) {
            mTopViews.setVisibility(View.VISIBLE);
        }
        updateViews();
    }

    /**
     * Button states are refreshed even while hiding, so they are already correct for the next
     * show().
     */
    public void hide() {
        if (mEditBar != null && mEditBar.getVisibility() == View.VISIBLE) {
            mEditBar.setVisibility(View.GONE);
        }
        if (mTopViews != null && mTopViews.getVisibility() == View.VISIBLE) {
            mTopViews.setVisibility(View.GONE);
        }
        updateViews();
    }

    /**
     * All five update methods follow the same pattern. Enabled sets clickable plus the normal
     * drawable and a color state list, while disabled sets not clickable plus a grey drawable and
     * one fixed color.
     */
    private void updateDeleteViews(boolean clickable) {
        if (clickable) {
            mDeleteViews.setClickable(true);
            mDeleteView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.gallery_edit_delete_button_bg));
            mDeleteText.setTextColor(mContext.getResources().getColorStateList(R.drawable.photo_text_bg));
        } else {
            mDeleteViews.setClickable(false);
            mDeleteView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.cosmetology_icon_delete_gray));
            mDeleteText.setTextColor(mContext.getResources().getColor(R.color.photo_text_enabled_color));
        }
    }

    private void updateShearViews(boolean clickable) {
        if (clickable) {
            mShearViews.setClickable(true);
            mShearView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.gallery_edit_cut_button_bg));
            mShearText.setTextColor(mContext.getResources().getColorStateList(R.drawable.photo_text_bg));
        } else {
            mShearViews.setClickable(false);
            mShearView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.cosmetology_icon_cut_gray));
            mShearText.setTextColor(mContext.getResources().getColor(R.color.photo_text_enabled_color));
        }
    }

    private void updateRotateViews(boolean clickable) {
        if (clickable) {
            mRotateViews.setClickable(true);
            mRotateView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.gallery_edit_rotate_button_bg));
            mRotateText.setTextColor(mContext.getResources().getColorStateList(R.drawable.photo_text_bg));
        } else {
            mRotateViews.setClickable(false);
            mRotateView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.cosmetoloty_icon_rotate_gray));
            mRotateText.setTextColor(mContext.getResources().getColor(R.color.photo_text_enabled_color));
        }
    }

    private void updateShareViews(boolean clickable) {
        if (clickable) {
            mShareViews.setClickable(true);
            mShareView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.gallery_edit_share_button_bg));
            mShareText.setTextColor(mContext.getResources().getColorStateList(R.drawable.photo_text_bg));
        } else {
            mShareViews.setClickable(false);
            mShareView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.cosmetoloty_icon_share_gray));
            mShareText.setTextColor(mContext.getResources().getColor(R.color.photo_text_enabled_color));
        }
    }

    private void updateEditViews(boolean clickable) {
        if (clickable) {
            mEditViews.setClickable(true);
            mEditView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.gallery_edit_button_bg));
            mEditText.setTextColor(mContext.getResources().getColorStateList(R.drawable.photo_text_bg));
        } else {
            mEditViews.setClickable(false);
            mEditView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.v_cosmetology_edit_gray));
            mEditText.setTextColor(mContext.getResources().getColor(R.color.photo_text_enabled_color));
        }
    }

    /**
     * Does nothing when no share dialog is open. The width always comes from the same dimension,
     * and only the height choice varies before the dialog is rotated to the layout's current
     * orientation.
     */
    public void rotateShareDialog() {
        if (mShareDialog != null) {
            int orientation = mPhotoEditorActionBar.getCurrentOrientation();
            // For example, orientation 180 gives 180 % 180 == 0, so the configuration decides:
            // portrait uses the max-height dimension and landscape uses the fixed height.
            // Orientation 90 or 270 always takes the fixed height.
            if (orientation % 180 == 0) {
                if (mContext.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    int detailsMaxHeight = (int) mContext.getResources()
                            .getDimension(R.dimen.photo_details_dialog_max_height);
                    mShareDialog.setDetailsParentWidthHeight((int) mContext.getResources()
                            .getDimension(R.dimen.photo_details_dialog_width),
                            detailsMaxHeight);
                } else {
                    mShareDialog.setDetailsParentWidthHeight((int) mContext.getResources()
                            .getDimension(R.dimen.photo_details_dialog_width),
                            (int) mContext.getResources().getDimension(R.dimen.photo_details_dialog_height));
                }
            } else {
                mShareDialog.setDetailsParentWidthHeight((int) mContext.getResources()
                        .getDimension(R.dimen.photo_details_dialog_width),
                        (int) mContext.getResources().getDimension(R.dimen.photo_details_dialog_height));
            }
            mShareDialog.setOrientation(mPhotoEditorActionBar.getCurrentOrientation(), true);
        }
    }

    /**
     * This is a pass-through, so it returns whatever item the layout currently holds, including
     * null.
     */
    public MediaItem getMediaItem() {
        return mPhotoEditorActionBar.getMediaItem();
    }

    /**
     * Slides the bottom edit bar off screen. Every bar button is locked for the duration, and the
     * bar is hidden and the edit-mode views started only once the slide ends.
     */
    public void startEditBarOutAnimation() {
Log.i("EditFrameDebug","startEditBarOutAnimation" );    	
        final TranslateAnimation outAnimation;
        // In portrait the bar moves down by its own height (Y 0 to 1.0). Otherwise it moves right
        // by its own width (X 0 to 1.0).
        if (mPhotoEditorActionBar.isPortrait()) {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
        } else {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        outAnimation.setDuration(ANIMATION_TIME);
        mEditBar.startAnimation(outAnimation);

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                makeAllEditButtonsUnclickable();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Hiding the bar before re-enabling the buttons keeps the now invisible buttons from
            // reacting during the handover to the undo/redo and effect views.
            public void onAnimationEnd(Animation animation) {
                mEditBar.setVisibility(View.GONE);
                mPhotoEditorActionBar.showUndoRedoFrame();
                mPhotoEditorActionBar.startEffectViewsInAnim();
                makeAllEditButtonsClickable();
            }
        });
    }

    /**
     * Slides the top bar away and then starts the undo/redo views in its place. Undo/redo is
     * locked while the slide runs.
     */
    private void startTopViewsOutAnim() {
        TranslateAnimation outAnimation;
        // The direction follows the orientation angle, not isPortrait. For example, 270 % 180 =
        // 90, which is non-zero, so the bar moves right by its width. At 0 or 180 it moves up by
        // its own height (Y 0 to -1.0).
        if (mPhotoEditorActionBar.getCurrentOrientation() % 180 != 0) {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
        }
        outAnimation.setDuration(ANIMATION_TIME);
        mTopViews.startAnimation(outAnimation);

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                mPhotoEditorActionBar.makeUndoRedoViewsUnclickable();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mTopViews.setVisibility(View.GONE);
                mPhotoEditorActionBar.startUndoRedoViewsInAnim();
            }
        });
    }

    /**
     * Slides the top bar back in: from the right for the fake horizontal layout, or from one
     * height above otherwise. It then restores the screen orientation policy.
     */
    public void startTopsViewInAnim() {
        TranslateAnimation inAnimation;
        if (mPhotoEditorActionBar.isFakeHorizontal()) {
            inAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        inAnimation.setDuration(ANIMATION_TIME);
        mTopViews.startAnimation(inAnimation);
        
        // Camera-launched or continuous-shot viewing is held in portrait. Otherwise the
        // auto-rotate setting decides between full sensor orientation and portrait.
        if(mPhotoEditorActionBar.isStartFromCameraOrContinuePics()){//opened from the camera
            mPhotoEditorActionBar.setPortrait();
        }else if(mPhotoEditorActionBar.isAutoRotate()){//screen auto-rotate on, use full sensor orientation
            mPhotoEditorActionBar.setScreenFullSensor();
        }else{//set portrait orientation
            mPhotoEditorActionBar.setPortrait();
        }
    }

    /**
     * Despite the variable name, this is the entry animation: from one height below in portrait,
     * or from one width to the right otherwise.
     */
    public void startEditBarInAnimation() {
        TranslateAnimation outAnimation;
        if (mPhotoEditorActionBar.isPortrait()) {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        outAnimation.setDuration(ANIMATION_TIME);
        mEditBar.startAnimation(outAnimation);

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The layout is reset when the fake horizontal flag does not match the orientation.
            // For example, not fake with orientation 270 gives 270 % 180 = 90, so it resets. Fake
            // with 0 also resets. Fake with 90 or not fake with 0 leaves the layout alone.
            public void onAnimationEnd(Animation animation) {
                if (mPhotoEditorActionBar.isFakeHorizontal()
                        && mPhotoEditorActionBar.getCurrentOrientation() % 180 == 0) {
                    mPhotoEditorActionBar.resetLayout();
                } else if (!mPhotoEditorActionBar.isFakeHorizontal()
                        && mPhotoEditorActionBar.getCurrentOrientation() % 180 == 90) {
                    mPhotoEditorActionBar.resetLayout();
                }
            }
        });
    }

    /**
     * Locks all seven controls, including more and back. It is used while the edit bar animates
     * out.
     */
    public void makeAllEditButtonsUnclickable() {
        mEditViews.setClickable(false);
        mShearViews.setClickable(false);
        mRotateViews.setClickable(false);
        mShareViews.setClickable(false);
        mDeleteViews.setClickable(false);
        mMoreButton.setClickable(false);
        mImageView.setClickable(false);
    }

    /**
     * Unlocks all seven controls by setting clickable to true on each one.
     */
    public void makeAllEditButtonsClickable() {
        mEditViews.setClickable(true);
        mShearViews.setClickable(true);
        mRotateViews.setClickable(true);
        mShareViews.setClickable(true);
        mDeleteViews.setClickable(true);
        mMoreButton.setClickable(true);
        mImageView.setClickable(true);
    }
    @SuppressWarnings("deprecation")
    private void initSharePopupWindow() {
        Log.e(TAG, "trace, initSharePopupWindow, fake:" + mPhotoEditorActionBar.isFakeHorizontal());
        Log.e(TAG, "trace, initSharePopupWindow, orientation:" + mPhotoEditorActionBar.getCurrentOrientation());
        DisplayMetrics dm = new DisplayMetrics();
        mPhotoEditorActionBar.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The choice between the rotated landscape layout and the normal layout is fixed here,
        // when the instance is constructed.
        if (mPhotoEditorActionBar.isFakeHorizontal()) {
            mShareLayout = inflater.inflate(R.layout.actionbar_share_popup_view_land, null);
        } else {
            mShareLayout = inflater.inflate(R.layout.actionbar_share_popup_view, null);
        }

        mShareToQieziLL = (LinearLayout) mShareLayout.findViewById(R.id.share_to_qiezi_ll);
        mShareToQieziLL.setOnClickListener(mShareclickListener);
        mShareMMSLL = (LinearLayout) mShareLayout.findViewById(R.id.share_to_mms_ll);
        mShareMMSLL.setOnClickListener(mShareclickListener);
        mShareToWeiXinLL = (LinearLayout) mShareLayout.findViewById(R.id.share_to_weixin_ll);
        mShareToWeiXinLL.setOnClickListener(mShareclickListener);
        mShareToWeiBoLL = (LinearLayout) mShareLayout.findViewById(R.id.share_to_weibo_ll);
        mShareToWeiBoLL.setOnClickListener(mShareclickListener);
        mShareToFriendCircleLL = (LinearLayout) mShareLayout.findViewById(R.id.share_to_friendcircle_ll);
        mShareToFriendCircleLL.setOnClickListener(mShareclickListener);
        mShareToMoreLL = (LinearLayout) mShareLayout.findViewById(R.id.share_to_more);
        mShareToMoreLL.setOnClickListener(mShareclickListener);

        mShareToCancel = (LinearLayout) mShareLayout.findViewById(R.id.share_to_cancel);
        mShareToCancel.setOnClickListener(mShareclickListener);

        // In fake horizontal mode the content is rotated by hand inside a square popup. For
        // example, with a 1080x1920 display at orientation 270, the layout is rotated 90 degrees
        // about (540, 540) and the popup is 1920x1920.
        if (mPhotoEditorActionBar.isFakeHorizontal()) {
            int orientation = mPhotoEditorActionBar.getCurrentOrientation();
            if (orientation == 270) {
                mShareLayout.setRotation(90);
                mShareLayout.setPivotX(screenWidth / 2);
                mShareLayout.setPivotY(screenWidth / 2);
                mSharePopWindow = new PopupWindow(mShareLayout,
                    screenHeight, screenHeight);
            } else if (orientation == 90) {
                mShareLayout.setRotation(270);
                mShareLayout.setPivotX(screenHeight / 2);
                mShareLayout.setPivotY(screenHeight / 2);
                mSharePopWindow = new PopupWindow(mShareLayout,
                    screenHeight, screenHeight);
            }
        } else {
            // In normal mode the popup is as wide as the screen and as tall as its content, and it
            // is shown at the bottom later.
            mSharePopWindow = new PopupWindow(mShareLayout,
                    screenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // ColorDrawable(0) is fully transparent, so the popup gets a background without any
        // visible fill.
        mSharePopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mSharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.e(TAG, "trace, onDismiss");
                }
        });
        // reopen the share popup that was showing before the orientation change
        if (mShowSharePopupWindowOrientation) {
            // The URI is recomputed from the layout's current path, and the flag is cleared so
            // that only this one construction reopens the popup.
            Path p = mPhotoEditorActionBar.getpath();
            mShareUri = mPhotoEditorActionBar.getActivity().getDataManager().getContentUri(p);
            showSharePopupWindow(mShareUri);
            mShowSharePopupWindowOrientation = false;
        }

    }

    /**
     * The flag is static, so it outlives this instance and is read by the next PhotoEditFrame
     * whose constructor runs initSharePopupWindow.
     */
    private static boolean mShowSharePopupWindowOrientation = false;
    /**
     * Records whether the share popup was visible and then closes it. The next instance built
     * reopens it with its own orientation-specific layout.
     */
    public void resetPopupWindow() {
        if (mSharePopWindow != null && mSharePopWindow.isShowing()) {
            mShowSharePopupWindowOrientation = true;
        }
        dismissPopupWindow();
    }
    
    @SuppressWarnings("deprecation")
    private void showSharePopupWindow(Uri shareUri) {
        Log.e(TAG, "trace, showSharePopupWindow, fake:" + mPhotoEditorActionBar.isFakeHorizontal());
        mShareUri = shareUri;
        mSharePopWindow.setFocusable(true);
        mSharePopWindow.setOutsideTouchable(true);
        mSharePopWindow.update();
        if (mPhotoEditorActionBar.isFakeHorizontal()) {
            mSharePopWindow.showAtLocation(mShareLayout, Gravity.NO_GRAVITY, 0, 0);
        } else {
            mSharePopWindow.showAtLocation(mShareLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * This field initializer runs before the constructor body, so the listener already exists when
     * initSharePopupWindow attaches it.
     */
    private View.OnClickListener mShareclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_to_qiezi_ll: {
                    shareToQiezi();
                } break;
                case R.id.share_to_weixin_ll: {
                    shareToWeiXin();
                } break;
                case R.id.share_to_friendcircle_ll: {
                    shareToFriendcircle();
                } break;
                case R.id.share_to_weibo_ll: {
                    shareToWeibo();
                } break;
                case R.id.share_to_mms_ll: {
                    shareToMMS();
                } break;
                case R.id.share_to_more: {
                    shareToMore();
                } break;
                // The cancel row lands here, and like every other row it then closes the popup
                // below.
                default:break;
            }
            dismissPopupWindow();
        }
    };

    /**
     * The null check covers the case where the popup was never created.
     */
    private void dismissPopupWindow() {
        Log.e(TAG, "trace, dismissPopupWindow");
        if (mSharePopWindow != null) mSharePopWindow.dismiss();
    }

    private void shareToQiezi() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, mShareUri);
        shareIntent.setPackage(PACKAGE_NAME_ANYSHARE);
        try {
            mContext.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            showAppNotinstalledMsg(PACKAGE_NAME_ANYSHARE);
        }
    }

    /**
     * Tries two messaging packages in turn. If the first cannot be resolved the second is tried,
     * and any failure there opens the store page for the first package.
     */
    private void shareToMMS() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, mShareUri);
        shareIntent.setPackage(PACKAGE_NAME_MMS_1);
        try {
            mContext.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            try {
                shareIntent.setPackage(PACKAGE_NAME_MMS_2);
                mContext.startActivity(shareIntent);
            } catch (Exception e2) {
                showAppNotinstalledMsg(PACKAGE_NAME_MMS_1);
            }
        }
    }

    /**
     * This targets a specific activity class inside the package instead of letting the package
     * choose, so a missing class also ends in the store fallback.
     */
    private void shareToWeiXin() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, mShareUri);
        shareIntent.setClassName(PACKAGE_NAME_WEIXIN,
                PACKAGE_NAME_WEIXIN + ".ui.tools.ShareImgUI");
        try {
            mContext.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            showAppNotinstalledMsg(PACKAGE_NAME_WEIXIN);
        }
    }

    private void shareToWeibo() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, mShareUri);
        shareIntent.setPackage(PACKAGE_NAME_WEIBO);
        try {
            mContext.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            showAppNotinstalledMsg(PACKAGE_NAME_WEIBO);
        }
    }

    /**
     * Uses the same package as shareToWeiXin but a different activity class, so it can fail on its
     * own even when that package is installed.
     */
    private void shareToFriendcircle() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, mShareUri);
        shareIntent.setClassName(PACKAGE_NAME_WEIXIN,
                PACKAGE_NAME_WEIXIN + ".ui.tools.ShareToTimeLineUI");
        try {
            mContext.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            showAppNotinstalledMsg(PACKAGE_NAME_WEIXIN);
        }
    }

    /**
     * Set whenever a share-list dialog is shown and cleared only in dismissMoreShareDialog.
     */
    private boolean mShareToMoreIsShown = false;
    /**
     * Shows the system share list for mShareUri in a rotating dialog. Picking a target or pressing
     * close dismisses the dialog and nulls mShareDialog.
     */
    private void shareToMore() {
        mShareDialog = new RotateDialog(
               mPhotoEditorActionBar.getActivity(), R.layout.rotate_details_dialog);
        SystemShareListView mSystemShareListView = new SystemShareListView(
                mPhotoEditorActionBar.getActivity(), mShareUri);
        mSystemShareListView.setItemClickListener(new SetasListView.ItemClickListener() {
            public void onItemClick() {
                mShareDialog.dismissDialog();
                mShareDialog = null;
            }
        });
        Runnable cancelRunnable = new Runnable() {
            public void run() {
                mShareDialog.dismissDialog();
                mShareDialog = null;
            }
        };
        mShareDialog.showAlertDialog(
                mContext.getString(R.string.sharecenter_other_share),
                mContext.getString(R.string.close), cancelRunnable);
        mShareToMoreIsShown = true;
        mShareDialog.setView(mSystemShareListView, -1, -2);
        mShareDialog.showButtonText();
        mShareDialog.setBackground(mContext.getResources().getColor(R.color.rotate_dialog_bg));
        rotateShareDialog();
    }

    /**
     * Returns true only when it actually closed an open dialog, which lets the caller treat the
     * event as handled. After an item pick or close, mShareDialog is already null, so this returns
     * false.
     */
    public boolean dismissMoreShareDialog() {
        if (mShareToMoreIsShown && mShareDialog != null) {
            mShareDialog.dismissDialog();
            mShareToMoreIsShown = false;
            return true;
        }
        return false;
    }

    private void showAppNotinstalledMsg(String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.lenovo.leos.appstore");
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.sharecenter_app_not_installed_msg),
                    Toast.LENGTH_SHORT).show();
        }
    }


}
