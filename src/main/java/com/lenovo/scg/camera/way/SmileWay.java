/*
 * Takes a picture automatically when the first detected face shows a smile level above 40 in two
 * frames in a row. onFaceDetection reads the level from Camera.Face by reflection and compares it
 * with the previous frame's level. On a match it blocks further captures and calls
 * clickShutterButton. A handler message 3000 ms later lifts the block and resets the remembered
 * level. close and onPause cancel that message and block capture, while open and onResume allow it
 * again.
 */
package com.lenovo.scg.camera.way;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.gallery3d.common.SCGInputFilter;

import java.lang.reflect.Field;

public class SmileWay extends CaptureWay {

    /**
     * log标记
     */
    private final String TAG = "SmileMode";

    /**
     * Names of the Camera.Face fields that may hold the smile level.
     */
    public final String FIELD_SMILE_LEVEL_0 = "smileDegree";

    private final String FIELD_SMILE_LEVEL_1 = "smilelevel";

    private final String FIELD_SMILE_LEVEL_2 = "smile_level";

    /**
     * 有效笑脸值, 笑脸值大于该值才会拍照
     */
    private static final int SMILE_CAPTURE_VALID_VALUE = 40;

    /**
     * 笑脸级别
     */
    private int smileLevel = 0;

    /**
     * 上一帧笑脸级别值
     */
    private int mLastFramSmileLenvel = 0;

    /**
     * 两次拍摄最短时间间隔, 单位:毫秒
     */
    private final int CAPTURE_TIME_SPACE = 3000;

    /**
     * 是否可以拍摄,false:不可拍摄,true:可拍摄为当to前未拍摄或拍摄间隔大于最短拍摄时间间隔
     */
    private boolean mCaptureEnable = true;

    /**
     * 用于设置 mCaptureEnable 的值
     */
    private final int MSG_SET_CAPTURE_ENABLE = 100;

    // Re-enables capturing once the minimum interval has passed
    private Handler mHandler = new Handler() {
        // Resetting the remembered level here means the next capture needs two fresh frames above
        // 40 after the wait, not just one.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_CAPTURE_ENABLE:
                    mLastFramSmileLenvel = 0;
                    mCaptureEnable = true;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void open() {
        mCaptureEnable = true;
    }

    @Override
    public void close() {
        // Dropping the pending message keeps a closed way from being re-enabled 3000 ms later.
        mHandler.removeMessages(MSG_SET_CAPTURE_ENABLE);
        mCaptureEnable = false;
    }

    @Override
    public void onPause() {
        mHandler.removeMessages(MSG_SET_CAPTURE_ENABLE);
        mCaptureEnable = false;
    }

    @Override
    public void onResume() {
        mCaptureEnable = true;
    }

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    public void onFaceDetection(final Camera.Face[] faces) {
        // With no face, or while capture is blocked, the frame is ignored and the remembered level
        // keeps its old value.
        if (faces == null || faces.length == 0) {
            return;
        }

        if (!mCaptureEnable) {
            return;
        }

        // 获取笑脸值
        smileLevel = 0;
        Class<?> clazz = null;
        try {
            clazz = Class.forName("android.hardware.Camera$Face");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "android.hardware.Camera$Face: CLASS NOT FOUND !!");
        }

        if (clazz == null) {
            return;
        }

        // The smile field is looked up first as smileDegree, then as smilelevel; if Camera.Face
        // has neither, cameraFace stays null and the frame is skipped without touching the
        // remembered level.
        Field cameraFace = null;
        try {
            cameraFace = clazz.getField(FIELD_SMILE_LEVEL_0);
        } catch (java.lang.IllegalArgumentException e) {
            Log.e(TAG, "getFiled: smileDegree : Illegel ARG: " + e.getMessage());
        } catch (java.lang.NoSuchFieldException e) {
            Log.e(TAG, "No smileDegree Field Found !!");

            // NO smileDegree field found
            try {
                cameraFace = clazz.getField(FIELD_SMILE_LEVEL_1);
            } catch (java.lang.IllegalArgumentException ex) {
                Log.e(TAG, "getFiled: smilelevel : Illegel ARG: "
                        + e.getMessage());
            } catch (java.lang.NoSuchFieldException ex) {
                Log.e(TAG, "No smilelevel Field Found !!");
            }
        }

        if (cameraFace != null) {
            // get smile level from faceInfo
            try {
                // Only the first face in the array is read; a failed read leaves the level at its
                // reset value 0, which counts as no smile.
                smileLevel = cameraFace.getInt(faces[0]);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "get smileLevel IllegalArgument ERROR: "
                        + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "get smileLevel IllegalAccess ERROR: "
                        + e.getMessage());
            }
            // Example: levels 30, 50, 60 in three frames capture only on the third, since 50
            // follows 30 but 60 follows 50, and both 60 and 50 are above 40.
            Log.v(TAG, "smileLevel = " + smileLevel);
            Log.v(TAG, "mLastFramSmileLenvel = " + mLastFramSmileLenvel);

            // 判断笑脸值的有效性
            // 当前笑脸值和上一次有效的笑脸值均大于有效值时拍照
            if ((smileLevel > SMILE_CAPTURE_VALID_VALUE)
                    && (mLastFramSmileLenvel > SMILE_CAPTURE_VALID_VALUE)) {
                // If the input lock is not obtained, the method returns before the level is
                // stored, and capture stays enabled.
                if (!SCGInputFilter.lockInput(TAG)) {
                    Log.d(TAG, "onFaceDetection: lockInput failed && return");
                    return;
                }
                // Blocking before the click makes later frames return early for the next 3000 ms
                // instead of firing another shot.
                mCaptureEnable = false; // 设置拍摄不可用
                mHandler.sendEmptyMessageDelayed(MSG_SET_CAPTURE_ENABLE,
                        CAPTURE_TIME_SPACE);
                clickShutterButton();
            }

            // Stored for every frame whose level was read, including one that fired a capture; the
            // handler reset clears it before capture is allowed again.
            mLastFramSmileLenvel = smileLevel;
        }
    }

    /**
     * @see com.lenovo.scg.camera.way.CaptureWay#getWayName()
     */
    @Override
    public String getWayName() {
        return CaptureWayFactory.mMapWay2PrompName
                .get(CaptureWayFactory.WAY.SMILE);
    }
}
