/*
 * Answers feature questions from the camera's capability strings read through getCapability: ZSD
 * support per mode, picture-in-picture, snapping while focusing and the maximum burst length.
 * Boolean capabilities that are absent count as unsupported.
 */
package com.lenovo.scg.camera.lescf;

import com.lenovo.scg.camera.CameraManager;

public class LeSCFHardwareCapabilityStub extends LeSCFBaseCapabilityStub {

    public static final String KEY_MODE_ALL = "all";
    public static final String KEY_MODE_BURST = "burst";
    public static final String KEY_MODE_CONTINUOUS = "continous";
    public static final String KEY_MODE_HDR = "hdr";
    public static final String KEY_MODE_ONCE = "once";
    public static final String KEY_MODE_LOWLIGHT = "lowlit";
    public static final String KEY_MODE_PANORAMA = "panorama";

    private static final String TAG = "[lescf_app] LeSCFZsdCapabilityStub";
    
    public LeSCFHardwareCapabilityStub(CameraManager.CameraProxy camera) {
        super(camera);
    }

    /**
     * Checks bZSD first, then bNoZSD, then the platform default; a mode matches if its key is a
     * substring of the list or the list is exactly all. E.g. a bZSD value of "hdr,burst" with
     * KEY_MODE_HDR gives true before bNoZSD is read.
     */
    public boolean getSupportZSDbyMode(String modeKey) {
        boolean bSupported = false;
        String value = getCapability("bZSD");
        if ((value != null) && (value.contains(modeKey) || value.equals(KEY_MODE_ALL))) {
            bSupported = true;
            return bSupported;
        }
        String cap = getCapability("bNoZSD");
        if ((cap != null) && (cap.contains(modeKey) || cap.equals(KEY_MODE_ALL))) {
            bSupported = false;
            return bSupported;
        } else {
            bSupported = LeSCFPlatformSupport.getZSDSupported();
            return bSupported;
        }
    }
    
    public boolean getPIPSupport() {
        boolean bSupported = false;
        String value = getCapability("b2PIP");
        if (value == null) {
            bSupported = false;
        } else {
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
            // counts as unsupported.
            bSupported = Boolean.parseBoolean(value);
        }
        return bSupported;
    }
    public boolean getSnapWhenFocusingSupport() {
        boolean bSupported = false;
        String value = getCapability("bSnapWhenFocusing");
        if (value == null) {
            bSupported = false;
        } else {
            bSupported = Boolean.parseBoolean(value);
        }
        return bSupported;
    }
    
    
    
    public int getBurstLengthMax() {
        String value = getCapability("nBurstLengthMax");
	// Integer.parseInt throws NumberFormatException if the capability is missing or not a decimal
	// integer.
	return Integer.parseInt(value);
    }
}
