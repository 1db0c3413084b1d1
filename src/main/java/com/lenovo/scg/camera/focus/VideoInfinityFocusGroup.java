/*
 * A video focus group that detaches the AE/AF lock listener.
 */
package com.lenovo.scg.camera.focus;

public class VideoInfinityFocusGroup extends FocusGroup {
    public VideoInfinityFocusGroup() {
        GestrueAssistantForAeAfLock.getInstance().setAeAfLockListenter(null);
    }

    @Override
    public boolean onSingleTapUp(int x, int y) {
        mPara.getFocusUi().startFocusAnimation();
        mPara.getFocusUi().onInfinityStarted();
        return true;
    }
}
