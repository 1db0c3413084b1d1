/*
 * Tracks, in one shared instance, whether four permissions are granted, splitting them into
 * critical (camera, storage) and optional (location, audio). updatePermissions refreshes the grant
 * map and the missing flags on Android M and later; requestPermission reads that map to decide
 * what to ask for, and permissionRequestResult records the request code and, after the start-up
 * request, copies the missing flags into the denied flags. shouldRequestOptionalPermissions and
 * the getters read this state, so updatePermissions should run before them for current answers.
 */
package com.lenovo.scg.camera.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionsManager {
    private static final String TAG = "PermissionsManager";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PermissionsManager mInstance;

    /**
     * Request codes passed to requestPermissions and reported back through
     * permissionRequestResult; PERM_REQ_NOT_PENDING means no request is recorded.
     */
    public static final int PERM_REQ_NOT_PENDING = 0;
    public static final int PERM_REQ_START_UP = 1;
    public static final int PERM_REQ_LOCATION_ONLY = 2;
    public static final int PERM_REQ_AUDIO_ONLY = 3;
    public static final int PERM_REQ_SYSTEM_ALERT_ONLY = 4;

    public static final String PERM_REQUEST_CODE = "perm_request_code";

    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA ,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Every entry starts true, so below M, where updatePermissions checks nothing, each permission
     * reads as granted.
     */
    private Map<String, Boolean> mPermissionsMap =
            new HashMap<String, Boolean>(PERMISSIONS.length);

    private boolean mMissingCriticalPermissions = false;
    private boolean mMissingOptionalPermissions = false;
    private boolean mCriticalPermissionsDenied = false;
    private boolean mOptionalPermissionsDenied = false;
    private int mLastRequestedPermission = PERM_REQ_NOT_PENDING;

    private PermissionsManager(){
        for (String perm : PERMISSIONS) {
            mPermissionsMap.put(perm, true);
        }
    }

    public static PermissionsManager getInstance() {
        if(mInstance == null)
            mInstance = new PermissionsManager();

        return mInstance;
    }

    /**
     * Any name other than these two counts as optional.
     */
    public static boolean isCriticalPermission(String permission) {
        return permission.equals(Manifest.permission.CAMERA) ||
                permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @SuppressLint("NewApi")
    public void updatePermissions(Context context) {
        Log.d(TAG, "updatePermissions");
        // All four flags are reset so each call reflects only the current grant state.
        mMissingCriticalPermissions = false;
        mMissingOptionalPermissions = false;
        mCriticalPermissionsDenied = false;
        mOptionalPermissionsDenied = false;

        for (String perm : PERMISSIONS) {
            // Below M the loop changes nothing and all flags stay false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasPerm = context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
                mPermissionsMap.put(perm, hasPerm);
                if(!hasPerm) {
                    Log.d(TAG, "miss permisson: " + perm);
                    if(isCriticalPermission(perm))
                        mMissingCriticalPermissions = true;
                    else
                        mMissingOptionalPermissions = true;
                }
            }
        }
        Log.d(TAG, "updatePermissions done");
    }

    // permRequestCode-> PERM_REQ_START_UP or PERM_REQ_LOCATION_ONLY or PERM_REQ_AUDIO_ONLY
    @SuppressLint("NewApi")
    public void requestPermission(Activity activity, int permRequestCode) {
        Log.d(TAG, "requestPermission requestCode= "+permRequestCode);
        switch (permRequestCode) {
            case PERM_REQ_START_UP: {
                ArrayList<String> permissionsNotGranted = new ArrayList<String>();
                for(String p :PERMISSIONS){
                    // Every PERMISSIONS name is a key, so this unboxing never sees null.
                    boolean isGranted = mPermissionsMap.get(p);
                    if(!isGranted){
                        permissionsNotGranted.add(p);
                    }
                }
                String first_init_defeult = SharedPreferenceUtils.getCameraGlobPreferences()
                        .getString("first_init_camera_parameters_defeult", "true_");
                Log.d(TAG, "firstBoot = " + first_init_defeult);
                // The preference defaults to "true_"; when it is "false_" only critical
                // permissions are asked, e.g. all four missing gives a request for CAMERA and
                // WRITE_EXTERNAL_STORAGE.
                if ("false_".equals(first_init_defeult)){
                    if (permissionsNotGranted.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        permissionsNotGranted.remove(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    permissionsNotGranted.remove(Manifest.permission.RECORD_AUDIO);
                }
                Log.d(TAG, "requestPermission size= "+permissionsNotGranted.size());
                // Nothing is requested when every permission is already granted.
                if(permissionsNotGranted.size() > 0) {
                    String[] requiredPermissions = permissionsNotGranted.toArray(
                            new String[permissionsNotGranted.size()]);
                    activity.requestPermissions(requiredPermissions, PERM_REQ_START_UP);
                }
                break;
            }
            // Asked for whether or not the map shows it as granted.
            case PERM_REQ_LOCATION_ONLY:
                activity.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                        permRequestCode);
                break;
            case PERM_REQ_AUDIO_ONLY:
                activity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO},
                        permRequestCode);
                break;
        }
    }

    /**
     * Only the start-up code updates the denied flags, and they copy what the last
     * updatePermissions found missing, not the actual grant result.
     */
    public void permissionRequestResult(int requestCode) {
        Log.d(TAG, "permissionRequestResult requestCode= "+requestCode);
        mLastRequestedPermission = requestCode;
        switch (requestCode) {
            case PERM_REQ_START_UP:
                mCriticalPermissionsDenied = mMissingCriticalPermissions;
                mOptionalPermissionsDenied = mMissingOptionalPermissions;
            break;
        }
    }

    public boolean getPermission(String permission) {
        // Only PERMISSIONS names are keys; any other name returns null and its unboxing throws
        // NullPointerException.
        return mPermissionsMap.get(permission);
    }

    public boolean isMissingCriticalPermissions() {
        Log.d(TAG, "mMissingCriticalPermissions = "+mMissingCriticalPermissions);
        return mMissingCriticalPermissions;
    }

    public boolean shouldRequestOptionalPermissions() {
        String first_init_defeult = SharedPreferenceUtils.getCameraGlobPreferences()
                .getString("first_init_camera_parameters_defeult", "true_");
        Log.d(TAG, "firstBoot = "+first_init_defeult);
        // With "true_" and location missing this is true until
        // permissionRequestResult(PERM_REQ_START_UP) runs while location is still missing, after
        // which it is false.
        boolean should = "true_".equals(first_init_defeult) &&
                !mOptionalPermissionsDenied && mMissingOptionalPermissions;
        Log.d(TAG, "shouldRequestOptionalPermissions = "+should);
        return should;
    }

    @SuppressLint("NewApi")
    public boolean doNotShowAgain(int permRequestCode, Activity activity) {
        boolean noShow = false;
        switch (permRequestCode) {
            case PERM_REQ_START_UP:
                break;
            case PERM_REQ_LOCATION_ONLY:
                noShow = !activity.shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case PERM_REQ_AUDIO_ONLY:
                noShow = !activity.shouldShowRequestPermissionRationale(
                        Manifest.permission.RECORD_AUDIO);
                break;
            case PERM_REQ_SYSTEM_ALERT_ONLY:
                break;
        }
        return noShow;
    }

    public boolean criticalPermissionsDenied() {
        return mCriticalPermissionsDenied;
    }

    public int getLastReqCode() {
        return mLastRequestedPermission;
    }

    /**
     * Resets to PERM_REQ_NOT_PENDING so a handled request is not processed again.
     */
    public void clearLastReqCode() {
        mLastRequestedPermission = PERM_REQ_NOT_PENDING;
    }

    public boolean canDrawOverlays(Context context) {
        // Below M overlay drawing needs no grant, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Boolean ret = Settings.canDrawOverlays(context);
            Log.d(TAG, "Settings.canDrawOverlays = "+ret);
            return ret;
        } else {
            return true;
        }
    }
}
