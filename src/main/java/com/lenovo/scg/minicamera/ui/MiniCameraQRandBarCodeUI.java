/*
 * Drives the scan screen of a mini camera: it wires the overlay, the buttons and five bottom tabs,
 * and keeps every mode-dependent view in step with the PreviewScanMode held in mMode. A tab click
 * or updateScanModeView changes mMode and calls updateCodeView, which refreshes the mask image,
 * scanning frame, scanning line, tabs, hints and picture button; tab clicks also pass the new mode
 * to the UI controller. Gestures, zoom and frame animations only work after onCameraOpened, which
 * creates the overlay renderers and the gesture handler and then reads zoom data from the camera
 * parameters. Decode results arrive through lockTargetArea, which maps a camera-frame rectangle
 * onto the preview view and shows it. Torch state lives in mIsTorch and is sent to the controller
 * on each flash click.
 */
package com.lenovo.scg.minicamera.ui;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrarex.kaka.decode.DecodeResult;
import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.activity.MiniCameraActivity;
import com.lenovo.scg.minicamera.camera.utils.AnalyticsTrackerUtilForMiniCamera;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.scg.minicamera.view.MiniCameraLockTargetRectView;
import com.lenovo.scg.minicamera.view.MiniCameraZoomBarCanver;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as click, single-tap and seek bar listener at once; the seek bar callbacks only log, and
 * zoom changes reach the UI through ZoomChangeListener instead.
 */
public class MiniCameraQRandBarCodeUI extends MiniCameraUIBase
                              implements View.OnClickListener,
                                        MiniCameraPreviewGestures.SingleTapListener,
                                        SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "MiniCameraQRandBarCodeUI";

    /**
     * Length in milliseconds of one downward sweep of a scanning line; the clip reveal in
     * scanningLineClip runs at a pace that fits inside this time.
     */
    private static final int TRANSLATE_ANIMATION_SCANNING_LINE_DURATION = 1500;

    /**
     * Receives torch, scan mode, zoom, finish and picture-select requests, and supplies the camera
     * preview size used by lockTargetArea.
     */
    private IMiniCameraQRandBarCodeUIController mUIController;

    /**
     * Hosts the zoom and scanning-frame renderers, which onCameraOpened adds once.
     */
    private MiniCameraSurfaceViewOverlay mOverlay;
    // Top view
    private ImageView mReturnImageView;

    private ImageView mScanningLineQRView;
    private ImageView mScanningLineBookView;
    /**
     * Mask image over the preview; updateBlackView picks its drawable per mode.
     */
    private ImageView mBlackView;
    private ImageView mFlashView;
    private ImageView mPictureView;
    private LinearLayout mBottomTabLayout;
    private RelativeLayout mBottomTabQrcodeLayout;
    private RelativeLayout mBottomTabBarcodeLayout;
    private RelativeLayout mBottomTabBookLayout;
    private RelativeLayout mBottomTabCDLayout;
    private RelativeLayout mBottomTabOCRTransLayout;
    private TextView mHintQRView;
    private TextView mHintBookView;
    private TextView mHintTransView;

    /**
     * Draws the rectangle around a decoded target, set by lockTargetArea.
     */
    private MiniCameraLockTargetRectView mLockTargetRectView;
    /**
     * Stays null until onCameraOpened, so mode changes before then skip the frame animation and
     * the frame-dimension calls in onClick.
     */
    private MiniCameraScanningFrameRender mScanningFrameRender;

    private TextView mPreviewStatus;
    /**
     * Stays null until onCameraOpened; dispatchTouchEvent returns false while it is null.
     */
    private MiniCameraPreviewGestures mGestures;

    private boolean mTimerCancel;
    /**
     * Torch flag flipped by the flash button; it drives both the flash icon and the controller's
     * torch call.
     */
    private boolean mIsTorch;
    /**
     * Current scan mode, QR after initData; every update method and every tab click branches on
     * it.
     */
    private IMiniCameraPreviewController.PreviewScanMode mMode;

    /**
     * Holds the pixel height of the QR lock area from the dimension resources, used as the
     * distance the QR scanning line travels, not as a time.
     */
    private int mScanningMoveDurationQr;
    /**
     * Same as above for the book and CD lock area and the book scanning line.
     */
    private int mScanningMoveDurationBookCD;
    private Resources mResources;
    private MiniCameraZoomRenderer mZoomRenderer;
    /**
     * Zoom ratios indexed by zoom index, filled in initializeZoom and read by ZoomChangeListener.
     */
    private List<Integer> mZoomRatios;
    private int mZoomMax;
    /**
     * Zoom index last returned by the controller after a zoom change.
     */
    private int mZoomValue;
    /**
     * Shared instance taken from getInstance when this object is built; removeZoomBar destroys
     * that shared bar.
     */
    private MiniCameraZoomBarCanver mZoomBar = MiniCameraZoomBarCanver.getInstance();
    private ZoomChangeListener mZoomChangeListener;

    public MiniCameraQRandBarCodeUI(MiniCameraActivity activity,
                            IMiniCameraPreviewController miniCameraController,
                            IMiniCameraQRandBarCodeUIController qrcodeUIController,
                            View parent) {
        // Inflating with attachToRoot set to true returns the parent itself, so the root view is
        // the parent and the surface view is found there.
        super(activity, miniCameraController,
                activity.getLayoutInflater().inflate(R.layout.minicamera_qrcode_mode, (ViewGroup) parent, true),
                (SurfaceView) parent.findViewById(R.id.minicamera_preview));
        mUIController = qrcodeUIController;
        // initData must run before initViews: updateTabView, called at the end of initViews, reads
        // mResources and mMode, which would still be null otherwise.
        initData();
        initViews();

        // mMode is QR after initData, so the QR line starts at once; the frame renderer does not
        // exist yet, so no frame animation starts here.
        startScanningLineQRAnimation();
    }

    public boolean getIsTorch() {
        return mIsTorch;
    }
    /**
     * Clears only the flag; the icon changes on the next updateFlashView call and the controller
     * is not told.
     */
    public void setTorchOff() {
        mIsTorch = false;
    }

    public IMiniCameraQRandBarCodeUIController getUIController() {
        return mUIController;
    }

    /**
     * Looks up every view in the root and registers this object as the click listener on the
     * return, flash and picture buttons and on all five tabs, then highlights the tab for mMode.
     */
    private void initViews() {
        View parent = getRootView();
        mOverlay = (MiniCameraSurfaceViewOverlay) parent.findViewById(R.id.minicamera_preview_overlay);
        mLockTargetRectView = (MiniCameraLockTargetRectView) parent.findViewById(R.id.preview_lock_target_rect_view);
        mPreviewStatus = (TextView) parent.findViewById(R.id.qrcode_preview_status_txt);
        // Top view
        mReturnImageView = (ImageView) parent.findViewById(R.id.minicamera_preview_return_btn);
        mReturnImageView.setOnClickListener(this);

        mScanningLineQRView = (ImageView) parent.findViewById(R.id.minicamera_preview_scanning_line_qr);
        mScanningLineBookView = (ImageView) parent.findViewById(R.id.minicamera_preview_scanning_line_book);

        mBlackView = (ImageView) parent.findViewById(R.id.minicamera_preiview_black_img);

        mFlashView = (ImageView) parent.findViewById(R.id.minicamera_preview_flash_btn);
        mFlashView.setOnClickListener(this);
        mPictureView = (ImageView) parent.findViewById(R.id.minicamera_preview_picture_btn);
        mPictureView.setOnClickListener(this);
        mBottomTabLayout = (LinearLayout) parent.findViewById(R.id.minicamera_preview_bottom_tab);
        mBottomTabQrcodeLayout = (RelativeLayout) parent.findViewById(R.id.minicamera_preview_bottom_tab_qrcode);
        mBottomTabQrcodeLayout.setOnClickListener(this);
        mBottomTabBarcodeLayout = (RelativeLayout) parent.findViewById(R.id.minicamera_preview_bottom_tab_barcode);
        mBottomTabBarcodeLayout.setOnClickListener(this);
        mBottomTabBookLayout = (RelativeLayout) parent.findViewById(R.id.minicamera_preview_bottom_tab_book);
        mBottomTabBookLayout.setOnClickListener(this);
        mBottomTabCDLayout = (RelativeLayout) parent.findViewById(R.id.minicamera_preview_bottom_tab_cd);
        mBottomTabCDLayout.setOnClickListener(this);
        mBottomTabOCRTransLayout = (RelativeLayout) parent.findViewById(R.id.minicamera_preview_bottom_tab_ocrtrans);
        mBottomTabOCRTransLayout.setOnClickListener(this);
        mHintQRView = (TextView) parent.findViewById(R.id.minicamera_preview_hint_qr);
        mHintBookView = (TextView) parent.findViewById(R.id.minicamera_preview_hint_book);
        mHintTransView = (TextView) parent.findViewById(R.id.minicamera_preview_hint_trans);

        // Applies the shared typeface to the three hint texts; the tab labels get it in
        // updateTabView.
        MiniCameraUtil.setTypeface(getActivity(), mHintQRView);
        MiniCameraUtil.setTypeface(getActivity(), mHintBookView);
        MiniCameraUtil.setTypeface(getActivity(), mHintTransView);

        updateTabView();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "zoomSeekBar, onStartTrackingTouch!");
    }

    /**
     * Progress changes are ignored; zoom changes come from the renderer and the zoom bar.
     */
    public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser){};

    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "zoomSeekBar, onStopTrackingTouch!");
    }

    /**
     * Sets the starting mode to QR and reads the two lock heights as pixel sizes, which then serve
     * as travel distances for the two scanning lines.
     */
    private void initData() {
        mMode = IMiniCameraPreviewController.PreviewScanMode.QR;
        mResources = getActivity().getResources();
        int lockHeightQr = mResources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_qrcode_height);
        int LockHeightBookCD= mResources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_bookcd_height);
        mScanningMoveDurationQr = lockHeightQr;
        mScanningMoveDurationBookCD = LockHeightBookCD;
        Log.i(TAG, "initData, lockHeightQr=" + lockHeightQr +",moveheightQr=" + mScanningMoveDurationQr);
        Log.i(TAG, "initData, lockHeightBar=" + LockHeightBookCD +",moveheightBar=" + mScanningMoveDurationBookCD);
    }

    /**
     * A null or empty hint is ignored, so the status view keeps its previous text and visibility.
     */
    public void setStatusHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            mPreviewStatus.setVisibility(View.VISIBLE);
            mPreviewStatus.setText(hint);
        }
    }

    /**
     * Unlike setStatusHint, this always makes the status view visible, even if no text was ever
     * set.
     */
    public void setStatusBackgroundColor(int color) {
        mPreviewStatus.setVisibility(View.VISIBLE);
        mPreviewStatus.setBackgroundColor(color);
    }

    private void updateScanningFrameView() {
        startScanningFrameAnimation();
    }

    /**
     * QR shows the QR line and hides the book line; BOOK and CD share the book line; OCRTRANS
     * hides both; BAR matches no branch, so both lines stay as the previous mode left them.
     */
    private void updateScanningLineView() {
        if (mMode == IMiniCameraPreviewController.PreviewScanMode.QR) {
            stopScanningLineBookAnimation(true);
            startScanningLineQRAnimation();
        } else if (mMode == IMiniCameraPreviewController.PreviewScanMode.BOOK
                || mMode == IMiniCameraPreviewController.PreviewScanMode.CD) {
            stopScanningLineQRAnimation(true);
            startScanningLineBookAnimation();
        } else if (mMode == IMiniCameraPreviewController.PreviewScanMode.OCRTRANS) {
            stopScanningLineQRAnimation(true);
            stopScanningLineBookAnimation(true);
        }
    }

    /**
     * First resets all five tabs to the normal background, icon and text colour, then highlights
     * only the tab for mMode, so for any mode at most one tab looks pressed.
     */
    private void updateTabView() {
        ImageView imageView = null;
        TextView textView = null;

        // The image and text views are found inside each tab layout on every call rather than
        // cached; the typeface is applied again each time.
        imageView = (ImageView) mBottomTabQrcodeLayout.findViewById(R.id.minicamera_preview_bottom_tab_qrcode_img);
        textView = (TextView) mBottomTabQrcodeLayout.findViewById(R.id.minicamera_preview_bottom_tab_qrcode_text);
        MiniCameraUtil.setTypeface(getActivity(), textView);
        mBottomTabQrcodeLayout.setBackground(null);
        imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_qrcode_btn_normal);
        textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_normal));

        imageView = (ImageView) mBottomTabBarcodeLayout.findViewById(R.id.minicamera_preview_bottom_tab_barcode_img);
        textView = (TextView) mBottomTabBarcodeLayout.findViewById(R.id.minicamera_preview_bottom_tab_barcode_text);
        MiniCameraUtil.setTypeface(getActivity(), textView);
        mBottomTabBarcodeLayout.setBackground(null);
        imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_barcode_btn_normal);
        textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_normal));

        imageView = (ImageView) mBottomTabBookLayout.findViewById(R.id.minicamera_preview_bottom_tab_book_img);
        textView = (TextView) mBottomTabBookLayout.findViewById(R.id.minicamera_preview_bottom_tab_book_text);
        MiniCameraUtil.setTypeface(getActivity(), textView);
        mBottomTabBookLayout.setBackground(null);
        imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_book_btn_normal);
        textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_normal));

        imageView = (ImageView) mBottomTabCDLayout.findViewById(R.id.minicamera_preview_bottom_tab_cd_img);
        textView = (TextView) mBottomTabCDLayout.findViewById(R.id.minicamera_preview_bottom_tab_cd_text);
        MiniCameraUtil.setTypeface(getActivity(), textView);
        mBottomTabCDLayout.setBackground(null);
        imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_cd_btn_normal);
        textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_normal));

        imageView = (ImageView) mBottomTabOCRTransLayout.findViewById(R.id.minicamera_preview_bottom_tab_ocrtrans_img);
        textView = (TextView) mBottomTabOCRTransLayout.findViewById(R.id.minicamera_preview_bottom_tab_ocrtrans_text);
        MiniCameraUtil.setTypeface(getActivity(), textView);
        mBottomTabOCRTransLayout.setBackground(null);
        imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_ocrtrans_btn_normal);
        textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_normal));

        // Compares ordinals, which gives the same result as comparing the enum constants directly.
        int mode = mMode.ordinal();
        if (IMiniCameraPreviewController.PreviewScanMode.BAR.ordinal() == mode) {
            mBottomTabBarcodeLayout.setBackgroundResource(R.drawable.minicamera_preview_bottom_one_tab_background_pressed);
            imageView = (ImageView) mBottomTabBarcodeLayout.findViewById(R.id.minicamera_preview_bottom_tab_barcode_img);
            imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_barcode_btn_pressed);
            textView = (TextView) mBottomTabBarcodeLayout.findViewById(R.id.minicamera_preview_bottom_tab_barcode_text);
            textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_pressed));
        } else if (IMiniCameraPreviewController.PreviewScanMode.QR.ordinal() == mode) {
            mBottomTabQrcodeLayout.setBackgroundResource(R.drawable.minicamera_preview_bottom_one_tab_background_pressed);
            imageView = (ImageView) mBottomTabQrcodeLayout.findViewById(R.id.minicamera_preview_bottom_tab_qrcode_img);
            imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_qrcode_btn_pressed);
            textView = (TextView) mBottomTabQrcodeLayout.findViewById(R.id.minicamera_preview_bottom_tab_qrcode_text);
            textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_pressed));
        } else if (IMiniCameraPreviewController.PreviewScanMode.BOOK.ordinal() == mode) {
            mBottomTabBookLayout.setBackgroundResource(R.drawable.minicamera_preview_bottom_one_tab_background_pressed);
            imageView = (ImageView) mBottomTabBookLayout.findViewById(R.id.minicamera_preview_bottom_tab_book_img);
            imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_book_btn_pressed);
            textView = (TextView) mBottomTabBookLayout.findViewById(R.id.minicamera_preview_bottom_tab_book_text);
            textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_pressed));
        } else if (IMiniCameraPreviewController.PreviewScanMode.CD.ordinal() == mode) {
            mBottomTabCDLayout.setBackgroundResource(R.drawable.minicamera_preview_bottom_one_tab_background_pressed);
            imageView = (ImageView) mBottomTabCDLayout.findViewById(R.id.minicamera_preview_bottom_tab_cd_img);
            imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_cd_btn_pressed);
            textView = (TextView) mBottomTabCDLayout.findViewById(R.id.minicamera_preview_bottom_tab_cd_text);
            textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_pressed));
        } else if (IMiniCameraPreviewController.PreviewScanMode.OCRTRANS.ordinal() == mode) {
            mBottomTabOCRTransLayout.setBackgroundResource(R.drawable.minicamera_preview_bottom_one_tab_background_pressed);
            imageView = (ImageView) mBottomTabOCRTransLayout.findViewById(R.id.minicamera_preview_bottom_tab_ocrtrans_img);
            imageView.setImageResource(R.drawable.minicamera_preview_bottom_tab_ocrtrans_btn_pressed);
            textView = (TextView) mBottomTabOCRTransLayout.findViewById(R.id.minicamera_preview_bottom_tab_ocrtrans_text);
            textView.setTextColor(mResources.getColor(R.color.minicamera_preview_bottom_tab_text_color_pressed));
        }
    }

    /**
     * Reads only mIsTorch, so callers must change the flag before calling this.
     */
    public void updateFlashView() {
        Log.i(TAG, "cwh updateFlashView  setflash mIsTorch = "+ mIsTorch);
        mFlashView.setImageResource(mIsTorch ? R.drawable.minicamera_preview_flash_on_btn : R.drawable.minicamera_preview_flash_off_btn);
    }

    /**
     * BAR and QR share the QR hint; BOOK and CD share one text view, with a different string set
     * for each.
     */
    private void updateHintView() {
        if (mMode == IMiniCameraPreviewController.PreviewScanMode.BAR) {
            mHintQRView.setVisibility(View.VISIBLE);
            mHintBookView.setVisibility(View.GONE);
            mHintTransView.setVisibility(View.GONE);
        } else if (mMode == IMiniCameraPreviewController.PreviewScanMode.QR) {
            mHintQRView.setVisibility(View.VISIBLE);
            mHintBookView.setVisibility(View.GONE);
            mHintTransView.setVisibility(View.GONE);
        } else if (mMode == IMiniCameraPreviewController.PreviewScanMode.BOOK) {
            mHintQRView.setVisibility(View.GONE);
            mHintBookView.setVisibility(View.VISIBLE);
            mHintBookView.setText(R.string.minicamera_baidu_preview_book_hint);
            mHintTransView.setVisibility(View.GONE);
        } else if (mMode == IMiniCameraPreviewController.PreviewScanMode.CD) {
            mHintQRView.setVisibility(View.GONE);
            mHintBookView.setVisibility(View.VISIBLE);
            mHintBookView.setText(R.string.minicamera_baidu_preview_cd_hint);
            mHintTransView.setVisibility(View.GONE);
        } else if (mMode == IMiniCameraPreviewController.PreviewScanMode.OCRTRANS) {
            mHintQRView.setVisibility(View.GONE);
            mHintBookView.setVisibility(View.GONE);
            mHintTransView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picture-select button is shown only in QR mode and hidden in every other mode.
     */
    private void updatePictureView() {
        if (mMode == IMiniCameraPreviewController.PreviewScanMode.QR) {
            mPictureView.setVisibility(View.VISIBLE);
        } else {
            mPictureView.setVisibility(View.GONE);
        }
    }

    /**
     * BAR matches no branch, so the mask keeps the drawable from the mode before it.
     */
    private void updateBlackView() {
        if (mMode == IMiniCameraPreviewController.PreviewScanMode.QR) {
            mBlackView.setImageResource(R.drawable.minicamera_preiview_black_qr);
        } else if(mMode == IMiniCameraPreviewController.PreviewScanMode.BOOK
                    || mMode == IMiniCameraPreviewController.PreviewScanMode.CD){
            mBlackView.setImageResource(R.drawable.minicamera_preiview_black_book);
        } else if (mMode == IMiniCameraPreviewController.PreviewScanMode.OCRTRANS) {
            mBlackView.setImageResource(R.drawable.minicamera_preiview_black_trans);
        }
    }

    /**
     * Runs on every mode change; the frame animation starts before the scanning lines switch, and
     * the remaining steps only set images, colours and visibility.
     */
    private void updateCodeView() {
        updateBlackView();
        updateScanningFrameView();
        updateScanningLineView();
        updateTabView();
        updateHintView();
        updatePictureView();
    }

    /**
     * Sets the mode and refreshes the views without calling setScanMode on the controller, unlike
     * a tab click.
     */
    public void updateScanModeView(IMiniCameraPreviewController.PreviewScanMode mode) {
        mMode = mode;
        updateCodeView();
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.minicamera_preview_flash_btn:
            Log.i(TAG, "onClick, qrcode_preview_flash_btn!! mIsTorch = " + mIsTorch);
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_button_flash");
            // Flips the flag, refreshes the icon, and only then passes the new state to the
            // controller, so the icon and the controller always get the same value.
            mIsTorch = !mIsTorch;
            updateFlashView();
            mUIController.setTorch(mIsTorch);
            break;
        case R.id.minicamera_preview_return_btn:
            Log.i(TAG, "onClick, qrcode_preview_return_btn!!");
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_button_return");
            // Leaving the screen is delegated to the controller; this class does not finish the
            // activity itself.
            mUIController.finishActivity();
            break;
        case R.id.minicamera_preview_picture_btn:
            Log.i(TAG, "onClick, qrcode_preview_picture_btn!!");
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_button_picture_select");
            mUIController.handleSelectPicture();
            break;
        case R.id.minicamera_preview_bottom_tab_qrcode:
            Log.i(TAG, "onClick, minicamera_preview_bottom_tab_qrcode!!");
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_tab_qrcode");
            // Clicking the tab that is already active does nothing, so no animation restarts and
            // the controller is not called again.
            if (mMode != IMiniCameraPreviewController.PreviewScanMode.QR) {
                // Called with the old mode before mMode is overwritten; updateCodeView then calls
                // getDstScanningFrameDimens with the new mode, so moving this line below the
                // assignment would pass the same mode to both calls.
                if (mScanningFrameRender != null) mScanningFrameRender.getCurrentScanningFrameDimens(mMode);
                mMode = IMiniCameraPreviewController.PreviewScanMode.QR;
                mTimerCancel = true;
                updateCodeView();
                // The controller learns the new mode only after the views have been updated.
                mUIController.setScanMode(IMiniCameraPreviewController.PreviewScanMode.QR);
            }
            break;
        case R.id.minicamera_preview_bottom_tab_barcode:
            Log.i(TAG, "onClick, minicamera_preview_bottom_tab_barcode!!");
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_tab_barcode");
            if (mMode != IMiniCameraPreviewController.PreviewScanMode.BAR) {
                if (mScanningFrameRender != null) mScanningFrameRender.getCurrentScanningFrameDimens(mMode);
                mMode = IMiniCameraPreviewController.PreviewScanMode.BAR;
                mTimerCancel = true;
                updateCodeView();
                mUIController.setScanMode(IMiniCameraPreviewController.PreviewScanMode.BAR);
            }
            break;
        case R.id.minicamera_preview_bottom_tab_book:
            Log.i(TAG, "onClick, minicamera_preview_bottom_tab_book!!");
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_tab_bookandcd");
            if (mMode != IMiniCameraPreviewController.PreviewScanMode.BOOK) {
                if (mScanningFrameRender != null) mScanningFrameRender.getCurrentScanningFrameDimens(mMode);
                mMode = IMiniCameraPreviewController.PreviewScanMode.BOOK;
                mTimerCancel = true;
                updateCodeView();
                mUIController.setScanMode(IMiniCameraPreviewController.PreviewScanMode.BOOK);
            }
            break;
        case R.id.minicamera_preview_bottom_tab_cd:
            Log.i(TAG, "onClick, minicamera_preview_bottom_tab_book!!");
            // The CD tab reports the same analytics event as the book tab.
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_tab_bookandcd");
            if (mMode != IMiniCameraPreviewController.PreviewScanMode.CD) {
                if (mScanningFrameRender != null) mScanningFrameRender.getCurrentScanningFrameDimens(mMode);
                mMode = IMiniCameraPreviewController.PreviewScanMode.CD;
                mTimerCancel = true;
                updateCodeView();
                mUIController.setScanMode(IMiniCameraPreviewController.PreviewScanMode.CD);
            }
            break;
        case R.id.minicamera_preview_bottom_tab_ocrtrans:
            Log.i(TAG, "onClick, minicamera_preview_bottom_tab_book!!");
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_tab_trans");
            if (mMode != IMiniCameraPreviewController.PreviewScanMode.OCRTRANS) {
                if (mScanningFrameRender != null) mScanningFrameRender.getCurrentScanningFrameDimens(mMode);
                mMode = IMiniCameraPreviewController.PreviewScanMode.OCRTRANS;
                mTimerCancel = true;
                updateCodeView();
                mUIController.setScanMode(IMiniCameraPreviewController.PreviewScanMode.OCRTRANS);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Resets the clip level to 0, then a Timer thread posts a message every 8 ms and the handler
     * raises the level by 58 each time. ClipDrawable levels run from 0 to 10000, so a full reveal
     * takes about 173 ticks, roughly 1.38 s, which fits inside the 1500 ms sweep. Each call
     * creates its own Timer.
     */
    private void scanningLineClip(final ClipDrawable drawable) {
        drawable.setLevel(0);
        // A Handler built without a Looper binds to the calling thread; callers here are animation
        // callbacks on the UI thread, so level changes happen there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The same code is set in the task below; other messages leave the level
                // unchanged.
                if (msg.what == 4659) {
                    int level = drawable.getLevel();
                    drawable.setLevel(level + 58);
                }
            }
        };
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 4659;
                handler.sendMessage(message);
                // The timer thread stops itself once the level reaches 10000; a new call, such as
                // on an animation repeat, sets the level back to 0 and starts a fresh timer.
                if (drawable.getLevel() >= 10000) {
                    timer.cancel();
                }
            }
        },
        0, 8);
    }

    /**
     * Moves the QR line from 0 down to mScanningMoveDurationQr pixels in 1500 ms at constant speed
     * and repeats forever; on start and on each repeat, scanningLineClip restarts the reveal so
     * the line grows in while it moves.
     */
    public void startScanningLineQRAnimation() {
        Log.i(TAG, "startScanningLineQRAnimation");
        if (mScanningLineQRView == null) {
            Log.i(TAG, "playScanningLineAnimation, mScanningView = null!!");
        } else {
            mTimerCancel = false;
            mScanningLineQRView.setVisibility(View.VISIBLE);

            // ABSOLUTE values are pixels; only the Y end changes, so the line moves straight down.
            // For example, a 600 px lock height gives a 600 px travel on each pass.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, mScanningMoveDurationQr);
            // INFINITE repeat means onAnimationEnd is not reached until the animation is cleared.
            translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            translateAnimation.setDuration(TRANSLATE_ANIMATION_SCANNING_LINE_DURATION);
            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The cast needs the line image's drawable to be a ClipDrawable; any other
                    // drawable throws ClassCastException here.
                    scanningLineClip((ClipDrawable) mScanningLineQRView.getDrawable());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    scanningLineClip((ClipDrawable) mScanningLineQRView.getDrawable());
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            
            mScanningLineQRView.startAnimation(translateAnimation);
        }
    }

    /**
     * Same sweep and clip reveal as the QR line, but on the book line with the book and CD travel
     * distance.
     */
    public void startScanningLineBookAnimation() {
        Log.i(TAG, "startScanningLineBookAnimation");
        if (mScanningLineBookView == null) {
            Log.i(TAG, "playScanningLineBookAnimation, mScanningLineBookView = null!!");
        }

        mTimerCancel = false;
        mScanningLineBookView.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, mScanningMoveDurationBookCD);
        translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        translateAnimation.setDuration(TRANSLATE_ANIMATION_SCANNING_LINE_DURATION);
        translateAnimation.setInterpolator(new LinearInterpolator());

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                scanningLineClip((ClipDrawable) mScanningLineBookView.getDrawable());
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                scanningLineClip((ClipDrawable) mScanningLineBookView.getDrawable());
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        mScanningLineBookView.startAnimation(translateAnimation);
    }

    /**
     * clearAnimation stops the sweep; with invisible true the line is set to GONE, otherwise it
     * stays visible at rest. A clip timer already started keeps running until its level reaches
     * 10000.
     */
    public void stopScanningLineBookAnimation(boolean invisible) {
        Log.i(TAG, "stopScanningLineBookAnimation");
        if (mScanningLineBookView == null) {
            Log.i(TAG, "stopScanningLineBookAnimation, mScanningLineBookView = null!!");
        } else {
            mScanningLineBookView.clearAnimation();
            if (invisible) {
                mScanningLineBookView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * QR counterpart of stopScanningLineBookAnimation; updateScanningLineView passes true so the
     * line it leaves disappears.
     */
    public void stopScanningLineQRAnimation(boolean invisible) {
        Log.i(TAG, "stopScanningLineQRAnimation");
        if (mScanningLineQRView == null) {
            Log.i(TAG, "stopScanningLineQRAnimation, mScanningLineQRView = null!!");
        } else {
            mScanningLineQRView.clearAnimation();
            if (invisible) {
                mScanningLineQRView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the renderer for the target frame size of the current mode, then starts the frame
     * animation; with no renderer yet, it only logs.
     */
    private void startScanningFrameAnimation() {
        if (mScanningFrameRender == null) {
            Log.i(TAG, "startScanningFrameAnimation, mScanningFrameRender = null!!");
        } else {
            mScanningFrameRender.getDstScanningFrameDimens(mMode);
            mScanningFrameRender.startScanningFrameAnimation();
        }
    }

    /**
     * Builds the target rectangle in camera-frame coordinates from the decode result's x, y, width
     * and height, converts it to preview-view coordinates, and shows it on the lock view.
     */
    public void lockTargetArea(DecodeResult result) {
        RectF rect = new RectF();
        rect.left = result.x;
        rect.right = result.x + result.width;
        rect.top = result.y;
        rect.bottom = result.y + result.height;
        Log.i(TAG, "lockTargetArea, rect = " + rect);

        // Uses the controller's preview size; the result depends on the preview view having been
        // measured, because the ratios come from its measured size.
        rect = changeCoordinateSystem(mUIController.getCameraPreviewPoint(), rect);
        Log.i(TAG, "lockTargetArea, cameraPreviewPointResolution = " + mUIController.getCameraPreviewPoint());
        Log.i(TAG, "lockTargetArea, rect chanaged= " + rect);
        mLockTargetRectView.setRect(rect);
        // postInvalidate schedules a redraw so the new rectangle is drawn.
        mLockTargetRectView.postInvalidate();
        mLockTargetRectView.setVisibility(View.VISIBLE);
    }

    /**
     * Rotates the rectangle by 90 degrees from the camera frame into the preview view, then scales
     * it. With camera size 1920x1080, a 1080x1920 view and rect 100,200,300,400 (left, top, right,
     * bottom): both ratios are 1, left = 1080-400 = 680, top = 100, right = 1080-200 = 880, bottom
     * = 300.
     */
    private RectF changeCoordinateSystem(Point cameraPoint, RectF rect) {
        Log.i(TAG, "changeCoordinateSystem, previewView.rect= "
                + getPreview().getMeasuredWidth() + ","
                + getPreview().getMeasuredHeight());
        // The axes swap in the rotation, so view width is divided by the camera height and view
        // height by the camera width; a zero camera size would give infinite ratios.
        float ratiow = (float) getPreview().getMeasuredWidth() / cameraPoint.y;
        float ratioh = (float) getPreview().getMeasuredHeight() / cameraPoint.x;

        // The new left and right come from the camera height minus the old bottom and top; the new
        // top and bottom are the old left and right.
        float current_sys_left = cameraPoint.y - rect.bottom;
        float current_sys_top = rect.left;
        float current_sys_right = cameraPoint.y - rect.top;
        float current_sys_bottom = rect.right;

        RectF out = new RectF();
        // The int cast cuts off fractions toward zero, so each edge lands on a whole pixel.
        out.left = (int) (current_sys_left * ratiow);
        out.top = (int) (current_sys_top * ratioh);
        out.right = (int) (current_sys_right * ratiow);
        out.bottom = (int) (current_sys_bottom * ratioh);

        return out;
    }

    /**
     * Renderers and the gesture handler are created on the first call and reused later; on each
     * call the gestures are reset, get the overlay and the four control views again, and zoom is
     * initialized last.
     */
    public void onCameraOpened(Camera.Parameters params) {
        // Sets overlay renderers
        if (mZoomRenderer == null) {
            mZoomRenderer = new MiniCameraZoomRenderer(getActivity());
            mOverlay.addRenderer(mZoomRenderer);
        }
        
        if (mScanningFrameRender == null) {
            mScanningFrameRender = new MiniCameraScanningFrameRender(getActivity());
            mOverlay.addRenderer(mScanningFrameRender);
        }

        if (mGestures == null) {
            // Passes this object as the single-tap listener, so taps reach onSingleTapUp.
            mGestures = new MiniCameraPreviewGestures(getActivity(), mZoomRenderer, this);
        }
        // The reset runs before the four views are added again, so repeated opens start from a
        // fresh gesture state before these calls.
        mGestures.reset();
        mGestures.setOverlay(mOverlay);
        mGestures.addUnclickableArea(mReturnImageView);
        mGestures.addUnclickableArea(mFlashView);
        mGestures.addUnclickableArea(mBottomTabLayout);
        mGestures.addUnclickableArea(mPictureView);

        // Requests a new layout of the overlay and updates it so the renderers added above take
        // part.
        mOverlay.requestLayout();
        mOverlay.update();

        // Runs after the zoom renderer exists, because initializeZoom returns early without it.
        initializeZoom(params);
    }

    /**
     * Returns without changes when the parameters are null, zoom is not supported, or no zoom
     * renderer exists; the earlier zoom state and listener then stay in place.
     */
    public void initializeZoom(Camera.Parameters params) {
        if (params == null || !params.isZoomSupported() || mZoomRenderer == null) {
            return;
        }
        mZoomMax = params.getMaxZoom();
        // The ratio list has one entry per zoom index from 0 to getMaxZoom, so getZoom() is a
        // valid index into it.
        mZoomRatios = params.getZoomRatios();
        if (mZoomRenderer != null) {
            // A new listener is made only after mZoomRatios is set, so its callbacks can always
            // index the list.
            mZoomChangeListener = new ZoomChangeListener();
            mZoomRenderer.setZoomMax(mZoomMax);
            mZoomRenderer.setZoom(params.getZoom());
            mZoomRenderer.setZoomValue(mZoomRatios.get(params.getZoom()));
            mZoomRenderer.setOnZoomChangeListener(mZoomChangeListener);
        }

        // The shared zoom bar gets the same limits, the current index, the ratios and the same
        // listener as the renderer, so both report zoom changes through one place.
        mZoomBar.init(getActivity(),mZoomMax,params.getZoom(),mZoomRatios);
        mZoomBar.setZoomChangedListener(mZoomChangeListener);
        mZoomBar.setEnable(true);
    }

    /**
     * Destroys the shared zoom bar instance; it is not null unless getInstance returned null.
     */
    public void removeZoomBar() {
        if (mZoomBar != null) {
            mZoomBar.destory();
        }
    }

    /**
     * Returns false until onCameraOpened has created the gesture handler; after that, the gesture
     * handler's result is returned.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mGestures != null) {
            return mGestures.dispatchTouch(event);
        }
        return false;
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        // Forwards the tap position to the preview controller unchanged.
        getCameraPreviewController().onSingleTapUp(view, x, y);
    }

    /**
     * One instance is shared by the zoom renderer and the zoom bar; it is created in
     * initializeZoom.
     */
    private class ZoomChangeListener implements MiniCameraZoomRenderer.OnZoomChangedListener {
        @Override
        public void onZoomValueChanged(int index) {
            // The controller returns the zoom index it applied, and that index, not the requested
            // one, picks the ratio shown; it must lie inside mZoomRatios.
            mZoomValue = mUIController.onZoomChanged(index);
            if (mZoomRenderer != null) {
                mZoomRenderer.setZoomValue(mZoomRatios.get(mZoomValue));
            }
        }
        @Override
        public void onZoomStart() {
        }
        @Override
        public void onZoomEnd() {
            Log.i(TAG, "onZoomEnd!!");
            // When a zoom gesture ends, the shared zoom bar's destoryTimerStart is called.
            mZoomBar.destoryTimerStart();
        }
    }
}
