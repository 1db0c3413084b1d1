/*
 * Runs hands-free front capture as a capture way: open inflates a NotouchView over the camera
 * controls, and setPreviewCallbackManager creates and opens a NotouchAssist that reports faces.
 * When the assist reports it is ready, the view counts down, and on time up the shutter is clicked
 * with the timer set to 0. Lifecycle, orientation and capture-permission calls are passed on to
 * the assist and the view.
 */
package com.lenovo.scg.camera.way;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

public class NotouchWay extends CaptureWay {

    private static final String TAG = "NotouchWay";

    /**
     * Created once in setPreviewCallbackManager and reused; it is null before that, which close,
     * onPause, onResume and setOrientation check.
     */
    private NotouchAssist mAssist;

    private Context mContext;

    private PhotoModule mPhotoModule;
    private NotouchView mView;

    @Override
    public void open() {
        Log.i(TAG, "open");
        // mContext must be the Activity that holds camera_controls, and setPreviewCallbackManager
        // hands it to the assist, so open has to run first.
        mContext = ((CaptureWayPara) mWayPara).getContext();
        mPhotoModule = ((CaptureWayPara)mWayPara).getPhotoModule();
        // Inflated without a parent and added full size to camera_controls; if that container is
        // missing, the view stays unattached.
        mView = (NotouchView) LayoutInflater.from(mContext).inflate(
                    R.layout.camera_front_notouch_view, null);
        mView.setListener(mViewListener);
        RelativeLayout ControlView = (RelativeLayout) ((Activity) mContext)
                .findViewById(R.id.camera_controls);
        if (ControlView != null) {
            ControlView.addView(mView, new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void close() {
        Log.i(TAG, "close");
        if (mAssist != null) {
            mAssist.close();
        }
        if (mView != null) {
            // The listener is cleared before removal so a late onTimeUp cannot reach the shutter,
            // and removal detaches the view, which drops its queued ticks.
            mView.setListener(null);
            RelativeLayout ControlView = (RelativeLayout) ((Activity) mContext)
                    .findViewById(R.id.camera_controls);
            if (ControlView != null) {
                ControlView.removeView(mView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        if (mAssist != null) {
            mAssist.pause();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        if (mAssist != null) {
            mAssist.resume();
        }
    }

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        if (mView != null) {
            mView.setOrientation(orientation);
        }
        if (mAssist != null) {
            mAssist.setOrientation(orientation);
        }
    }

    @Override
    public void setPreviewCallbackManager(
            PreviewCallbackManager previewManager, FaceManager faceManager) {
        super.setPreviewCallbackManager(previewManager, faceManager);
        if (previewManager != null) {
            Log.i(TAG, "setPreviewCallbackManager");
            // An existing assist is reopened rather than rebuilt, so one listener stays attached.
            if (mAssist == null) {
                mAssist = new NotouchAssist(mContext, previewManager, faceManager);
                mAssist.setListener(mAssistListener);
            }
            mAssist.open();
        }
    }

    @Override
    public void setAllowWayCapture(boolean isAllowWayCapture) {
        super.setAllowWayCapture(isAllowWayCapture);
        Log.i(TAG, "setAllowWayCapture:" + isAllowWayCapture);
        if (isAllowWayCapture) {
            mAssist.resume();
        } else {
            mAssist.pause();
        }
    }

    private NotouchAssist.NotouchAssistCallback mAssistListener = new NotouchAssist.NotouchAssistCallback() {

        @Override
        public void onFaceRect(int faceNumber, Rect[] rect, int previewWidth,
                int previewHeight) {
            // Face rects go straight to the view for placement and mode choice.
            mView.setRect(faceNumber, rect, previewWidth, previewHeight);
        }

        @Override
        public void showFaceImage() {
            mView.show(mAssist.getFaceImage());
        }

        @Override
        public boolean onReadyTakePicture() {
            Log.i(TAG, "onReadyTakePicture");
            // Returns false and starts nothing when way capture is not allowed or lockInput fails;
            // the lock's maximum timeout is set to 8000 before trying.
            if (!CaptureWayManager.getInstance().isAllowWayCapture()) {
                Log.d(TAG, "onReadyTakePicture: !isAllowWayCapture && return");
                return false;
            }

            SCGInputFilter.setMaxLockTimeOut(8000);
            if (!SCGInputFilter.lockInput("NotouchTakePicture")) {
                Log.d(TAG, "onReadyTakePicture: lockInput failed && return");
                return false;
            }

            ((FrontCameraFunctionUI) mPhotoModule.getFunctionManager()
                    .getCurFunctionUI()).setFaceFrameVisibility(false);
            // show() makes the thumbnail visible first, since show(Bitmap) skips a hidden
            // thumbnail and the last frame-mode countdown may have left it gone.
            mView.show();
            mView.show(mAssist.getFaceImage());
            return true;
        }

        @Override
        public void setIsNotouchBroken(boolean isNotouchBroken) {
            // The view is told first, so it is hidden and its ticks dropped before the assist
            // resumes.
            mView.setIsNotouchBroken(isNotouchBroken);
            if (isNotouchBroken) {
                mAssist.resume();
            }
        }

    };

    private NotouchView.NotouchViewCallback mViewListener = new NotouchView.NotouchViewCallback() {

        @Override
        public void onTimeUp() {
            Log.i(TAG, "onTimeUp");
            // The shutter timer is reset to 0 before the click, and the face frame hidden at the
            // start is shown again afterwards.
            setShtterTimer(0);
            clickShutterButton();

            ((FrontCameraFunctionUI) mPhotoModule.getFunctionManager()
                    .getCurFunctionUI()).setFaceFrameVisibility(true);
            
        }

        @Override
        public void showFaceFrame() {
        	setShtterTimer(0);
            ((FrontCameraFunctionUI) mPhotoModule.getFunctionManager()
                    .getCurFunctionUI()).setFaceFrameVisibility(true);
        }

    };



}
