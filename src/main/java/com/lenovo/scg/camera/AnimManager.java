/*
 * Declares capture animations (flash, slide, or both) and the state they need: orientation, ZSD
 * flag, start position and stop.
 */
package com.lenovo.scg.camera;

public interface AnimManager {
    public void animateFlash();
    public void animateSlide();
    public void animateFlashAndSlide();
    public void setOrientation(int orientation);
    public void setIsZSD(boolean isZSD);
    public void startAnimation(int length, int x, int y, int orientation);
    public void stopCaptureAnim();
}
