package com.lenovo.scg.gallery3d.anim;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

/**
 * The super class for animations drawn on a {@link GLCanvas}.
 */
public abstract class CanvasAnimation extends Animation {

    /**
     * Gets the status flags which will be pass to
     * {@link GLCanvas#save(int)}.
     */
    public abstract int getCanvasSaveFlags();

    /**
     * Applies the transformation onto the {@link GLCanvas}. This method will be
     * called before actually drawing.
     */
    public abstract void apply(GLCanvas canvas);
}
