/*
 * Runs the photo puzzle editor. It takes the images passed in the "photos" extra, arranges them as
 * one of three mosaics (template, joint or freedom), and lets the user switch mode, pick a
 * background, add or replace photos, and save the result. Building a mosaic and saving both run on
 * new worker threads. These post message codes to mHandler, and on the main thread mHandler
 * attaches the mosaic to mMosaicRootLayout through initMosaic and dismisses the progress dialog.
 * mPhotoMosaic, mCurrentMosaicMode, mSelectImages and mSavedFile are shared between those threads.
 * The last mode is stored in MosaicPreference in onDestroy and restored in the next onCreate.
 */
package com.lenovo.scg.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GalleryConfig;
import com.lenovo.scg.gallery3d.puzzle.mosaic.FreedomMosaic;
import com.lenovo.scg.gallery3d.puzzle.mosaic.JointMosaic;
import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic;
import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic.MosaicMode;
import com.lenovo.scg.gallery3d.puzzle.mosaic.TemplateMosaic;
import com.lenovo.scg.gallery3d.puzzle.util.BackgroundGenerator;
import com.lenovo.scg.gallery3d.puzzle.util.MosaicPreference;
import com.lenovo.scg.puzzle.util.Utils;
import com.lenovo.scgcommon.photoalbum.AlbumActivity;
import com.lenovo.scgcommon.photoalbum.Image;
import com.lenovo.scg.gallery3d.sharecenter.ShareCenterActivity;
import com.lenovo.scg.common.utils.SCGUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is the click listener for every button bound in initView. It is also each mosaic's
 * modify listener, and through onModify it decides whether leaving asks for confirmation.
 */
public class PuzzleActivity extends Activity implements View.OnClickListener, PhotoMosaic.PuzzleModifyListener {

    // onActivityResult request codes
    private final int REQUEST_SELECT_FRAME_ACTIVITY = 100;
    /**
     * Sent with the album picker started by the add_or_delete button.
     */
    private final int REQUEST_SELECT_PHOTO_ACTIVITY = 101;
    /**
     * Sent with the album picker started by replace_photo. Its result swaps the image at the
     * TemplateMosaic's current view index in mSelectImages and in the mosaic.
     */
    private final int REQUEST_REPLACE_IMAGE = 102;

    /**
     * Holds this activity itself, set in onCreate. showBadPictureDialog casts it back to Activity
     * to finish it.
     */
    private Context mContext;

    // default mosaic mode is TEMPLATE_MODE
    private MosaicMode mCurrentMosaicMode = MosaicMode.TEMPLATE_MDOE;

    // image for mosaic view
    private PhotoMosaic mPhotoMosaic;
    /**
     * Written by the save worker thread and read on the main thread when MSG_SAVE_IMAGE_FILE
     * arrives. There, null means the save failed and a failure toast is shown.
     */
    private File mSavedFile;

    /**
     * Codes 1 to 3 are posted by a mode-switch worker after it builds a new mosaic, and each makes
     * the main thread attach that mosaic.
     */
    private final int MSG_TO_TEMPLATE_MOSAIC = 1;
    private final int MSG_TO_JOINT_MOSAIC = 2;
    private final int MSG_TO_REEDOM_MOSAIC = 3;
    /**
     * Codes 4, 6 and 10 report the outcome of saveMosaicImage. 4 covers both a written file and a
     * failed write, told apart by mSavedFile.
     */
    private final int MSG_SAVE_IMAGE_FILE = 4;
    private final int MSG_SELECT_MOSAIC = 5;
    private final int MSG_SVAE_IMAGE_FAILED = 6;
    /**
     * Codes 7, 8 and 11 carry the layout for a restored mode. selectMosaic posts one of them
     * before MSG_SELECT_MOSAIC.
     */
    private final int MSG_SELECT_MOSAIC_TEMPLATE_UPDATE_UI = 7;
    private final int MSG_SELECT_MOSAIC_JOINT_UPDATE_UI = 8;
    /**
     * Nothing in this class posts this code. It is public so code holding getHandler() can ask for
     * the bad-picture dialog.
     */
    public static final int MSG_SHOW_BAD_IMAGE_INFO = 9;
    private final int MSG_LOW_STORAGE = 10;
    private final int MSG_SELECT_MOSAIC_FREEDOM_UPDATE_UI = 11;

    // background area
    private RelativeLayout mMosaicRootLayout;

    //template area
    private TextView mTemplateMosaicBtn;
    private RelativeLayout mTemplateMosaicLayout;
    private RelativeLayout mFreedomMosaicLayout;
    private ScrollView mJointMosaicLayout;
    private View mTemplateBackgroundDivider;
    private RelativeLayout mTemplateTabLayout;
    private RelativeLayout mBackgroundTabLayout;
    private TextView mTemplateBtn;
    private View mTemplateThumbnailTabLine;

    //frame bottom tab
    private View mBackgroundTabLine;
    private HorizontalScrollView mTemplateView;
    private HorizontalScrollView mFrameThumbnailView;

    private ImageView mFrameThumbnail1;
    private ImageView mFrameThumbnail2;
    private ImageView mFrameThumbnail3;
    private ImageView mFrameThumbnail4;
    private ImageView mFrameThumbnail5;
    /**
     * These are the selection highlights behind the five frame thumbnails. Index 0 to 4 matches
     * frame_1 to frame_5, and showFrameThumbnailBackground keeps exactly one visible.
     */
    private ImageView[] mFrameBackGrouds = new ImageView[5];

    //top tab bar
    private TextView mSaveShareText;
    private LinearLayout mCloseMenuBtn;
    private LinearLayout mReplaceImageBtn;

    //bottom tab bar
    private TextView mSelectFrameBtn;
    private TextView mAddOrDeleteBtn;

    //bottom tab bar template
    private TextView mFreedomMosaicBtn;

    private TextView mJointMosaicBtn;
    private View mTemplateTabLine;
    private View mFreedomTabLine;
    private View mJointTabLine;

    //progress dialog
    private ProgressDialog mProgressDialog;

    // main page button
    private ImageView mMainPageBtn;

    /**
     * When true, leaving by main_page or back asks for confirmation first. A save clears it, each
     * mode switch sets it, and otherwise it follows onModify.
     */
    private boolean mShowFinishDialog = true;

    /**
     * The working image list. It is passed to every mosaic constructor and to the album picker,
     * refilled in place by initSelectImages, and set to null in onDestroy.
     */
    private ArrayList<Image> mSelectImages = new ArrayList<Image>();

    /**
     * Assigned in initMosaicMode. onDestroy uses it to store the current mode's ordinal.
     */
    private MosaicPreference mMosaicPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.puzzle_mosaic_photo_layout);
        mContext = this;
        initView();
        // initData has to run before initMosaicMode, because the worker thread builds the mosaic
        // from mSelectImages.
        initData(getIntent());
        initMosaicMode();
        // Applies the typeface to the whole inflated view tree, so it runs after every view is
        // bound.
        SCGUtils.setSCGTypeface((ViewGroup) getWindow().getDecorView());
    }

    /**
     * Starts in the mode that was stored last. The mosaic is built on a worker thread while a
     * spinner shows, and the main thread attaches it once MSG_SELECT_MOSAIC arrives.
     */
    private void initMosaicMode() {
        mMosaicPreference = MosaicPreference.getInstance(this);
        MosaicMode mosaicMode = mMosaicPreference.getLastMosaicMode();
        // Stored in the field because the worker thread reads mCurrentMosaicMode, not the local
        // variable.
        mCurrentMosaicMode = mosaicMode;
        showProgressDialog();
        new Thread() {

            @Override
            public void run() {
                Thread.currentThread().setName("Puzzle_select_puzzle_mode_thread1");
                selectMosaic(mCurrentMosaicMode);
                // Sent only after selectMosaic returns, so mPhotoMosaic is already assigned when
                // the handler calls initMosaic on it. Both messages come from this one thread, so
                // the layout message selectMosaic posted is handled first.
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC);
            }

        }.start();
    }

    /**
     * Data setup consists only of replacing the image list from the intent.
     */
    private void initData(Intent intent){
        initSelectImages(intent);
    }

    /**
     * Binds every view once. It registers this activity as click listener, marks the first frame
     * as chosen, and hides all mode layouts until a mode's messages reveal them.
     */
    private void initView() {
        mTemplateBackgroundDivider = (View) findViewById(R.id.template_background_divider);
        mTemplateTabLayout = (RelativeLayout) findViewById(R.id.template_tab_layout);
        mBackgroundTabLayout = (RelativeLayout) findViewById(R.id.background_tab_layout);
        mTemplateThumbnailTabLine = (View) findViewById(R.id.template_btn_tab_line);
        mBackgroundTabLine = (View) findViewById(R.id.frame_tab_line);
        mTemplateTabLine = (View) findViewById(R.id.template_tab_line);
        mJointTabLine = (View) findViewById(R.id.joint_tab_line);
        mFreedomTabLine = (View) findViewById(R.id.free_tab_line);

        mTemplateView = (HorizontalScrollView) findViewById(R.id.template_demo);
        mFrameThumbnailView = (HorizontalScrollView) findViewById(R.id.frame_thumbnail_view);

        mTemplateBtn = (TextView) findViewById(R.id.template_btn);
        mTemplateBtn.setOnClickListener(this);
        mMainPageBtn = (ImageView) findViewById(R.id.main_page);
        mMainPageBtn.setOnClickListener(this);
        mSelectFrameBtn = (TextView) findViewById(R.id.select_frame_or_background);
        mSelectFrameBtn.setOnClickListener(this);
        mAddOrDeleteBtn = (TextView) findViewById(R.id.add_or_delete);
        mAddOrDeleteBtn.setOnClickListener(this);

        mJointMosaicBtn = (TextView) findViewById(R.id.joint_mosaic);
        mJointMosaicBtn.setOnClickListener(this);
        mTemplateMosaicBtn = (TextView) findViewById(R.id.template_mosaic);
        mTemplateMosaicBtn.setOnClickListener(this);
        mFreedomMosaicBtn = (TextView) findViewById(R.id.free_mosaic);
        mFreedomMosaicBtn.setOnClickListener(this);

        mSaveShareText = (TextView) findViewById(R.id.save_share_text);
        mSaveShareText.setOnClickListener(this);
        // The label matches what a successful save does: MSG_SAVE_IMAGE_FILE opens
        // ShareCenterActivity only when share-center support is on.
        if(GalleryConfig.getInstance().getSupportShareCenter()) {
            mSaveShareText.setText(getString(R.string.puzzle_save_and_share));
        } else {
            mSaveShareText.setText(getString(R.string.puzzle_save));
        }
        mCloseMenuBtn = (LinearLayout) findViewById(R.id.close_template_menu);
        mCloseMenuBtn.setOnClickListener(this);
        mReplaceImageBtn = (LinearLayout) findViewById(R.id.replace_photo);
        mReplaceImageBtn.setOnClickListener(this);

        mMosaicRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mTemplateMosaicLayout = (RelativeLayout) findViewById(R.id.template_mosaic_layout);
        mFreedomMosaicLayout = (RelativeLayout) findViewById(R.id.freedom_mosaic_layout);
        mJointMosaicLayout = (ScrollView) findViewById(R.id.joint_mosaic_scroll_layout);
        // The frame thumbnails and their highlights are looked up inside mFrameThumbnailView, not
        // in the whole window.
        mFrameThumbnail1 = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_1);
        mFrameThumbnail1.setOnClickListener(this);
        mFrameThumbnail2 = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_2);
        mFrameThumbnail2.setOnClickListener(this);
        mFrameThumbnail3 = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_3);
        mFrameThumbnail3.setOnClickListener(this);
        mFrameThumbnail4 = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_4);
        mFrameThumbnail4.setOnClickListener(this);
        mFrameThumbnail5 = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_5);
        mFrameThumbnail5.setOnClickListener(this);
        mFrameBackGrouds[0] = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_bg_1);
        mFrameBackGrouds[1] = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_bg_2);
        mFrameBackGrouds[2] = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_bg_3);
        mFrameBackGrouds[3] = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_bg_4);
        mFrameBackGrouds[4] = (ImageView) mFrameThumbnailView.findViewById(R.id.frame_bg_5);
        // Frame 0 is the plain white background that frame_1 sets, so it starts highlighted.
        showFrameThumbnailBackground(0);

        hideAllViews();
    }

    /**
     * which must lie between 0 and 4, or indexing the array throws. For example, which = 2 hides
     * all five highlights and then shows only frame_bg_3.
     */
    private void showFrameThumbnailBackground(int which) {

        for (int i = 0; i < mFrameBackGrouds.length; i++) {
            mFrameBackGrouds[i].setVisibility(View.INVISIBLE);
        }
        mFrameBackGrouds[which].setVisibility(View.VISIBLE);
    }

    /**
     * Resets the screen before a mode is shown. It hides the three mosaic layouts and every tab
     * line, and deselects the template and joint buttons.
     */
    private void hideAllViews() {

        mTemplateMosaicLayout.setVisibility(View.GONE);
        mFreedomMosaicLayout.setVisibility(View.GONE);
        mJointMosaicLayout.setVisibility(View.GONE);

        mTemplateTabLine.setVisibility(View.GONE);
        mFreedomTabLine.setVisibility(View.GONE);
        mJointTabLine.setVisibility(View.GONE);
        mTemplateMosaicBtn.setSelected(false);
        mJointMosaicBtn.setSelected(false);

        mBackgroundTabLine.setVisibility(View.GONE);
        mTemplateThumbnailTabLine.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        initData(intent);
        hideAllViews();
        showProgressDialog();
        new Thread() {

            @Override
            public void run() {
                // The worker flow is the same as in initMosaicMode: build through selectMosaic,
                // then post MSG_SELECT_MOSAIC for the main-thread attach.
                Thread.currentThread().setName("Puzzle_select_puzzle_mode_thread2");
                selectMosaic(mCurrentMosaicMode);
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC);
            }

        }.start();
    }

    /**
     * Clears and refills the list in place rather than replacing it. If the intent has no "photos"
     * extra, addAll gets null and throws NullPointerException.
     */
    private void initSelectImages(Intent data) {

        mSelectImages.clear();
        ArrayList<Image> images = data.getParcelableArrayListExtra("photos");
        mSelectImages.addAll(images);
    }

    @Override
    protected void onResume() {
        // Paired with exitPictureQualityMode in onPause, so the mode holds only while the activity
        // is in the foreground.
        SCGUtils.enterPictureQualityMode();
        // If the storage check fails, a non-cancelable dialog is shown whose only button finishes
        // the activity.
        if (!Utils.checkSDCard()) {
            showSDCardUnmountDialog();
        }
        switch (mCurrentMosaicMode) {
            default:
                break;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        SCGUtils.exitPictureQualityMode();
        super.onPause();
    }

    /**
     * setCancelable(false) means back cannot dismiss it. The only way out is the button, which
     * closes the dialog and finishes the activity.
     */
    private void showSDCardUnmountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.sharecenter_badpic);
        builder.setPositiveButton(R.string.sharecenter_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores the ordinal of the current mode, so the next onCreate reopens in the mode the
        // user last chose, even if its build never finished.
        mMosaicPreference.setLastMosaicMode(mCurrentMosaicMode.ordinal());
        if (null != mPhotoMosaic) {
            mPhotoMosaic.releaseMoasicResource();
        }
        mSelectImages.clear();
        // After this, mSelectImages is null. Any code that still touches it after destruction
        // would throw.
        mSelectImages = null;
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each mode button rebuilds the mosaic off the main
        // thread, and the frame buttons restyle the current mosaic directly.
        switch (v.getId()) {

            case R.id.main_page:
                // Asks before leaving only while mShowFinishDialog is set; right after a save, it
                // finishes at once.
                if (mShowFinishDialog) {
                    showFinishDialog();
                } else {
                    finish();
                }
                break;
            //save the mosaic image
            case R.id.save_share_text:
                // Cleared before saving, so leaving after a save does not ask. onModify or a mode
                // switch sets it again.
                mShowFinishDialog = false;
                showProgressDialog();
                // In template mode, focus is cleared and switchMemu(false) is called before
                // capture. This is the same call close_template_menu makes when the template menu
                // is visible.
                if (mCurrentMosaicMode == MosaicMode.TEMPLATE_MDOE) {
                    mMosaicRootLayout.clearFocus();
                    ((TemplateMosaic) mPhotoMosaic).switchMemu(false);
                }
                // In freedom mode, the mosaic view is refreshed before obtainMosaicedPhoto reads
                // it.
                if (mCurrentMosaicMode == MosaicMode.FREEDOM_MODE) {
                    ((FreedomMosaic) mPhotoMosaic).getmFeedomMosaicView().refreshView();
                }
                saveMosaicImage();
                break;
            case R.id.template_mosaic:
                // The current mode's button is made unclickable so it cannot rebuild itself, and
                // the template and joint buttons re-enable each other. Free mode re-enables both.
                mJointMosaicBtn.setClickable(true);
                mTemplateMosaicBtn.setClickable(false);
                hideAllViews();
                mShowFinishDialog = true;
                mFrameThumbnailView.setVisibility(View.GONE);
                mTemplateView.setVisibility(View.VISIBLE);
                mTemplateTabLayout.setVisibility(View.VISIBLE);
                mTemplateBackgroundDivider.setVisibility(View.VISIBLE);
                mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                mBackgroundTabLine.setVisibility(View.GONE);
                mTemplateMosaicBtn.setSelected(true);
                // The mode is set on the main thread before the worker starts, so onDestroy stores
                // it even if the build has not finished yet.
                mCurrentMosaicMode = MosaicMode.TEMPLATE_MDOE;
                showProgressDialog();
                // The worker releases the old mosaic's resources, builds a TemplateMosaic from the
                // current images and registers this activity as listener. It then posts
                // MSG_TO_TEMPLATE_MOSAIC so the view attach happens on the main thread.
                new Thread() {

                    @Override
                    public void run() {
                        Thread.currentThread().setName("Puzzle_to_template_puzzle_thread");
                        if (null != mPhotoMosaic) {
                            mPhotoMosaic.releaseMoasicResource();
                        }
                        mPhotoMosaic = new TemplateMosaic(mContext, mSelectImages);
                        mPhotoMosaic.setmPuzzleModifyListener(PuzzleActivity.this);
                        mHandler.sendEmptyMessage(MSG_TO_TEMPLATE_MOSAIC);
                    }

                }.start();
                break;

            case R.id.free_mosaic:
                mJointMosaicBtn.setClickable(true);
                mTemplateMosaicBtn.setClickable(true);
                hideAllViews();
                mShowFinishDialog = true;
                // Only the freedom tab line is shown here. The rest of the freedom layout is left
                // to initMosaic when MSG_TO_REEDOM_MOSAIC arrives.
                mFreedomTabLine.setVisibility(View.VISIBLE);
                mCurrentMosaicMode = MosaicMode.FREEDOM_MODE;
                showProgressDialog();
                new Thread() {

                    @Override
                    public void run() {
                        Thread.currentThread().setName("Puzzle_to_freedom_puzzle_thread");
                        if (null != mPhotoMosaic) {
                            mPhotoMosaic.releaseMoasicResource();
                        }
                        // This follows the same release, build and post sequence as the template
                        // worker, with a FreedomMosaic.
                        mPhotoMosaic = new FreedomMosaic(mContext, mSelectImages);
                        mPhotoMosaic.setmPuzzleModifyListener(PuzzleActivity.this);
                        mHandler.sendEmptyMessage(MSG_TO_REEDOM_MOSAIC);
                    }

                }.start();
                break;
            case R.id.joint_mosaic:
                mJointMosaicBtn.setClickable(false);
                mTemplateMosaicBtn.setClickable(true);
                hideAllViews();
                // The instanceof check guards the cast: the template menu is closed only when the
                // mosaic being left is a TemplateMosaic.
                if (null != mPhotoMosaic && mPhotoMosaic instanceof TemplateMosaic)
                    ((TemplateMosaic) mPhotoMosaic).switchMemu(false);
                mShowFinishDialog = true;
                mTemplateView.setVisibility(View.GONE);
                mFrameThumbnailView.setVisibility(View.VISIBLE);
                mTemplateTabLayout.setVisibility(View.GONE);
                mTemplateBackgroundDivider.setVisibility(View.GONE);
                mBackgroundTabLine.setVisibility(View.VISIBLE);
                mJointMosaicBtn.setSelected(true);
                // Joint mode uses the frame thumbnail strip, so the template strip, tab row and
                // divider are hidden above and the background tab line is shown.
                mCurrentMosaicMode = MosaicMode.JOINT_MODE;
                showProgressDialog();
                new Thread() {

                    @Override
                    public void run() {
                        Thread.currentThread().setName("Puzzle_to_joint_puzzle_thread");
                        if (null != mPhotoMosaic) {
                            mPhotoMosaic.releaseMoasicResource();
                        }
                        mPhotoMosaic = new JointMosaic(mContext, mSelectImages);
                        mPhotoMosaic.setmPuzzleModifyListener(PuzzleActivity.this);
                        mHandler.sendEmptyMessage(MSG_TO_JOINT_MOSAIC);
                    }

                }.start();
                break;

            // Switches the bottom strip to template thumbnails without changing the mode or
            // rebuilding the mosaic.
            case R.id.template_btn: {
                mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                mBackgroundTabLine.setVisibility(View.GONE);
                mTemplateView.setVisibility(View.VISIBLE);
                mFrameThumbnailView.setVisibility(View.GONE);

            }
            break;
            // This is the reverse of template_btn: it shows the frame thumbnails and hides the
            // template strip.
            case R.id.select_frame_or_background: {
                mBackgroundTabLine.setVisibility(View.VISIBLE);
                mTemplateThumbnailTabLine.setVisibility(View.GONE);
                mFrameThumbnailView.setVisibility(View.VISIBLE);
                mTemplateView.setVisibility(View.GONE);

            }
            break;
            case R.id.add_or_delete: {

                Intent intent = new Intent(this, AlbumActivity.class);
                // Every current image is flagged as selected before the list is handed to the
                // album picker.
                for (Image image : mSelectImages) {
                    image.setmIselected(true);
                }
                intent.putParcelableArrayListExtra("photos", mSelectImages);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO_ACTIVITY);

            }
            break;
            case R.id.frame_1: {
                // Frame 0 is a plain white color resource rather than a generated bitmap.
                mPhotoMosaic.setFrameOrBackgroundRes(android.R.color.white);
                showFrameThumbnailBackground(0);
            }
            break;
            case R.id.frame_2: {
                // Frames 2 to 5 map to drawBackground indexes 1 to 4, and the same index moves the
                // highlight.
                drawBackground(1);
                showFrameThumbnailBackground(1);
            }
            break;
            case R.id.frame_3: {
                drawBackground(2);
                showFrameThumbnailBackground(2);
            }
            break;
            case R.id.frame_4: {
                drawBackground(3);
                showFrameThumbnailBackground(3);
            }
            break;
            case R.id.frame_5: {
                drawBackground(4);
                showFrameThumbnailBackground(4);
            }
            break;
            case R.id.close_template_menu:
                // Acts only while the template menu is visible, and then assumes mPhotoMosaic is a
                // TemplateMosaic.
                if (((LinearLayout) mMosaicRootLayout.findViewById(R.id.template_mosaic_menu))
                        .getVisibility() == View.VISIBLE) {
                    mMosaicRootLayout.clearFocus();
                    ((TemplateMosaic) mPhotoMosaic).switchMemu(false);
                }
                break;
            case R.id.replace_photo:
                Intent replaceImageInt = new Intent(this, AlbumActivity.class);
                replaceImageInt.putExtra("replace", true);
                // Requires a TemplateMosaic. The image at its current view index is flagged
                // unselected before the list is sent with "replace" set to true.
                mSelectImages.get(((TemplateMosaic) mPhotoMosaic).getViewIndex()).setmIselected(
                        false);
                replaceImageInt.putParcelableArrayListExtra("photos", mSelectImages);
                startActivityForResult(replaceImageInt, REQUEST_REPLACE_IMAGE);
                break;

        }
    }

    /**
     * Capture and file writing run on a worker thread. The null and low-storage branches post
     * their messages directly. The write branch posts MSG_SAVE_IMAGE_FILE from the save task's
     * completion callback, or at once when the file is not written, and the main thread
     * dismisses the progress dialog there.
     */
    private void saveMosaicImage() {
        new Thread() {

            @Override
            public void run() {
                Thread.currentThread().setName("Puzzle_save_image_thread");
                // The capture runs on this worker thread. A null bitmap skips the storage check
                // and reports MSG_SVAE_IMAGE_FAILED.
                Bitmap bitmap = mPhotoMosaic.obtainMosaicedPhoto();

                GeneralSaveTask.Callback callback = new GeneralSaveTask.Callback() {
                    @Override
                    public void onComplete(Uri result) {
                        mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FILE);
                    }
                };
                if (null != bitmap) {

                    // Compares the bitmap's in-memory size with the free space. For example, a
                    // 1080 x 1920 ARGB_8888 capture is 1080 * 1920 * 4 = 8,294,400 bytes, so with
                    // 8,000,000 bytes free it posts MSG_LOW_STORAGE and writes nothing.
                    if (bitmap.getByteCount() >= Utils.getAvailableSpace()) {
                        mHandler.sendEmptyMessage(MSG_LOW_STORAGE);
                    } else {
                        byte[] bitmapBytes = Utils.Bitmap2Bytes(bitmap);
                        mSavedFile = Utils.saveImage(bitmapBytes, "super");
                        // A null file reaches the main thread as MSG_SAVE_IMAGE_FILE with
                        // mSavedFile still null, which shows the failure toast.
                        if (mSavedFile == null) {
                            mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FILE);
                            return;
                        }
                        // The task gets the written file's Uri, the file and the callback, and is
                        // executed with the captured bitmap. Its completion triggers the success
                        // path.
                        GeneralSaveTask saveCopyTask = new GeneralSaveTask(PuzzleActivity.this,
                                Uri.fromFile(mSavedFile), callback, mSavedFile);
                        saveCopyTask.execute(bitmap);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_SVAE_IMAGE_FAILED);
                }
            }

        }.start();
    }

    private void drawBackground(int index) {
        // Builds a background for the current mode's area from decoded tile bitmaps and gives it
        // to the mosaic. Index 1 uses corner and edge tiles through generatorBitmap2; 2 uses
        // content and edge, 3 content only, 4 content and edge, all through generatorBitmap.
        Bitmap puzzleCorner = null;
        Bitmap puzzleEdge = null;
        Bitmap puzzleContent = null;
        boolean espcial = false;
        View puzzlelayout = null;
        // puzzlelayout is the current mode's mosaic area, and the background size below is read
        // from it.
        switch (mCurrentMosaicMode) {
            case TEMPLATE_MDOE:
                puzzlelayout = (RelativeLayout) findViewById(R.id.mosaic_area_layout);
                break;
            case JOINT_MODE:
                puzzlelayout = (LinearLayout) findViewById(R.id.joint_area_layout);
                break;
            case FREEDOM_MODE:
                puzzlelayout = mFreedomMosaicLayout;
                break;
        }
        // An index outside 1 to 4 leaves every tile null, and generatorBitmap is still called with
        // those nulls.
        switch (index) {
            case 1: {
                espcial = true;
                puzzleCorner = BitmapFactory.decodeResource(getResources(),
                        R.drawable.puzzle_background_2_corner);
                puzzleEdge = BitmapFactory.decodeResource(getResources(),
                        R.drawable.puzzle_background_2_edge);
            }
            break;
            case 2: {
                puzzleContent = BitmapFactory.decodeResource(getResources(),
                        R.drawable.puzzle_background_3_content);
                puzzleEdge = BitmapFactory.decodeResource(getResources(),
                        R.drawable.puzzle_background_3_edge);
            }
            break;
            case 3: {
                puzzleContent = BitmapFactory.decodeResource(getResources(),
                        R.drawable.puzzle_background_4_content);
            }
            break;
            case 4: {
                puzzleContent = BitmapFactory.decodeResource(getResources(),
                        R.drawable.puzzle_background_5_content);
                puzzleEdge = BitmapFactory.decodeResource(getResources(),
                        R.drawable.puzzle_background_5_edge);
            }
            break;
        }
        // background height is capped at 3500 pixels
        if (espcial) {
            // The width comes from the area as it is. For example, a 1080 x 4200 area yields a
            // 1080 x 3500 background, while a 1080 x 2000 area keeps its full size.
            Bitmap bitmap = BackgroundGenerator.generatorBitmap2(
                    puzzleCorner,
                    puzzleEdge, null, puzzlelayout.getWidth(),
                    puzzlelayout.getHeight() <= 3500 ? puzzlelayout
                            .getHeight()
                            : 3500);
            BitmapDrawable mosaicDrawable = new BitmapDrawable(getResources(),
                    bitmap);
            mPhotoMosaic.setBackgroundDrawable(mosaicDrawable);
        } else {
            Bitmap bitmap = BackgroundGenerator
                    .generatorBitmap(
                            null,
                            puzzleEdge,
                            puzzleContent,
                            puzzlelayout.getWidth(),
                            puzzlelayout.getHeight() <= 3500 ? puzzlelayout
                                    .getHeight()
                                    : 3500);
            BitmapDrawable mosaicDrawable = new BitmapDrawable(getResources(),
                    bitmap);
            mPhotoMosaic.setBackgroundDrawable(mosaicDrawable);
        }

        // The source tiles are recycled right after generation, so the generated bitmap must not
        // rely on them afterwards. The isRecycled checks make this a no-op for tiles that were
        // never decoded.
        if (null != puzzleCorner && !puzzleCorner.isRecycled()) {
            puzzleCorner.recycle();
        }
        if (null != puzzleContent && !puzzleContent.isRecycled()) {
            puzzleContent.recycle();
        }
        if (null != puzzleEdge && !puzzleEdge.isRecycled()) {
            puzzleEdge.recycle();
        }

    }

    public static Bitmap getBitmapFromView(View view) {
        // Renders a view into a new ARGB_8888 bitmap of its current size. createBitmap throws if
        // the view has zero width or height, for example before layout.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The view's background drawable is painted first, or white when it has none, and then the
        // view draws over it.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);

        return returnedBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        switch (requestCode) {
            case REQUEST_SELECT_FRAME_ACTIVITY: {
                switch (resultCode) {
                    case RESULT_OK: {
                        // A missing extra falls back to puzzle_frame_1 at index 0.
                        int frameRes = data.getIntExtra("frame_res", R.drawable.puzzle_frame_1);
                        int mFrameIndex = data.getIntExtra("frame_index", 0);
                        mPhotoMosaic.setFrameOrBackgroundRes(frameRes);
                        mPhotoMosaic
                                .setFrameOrBackgroundResIndex(mFrameIndex);
                    }
                    break;

                    default:
                        break;
                }
            }
            break;
            case REQUEST_REPLACE_IMAGE: {

                switch (resultCode) {
                    case RESULT_OK:
                        Image image = (Image) data.getParcelableExtra("image");
                        // Remove, then insert at the same index, keeps the list's size and order.
                        // For example, with four images and view index 2, only element 2 changes.
                        // replaceImage then updates the mosaic's own view.
                        mSelectImages.remove(((TemplateMosaic) mPhotoMosaic).getViewIndex());
                        mSelectImages.add(((TemplateMosaic) mPhotoMosaic).getViewIndex(), image);
                        ((TemplateMosaic) mPhotoMosaic).replaceImage(image,
                                ((TemplateMosaic) mPhotoMosaic).getViewIndex());
                        break;
                    default:
                        break;
                }
            }
            break;
        }
    }

    private void showProgressDialog() {
        // Each call creates a new dialog and overwrites the field, so dissMissProgressDialog
        // reaches only the most recent one.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.puzzle_loding_data));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the spinner, but a touch outside it cannot.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void dissMissProgressDialog() {
        // Safe to call when no dialog was ever shown or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shown after a low-storage save attempt. Its button only dismisses it, so the user stays in
     * the editor.
     */
    private void showSDCardFullDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.gallery_spaceislow));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Runs on a worker thread. Layout changes of each mode are posted to mHandler so they
     * are applied on the main thread. The mosaic itself is constructed here, off the main thread.
     */
    private void selectMosaic(MosaicMode mosaicMode) {
        switch (mosaicMode) {
            case TEMPLATE_MDOE:
                // The layout message is posted before the possibly slow constructor, so the main
                // thread can switch the panels while the mosaic builds. It is queued ahead of the
                // MSG_SELECT_MOSAIC the caller sends afterwards.
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC_TEMPLATE_UPDATE_UI);
                mPhotoMosaic = new TemplateMosaic(this, mSelectImages);
                mCurrentMosaicMode = MosaicMode.TEMPLATE_MDOE;
                break;
            case FREEDOM_MODE:
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC_FREEDOM_UPDATE_UI);
                mPhotoMosaic = new FreedomMosaic(this, mSelectImages);
                mCurrentMosaicMode = MosaicMode.FREEDOM_MODE;
                break;
            case JOINT_MODE:
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC_JOINT_UPDATE_UI);
                mPhotoMosaic = new JointMosaic(this, mSelectImages);
                mCurrentMosaicMode = MosaicMode.JOINT_MODE;
                break;
        }
        // The chosen mode is passed to the new mosaic, and this activity registers as its modify
        // listener before the main thread attaches it.
        mPhotoMosaic.setmCurrentMosaicMode(mCurrentMosaicMode);
        mPhotoMosaic.setmPuzzleModifyListener(PuzzleActivity.this);
    }

    @Override
    public void onBackPressed() {
        // An open template menu takes back first and is closed without leaving; this branch
        // assumes mPhotoMosaic is a TemplateMosaic.
        if (((LinearLayout) mMosaicRootLayout.findViewById(R.id.template_mosaic_menu))
                .getVisibility() == View.VISIBLE) {
            mMosaicRootLayout.clearFocus();
            ((TemplateMosaic) mPhotoMosaic).switchMemu(false);
        } else {
            // Otherwise back follows the same rule as the main_page button.
            if (mShowFinishDialog) {
                showFinishDialog();
            } else {
                finish();
            }
        }
    }

    private void showFinishDialog() {
        // Confirm finishes the activity and discards the puzzle; cancel only closes the dialog.
        Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.puzzle_give_up_iamge)
                .setPositiveButton(R.string.puzzle_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.puzzle_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // The buttons are made non-focusable after show, when the dialog's buttons exist.
        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setFocusable(false);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setFocusable(false);
    }

    @Override
    public void onModify(boolean modified) {
        // The mosaic reports its modified state here, and the flag follows it directly: true means
        // leaving will ask for confirmation.
        mShowFinishDialog = modified;
    }

    /**
     * Created while the activity is constructed on the main thread, so every message posted by a
     * worker thread is handled there. This is where views and dialogs may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After a mode switch, the frame highlight goes back to the first frame, the mode
                // button is selected again, and the freshly built mosaic is attached to the root
                // layout.
                case MSG_TO_TEMPLATE_MOSAIC:
                    showFrameThumbnailBackground(0);
                    mTemplateMosaicBtn.setSelected(true);
                    mPhotoMosaic.initMosaic(mMosaicRootLayout);
                    dissMissProgressDialog();
                    break;

                case MSG_TO_JOINT_MOSAIC:
                    showFrameThumbnailBackground(0);
                    mJointMosaicBtn.setSelected(true);
                    mPhotoMosaic.initMosaic(mMosaicRootLayout);
                    dissMissProgressDialog();
                    break;

                // Freedom mode re-shows only its tab line before attaching, since it has no frame
                // highlight or selectable button here.
                case MSG_TO_REEDOM_MOSAIC:
                    mFreedomTabLine.setVisibility(View.VISIBLE);
                    mPhotoMosaic.initMosaic(mMosaicRootLayout);
                    dissMissProgressDialog();
                    break;
                // Arrives both after a successful write and after a failed one, and mSavedFile
                // tells them apart. On success with share-center support, ShareCenterActivity is
                // opened with "puzzle" set to true and the saved file's Uri.
                case MSG_SAVE_IMAGE_FILE:
                    dissMissProgressDialog();
                    if (mSavedFile == null) {
                        Toast.makeText(PuzzleActivity.this, R.string.puzzle_image_save_fail,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PuzzleActivity.this, R.string.puzzle_image_save_success,
                                Toast.LENGTH_SHORT).show();
                        if(GalleryConfig.getInstance().getSupportShareCenter()) {
                            Intent intent = new Intent(PuzzleActivity.this, ShareCenterActivity.class);
                            Uri uri = Uri.fromFile(mSavedFile);

                            intent.putExtra("puzzle", true);
                            intent.putExtra("image_uri", uri);
                            startActivity(intent);
                        }
                    }
                    break;
                // This is the attach step after a restore or a new intent; the layout message for
                // the mode was handled earlier.
                case MSG_SELECT_MOSAIC:
                    mPhotoMosaic.initMosaic(mMosaicRootLayout);
                    dissMissProgressDialog();
                    break;
                case MSG_SVAE_IMAGE_FAILED:
                    Toast.makeText(PuzzleActivity.this, R.string.puzzle_image_save_fail,
                            Toast.LENGTH_SHORT).show();
                    dissMissProgressDialog();
                    break;
                // Template layout for a restored mode, the same panel state the template_mosaic
                // button sets.
                case MSG_SELECT_MOSAIC_TEMPLATE_UPDATE_UI:
                    mFrameThumbnailView.setVisibility(View.GONE);
                    mTemplateView.setVisibility(View.VISIBLE);
                    mTemplateTabLayout.setVisibility(View.VISIBLE);
                    mTemplateBackgroundDivider.setVisibility(View.VISIBLE);
                    mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                    mBackgroundTabLine.setVisibility(View.GONE);
                    mTemplateMosaicBtn.setSelected(true);
                    showFrameThumbnailBackground(0);
                    break;
                // Joint layout for a restored mode: the frame strip is shown, the template strip
                // is hidden, and both tab lines are made visible.
                case MSG_SELECT_MOSAIC_JOINT_UPDATE_UI:

                    mTemplateView.setVisibility(View.GONE);
                    mFrameThumbnailView.setVisibility(View.VISIBLE);
                    mTemplateTabLayout.setVisibility(View.GONE);
                    mTemplateBackgroundDivider.setVisibility(View.GONE);

                    mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                    mBackgroundTabLine.setVisibility(View.VISIBLE);
                    mJointMosaicBtn.setSelected(true);
                    showFrameThumbnailBackground(0);
                    break;
                // Layout for a restored freedom mode, posted from selectMosaic on the worker thread.
                case MSG_SELECT_MOSAIC_FREEDOM_UPDATE_UI:
                    mFreedomTabLine.setVisibility(View.VISIBLE);
                    break;
                // Not posted from this class. It arrives through getHandler() and shows a dialog
                // that ends the activity.
                case MSG_SHOW_BAD_IMAGE_INFO : {
                    showBadPictureDialog();
                }
                break;
                // The progress dialog is closed before the storage warning, so the two are not
                // shown together.
                case MSG_LOW_STORAGE: {
                    dissMissProgressDialog();
                    showSDCardFullDialog();
                }
                break;
            }
        };
    };

    /**
     * Lets other objects post messages, such as MSG_SHOW_BAD_IMAGE_INFO, to this activity's
     * main-thread handler.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * A non-cancelable dialog; its button dismisses it and then finishes the activity through
     * mContext.
     */
    private void showBadPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.sharecenter_badpic);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(mContext != null) {
                            ((Activity)mContext).finish();
                        }
                    }
                });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }

}
