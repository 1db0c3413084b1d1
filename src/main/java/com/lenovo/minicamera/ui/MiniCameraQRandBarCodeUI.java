/*
 * Builds and drives the QR and barcode scanning screen on top of the shared UI base. The
 * constructor inflates the layout into the parent, finds the preview surface, wires the buttons
 * and starts an endless scan-line animation. After the camera opens, onCameraOpened sets up a
 * gesture filter that the activity must feed through dispatchTouchEvent. Quick taps outside the
 * buttons then close the more menu and go to the preview controller. When a code is decoded,
 * lockTargetArea maps the result from camera frame coordinates into preview coordinates and shows
 * a lock rectangle around it.
 */
package com.lenovo.minicamera.ui;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrarex.kaka.decode.DecodeResult;
import com.lenovo.minicamera.activity.MiniCameraActivity;
import com.lenovo.minicamera.view.MiniCameraLockTargetRectView;
import com.lenovo.minicamera.view.MiniCameraSurfaceViewOverlay;
import com.lenovo.scg.R;

public class MiniCameraQRandBarCodeUI extends MiniCameraUIBase implements View.OnClickListener,
                                                    MiniCameraPreviewGestures.SingleTapListener {

    private static final String TAG = "QRandBarCodeUI";

    private IMiniCameraQRandBarCodeUIController mUIController;
    private TextView mPreviewStatus;
    private ImageView mReturnImageView;
    private ImageView mMoreImageView;
    private LinearLayout mMoreLayout;
    private LinearLayout mCodeNumberLayout;
    private LinearLayout mSelectPictureLayout;
    private MiniCameraSurfaceViewOverlay mOverlay;
    private MiniCameraLockTargetRectView mLockTargetRectView;

    private MiniCameraPreviewGestures mGestures;
    private ImageView mScanningView;
    private static final int TRANSLATE_ANIMATION_SCANNING_DURATION = 900;
    private int mScanningMoveDuration;

    public MiniCameraQRandBarCodeUI(MiniCameraActivity activity, IMiniCameraPreviewController previewcontroller,
                    IMiniCameraQRandBarCodeUIController uicontroller, View parent) {
        // Inflating with attach set to true returns the parent itself, so the base receives the
        // parent as its root, and the preview surface is looked up inside it.
        super(activity,
                previewcontroller,
                activity.getLayoutInflater().inflate(R.layout.minicamera_qrcode_mode, (ViewGroup)parent, true),
                (SurfaceView)parent.findViewById(R.id.qrcode_preview));
        mUIController = uicontroller;
        // Order matters: the views must exist and the move distance must be computed before the
        // animation starts.
        initViews();
        initData();
        playScanningAnimation();
    }
    private void initViews() {
        View parent = getRootView();
        mOverlay = (MiniCameraSurfaceViewOverlay)parent.findViewById(R.id.qrcode_preview_overlay);
        mPreviewStatus = (TextView)parent.findViewById(R.id.qrcode_preview_status_txt);
        mReturnImageView = (ImageView)parent.findViewById(R.id.qrcode_preview_return_btn);
        mReturnImageView.setOnClickListener(this);
        mMoreImageView = (ImageView)parent.findViewById(R.id.qrcode_preview_more_btn);
        mMoreImageView.setOnClickListener(this);
        mMoreLayout = (LinearLayout)parent.findViewById(R.id.preview_more_layout);
        mMoreLayout.setOnClickListener(this);
        mCodeNumberLayout = (LinearLayout)parent.findViewById(R.id.preview_more_codenumber_layout);
        mCodeNumberLayout.setOnClickListener(this);
        mSelectPictureLayout = (LinearLayout)parent.findViewById(R.id.preview_more_selectpicture_layout);
        mSelectPictureLayout.setOnClickListener(this);
        mLockTargetRectView = (MiniCameraLockTargetRectView)parent.findViewById(R.id.preview_lock_target_rect_view);
        // Hidden until a decode result is locked.
        mLockTargetRectView.setVisibility(View.GONE);
        mScanningView = (ImageView)parent.findViewById(R.id.preview_scanning_view);
    }
    
    private void initData() {

        int height1 = getActivity().getResources().
                       getDimensionPixelSize(R.dimen.minicamera_preview_lock_height);
        int height2 = getActivity().getResources().
                       getDimensionPixelSize(R.dimen.minicamera_preview_scanning_height);
        // Travel distance for the scanning view in pixels; for example, a 600 px lock height and a
        // 20 px scanning height give 580.
        mScanningMoveDuration = height1 - height2;
        Log.i(TAG, "initData, lockHeight=" + height1 +",scanningHeight=" + height2 + ",moveheight=" + mScanningMoveDuration);
    }
    /**
     * Null or empty hints are ignored and leave the current text in place.
     */
    public void setStatusHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            mPreviewStatus.setVisibility(View.VISIBLE);
            mPreviewStatus.setText(hint);
        }
    }

    public void setStatusBackgroundColor(int color) {
        mPreviewStatus.setVisibility(View.VISIBLE);
        mPreviewStatus.setBackgroundColor(color);
    }

    /**
     * Takes the menu's current visibility and flips it. VISIBLE hides the menu and shows the open
     * icon, while GONE shows it with the close icon. INVISIBLE or any other value changes nothing,
     * and passing VISIBLE always closes the menu.
     */
    private void updateMoreView(int visibility) {
        if (visibility == View.VISIBLE) {
            mMoreLayout.setVisibility(View.GONE);
            mMoreImageView.setImageResource(R.drawable.minicamera_preview_more_open_btn);
        } else if (visibility == View.GONE) {
            mMoreLayout.setVisibility(View.VISIBLE);
            mMoreImageView.setImageResource(R.drawable.minicamera_preview_more_close_btn);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.qrcode_preview_return_btn:
            Log.i(TAG, "onClick, qrcode_preview_return_btn!!");
            mUIController.finishActivity();
            break;
        case R.id.qrcode_preview_more_btn: {
            Log.i(TAG, "onClick, qrcode_preview_more_btn!!");
            // Toggle: the current visibility is passed in, so an open menu closes and a closed one
            // opens.
            updateMoreView(mMoreLayout.getVisibility());
            break;
        }
        case R.id.preview_more_codenumber_layout: {
            Log.i(TAG, "onClick, preview_more_codenumber_layout!!");
            // Both menu items close the menu first; this one then passes a fixed code string to
            // the controller.
            updateMoreView(View.VISIBLE);
            mUIController.handleCodeNumber("D043940629");
            break;
        }
        case R.id.preview_more_selectpicture_layout: {
            Log.i(TAG ,"onClick, preview_more_selectpicture_layout!!");
            updateMoreView(View.VISIBLE);
            mUIController.handleSelectPicture();
            break;
        }
        }
    }

    public void playScanningAnimation() {
        Log.i(TAG, "playScanningAnimation");
        if (mScanningView == null) {
            Log.i(TAG, "playScanningAnimation, mScanningView = null!!");
        } else {
            // Moves only vertically, from the view's own position down by the computed distance.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0,0,0, mScanningMoveDuration);
            // -1 is Animation.INFINITE, so the line restarts every 900 ms until
            // stopScanningAnimation clears it.
            translateAnimation.setRepeatCount(-1);
            translateAnimation.setDuration(TRANSLATE_ANIMATION_SCANNING_DURATION);
            mScanningView.startAnimation(translateAnimation);
        }
    }

    public void stopScanningAnimation() {
        Log.i(TAG, "stopScanningAnimation");
        if (mScanningView == null) {
            Log.i(TAG, "stopScanningAnimation, mScanningView = null!!");
        } else {
            mScanningView.clearAnimation();
        }
    }
    public void lockTargetArea(DecodeResult decodeResult) {
        RectF currentRectF = new RectF();
        // The decode result is an x, y, width, height box in camera frame pixels, turned here into
        // edges.
        currentRectF.left = decodeResult.x;
        currentRectF.right = decodeResult.x+decodeResult.width;
        currentRectF.top = decodeResult.y;
        currentRectF.bottom = decodeResult.y+decodeResult.height;
        Log.i(TAG, "lockTargetArea, rect = " + currentRectF);
        currentRectF = changeCoordinateSystem(mUIController.getCameraPreviewPoint(), currentRectF);
        Log.i(TAG, "lockTargetArea, cameraPreviewPointResolution = " + mUIController.getCameraPreviewPoint());
        Log.i(TAG, "lockTargetArea, rect chanaged= " + currentRectF);
        mLockTargetRectView.setRect(currentRectF);
        mLockTargetRectView.postInvalidate();
        mLockTargetRectView.setVisibility(View.VISIBLE);
    }
    
    // Maps a rect from the rotated camera frame into preview view coordinates
    private RectF changeCoordinateSystem(Point cameraPoint, RectF rect) {
        Log.i(TAG, "changeCoordinateSystem, previewView.rect= " + getPreview().getMeasuredWidth()
                                    +"," + getPreview().getMeasuredHeight());
        // View width is scaled against cameraPoint.y and view height against cameraPoint.x,
        // matching a 90 degree rotation.
        float ratiow = (float)getPreview().getMeasuredWidth()/(float)cameraPoint.y;
        float ratioh = (float)getPreview().getMeasuredHeight()/(float)cameraPoint.x;
        // Rotation: frame x becomes view y, and frame y is mirrored into view x. Example: a
        // 1280x720 frame and a 1080x1920 view turn the rect (100,200,300,400) into
        // (320,100,520,300). Scaling by 1.5 then gives (480,150,780,450).
        float current_sys_left = cameraPoint.y - rect.bottom;
        float current_sys_top = rect.left;
        float current_sys_right = cameraPoint.y - rect.top;
        float current_sys_bottom = rect.right;
        RectF out = new RectF();
        // Each edge is truncated to a whole pixel.
        out.left = (int)(current_sys_left*ratiow);
        out.top = (int)(current_sys_top*ratioh);
        out.right = (int)(current_sys_right*ratiow);
        out.bottom = (int)(current_sys_bottom*ratioh);
        return out;
    }

    public void onCameraOpened() {
        // Created once and reused across camera opens; reset clears the previous areas so repeated
        // opens do not stack duplicates.
        if (mGestures == null) {
            mGestures = new MiniCameraPreviewGestures(getActivity(), this);
        }
        mGestures.reset();
        // The overlay is needed to convert tap coordinates, so it must be set before any tap is
        // dispatched.
        mGestures.setOverlay(mOverlay);
        // Taps on the buttons and menu items are left to their click listeners instead of becoming
        // preview taps.
        mGestures.addUnclickableArea(mMoreImageView);
        mGestures.addUnclickableArea(mReturnImageView);
        mGestures.addUnclickableArea(mSelectPictureLayout);
        mGestures.addUnclickableArea(mCodeNumberLayout);
    }

    public boolean dispatchTouchEvent(MotionEvent evt) {
        // Before onCameraOpened there is no filter, so events are not passed on and false is
        // returned.
        return mGestures != null ? mGestures.dispatchTouch(evt) : false;
    }

    @Override
    public void onSingleTapUp(View v, int x, int y) {
        // An open more menu is closed by any preview tap before the tap is forwarded to the
        // preview controller.
        int visibility = mMoreLayout.getVisibility();
        if (visibility == View.VISIBLE) {
            updateMoreView(visibility);
        }
        getCameraPreviewController().onSingleTapUp(v, x, y);
    }

}
