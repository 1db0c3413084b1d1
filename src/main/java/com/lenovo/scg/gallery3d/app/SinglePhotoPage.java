/*
 * PhotoPage subclass whose overrides all delegate to the parent except unlockOrientation. That
 * method is left empty, so a normal unlock call on this page leaves the orientation as it is,
 * while forceUnlockOrientation still reaches the parent's code.
 */
package com.lenovo.scg.gallery3d.app;

import com.lenovo.scg.data.Path;

public class SinglePhotoPage extends com.lenovo.scg.app.PhotoPage {
    @Override
    public void saveOrientationState() {
        super.saveOrientationState();
    }

    @Override
    public void restoreOrientationState() {
        super.restoreOrientationState();
    }

    @Override
    public void unlockOrientation() {}

    @Override
    public void forceUnlockOrientation() {
        super.forceUnlockOrientation();
    }

    @Override
    public boolean isCanScroller() {
        return super.isCanScroller();
    }

    @Override
    public int getOrientationCompensation() {
        return super.getOrientationCompensation();
    }

    @Override
    public void onDeleteBrush(Path imagePath, int state, Path operationPath) {
        super.onDeleteBrush(imagePath, state, operationPath);
    }
}
