/*
 * Turns the camera's face-detection callbacks into one reusable FaceInfo and hands it to
 * registered listeners, and switches the face-track, age/gender and smile features on the camera
 * as listeners come and go. Face rects are mapped from the driver's -1000..1000 space to preview
 * pixels by mMatrix, and translatePreviewToScreen maps preview coordinates to the screen with
 * mRevertMatrix. Both matrices are built in setPreviewSize, which reads mDisplayOrientation, so
 * setDisplayOrientation has to come first. Roll, smile, age and sex are read from Camera.Face by
 * reflection through cached Field objects. Feature switches go through setParam, which edits the
 * photo module's cached parameters and pushes them to the camera device.
 */
package com.lenovo.scg.camera.face;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.monitor.ParametersMonitor;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FaceManager {
    private static final String TAG = "FaceManager";

    /**
     * Caps the faces copied per callback and sizes the shared FaceInfo; any faces beyond it are
     * dropped.
     */
    private static final int MAX_FACE_NUM = 5;

    /**
     * Names of public Camera.Face fields read by reflection; for smile, SMILE_LEVEL_0 is tried
     * first and SMILE_LEVEL_1 only if it is absent.
     */
    private static final String FIELD_ROLL = "orientation";

    private static final String FIELD_SEX = "sex";

    private static final String FIELD_AGE = "age";

    private static final String FIELD_SMILE_LEVEL_0 = "smileDegree";

    private static final String FIELD_SMILE_LEVEL_1 = "smilelevel";

    private PhotoModuleSuperEx mPhotoModule;

    /**
     * Kept free of duplicates by registerListener; while empty, onFaceDetection does nothing.
     */
    private ArrayList<FaceInfoListener> mListeners;

    /**
     * One FaceInfo reused for every callback, so listeners get the same object each time and its
     * contents change on the next detection.
     */
    private FaceInfo mFaceInfo;

    /**
     * Scratch rect overwritten for each face in onFaceDetection.
     */
    private RectF mTmpRect;

    /**
     * Record whether each feature was switched on through setParam, which keeps the open and close
     * helpers idempotent.
     */
    private boolean mbFTOpened;

    private boolean mbAgenderDetectionOpened;

    private boolean mbSmileDetectionOpened;

    /**
     * Resolved on the first successful lookup and reused after; while still null, the lookup is
     * repeated for each face.
     */
    private Field fRoll;

    private Field fSex;

    private Field fAge;

    private Field fSmile;

    /**
     * Maps driver face coordinates to preview pixels; stays identity until setPreviewSize runs.
     */
    private Matrix mMatrix;

    /**
     * Set by pause and cleared by resume; it only gates onFaceDetection and leaves camera features
     * as they are.
     */
    private boolean mPaused;

    private Camera.Size mPreviewSize;

    /**
     * Maps preview pixels to screen coordinates including display rotation; identity until
     * setPreviewSize runs.
     */
    private Matrix mRevertMatrix;

    /**
     * Display rotation in degrees, read only by setPreviewSize, so a later change takes effect
     * only when setPreviewSize runs again.
     */
    private int mDisplayOrientation;

    /**
     * Throws ClassCastException if m is not a PhotoModuleSuperEx.
     */
    public FaceManager(PhotoModule m) {
        Log.v(TAG, "FaceManager");
        mPhotoModule = (PhotoModuleSuperEx)m;
        mMatrix = new Matrix();
        mListeners = new ArrayList<FaceInfoListener>();
        mFaceInfo = new FaceInfo(MAX_FACE_NUM);
        mTmpRect = new RectF();
        mRevertMatrix = new Matrix();
    }

    public void setPreviewSize(Camera.Size previewSize) {
        Log.d(TAG, "setPreviewSize " + previewSize.width + "," + previewSize.height);
        mPreviewSize = previewSize;
        mMatrix.reset();
        // Scaling then translating sends -1000..1000 to 0..size: for 1280x720, x=-1000 becomes
        // -640 and then 0, and x=1000 becomes 640 and then 1280.
        mMatrix.postScale(previewSize.width / 2000f, previewSize.height / 2000f);
        mMatrix.postTranslate(previewSize.width / 2f, previewSize.height / 2f);
        // At 90 or 270 degrees the preview appears sideways, so width and height swap; 1280x720 at
        // 90 gives 720 wide and 1280 high.
        int previewPreviewWidth = mDisplayOrientation % 180 == 0 ? mPreviewSize.width
                : mPreviewSize.height;
        int previewPreviewHeight = mDisplayOrientation % 180 == 0 ? mPreviewSize.height
                : mPreviewSize.width;
        // The on-screen height keeps the preview's aspect at full screen width, using truncating
        // integer division; 1080 * 1280 / 720 = 1920. A zero preview width would throw
        // ArithmeticException.
        int previewOnScreenWidth = CameraUtil.mScreenWidth;
        int previewonScreenHeight = previewOnScreenWidth * previewPreviewHeight
                / previewPreviewWidth;
        Log.d(TAG, "setPreviewSize w:" + previewPreviewWidth + " h:" + previewPreviewHeight
                + " previewOnScreenWidth:" + previewOnScreenWidth + " previewonScreenHeight:"
                + previewonScreenHeight);
        mRevertMatrix.reset();
        // Rotation comes before scaling, so the scale uses the swapped sizes: at 90 degrees with a
        // 1080 screen, preview point (0,720) rotates to (-720,0), scales by 1.5 to (-1080,0), and
        // the translation by screen width brings it to (0,0).
        mRevertMatrix.setRotate(mDisplayOrientation);
        // The 0.01 tolerance decides the y shift: a 1280x960 preview at 90 degrees gives 1280/960
        // = 1.333 and takes the offset, while 1280x720 gives 1.78 and gets 0.
        mRevertMatrix.postScale((float)previewOnScreenWidth / previewPreviewWidth,
                (float)previewonScreenHeight / previewPreviewHeight);
        // 4:3 previews are shifted down by a fixed offset
        mRevertMatrix.postTranslate(previewOnScreenWidth,
                Math.abs((float)previewPreviewHeight / previewPreviewWidth - 4f / 3) < 0.01f
                    ? (CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y) : 0);
    }

    /**
     * Faces must be non-null. Copies at most MAX_FACE_NUM faces into the shared FaceInfo, then
     * calls every listener with it in registration order; with 7 faces only the first 5 are copied
     * and mFaceNumber becomes 5. Entries past mFaceNumber keep values from earlier callbacks.
     */
    public void onFaceDetection(Camera.Face[] faces) {
        if (mPaused || mListeners.isEmpty()) {
            return;
        }
        int i = 0;
        for (i = 0; i < faces.length && i < MAX_FACE_NUM; i++) {
            // If setPreviewSize has not run, mMatrix is identity and rects stay in driver
            // coordinates.
            mTmpRect.set(faces[i].rect);
            mMatrix.mapRect(mTmpRect);
            // round writes into the preallocated Rect, so the FaceInfo arrays are updated in
            // place.
            mTmpRect.round(mFaceInfo.mFaceRectArray[i]);
            mFaceInfo.mFaceRollArray[i] = getRoll(faces[i]);
            mFaceInfo.mSmileResultArray[i] = getSmile(faces[i]);
            mFaceInfo.mAgeResultArray[i] = getAge(faces[i]);
            mFaceInfo.mGenderResultArray[i] = getSex(faces[i]);
        }
        // After the loop i equals the number of faces copied, which is 0 for an empty array.
        mFaceInfo.mFaceNumber = i;
        for (i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onFaceInfo(mFaceInfo);
        }
    }

    public void pause() {
        Log.v(TAG, "pause");
        mPaused = true;
    }

    public void resume() {
        Log.v(TAG, "resume");
        mPaused = false;
    }

    /**
     * Closes all three features and drops every listener; each flag is reset even when setParam
     * skipped the camera because the module was paused.
     */
    public void stop() {
        closeFT();
        closeAgenderDetection();
        closeSmileDetection();
        mListeners.clear();
    }

    /**
     * Registering the same listener twice is ignored. Each feature the new listener needs is
     * opened if not already open; nothing is closed here.
     */
    public void registerListener(FaceInfoListener listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        Log.d(TAG, "registerListener " + mListeners.size());
        if (listener.getNeedFaceTrack() && !mbFTOpened) {
            openFT();
        }
        if (listener.getNeedAgender() && !mbAgenderDetectionOpened) {
            openAgenderDetection();
        }
        if (listener.getNeedSmile() && !mbSmileDetectionOpened) {
            openSmileDetection();
        }
    }

    /**
     * Only removing a registered listener triggers closeDetectionIfNeeded, which recomputes needs
     * from the remaining listeners.
     */
    public void unregisterListener(FaceInfoListener listener) {
        if (mListeners.remove(listener)) {
            Log.d(TAG, "unregisterListener " + mListeners.size());
            closeDetectionIfNeeded();
        }
    }

    public void setDisplayOrientation(int displayOrientation) {
        Log.d(TAG, "setDisplayOrientation:" + displayOrientation);
        mDisplayOrientation = displayOrientation;
    }

    /**
     * Maps the rect in place: a rect in preview pixels comes back in screen coordinates.
     */
    public void translatePreviewToScreen(RectF source) {
        mRevertMatrix.mapRect(source);
    }

    /**
     * ORs the needs of the remaining listeners and closes any feature none of them wants; with no
     * listeners left, all three are closed. The getters are asked again here, so their current
     * answers decide.
     */
    private void closeDetectionIfNeeded() {
        boolean bFT = false;
        boolean bAgender = false;
        boolean bSmile = false;
        Log.d(TAG, "closeDetectionIfNeeded " + mListeners.size());
        for (int i = 0; i < mListeners.size(); i++) {
            FaceInfoListener listener = mListeners.get(i);
            bFT |= listener.getNeedFaceTrack();
            bAgender |= listener.getNeedAgender();
            bSmile |= listener.getNeedSmile();
        }
        if (!bFT)
            closeFT();
        if (!bAgender)
            closeAgenderDetection();
        if (!bSmile)
            closeSmileDetection();
    }

    /**
     * Each on/off helper touches the camera only when its flag disagrees, so repeated calls send
     * nothing; the flag flips whether or not setParam reached the camera.
     */
    private void openFT() {
        if (!mbFTOpened) {
            Log.v(TAG, "openFT");
            setParam("face-pro", "on");
            mbFTOpened = true;
        }
    }

    private void closeFT() {
        if (mbFTOpened) {
            Log.v(TAG, "closeFT");
            setParam("face-pro", "off");
            mbFTOpened = false;
        }
    }

    private void openAgenderDetection() {
        if (!mbAgenderDetectionOpened) {
            Log.v(TAG, "openAgenderDetection");
            setParam("sexage-pro", "on");
            mbAgenderDetectionOpened = true;
        }
    }

    private void closeAgenderDetection() {
        if (mbAgenderDetectionOpened) {
            Log.v(TAG, "closeAgenderDetection");
            setParam("sexage-pro", "off");
            mbAgenderDetectionOpened = false;
        }
    }

    private void openSmileDetection() {
        if (!mbSmileDetectionOpened) {
            Log.v(TAG, "openSmileDetection");
            setParam("smile-pro", "on");
            mbSmileDetectionOpened = true;
        }
    }

    private void closeSmileDetection() {
        if (mbSmileDetectionOpened) {
            Log.v(TAG, "closeSmileDetection");
            setParam("smile-pro", "off");
            mbSmileDetectionOpened = false;
        }
    }

    /**
     * Resolves the smile Field once and reads it as an int from the face; any lookup or read
     * failure is logged and yields 0.
     */
    private int getSmile(Camera.Face f) {
        int smileLevel = 0;

        if (fSmile == null) {
            Class<?> cls = null;
            try {
                cls = Class.forName("android.hardware.Camera$Face");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "android.hardware.Camera$Face: CLASS NOT FOUND !!");
            }
            if (cls == null) {
                return smileLevel;
            }
            try {
                // getField finds only public fields, including inherited ones.
                fSmile = cls.getField(FIELD_SMILE_LEVEL_0);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "getFiled: " + FIELD_SMILE_LEVEL_0 + " : Illegel ARG: "
                        + e.getMessage());
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "No " + FIELD_SMILE_LEVEL_0 + " Field Found !!");
                // fall back to the alternative field name
                try {
                    fSmile = cls.getField(FIELD_SMILE_LEVEL_1);
                } catch (IllegalArgumentException e2) {
                    Log.e(TAG, "getFiled: " + FIELD_SMILE_LEVEL_1 + " : Illegel ARG: "
                            + e.getMessage());
                } catch (NoSuchFieldException e2) {
                    Log.e(TAG, "No " + FIELD_SMILE_LEVEL_1 + " Field Found !!");
                }
            }
            if (fSmile == null) {
                return smileLevel;
            }
        }

        try {
            // getInt throws IllegalArgumentException if the field's type cannot widen to int; it
            // is caught and the default is kept.
            smileLevel = fSmile.getInt(f);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "get smileLevel IllegalArgument ERROR: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "get smileLevel IllegalAccess ERROR: " + e.getMessage());
        }
        return smileLevel;
    }

    /**
     * Same lookup-then-read pattern as getSmile for the age field, returning -1 whenever the field
     * is missing or unreadable.
     */
    private int getAge(Camera.Face f) {
        int age = -1;

        if (fAge == null) {
            Class<?> cls = null;
            try {
                cls = Class.forName("android.hardware.Camera$Face");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "android.hardware.Camera$Face: CLASS NOT FOUND !!");
            }
            if (cls == null) {
                return age;
            }
            try {
                fAge = cls.getField(FIELD_AGE);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "getFiled: " + FIELD_AGE + " : Illegel ARG: " + e.getMessage());
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "No " + FIELD_AGE + " Field Found !!");
            }
            if (fAge == null) {
                return age;
            }
        }

        try {
            age = fAge.getInt(f);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "get age IllegalArgument ERROR: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "get age IllegalAccess ERROR: " + e.getMessage());
        }

        return age;
    }

    /**
     * Reads the sex field the same way, returning -1 when it cannot be resolved or read.
     */
    private int getSex(Camera.Face f) {
        int sex = -1;

        if (fSex == null) {
            Class<?> cls = null;
            try {
                cls = Class.forName("android.hardware.Camera$Face");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "android.hardware.Camera$Face: CLASS NOT FOUND !!");
            }
            if (cls == null) {
                return sex;
            }
            try {
                fSex = cls.getField(FIELD_SEX);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "getFiled: " + FIELD_SEX + " : Illegel ARG: " + e.getMessage());
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "No " + FIELD_SEX + " Field Found !!");
            }
            if (fSex == null) {
                return sex;
            }
        }

        try {
            sex = fSex.getInt(f);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "get sex IllegalArgument ERROR: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "get sex IllegalAccess ERROR: " + e.getMessage());
        }

        return sex;
    }

    /**
     * Reads the orientation field as the face roll, returning -1 when it cannot be resolved or
     * read.
     */
    private int getRoll(Camera.Face f) {
        int roll = -1;

        if (fRoll == null) {
            Class<?> cls = null;
            try {
                cls = Class.forName("android.hardware.Camera$Face");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "android.hardware.Camera$Face: CLASS NOT FOUND !!");
            }
            if (cls == null) {
                return roll;
            }
            try {
                fRoll = cls.getField(FIELD_ROLL);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "getFiled: " + FIELD_ROLL + " : Illegel ARG: " + e.getMessage());
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "No " + FIELD_ROLL + " Field Found !!");
            }
            if (fRoll == null) {
                return roll;
            }
        }

        try {
            roll = fRoll.getInt(f);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "get roll IllegalArgument ERROR: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "get roll IllegalAccess ERROR: " + e.getMessage());
        }
        return roll;
    }

    /**
     * Does nothing while the photo module is paused. Otherwise sets the key on the module's cached
     * parameters and pushes the whole set to the camera device, with picture taking disabled at
     * ParametersMonitor during the push and re-enabled after.
     */
    private void setParam(String key, String value) {
        if (!mPhotoModule.ismPaused()) {
            ParametersSync param = mPhotoModule.getParametersInCache();
            // A null cache is only logged, so the camera is not changed while the caller's flag
            // still records the new state.
            if (param == null) {
                Log.e(TAG, "setParam param == null");
            } else {
                param.set(key, value);
                ParametersMonitor.getInstance().setEnablePictureTaken(false);
                mPhotoModule.getCameraDevice().setParameters(param);
                ParametersMonitor.getInstance().setEnablePictureTaken(true);
            }
        }
    }
}
