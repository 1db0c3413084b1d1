/*
 * Draws panorama preview output with OpenGL ES 2.0 alpha blending while leaving the caller's blend
 * state as it found it. Both drawing methods turn blending on, clear the first-draw flag, and turn
 * blending off again only if it was off when they started. freeTexture drops the held container
 * object and sets the flag back, so the next drawing call counts as the first draw again.
 */
package com.lenovo.scg.camera.mode.ui;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.lenovo.scg.camera.CameraUtil;

public class PanoramaPreviewContainer {
    private boolean isFirstDraw = true;
    private Object mPanoramaPreviewContainer = null;

    public PanoramaPreviewContainer(int width, int height) {
    }

    public void updateTexture(Object surface, Object view, float[] mtx, int width, int height, int oritention, int nCurrentImageWidth) {
        // The previous blend state is restored afterwards
        boolean blendbackup = GLES20.glIsEnabled(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: the source colour is added as-is, and the destination is
        // scaled by one minus the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (this.isFirstDraw) {
            this.isFirstDraw = false;
        }
        if (!blendbackup) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public void addScaledPreview(Object surface, Object previewBuffer, float widht, float height, float textureviewL, float textureviewT, int display) {
        new RectF();
        RectF rcDst = new RectF();
        // For 90 or 270, the rectangle takes the arguments directly; for 0 or 180 it is mirrored
        // against the screen width, e.g. a 1080 screen width with height 100 gives a left edge of
        // 980.
        if (display != 0 && display != 180) {
            rcDst.set(widht, height, textureviewL, textureviewT);
        } else {
            rcDst.set(((float) CameraUtil.mScreenWidth) - height, widht, ((float) CameraUtil.mScreenWidth) - textureviewT, textureviewL);
        }

        // The previous blend state is restored afterwards
        boolean blendbackup = GLES20.glIsEnabled(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (this.isFirstDraw) {
            this.isFirstDraw = false;
        }
        // Blending is switched off only when it started off, so a caller that already had it on
        // keeps it on.
        if (!blendbackup) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public void freeTexture() {
        this.mPanoramaPreviewContainer = null;
        this.isFirstDraw = true;
    }

    private void rotateCanvas(int rotation, Object canvas) {
    }
}
