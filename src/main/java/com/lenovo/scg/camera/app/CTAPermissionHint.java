/*
 * Shows a permission-explanation dialog for the permission names passed in the intent extra, then
 * records the user's choice in shared preferences. onCreate either finishes at once with RESULT_OK
 * (the do-not-show-again flag is already set, no names were passed, or none has a known label) or
 * builds the message, wires the two buttons and registers a screen-off receiver that onDestroy
 * unregisters. For secure-camera launches, onResume and onNewIntent let the window appear over the
 * lock screen, and onPause clears those window flags only while the window has focus.
 * enableRelatedPermissions sends the requested names as one comma-separated string to a content
 * provider.
 */
package com.lenovo.scg.camera.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.burstcapture.Util;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.HashSet;

public class CTAPermissionHint extends Activity implements View.OnClickListener {
    private static final String TAG = "CTA_PermissionHint";
    /**
     * Intent extra key for the String[] of permission names; onCreate reads it and
     * enableRelatedPermissions sends the same array.
     */
    public static final String REQUEST_PERMISSIONS_NAMES = "lenovo.extra.REQUEST_PERMISSIONS_NAMES";
    private String[] mRequestedPermissions;
    CheckBox mShowAgainCheckbox;
    SharedPreferences mPreferences;
    /**
     * Maps permission names to label string resources; a requested name missing from this map is
     * left out of the message.
     */
    private static final HashMap<String, Integer> sPermStringMap = new HashMap<String, Integer>();
    private static final Uri PERMISSION_URI = Uri.parse("content://com.android.packageinstaller.CommonProvider/SetPermission");
    private static final String PACKAGE_NAME = "package_name";
    private static final String PERMISSIONS = "PERMISSIONS";

    /**
     * Makes setResultIfNeeded call setResult at most once per instance.
     */
    private boolean mResultSet = false;
    /**
     * Set by onWindowFocusChanged; onPause only clears keyguard flags when this is true.
     */
    private boolean mWindowHasFocus;
    protected boolean mSecureCamera = false;

    static {
        sPermStringMap.put(Manifest.permission.CAMERA, R.string.permission_label_camera);
        sPermStringMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_label_write_external_storage);
        sPermStringMap.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_label_location);
        sPermStringMap.put(Manifest.permission.RECORD_AUDIO, R.string.permission_label_record_audio);
        sPermStringMap.put(Manifest.permission.INTERNET, R.string.permission_access_network);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle icicle) {
        Log.d(TAG, "onCreate enter this: " + this);
        super.onCreate(icicle);
        initSecure();
        mPreferences = SharedPreferenceUtils.getSCGPreferences();
        // A box ticked on an earlier visit skips the dialog entirely and reports RESULT_OK.
        if (mPreferences.getBoolean("cta_dialog_do_not_show_again", false)) {
            Log.d(TAG, "KEY_CTA_DIALOG_DO_NOT_SHOW_AGAIN true");
            setResultAndFinish();
        } else {
            mRequestedPermissions = getIntent().getStringArrayExtra(REQUEST_PERMISSIONS_NAMES);
            // A null or empty extra leaves nothing to explain, so the activity finishes with
            // RESULT_OK before any layout is set.
            if (mRequestedPermissions == null || mRequestedPermissions.length <= 0) {
                Log.d(TAG, "requestedPermCount == 0");
                setResultAndFinish();
                return;
            }
            setFinishOnTouchOutside(false);
            setTitleColor(Color.parseColor("#de000000"));
            Window window = getWindow();
            // requestFeature must run before setContentView or Android throws, and the feature
            // drawable can only be set after the content view exists.
            window.requestFeature(Window.FEATURE_LEFT_ICON);
            setContentView(R.layout.activity_ctapermission_hint);
            window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher_camera);
            TextView confirmMessage = (TextView) findViewById(R.id.permissions_message);
            // Holds label ids already added, so a repeated name or two names sharing a label print
            // once; {CAMERA, CAMERA, RECORD_AUDIO} gives "camera label" + divider + "audio label".
            HashSet<Integer> set = new HashSet<Integer>();
            String message = "";
            for (int permInd = 0; permInd < mRequestedPermissions.length; permInd++) {
                Integer perm = sPermStringMap.get(mRequestedPermissions[permInd]);
                if (perm != null && !set.contains(perm)) {
                    // The first label is assigned without the divider so the message never starts
                    // with one.
                    if (set.size() > 0) {
                        message += getString(R.string.revoke_permission_hint_divide) + getString(perm);
                    } else {
                        message = getString(perm);
                    }
                    set.add(perm);
                }
            }
            // If no requested name had a label, the dialog would be empty, so it finishes with
            // RESULT_OK instead.
            if (set.size() <= 0) {
                setResultAndFinish();
                return;
            }
            SpannableString messageSpan = new SpannableString(getString(R.string.revoke_permission_hint_template,
                    getResources().getString(R.string.scgcommon_app_name), message));
            confirmMessage.setText(messageSpan);
            findViewById(R.id.exit_button).setOnClickListener(this);
            findViewById(R.id.approve_button).setOnClickListener(this);
            mShowAgainCheckbox = (CheckBox) findViewById(R.id.avoid_show_again_check_box);
            // Turning the screen off finishes the dialog; registered only on this path, which is
            // why onDestroy null-checks it.
            registerScreenOffReceiver();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        if (mWindowHasFocus) {
            if (Util.DEBUG) Log.d(TAG, "disableKeyGuard mWindowHasFocus");
            // Removes the lock-screen flags added in onResume or onNewIntent.
            disableKeyGuard(getWindow(), false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        if (mSecureCamera) {
            // Re-applied on every resume so a secure launch keeps showing above the keyguard.
            disableKeyGuard(getWindow(), true);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // The early-finish paths in onCreate never register the receiver, so it may still be null
        // here.
        if (screenOffReceiver != null) {
            Log.d(TAG, "unregister screenOffReceiver");
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mWindowHasFocus = hasFocus;
        if (Util.DEBUG) Log.d(TAG, "window has focus: " + mWindowHasFocus);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        Log.d(TAG, "onNewIntent this:" + this + " taskId:" +
                getTaskId() + " action:" + newIntent.getAction());

        if (mSecureCamera) {
            disableKeyGuard(getWindow(), true);
        }
        setIntent(newIntent);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed so the dialog closes only through a button or a screen-off event.
        Log.d(TAG, "Do nothing onBackPressed");
        return;
    }

    private void setResultAndFinish() {
        Log.d(TAG, "setResultAndFinish");
        // mResultSet keeps a later call from replacing the result.
        setResultIfNeeded(Activity.RESULT_OK);
        finish();
    }

    private void setResultIfNeeded(int result) {
        if (!mResultSet) {
            mResultSet = true;
            setResult(result);
        }
    }

    /**
     * Both buttons store the checkbox state; only approve sets RESULT_OK, while exit finishes
     * without setResult, so the caller gets Android's default RESULT_CANCELED.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_button:
                mPreferences.edit().putBoolean("cta_dialog_refused", true)
                        .apply();
                if (mShowAgainCheckbox != null && mShowAgainCheckbox.isChecked()) {
                    mPreferences.edit().putBoolean("cta_dialog_do_not_show_again", true)
                            .apply();
                }
                finish();
                break;
            case R.id.approve_button:
                mPreferences.edit().putBoolean("cta_dialog_approved", true)
                        .apply();
                if (mShowAgainCheckbox != null && mShowAgainCheckbox.isChecked()) {
                    mPreferences.edit().putBoolean("cta_dialog_do_not_show_again", true)
                            .apply();
                }
                setResultAndFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the non-empty names with commas, e.g. {CAMERA, "", RECORD_AUDIO} becomes
     * "android.permission.CAMERA,android.permission.RECORD_AUDIO", and passes it with the package
     * name to the provider update.
     */
    public void enableRelatedPermissions() {
        if (mRequestedPermissions == null || mRequestedPermissions.length < 1) {
            Log.w(TAG, "enableRelatedPermissions without permission list!");
            return;
        }

        ContentValues params = new ContentValues();
        params.put(PACKAGE_NAME, getPackageName());

        String separator = "";
        String permissionStr = "";
        for (String permission : mRequestedPermissions) {
            if (!TextUtils.isEmpty(permission)) {
                // The separator stays empty until a first name is in the string, so no leading
                // comma appears and empty entries add nothing.
                if (TextUtils.isEmpty(permissionStr)) {
                    separator = "";
                } else {
                    separator = ",";
                }
                permissionStr += separator + permission;
            }
        }

        params.put(PERMISSIONS, permissionStr);
        try {
            getContentResolver().update(PERMISSION_URI, params, null, null);
        } catch (Exception e) {
            Log.e(TAG, "getContentResolver().update error = " + e.toString());
        }
        Log.d(TAG, "enableRelatedPermissions getContentResolver().update done!");
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    private void disableKeyGuard(Window win, boolean disable) {
        if (Util.DEBUG) Log.d(TAG, "disableKeyGuard disable keyguard: " + disable);
        if (disable) {
            KeyguardManager keyGuard = (KeyguardManager)
                    getSystemService(Context.KEYGUARD_SERVICE);
            if (Util.DEBUG) Log.d(TAG, "disableKeyGuard keyGuard.isKeyguardSecure(): " + keyGuard.isKeyguardSecure());
            // A secure keyguard cannot be dismissed from here, so the window is only shown above
            // it; an insecure one is dismissed.
            if (keyGuard.isKeyguardSecure()) {
                win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            } else {
                win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        } else {
            if (Util.DEBUG) Log.d(TAG, "disableKeyGuard window.clearFlags");
            // Both flags are cleared together, whichever one was added.
            win.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Called first in onCreate so onResume sees the flag: either MediaStore secure action marks
     * the launch secure, otherwise the "secure_camera" boolean extra decides, defaulting to false.
     */
    public void initSecure() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)) {
            mSecureCamera = true;
        } else if (MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)) {
            mSecureCamera = true;
        } else {
            mSecureCamera = intent.getBooleanExtra("secure_camera", false);
        }
    }

    /**
     * Null while unregistered; registerScreenOffReceiver checks it to avoid registering twice.
     */
    private MScreenOffReceiver screenOffReceiver;

    private void registerScreenOffReceiver() {
        if (screenOffReceiver == null) {
            Log.d(TAG, "registerScreenOffReceiver");
            IntentFilter sdFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            screenOffReceiver = new MScreenOffReceiver();
            registerReceiver(screenOffReceiver, sdFilter);
        }
    }

    private class MScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mSecureCamera is only logged; the activity finishes on every screen-off broadcast.
            Log.d(TAG, "MScreenOffReceiver onReceive mSecureCamera = " + mSecureCamera);
            finish();
        }
    }
}
