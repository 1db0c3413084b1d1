/*
 * Translates camcorder quality keys taken from string resources into CamcorderProfile quality
 * constants by reading the CamcorderProfile field whose name equals the key, then asks the
 * platform whether a profile exists or fetches it. get sends the lookup through reflective vendor
 * methods when AndroidCPUUtils.isMtkCPU reports true, and through CamcorderProfile.get otherwise.
 * The quality keys are read from the app context when the class is first loaded, so CameraAppImpl
 * must already hold a context by then. getDefaultQualityValue and getSupportedVideoQuality build
 * on hasProfile to pick a fallback quality and to list the qualities a camera offers.
 */
package com.lenovo.scg.camera.setting;

import android.annotation.TargetApi;
import android.media.CamcorderProfile;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SCGCamcorderProfile {

    private static final String TAG = "SCGCamcorderProfile";
	/**
	 * Every key below is passed to getQualityValue, which uses it as a field name of
	 * CamcorderProfile, so a resource whose text is not such a field name makes that quality
	 * report no profile.
	 */
	public static final String QUALITY_2160P = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_2160P);
	public static final String QUALITY_2kDCI = CameraAppImpl.getCameraAppContext()
	        .getString(R.string.camcorder_video_QUALITY_2kDCI);
	public static final String QUALITY_1080P = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_1080P);
	public static final String QUALITY_720P = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_720P);
	public static final String QUALITY_480P = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_480P);
	public static final String QUALITY_QCIF = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_QCIF);
	public static final String QUALITY_VGA = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_VGA);
	public static final String QUALITY_CIF = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_CIF);
	public static final String QUALITY_QVGA = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_QVGA);
	public static final String QUALITY_WVGA = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_WVGA);
	public static final String QUALITY_WQVGA = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_WQVGA);
	public static final String QUALITY_FWVGA = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_FWVGA);
	public static final String QUALITY_2kUHD = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_2kUHD);
	public static final String QUALITY_4kDCI = CameraAppImpl.getCameraAppContext()
            .getString(R.string.camcorder_video_QUALITY_4kDCI);

    /**
     * Check whether the profile for the given quality is available or not.
     *
     * @param cameraId
     * @param quality
     * @return true if the profile is available. false otherwise
     */
    public static final boolean hasProfile(int cameraId, String quality) {
        // A negative value is the failure marker from getQualityValue; such keys are reported as
        // having no profile and are never passed to the platform.
        int videoQualityValue = getQualityValue(quality);
        boolean hasProfile;
        if (videoQualityValue < 0) {
            Log.e(TAG, "get video quality value failed!");
            hasProfile = false;
        } else {
            hasProfile = CamcorderProfile.hasProfile(cameraId, videoQualityValue);
            Log.e(TAG, "hasProfile = " + hasProfile);
        }
        return hasProfile;
    }

    /**
     * Returns the camcorder profile for the given camera and quality.
     *
     * @param cameraId
     * @param quality
     * @return the camcorder profile,or null on failing
     */
    public static final CamcorderProfile get(int cameraId, String quality) {
        int videoQualityValue = getQualityValue(quality);
        CamcorderProfile profile;
        // Same -1 failure marker as in hasProfile; the caller then gets null and must check for
        // it, as getSupportedVideoQuality does.
        if (videoQualityValue < 0) {
            Log.e(TAG, "get video quality value failed!");
            profile = null;
        } else {
            // On MTK CPUs the lookup goes through getMtkProfile with the given cameraId.
            profile = AndroidCPUUtils.isMtkCPU() ? getMtkProfile(cameraId, videoQualityValue)
                    : CamcorderProfile.get(cameraId, videoQualityValue);
        }
        return profile;
    }

    /**
     * Returns the int value of the CamcorderProfile field named by quality, or -1 when the key is
     * null or empty, names no declared field, or the field cannot be read as an int.
     * getDeclaredField matches the exact, case-sensitive field name.
     */
    private static final int getQualityValue(String quality) {
        int videoQualityValue = -1;

        Log.d(TAG, "getQualityValue with key = " + quality);

        if (!TextUtils.isEmpty(quality)) {
            Class<?> cls = CamcorderProfile.class;
            try {
                Field field = cls.getDeclaredField(quality);
                field.setAccessible(true);
                // For a static field getInt ignores the object argument. A field that is not
                // static or not convertible to int raises IllegalArgumentException, caught below,
                // and -1 is kept.
                videoQualityValue = field.getInt(cls);

                Log.d(TAG, "get video quality value = " + videoQualityValue);
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "NoSuchFieldException " + e.toString());
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException " + e.toString());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e(TAG, "IllegalAccessException " + e.toString());
            }
        }
        return videoQualityValue;
    }

    /**
     * Tries a static getMtk(int, int) on CamcorderProfile first and, if that class or method
     * cannot be found or invoked, a static getProfile(int, int) on CamcorderProfileEx; if both
     * fail the result is null. Passing the Class object as the receiver works because invoke
     * ignores the receiver for static methods.
     */
    private static CamcorderProfile getMtkProfile(int cameraId, int quality) {
        Log.d(TAG, "getMtkProfile");
        CamcorderProfile mtkProfile = null;
        try {
            Class<?> clazz = Class.forName("android.media.CamcorderProfile");
            Method method = clazz.getMethod("getMtk", int.class, int.class);
            mtkProfile = (CamcorderProfile) method.invoke(clazz, new Integer(cameraId), new Integer(quality));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e1) {
            try {
                Class<?> clazz2 = Class.forName("com.mediatek.camcorder.CamcorderProfileEx");
                Method method2 = clazz2.getMethod("getProfile", int.class, int.class);
                mtkProfile = (CamcorderProfile) method2.invoke(clazz2, new Integer(cameraId), new Integer(quality));
            } catch (ClassNotFoundException ee) {
                mtkProfile = null;
            } catch (NoSuchMethodException ee) {
                mtkProfile = null;
            } catch (IllegalAccessException ee) {
                mtkProfile = null;
            } catch (InvocationTargetException ee) {
                mtkProfile = null;
            }
        }
        return mtkProfile;
    }

    public static final List<String> getSupportedVideoQualityKey(int cameraId,
            boolean isDevAllVideoSizeOn) {
        ArrayList<String> supportedVQKey = new ArrayList<String>();
        return supportedVQKey;
    }

    /**
     * Uses the video_quality_default resource when the camera has a profile for it, else the first
     * supported of 720P, 480P, VGA and QVGA in that order. Example: default unsupported, 720P
     * unsupported, 480P supported gives QUALITY_480P. If none match, the
     * camcorder_video_QUALITY_HIGH string is returned without being checked.
     */
    public static final String getDefaultQualityValue(int cameraId) {
        String quality = CameraAppImpl.getCameraAppContext().getString(
                R.string.video_quality_default);
        if (!hasProfile(cameraId, quality)) {
            if (hasProfile(cameraId, QUALITY_720P)) {
                quality = QUALITY_720P;
            } else if (hasProfile(cameraId, QUALITY_480P)) {
                quality = QUALITY_480P;
            } else if (hasProfile(cameraId, QUALITY_VGA)) {
                quality = QUALITY_VGA;
            } else if (hasProfile(cameraId, QUALITY_QVGA)) {
                quality = QUALITY_QVGA;
            } else {
                //don't support such small resolution.
                quality = CameraAppImpl.getCameraAppContext().getString(
                        R.string.camcorder_video_QUALITY_HIGH);
            }
        }
        return quality;
    }

    /**
     * Lists supported keys from 2160P down to 480P; the other keys, including 2kUHD and 4kDCI, are
     * checked only when isDevAllVideoSizeOn is true and are appended after 480P in the order
     * written, so the list is then not sorted by size. Each check runs one reflective field
     * lookup.
     */
    @TargetApi(15)
    public static ArrayList<String> getSupportedVideoQuality(int mCameraId,
            boolean isDevAllVideoSizeOn) {
        ArrayList<String> supportedVQKey = new ArrayList<String>();
        if (hasProfile(mCameraId, QUALITY_2160P)) {
            supportedVQKey.add(QUALITY_2160P);
        }

        if (hasProfile(mCameraId, QUALITY_2kDCI)) {
            supportedVQKey.add(QUALITY_2kDCI);
        }
		
        if (hasProfile(mCameraId, QUALITY_1080P)) {
            supportedVQKey.add(QUALITY_1080P);
        }
        if (hasProfile(mCameraId, QUALITY_720P)) {
            supportedVQKey.add(QUALITY_720P);
        }
        if (hasProfile(mCameraId, QUALITY_480P)) {
            supportedVQKey.add(QUALITY_480P);
        }
        if (isDevAllVideoSizeOn) {
            if (hasProfile(mCameraId, QUALITY_QCIF)) {
                supportedVQKey.add(QUALITY_QCIF);
            }
            if (hasProfile(mCameraId, QUALITY_VGA)) {
                supportedVQKey.add(QUALITY_VGA);
            }
            if (hasProfile(mCameraId, QUALITY_CIF)) {
                supportedVQKey.add(QUALITY_CIF);
            }
            if (hasProfile(mCameraId, QUALITY_QVGA)) {
                supportedVQKey.add(QUALITY_QVGA);
            }
            if (hasProfile(mCameraId, QUALITY_WVGA)) {
                supportedVQKey.add(QUALITY_WVGA);
            }
            if (hasProfile(mCameraId, QUALITY_WQVGA)) {
                supportedVQKey.add(QUALITY_WQVGA);
            }
            if (hasProfile(mCameraId, QUALITY_FWVGA)) {
                supportedVQKey.add(QUALITY_FWVGA);
            }
		
            if (hasProfile(mCameraId, QUALITY_2kUHD)) {
                 supportedVQKey.add(QUALITY_2kUHD);
            }
            if (hasProfile(mCameraId, QUALITY_4kDCI)) {
                  supportedVQKey.add(QUALITY_4kDCI);
            }
				
		
            // Runs only in the all-sizes mode and only logs each key's frame size, such as
            // 1920x1080; the returned list is not changed, and a key whose profile comes back null
            // is skipped.
            for (String videoquality : supportedVQKey) {
                String videoframesize=null;
                CamcorderProfile mCamcorderProfile = SCGCamcorderProfile.get(mCameraId,
                        videoquality);
                if (mCamcorderProfile != null) {
                    videoframesize = mCamcorderProfile.videoFrameWidth + "x" + mCamcorderProfile.videoFrameHeight;
                    Log.d(TAG, "Support " + videoquality + "and its video-size= " + videoframesize);
                }
            }
        }
        return supportedVQKey;
    }
}
