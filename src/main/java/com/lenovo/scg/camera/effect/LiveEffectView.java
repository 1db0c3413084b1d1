/*
 * A GL view placed by its center point in screen coordinates, keeping a cached rect built from
 * that center and its size for hit tests and drawing. setViewSize must come before
 * setCenterPointInScreen, since the rect uses the current size; onMoveInScreen shifts the center
 * and recomputes the rect. draw picks its path by id: ids below 9 draw the texture through a
 * matrix inside a vertical flip, others draw the texture straight at the rect corner, with
 * coordinates swapped when the orientation is not a multiple of 180.
 */
package com.lenovo.scg.camera.effect;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLView;

public class LiveEffectView extends GLView {
    private EventListener mEventListener;
    private OnClickListener mOnClickListener;

    /**
     * Picks the draw path: ids below 9 use the flipped matrix draw.
     */
    private int mID;
    private float mScreenWidth;
    private float mScreenHeight;
    private float mCenterX = 0;
    private float mCenterY = 0;
    private float mWidth;
    private float mHeight;
    /**
     * Top-left corner of the view, truncated to whole pixels from the center and size.
     */
    private int mLeftDownX;
    private int mLeftDownY;
    private Rect mViewRect = new Rect();
    protected BasicTexture mTexture;

    public void setID(int id) {
        mID = id;
    }

    public int getID() {
        return mID;
    }

    /**
     * Example: size 100 by 60 and center (200, 300) give left 150, top 270, right 250, bottom 330.
     */
    public void setCenterPointInScreen(float centerx, float centery) {
        mCenterX = centerx;
        mCenterY = centery;
        mLeftDownX = (int) (centerx - mWidth / 2);
        mLeftDownY = (int) (centery - mHeight / 2);
        mViewRect.left = mLeftDownX;
        mViewRect.bottom = (int) (mLeftDownY + mHeight);
        mViewRect.right = (int) (mLeftDownX + mWidth);
        mViewRect.top = mLeftDownY;
    }

    public Rect getRect() {
        return mViewRect;
    }

    public void setViewSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void setScreenSize(float width, float height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void setTexture(BasicTexture texture) {
        mTexture = texture;
    }

    public void draw(GLCanvas canvas, float matrix[], int orientation) {
        if (this.getID() < 9) {
            // Flip vertically around the screen center before drawing the texture.
            if (orientation % 180 != 0) {
                canvas.save();
                // Only y is scaled, so the x translations cancel out and the flip mirrors y about
                // half the screen width.
                canvas.translate(960, mScreenWidth / 2);
                canvas.scale(1f, -1f, 1f);
                canvas.translate(-960, -mScreenWidth / 2);
                canvas.drawTexture(mTexture, matrix, mLeftDownX,
                        (int) (mScreenWidth - mLeftDownY - mHeight), (int) (mWidth),
                        (int) (mHeight));
                canvas.restore();
            } else {
                canvas.save();
                canvas.translate(540, mScreenHeight / 2);
                canvas.scale(1f, -1f, 1f);
                canvas.translate(-540, -mScreenHeight / 2);
                canvas.drawTexture(mTexture, matrix, mLeftDownX,
                        (int) (mScreenHeight - mLeftDownY - mHeight), (int) (mWidth),
                        (int) (mHeight));
                canvas.restore();
            }
        } else {
            if (orientation % 180 != 0) {
                // Rotated case: the top coordinate becomes x and the horizontal position, less
                // half the height, becomes y.
                mTexture.draw(canvas, mLeftDownY,
                        (int) (mScreenWidth - mLeftDownX - mHeight / 2));
            } else {
                mTexture.draw(canvas, mLeftDownX, mLeftDownY);
            }
        }
    }

    public void setEffectType() {

    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public boolean clickInRect(int x, int y) {
        // Rect.contains excludes the right and bottom edges, unlike the float overload.
        return getRect().contains(x, y);
    }

    public boolean clickInRect(float x, float y) {
        Log.d("tyl", "mViewRect.left x= " + mViewRect.left + "right = " + mViewRect.right + "top = "
                + mViewRect.top + "bottom = " + mViewRect.bottom);
        // All four edges count as inside.
        return (x >= mViewRect.left && x <= mViewRect.right && y >= mViewRect.top && y <= mViewRect.bottom);
    }

    public void onMoveInScreen(float moveX, float moveY) {
        mCenterX += moveX;
        // A positive moveY lowers the center's y value, the opposite sign from x.
        mCenterY -= moveY;
        setCenterPointInScreen(mCenterX, mCenterY);
    }

    protected boolean onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (clickInRect((int)event.getX(), (int)event.getY())) {
                Log.d("tyl", "view press down");
            }
        }
        // Only logs a press inside the rect and never consumes the event.
        return false;
    }
}
