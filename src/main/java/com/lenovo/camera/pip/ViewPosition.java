package com.lenovo.camera.pip;

/**
 * The top-left corner, in pixels, at which the front camera's small preview is laid out.
 */
public class ViewPosition {
    private final int mX;
    private final int mY;

    public ViewPosition(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
