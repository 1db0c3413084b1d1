/*
 * Adds a filmstrip variant of PhotoPage. Every override forwards to PhotoPage except
 * unlockOrientation, which is empty. Ordinary orientation unlocks are therefore ignored on this
 * page, while forceUnlockOrientation still reaches the parent.
 */
package com.lenovo.scg.gallery3d.app;

import com.lenovo.scg.data.Path;

public class FilmstripPage extends com.lenovo.scg.app.PhotoPage {

    @Override
    public void saveOrientationState() {
        super.saveOrientationState();
    }

    @Override
    public void restoreOrientationState() {
        super.restoreOrientationState();
    }

    @Override
    public void unlockOrientation() {
    }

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
    public void onDeleteBrush(Path imagePath, int offset, Path brushPath) {
        super.onDeleteBrush(imagePath, offset, brushPath);
    }
    
}
