/*
 * Focus group for multi-photo capture that turns off AE/AF lock gestures and treats taps and the
 * focus key as no-ops apart from logging.
 */
package com.lenovo.scg.camera.focus;

import android.util.Log;

public class MultiPhotoFocusGroup extends FocusGroup{
    private static final String TAG = "MultiPhotoFocusGroup";

    public  MultiPhotoFocusGroup(){
        // With the shared listener cleared, every delayed AE/AF lock message does nothing.
        GestrueAssistantForAeAfLock.getInstance().setAeAfLockListenter(null);
    }

    @Override
    public boolean onSingleTapUp(int posX, int posY) {
        Log.d(TAG, "MultiP devuser01 onSingleTapUp()");
        return true;
    }

    @Override
    public boolean onSingleTapUp(int x, int y, boolean setFocusPointOnly, boolean isTouch, boolean keepFacePoint, boolean isTouchAndSave, boolean keepFocusSquare) {
        Log.d(TAG, "MultiP devuser01 onSingleTapUp: x = " + x + ", y = " + y);
        return true;
    }

    @Override
    public void onFocusKeyUp() {
        Log.d(TAG, "MultiP devuser01 onFocusKeyUp: ");
    }
}
