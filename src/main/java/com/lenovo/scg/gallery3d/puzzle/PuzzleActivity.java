/*
 * Runs the photo puzzle screen: it reads the chosen images from the launching intent, builds one
 * of three layouts for them (template, freedom or joint), and lets the user switch layouts,
 * replace one image, change the selection or save the result. Layout objects are built on worker
 * threads, which then post message codes to mHandler, so view changes and initMosaic run on the
 * main thread. The live layout is held in mPhotoMosaic and its kind in mCurrentMosaicMode. That
 * mode is written to a preference in onDestroy and read back on the next create. Decoded bitmaps
 * sit in two public static maps that this activity creates in onCreate, edits when an image is
 * replaced, and recycles after an album edit and on destroy. Saving renders the layout to a
 * bitmap, checks free space, writes the bytes and reports the outcome through the handler.
 */
package com.lenovo.scg.gallery3d.puzzle;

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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.gallery3d.boxcontrol.Image;
import com.lenovo.scg.gallery3d.puzzle.mosaic.FreedomMosaic;
import com.lenovo.scg.gallery3d.puzzle.mosaic.JointMosaic;
import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic;
import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic.MosaicMode;
import com.lenovo.scg.gallery3d.puzzle.mosaic.TemplateMosaic;
import com.lenovo.scg.gallery3d.puzzle.util.MosaicPreference;
import com.lenovo.scg.gallery3d.puzzle.util.PuzzleUtils;
import com.lenovo.scg.photos.AlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also receives onModify from each layout it builds, which decides whether leaving the screen asks
 * for confirmation first.
 */
public class PuzzleActivity extends Activity implements
        View.OnClickListener, PhotoMosaic.PuzzleModifyListener {

    private RelativeLayout mMosaicRootLayout;
    private RelativeLayout mTemplateMosaicLayout;
    private ScrollView mJointMosaicLayout;
    private RelativeLayout mFreedomMosaicLayout;
    /**
     * The current layout object. It is replaced on every mode switch, often from a worker thread,
     * and callers cast it to TemplateMosaic or FreedomMosaic according to the mode.
     */
    private PhotoMosaic mPhotoMosaic;

    private TextView mTemplateBtn;
    private TextView mSelectFrameBtn;
    private TextView mAddOrDeleteBtn;
    private RelativeLayout mTemplateTabLayout;
    private HorizontalScrollView mTemplateView;
    private HorizontalScrollView mFrameThumbnailView;
    private ImageView mReplaceImageBtn;

    private TextView mTemplateMosaicBtn;
    private ImageView mMainPageBtn;
    private TextView mJointMosaicBtn;
    private TextView mFreedomMosaicBtn;
    private ImageView mCloseMenuBtn;
    private ImageView mSaveShareText;
    private Context mContext;
    private RelativeLayout mBackgroundTabLayout;
    private View mTemplateBackgroundDivider;
    private View mTemplateBackgroundDivider2;
    private View mTemplateTabLine;
    private View mJointTabLine;
    private View mFreedomTabLine;

    private View mTemplateThumbnailTabLine;
    private View mBackgroundTabLine;

    private ProgressDialog mProgressDialog;

    /**
     * Written by the save thread and read on the main thread by MSG_SAVE_IMAGE_FILE to choose the
     * success or failure toast.
     */
    private File mSavedFile;
    /**
     * Bitmaps keyed by mode, in the same order as mSelectImages, so onActivityResult can swap the
     * entry at a replaced image's index. The map is recreated in onCreate and set to null in
     * onDestroy.
     */
    public static HashMap<MosaicMode, ArrayList<Bitmap>> mAllBitmapSet;
    /**
     * Bitmaps keyed by an int, mostly drawable ids. releaseFreedomBgSet recycles only the keys it
     * lists, then clears the map and drops it.
     */
    public static HashMap<Integer, Bitmap> mFreedomBg;
    private final int REQUEST_SELECT_FRAME_ACTIVITY = 100;
    /**
     * This request is started by add_or_delete, but its result falls to the default branch of
     * onActivityResult, so nothing is read from it here.
     */
    private final int REQUEST_SELECT_PHOTO_ACTIVITY = 101;
    private final int REQUEST_REPLACE_IMAGE = 102;
    /**
     * This start value is overwritten in initMosaicMode by the mode saved in the preference.
     */
    private MosaicMode mCurrentMosaicMode = MosaicMode.TEMPLATE_MDOE;

    /**
     * Message codes for mHandler. Codes 1 to 3 finish a user mode switch, 5 finishes the build on
     * create or on a new intent, and 7, 8 and 11 only set tab views before the layout object
     * exists.
     */
    private final int MSG_TO_TEMPLATE_MOSAIC = 1;
    private final int MSG_TO_JOINT_MOSAIC = 2;
    private final int MSG_TO_REEDOM_MOSAIC = 3;
    private final int MSG_SAVE_IMAGE_FILE = 4;
    private final int MSG_SELECT_MOSAIC = 5;
    private final int MSG_SVAE_IMAGE_FAILED = 6;
    private final int MSG_SELECT_MOSAIC_TEMPLATE_UPDATE_UI = 7;
    private final int MSG_SELECT_MOSAIC_JOINT_UPDATE_UI = 8;
    /**
     * Public, so code outside this class can post it through getHandler.
     */
    public static final int MSG_SHOW_BAD_IMAGE_INFO = 9;
    private final int MSG_LOW_STORAGE = 10;
    private final int MSG_SELECT_MOSAIC_FEEDOM_UPDATE_UI = 11;

    private MosaicPreference mMosaicPreference;
    /**
     * True means the back and home actions ask before discarding. It is set false after a save or
     * by onModify(false), and set true again on every mode switch.
     */
    private boolean mShowFinishDialog = true;

    /**
     * Passed to each layout constructor. It is cleared and refilled on each intent, and its order
     * gives the index used when an image is replaced.
     */
    private ArrayList<Image> mSelectImages = new ArrayList<Image>();

    /**
     * Order matters here: the maps must exist and the views must be found before initMosaicMode
     * starts the thread that builds a layout and posts messages that touch those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.puzzle_mosaic_photo_layout);

        mContext = this;
        mAllBitmapSet = new HashMap<MosaicMode, ArrayList<Bitmap>>();
        mFreedomBg = new HashMap<Integer, Bitmap>();
        initView();
        initData(getIntent());
        initMosaicMode();
        SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());
    }

    /**
     * Restores the last saved mode, shows the spinner and builds the layout off the main thread.
     * It then posts MSG_SELECT_MOSAIC so initMosaic attaches the layout and the spinner closes.
     */
    private void initMosaicMode() {
        mMosaicPreference = MosaicPreference.getInstance(this);
        MosaicMode lastMosaicMode = mMosaicPreference.getLastMosaicMode();
        mCurrentMosaicMode = lastMosaicMode;
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                setName("Puzzle_select_puzzle_mode_thread1");
                // selectMosaic posts its tab-update message before it constructs anything, so that
                // message sits ahead of MSG_SELECT_MOSAIC in the queue: the tab views are set
                // first, and initMosaic runs after them.
                selectMosaic(mCurrentMosaicMode);
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC);
            }
        }.start();
    }

    private void initData(Intent intent) {
        initSelectImages(intent);
    }

    /**
     * Finds every view and registers this activity as the click listener. It ends by hiding
     * everything, so only the views for the mode chosen later become visible.
     */
    private void initView() {
        mTemplateBackgroundDivider = findViewById(R.id.template_background_divider);
        mTemplateBackgroundDivider2 = findViewById(R.id.template_background_divider2);
        mTemplateTabLayout = (RelativeLayout) findViewById(R.id.template_tab_layout);
        mBackgroundTabLayout = (RelativeLayout) findViewById(R.id.background_tab_layout);
        mTemplateThumbnailTabLine = findViewById(R.id.template_btn_tab_line);
        mBackgroundTabLine = findViewById(R.id.frame_tab_line);
        mTemplateTabLine = findViewById(R.id.template_tab_line);
        mJointTabLine = findViewById(R.id.joint_tab_line);
        mFreedomTabLine = findViewById(R.id.free_tab_line);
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
        mSaveShareText = (ImageView) findViewById(R.id.save_share_text);
        mSaveShareText.setOnClickListener(this);
        mCloseMenuBtn = (ImageView) findViewById(R.id.close_template_menu);
        mCloseMenuBtn.setOnClickListener(this);
        mReplaceImageBtn = (ImageView) findViewById(R.id.replace_photo);
        mReplaceImageBtn.setOnClickListener(this);
        mMosaicRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mTemplateMosaicLayout = (RelativeLayout) findViewById(R.id.template_mosaic_layout);
        mFreedomMosaicLayout = (RelativeLayout) findViewById(R.id.freedom_mosaic_layout);
        mJointMosaicLayout = (ScrollView) findViewById(R.id.joint_mosaic_scroll_layout);
        hideAllViews();
    }

    /**
     * Resets the three content layouts, the tab lines and the tab selection states. The template
     * strip, the frame strip and the template tab layout are left alone, so each caller sets those
     * itself.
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
        mFreedomMosaicBtn.setSelected(false);
        mBackgroundTabLine.setVisibility(View.GONE);
        mTemplateThumbnailTabLine.setVisibility(View.GONE);
    }

    /**
     * Reloads the images from the new intent and rebuilds the current mode on a worker thread.
     * This follows the same path as initMosaicMode but does not read the preference again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        initData(intent);
        hideAllViews();
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                setName("Puzzle_select_puzzle_mode_thread2");
                selectMosaic(mCurrentMosaicMode);
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC);
            }
        }.start();
    }

    /**
     * A missing "photos" extra leaves the list empty rather than null, so the layout constructors
     * always get a list.
     */
    private void initSelectImages(Intent intent) {
        mSelectImages.clear();
        ArrayList<Image> images = intent
                .getParcelableArrayListExtra("photos");
        if (images != null) {
            mSelectImages.addAll(images);
        }
    }

    @Override
    protected void onResume() {
        // Paired with exitPictureQualityMode in onPause.
        AndroidUtils.enterPictureQualityMode();
        if (!PuzzleUtils.checkSDCard()) {
            showSDCardUnmountDialog();
        }
        // After an album add or delete, the cached bitmaps are recycled and a new layout object
        // for the current mode is built on the main thread. Otherwise the existing layout is kept.
        if (AlbumActivity.isAddOrDelete == true) {
            Log.i("puzzle_dev", "releasebitmap");
            releaseAllBitmapSet();
            // The template and joint cases post their message so initMosaic attaches the new
            // layout; the freedom case only shows its tab line here.
            switch (mCurrentMosaicMode) {
                case TEMPLATE_MDOE:
                    mPhotoMosaic = new TemplateMosaic(this, mSelectImages);
                    mPhotoMosaic.setmPuzzleModifyListener(this);
                    mHandler.sendEmptyMessage(MSG_TO_TEMPLATE_MOSAIC);
                    break;
                case FREEDOM_MODE:
                    mFreedomTabLine.setVisibility(View.VISIBLE);
                    mPhotoMosaic = new FreedomMosaic(this, mSelectImages);
                    mPhotoMosaic.setmPuzzleModifyListener(this);
                    break;
                case JOINT_MODE:

                    mPhotoMosaic = new JointMosaic(this, mSelectImages);
                    mPhotoMosaic.setmPuzzleModifyListener(this);
                    mHandler.sendEmptyMessage(MSG_TO_JOINT_MOSAIC);
                    break;
            }
            // The flag is reset so later resumes do not rebuild the layout again.
            AlbumActivity.isAddOrDelete = false;
        } else {
            Log.i("puzzle_dev", "not releasebitmap");
            switch (mCurrentMosaicMode) {
                default:
                    break;
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        AndroidUtils.exitPictureQualityMode();
        super.onPause();
    }

    /**
     * The field is set up while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper and handleMessage runs there; worker threads only post
     * codes.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TO_TEMPLATE_MOSAIC:
                    mTemplateMosaicBtn.setSelected(true);
                    // Attaches the layout built by the worker thread to the root layout; this must
                    // happen here rather than on the worker because it touches views.
                    mPhotoMosaic.initMosaic(mMosaicRootLayout);
                    dissMissProgressDialog();
                    break;
                case MSG_TO_JOINT_MOSAIC:
                    mJointTabLine.setVisibility(View.VISIBLE);
                    mJointMosaicBtn.setSelected(true);
                    mPhotoMosaic.initMosaic(mMosaicRootLayout);
                    dissMissProgressDialog();
                    break;
                case MSG_TO_REEDOM_MOSAIC:
                    mFreedomTabLine.setVisibility(View.VISIBLE);
                    mFreedomMosaicBtn.setSelected(true);
                    mPhotoMosaic.initMosaic(mMosaicRootLayout);
                    dissMissProgressDialog();
                    break;
                // Posted from the GeneralSaveTask callback. The toast reflects mSavedFile as the
                // save thread left it.
                case MSG_SAVE_IMAGE_FILE:
                    dissMissProgressDialog();
                    if (mSavedFile == null) {
                        Toast.makeText(PuzzleActivity.this,
                                R.string.puzzle_image_save_fail,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PuzzleActivity.this,
                                R.string.puzzle_image_save_success,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Final step of selectMosaic's path; by now the matching UI-update message has
                // already run.
                case MSG_SELECT_MOSAIC:
                    mPhotoMosaic.initMosaic(mMosaicRootLayout);
                    dissMissProgressDialog();
                    break;
                case MSG_SVAE_IMAGE_FAILED:
                    Toast.makeText(PuzzleActivity.this,
                            R.string.puzzle_image_save_fail, Toast.LENGTH_SHORT)
                            .show();
                    dissMissProgressDialog();
                    break;
                // Cases 11, 7 and 8 repeat the tab settings of the free_mosaic, template_mosaic
                // and joint_mosaic click branches, so the screen looks the same whether the mode
                // was restored or picked.
                case MSG_SELECT_MOSAIC_FEEDOM_UPDATE_UI:
                    mFrameThumbnailView.setVisibility(View.GONE);
                    mTemplateView.setVisibility(View.VISIBLE);
                    mTemplateTabLayout.setVisibility(View.VISIBLE);
                    mTemplateBackgroundDivider.setVisibility(View.VISIBLE);
                    mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                    mBackgroundTabLine.setVisibility(View.GONE);
                    mFreedomTabLine.setVisibility(View.VISIBLE);
                    mFreedomMosaicBtn.setSelected(true);
                    break;
                case MSG_SELECT_MOSAIC_TEMPLATE_UPDATE_UI:
                    mFrameThumbnailView.setVisibility(View.GONE);
                    mTemplateView.setVisibility(View.VISIBLE);
                    mTemplateTabLayout.setVisibility(View.VISIBLE);
                    mTemplateBackgroundDivider.setVisibility(View.VISIBLE);
                    mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                    mBackgroundTabLine.setVisibility(View.GONE);
                    mTemplateTabLine.setVisibility(View.VISIBLE);
                    mTemplateMosaicBtn.setSelected(true);
                    break;
                case MSG_SELECT_MOSAIC_JOINT_UPDATE_UI:
                    mTemplateView.setVisibility(View.GONE);
                    mFrameThumbnailView.setVisibility(View.VISIBLE);
                    mTemplateTabLayout.setVisibility(View.GONE);
                    mTemplateBackgroundDivider.setVisibility(View.GONE);
                    mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                    mBackgroundTabLine.setVisibility(View.VISIBLE);
                    mJointTabLine.setVisibility(View.VISIBLE);
                    mJointMosaicBtn.setSelected(true);
                    break;
                // The dialog's only button finishes the activity.
                case MSG_SHOW_BAD_IMAGE_INFO:
                    showBadPictureDialog();
                    break;
                // Posted by saveMosaicImage before anything is written, so only the spinner needs
                // closing.
                case MSG_LOW_STORAGE:
                    dissMissProgressDialog();
                    showSDCardFullDialog();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * A non-cancelable dialog whose only button closes the activity; onResume shows it when
     * PuzzleUtils.checkSDCard returns false.
     */
    private void showSDCardUnmountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.sharecenter_badpic);
        builder.setPositiveButton(R.string.sharecenter_confirm,
                new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PuzzleActivity.this.finish();
                    }
                });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }

    /**
     * Saves the mode's ordinal for the next initMosaicMode, recycles every cached bitmap, then
     * drops the static maps and the image list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMosaicPreference.setLastMosaicMode(mCurrentMosaicMode.ordinal());
        releaseAllBitmapSet();
        releaseFreedomBgSet();
        mSelectImages.clear();
        mSelectImages = null;
        mAllBitmapSet = null;
        System.gc();
    }

    /**
     * Recycles each live bitmap in the list and then empties it. A null list is ignored, and
     * entries that are null or already recycled are skipped.
     */
    private void recycleBitmap(ArrayList<Bitmap> mBitmap) {
        if (mBitmap != null) {
            for (Bitmap bitmap : mBitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();

                }
            }
            mBitmap.clear();
        }
    }

    /**
     * Recycles the lists for all three modes and clears the map; the map object itself is kept for
     * reuse after an album edit.
     */
    private void releaseAllBitmapSet() {
        ArrayList<Bitmap> mBitmaplist;
        if (mAllBitmapSet != null && mAllBitmapSet.containsKey(MosaicMode.TEMPLATE_MDOE)) {
            mBitmaplist = mAllBitmapSet.get(MosaicMode.TEMPLATE_MDOE);
            recycleBitmap(mBitmaplist);
        }
        if (mAllBitmapSet != null && mAllBitmapSet.containsKey(MosaicMode.FREEDOM_MODE)) {
            mBitmaplist = mAllBitmapSet.get(MosaicMode.FREEDOM_MODE);
            recycleBitmap(mBitmaplist);
        }
        if (mAllBitmapSet != null && mAllBitmapSet.containsKey(MosaicMode.JOINT_MODE)) {
            mBitmaplist = mAllBitmapSet.get(MosaicMode.JOINT_MODE);
            recycleBitmap(mBitmaplist);
        }
        mAllBitmapSet.clear();
    }

    /**
     * Recycles the bitmaps stored under the five background drawables, the rotate drawable and key
     * 8888. Bitmaps under any other key are only removed by clear, not recycled.
     */
    private void releaseFreedomBgSet() {
        Bitmap bitmap;
        if (mFreedomBg != null && mFreedomBg.containsKey(R.drawable.puzzle_freedom_bg_01)) {
            bitmap = mFreedomBg.get(R.drawable.puzzle_freedom_bg_01);
            recycleFreedomBitmap(bitmap);
        }
        if (mFreedomBg != null && mFreedomBg.containsKey(R.drawable.puzzle_freedom_bg_02)) {
            bitmap = mFreedomBg.get(R.drawable.puzzle_freedom_bg_02);
            recycleFreedomBitmap(bitmap);
        }
        if (mFreedomBg != null && mFreedomBg.containsKey(R.drawable.puzzle_freedom_bg_03)) {
            bitmap = mFreedomBg.get(R.drawable.puzzle_freedom_bg_03);
            recycleFreedomBitmap(bitmap);
        }
        if (mFreedomBg != null && mFreedomBg.containsKey(R.drawable.puzzle_freedom_bg_04)) {
            bitmap = mFreedomBg.get(R.drawable.puzzle_freedom_bg_04);
            recycleFreedomBitmap(bitmap);
        }
        if (mFreedomBg != null && mFreedomBg.containsKey(R.drawable.puzzle_freedom_bg_05)) {
            bitmap = mFreedomBg.get(R.drawable.puzzle_freedom_bg_05);
            recycleFreedomBitmap(bitmap);
        }
        if (mFreedomBg != null && mFreedomBg.containsKey(R.drawable.puzzle_rotate)) {
            bitmap = mFreedomBg.get(R.drawable.puzzle_rotate);
            recycleFreedomBitmap(bitmap);
        }
        if (mFreedomBg != null && mFreedomBg.containsKey(8888)) {
            bitmap = mFreedomBg.get(8888);
            recycleFreedomBitmap(bitmap);
        }
        mFreedomBg.clear();
        mFreedomBg = null;
    }

    private void recycleFreedomBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The prompt is skipped right after a save or when the layout has reported no change.
            case R.id.main_page:
                if (mShowFinishDialog) {
                    showFinishDialog();
                } else {
                    finish();
                }
                break;

            // Turns off the discard prompt, then closes the template menu or refreshes the freedom
            // view before the image is obtained. Writing the file happens on a worker thread.
            case R.id.save_share_text:
                mShowFinishDialog = false;
                showProgressDialog();
                if (mCurrentMosaicMode == MosaicMode.TEMPLATE_MDOE) {
                    mMosaicRootLayout.clearFocus();
                    ((TemplateMosaic) mPhotoMosaic).switchMemu(false);
                }
                if (mCurrentMosaicMode == MosaicMode.FREEDOM_MODE) {
                    ((FreedomMosaic) mPhotoMosaic).getmFeedomMosaicView().refreshView();
                }
                saveMosaicImage();
                break;
            // The chosen tab is made unclickable while it is active and the other two become
            // clickable again, so the same mode cannot be rebuilt by a second tap.
            case R.id.template_mosaic:

                mJointMosaicBtn.setClickable(true);
                mFreedomMosaicBtn.setClickable(true);
                mTemplateMosaicBtn.setClickable(false);
                hideAllViews();
                mShowFinishDialog = true;
                mFrameThumbnailView.setVisibility(View.GONE);
                mTemplateView.setVisibility(View.VISIBLE);
                mTemplateTabLayout.setVisibility(View.VISIBLE);
                mTemplateBackgroundDivider.setVisibility(View.VISIBLE);
                mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                mBackgroundTabLine.setVisibility(View.GONE);
                mTemplateTabLine.setVisibility(View.VISIBLE);
                mTemplateMosaicBtn.setSelected(true);
                // The mode is set before the worker starts, so onResume and onDestroy already see
                // the new mode while the layout is still being built.
                mCurrentMosaicMode = MosaicMode.TEMPLATE_MDOE;

                showProgressDialog();
                new Thread() {
                    @Override
                    public void run() {
                        setName("Puzzle_to_template_puzzle_thread");
                        // The layout is built off the main thread; MSG_TO_TEMPLATE_MOSAIC then
                        // attaches it and closes the spinner.
                        mPhotoMosaic = new TemplateMosaic(mContext, mSelectImages);
                        mPhotoMosaic.setmPuzzleModifyListener(PuzzleActivity.this);
                        mHandler.sendEmptyMessage(MSG_TO_TEMPLATE_MOSAIC);
                    }
                }.start();
                break;
            // Same pattern as the template branch, except that mFreedomTabLine is switched on
            // later by the MSG_TO_REEDOM_MOSAIC handler rather than here.
            case R.id.free_mosaic:
                mFreedomMosaicBtn.setClickable(false);
                mTemplateMosaicBtn.setClickable(true);
                mJointMosaicBtn.setClickable(true);
                hideAllViews();
                mShowFinishDialog = true;
                mFrameThumbnailView.setVisibility(View.GONE);
                mTemplateView.setVisibility(View.VISIBLE);
                mTemplateTabLayout.setVisibility(View.VISIBLE);
                mTemplateBackgroundDivider.setVisibility(View.VISIBLE);
                mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                mBackgroundTabLine.setVisibility(View.GONE);
                mFreedomMosaicBtn.setSelected(true);
                mCurrentMosaicMode = MosaicMode.FREEDOM_MODE;

                showProgressDialog();
                new Thread() {
                    @Override
                    public void run() {
                        setName("Puzzle_to_freedom_puzzle_thread");
                        mPhotoMosaic = new FreedomMosaic(mContext, mSelectImages);
                        mPhotoMosaic.setmPuzzleModifyListener(PuzzleActivity.this);
                        mHandler.sendEmptyMessage(MSG_TO_REEDOM_MOSAIC);
                    }
                }.start();
                break;
            // Closes the template menu if the current layout is a template, then shows the frame
            // thumbnails in place of the template strip before the joint layout is built.
            case R.id.joint_mosaic:
                mFreedomMosaicBtn.setClickable(true);
                mTemplateMosaicBtn.setClickable(true);
                mJointMosaicBtn.setClickable(false);
                hideAllViews();
                if (mPhotoMosaic != null && mPhotoMosaic instanceof TemplateMosaic) {
                    ((TemplateMosaic) mPhotoMosaic).switchMemu(false);
                }
                mShowFinishDialog = true;
                mTemplateView.setVisibility(View.GONE);
                mFrameThumbnailView.setVisibility(View.VISIBLE);
                mTemplateTabLayout.setVisibility(View.GONE);
                mTemplateBackgroundDivider.setVisibility(View.GONE);
                mBackgroundTabLine.setVisibility(View.VISIBLE);
                mJointTabLine.setVisibility(View.VISIBLE);
                mJointMosaicBtn.setSelected(true);
                mCurrentMosaicMode = MosaicMode.JOINT_MODE;

                showProgressDialog();
                new Thread() {
                    @Override
                    public void run() {
                        setName("Puzzle_to_joint_puzzle_thread");
                        mPhotoMosaic = new JointMosaic(mContext, mSelectImages);
                        mPhotoMosaic.setmPuzzleModifyListener(PuzzleActivity.this);
                        mHandler.sendEmptyMessage(MSG_TO_JOINT_MOSAIC);
                    }
                }.start();
                break;
            // These two buttons switch the bottom panel between the template strip and the frame
            // strip without changing the mode.
            case R.id.template_btn:
                mTemplateThumbnailTabLine.setVisibility(View.VISIBLE);
                mBackgroundTabLine.setVisibility(View.GONE);
                mTemplateView.setVisibility(View.VISIBLE);
                mFrameThumbnailView.setVisibility(View.GONE);
                break;
            case R.id.select_frame_or_background:
                mBackgroundTabLine.setVisibility(View.VISIBLE);
                mTemplateThumbnailTabLine.setVisibility(View.GONE);
                mFrameThumbnailView.setVisibility(View.VISIBLE);
                mTemplateView.setVisibility(View.GONE);
                break;
            // Marks every current image as selected before the list is sent to AlbumActivity.
            case R.id.add_or_delete:
                Intent albumIntent = new Intent(this, AlbumActivity.class);
                for (Image image : mSelectImages) {
                    image.setmIselected(true);
                }
                albumIntent.putParcelableArrayListExtra("photos", mSelectImages);
                startActivityForResult(albumIntent, REQUEST_SELECT_PHOTO_ACTIVITY);
                break;
            // Acts only when the template menu is visible, and the cast assumes the current layout
            // is a template.
            case R.id.close_template_menu:
                LinearLayout mTemplateMenuLayout = (LinearLayout) mMosaicRootLayout
                        .findViewById(R.id.template_mosaic_menu);
                if (mTemplateMenuLayout.getVisibility() == View.VISIBLE) {
                    mMosaicRootLayout.clearFocus();
                    ((TemplateMosaic) mPhotoMosaic).switchMemu(false);
                }
                break;
            // Unmarks the image at the template's current view index, then sends the list with
            // replace=true; the chosen image comes back under REQUEST_REPLACE_IMAGE.
            case R.id.replace_photo:
                Intent replaceImageInt = new Intent(this, AlbumActivity.class);
                replaceImageInt.putExtra("replace", true);
                mSelectImages.get(((TemplateMosaic) mPhotoMosaic).getViewIndex()).setmIselected(false);
                replaceImageInt.putParcelableArrayListExtra("photos", mSelectImages);
                startActivityForResult(replaceImageInt, REQUEST_REPLACE_IMAGE);
                break;
        }
    }

    /**
     * Runs off the main thread. It compares the bitmap's in-memory size with the free space before
     * encoding: a 1000x1000 ARGB_8888 image is 4,000,000 bytes, so with less than that free it
     * posts MSG_LOW_STORAGE and writes nothing.
     */
    private void saveMosaicImage() {
        new Thread() {
            @Override
            public void run() {
                setName("Puzzle_save_image_thread");
                Bitmap bitmap = mPhotoMosaic.obtainMosaicedPhoto();
                GeneralSaveTask.Callback callback = new GeneralSaveTask.Callback() {
                    @Override
                    public void onComplete(Uri result) {
                        mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FILE);
                    }
                };

                if (bitmap != null) {
                    if (bitmap.getByteCount() >= PuzzleUtils
                            .getAvailableSpace()) {
                        mHandler.sendEmptyMessage(MSG_LOW_STORAGE);
                    } else {
                        byte[] bitmapBytes = PuzzleUtils
                                .Bitmap2Bytes(bitmap);
                        // A null file means the write failed. The failure message is posted and
                        // the thread returns, so the callback never fires.
                        mSavedFile = PuzzleUtils
                                .saveImage(bitmapBytes, "super");
                        if (mSavedFile == null) {
                            mHandler.sendEmptyMessage(MSG_SVAE_IMAGE_FAILED);
                            return;
                        }
                        // The task gets the saved file and its Uri. Its callback posts
                        // MSG_SAVE_IMAGE_FILE whatever Uri it receives, so the toast depends only
                        // on mSavedFile.
                        GeneralSaveTask saveCopyTask = new GeneralSaveTask(
                                PuzzleActivity.this, Uri.fromFile(mSavedFile),
                                callback, mSavedFile);
                        saveCopyTask.execute(bitmap);
                    }

                } else {
                    mHandler.sendEmptyMessage(MSG_SVAE_IMAGE_FAILED);
                }

            }
        }.start();
    }

     /**
      * Draws the view into a new ARGB_8888 bitmap of its current size, over its background or over
      * white if it has none. The view must already be laid out, because createBitmap throws when
      * the width or height is zero.
      */
     public static Bitmap getBitmapFromView(View view) {
     Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888 );
     Canvas canvas = new Canvas(returnedBitmap);
     Drawable bgDrawable =view .getBackground();
     if (bgDrawable!= null)  {
     bgDrawable.draw(canvas);
     } else {
     canvas.drawColor(Color.WHITE);
     }
     view.draw(canvas);
     return returnedBitmap;
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Missing extras fall back to puzzle_frame_1 and index 0.
            case REQUEST_SELECT_FRAME_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    int frameRes = data.getIntExtra("frame_res", R.drawable.puzzle_frame_1);
                    int mFrameIndex = data.getIntExtra("frame_index", 0);
                    mPhotoMosaic.setFrameOrBackgroundRes(frameRes);
                    mPhotoMosaic.setFrameOrBackgroundResIndex(mFrameIndex);
                }
                break;
            // Swaps the image at the template's view index, both in mSelectImages and in the
            // template. Then, for each other mode whose bitmaps are cached, it decodes the new
            // image and puts it at the same index, so switching modes shows the replacement.
            case REQUEST_REPLACE_IMAGE:
                if (resultCode == RESULT_OK) {
                    Image image = (Image) data.getParcelableExtra("image");
                    TemplateMosaic mTemplateMosaic = (TemplateMosaic) mPhotoMosaic;
                    mTemplateMosaic.resetPosition();
                    int index = mTemplateMosaic.getViewIndex();
                    // Removing and then adding at the same index keeps the list's size and order,
                    // so every other slot keeps its index.
                    mSelectImages.remove(mTemplateMosaic.getViewIndex());
                    mSelectImages.add(mTemplateMosaic.getViewIndex(), image);
                    mTemplateMosaic.replaceImage(image, mTemplateMosaic.getViewIndex());

                    ArrayList<Bitmap> mBitmapFreedom = null;
                    if (mAllBitmapSet != null && mAllBitmapSet.containsKey(MosaicMode.FREEDOM_MODE)) {
                        mBitmapFreedom = mAllBitmapSet.get(MosaicMode.FREEDOM_MODE);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 4 decodes at a quarter of each side: a 4000x3000 photo
                        // becomes 1000x750, one sixteenth of the pixels.
                        options.inSampleSize = 4;
                        Bitmap bitmap = BitmapFactory.decodeFile(image.getDataPath(), options);
                        // The old bitmap is recycled before it leaves the list, because nothing
                        // else frees it once it is removed. A file that does not decode keeps it.
                        if (bitmap != null) {
                            mBitmapFreedom.get(index).recycle();
                            mBitmapFreedom.remove(index);
                            mBitmapFreedom.add(index, bitmap);
                        }
                    }
                    ArrayList<Bitmap> mBitmapJoint = null;
                    if (mAllBitmapSet != null && mAllBitmapSet.containsKey(MosaicMode.JOINT_MODE)) {
                        mBitmapJoint = mAllBitmapSet.get(MosaicMode.JOINT_MODE);
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // The target width is the screen width less 5 dp. For example, 1080 px at
                        // density 3.0 gives 1080 - 15 = 1065.
                        int desWidth = (int) (dm.widthPixels - 5 * dm.density);
                        byte[] bitmapBytes = PuzzleUtils.readFileToBytes(mSelectImages.get(index).getDataPath());
                        // The file is read into bytes, reduced by compressBitmap, rotated by the
                        // image's stored degrees and then scaled to desWidth.
                        Bitmap tempbtmp = PuzzleUtils.compressBitmap(bitmapBytes, 500, 700);
                        int mOrientation = mSelectImages.get(index).getDegreesRotated();
                        tempbtmp = PuzzleUtils.roateBitmap(tempbtmp, mOrientation);
                        Bitmap bitmap = PuzzleUtils.scaleBitmap(tempbtmp, desWidth, 0);
                        // Only the scaled result is stored in the list, so the intermediate bitmap
                        // is recycled here.
                        if (tempbtmp != null && !tempbtmp.isRecycled()) {
                            tempbtmp.recycle();
                        }
                        if (bitmap != null) {
                            mBitmapJoint.get(index).recycle();
                            mBitmapJoint.remove(index);
                            mBitmapJoint.add(index, bitmap);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call and stores it in mProgressDialog. It can be cancelled with
     * back but not by touching outside it.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.puzzle_loding_data));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden.
     */
    private void dissMissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shown on the main thread after MSG_LOW_STORAGE; its button only dismisses, so the user stays
     * on the screen.
     */
    private void showSDCardFullDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PuzzleActivity.this);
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
     * Called on a worker thread. It posts the tab-update message for the mode first, then builds
     * the layout, sets mCurrentMosaicMode and registers this activity as the listener.
     */
    private void selectMosaic(MosaicMode mosaicMode) {
        switch (mosaicMode) {
            case TEMPLATE_MDOE:
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC_TEMPLATE_UPDATE_UI);
                mPhotoMosaic = new TemplateMosaic(this, mSelectImages);
                mCurrentMosaicMode = MosaicMode.TEMPLATE_MDOE;
                break;
            case FREEDOM_MODE:
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC_FEEDOM_UPDATE_UI);
                mPhotoMosaic = new FreedomMosaic(this, mSelectImages);
                mCurrentMosaicMode = MosaicMode.FREEDOM_MODE;
                break;
            case JOINT_MODE:
                mHandler.sendEmptyMessage(MSG_SELECT_MOSAIC_JOINT_UPDATE_UI);
                mPhotoMosaic = new JointMosaic(this, mSelectImages);
                mCurrentMosaicMode = MosaicMode.JOINT_MODE;
                break;
        }
        // Runs after the switch for every mode, so the layout object knows its own mode before
        // initMosaic is called on it.
        mPhotoMosaic.setmCurrentMosaicMode(mCurrentMosaicMode);
        mPhotoMosaic.setmPuzzleModifyListener(this);
    }

    /**
     * Back first closes the template menu if it is open; otherwise it behaves like the home
     * button, prompting only when mShowFinishDialog is true.
     */
    @Override
    public void onBackPressed() {
        LinearLayout mTemplateMenuLayout = (LinearLayout) mMosaicRootLayout
                .findViewById(R.id.template_mosaic_menu);
        if (mTemplateMenuLayout.getVisibility() == View.VISIBLE) {
            mMosaicRootLayout.clearFocus();
            ((TemplateMosaic) mPhotoMosaic).switchMemu(false);
        } else {
            if (mShowFinishDialog) {
                showFinishDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Confirm finishes without saving and cancel only dismisses. getButton is called after show,
     * when the buttons exist, to make them non-focusable.
     */
    private void showFinishDialog() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.puzzle_give_up_iamge)
                .setPositiveButton(R.string.puzzle_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.puzzle_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setFocusable(false);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setFocusable(false);
    }

    /**
     * Called by the current layout; true makes leaving the screen ask for confirmation.
     */
    @Override
    public void onModify(boolean modified) {
        mShowFinishDialog = modified;
    }

    /**
     * Lets other code post codes such as MSG_SHOW_BAD_IMAGE_INFO to run on the main thread.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * A non-cancelable dialog; its button closes it and finishes the activity through mContext.
     */
    private void showBadPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.sharecenter_badpic);
        builder.setPositiveButton(R.string.yes, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }
}
