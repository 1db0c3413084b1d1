/*
 * A GL view that, on each render, takes the screen nail's FBO texture and passes it through
 * getGaussBlurFboTexture. It then draws the result over the preview area below the top space.
 */
package com.lenovo.scg.camera.front;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.ScreenNail;

public class FrontWindow extends GLView {
    private ScreenNail mScreenNail;
    private BasicTexture mExtTexture;

    public void setScreenNail(ScreenNail screenNail) {
        mScreenNail = screenNail;
    }

    @Override
    protected void render(GLCanvas canvas) {
        // setScreenNail must be called before the first render, because mScreenNail is
        // dereferenced without a check.
        mExtTexture = mScreenNail.getFboDrawTexture();
        mExtTexture = mScreenNail.getGaussBlurFboTexture(mExtTexture);
        if (mExtTexture != null) {
            // At 90 or 270 the offsets and the width and height are swapped; any other
            // compensation value draws nothing.
            switch (this.getGLRoot().getCompensation()) {
            case 0:
            case 180:
                mExtTexture.draw(canvas, 0, FrontUtil.getTopSpace(), FrontUtil.getPreviewScreenWidth(),
                        FrontUtil.getPreviewScreenHeight());
                break;
            case 90:
            case 270:
                mExtTexture.draw(canvas, FrontUtil.getTopSpace(), 0, FrontUtil.getPreviewScreenHeight(),
                        FrontUtil.getPreviewScreenWidth());
                break;
            }
        }
    }

}
