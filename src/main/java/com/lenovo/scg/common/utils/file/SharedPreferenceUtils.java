/*
 * Builds SharedPreferences file names by appending fixed suffixes to the app package name, then
 * opens those files in private mode through the app context. There is one general file, one
 * camera-global file, one file per camera id and one gallery file. The Put*Commit helpers write
 * one value with a synchronous commit; when the preferences or the key is null they call
 * SCGAssert.ThrowExceptionIfTure with true instead of writing.
 */
package com.lenovo.scg.common.utils.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.loger.SCGAssert;

public class SharedPreferenceUtils {

    private static final String PREFERENCE = "_preferences";
    private static final String CAMERA_GLOBAL_PREFERENCE = "_preferences_camera";
    /**
     * This suffix is followed by the camera id, so camera 1 gives "<package>_preferences_1", apart
     * from the camera-global and gallery names.
     */
    private static final String CAMERA_LOCAL_PREFERENCE = "_preferences_";
    private static final String GALLERY_GLOBAL_PREFERENCE = "_preferences_gallery";

    public static String getGalleryPreferenceName() {
        return CameraAppImpl.getCameraAppContext().getPackageName() + GALLERY_GLOBAL_PREFERENCE;
    }

    public static String getSCGPreferencesName() {
        return CameraAppImpl.getCameraAppContext().getPackageName() + PREFERENCE;
    }

    /**
     * The id is appended as a decimal number, so each camera id gets its own preferences file.
     */
    public static String getCameraLocalPreferencesName(final int cameraId) {
        return CameraAppImpl.getCameraAppContext().getPackageName() + CAMERA_LOCAL_PREFERENCE + cameraId;
    }

    public static String getCameraGlobalPreferencesName() {
        return CameraAppImpl.getCameraAppContext().getPackageName() + CAMERA_GLOBAL_PREFERENCE;
    }

    /**
     * Each call asks the context for the file again; callers that need one store get it by calling
     * this same getter each time.
     */
    public static SharedPreferences getSCGPreferences() {
        SharedPreferences mPreferences = CameraAppImpl.getCameraAppContext().getSharedPreferences(getSCGPreferencesName(),
                Context.MODE_PRIVATE);
        return mPreferences;
    }

    public static SharedPreferences getCameraLocalPreferences(final int cameraId) {
        SharedPreferences mPreferences = CameraAppImpl.getCameraAppContext().getSharedPreferences(
                getCameraLocalPreferencesName(cameraId),
                Context.MODE_PRIVATE);
        return mPreferences;
    }

    public static SharedPreferences getGalleryLocalPreferences() {
        SharedPreferences mPreferences = CameraAppImpl.getCameraAppContext().getSharedPreferences(getGalleryPreferenceName(),
                Context.MODE_PRIVATE);
        return mPreferences;
    }

    public static SharedPreferences getCameraGlobPreferences() {
        SharedPreferences mPreferences = CameraAppImpl.getCameraAppContext().getSharedPreferences(getCameraGlobalPreferencesName(),
                Context.MODE_PRIVATE);
        return mPreferences;
    }

    /**
     * Each call opens a new editor, puts one int and commits, which writes the value before
     * returning. A null preferences object or key goes to the assert path, and nothing is stored.
     */
    public static void PutIntCommit(final SharedPreferences mPreferences, final String key, final int value) {
        if (mPreferences != null && key != null) {
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putInt(key, value);
            mEditor.commit();
        } else {
            SCGAssert.ThrowExceptionIfTure(true, "PutIntCommit");
        }
    }

    /**
     * Same pattern as PutIntCommit for a long value.
     */
    public static void PutLongCommit(final SharedPreferences mPreferences, final String key, final long value) {
        if (mPreferences != null && key != null) {
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putLong(key, value);
            mEditor.commit();
        } else {
            SCGAssert.ThrowExceptionIfTure(true, "PutLongCommit");
        }
    }

    /**
     * Same pattern for a String value; a null value itself is passed through to putString rather
     * than rejected.
     */
    public static void PutStringCommit(final SharedPreferences mPreferences, final String key, final String value) {
        if (mPreferences != null && key != null) {
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putString(key, value);
            mEditor.commit();
        } else {
            SCGAssert.ThrowExceptionIfTure(true, "PutStringCommit");
        }
    }

    /**
     * Same pattern for a float value.
     */
    public static void PutFloatCommit(final SharedPreferences mPreferences, final String key, final float value) {
        if (mPreferences != null && key != null) {
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putFloat(key, value);
            mEditor.commit();
        } else {
            SCGAssert.ThrowExceptionIfTure(true, "PutFloatCommit");
        }
    }

    /**
     * Same pattern for a boolean value.
     */
    public static void PutBooleanCommit(final SharedPreferences mPreferences, final String key, final boolean value) {
        if (mPreferences != null && key != null) {
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putBoolean(key, value);
            mEditor.commit();
        } else {
            SCGAssert.ThrowExceptionIfTure(true, "PutBooleanCommit");
        }
    }
}
