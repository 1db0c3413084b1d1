/*
 * Gathers the three outputs of one stereo capture (main JPEG, JPS image and mask) plus save
 * parameters, and packs them into one file through native 3D JPEG routines. StereoCameraCallback
 * delivers the JPS and mask bytes, and the capture flow supplies the JPEG and save parameters.
 * Each setter stores its piece in the StereoFileCreator and asks it to check for completeness.
 * Once all pieces are present, it hands itself to the registered StereoDataPersistCallback, whose
 * create(filePath) call writes the file and clears the buffers. Static helpers set a camera
 * property, query refocus support and keep a process-wide dual-camera flag.
 */
package com.lenovo.scg.camera.dualcamera;

import android.hardware.Camera;
import android.util.Log;

import com.example.djpg.Struct_Comp;
import com.example.djpg.parse;
import com.example.djpg.utilities;
import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.common.utils.Reflection;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.file.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Stereo Camera Mode/logic class
 */
public class StereoCameraMode {

    private static final String TAG = "StereoCameraMode";
    private CameraManager.CameraProxy mCameraDevice = null;
    /**
     * There is one creator per mode instance, so every piece of a capture must arrive on the same
     * StereoCameraMode.
     */
    private StereoFileCreator mStereoFileCreator = new StereoFileCreator();
    private StereoDataPersistCallback mStereoDataPersistCallback = null;
    /**
     * Created lazily by setStereoCameraCallbackEnable; null until then.
     */
    private StereoCameraCallback mCallback;
    /**
     * Static, so every instance in the process shares it.
     */
    private static boolean sUIOpenDualCamera = false;
    
    /**
     * Debug switch for dumping the raw inputs. It is ignored on user-type builds (see
     * notifyToSave).
     */
    public static boolean mSaveFile = false;
    private static final String KEY_IMAGE_REFOCUS_SUPPORTED = "stereo-image-refocus-values";

    static {
        // A failure to load is only logged, so the class still loads even without the native
        // libraries.
        try {
            System.loadLibrary("opencv_java");
            System.loadLibrary("3DJPG");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to load 3D libs");
        }
    }


    public StereoCameraMode(CameraManager.CameraProxy device) {
        mCameraDevice = device;
    }

    public void setStereoDataPersistCallback(StereoDataPersistCallback callback) {
        mStereoDataPersistCallback = callback;
    }

    public CameraManager.CameraProxy getCameraProxy() {
        return mCameraDevice;
    }

    /**
     * The callback must be registered before the last piece arrives, because notifyToSave
     * dereferences it without a null check.
     */
    public interface StereoDataPersistCallback {
        public void readyToSave(StereoFileCreator fileCreator);
    }

    /**
     * Pieces may arrive in any order. Whichever setter completes the set triggers the save.
     */
    public void setJpegData(byte[] jpeg) {
        if (mStereoFileCreator == null) {
            return;
        }

        mStereoFileCreator.mJpeg = jpeg;
        mStereoFileCreator.notifyToSave();
    }

    public void setMediaSavePara(MediaSavePara mediaSavePara, String title, long date) {
        if (mStereoFileCreator == null) {
            return;
        }

        mStereoFileCreator.mPara = mediaSavePara;
        mStereoFileCreator.mTitle = title;
        mStereoFileCreator.mDate = date;
        mStereoFileCreator.notifyToSave();
    }

    public void setJpsData(byte[] jps) {
        if (mStereoFileCreator == null) {
            return;
        }

        mStereoFileCreator.mJps = jps;
        mStereoFileCreator.notifyToSave();
    }

    public void setMaskData(byte[] mask) {
        if (mStereoFileCreator == null) {
            return;
        }

        mStereoFileCreator.mMask = mask;
        mStereoFileCreator.notifyToSave();
    }

    public class StereoFileCreator {
        byte[] mJpeg = null;
        byte[] mJps = null;
        byte[] mMask = null;
        String mTitle = null;
        MediaSavePara mPara = null;
        long mDate;
        utilities utilities3D = new utilities();

        public MediaSavePara getMediaSavePara() {
            return mPara;
        }

        public String getTitle() {
            return mTitle;
        }

        public long getDate() {
            return mDate;
        }

        /**
         * Synchronized on the creator instance. mTitle and mDate are not part of the check.
         * Nothing is cleared here, so another setter call before create() runs fires readyToSave
         * again with the same data.
         */
        public synchronized void notifyToSave() {
            Log.d(TAG, "notifyToSave ...");
            if (mJpeg != null && mJps != null && mMask != null && mPara != null) {
                Log.d(TAG, "readyToSave ...");
                // Dumping happens only on builds that are not user type and only when mSaveFile is
                // true. Each dump overwrites the same fixed relative path under sdcard/.
                boolean bSaveFile = AndroidUtils.isUSERType() ? false : mSaveFile;
                if (bSaveFile) {
                    String fileName = "sdcard/" + "SRC_JPS" + ".jpg";
                    FileUtils.writeFile(fileName, mJps);

                    fileName = "sdcard/" + "SRC_MASK" + ".data";
                    FileUtils.writeFile(fileName, mMask);

                    fileName = "sdcard/" + "SRC_JPEG" + ".jpg";
                    FileUtils.writeFile(fileName, mJpeg);
                }

                Utils.TangjrLog("Ready To Save 3D File");
                mStereoDataPersistCallback.readyToSave(this);
            } else {
                Log.d(TAG, "isReady return");
            }
        }

        /**
         * Returns the size in bytes of the file at filePath, or 0 when any image piece is missing.
         * mPara is not checked here.
         */
        public long create(String filePath) {
            long fileSize = 0;
            Log.d(TAG, "create 3D file: " + filePath);
            if (mJpeg == null || mJps == null || mMask == null) {
                Log.e(TAG, "create 3D file failed, data is null");
                return fileSize;
            }
            int ret = 0;
            // The InitEditor result is only logged, and building continues regardless.
            ret = parse.InitEditor();
            Log.d(TAG, "InitEditor return value: " + ret);

            // Three components in fixed order: index 0 is the main JPEG, 1 the JPS, 2 the mask.
            Struct_Comp[] comps = new Struct_Comp[3];
            for (int count = 0; count < comps.length; count++) {
                comps[count] = new Struct_Comp();
            }

            byte[] mJpegData = mJpeg;
            int length = mJpegData.length;
            // Each array is copied into a direct buffer of exactly its length. For example, a
            // 2,000,000-byte JPEG gives a 2,000,000-byte buffer, and that length is also passed to
            // SetStruct_Comp.
            ByteBuffer mJPEG = ByteBuffer.allocateDirect(length);
            mJPEG.put(mJpegData);

            utilities3D.SetStruct_Comp(comps[0], 1, 1, 0, 1, -1, "RGB", 0, 0, "Halibut", 0L, 0, 0L,
                    length, null, 0L, mJPEG);

            byte[] mJpsData = mJps;
            length = mJpsData.length;
            ByteBuffer mJpsImage = ByteBuffer.allocateDirect(length);
            mJpsImage.put(mJpsData);

            utilities3D.SetStruct_Comp(comps[1], 14, 1, 0, 1, -1, "RGB", 1, 1, "Halibut", 0L, 0, 0L,
                    length, null, 0L, mJpsImage);

            byte[] mMaskData = mMask;
            length = mMaskData.length;
            ByteBuffer mMaskImage = ByteBuffer.allocateDirect(length);
            mMaskImage.put(mMaskData);

            utilities3D.SetStruct_Comp(comps[2], 13, 1, 0, 0, -1, "", 1, 1, "Halibut", 0L, 0, 0L,
                    length, null, 0L, mMaskImage);

            try {
                Log.d(TAG, "Create3DFile...");
                // A failure here is only logged; the size check below still runs.
                ret = parse.Create3DFile(comps, filePath);
                Log.d(TAG, "Create3DFile return value: " + ret);
            } catch (Exception e) {
                Log.e(TAG, "Create3DFile cause exception");
                e.printStackTrace();
            }

            try {
                // The size is read from disk whatever Create3DFile returned. File.length() gives 0
                // for a missing file, so 0 also signals that nothing was written.
                File file = new File(filePath);
                fileSize = file.length();
            } catch (Exception e) {
                Utils.TangjrLog("get file size error: " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            // CleanEditor runs after the size check and before the decoded images are released.
            ret = parse.CleanEditor();
            Log.d(TAG, "CleanEditor return value: " + ret);
            for (int count = 0; count < comps.length; count++) {
                if (comps[count].decodedImage != null) {
                    comps[count].decodedImage.release();
                }
            }

            // Clearing the inputs means the next capture must supply all four again. mTitle and
            // mDate are left as they are until the next setMediaSavePara overwrites them.
            mPara = null;
            mJpeg = null;
            mJps = null;
            mMask = null;

            return fileSize;
        }
    }
    
    /**
     * Calls the static Camera.setProperty reflectively with the key/value pair below. A failure is
     * only logged.
     */
    public static void setDualCameraProperty() {
        Log.d(TAG, "setDualCameraProperty");
        String ROPERTY_KEY_CLIENT_APPMODE = "client.appmode";
        String APP_MODE_NAME_MTK_DUAL_CAMERA = "MtkStereo";
        Object[] obj_2 = new Object[2];
        obj_2[0] = ROPERTY_KEY_CLIENT_APPMODE;
        obj_2[1] = APP_MODE_NAME_MTK_DUAL_CAMERA;
        Reflection reflection = new Reflection();
        try {
            reflection.invokeStaticMethod("android.hardware.Camera", "setProperty", obj_2);
        } catch (Exception e) {
            Log.e(TAG, "setDualCameraProperty failed");
            e.printStackTrace();
        }
    }
    
    public void setRefocusParameters(boolean value) {
        Log.d(TAG, "setRefocusParameters,enable= " + value);
        Reflection reflection = new Reflection();
        Object[] obj = new Object[1];
        try {
            obj[0] = new Boolean(value);
            // setRefocusMode is invoked reflectively on the underlying Camera.Parameters, and then
            // the parameters are written back to the device. Any failure is only logged.
            reflection.invokeMethodWithInvocation(mCameraDevice.getParameters().getCameraParameters(), "setRefocusMode", obj);
            mCameraDevice.setParameters(mCameraDevice.getParameters());
        } catch (Exception e) {
            Log.e(TAG, "setRefocusParameters");
            e.printStackTrace();
        }
    }
    
    /**
     * True only when param is non-null and the key holds a value other than "off". For example,
     * "on" gives true, while a missing key or "off" gives false. The comparison is case-sensitive,
     * so "OFF" counts as supported.
     */
    public static boolean isImageRefocusSupported(Camera.Parameters param){
    	boolean isSupport = false;
        if (param == null) {
            Log.d(TAG, "isImageRefocusSupported: false parameters = null");
        } else {
            String values = param.get(KEY_IMAGE_REFOCUS_SUPPORTED);
            boolean off = (values == null|| "off".equals(values)) ? true : false;
            if (off) {
                Log.d(TAG, "isImageRefocusSupported: false");
            } else {
                isSupport = true;
                Log.d(TAG, "isImageRefocusSupported: true");
            }
        }
        return isSupport;
    }
    
    public static boolean isStereoCameraOpen() {
        return sUIOpenDualCamera;
    }

    public static void setStereoCameraOpenFlag(boolean enable) {
        sUIOpenDualCamera = enable;
    }

    /**
     * False before the first setStereoCameraCallbackEnable call, since the callback helper does
     * not exist yet.
     */
    public boolean isStereoCallbackEnable() {
        if (mCallback == null) {
            return false;
        }
        return mCallback.isStereoCallbackEnable();
    }

    public void setStereoCameraCallbackEnable(boolean bEnabled) {
        // First use builds the helper, whose constructor binds the listener proxies. The camera
        // proxy must already be non-null for that binding to succeed.
        if (mCallback == null) {
            mCallback = new StereoCameraCallback(this);
        }
        mCallback.setStereoCameraCallbackEnable(bEnabled);
    }
}
