/*
 * Lazily parses the camera's "lenovo_hardware_ability" parameter into name/value pairs and lets
 * subclasses look values up by name. The first getCapability call triggers init, which reads
 * parameters through the camera proxy. Once a parse succeeds, later calls only search the cached
 * list; until then every call tries to parse again.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public abstract class LeSCFBaseCapabilityStub extends LeSCFBaseStub {

    private static final String TAG                                              = "[lescf_app] LeSCFBaseCapabilityStub";
    /**
     * Names looked up by subclasses; they must match the names in the parameter string exactly,
     * since findCapability compares with equals.
     */
    protected static final String KEY_CAPABILITY_PIP                             = "b2PIP";
    protected static final String KEY_CAPABILITY_BURST_MAX_LENGTH                = "nBurstLengthMax";
    protected static final String KEY_CAPABILITY_ZSD                             = "bZSD";
    protected static final String KEY_CAPABILITY_SNAP_WHEN_FOCUSING              = "bSnapWhenFocusing";
    protected static final String KEY_CAPABILITY_NO_ZSD                          = "bNoZSD";
    protected static final String KEY_CAPABILITY_MODE_RESTART_PREVIEW            = "bModeRestartPreview";
    private static final String DEF_SPLIT_HIGH                                  = ",";
    private static final String DEF_SPLIT_LOW                                   = ":";
    private boolean bInited                                                      = false;

    private List<CapabilityItem> mList;

    private class CapabilityItem {
        private String mName;
        private String mValue;

        CapabilityItem(String name, String value) {
            mName = name;
            mValue = value;
        }

        boolean isCapability(String name) {
            return mName.equals(name);
        }

        String getValue() {
            return mValue;
        }
    }

    public LeSCFBaseCapabilityStub(CameraManager.CameraProxy pCameraProxy) {
        super(pCameraProxy);
    }

    /**
     * Returns the value as a raw string, or null when the name is absent or the list could not be
     * loaded.
     */
    protected String getCapability(String name) {
        if (!bInited) {
            init();
        }
        return findCapability(name);
    }

    private void init() {
        Camera.Parameters param = getParameters();
        if (param == null) {
            Log.e(TAG, "param == null");
            // When parameters can't be read, bInited stays false and the next getCapability call
            // retries.
            return;
        }
        String strCapability = param.get("lenovo_hardware_ability");
        Log.e(TAG, "Hardware Capability:" + strCapability);

        mList = new ArrayList<CapabilityItem>();

        Log.e(TAG, "strCapability:" + strCapability);

        // A missing key leaves mList empty and bInited false, so every lookup returns null and
        // reads the parameters again.
        if (strCapability == null) {
            return;
        }
        // Pairs are separated by commas and each name from its value by a colon:
        // "bZSD:1,nBurstLengthMax:20" yields bZSD=1 and nBurstLengthMax=20, while a piece such as
        // "x" or "a:b:c" is skipped.
        String[] params = strCapability.split(DEF_SPLIT_HIGH);
        for (String s : params) {
            String[] items = s.split(DEF_SPLIT_LOW);
            if (items == null || 2 != items.length) {
                continue;
            }
            mList.add(new CapabilityItem(items[0], items[1]));
        }
        bInited = true;
    }

    /**
     * Linear search that returns the first match, so when a name appears twice the earlier entry
     * wins.
     */
    private String findCapability(String name) {
        if (mList == null) {
            return null;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isCapability(name)) {
                return mList.get(i).getValue();
            }
        }
        return null;
    }

}
