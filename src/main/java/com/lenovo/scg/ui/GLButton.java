/*
 * A button drawn on a GL canvas as an image, a solid color or a text caption, which also turns
 * touch down and up events into clicks. Callers set it up with setStatus or setColorStatus plus
 * setText, a position and a size, then call renderButton each frame and pass touches to onDown and
 * then onUp. onDown records a hit in mIsPressed, and onUp reports a click only when that press hit
 * and the release lands inside the same area. All drawing and hit tests move the top edge up by
 * the optional scroller's position. Check-style buttons flip mChecked on each completed click and
 * keep the matching image.
 */
package com.lenovo.scg.ui;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.ColorTexture;
import com.lenovo.scg.gallery3d.glrenderer.ResourceTexture;
import com.lenovo.scg.gallery3d.glrenderer.StringTexture;
import com.lenovo.scg.gallery3d.ui.ScrollerHelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import com.lenovo.scg.R;

class GLButton {
    /**
     * mBtnCur is the image that gets drawn, and the shown code only ever points it at mBtnNormal
     * or mBtnPressed.
     */
    private ResourceTexture mBtnNormal, mBtnPressed, mBtnCur;
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_TEXT = 1;
    public static final int STYLE_CHECK = 2;
    public static final int STYLE_COLOR = 3;
    private int mStyle = STYLE_NORMAL;
    private ColorTexture mClrNormal = null;
    private ColorTexture mClrPressed = null;
    private ColorTexture mClrCur = null;
    private int mLeft, mTop;
    /**
     * -1 means no size has been set, so drawing and hit tests fall back to mBtnNormal's own width
     * and height.
     */
    private int mWidth = -1, mHeight = -1;
    /**
     * Resource id of a caption that renderButton loads the first time it draws; a value of zero or
     * less means none.
     */
    private int mStringId = -1;
    private int mTextSize = 10;
    private int mTextColor = Color.BLACK;
    private Context mContext;
    private StringTexture mCaption = null;
    private boolean mIsPressed = false;
    private int mBtnId = -1;
    private boolean mClickEnabled = true;
    private boolean mVisible = true;
    private String mTextString = null;
    private boolean mChecked = false;
    private ScrollerHelper mScrollerVer = null;
    /**
     * When set, this area replaces the button bounds in onDown and onUp, and only its top and
     * bottom move with the scroll position.
     */
    private Rect mClickedRect = null;
    private boolean mCanScroll = true;

    public GLButton(Context context) {
        mContext = context;
        mTextSize = getDim(R.dimen.sg_fup_text_size_50);
    }

    public void setId(int idEvent) {
        mBtnId = idEvent;
    }

    private int getDim(int nDimId) {
        // getDimension returns a float, and the cast cuts off the fraction, so 24.7 px becomes 24.
        return (int) mContext.getResources().getDimension(nDimId);
    }

    public int getId() {
        return mBtnId;
    }

    public void setCanScroll(boolean bCanScroll) {
        mCanScroll = bCanScroll;
    }

    public void setStyle(int nStyle) {
        mStyle = nStyle;
    }

    public int getStyle() {
        return mStyle;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setVisible(boolean bVisible) {
        mVisible = bVisible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Call this after setStatus, because before that mBtnPressed and mBtnNormal are null and
     * mBtnCur would become null.
     */
    public void setCheck(boolean bChecked) {
        mChecked = bChecked;
        if (mChecked) {
            mBtnCur = mBtnPressed;
        } else {
            mBtnCur = mBtnNormal;
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setClickEnable(boolean bEnable) {
        mClickEnabled = bEnable;
    }

    public boolean getClickEnable() {
        return mClickEnabled;
    }

    public void setColorStatus(int nClrNormal, int nClrPressed) {
        mClrNormal = new ColorTexture(nClrNormal);
        mClrPressed = new ColorTexture(nClrPressed);
        mClrCur = mClrNormal;
    }

    public void setStatus(int nNormalId, int nPressedId) {
        mBtnNormal = new ResourceTexture(mContext, nNormalId);
        mBtnPressed = new ResourceTexture(mContext, nPressedId);
        mBtnCur = mBtnNormal;
    }

    /**
     * This only stores the id, and renderButton builds the texture only while mCaption is null, so
     * a caption already set from a String takes precedence.
     */
    public void setText(int nResId, int nSize, int nColor) {
        mStringId = nResId;
        mTextSize = nSize;
        mTextColor = nColor;
    }

    /**
     * The old caption texture is recycled before it is replaced; mTextString stays unchanged here,
     * so getText still returns the earlier text.
     */
    public void setText(String sText, int nSize, int nColor) {
        if (mCaption != null) {
            mCaption.recycle();
        }
        mTextSize = nSize;
        mTextColor = nColor;
        StringTexture caption = StringTexture.newInstance(sText, mTextSize, mTextColor);
        mCaption = caption;
    }

    public void setScrollerVer(ScrollerHelper scroller) {
        // mCanScroll is read only here, so setCanScroll must be called before this to take effect.
        if (mCanScroll) {
            mScrollerVer = scroller;
        } else {
            mScrollerVer = null;
        }
    }

    public void updateText(String sText) {
        if (mCaption != null) {
            mCaption.recycle();
            mCaption = null;
        }
        if (mCaption == null) {
            StringTexture caption = StringTexture.newInstance(sText, mTextSize, mTextColor);
            mCaption = caption;
        }
        mTextString = sText;
    }

    public String getText() {
        return mTextString;
    }

    public void setPosition(int x, int y) {
        mLeft = x;
        mTop = y;
    }

    public void setLeft(int left) {
        mLeft = left;
    }

    /**
     * Offsets add up: a top of 100 moved by yOffset(20) twice becomes 140.
     */
    public void yOffset(int y) {
        mTop += y;
    }

    public void xOffset(int x) {
        mLeft += x;
    }

    public void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    public int left() {
        return mLeft;
    }

    public int top() {
        return mTop;
    }

    public int right() {
        return mLeft + mWidth;
    }

    public int bottom() {
        return mTop + mHeight;
    }

    public void setClickedRect(Rect rcClicked) {
        // The Rect is copied, so later changes to the caller's Rect do not move the touch area.
        mClickedRect = new Rect(rcClicked);
    }

    public void renderButton(GLCanvas canvas) {
        // yPos is subtracted from every top coordinate, so the button moves up as the scroller
        // advances.
        int yPos = 0;
        if (mScrollerVer != null) {
            yPos = mScrollerVer.getPosition();
        }
        if (mStyle != STYLE_TEXT) {
            if (mStyle == STYLE_COLOR) {
                // Color buttons draw only their fill, no caption
                mClrCur.draw(canvas, mLeft, mTop - yPos, mWidth, mHeight);
                return;
            } else {
                // Without an explicit size, the image is drawn at its natural width and height.
                if (mWidth > 0 && mHeight > 0) {
                    canvas.drawTexture(mBtnCur, mLeft, mTop - yPos, mWidth, mHeight);
                } else {
                    canvas.drawTexture(mBtnCur, mLeft, mTop - yPos, mBtnCur.getWidth(), mBtnCur
                            .getHeight());
                }
            }
        }
        if ((mStringId > 0) && (null == mCaption)) {
            String sStr = mContext.getResources().getString(mStringId);
            StringTexture caption = StringTexture.newInstance(sStr, mTextSize, mTextColor);
            mCaption = caption;
        }
        if (mCaption != null) {
            // A text button takes its size from the caption, so right() and bottom() only reflect
            // the caption after the first draw.
            if (mStyle == STYLE_TEXT) {
                mWidth = mCaption.getWidth();
                mHeight = mCaption.getHeight();
            }
            int l = mLeft;
            int t = mTop;
            // If no size is set, mBtnNormal must exist, even for a color or text style.
            int w = (mWidth > 0) ? mWidth : mBtnNormal.getWidth();
            int h = (mHeight > 0) ? mHeight : mBtnNormal.getHeight();
            // Center the caption within the button area
            if (w > mCaption.getWidth()) {
                // Example: with an area 200 wide and a caption 120 wide, the caption is drawn 40
                // to the right of mLeft at its own width; a caption wider than the area stays at
                // the area's width.
                l = l + (w - mCaption.getWidth()) / 2;
                w = mCaption.getWidth();
            }
            if (h > mCaption.getHeight()) {
                t = t + (h - mCaption.getHeight()) / 2;
                h = mCaption.getHeight();
            }

            mCaption.draw(canvas, l, t - yPos, w, h);
        }
    }

    public boolean onDown(int x, int y) {
        // The press state is cleared first, so a press left over from a release outside the button
        // does not carry into this touch.
        mIsPressed = false;
        int yPos = 0;
        if (mScrollerVer != null) {
            yPos = mScrollerVer.getPosition();
        }
        if (mClickedRect == null) {
            // The strict comparisons below mean a touch exactly on an edge misses, and only the
            // vertical bounds are shifted by the scroll.
            int right = mLeft + ((mWidth > 0) ? mWidth : mBtnNormal.getWidth());
            int bottom = mTop - yPos + ((mHeight > 0) ? mHeight : mBtnNormal.getHeight());
            if (x > mLeft && x < right && y > mTop - yPos && y < bottom) {
                mIsPressed = true;
                // Check buttons keep their look on touch down, and their image changes only when
                // onUp completes a click.
                if (mStyle != STYLE_CHECK) {
                    if (mStyle == STYLE_COLOR) {
                        mClrCur = mClrPressed;
                    }
                    mBtnCur = mBtnPressed;
                }
                return true;
            }
        } else {
            if (x > mClickedRect.left && x < mClickedRect.right && y > mClickedRect.top - yPos
                    && y < mClickedRect.bottom - yPos) {
                mIsPressed = true;
                if (mStyle != STYLE_CHECK) {
                    if (mStyle == STYLE_COLOR) {
                        mClrCur = mClrPressed;
                    }
                    mBtnCur = mBtnPressed;
                }
                return true;
            }
        }
        return false;
    }

    public boolean onUp(int x, int y) {
        // The normal look is restored before the hit test, so a release outside the button still
        // clears the pressed appearance, though mIsPressed stays set until the next onDown.
        if (mStyle != STYLE_CHECK) {
            mBtnCur = mBtnNormal;
            mClrCur = mClrNormal;
        }
        int yPos = 0;
        if (mScrollerVer != null) {
            yPos = mScrollerVer.getPosition();
        }
        if (mClickedRect == null) {
            int right = mLeft + ((mWidth > 0) ? mWidth : mBtnNormal.getWidth());
            int bottom = mTop - yPos + ((mHeight > 0) ? mHeight : mBtnNormal.getHeight());
            // A click needs both the earlier hit from onDown and a release inside the area, so
            // sliding off before lifting cancels it.
            if (mIsPressed && x > mLeft && x < right && y > mTop - yPos && y < bottom) {
                mIsPressed = false;
                if (mStyle == STYLE_CHECK) {
                    // Each completed click toggles the state: an unchecked button becomes checked
                    // and shows mBtnPressed, and the next click reverts it.
                    mChecked = !mChecked;
                    if (mChecked) {
                        mBtnCur = mBtnPressed;
                    } else {
                        mBtnCur = mBtnNormal;
                    }
                }
                return true;
            }
        } else {
            if (mIsPressed && x > mClickedRect.left && x < mClickedRect.right
                    && y > mClickedRect.top - yPos && y < mClickedRect.bottom - yPos) {
                mIsPressed = false;
                if (mStyle == STYLE_CHECK) {
                    mChecked = !mChecked;
                    if (mChecked) {
                        mBtnCur = mBtnPressed;
                    } else {
                        mBtnCur = mBtnNormal;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
