package com.lenovo.scg.camera.cameramode;

import com.lenovo.scg.camera.mode.ModeFactory;

import java.io.Serializable;

/**
 * One shooting mode as the mode windows show it: the mode, its title and its picture. It travels
 * in a Bundle, so it is Serializable.
 */
public class CameraMode implements Serializable {
    private static final long serialVersionUID = 1L;

    private ModeFactory.MODE mMode;
    private String mTitle;
    private int mResourceId;

    public ModeFactory.MODE getMode() {
        return mMode;
    }

    public void setMode(ModeFactory.MODE mode) {
        mMode = mode;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setResourceId(int resourceId) {
        mResourceId = resourceId;
    }
}
