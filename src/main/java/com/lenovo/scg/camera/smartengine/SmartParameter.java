package com.lenovo.scg.camera.smartengine;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * The scene the camera's smart metadata reports, flattened like camera parameters as
 * "key=value;key=value": the scene found, whether and how the composition guide is shown (the
 * subject's position, size ratio or angle, zoom) and whether the height and angle are right.
 * A key that is missing or not a number reads 0.
 */
public class SmartParameter {
    private static final String SCENE_FLAG = "scene-flag";
    private static final String SCENE_GUIDE_ALLOW = "scene-guide-allow";
    private static final String SCENE_GUIDE_FLAG = "scene-guide-flag";
    private static final String RATIO_OR_ANGLE = "ratio-or-angle";
    private static final String POSITION_X = "position-x";
    private static final String POSITION_Y = "position-y";
    private static final String ZOOM_FLAG = "zoom-flag";
    private static final String SCREEN_ORIENTATION = "screen-orientation";
    private static final String HEIGHT_OK = "height-ok";
    private static final String ANGLE_OK = "angle-ok";
    private static final String TRANSPARENCY_LEFT = "transparency-left";
    private static final String TRANSPARENCY_RIGHT = "transparency-right";

    private final HashMap<String, String> mMap = new HashMap<String, String>();

    /** Replaces the values with the flattened ones. */
    public synchronized void unflatten(String flattened) {
        mMap.clear();
        if (flattened == null) {
            return;
        }
        TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
        splitter.setString(flattened.trim());
        for (String kv : splitter) {
            int pos = kv.indexOf('=');
            if (pos > 0) {
                mMap.put(kv.substring(0, pos).trim(), kv.substring(pos + 1).trim());
            }
        }
    }

    private synchronized int getInt(String key) {
        String value = mMap.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getSceneFlag() {
        return getInt(SCENE_FLAG);
    }

    /** 1 when the composition guide may be shown. */
    public int getSceneGuideAllow() {
        return getInt(SCENE_GUIDE_ALLOW);
    }

    public int getSceneGuideFlag() {
        return getInt(SCENE_GUIDE_FLAG);
    }

    /** The subject's size ratio or the horizon's angle, in hundredths. */
    public int getRatioORAngle() {
        return getInt(RATIO_OR_ANGLE);
    }

    public int getCurrentPositonX() {
        return getInt(POSITION_X);
    }

    public int getCurrentPositonY() {
        return getInt(POSITION_Y);
    }

    public int getZoomFlag() {
        return getInt(ZOOM_FLAG);
    }

    public int getScreenOrientation() {
        return getInt(SCREEN_ORIENTATION);
    }

    /** 1 when the camera is held at the right height. */
    public int getIsHeightOK() {
        return getInt(HEIGHT_OK);
    }

    /** 1 when the camera is held at the right angle. */
    public int getISAnalgOK() {
        return getInt(ANGLE_OK);
    }

    public int getTragetTransparencyLeft() {
        return getInt(TRANSPARENCY_LEFT);
    }

    public int getTragetTransparencyRight() {
        return getInt(TRANSPARENCY_RIGHT);
    }
}
