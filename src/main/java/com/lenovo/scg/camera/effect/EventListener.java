package com.lenovo.scg.camera.effect;

/**
 * Told when a view of the effect windows is pressed, raised or clicked.
 */
public interface EventListener {
    public void onPressDown(BasicTextureGLView view);

    public void onPressUp(BasicTextureGLView view);

    public void onClick(BasicTextureGLView view);
}
