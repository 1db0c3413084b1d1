/*
 * Drives the photo viewer's bottom edit bar, its top title row, a pop-up "more" menu and a panel
 * of effect buttons, all found by id in a root view supplied by the owner. One click listener
 * routes every tap either to a PhotoPage action (delete, rotate, crop, details, slideshow, set as,
 * back) or to an editor activity launched with the page's current filter stack index. Entering
 * edit mode slides the edit bar out and the effects panel in, and leaving it reverses this; a
 * listener is told of each change. The shared flag mIsEditState decides whether hide() may act and
 * what the back button does, while updateViews() greys out the buttons the current media item
 * cannot use.
 */
package com.lenovo.scg.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.app.GalleryActivity;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.GalleryConfig;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.data.UriImage;
import com.lenovo.scg.specialEffects.SpecialEffectsActivity;
import com.lenovo.scg.gallery3d.tiltshift.BrushEditActivity;
import com.lenovo.scg.tiltshift.TiltShiftActivity;
import com.lenovo.scg.gallery3d.facepretty.FacePrettyActivity;
import com.lenovo.scg.facepretty.FacePrettyCourseActivity;
import com.lenovo.scg.gallery3d.sharecenter.ShareCenterActivity;
import com.lenovo.scgcommon.sharecenter.SystemShareDialog;
import com.lenovo.scg.common.utils.SCGUtils;

/**
 * Holds references into a view tree it does not create. initEditViews must run, through the
 * constructor or reset, before any show, hide or animation method, because those use the looked-up
 * views without null checks.
 */
public class AllEffectsBar {
    /**
     * Intent extra key under which every editor launch passes
     * PhotoPage.getCurrentFilterStackIndex(). It is public and not final, and other code reads it
     * by name.
     */
    public static String FILTERSTACKINDEX = "filterStackIndex";
    
    /**
     * Duration in milliseconds of each half of the switch between edit bar and effects panel, so a
     * full switch takes 200 ms out plus 200 ms in.
     */
    private static final int ANIMATION_TIME = 200;
    private Context mContext;
    private MediaItem mMediaItem;
    private GalleryActivity mActivity;
    private GalleryApp mApplication;
    private PhotoPage mPhotoPage;
    private RelativeLayout mEditBar;
    private LinearLayout mEffectsContainer;
    private LinearLayout mEditViews;
    private RelativeLayout mTopViews;
    private ImageView mImageView;
    private ImageView mMoreButton;
    private RelativeLayout mMoreItems;
    private LinearLayout mBeautyViews;
    private TextView mUsedAsText;
    private ImageView mUsedAsView;
    private LinearLayout mUsedAsViews;
    private TextView mSlidShowText;
    private ImageView mSlidShowView;
    private LinearLayout mSlidShowViews;
    private LinearLayout mDetailsViews;
    private ImageView mDetailsView;
    private TextView mDetailsText;
    private LinearLayout mShareViews;
    private TextView mShareText;
    private ImageView mShareView;
    private LinearLayout mDeleteViews;
    private TextView mDeleteText;
    private ImageView mDeleteView;
    private TextView mEditText;
    private ImageView mEditView;
    private LinearLayout mSpecialEffectsViews;
    private LinearLayout mMicroViews;
    private LinearLayout mMosaicViews;
    private LinearLayout mRotateViews;
    private TextView mRotateText;
    private ImageView mRotateView;
    private LinearLayout mShearViews;
    private TextView mShearText;
    private ImageView mShearView;
    /**
     * Set by the owner at construction and in reset. When false, the slideshow menu item is
     * disabled and updateViews greys out the delete button for every item that is not a burst
     * photo.
     */
    private boolean mIsCanSlidShow;
    private TextView mPhotoNameView;
    
    /**
     * Extra key carrying the photo's content uri as a string. It is added only when the
     * application holds no bitmap for the current filter stack index.
     */
    public static final String PHOTO_PATH = "PHOTO_PATH";
    /**
     * Request codes handed to startActivityForResult. The tilt-shift screen also uses
     * REQUEST_BEAUTY, so result handling keyed on that code covers both screens.
     */
    private static final int REQUEST_SPECIALEFFECTS = 6;
    private static final int REQUEST_BEAUTY = 7;
    private static final int REQUEST_MOSAIC = 13;
    /**
     * Receives true when edit mode is entered and false when the back button leaves it. It is
     * called without a null check, so it must be set before the edit button is tapped or reset
     * finds undo or redo history.
     */
    private OnPhotoEditStateChangedListener mEditStateChangedListener;

    private Path mPhotoPath;
    /**
     * True while the effects panel replaces the edit bar. It makes hide() a no-op, turns the back
     * button into an exit-edit action, and makes show() leave the title row and more menu as they
     * are.
     */
    private boolean mIsEditState;

    /**
     * Callback fired with true when edit mode begins, from the edit button or from reset, and with
     * false when the back button leaves edit mode with nothing to undo or redo.
     */
    public interface OnPhotoEditStateChangedListener {
        void onPhotoEditStateChangedListener(boolean isedit);
    }

    /**
     * Single listener shared by every button. It identifies the source by comparing references
     * with the view fields, so those fields must point at children of the current root view;
     * initEditViews rebinds them. Most branches also send an analytics event with category
     * "category_photoedit" and a per-button action before acting.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mEditViews) {
                // The more menu is closed whenever the user taps the edit button.
                mMoreItems.setVisibility(View.GONE);
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_mode_btn", null, 0);

                // Edit mode is entered only when the effects panel exists and is not already
                // showing, so repeated taps after the switch do nothing.
                if (mEffectsContainer != null
                        && mEffectsContainer.getVisibility() != View.VISIBLE) {
                    // Edit mode locks the screen to portrait. The back button in edit state later
                    // restores SCREEN_ORIENTATION_UNSPECIFIED.
                    if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        (((AbstractGalleryActivity) mActivity))
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mEditStateChangedListener.onPhotoEditStateChangedListener(true);
                    startEditBarOutAnimation();
                    // The flag is set right after the slide starts, so hide() stops acting at
                    // once, even while the animation is still running.
                    mIsEditState = true;
                    // The configuration is read again here. If it still reports landscape right
                    // after the portrait request above, the zoom-in is skipped and only the bar
                    // slide runs.
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mPhotoPage.startZoomInAnimation();
                    }
                }
            } else if (v == mBeautyViews) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_beauty_btn", null, 0);
                startBeautyActivity();

            } else if (v == mDeleteViews) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_delete_btn", null, 0);
                mMoreItems.setVisibility(View.GONE);
                if (mPhotoPage != null) {
                    mPhotoPage.deletePhoto();
                }
            } else if (v == mMoreButton) {
            	// The three menu items are refreshed for the current media before the toggle, so
            	// the menu never opens with stale enabled states.
            	updateMoreItems();
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_more_btn", null, 0);
                // Toggle: a visible menu closes. A hidden menu opens only if the more button
                // itself is visible and hide() has not cleared mCanMoreItemsShow since the last
                // show().
                if (mMoreItems.getVisibility() == View.VISIBLE) {
                    mMoreItems.setVisibility(View.GONE);
                } else {
                    if (mMoreButton.getVisibility() == View.VISIBLE) {
                        if (mCanMoreItemsShow) {
                            mMoreItems.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else if (v == mSpecialEffectsViews) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_effect_btn", null, 0);
                startSpecialEffectsActivity();
            } else if (v == mMicroViews) {
                // The tilt-shift entry sends no analytics event, unlike the other effect buttons.
                startTiltShiftActivity();
            } else if (v == mMosaicViews) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_mosaic_btn", null, 0);
                startMosaicActivity();
            } else if (v == mRotateViews) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_rotate_btn", null, 0);
                mMoreItems.setVisibility(View.GONE);
                // The rotation itself is delegated to the page. updateViews leaves this row
                // unclickable when the item's operations do not allow rotation.
                mPhotoPage.RotatePhoto(false);
            } else if (v == mShearViews) {
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_shear_btn", null, 0);
                mMoreItems.setVisibility(View.GONE);
                mPhotoPage.crop();
            } else if (v == mShareViews) {
                mMoreItems.setVisibility(View.GONE);
                AnalyticsTracker.getInstance().trackEvent("category_photoedit",
                        "action_photoedit_share_btn", null, 0);
                // Share routing for an image: when GalleryConfig supports it and CameraConfig is
                // not ROW, the share-center screen receives the content uri under "image_uri".
                // Otherwise the system share dialog opens with the same uri. A null mMediaItem
                // fails this test and every clause below, so the tap does nothing.
                if ((mMediaItem != null && mMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE)) {
                    if (GalleryConfig.getInstance().getSupportShareCenter()
                            && !CameraConfig.getInstance(mContext).isROW()) {
                        Intent filterIntent = new Intent(mActivity
                                .getAndroidContext(), ShareCenterActivity.class);
                        
                        // The uri comes from the page's current path rather than from mMediaItem,
                        // so it follows whatever the page shows at the moment of the tap.
                        Uri mUri = mActivity.getDataManager().getContentUri(mPhotoPage.getCurrentPath());
                        Log.d("ShareDebug","mUri is : "+mUri.getPath());
                        filterIntent.putExtra("image_uri", mUri);
                        mActivity.getAndroidContext()
                                .startActivity(filterIntent);
                    } else {
                        Uri uri = mActivity.getDataManager()
                                .getContentUri(
                                        mPhotoPage.getCurrentPath());
                        SystemShareDialog mShareDialog = new SystemShareDialog((Activity) mActivity
                                .getAndroidContext(), uri);
                        mShareDialog.show();
                    }
                } else if ((mMediaItem != null && mMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO)
                        || (mMediaItem != null && !GalleryConfig
                                .getInstance().getSupportShareCenter())
                        || (mMediaItem != null && CameraConfig
                                .getInstance(mContext).isROW())) {
                    // Reached for items that are not images. Videos always get the system dialog.
                    // Any other media type gets it only when the share center is unsupported or
                    // ROW is set; otherwise the tap only closes the menu and logs.
                    Uri uri = mActivity.getDataManager().getContentUri(
                            mPhotoPage.getCurrentPath());
                    SystemShareDialog mShareDialog = new SystemShareDialog(
                            (Activity) mActivity.getAndroidContext(), uri);
                    mShareDialog.show();

                }
            } else if (v == mImageView) {
                // In edit state the back button first releases the portrait lock. It then leaves
                // edit mode directly only when the filter stack has nothing to undo or redo. With
                // pending history the page's dialog takes over, and mIsEditState stays true.
                if (mIsEditState) {
                    (((AbstractGalleryActivity) mActivity))
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    if (!mPhotoPage.getFilterStack().isUndoCanClicked() && !mPhotoPage.getFilterStack().isRedoCanClicked()) {
                        startEditBarInAnimation();
                        mEditStateChangedListener.onPhotoEditStateChangedListener(false);
                        mIsEditState = false;
                    } else {
                        mPhotoPage.showDialog();
                    }
                } else {
                    // Outside edit state the button simply navigates back through the page.
                    if (mPhotoPage != null) {
                        mPhotoPage.goBack();
                    }
                }
            } else if (v == mUsedAsViews) {
                // Set-as works only for images. For other types the menu stays open and only the
                // analytics event is sent.
                if (mMediaItem != null
                        && mMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE) {
                    mMoreItems.setVisibility(View.GONE);
                    if (mPhotoPage != null) {
                        mPhotoPage.setas();
                    }

                }
                AnalyticsTracker
                        .getInstance()
                        .trackEvent("category_photoedit",
                                "action_photoedit_more_as_btn",
                                null, 0);
            } else if (v == mSlidShowViews) {
                // Slideshow needs an image and mIsCanSlidShow. hide() first clears the bars and
                // the menu, and blocks the menu, before the page starts the slideshow.
                if (mMediaItem != null
                        && mMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE && mIsCanSlidShow) {
                    hide();
                    if (mPhotoPage != null) {
                        mPhotoPage.slideShow();
                    }
                }
                AnalyticsTracker.getInstance().trackEvent(
                        "category_photoedit",
                        "action_photoedit_more_slideshow_btn",
                        null, 0);
            } else if (v == mDetailsViews) {
                mMoreItems.setVisibility(View.GONE);
                AnalyticsTracker
                        .getInstance()
                        .trackEvent("category_photoedit",
                                "action_photoedit_more_detail_btn",
                                null, 0);
                if (mPhotoPage != null) {
                    mPhotoPage.showDetails();
                }
            }
        }
    };

    /**
     * Captures the owner objects, derives the context and application from the activity, and binds
     * all views in rootView. The edit bar starts hidden until show() is called. The application
     * context is cast to GalleryApp, so the app must use that application class.
     */
    public AllEffectsBar(GalleryActivity activity, PhotoPage photoPage,
            View rootView, MediaItem current, boolean isCanSlidShow) {

        mActivity = activity;
        mPhotoPage = photoPage;
        mIsCanSlidShow = isCanSlidShow;
        mMediaItem = current;
        mContext = activity.getAndroidContext();
        mApplication = (GalleryApp) mActivity.getAndroidContext()
                .getApplicationContext();
        initEditViews(rootView);

    }

    /**
     * Gate for opening the more menu. show() sets it and hide() clears it, so the menu cannot be
     * opened while the bars are hidden.
     */
    private boolean mCanMoreItemsShow = true;

    /**
     * Effect buttons are optional in the layout, and each one is wired only if it is found.
     * makeEffectViewsClickable and makeEffectViewsUnclickable use the beauty and special-effects
     * rows without checks, so those two must exist whenever the effects panel animates.
     */
    private void initEffectsViews(View view) {
        mBeautyViews = (LinearLayout) view.findViewById(R.id.beauty_views);
        if (mBeautyViews != null) {
            mBeautyViews.setOnClickListener(clickListener);
        }
        mSpecialEffectsViews = (LinearLayout) view
                .findViewById(R.id.special_effects_views);
        if (mSpecialEffectsViews != null) {
            mSpecialEffectsViews.setOnClickListener(clickListener);
        }
        mMicroViews = (LinearLayout) view.findViewById(R.id.micro_views);
        if (mMicroViews != null) {
            mMicroViews.setOnClickListener(clickListener);
        }
        mMosaicViews = (LinearLayout) view.findViewById(R.id.mosaic_effects_views);
        if (mMosaicViews != null) {
            mMosaicViews.setOnClickListener(clickListener);
        }
    }

    public boolean isEditState() {
        return mIsEditState;
    }

    public void setOnPhotoEditStateChangedListener(
            OnPhotoEditStateChangedListener listener) {
        mEditStateChangedListener = listener;
    }

    /**
     * Launches the effects editor for a result under REQUEST_SPECIALEFFECTS and grants read
     * permission on the uri. The current filter stack index is always passed. The content uri goes
     * along only when mApplication has no cached bitmap for that index: with index 0 and
     * getCurrentBitmap(0) null, PHOTO_PATH is added; with a non-null bitmap it is left out.
     */
    private void startSpecialEffectsActivity() {
    	Log.i("EffectsBar", "startSpecialEffectsActivity");
        Intent intent = new Intent(mContext, SpecialEffectsActivity.class)
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(FILTERSTACKINDEX, mPhotoPage
                .getCurrentFilterStackIndex());
        if (mApplication.getCurrentBitmap(mPhotoPage
                .getCurrentFilterStackIndex()) == null) {
            intent.putExtra(
                    PHOTO_PATH,
                    mActivity.getDataManager()
                            .getContentUri(mPhotoPage.getCurrentPath())
                            .toString());
        }
        ((Activity) mActivity).startActivityForResult(intent,
                REQUEST_SPECIALEFFECTS);

    }

    /**
     * On first use the course screen opens with plain startActivity, so no result returns to the
     * owner. Later taps go straight to the face editor, which is started for REQUEST_BEAUTY. Both
     * paths pass the filter stack index and, when no bitmap is cached, PHOTO_PATH.
     */
    private void startBeautyActivity() {
        SharedPreferences mPreference = mContext.getSharedPreferences(
                "com.lenovo.scg_preferences", Context.MODE_PRIVATE); 
        // Read from a private preferences file. The default is false, so a fresh install takes the
        // course branch.
        boolean hasReadCourse = mPreference.getBoolean("isHaveReadCourse", false);
        if(!hasReadCourse){
            Intent intent = new Intent(mContext, FacePrettyCourseActivity.class);           
            intent.putExtra(FILTERSTACKINDEX, mPhotoPage
                    .getCurrentFilterStackIndex()); 
            if (mApplication.getCurrentBitmap(mPhotoPage
                    .getCurrentFilterStackIndex()) == null) {
                intent.putExtra(
                        PHOTO_PATH,
                        mActivity.getDataManager()
                                .getContentUri(mPhotoPage.getCurrentPath())
                                .toString());
            } 
            
            // The flag is written with commit(), which is synchronous, so it is stored before the
            // course screen opens. The next tap therefore takes the other branch.
            mPreference.edit().putBoolean("isHaveReadCourse", true).commit();
            ((Activity) mActivity).startActivity(intent);
        }else{
            Intent intent = new Intent(mContext, FacePrettyActivity.class);           
            intent.putExtra(FILTERSTACKINDEX, mPhotoPage
                    .getCurrentFilterStackIndex()); 
            if (mApplication.getCurrentBitmap(mPhotoPage
                    .getCurrentFilterStackIndex()) == null) {
                intent.putExtra(
                        PHOTO_PATH,
                        mActivity.getDataManager()
                                .getContentUri(mPhotoPage.getCurrentPath())
                                .toString());
            } 
            ((Activity) mActivity).startActivityForResult(intent,
                    REQUEST_BEAUTY);
        }
                   
        
    }

    /**
     * Uses the same extras as the other editors: the stack index always, and PHOTO_PATH only when
     * no bitmap is cached for that index.
     */
    private void startTiltShiftActivity() {
        Intent intent = new Intent(mContext, TiltShiftActivity.class);
        intent.putExtra(FILTERSTACKINDEX, mPhotoPage
                .getCurrentFilterStackIndex());
        if (mApplication.getCurrentBitmap(mPhotoPage
                .getCurrentFilterStackIndex()) == null) {
            intent.putExtra(
                    PHOTO_PATH,
                    mActivity.getDataManager()
                            .getContentUri(mPhotoPage.getCurrentPath())
                            .toString());
        }
        ((Activity) mActivity).startActivityForResult(intent,
                REQUEST_BEAUTY);
    }

    /**
     * The brush (mosaic and eraser) screen works on the page's filter stack like the others; its
     * result comes back under REQUEST_MOSAIC.
     */
    private void startMosaicActivity() {
        Intent intent = new Intent(mContext, BrushEditActivity.class);
        intent.putExtra(FILTERSTACKINDEX, mPhotoPage.getCurrentFilterStackIndex());
        if (mApplication.getCurrentBitmap(mPhotoPage.getCurrentFilterStackIndex()) == null) {
            intent.putExtra(PHOTO_PATH, mActivity.getDataManager()
                    .getContentUri(mPhotoPage.getCurrentPath()).toString());
        }
        ((Activity) mActivity).startActivityForResult(intent, REQUEST_MOSAIC);
    }

    /**
     * Swaps the page used by later clicks and updates. It does not rebind views or refresh button
     * states.
     */
    public void setPhotoPage(PhotoPage photoPage) {
        mPhotoPage = photoPage;
    }

    /**
     * Does nothing when no edit bar was bound. It reopens the more-menu gate and shows the bar;
     * outside edit state it also shows the title row and closes the menu. It then reloads
     * mMediaItem from the page and recomputes which buttons are usable.
     */
    public void show() {
        if (mEditBar != null) {
        	
            mCanMoreItemsShow = true;
            mEditBar.setVisibility(View.VISIBLE);
            if (!mIsEditState) {
                if (mTopViews != null) {
                    mTopViews.setVisibility(View.VISIBLE);
                }
                mMoreItems.setVisibility(View.GONE);
            }
            if (mPhotoPage != null) {
                mMediaItem = mPhotoPage.getCurrentMediaItem();
            }
            updateViews();
        }
    }

    /**
     * Ignored in edit state, so this path never hides the effects panel. Otherwise it hides the
     * title row, the menu and the bar, and blocks the menu until the next show().
     */
    public void hide() {
        if (mEditBar != null && !mIsEditState) {
        	Log.i("EffectsBar", "AllEffectsBar  hide");
            mCanMoreItemsShow = false;
            if (mTopViews != null) {
                mTopViews.setVisibility(View.GONE);
            }
            mMoreItems.setVisibility(View.GONE);
            mEditBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs at the end of the slide back from the effects panel. It makes every main bar row
     * visible and clears mIsEditState. updateViews then re-applies each row's clickability,
     * because visibility does not restore it. Finally the page runs its return-to-full-view
     * animation.
     */
    public void exitEffectsMode() {
    	Log.i("EffectsBar", "exitEffectsMode");
        mEffectsContainer.setVisibility(View.GONE);
        if (mTopViews != null) {
            mTopViews.setVisibility(View.VISIBLE);
        }
        mEditBar.setVisibility(View.VISIBLE);
        mEditViews.setVisibility(View.VISIBLE);
        mShareViews.setVisibility(View.VISIBLE);
        mDeleteViews.setVisibility(View.VISIBLE);
        mMoreItems.setVisibility(View.GONE);
        mRotateViews.setVisibility(View.VISIBLE);
        mShearViews.setVisibility(View.VISIBLE);
        mIsEditState = false;
        updateViews();
        mPhotoPage.resetToFullViewAnimation();
    }

    /**
     * Hides the panel, title row, bar and menu whatever mIsEditState holds, unlike hide().
     */
    public void hideAll() {
        mEffectsContainer.setVisibility(View.GONE);
        if (mTopViews != null) {
            mTopViews.setVisibility(View.GONE);
        }
        mEditBar.setVisibility(View.GONE);
        mMoreItems.setVisibility(View.GONE);
        mEffectsContainer.setVisibility(View.GONE);
    }

    /**
     * Swaps the edit bar for the effects panel without animation. It is used at the end of the
     * slide-out and by reset.
     */
    public void showEffectsView() {
        mEffectsContainer.setVisibility(View.VISIBLE);
        mEditBar.setVisibility(View.GONE);
        if (mTopViews != null) {
            mTopViews.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds this bar to a new page and root view. If the page's filter stack has undo or redo
     * history, edit mode is restored and the listener is told true. In edit state, showEffectsView
     * runs last, so the panel ends visible and the edit bar hidden, even though the bar was made
     * visible just before.
     */
    public void reset(PhotoPage photoPage, View rootView, MediaItem current,
            boolean isCanSlidShow) {
        mPhotoPage = photoPage;
        mMediaItem = current;
        mIsCanSlidShow = isCanSlidShow;
        initEditViews(rootView);
        if (mPhotoPage != null
                && mPhotoPage.getFilterStack() != null
                && (mPhotoPage.getFilterStack().isUndoCanClicked() || mPhotoPage
                        .getFilterStack().isRedoCanClicked())) {
            showEffectsView();
            mEditStateChangedListener
                    .onPhotoEditStateChangedListener(true);
            mIsEditState = true;
        }
        if (mIsEditState) {
            mEditBar.setVisibility(View.VISIBLE);
            showEffectsView();
        }
    }

    /**
     * Looks up every view by id and wires the click listener. Only the title row, photo name,
     * effects panel and effect buttons are null-checked; every other view must exist in rootView,
     * or a NullPointerException follows. updateViews is called last because it needs the icon and
     * text views looked up just above it.
     */
    private void initEditViews(View rootView) {
        mEditBar = (RelativeLayout) rootView.findViewById(R.id.edit_bar);
        mEditBar.setVisibility(View.GONE);
        mEditViews = (LinearLayout) rootView.findViewById(R.id.edit_views);
        mShareViews = (LinearLayout) rootView.findViewById(R.id.edit_share_views);
        mDeleteViews = (LinearLayout) rootView
                .findViewById(R.id.edit_delete_views);
        mTopViews = (RelativeLayout) rootView
                .findViewById(R.id.image_top_views);
        if (mTopViews != null) {
            mTopViews.setVisibility(View.GONE);
        }
        // Title rules: burst photos use the page's burst name, and a nameless UriImage falls back
        // to the last segment of its uri. Any other item uses its own name, and the text is empty
        // when there is no item.
        mPhotoNameView = (TextView) rootView.findViewById(R.id.photo_name);
        if (mPhotoNameView != null) {
            if (mMediaItem != null) {
	            if (mPhotoPage.isCameraBrustPhoto(mMediaItem)) {
	            	String name = mPhotoPage.getBrushName(mMediaItem);
	            	Log.e("NameDebug", "name = "+name);
					mPhotoNameView.setText(name);
				}else if(mMediaItem.getName() == null && mMediaItem instanceof UriImage){
					// Use the last path segment of the content uri as name if it looks like a file name
					String uri = ((UriImage)mMediaItem).getContentUri().toString();
					if(uri != null && !"".equals(uri)){
						// For a uri ending in /DCIM/a.jpg the last element is "a.jpg", which
						// contains a dot and is shown. For a uri ending in /media/42 it is "42",
						// which has no dot, so the title is cleared.
						String[] subStrings =uri.split("/");
						if(subStrings != null){
							String subString = subStrings[subStrings.length-1];
							if(subString != null && subString.contains(".")){
								mPhotoNameView.setText(subStrings[subStrings.length-1]);
							}else{
								mPhotoNameView.setText("");
							}
						}
					}else{
						mPhotoNameView.setText("");
					}
					
				} else {
	                mPhotoNameView.setText(mMediaItem.getName());
	            }
            } else {
                mPhotoNameView.setText("");
            }
            // The app typeface is applied after the text has been set, in every branch.
            mPhotoNameView.setTypeface(SCGUtils.getSCGTypeface());
        }
        mMoreButton = (ImageView) rootView.findViewById(R.id.more_button);
        mImageView = (ImageView) rootView.findViewById(R.id.image_view);
        mEffectsContainer = (LinearLayout) rootView
                .findViewById(R.id.effects_container);
        mMoreItems = (RelativeLayout) rootView
                .findViewById(R.id.more_items_container);
        mUsedAsViews = (LinearLayout) rootView.findViewById(R.id.used_as_views);
        mSlidShowViews = (LinearLayout) rootView
                .findViewById(R.id.slid_show_views);
        mDetailsViews = (LinearLayout) rootView
                .findViewById(R.id.photo_details_views);

        mUsedAsView = (ImageView) rootView.findViewById(R.id.use_as_image);
        mSlidShowView = (ImageView) rootView
                .findViewById(R.id.slid_show_image);
        mUsedAsText = (TextView) rootView.findViewById(R.id.use_ad_text);
        mSlidShowText = (TextView) rootView.findViewById(R.id.slid_show_text);
        
        mUsedAsViews.setOnClickListener(clickListener);
        mSlidShowViews.setOnClickListener(clickListener);
        mDetailsViews.setOnClickListener(clickListener);
        mImageView.setOnClickListener(clickListener);
        mEditViews.setOnClickListener(clickListener);
        mDeleteViews.setOnClickListener(clickListener);
        mMoreButton.setOnClickListener(clickListener);
        mRotateViews = (LinearLayout) rootView
                .findViewById(R.id.edit_rotate_views);
        mRotateViews.setOnClickListener(clickListener);
        mShearViews = (LinearLayout) rootView
                .findViewById(R.id.edit_cut_views);
        mShearViews.setOnClickListener(clickListener);
        mShareViews = (LinearLayout) rootView.findViewById(R.id.edit_share_views);
        mShareViews.setOnClickListener(clickListener);
        initEffectsViews(rootView);
        // Applies the app typeface to the bar's views and, when it exists, to the effects panel.
        SCGUtils.setSCGTypeface(mEditBar);
        if (mEffectsContainer != null) {
        	SCGUtils.setSCGTypeface(mEffectsContainer);
        }
        
        mEditView = (ImageView) rootView.findViewById(R.id.edit_button);
        mShearView = (ImageView) rootView.findViewById(R.id.edit_cut_button);
        mRotateView = (ImageView) rootView.findViewById(R.id.edit_rotate_view);
        mDeleteView = (ImageView) rootView.findViewById(R.id.delete_button);
        mShareView = (ImageView) rootView.findViewById(R.id.share_button);
        mDetailsView = (ImageView) rootView.findViewById(R.id.photo_details_image);

        mEditText = (TextView) rootView.findViewById(R.id.edit_text);
        mShearText = (TextView) rootView.findViewById(R.id.cut_text);
        mRotateText = (TextView) rootView.findViewById(R.id.rotate_text);
        mDeleteText = (TextView) rootView.findViewById(R.id.delete_text);
        mShareText = (TextView) rootView.findViewById(R.id.share_text);
        mDetailsText = (TextView) rootView.findViewById(R.id.photo_details_text);
        
        updateViews();

    }

    /**
     * Slides the edit bar out over 200 ms: by its own height downward in portrait, otherwise by
     * its own width to the right. When that ends, the effects panel takes its place and slides in
     * from the same edge back to its rest position. The bar's buttons are unclickable for the
     * whole out-slide, so taps on them are ignored mid-switch.
     */
    public void startEditBarOutAnimation() {
    	Log.i("EffectsBar", "startEditBarOutAnimation");
        TranslateAnimation outAnimation;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
        } else {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
        }
        outAnimation.setDuration(ANIMATION_TIME);
        mEditBar.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The views are swapped before the in-slide starts, so the panel is already
                // visible while it animates.
                showEffectsView();
                TranslateAnimation outAnimation;
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    outAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                } else {
                    outAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f);
                }
                outAnimation.setDuration(ANIMATION_TIME);
                mEffectsContainer.startAnimation(outAnimation);

                // Turns every bar button back on, including rows updateViews had disabled. Their
                // per-item states are restored later, when exitEffectsMode calls updateViews.
                makeAllEditButtonsClickable();

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {
                makeAllEditButtonsUnclickable();

            }

        });
    }

    /**
     * Reverses the switch. The effects panel slides out toward the same edge, then exitEffectsMode
     * restores the bar, and the bar slides back in. Only the beauty and special-effects rows are
     * disabled during the out-slide.
     */
    public void startEditBarInAnimation() {
    	Log.i("EffectsBar", "startEditBarInAnimation");
        TranslateAnimation outAnimation;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
        } else {
            outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
        }
        outAnimation.setDuration(ANIMATION_TIME);
        mEffectsContainer.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                makeEffectViewsClickable();
                // exitEffectsMode runs before the bar's in-slide, so the bar is visible when its
                // animation starts.
                exitEffectsMode();
                TranslateAnimation outAnimation;
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    outAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                } else {
                    outAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f);
                }
                outAnimation.setDuration(ANIMATION_TIME);
                mEditBar.startAnimation(outAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {
                makeEffectViewsUnclickable();
            }

        });
    }

    /**
     * Makes every main bar control, including the back button, ignore taps. It pairs with
     * makeAllEditButtonsClickable, which turns all of them back on whatever updateViews had
     * allowed.
     */
    private void makeAllEditButtonsUnclickable() {

        mEditViews.setClickable(false);
        mShearViews.setClickable(false);
        mRotateViews.setClickable(false);
        mShareViews.setClickable(false);
        mDeleteViews.setClickable(false);
        mMoreButton.setClickable(false);
        mImageView.setClickable(false);
    }

    private void makeAllEditButtonsClickable() {
        mEditViews.setClickable(true);
        mShearViews.setClickable(true);
        mRotateViews.setClickable(true);
        mShareViews.setClickable(true);
        mDeleteViews.setClickable(true);
        mMoreButton.setClickable(true);
        mImageView.setClickable(true);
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
     * Clears any running animation first, so the new one replaces it instead of continuing from
     * the old one.
     */
    public void startTopViewsAnim(Animation anim) {
        if (mTopViews != null) {
            mTopViews.clearAnimation();
            mTopViews.startAnimation(anim);
        }
    }

    public boolean isMoreItemsVisible() {
        return mMoreItems.getVisibility() == View.VISIBLE;
    }

    public void hideMoreItems() {
        mMoreItems.setVisibility(View.GONE);
    }

    /**
     * Recomputes the bar buttons from mMediaItem. It returns early, keeping the previous states,
     * when there is no item or no page. The back icon shows whether the page was started from the
     * camera.
     */
    private void updateViews() {
        if (mMediaItem == null || mPhotoPage == null) {
            return;
        }
        if (mPhotoPage != null && mPhotoPage.mIsStartFromCamera()) {
            mImageView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.camera_back_button_bg));
        } else {
            mImageView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.gallery_back_button_bg));
        }
        // Burst photos allow only delete. This branch also skips the slideshow and mms checks
        // below, which sit inside the else.
        if (mPhotoPage.isCameraBrustPhoto(mMediaItem)) {
        	updateShearViews(false);
			updateRotateViews(false);
			updateEditViews(false);
			updateShareViews(false);
			updateDeleteViews(true);
        }else{
        // Items that are not images, such as videos, can be shared and deleted but not edited,
        // cropped or rotated.
        if (mMediaItem.getMediaType() != MediaItem.MEDIA_TYPE_IMAGE) {
            updateShearViews(false);
            updateRotateViews(false);
            updateEditViews(false);
            updateShareViews(true);
            updateDeleteViews(true);
        } else {

            // Worked case: for getSupportedOperations() 0x82, supportsEdit is true but the 0x80
            // mask gives 128, so rotate is disabled. For 0x03 the mask gives 0 and rotate is
            // enabled.
            boolean supportsEdit = (mMediaItem.getSupportedOperations() & 2) == 2;

            // Rotation needs operation bit 2 set and bit 128 clear
            if (128 !=
                (mMediaItem.getSupportedOperations() & 0x80)
                         && supportsEdit) {
                updateRotateViews(true);
            } else {
                updateRotateViews(false);
            }
            updateEditViews(true);
            updateShearViews(true);
            updateShareViews(true);
        }

        // This overrides the delete state set above for non-images too: when mIsCanSlidShow is
        // false, delete is greyed out for every item outside the burst branch.
        if (!mIsCanSlidShow) {
            updateDeleteViews(false);
        } else {
            updateDeleteViews(true);
        }
        try {
            if (mMediaItem != null
                    && mMediaItem.getContentUri().toString().startsWith("content://mms/")) {
                updateShareViews(false);

            } 
        } catch (Exception e) {

        }
        }
    }

    /**
     * Each of these helpers toggles the row's clickability and swaps its icon and text colour
     * between the active selector and a grey drawable. A row left unclickable stops reacting to
     * taps even though its listener stays attached.
     */
    private void updateDeleteViews(boolean clickable) {
        if (clickable) {
            mDeleteViews.setClickable(true);
            mDeleteView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.gallery_edit_delete_button_bg));

            mDeleteText.setTextColor(mActivity.getResources().getColorStateList(
                    R.drawable.photo_edit_text_bg));
        } else {
            mDeleteViews.setClickable(false);
            mDeleteView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.cosmetology_icon_delete_gray));
            mDeleteText.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }

    }

    private void updateShearViews(boolean clickable) {
        if (clickable) {
            mShearViews.setClickable(true);
            mShearView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.gallery_edit_cut_button_bg));
            mShearText.setTextColor(mActivity.getResources().getColorStateList(
                    R.drawable.photo_edit_text_bg));
        } else {
            mShearViews.setClickable(false);
            mShearView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.cosmetology_icon_cut_gray));
            mShearText.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }

    }

    private void updateRotateViews(boolean clickable) {
        if (clickable) {
            mRotateViews.setClickable(true);
            mRotateView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.gallery_edit_rotate_button_bg));
            mRotateText.setTextColor(mActivity.getResources().getColorStateList(
                    R.drawable.photo_edit_text_bg));
        } else {
            mRotateViews.setClickable(false);
            mRotateView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.cosmetoloty_icon_rotate_gray));
            mRotateText.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }

    }

    private void updateShareViews(boolean clickable) {
        if (clickable) {
            mShareViews.setClickable(true);
            mShareView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.gallery_edit_share_button_bg));
            mShareText.setTextColor(mActivity.getResources().getColorStateList(
                    R.drawable.photo_edit_text_bg));
        } else {
            mShareViews.setClickable(false);
            mShareView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.cosmetoloty_icon_share_gray));
            mShareText.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }
    }

    /**
     * When active, the edit row uses a different text selector from the other rows.
     */
    private void updateEditViews(boolean clickable) {
        if (clickable) {
            mEditViews.setClickable(true);
            mEditView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.gallery_edit_button_bg));
            mEditText.setTextColor(mActivity.getResources().getColorStateList(
                    R.drawable.gallery_special_effect_selected_text_bg));
        } else {
            mEditViews.setClickable(false);
            mEditView.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.v_cosmetology_edit_gray));
            mEditText.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }
    }

    /**
     * The set-as and slideshow menu items toggle enabled rather than clickable. The click handler
     * still re-checks the media type before acting.
     */
    private void updateUsedAsViews(boolean clickable) {
        if (clickable) {
            mUsedAsViews.setEnabled(true);
            mUsedAsView.setImageDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.gallery_more_used_as_button_bg));
            mUsedAsText.setTextColor(mActivity.getResources()
                    .getColorStateList(R.drawable.photo_edit_text_bg));
        } else {
            mUsedAsViews.setEnabled(false);
            mUsedAsView.setImageDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.cosmetology_photo_used_gray));
            mUsedAsText.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }
    }

    private void updateSlidShowViews(boolean clickable) {
        if (clickable) {
            mSlidShowViews.setEnabled(true);
            mSlidShowView.setImageDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.gallery_more_slide_show_button_bg));
            mSlidShowText.setTextColor(mActivity.getResources()
                    .getColorStateList(R.drawable.photo_edit_text_bg));
        } else {
            mSlidShowViews.setEnabled(false);
            mSlidShowView.setImageDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.cosmetology_photo_slide_gray));
            mSlidShowText.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }
    }

    private void updateDetailsViews(boolean clickable) {
        if (clickable) {
            mDetailsViews.setClickable(true);
            mDetailsView.setImageDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.gallery_more_details_button_bg));
            mDetailsText.setTextColor(mActivity.getResources()
                    .getColorStateList(R.drawable.photo_edit_text_bg));
        } else {
            mDetailsViews.setClickable(false);
            mDetailsView.setImageDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.cosmetoloty_icon_details_gray));
            mDetailsText.setTextColor(mActivity.getResources().getColor(
                    R.color.photo_text_enabled_color));
        }
    }

    /**
     * Called just before the more menu toggles. Burst photos allow only details. Images allow
     * set-as and details, with slideshow following mIsCanSlidShow. Other media allow only details.
     * mPhotoPage is dereferenced whenever mMediaItem is non-null, so the page must be set by then.
     */
    private void updateMoreItems() {
    	 if (mMediaItem != null &&
    	            mPhotoPage.isCameraBrustPhoto(mMediaItem)) {
    		    updateUsedAsViews(false);
                updateDetailsViews(true);
                updateSlidShowViews(false); 			
    	 } else { 
        if (mMediaItem != null
                && mMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE) {

        	 if (!mIsCanSlidShow) {
                 updateSlidShowViews(false);
             }else{
            	 updateSlidShowViews(true);
             }
            updateUsedAsViews(true);
            updateDetailsViews(true);
        } else {
            updateDetailsViews(true);
            updateUsedAsViews(false);
            updateSlidShowViews(false);
        }
    	 }
        SCGUtils.setSCGTypeface(mUsedAsViews);
        SCGUtils.setSCGTypeface(mSlidShowViews);
        SCGUtils.setSCGTypeface(mDetailsViews);
    }

    /**
     * Acts only on a different object reference, so passing the same item again causes no refresh.
     * It updates the title with the burst name or the item name, without the uri fallback used in
     * initEditViews, then recomputes the bar. mPhotoNameView is used unchecked here, so the layout
     * must contain the title view.
     */
    public void updateMediaItem(MediaItem current) {
        if (current != mMediaItem) {
            mMediaItem = current;
            if (mMediaItem != null) {
                if (mPhotoPage != null && mPhotoPage.isCameraBrustPhoto(mMediaItem)) {
                	String name = mPhotoPage.getBrushName(mMediaItem);
                	Log.e("NameDebug", "name = "+name);
					mPhotoNameView.setText(name);
				} else {
					mPhotoNameView.setText(mMediaItem.getName());
				}
            } else {
                mPhotoNameView.setText("");
            }
            mPhotoNameView.setTypeface(SCGUtils.getSCGTypeface());
            updateViews();
        }
    }

}
