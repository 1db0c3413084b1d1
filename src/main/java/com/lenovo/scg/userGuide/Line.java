/*
 * Holds one drawable line as plain mutable values: a start point, an end point, a second end point
 * kept as lastEnd, and a color int. All of them are set field by field or all at once through
 * init, and nothing is checked or derived.
 */
package com.lenovo.scg.userGuide;

public class Line {

    private float mStartX;

    private float mStartY;

    private float mEndX;

    private float mEndY;

    /**
     * The other end position the line can take. SecondThirdPage places it past the left edge and
     * lower than the start, while start and end begin at the same point.
     */
    private float mLastEndX;

    private float mLastEndY;

    private int mColor;

    public float getStartX() {
        return mStartX;
    }

    public void setStartX(float startX) {
        this.mStartX = startX;
    }

    public float getStartY() {
        return mStartY;
    }

    public void setStartY(float startY) {
        this.mStartY = startY;
    }

    public float getEndX() {
        return mEndX;
    }

    public void setEndX(float endX) {
        this.mEndX = endX;
    }

    public float getEndY() {
        return mEndY;
    }

    public void setEndY(float endY) {
        this.mEndY = endY;
    }

    public float getLastEndX() {
        return mLastEndX;
    }

    public void setLastEndX(float lastEndX) {
        this.mLastEndX = lastEndX;
    }

    public float getLastEndY() {
        return mLastEndY;
    }

    public void setLastEndY(float lastEndY) {
        this.mLastEndY = lastEndY;
    }

    /**
     * Sets all six coordinates but leaves mColor as it was, which is 0 on a new Line.
     */
    public void init(float startX, float startY, float endX, float endY, float lastEndX, float lastEndY) {

        this.mStartX = startX;
        this.mStartY = startY;
        this.mEndX = endX;
        this.mEndY = endY;
        this.mLastEndX = lastEndX;
        this.mLastEndY = lastEndY;
    }

    public void init(float startX, float startY, float endX, float endY, float lastEndX, float lastEndY, int color) {

        this.mStartX = startX;
        this.mStartY = startY;
        this.mEndX = endX;
        this.mEndY = endY;
        this.mLastEndX = lastEndX;
        this.mLastEndY = lastEndY;
        this.mColor = color;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public int getColor() {
        return this.mColor;
    }
}
