package com.android.camera.gif.util;

import android.graphics.Path;

/**
 * One stroke of the cinemagraph mask: its path, its width and whether it paints or erases.
 */
public class PaintBean {
    private Path mPath;
    private int mPaintSize;
    private boolean mPaint;

    public Path getPath() {
        return mPath;
    }

    public void setPath(Path path) {
        mPath = path;
    }

    public int getPaintSize() {
        return mPaintSize;
    }

    public void setPaintSize(int size) {
        mPaintSize = size;
    }

    public boolean isPaint() {
        return mPaint;
    }

    public void setPaint(boolean paint) {
        mPaint = paint;
    }
}
