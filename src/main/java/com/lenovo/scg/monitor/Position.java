package com.lenovo.scg.monitor;

/**
 * Where a monitor window sits on the screen, in pixels.
 */
public class Position {
    private final int mX;
    private final int mY;

    public Position(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getxPosition() {
        return mX;
    }

    public int getyPosition() {
        return mY;
    }
}
