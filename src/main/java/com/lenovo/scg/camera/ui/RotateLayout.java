/*
 * Turns its first child to a multiple of 90 degrees. setOrientation stores the angle and requests
 * layout. onMeasure measures the child with swapped specs at 90 and 270 and reports the turned
 * size as this layout's own. It then sets the child's translation and rotation about its top-left
 * pivot so the turned child lands back inside the bounds, and onLayout lays the child out at its
 * unturned size. The child is found at inflation, or else at the first measure or layout.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.scg.gallery3d.tiltshift.Rotatable;

/**
 * A layout that turns its one child to the phone's orientation: at 90 or 270 degrees the child is
 * measured with width and height swapped and drawn rotated.
 */
public class RotateLayout extends ViewGroup implements Rotatable {
    protected View mChild;
    private int mOrientation;

    public RotateLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The transparent background here is a workaround of the render issue
        // happened when the view is rotated as the device's orientation changed.
        setBackgroundResource(android.R.color.transparent);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mChild = getChildAt(0);
        if (mChild != null) {
            // The translations set in onMeasure assume a turn about the child's top-left corner,
            // so the pivot must be there.
            mChild.setPivotX(0);
            mChild.setPivotY(0);
        }
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        if (mChild == null) mChild = getChildAt(0);
        if (mChild == null) return;
        int width = right - left;
        int height = bottom - top;
        switch (mOrientation) {
            case 0:
            case 180:
                mChild.layout(0, 0, width, height);
                break;
            case 90:
            case 270:
                // The child gets the swapped size it was measured with; its rotation turns that
                // into the layout's box.
                mChild.layout(0, 0, height, width);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mChild == null) mChild = getChildAt(0);
        if (mChild == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int w = 0, h = 0;
        switch (mOrientation) {
            case 0:
            case 180:
                measureChild(mChild, widthSpec, heightSpec);
                w = mChild.getMeasuredWidth();
                h = mChild.getMeasuredHeight();
                break;
            case 90:
            case 270:
                // Swapping the specs lets the child measure against the space it will fill once
                // turned.
                measureChild(mChild, heightSpec, widthSpec);
                w = mChild.getMeasuredHeight();
                h = mChild.getMeasuredWidth();
                break;
        }
        setMeasuredDimension(w, h);

        switch (mOrientation) {
            case 0:
                mChild.setTranslationX(0);
                mChild.setTranslationY(0);
                break;
            case 90:
                mChild.setTranslationX(0);
                // At 90, turned counter-clockwise about its top-left corner, the child would span
                // y from -h to 0, so a translationY of h brings it into view.
                mChild.setTranslationY(h);
                break;
            case 180:
                mChild.setTranslationX(w);
                mChild.setTranslationY(h);
                break;
            case 270:
                mChild.setTranslationX(w);
                mChild.setTranslationY(0);
                break;
        }
        // View rotation is clockwise for positive angles, so this turns the child
        // counter-clockwise by the orientation.
        mChild.setRotation(-mOrientation);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    // Rotate the view counter-clockwise
    @Override
    public void setOrientation(int orientation, boolean animation) {
        // For input of zero or more this gives 0 to 359; an unchanged value returns without a new
        // layout.
        orientation = orientation % 360;
        if (mOrientation == orientation) return;
        mOrientation = orientation;
        // Only a new measure pass swaps the sizes and resets the child's rotation, so a redraw
        // alone is not enough.
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }
}
