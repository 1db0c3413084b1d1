/*
 * Draws a scrollable GL gallery that shows panorama slots and normal photo slots together. In the
 * mixed view, panoramas sit in one horizontally scrolling strip under a header bar, and normal
 * photos fill a vertically scrolling grid below it. A tap on the header switches to a
 * panorama-only view with a back bar, where the panoramas form a vertical grid instead. Touches go
 * through a GestureDetector to MyGestureListener, which fixes the scroll direction (WIDE) on the
 * first scroll of a gesture and drives mScrollerX or mScrollerY. Each render() copies the scroller
 * position into Layout, which recomputes the visible index ranges and reports them to the
 * SlotRenderer. Layout and the outer view share many fields (the counts, mFirstRowHeight,
 * mDividedLineH and the static mIsShowPanoView), so setSlotCount and onLayout must run before slot
 * rectangles or hit tests give usable results.
 */
package com.lenovo.scg.gallery3d.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.anim.Animation;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.glrenderer.ColorTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.ResourceTexture;
import com.lenovo.scg.gallery3d.glrenderer.StringTexture;
import com.lenovo.scg.gallery3d.glrenderer.Texture;
import com.lenovo.scg.gallery3d.ui.LocalTimeAlbumSet.ScrollBar;
import com.lenovo.scg.ui.SelectionManager;
import com.lenovo.scg.ui.UserInteractionListener;

public class LandscapeView extends GLView {

    /**
     * Overscroll modes for setOverscrollEffect. With OVERSCROLL_3D, onLayout sizes mPaper and
     * onScroll passes any overflow distance to it. OVERSCROLL_SYSTEM turns on overfling in both
     * scrollers.
     */
    public static final int OVERSCROLL_3D = 0;
    public static final int OVERSCROLL_SYSTEM = 1;
    public static final int OVERSCROLL_NONE = 2;

    private static final String TAG = "LandscapeView";
    /**
     * Returned by hit testing when no slot lies under a point; it also marks mStartIndex as unset.
     */
    private static final int INDEX_NONE = -1;

    /**
     * Bit flags in the value returned by SlotRenderer.renderSlot. RENDER_MORE_PASS asks for
     * another pass over that slot in the same frame. RENDER_MORE_FRAME makes render() invalidate
     * so that another frame follows.
     */
    public static final int RENDER_MORE_PASS = 1;
    public static final int RENDER_MORE_FRAME = 2;

    /**
     * True while the current gesture scrolls the panorama strip sideways; render and onFling use
     * it to pick between mScrollerX and mScrollerY. It is decided once per gesture in onScroll.
     */
    private boolean WIDE = false;
    /**
     * Set on ACTION_DOWN when the touch lands in the panorama strip band of the mixed view; only
     * such a gesture can become WIDE.
     */
    private boolean MAYBE_WIDE = false;
    /**
     * Cleared on ACTION_DOWN and set by the first onScroll that decides WIDE, so the direction
     * stays locked for the rest of the gesture; onSingleTapUp also ignores taps once it is set.
     */
    private boolean FIRST_CHECK_WIDE = false;
    private final GestureDetector mGestureDetector;
    private final ScrollerHelper mScrollerX;
    private final ScrollerHelper mScrollerY;
    /**
     * Supplies the 3D overscroll transform: onScroll feeds overflow into it, ACTION_UP releases
     * it, and renderItem reads its transform when paperActive is true.
     */
    private final Paper mPaper = new Paper();
    /**
     * Holds the "more" result of the previous frame, so render() can post onUserInteractionEnd
     * just once, on the frame where animation stops.
     */
    private boolean mMoreAnimation = false;
    private SlotAnimation mAnimation = null;
    private Listener mListener;
    private UserInteractionListener mUIListener;
    private final Layout mLayout = new Layout();

    /**
     * Slot to center on; the next setSlotCount consumes it and then resets it to INDEX_NONE.
     */
    private int mStartIndex = INDEX_NONE;

    private int mOverscrollEffect = OVERSCROLL_3D;
    private SlotRenderer mRenderer;
    private final Handler mHandler;
    /**
     * Scratch list of slots that asked for extra render passes; expandIntArray sizes the buffer to
     * the visible range.
     */
    private int[] mRequestRenderSlots = new int[16];

    /**
     * Shared scratch rectangle for getSlotRect calls on the render and scroll paths; each call
     * overwrites the previous result.
     */
    private final Rect mTempRect = new Rect();

    // the button which in top position
    private TextureButton mBackBtn = null;
    private TextureButton mBackBarTex = null;
    private TextureButton mPanoTitle = null;
    private TextureButton mBtnPanoCount = null;
    private TextureButton mBtnPanoTip = null;
    private TextureButton mBtnShowAllTip = null;
    private TextureButton mBtnShowAllICon = null;
    private TextureButton mBtnPanoBg = null;
    private TextureButton mBtnNormalCount = null;
    private TextureButton mBtnNormalTip = null;
    private TextureButton mBtnNormalBg = null;
    private TextureButton mBackgroundTex = null;
    private TextureButton mBackBgPressTex = null;
    /**
     * Defaults only; onLayout replaces them with the real view size, and every bar position is
     * computed from them.
     */
    private int mSysWidth = 720;
    private int mSysHeight = 1080;
    /**
     * True from an ACTION_DOWN on the mixed-view header until the next down or up. While set,
     * onShowPress, onLongPress and onSingleTapUp do not pick slots under the finger.
     */
    private boolean mIsDown = false;
    private AbstractGalleryActivity mActivity = null;
    /**
     * When true, render() draws only the base view and returns.
     */
    private boolean mIsNotNeedRender = false;
    /**
     * The landscape spec passed to the constructor. resetLayoutInfo and Layout.setPanoInfo rewrite
     * its colsPort and rowsPort when the panorama view opens or closes.
     */
    private Spec mPanoSpec = null;
    private Spec mNormalSpec = null;
    private ScrollBar mScrollBar = null;
    private Context mContext = null;
    /**
     * Pixel defaults that getViewDimensValues overwrites from dimension resources in the
     * constructor.
     */
    private int mPadding = 40;
    private int mPanoBarPadding = 47;
    private int mPanoBarTop = 80;
    private int mPanoBarBottom = 24;
    private int mPanoBarGap = 16;
    private int mBarTopOffset = 17;
    private int mPanoBgTopGap = 19;
    private int mNormalBarTop = 61;
    private int mPanoViewBarLeft = 54;
    private int mPanoViewBarHeight = 160;
    /**
     * Static, so every instance shares it and isPanoramaView() can read it without an instance.
     * True while the panorama-only view is shown.
     */
    private static boolean mIsShowPanoView = false;
    private int mPanoBgHeight = 200;
    private int mTextSize_Small = 40;
    private int mTextSize_Big = 72;
    private int mBackBar_Top_Offset = 5;
    public static final int OFFSET_VALUE = 0x0000000a;

    private final SelectionManager mSelectionManager;

    /**
     * Animates an int from its current value to a target over 180 ms. While disabled, a new target
     * is applied at once. It disables itself when it reaches progress 1, so the next target change
     * jumps unless setEnabled(true) is called again.
     */
    private static class IntegerAnimation extends Animation {

        private int mCurrent = 0;
        private int mFrom = 0;
        private int mTarget;
        private boolean mEnabled = false;

        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }

        /**
         * Example: enabled, current 0, new target 40. The animation restarts from 0, and at
         * progress 0.5 get() returns 20. Asking for the target that is already set does not
         * restart a running animation.
         */
        public void startAnimateTo(int target) {
            if (!mEnabled) {
                mCurrent = target;
                mTarget = target;
                return;
            }

            if (target != mTarget) {
                mFrom = mCurrent;
                mTarget = target;
                setDuration(180);
                start();
            }
        }

        public int get() {
            return mCurrent;
        }

        public int getTarget() {
            return mTarget;
        }

        @Override
        protected void onCalculate(float progress) {
            // Linear interpolation on the animation's progress, rounded, so from 10 to 15 at
            // progress 0.5 gives round(12.5) = 13.
            mCurrent = Math.round(mFrom + progress * (mTarget - mFrom));
            if (progress == 1f) {
                mEnabled = false;
            }
        }
    }

    /**
     * Holds a screen rectangle with a normal texture and a pressed texture. A button starts
     * invisible, and while invisible it neither draws nor reports hits.
     */
    public static final class TextureButton {

        private boolean m_isPress = false;
        private boolean m_isVisible = false;
        private Rect m_Pos = new Rect();
        private Texture m_imageTex = null;
        private Texture m_imagePressTex = null;

        public final void SetImageTex(Texture tex) {
            m_imageTex = tex;
        }

        /**
         * Returns -1 when no texture is set. The layout code adds this value straight into
         * rectangle coordinates.
         */
        public final int GetImageTexWidth() {
            int width = -1;

            if (m_imageTex != null) {
                width = m_imageTex.getWidth();
            }

            return width;
        }

        public final int GetImageTexHeight() {
            int height = -1;

            if (m_imageTex != null) {
                height = m_imageTex.getHeight();
            }

            return height;
        }

        public final void SetImagePressTex(Texture tex) {
            m_imagePressTex = tex;
        }

        public final Rect getRect() {
            return m_Pos;
        }

        public final void SetPos(int l, int t, int r, int b) {
            m_Pos.set(l, t, r, b);
        }

        /**
         * Rect.contains counts the left and top edges and excludes the right and bottom ones. The
         * visibility check means hidden buttons never catch touches.
         */
        public final boolean isHit(int x, int y) {
            return m_isVisible && m_Pos.contains(x, y);
        }

        public final void SetPress(boolean val) {
            m_isPress = val;
        }

        public final boolean isPress() {
            return m_isPress;
        }

        public final void SetVisible(boolean val) {
            m_isVisible = val;
        }

        public final boolean isVisible() {
            return m_isVisible;
        }

        /**
         * A pressed button with no press texture draws nothing. That is why mBackBgPressTex, which
         * has only a press texture, shows only while it is pressed.
         */
        public final void draw(GLCanvas canvas) {
            if (m_isVisible) {
                if (m_isPress) {
                    if (m_imagePressTex != null) {
                        m_imagePressTex.draw(canvas, m_Pos.left, m_Pos.top,
                                m_Pos.width(), m_Pos.height());
                    }
                } else {
                    if (m_imageTex != null) {
                        m_imageTex.draw(canvas, m_Pos.left, m_Pos.top,
                                m_Pos.width(), m_Pos.height());
                    }
                }
            }
        }

        /**
         * Rounds float touch coordinates to the nearest pixel before testing.
         */
        public final boolean isHit(float x, float y) {
            return isHit(Math.round(x), Math.round(y));
        }

        /**
         * Ignores the visibility, the pressed state and the button's own rectangle; it draws the
         * normal texture into the rectangle the caller passes. drawSplitBarByNormal uses it.
         */
        public static void draw(GLCanvas canvas, TextureButton imgBtn, Rect pos) {
            if ((imgBtn != null) && (imgBtn.m_imageTex != null)) {
                imgBtn.m_imageTex.draw(canvas, pos.left, pos.top, pos.width(), pos.height());
            }
        }
    }

    /**
     * Loads the pixel sizes for padding, gaps, bar offsets and text sizes from resources. The
     * panorama column count comes from show_all_pano_col while the panorama view is shown and from
     * pano_col otherwise. It must run before the textures are created, since they use
     * mTextSize_Big and mTextSize_Small.
     */
    private void getViewDimensValues() {
        mPadding = mContext.getResources().getDimensionPixelSize(
                        R.dimen.landscape_padding);
        mPanoBarPadding = mContext.getResources().getDimensionPixelSize(
                        R.dimen.pano_bar_padding);
        mPanoBarTop = mContext.getResources().getDimensionPixelSize(
                        R.dimen.pano_bar_top);
        mPanoBarBottom = mContext.getResources().getDimensionPixelSize(
                        R.dimen.pano_bar_bottom);
        mPanoBarGap = mContext.getResources().getDimensionPixelSize(
                        R.dimen.pano_bar_gap);
        mBarTopOffset = mContext.getResources().getDimensionPixelSize(
                        R.dimen.bar_top_offset);

        if (mLayout != null) {
            mLayout.mPanoramaHeight = mContext.getResources().getDimensionPixelSize(
                            R.dimen.pano_height);
            mLayout.mPanoramaWidth = mContext.getResources().getDimensionPixelSize(
                            R.dimen.pano_width);

            if (!mIsShowPanoView) {
                mLayout.mPanoramaCol = mContext.getResources()
                                .getInteger(R.integer.pano_col);
            } else {
                mLayout.mPanoramaCol = mContext.getResources()
                                .getInteger(R.integer.show_all_pano_col);
            }
        }

        mPanoBgTopGap = mContext.getResources().getDimensionPixelSize(
                        R.dimen.pano_bg_gap);
        mNormalBarTop = mContext.getResources().getDimensionPixelSize(
                        R.dimen.normal_bar_top);
        mPanoViewBarLeft = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.panoview_bar_left);
        mPanoViewBarHeight = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.panoview_bar_height);
        mTextSize_Big = mContext.getResources().getDimensionPixelSize(
                        R.dimen.pano_textsize_big);
        mTextSize_Small = mContext.getResources().getDimensionPixelSize(
                        R.dimen.pano_textsize_small);
        mBackBar_Top_Offset = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.back_bar_top_offset);

    }

    /**
     * Builds every bar button of both views. The panorama count text is made from mPanoramaCount,
     * which is still 0 during construction, so it reads 0 until setRendererCount or setSlotCount
     * replaces it.
     */
    private void createTipBarTexture() {
        mBtnPanoCount = new TextureButton();
        StringTexture stringTex = StringTexture.newInstance(
                Integer.toString(mPanoramaCount), mTextSize_Big, 0xFFFFFFFF);
        mBtnPanoCount.SetImageTex(stringTex);

        mBtnPanoTip = new TextureButton();
        stringTex = StringTexture.newInstance(mActivity
                        .getResources()
                        .getString(R.string.sPanoPics),
                        mTextSize_Small, 0xFF848484);
        mBtnPanoTip.SetImageTex(stringTex);

        mBtnShowAllTip = new TextureButton();
        stringTex = StringTexture.newInstance(mActivity
                        .getResources()
                        .getString(R.string.sPanoShowAll),
                        mTextSize_Small, 0xFF848484);
        mBtnShowAllTip.SetImageTex(stringTex);

        mBtnShowAllICon = new TextureButton();
        final ResourceTexture moreTexure = new ResourceTexture(mActivity,
                        R.drawable.photo_09_ic_arrow);
        final ResourceTexture morePressTexure = new ResourceTexture(mActivity,
                        R.drawable.photo_09_ic_arrow_hi);
        mBtnShowAllICon.SetImageTex(moreTexure);
        mBtnShowAllICon.SetImagePressTex(morePressTexure);

        mBtnPanoBg = new TextureButton();
        final ColorTexture panoBgTex = new ColorTexture(0xFF2D2D2D);
        mBtnPanoBg.SetImageTex(panoBgTex);

        // mBackgroundTex switches between the normal and pressed colour as the header is pressed.
        // mBackBgPressTex has only the pressed colour, so it appears only while the back button is
        // held.
        final ColorTexture normalClr = new ColorTexture(0xFF404040);
        final ColorTexture pressedClr = new ColorTexture(0xFF0093D0);
        mBackgroundTex = new TextureButton();
        mBackgroundTex.SetImageTex(normalClr);
        mBackgroundTex.SetImagePressTex(pressedClr);
        mBackBgPressTex = new TextureButton();
        mBackBgPressTex.SetImagePressTex(pressedClr);

        final ColorTexture bgClr = new ColorTexture(0xFF303030);
        mBackBarTex = new TextureButton();
        mBackBarTex.SetImageTex(bgClr);

        final ResourceTexture backBtnTexure = new ResourceTexture(mActivity,
                        R.drawable.cosmetology_icon_cancel);
        final ResourceTexture backPressedTexure = new
                        ResourceTexture(mActivity,
                        R.drawable.cosmetology_icon_cancel_hi);

        mBackBtn = new TextureButton();
        mBackBtn.SetImageTex(backBtnTexure);
        mBackBtn.SetImagePressTex(backPressedTexure);

        final StringTexture st = StringTexture.newInstance(mActivity
                        .getResources()
                        .getString(R.string.panorama_text),
                        mTextSize_Big, 0xFFFFFFFF);
        mPanoTitle = new TextureButton();
        mPanoTitle.SetImageTex(st);
    }

    /**
     * Builds a new string texture for the count each time, because a StringTexture is fixed to its
     * text. It does nothing until the button exists.
     */
    private void setPanoCountText(int curCount) {
        if (mBtnPanoCount != null) {
            final StringTexture stringTex = StringTexture.newInstance(
                Integer.toString(curCount), mTextSize_Big, 0xFFFFFFFF);
            mBtnPanoCount.SetImageTex(stringTex);
        }
    }

    private void setNormalCountText(int curCount) {
        if (mBtnNormalCount != null) {
            final StringTexture stringTex = StringTexture.newInstance(
                Integer.toString(curCount), mTextSize_Big, 0xFFFFFFFF);
            mBtnNormalCount.SetImageTex(stringTex);
        }
    }

    /**
     * Builds the count and label drawn above the normal grid by drawSplitBarByNormal, in the same
     * sizes and colours as the panorama header.
     */
    private void createNormalPicTipBar() {
        mBtnNormalCount = new TextureButton();
        StringTexture stringTex = StringTexture.newInstance(
                Integer.toString(mNormalCount), mTextSize_Big, 0xFFFFFFFF);
        mBtnNormalCount.SetImageTex(stringTex);

        mBtnNormalTip = new TextureButton();
        stringTex = StringTexture.newInstance(
                mActivity.getResources().getString(R.string.sAllPics),
                mTextSize_Small, 0xFF848484);
        mBtnNormalTip.SetImageTex(stringTex);

        mBtnNormalBg = new TextureButton();
        final ResourceTexture normalTexure = new ResourceTexture(mActivity,
                R.drawable.photo_09_middlephoto_bg);
        mBtnNormalBg.SetImageTex(normalTexure);
    }

    /**
     * Places the mixed-view header from the count texture sizes and sets mFirstRowHeight. Example
     * with width 720, mPadding 40, mPanoBarGap 16, a count 50 wide, an icon 30 wide and a show-all
     * label 100 wide: the count spans 40..90, the tip starts at 106, the icon at 720-30-40 = 650,
     * and the show-all label at 720-30-100-40-16 = 534.
     */
    private void setPanoBarPos() {
        int curLeft = mPadding;
        // mLayout.setSize also recomputes slot sizes and layout padding, so a size change is
        // applied before the bars are placed.
        mLayout.setSize(mSysWidth, mSysHeight);
        mBtnPanoCount.SetPos(mPadding, mPanoBarTop, mPadding + mBtnPanoCount.GetImageTexWidth(),
                mPanoBarTop + mBtnPanoCount.GetImageTexHeight());

        curLeft += mBtnPanoCount.GetImageTexWidth() + mPanoBarGap;
        // The smaller labels sit mBarTopOffset lower than the large count so the texts line up
        // visually.
        int curTop = mPanoBarTop + mBarTopOffset;

        mBtnPanoTip.SetPos(curLeft, curTop, curLeft + mBtnPanoTip.GetImageTexWidth(),
                curTop + mBtnPanoTip.GetImageTexHeight());

        curLeft = mSysWidth - mBtnShowAllICon.GetImageTexWidth() - mPadding;
        mBtnShowAllICon.SetPos(curLeft, curTop, curLeft + mBtnShowAllICon.GetImageTexWidth(), curTop
                        + mBtnShowAllICon.GetImageTexHeight());

        curLeft = mSysWidth - mBtnShowAllICon.GetImageTexWidth()
                - mBtnShowAllTip.GetImageTexWidth() - mPadding - mPanoBarGap;
        mBtnShowAllTip.SetPos(curLeft, curTop, curLeft + mBtnShowAllTip.GetImageTexWidth(), curTop
                        + mBtnShowAllTip.GetImageTexHeight());

        // The panorama strip background starts mPanoBarBottom below the count text and is as tall
        // as one panorama plus a gap above and below, e.g. 19*2 + 363 = 401.
        final int panoBgTop = mBtnPanoCount.getRect().bottom + mPanoBarBottom;
        mPanoBgHeight = (mPanoBgTopGap * 2) + mLayout.mPanoramaHeight;
        mBtnPanoBg.SetPos(0, panoBgTop, mSysWidth, panoBgTop + mPanoBgHeight);

        // The header background covers everything above the strip, so a press anywhere in that
        // band counts as a tap on "show all".
        mBackgroundTex.SetPos(0, 0, mSysWidth, panoBgTop);

        // Slots start below the back bar in the panorama view, and below the header (at the strip
        // background top) in the mixed view.
        if (mIsShowPanoView) {
            mLayout.mFirstRowHeight = mPanoViewBarHeight;
        } else {
            mLayout.mFirstRowHeight = panoBgTop;
        }

    }

    /**
     * Slot sizing parameters; -1 means unset. Layout.initLayoutParameters uses the fixed slotWidth
     * and slotHeight when slotWidth is set, and otherwise derives square slots from rowsLand or
     * rowsPort.
     */
    public static class Spec {
        public int slotWidth = -1;
        public int slotHeight = -1;
        public int rowsLand = -1;
        public int rowsPort = -1;
        public int colsLand = -1;
        public int colsPort = -1;
        public int slotGap = -1;
    }

    public void setSlotSpec(Spec spec) {
        mLayout.setSlotSpec(spec);
    }

    public boolean getmIsShowPanoView() {
        return mIsShowPanoView;
    }

    /**
     * Writes the static flag shared by all instances. It does not re-layout; resetLayoutInfo and
     * setTextureButtonsVisible must follow for the change to show.
     */
    public void setmIsShowPanoView(boolean isChangeView) {
        mIsShowPanoView = isChangeView;
    }

    /**
     * The bar positions depend on the count text widths, so both bars are placed again after the
     * new count textures are built.
     */
    public void setRendererCount(int panoCount, int normalCount) {
        mPanoramaCount = panoCount;
        mNormalCount = normalCount;
        setPanoCountText(mPanoramaCount);
        setNormalCountText(mNormalCount);
        setPanoBarPos();
        setBackBarPos();
    }

    /**
     * Pushes the current slot size and both visible ranges to the new renderer at once, so it
     * starts in step with the layout.
     */
    public void setSlotRenderer(SlotRenderer slotDrawer) {
        mRenderer = slotDrawer;
        if (mRenderer != null) {
            mRenderer.onSlotSizeChanged(mLayout.mSlotWidth, mLayout.mSlotHeight);
            mRenderer.onVisibleRangeChanged(getVisibleStart(), getVisibleEnd(), getVisibleStart2(),
                    getVisibleEnd2(), mPanoramaCount);
        }
    }

    /**
     * Indices outside [0, slotCount) are ignored. A WIDE gesture centers along x, otherwise along
     * y; e.g. a slot at top 1000, bottom 1300 in an 800-pixel view gives (2300 - 800) / 2 = 750,
     * which setScrollPositionY then clamps.
     */
    public void setCenterIndex(int index) {
        int slotCount = mLayout.mSlotCount;
        if (index < 0 || index >= slotCount) {
            return;
        }

        Rect rect = mLayout.getSlotRect(index, mTempRect);
        if (WIDE) {
            setScrollPositionX((rect.left + rect.right - getWidth()) / 2);
        } else {
            setScrollPositionY((rect.top + rect.bottom - getHeight()) / 2);
        }
    }

    /**
     * Scrolls as little as needed to bring a slot into view, and only when both kinds of slot
     * exist. Normal slots and panorama-view slots scroll vertically; mixed-view panoramas scroll
     * along the strip. A slot larger than the viewport, or one already inside it, leaves the
     * position unchanged. Example: scrollY 0, height 800, slot 900..1200 gives 1200 - 800 = 400.
     */
    public void makeSlotVisible(int index) {
        if (mLayout.mPanoramaCount != 0 && mLayout.mNormalCount != 0) {
            if (index >= mLayout.mPanoramaCount) {
                Rect rect = mLayout.getSlotRect(index, mTempRect);
                final int visibleBegin = mScrollY;
                final int visibleLength = getHeight();
                final int visibleEnd = visibleBegin + visibleLength;
                final int slotBegin = rect.top;
                final int slotEnd = rect.bottom;

                int position = visibleBegin;

                if (visibleLength < slotEnd - slotBegin) {
                    position = visibleBegin;
                } else if (slotBegin < visibleBegin) {
                    position = slotBegin;
                } else if (slotEnd > visibleEnd) {
                    position = slotEnd - visibleLength;
                }

                setScrollPositionY(position);
            } else {
                if (mIsShowPanoView) {
                    Rect rect = mLayout.getSlotRect(index, mTempRect);
                    final int visibleBegin = mScrollY;
                    final int visibleLength = getHeight();
                    final int visibleEnd = visibleBegin + visibleLength;
                    final int slotBegin = rect.top;
                    final int slotEnd = rect.bottom;

                    int position = visibleBegin;

                    if (visibleLength < slotEnd - slotBegin) {
                        position = visibleBegin;
                    } else if (slotBegin < visibleBegin) {
                        position = slotBegin;
                    } else if (slotEnd > visibleEnd) {
                        position = slotEnd - visibleLength;
                    }

                    setScrollPositionY(position);
                } else {
                    Rect rect = mLayout.getSlotRect(index, mTempRect);
                    final int visibleBegin = mScrollX;
                    final int visibleLength = getWidth();
                    final int visibleEnd = visibleBegin + visibleLength;
                    final int slotBegin = rect.left;
                    final int slotEnd = rect.right;

                    int position = visibleBegin;

                    if (visibleLength < slotEnd - slotBegin) {
                        position = visibleBegin;
                    } else if (slotBegin < visibleBegin) {
                        position = slotBegin;
                    } else if (slotEnd > visibleEnd) {
                        position = slotEnd - visibleLength;
                    }

                    setScrollPositionX(position);
                }
            }
        }
    }

    /**
     * Clamps to [0, limit] and moves the scroller too, so a later fling or scroll continues from
     * this position instead of jumping back.
     */
    public void setScrollPositionY(int position) {
        position = Utils.clamp(position, 0, mLayout.getScrollLimitY());
        mScrollerY.setPosition(position);
        updateScrollPositionY(position, false);
    }

    public void setScrollPositionX(int position) {
        position = Utils.clamp(position, 0, mLayout.getScrollLimitX());
        mScrollerX.setPosition(position);
        updateScrollPositionX(position, false);
    }

    /**
     * renderSlot returns the RENDER_MORE_* flags. onVisibleRangeChanged reports two half-open
     * ranges: panorama indices [visibleStart, visibleEnd) and normal indices [visibleStart2,
     * visibleEnd2), where normal indices start at panoramaCount.
     */
    public static interface SlotRenderer {
        public void prepareDrawing();

        public int renderSlot(GLCanvas canvas, int index, int pass, int width, int height);

        public void onVisibleRangeChanged(int visibleStart, int visibleEnd, int visibleStart2,
                int visibleEnd2, int panoramaCount);

        public void onSlotSizeChanged(int width, int height);
    }

    /**
     * Callbacks for slot gestures. onSwitchSize gets the current panorama-view flag, and
     * onScrollPositionChanged gets a position together with the vertical scroll limit.
     */
    public static interface Listener {
        public void onDown(int index);

        public void onSwitchSize(boolean isSwitch);

        public void onUp(boolean followedByLongPress);

        public void onSingleTapUp(int index);

        public void onLongTap(int index);

        public void onScrollPositionChanged(int position, int newPosition);
    }

    /**
     * No-op implementation, so a caller overrides only the callbacks it needs.
     */
    public static class SimpleListener implements Listener {
        public void onDown(int index) {
        }

        public void onUp(boolean followedByLongPress) {
        }

        public void onSingleTapUp(int index) {
        }

        public void onLongTap(int index) {
        }

        public void onScrollPositionChanged(int position, int newPosition) {
        }

        public void onSwitchSize(boolean isSwitch) {
        }
    }

    /**
     * The order matters: the ScrollBar is tied to mScrollerY, dimensions must load before the
     * textures that use the text sizes, and the slot counts stay zero until setSlotCount runs.
     */
    public LandscapeView(AbstractGalleryActivity activity,
            Spec landscapeSpec, Spec portraitSpec, SelectionManager selectionManager) {
        mGestureDetector = new GestureDetector(activity, new MyGestureListener());
        mScrollerX = new ScrollerHelper(activity);
        mScrollerY = new ScrollerHelper(activity);
        mHandler = new SynchronizedHandler(activity.getGLRoot());
        mScrollBar = new ScrollBar(activity, this, mScrollerY);
        setSlotSpec(landscapeSpec);
        mSlotGap = landscapeSpec.slotGap;
        mPanoSpec = landscapeSpec;
        mNormalSpec = portraitSpec;
        mActivity = activity;
        mContext = activity;
        mSelectionManager = selectionManager;
        getViewDimensValues();
        createTipBarTexture();
        createNormalPicTipBar();
    }

    /**
     * Draws its slots and buttons itself and accepts no child views.
     */
    @Override
    public void addComponent(GLView component) {
        throw new UnsupportedOperationException();
    }

    /**
     * Acts only when the bounds change: stores the new size, places both bars again (which also
     * resizes the layout), and sizes mPaper only in 3D overscroll mode.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            mSysWidth = right - left;
            mSysHeight = bottom - top;

            setPanoBarPos();
            setBackBarPos();

            if (mOverscrollEffect == OVERSCROLL_3D) {
                mPaper.setSize(mSysWidth, mSysHeight);
            }
        }
    }

    /**
     * Dereferences mListener, so setListener must be called before anything can reach this path
     * (resetLayoutInfo, updateBtnState).
     */
    public void onSwitchSize(boolean isSwitch) {
        mListener.onSwitchSize(isSwitch);
    }

    /**
     * Places the panorama-view top bar: the back button mPanoViewBarLeft from the left and
     * mPadding from the top, a full-width strip mPanoViewBarHeight tall, and a square press
     * highlight covering the button area. The title's left edge is (width - buttonWidth - left) /
     * 2, e.g. (720 - 60 - 54) / 2 = 303.
     */
    private void setBackBarPos() {
        mLayout.setSize(mSysWidth, mSysHeight);
        mBackBtn.SetPos(mPanoViewBarLeft, mPadding, mPanoViewBarLeft
                + mBackBtn.GetImageTexWidth(),
                mPadding + mBackBtn.GetImageTexHeight());
        mBackBarTex.SetPos(0, 0, mSysWidth, mPanoViewBarHeight);
        mBackBgPressTex.SetPos(0, 0, mPanoViewBarHeight + mPanoViewBarLeft,
                mPanoViewBarHeight);

        final int left = (mSysWidth - mBackBtn.GetImageTexWidth() - mPanoViewBarLeft) / 2;
        mPanoTitle.SetPos(left, mPadding + mBackBar_Top_Offset, left
                + mPanoTitle.GetImageTexWidth(),
                mPadding + mBackBar_Top_Offset + mPanoTitle.GetImageTexHeight());

    }

    /**
     * Replaces any running slot animation; it redraws only when there are slots to animate.
     */
    public void startScatteringAnimation(RelativePosition position) {
        mAnimation = new ScatteringAnimation(position);
        mAnimation.start();
        if (mLayout.mSlotCount != 0) {
            invalidate();
        }
    }

    public void startRisingAnimation() {
        mAnimation = new RisingAnimation();
        mAnimation.start();
        if (mLayout.mSlotCount != 0) {
            invalidate();
        }
    }

    /**
     * Unless force is set, this returns early when position already equals the current vertical
     * offset.
     */
    private void updateScrollPositionY(int position, boolean force) {
        if (!force && position == mScrollY) {
            return;
        }
        // The view's copy is updated first; Layout then recomputes the visible ranges only if its
        // own stored position differs.
        mScrollY = position;
        mLayout.setScrollPositionY(position);
    }

    /**
     * Horizontal counterpart for the panorama strip offset; same early return unless force is set.
     */
    private void updateScrollPositionX(int position, boolean force) {
        if (!force && position == mScrollX) {
            return;
        }
        mScrollX = position;
        mLayout.setScrollPositionX(position);
    }

    /**
     * Sends the listener a position together with the current vertical scroll limit.
     */
    protected void onScrollPositionChanged(int newPosition) {
        int limit = mLayout.getScrollLimitY();
        mListener.onScrollPositionChanged(newPosition, limit);
    }

    /**
     * Returns a new Rect each call, unlike the internal paths, which reuse mTempRect.
     */
    public Rect getSlotRect(int slotIndex) {
        return mLayout.getSlotRect(slotIndex, new Rect());
    }

    /**
     * The gesture detector and the scroll bar see each event first; the raw down/up handling below
     * then manages the bar buttons. The buttons are placed in content coordinates, so the touch y
     * is shifted by mScrollY before hit testing.
     */
    @Override
    protected boolean onTouch(MotionEvent event) {
        if (mUIListener != null) {
            mUIListener.onUserInteraction();
        }
        mGestureDetector.onTouchEvent(event);
        mScrollBar.onTouch(event);

        final float xTmp = event.getX();
        final float yTmp = event.getY();
        float x = xTmp;
        float y = yTmp;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records whether a fling was still running. A down that only stops a fling must
                // not open or long-press a slot, and onLongPress and onSingleTapUp check this
                // flag.
                mDownInScrolling = !mScrollerX.isFinished() || !mScrollerY.isFinished();
                mScrollerY.forceFinished();
                mScrollerX.forceFinished();
                mIsDown = false;

                // While the scroll bar thumb is held, the bar buttons and the strip detection are
                // skipped.
                if (mPanoramaCount != 0 && mNormalCount != 0 && mScrollBar.getIsPressed()) {
                    break;
                }

                // Back button pressed: the scroll bar window becomes the full height minus the
                // bottom menu bar, with no top offset.
                if (mBackBtn.isHit(x, y + mScrollY) && mBackBtn.isVisible()) {
                    mBackBtn.SetPress(true);
                    mBackBgPressTex.SetPress(true);

                    if (mPanoramaCount != 0 && mNormalCount != 0) {
                        mScrollBar.setWindowHeight(mLayout.mWidth, mLayout.mHeight
                                        - mActivity.getBottomMenuBarHeight());
                        mScrollBar.setYOffset(0);
                    }
                    invalidate();
                    break;
                } else if (mBackgroundTex.isHit(x, y + mScrollY)) {
                    mBtnShowAllICon.SetPress(true);
                    mBackgroundTex.SetPress(true);
                    mIsDown = true;

                    if (mPanoramaCount != 0 && mNormalCount != 0) {
                        mScrollBar.setWindowHeight(mLayout.mWidth, mLayout.mHeight
                                        + mActivity.getBottomMenuBarHeight() - mPanoViewBarHeight);
                        mScrollBar.setYOffset(mPanoViewBarHeight);
                    }
                    invalidate();
                    break;
                } else if (!mDownInScrolling) {
                    if (mNormalCount == 0 && mPanoramaCount == 0) {
                        MAYBE_WIDE = false;
                    } else if (!mIsShowPanoView && ((mScrollY + y) > mLayout.mFirstRowHeight)
                            && ((mScrollY + y) < (mLayout.mFirstRowHeight + mLayout.mPanoramaHeight
                                            + mDividedLineH))) {
                        // This break also skips the FIRST_CHECK_WIDE reset below.
                        if (mLayout != null && mLayout.mPanoramaCount == 0) {
                            break;
                        }

                        MAYBE_WIDE = true;
                    } else {
                        MAYBE_WIDE = false;
                    }
                }

                // Lets the next onScroll decide the direction again.
                FIRST_CHECK_WIDE = false;
                break;
            case MotionEvent.ACTION_UP:
                mIsDown = false;
                mPaper.onRelease();

                // The header action runs only if the finger is still inside the header on release.
                // It opens the panorama view, hides the tab menu, lays the panoramas out as a grid
                // and leaves selection mode.
                if (mBackgroundTex.isPress()) {
                    if (mBackgroundTex.isHit(x, y + mScrollY)) {
                        mBtnShowAllICon.SetPress(false);
                        mBackgroundTex.SetPress(false);
                        MAYBE_WIDE = false;
                        mIsShowPanoView = true;

                        hideActionBar();
                        resetLayoutInfo(true);

                        if (mSelectionManager != null) {
                            if (mSelectionManager.inSelectionMode()) {
                                mSelectionManager.leaveSelectionMode();
                            }
                        }
                    } else {
                        mBtnShowAllICon.SetPress(false);
                        mBackgroundTex.SetPress(false);
                    }
                } else if (mBackBtn.isPress()) {
                    // On release over the back button while selecting, only selection mode is left
                    // and the panorama view stays open; a later tap is needed to return to the
                    // mixed view.
                    if (mBackBtn.isHit(x, y + mScrollY)) {
                        mBackBtn.SetPress(false);
                        mBackBgPressTex.SetPress(false);

                        if (mSelectionManager != null) {
                            if (mSelectionManager.inSelectionMode()) {
                                mSelectionManager.leaveSelectionMode();
                                setTextureButtonsVisible();
                                return false;
                            }
                        }

                        mIsShowPanoView = false;
                        showActionBar();
                        resetLayoutInfo(false);
                    } else {
                        mBackBgPressTex.SetPress(false);
                        mBackBtn.SetPress(false);
                    }
                }
                // Runs after every release, so button visibility follows any view switch made
                // above.
                setTextureButtonsVisible();
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Switches the panorama spec between the show-all and default column/row resources and sets
     * where slots start. updateContentLength reads mIsShowPanoView rather than isShowPano, so
     * callers set that flag before calling, as onTouch does.
     */
    private void resetLayoutInfo(boolean isShowPano) {
        if (mLayout != null) {
            if (isShowPano) {
                mPanoSpec.colsPort = mContext.getResources().getInteger(
                        R.integer.show_all_pano_col);
                mPanoSpec.rowsPort = mContext.getResources().getInteger(
                        R.integer.show_all_pano_row);
                mLayout.mFirstRowHeight = mPanoViewBarHeight;
            } else {
                mPanoSpec.colsPort = mContext.getResources().getInteger(
                        R.integer.pano_col);
                mPanoSpec.rowsPort = mContext.getResources().getInteger(
                        R.integer.pano_row);
                mLayout.mFirstRowHeight = mBtnPanoCount.getRect().bottom + mPanoBarBottom;
            }

            mLayout.setPanoInfo(mPanoSpec.colsPort, mPanoSpec.rowsPort);
            mLayout.updateContentLength(mIsShowPanoView);
        }

        onSwitchSize(mIsShowPanoView);
    }

    /**
     * isDown records whether onDown was sent to the listener, so cancelDown sends exactly one
     * matching onUp.
     */
    private class MyGestureListener implements GestureDetector.OnGestureListener {

        private boolean isDown;

        /**
         * Holds the render lock because the layout read here is also changed on the render thread.
         * A press on the header, or any press in the panorama view, reports no slot.
         */
        public void onShowPress(MotionEvent e) {
            GLRoot root = getGLRoot();
            root.lockRenderThread();
            try {
                if (!isDown && !mIsDown && !mIsShowPanoView) {
                    int index = mLayout.getSlotIndexByPosition(e.getX(), e.getY());
                    if (index != INDEX_NONE) {
                        isDown = true;
                        mListener.onDown(index);
                    }
                }
            } finally {
                root.unlockRenderThread();
            }
        }

        /**
         * Sends onUp only when an onDown was sent; the argument tells the listener whether a long
         * press follows.
         */
        private void cancelDown(boolean byLongPress) {
            Log.i(TAG, "cancelDown ---isDown = - " + isDown);
            if (!isDown) {
                return;
            }
            isDown = false;
            mListener.onUp(byLongPress);
        }

        public boolean onDown(MotionEvent e) {
            return false;
        }

        /**
         * The scroll bar gets first claim on the fling. An axis with no scroll range does nothing.
         * The velocity is copied onto the active axis and negated, since position grows opposite
         * to finger motion: a leftward fling of -2000 becomes fling(2000), toward the end of the
         * strip.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            cancelDown(false);
            if (mScrollBar.onFling(e1, e2, velocityX, velocityY)) {
                invalidate();
                return true;
            }

            int scrollLimitX = mLayout.getScrollLimitX();
            int scrollLimitY = mLayout.getScrollLimitY();
            if (WIDE) {
                if (scrollLimitX == 0) {
                    return false;
                }
            } else {
                if (scrollLimitY == 0) {
                    return false;
                }
            }

            if (WIDE) {
                velocityY = velocityX;
            } else {
                velocityX = velocityY;
            }

            if (WIDE) {
                mScrollerX.fling((int) -velocityX, 0, (WIDE ? mLayout.getScrollLimitX() : mLayout
                                .getScrollLimitY()));
            } else {
                mScrollerY.fling((int) -velocityY, 0, (WIDE ? mLayout.getScrollLimitX() : mLayout
                                .getScrollLimitY()));
            }

            if (mUIListener != null) {
                mUIListener.onUserInteractionBegin();
            }
            invalidate();
            return true;
        }

        /**
         * The first scroll of a gesture with both kinds of slot decides the direction. It is WIDE
         * only if the gesture started in the strip and |dx| beats |dy| by more than 0.1, e.g. dx
         * 12, dy 5. The choice then holds until the next down.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i(TAG, "-----------onScroll()-----------------------");
            cancelDown(false);
            if (mScrollBar.onScroll(e1, e2, distanceX, distanceY)) {
                invalidate();
                return true;
            }

            if ((mPanoramaCount != 0 && mNormalCount != 0) && !FIRST_CHECK_WIDE) {
                FIRST_CHECK_WIDE = true;

                if (MAYBE_WIDE) {
                    if (Math.abs(distanceX) - Math.abs(distanceY) > 0.1) {
                        WIDE = true;
                    } else {
                        WIDE = false;
                    }
                } else {
                    WIDE = false;
                }
            }

            // The distance is copied onto the active axis, so diagonal drags move only one
            // scroller.
            if (WIDE) {
                distanceY = distanceX;
            } else {
                distanceX = distanceY;
            }

            // startScroll returns how far the request overshot [0, limit]; in 3D mode that
            // overshoot goes to mPaper.
            int overDistance;

            if (WIDE) {
                overDistance = mScrollerX.startScroll(
                        Math.round(distanceX), 0,
                        (WIDE ? mLayout.getScrollLimitX() : mLayout
                                .getScrollLimitY()));
            } else {
                overDistance = mScrollerY.startScroll(Math.round(distanceY), 0, (WIDE ? mLayout
                                .getScrollLimitX() : mLayout.getScrollLimitY()));
            }

            if (mOverscrollEffect == OVERSCROLL_3D && overDistance != 0) {
                mPaper.overScroll(overDistance);
            }

            Log.i(TAG, "overDistance = " + overDistance);
            invalidate();
            return true;
        }

        /**
         * Tells the listener the press ends in a long press. Nothing is selected when the down
         * only stopped a fling or landed on the header.
         */
        public void onLongPress(MotionEvent e) {
            cancelDown(true);
            if (mDownInScrolling || mIsDown) {
                return;
            }

            lockRendering();
            try {
                int index = mLayout.getSlotIndexByPosition(e.getX(), e.getY());
                if (index != INDEX_NONE) {
                    mListener.onLongTap(index);
                }
            } finally {
                unlockRendering();
            }
        }

        /**
         * A tap picks a slot only when the down did not stop a fling, was not on the header, and
         * no scroll has decided a direction in this gesture.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            cancelDown(false);

            if (mIsDown) {
                return true;
            }

            if (mDownInScrolling) {
                return true;
            }

            if (FIRST_CHECK_WIDE) {
                return true;
            }

            int index = mLayout.getSlotIndexByPosition(e.getX(), e.getY());
            if (index != INDEX_NONE) {
                mListener.onSingleTapUp(index);
            }
            return true;
        }

    }

    /**
     * Doubles the length until it reaches capacity, e.g. from 16 with capacity 40 to 64.
     */
    private static int[] expandIntArray(int array[], int capacity) {
        while (array.length < capacity) {
            int[] temp = new int[array.length * 2];
            array = temp;
        }
        return array;
    }

    /**
     * Per frame: draw the bar buttons, advance the active scroller and the layout padding, copy
     * the scroller position into the view and layout, update the content length, run the slot
     * animation, recompute the visible ranges, draw the panoramas and then the normal slots, and
     * finally paint the scroll bar.
     */
    @Override
    protected void render(GLCanvas canvas) {
        super.render(canvas);
        if (mIsNotNeedRender) {
            return;
        }

        // With no slots of either kind, nothing beyond the base view is drawn.
        if (mLayout != null && mLayout.mPanoramaCount == 0 && mLayout.mNormalCount == 0) {
            return;
        }

        renderTipBtn(canvas);

        if (mRenderer != null) {
            boolean more = false;
            boolean paperActive = false;
            mRenderer.prepareDrawing();
            long animTime = AnimationTime.get();

            if (WIDE) {
                more |= mScrollerX.advanceAnimation(animTime);
            } else {
                more |= mScrollerY.advanceAnimation(animTime);
            }

            more |= mLayout.advanceAnimation(animTime);

            final int scrollX = mScrollX;

            // The strip position is applied only in the mixed view with both kinds of slot, the
            // only case where the strip scrolls sideways.
            if (WIDE) {
                if (!mIsShowPanoView && (mPanoramaCount != 0 && mNormalCount != 0)) {
                    updateScrollPositionX(mScrollerX.getPosition(), false);
                }
            } else {
                updateScrollPositionY(mScrollerY.getPosition(), false);
            }
            updateLayoutLength();
            more |= paperActive;

            if (mAnimation != null) {
                more |= mAnimation.calculate(animTime);
            }

            if (mIsShowPanoView) {
                if (mScrollX <= 0 || mScrollX >= 0) {
                    canvas.translate(0.0f, 0.0f);
                }
                // The panorama view scrolls only vertically, so a horizontal lock left over from
                // the mixed view is dropped.
                WIDE = false;
                mLayout.updateVisibleSlotRange();
            } else {
                if (mLayout != null && mLayout.mPanoramaCount != 0 && mLayout.mNormalCount != 0) {
                    mLayout.updateVisibleSlotRange();
                }
            }

            // drawPanorama undoes its own translation. The -mScrollY applied here is undone at the
            // end of drawNormalItem, so the canvas ends where it started.
            more = drawPanorama(canvas, paperActive, more);
            canvas.translate(0, -mScrollY);
            more = drawNormalItem(canvas, paperActive, more);

            if (more) {
                invalidate();
            }

            // The listener is copied so the posted runnable uses the one present in this frame.
            final UserInteractionListener listener = mUIListener;
            if (mMoreAnimation && !more && listener != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onUserInteractionEnd();
                    }
                });
            }
            mMoreAnimation = more;

            // The scroll bar is hidden during a horizontal strip scroll. In the panorama view it
            // is placed with both offsets, and in the mixed view with the vertical one.
            if (!WIDE) {
                if (mIsShowPanoView) {
                    canvas.translate(-mScrollX, -mScrollY);
                    mScrollBar.paint(canvas);
                    canvas.translate(mScrollX, mScrollY);
                } else {
                    canvas.translate(0, -mScrollY);
                    mScrollBar.paint(canvas);
                    canvas.translate(0, mScrollY);
                }
            }
        }
    }


    /**
     * Renders the normal range [visibleStart2, visibleEnd2) with pass 0, then re-renders only the
     * slots that returned RENDER_MORE_PASS with passes 1, 2 and so on until none ask again. For
     * example, if slot 11 of 10..12 asks once, pass 1 draws only slot 11. It always ends by
     * undoing the caller's -mScrollY translation, even in the panorama view where it draws
     * nothing.
     */
    private boolean drawNormalItem(GLCanvas canvas, boolean paperActive, boolean more) {
        if (!mIsShowPanoView) {
            int pass;
            int requestedSlot[];
            int requestCount = 0;
            requestedSlot = expandIntArray(mRequestRenderSlots,
                    mLayout.mVisibleEnd2 - mLayout.mVisibleStart2);
            for (int i = mLayout.mVisibleStart2; i <= mLayout.mVisibleEnd2 - 1; ++i) {
                int r = renderItem(canvas, i, 0, paperActive);
                if ((r & RENDER_MORE_FRAME) != 0) {
                    more = true;
                }
                if ((r & RENDER_MORE_PASS) != 0) {
                    requestedSlot[requestCount++] = i;
                }
            }
            pass = 1;
            while (requestCount != 0) {
                int newCount = 0;
                for (int i = 0; i < requestCount; ++i) {
                    int r = renderItem(canvas, requestedSlot[i], pass, paperActive);
                    if ((r & RENDER_MORE_FRAME) != 0) {
                        more = true;
                    }
                    if ((r & RENDER_MORE_PASS) != 0) {
                        requestedSlot[newCount++] = requestedSlot[i];
                    }
                }
                requestCount = newCount;
                pass++;
            }
        }
        canvas.translate(0, mScrollY);
        return more;
    }

    /**
     * In the mixed view with normal slots, the strip moves with both scroll offsets; otherwise
     * only vertically. It renders panorama range [visibleStart, visibleEnd) and undoes its
     * translation at the end.
     */
    private boolean drawPanorama(GLCanvas canvas, boolean paperActive, boolean more) {
        if (mLayout.mPanoramaCount > 0) {
            if (!mIsShowPanoView && (mNormalCount != 0)) {
                canvas.translate(-mScrollX, -mScrollY);
            } else {
                canvas.translate(0, -mScrollY);
            }

            int pass;
            int requestedSlot[];
            int requestCount = 0;
            requestedSlot = expandIntArray(mRequestRenderSlots,
                    mLayout.mVisibleEnd
                            - mLayout.mVisibleStart);
            int lastPicIndex = 0;
            for (int i = mLayout.mVisibleStart; i <= mLayout.mVisibleEnd - 1; ++i) {
                lastPicIndex = i;
                int r = renderItem(canvas, i, 0, paperActive);
                if ((r & RENDER_MORE_FRAME) != 0) {
                    more = true;
                }
                if ((r & RENDER_MORE_PASS) != 0) {
                    requestedSlot[requestCount++] = i;
                }
            }

            // When the loop ran through the visible panoramas, the normal section bar is drawn
            // with the horizontal offset removed around it, so the bar moves only with vertical
            // scrolling.
            if (!mIsShowPanoView && (lastPicIndex == (mLayout.mVisibleEnd - 1))
                    && mLayout.mNormalCount != 0 && mLayout != null) {
                canvas.translate(mScrollX, 0.0f);
                drawSplitBarByNormal(canvas);
                canvas.translate(-mScrollX, 0.0f);
            }

            pass = 1;
            while (requestCount != 0) {
                int newCount = 0;
                for (int i = 0; i < requestCount; ++i) {
                    int r = renderItem(canvas, requestedSlot[i], pass, paperActive);
                    if ((r & RENDER_MORE_FRAME) != 0) {
                        more = true;
                    }
                    if ((r & RENDER_MORE_PASS) != 0) {
                        requestedSlot[newCount++] = i;
                    }
                }
                requestCount = newCount;
                pass++;
            }
            canvas.translate(mScrollX, mScrollY);
        }
        return more;
    }

    /**
     * Draws the normal count and label mNormalBarTop below the strip background, then stores the
     * height of that section in mDividedLineH, e.g. 90 + 61 + 24 = 175. Normal slot positions and
     * hit tests use the default height until the first draw.
     */
    private void drawSplitBarByNormal(GLCanvas canvas) {
        Rect r = new Rect();
        r.left = mPadding;
        r.top = mBtnPanoBg.getRect().bottom + mNormalBarTop;
        r.right = r.left + mBtnNormalCount.GetImageTexWidth();
        r.bottom = r.top + mBtnNormalCount.GetImageTexHeight();

        TextureButton.draw(canvas, mBtnNormalCount, r);

        Rect rect = new Rect();
        rect.left = r.right + mPanoBarGap;
        rect.top = mBtnPanoBg.getRect().bottom + mNormalBarTop
                + mBarTopOffset;
        rect.right = rect.left + mBtnNormalTip.GetImageTexWidth();
        rect.bottom = rect.top + mBtnNormalTip.GetImageTexHeight();
        TextureButton.draw(canvas, mBtnNormalTip, rect);

        mLayout.setDividedLineH(mBtnNormalCount.GetImageTexHeight() + mNormalBarTop + mPanoBarBottom);
    }

    /**
     * Recomputes the content length for the mixed view and for views with only one kind of slot.
     * The panorama view with both kinds keeps the length set by resetLayoutInfo and
     * updateVisibleSlotRange.
     */
    private void updateLayoutLength() {
        if (!mIsShowPanoView && mLayout.mPanoramaCount != 0) {
            mLayout.updateContentLength(false);
        } else if (mLayout != null && mLayout.mPanoramaCount == 0) {
            mLayout.updateContentLength(false);
        } else if (mLayout != null && mLayout.mNormalCount == 0) {
            mLayout.updateContentLength(false);
        }
    }

    /**
     * Bars are drawn only when both kinds exist. They are drawn in content coordinates and skipped
     * once the view has scrolled past their bottom edge, so they scroll away with the content.
     */
    private void renderTipBtn(GLCanvas canvas) {
        if (mLayout.mPanoramaCount == 0 || mLayout.mNormalCount == 0) {
            return;
        }

        if (mIsShowPanoView) {
            if (mScrollY <= mBackBtn.getRect().bottom) {
                canvas.translate(0, -mScrollY);

                mBackBarTex.draw(canvas);
                mBackBgPressTex.draw(canvas);
                mBackBtn.draw(canvas);
                mPanoTitle.draw(canvas);
                canvas.translate(0, mScrollY);
            }
        } else {
            if (mScrollY <= mBackgroundTex.getRect().bottom
                    || (MAYBE_WIDE && mScrollY <= mBackgroundTex.getRect().bottom)) {
                canvas.translate(0, -mScrollY);

                mBackgroundTex.draw(canvas);

                mBtnPanoCount.draw(canvas);
                mBtnPanoTip.draw(canvas);
                mBtnShowAllTip.draw(canvas);
                mBtnShowAllICon.draw(canvas);
                mBtnPanoBg.draw(canvas);
                canvas.translate(0, mScrollY);
            }
        }
    }

    /**
     * Layout declares its own mSlotGap, so inside Layout that name means the Layout field.
     * mDividedLineH is shared: Layout reads it and drawSplitBarByNormal replaces the default 50.
     */
    private int mSlotGap = 10;
    private int mDividedLineH = 50;

    /**
     * Computes slot rectangles, visible ranges, content length and scroll limits in content
     * coordinates. Indices 0..panoramaCount-1 are panoramas and the rest are normal slots. As an
     * inner class it reads outer fields such as mPadding, mPanoBgHeight and mIsShowPanoView.
     */
    public class Layout {

        /**
         * Half-open ranges: panoramas [mVisibleStart, mVisibleEnd) and normal slots
         * [mVisibleStart2, mVisibleEnd2).
         */
        private int mVisibleStart;
        private int mVisibleEnd;
        private int mVisibleStart2;
        private int mVisibleEnd2;
        private int mSlotCount;

        private int mWidth;
        private int mHeight;

        private int mSlotWidth;
        private int mSlotHeight;
        private int mSlotGap;

        private int mScrollPositionX;
        private int mScrollPositionY;

        private int mUnitCount;
        /**
         * Total scrollable height; getScrollLimitY subtracts the view height from it.
         */
        private int mContentLength;
        private Spec mSpec;

        private int mPanoramaCol = 2;
        private int mPanoramaHeight = 363;
        private int mPanoramaWidth = 660;
        private int mPanoramaCount = 0;

        private int mNormalCol = 3;
        private int mNormalHeight = 293;
        private int mNormalWidth = 293;
        private int mNormalCount = 0;

        /**
         * Content y where slots begin, below the header or back bar; touches above it never hit a
         * slot.
         */
        private int mFirstRowHeight = 100;

        /**
         * Targets come from initLayoutParameters; setSlotCount reports a change when either target
         * moves.
         */
        private IntegerAnimation mVerticalPadding = new IntegerAnimation();
        private IntegerAnimation mHorizontalPadding = new IntegerAnimation();

        public void setSlotSpec(Spec spec) {
            mSpec = spec;
        }

        public void setDividedLineH(int dividedHight) {
            mDividedLineH = dividedHight;
        }

        /**
         * Stores the column and row counts in the panorama spec and recomputes slot sizes.
         * setPanoBarPos also resizes the layout and resets mFirstRowHeight.
         */
        public void setPanoInfo(int col, int row) {
            mPanoSpec.colsPort = col;
            mPanoSpec.rowsPort = row;
            mPanoramaCol = col;
            setSlotSize(mSysWidth, mSysHeight);
            setPanoBarPos();
        }

        /**
         * The counts are stored on every call, but layout work runs only when the total changes.
         * Padding animations are enabled only for changes after the first non-empty count, e.g.
         * going from 0 to 25 slots jumps, while 25 to 30 animates. A negative count makes every
         * slot a panorama.
         */
        public boolean setSlotCount(int normalCount, int panoramaCount) {
            boolean changed = false;
            mPanoramaCount = panoramaCount;
            mNormalCount = normalCount;

            final int slotCount = panoramaCount + normalCount;

            if (slotCount != mSlotCount) {
                if (mSlotCount != 0) {
                    mHorizontalPadding.setEnabled(true);
                    mVerticalPadding.setEnabled(true);
                }

                mSlotCount = slotCount;
                final int oldHPadding = mHorizontalPadding.getTarget();
                final int oldVPadding = mVerticalPadding.getTarget();

                // Invalid counts fall back to treating all slots as panoramas.
                if (normalCount < 0 || panoramaCount < 0) {
                    mPanoramaCount = mSlotCount;
                } else {
                    mPanoramaCount = panoramaCount;
                    mNormalCount = normalCount;
                }

                setNormalCountText(normalCount);
                setPanoCountText(panoramaCount);
                setPanoBarPos();
                setBackBarPos();

                initLayoutParameters();
                updateVisibleSlotRange();

                if (oldVPadding != mVerticalPadding.getTarget()
                        || oldHPadding != mHorizontalPadding.getTarget()) {
                    // The caller learns of a change only when a padding target moved, not on every
                    // count change.
                    changed = true;
                }
            }

            return changed;
        }



        /**
         * Dispatches by index and mode: without normal slots, every slot is a panorama in a padded
         * grid; a panorama index uses the bar grid in the panorama view or the strip in the mixed
         * view; any other index goes to the normal grid.
         */
        public Rect getSlotRect(int index, Rect rect) {
            if (mNormalCount == 0) {
                return getPanoRect(index, rect);
            }

            return index < mPanoramaCount ? (mIsShowPanoView ? getPanoRectHasBar(index, rect) :
                getHorizontalPanoRect(index, rect)) : (getNormalRect(index, rect));
        }

        /**
         * Example with 2 columns, width 660, height 363, gap 10, padding 40: index 3 is row 1,
         * column 1, so left = 670 + 40 = 710 and top = 373 + 40 = 413.
         */
        private Rect getPanoRect(int index, Rect rect) {
            int row = index / mPanoramaCol;
            int col = index - (mPanoramaCol * row);

            int curLeft = (col) * (mPanoramaWidth + mSlotGap) + mPadding;
            int curTop = (row) * (mPanoramaHeight + mSlotGap) + mPadding;
            rect.set(curLeft, curTop, curLeft + mPanoramaWidth,
                     curTop + mPanoramaHeight);

            return rect;
        }

        /**
         * Sets the first row to the back bar height. While the view is scrolled beyond that
         * height, rows are placed without the bar offset.
         */
        private Rect getPanoRectHasBar(int index, Rect rect) {
            mLayout.mFirstRowHeight = mPanoViewBarHeight;
            int row = index / mPanoramaCol;
            int col = index - (mPanoramaCol * row);

            int curLeft = (col) * (mPanoramaWidth + mSlotGap) + mPadding;
            int curTop;

            if (mScrollY > mFirstRowHeight) {
                curTop = (row) * (mPanoramaHeight + mSlotGap) + mPadding;
            } else {
                curTop = (row) * (mPanoramaHeight + mSlotGap) + mFirstRowHeight + mPadding;
            }

            rect.set(curLeft, curTop, curLeft + mPanoramaWidth,
                     curTop + mPanoramaHeight);

            return rect;
        }

        /**
         * One row along x: index 2 starts at 2 * 670 + 40 = 1380, and every panorama sits
         * mPanoBgTopGap below the first row. drawPanorama applies -mScrollX to this.
         */
        private Rect getHorizontalPanoRect(int index, Rect rect) {
            int col = (index) * (mPanoramaWidth + mSlotGap);

            int curLeft = col + mPadding;
            int curTop = mFirstRowHeight + mPanoBgTopGap;

            rect.set(curLeft, curTop, curLeft + mPanoramaWidth,
                     curTop + mPanoramaHeight);
            return rect;
        }

        /**
         * The index is taken relative to the first normal slot. With panoramas present, rows start
         * below the first row, the strip background and the section bar. Example with 3 columns,
         * 293-pixel slots and gap 10: relative index 4 is row 1, column 1, so it sits 303 pixels
         * lower than the first row.
         */
        private Rect getNormalRect(int index, Rect rect) {
            int row = (index - mPanoramaCount) / mNormalCol;
            int col = index - mPanoramaCount - (mNormalCol * row);

            int curLeft = (col) * (mNormalWidth + mSlotGap) + mPadding;
            int curTop = 0;

            if (mPanoramaCount == 0) {
                curTop = (row) * (mNormalHeight + mSlotGap) + mPadding;
                rect.set(curLeft, curTop, curLeft + mNormalWidth, curTop + mNormalHeight);
            } else {
                curTop = (row) * (mNormalHeight + mSlotGap);
                curTop += mFirstRowHeight + mPanoBgHeight + mDividedLineH;
                rect.set(curLeft, curTop, curLeft + mNormalWidth, curTop + mNormalHeight);
            }

            return rect;
        }

        public int getSlotWidth() {
            return mSlotWidth;
        }

        public int getSlotHeight() {
            return mSlotHeight;
        }

        /**
         * The number of slots per row is (gap + minorLength) / (gap + unitSize), at least 1, e.g.
         * (0 + 720) / (0 + 240) = 3. The content length uses the mixed-view formula, e.g. 363 +
         * 200 + 3 rows * 293 + 20 + 50 = 1512. padding[1] centers content shorter than the major
         * length.
         */
        private void initLayoutParameters(int majorLength, int minorLength, int majorUnitSize,
                int minorUnitSize, int padding[]) {

            int unitCount = (mSlotGap + minorLength) / (mSlotGap + minorUnitSize);
            if (unitCount == 0) {
                unitCount = 1;
            }

            mUnitCount = unitCount;
            unitCount = Math.min(mUnitCount, mSlotCount);
            int usedMinorLength = unitCount * minorUnitSize + (unitCount - 1) * mSlotGap;

            padding[0] = (minorLength - usedMinorLength) / 2;
            padding[0] = 0;
            int contentLength = (mSlotCount + mUnitCount - 1) / mUnitCount;

            mContentLength = mPanoramaHeight + mFirstRowHeight +
                      ((mNormalCount + mNormalCol - 1) / mNormalCol)
                      * mNormalHeight + (2 * mSlotGap) + mDividedLineH;

            // The scroll bar is given the new limit and a window without the bottom menu bar.
            mScrollBar.init(mLayout.getScrollLimitY(), mLayout.mWidth,
                            mLayout.mHeight - mActivity.getBottomMenuBarHeight());

            padding[1] = Math.max(0, (majorLength - mContentLength) / 2);
        }

        /**
         * A spec with a fixed slotWidth gives fixed slots with no gap. Otherwise slots are square,
         * sized from the row count for the current orientation, e.g. (1080 - 3 * 10) / 4 = 262.
         * The renderer is told the new size before the padding animations take their targets.
         */
        private void initLayoutParameters() {
            if (mSpec.slotWidth != -1) {
                this.mSlotGap = 0;
                mSlotWidth = mSpec.slotWidth;
                mSlotHeight = mSpec.slotHeight;
            } else {
                int rowsLand;
                if (mWidth > mHeight) {
                    rowsLand = mSpec.rowsLand;
                } else {
                    rowsLand = mSpec.rowsPort;
                }
                this.mSlotGap = mSpec.slotGap;
                mSlotHeight = Math
                        .max(1, (mHeight - ((rowsLand - 1) * mSlotGap)) / rowsLand);
                mSlotWidth = mSlotHeight;
            }

            if (mRenderer != null) {
                mRenderer.onSlotSizeChanged(mSlotWidth, mSlotHeight);
            }

            int padding[] = new int[2];
            initLayoutParameters(mHeight, mWidth, mSlotHeight, mSlotWidth,
                    padding);

            mVerticalPadding.startAnimateTo(padding[1]);
            mHorizontalPadding.startAnimateTo(padding[0]);
        }

        /**
         * Also publishes the size to static GalleryAppImpl fields, which updateVisibleSlotRange
         * falls back on while this layout's size is still zero.
         */
        public void setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            setSlotSize(mWidth, mHeight);
            initLayoutParameters();

            GalleryAppImpl.mWidthGL = width;
            GalleryAppImpl.mHeightGL = height;
        }

        /**
         * Reloads the panorama size from resources; with a single column, panoramas span the width
         * minus padding. Normal slots are square: (720 - 80 - 2 * 10) / 3 = 206 for three columns.
         */
        public void setSlotSize(int width, int height) {
            if (mLayout != null) {
                mLayout.mPanoramaHeight = mContext.getResources().getDimensionPixelSize(
                                R.dimen.pano_height);
                mLayout.mPanoramaWidth = mContext.getResources()
                                .getDimensionPixelSize(R.dimen.pano_width);
            }

            if (1 == mPanoramaCol) {
                mLayout.mPanoramaWidth = mSysWidth - mPadding * 2;
            } else {
                mLayout.mPanoramaHeight = mContext.getResources().getDimensionPixelSize(
                                R.dimen.pano_height);
            }

            mNormalWidth = (width - mPadding * 2 - mSpec.slotGap * (mNormalCol - 1))
                            / mNormalCol;
            mNormalHeight = mNormalWidth;

            mSlotGap = mSpec.slotGap;
        }

        /**
         * For each mode, computes the first visible index from the scroll position and the end
         * from a look-ahead window, and recomputes the content length to match the mode. In the
         * mixed view the strip uses the horizontal position: scrollX 0, width 720, panorama 660,
         * gap 10, padding 40 gives start -40 / 670 = 0 and end 1350 / 670 = 2.
         */
        private void updateVisibleSlotRange() {
            if (mHeight == 0) {
                mHeight = GalleryAppImpl.mHeightGL;
            }

            if (mWidth == 0) {
                mWidth = GalleryAppImpl.mWidthGL;
            }

            int panoStart;
            int PanoEnd;
            int normalStart;
            int normalEnd;

            if (mPanoramaCount == 0) {
                panoStart = calculatePanoIndex(mScrollPositionY);
                PanoEnd = calculatePanoIndex(mScrollPositionY + mHeight + mNormalHeight + mSlotGap);
                normalStart = calculateNormalIndex(mScrollPositionY);
                normalEnd = calculateNormalIndex(mScrollPositionY + mHeight
                        + (2 * mNormalHeight + mSlotGap));
                mContentLength = ((mNormalCount + mNormalCol - 1) /
                                mNormalCol) *
                                (mNormalHeight + mSlotGap);
            } else if (mNormalCount == 0) {
                panoStart = calculatePanoIndex(mScrollPositionY);
                PanoEnd = calculatePanoIndex(mScrollPositionY + mHeight + mPanoramaHeight
                                + mSlotGap);
                normalStart = calculateNormalIndex(mScrollPositionY);
                normalEnd = calculateNormalIndex(mScrollPositionY + mHeight
                        + (2 * mNormalHeight + mSlotGap));
                mContentLength = mFirstRowHeight + ((mPanoramaCount + mPanoramaCol - 1) /
                                mPanoramaCol) *
                                (mPanoramaHeight + mSlotGap);
            } else {
                if (mIsShowPanoView) {
                    panoStart = calculatePanoIndex(mScrollPositionY);
                    PanoEnd = calculatePanoIndex(mScrollPositionY + mHeight
                            + (2 * mPanoramaHeight + mSlotGap));
                    normalStart = calculateNormalIndex(mScrollPositionY);
                    normalEnd = calculateNormalIndex(mScrollPositionY + mHeight + mNormalHeight
                                    + mSlotGap);
                    mContentLength = mFirstRowHeight / 2 + 32 + ((mPanoramaCount + mPanoramaCol - 1)
                                    / mPanoramaCol) * (mPanoramaHeight + mSlotGap);
                } else {
                    panoStart = calculatePanoramaIndex(mScrollPositionX - mPadding);
                    PanoEnd = calculatePanoramaIndex(mScrollPositionX + mWidth
                            + mPanoramaWidth + mSlotGap - mPadding);
                    normalStart = calculateNormalIndex(mScrollPositionY);
                    normalEnd = calculateNormalIndex(mScrollPositionY + mHeight
                            + (2 * mNormalHeight + mSlotGap));
                    mContentLength = mFirstRowHeight + mPanoramaHeight + ((mNormalCount
                                    + mNormalCol - 1) / mNormalCol) * (mNormalHeight + mSlotGap)
                                    + mDividedLineH;
                    // The bottom menu bar height is added to the scrollable length of the mixed
                    // view.
                    mContentLength += getBottomBarHeight();
                }
            }

            // The scroll bar height is refreshed before the renderer hears of the new ranges.
            mScrollBar.setScrollHeight(mLayout.getScrollLimitY());
            setVisibleRange(panoStart, PanoEnd, normalStart, normalEnd);
        }

        /**
         * Returns 0 when mActivity is null, since instanceof is false for null.
         */
        private int getBottomBarHeight() {
            int bottomBarHeight = 0;
            if (mActivity instanceof AbstractGalleryActivity) {
                bottomBarHeight = mActivity.getBottomMenuBarHeight();
            }
            return bottomBarHeight;
        }

        private int getTopBarHeight() {
            int topBarHeight = 0;
            if (mActivity instanceof AbstractGalleryActivity) {
                topBarHeight = mActivity.getTopTabHeight();
            }
            return topBarHeight;
        }

        /**
         * Same per-case length formulas as updateVisibleSlotRange. With both kinds, isPano picks
         * the panorama-view length; each branch also refreshes the scroll bar height.
         */
        private void updateContentLength(boolean isPano) {
            if (mPanoramaCount == 0) {
                mContentLength = ((mNormalCount + mNormalCol - 1) / mNormalCol)
                                * (mNormalHeight + mSlotGap);

                mContentLength += getBottomBarHeight();
                mScrollBar.setScrollHeight(mLayout.getScrollLimitY());
            } else if (mNormalCount == 0) {
                mContentLength = ((mPanoramaCount + mPanoramaCol - 1)
                                / mPanoramaCol) * (mPanoramaHeight + mSlotGap);

                mContentLength += getBottomBarHeight();
                mScrollBar.setScrollHeight(mLayout.getScrollLimitY());
            } else {
                if (isPano) {
                    mContentLength = mFirstRowHeight / 2 + 32 + ((mPanoramaCount + mPanoramaCol - 1)
                                        / mPanoramaCol) * (mPanoramaHeight + mSlotGap);
                } else {
                    mContentLength = mFirstRowHeight + mPanoramaHeight + mDividedLineH
                                    + ((mNormalCount + mNormalCol - 1) / mNormalCol)
                                    * (mNormalHeight + mSlotGap);
                    mContentLength += getBottomBarHeight();
                }

                mScrollBar.setScrollHeight(mLayout.getScrollLimitY());
            }
        }

        /**
         * With panoramas present, the height of the section above the normal grid is subtracted
         * first. One row is taken off for look-behind. Example without panoramas: position 1000 /
         * 303 = 3, minus 1 gives row 2, so index 6 with 3 columns, clamped to the count and offset
         * by panoramaCount.
         */
        private int calculateNormalIndex(int touchPos) {
            if (mNormalCount == 0) {
                return 0;
            }

            int curRow;

            if (mPanoramaCount == 0) {
                curRow = touchPos / (mNormalHeight + mSlotGap) - 1;
            } else {
                touchPos -= (mPanoramaHeight + mSlotGap + mFirstRowHeight + mDividedLineH);
                curRow = touchPos / (mNormalHeight + mSlotGap) - 1;
            }

            int index = Math.max(0, mNormalCol * curRow);
            index = Math.min(mNormalCount, index);
            return mPanoramaCount + index;
        }

        /**
         * Row from vertical position times the column count, clamped to [0, count], e.g. 800 / 373
         * = 2 rows with 2 columns gives 4.
         */
        private int calculatePanoIndex(int touchPos) {
            if (mPanoramaCount == 0) {
                return 0;
            }

            int curRow = touchPos / (mPanoramaHeight + mSlotGap);
            int index = Math.max(0, mPanoramaCol * curRow);
            index = Math.min(mPanoramaCount, index);
            return  index;
        }

        /**
         * Column along the strip, at most panoramaCount.
         */
        private int calculatePanoramaIndex(int touchPos) {
            if (mPanoramaCount == 0) {
                return 0;
            }

            int curCol = touchPos / (mPanoramaWidth + mSlotGap);
            Math.max(0, curCol);
            curCol = Math.min(mPanoramaCount, curCol);
            return curCol;
        }

        /**
         * Unchanged ranges are ignored. An empty panorama range becomes [0,0). An empty normal
         * range becomes [panoramaCount, panoramaCount), or [0,0) without normal slots. The
         * renderer is then told the new ranges.
         */
        public void setVisibleRange(int start, int end, int start2, int end2) {
            if (start == mVisibleStart && end == mVisibleEnd
                    && start2 == mVisibleStart2 && end2 == mVisibleEnd2) {
                return;
            }

            if (start < end) {
                mVisibleStart = start;
                mVisibleEnd = end;
            } else {
                mVisibleEnd = 0;
                mVisibleStart = 0;
            }

            if (start2 < end2) {
                mVisibleStart2 = start2;
                mVisibleEnd2 = end2;
            } else {
                if (mNormalCount == 0) {
                    mVisibleEnd2 = 0;
                    mVisibleStart2 = mVisibleEnd2;
                } else {
                    mVisibleStart2 = mVisibleEnd2 = mPanoramaCount;
                }
            }

            if (mRenderer != null) {
                mRenderer.onVisibleRangeChanged(mVisibleStart, mVisibleEnd, mVisibleStart2,
                        mVisibleEnd2, mPanoramaCount);
            }
        }

        /**
         * The visible ranges are recomputed only when the position really changes.
         */
        public void setScrollPositionX(int position) {
            if (mScrollPositionX != position) {
                mScrollPositionX = position;
                updateVisibleSlotRange();
            }
        }

        public void setScrollPositionY(int position) {
            if (mScrollPositionY != position) {
                mScrollPositionY = position;
                updateVisibleSlotRange();
            }
        }

        public int getVisibleStart() {
            return mVisibleStart;
        }

        public int getVisibleEnd() {
            return mVisibleEnd;
        }

        /**
         * Grid hit test on panorama offsets already relative to the grid origin. It returns
         * INDEX_NONE past the last panorama and 0 when there are none; e.g. y 400, x 700 with 2
         * columns gives 2 * 1 + 1 = 3.
         */
        private int getPanoIndex(int absoluteX, int absoluteY) {
            int index;

            if (mPanoramaCount == 0) {
                index = 0;
            } else {
                int curRow = absoluteY / (mPanoramaHeight + mSlotGap);
                int curCol = absoluteX / (mPanoramaWidth + mSlotGap);
                curCol = Math.max(curCol, 0);
                index = Math.min(mPanoramaCount, mPanoramaCol * curRow + curCol);

                if (index >= mPanoramaCount) {
                    index = INDEX_NONE;
                }
            }

            return index;
        }

        /**
         * Returns an index relative to the normal grid, without the panorama offset; it is used
         * only when there are no panoramas, where both are the same.
         */
        private int getNormalIndex(int absoluteX, int absoluteY) {
            int index;

            if (mNormalCount == 0) {
                index = 0;
            } else {
                int curRow = absoluteY / (mNormalHeight + mSlotGap);
                int curCol = absoluteX / (mNormalWidth + mSlotGap);
                curCol = Math.max(curCol, 0);
                index = Math.min(mNormalCount, mNormalCol * curRow + curCol);

                if (index >= mNormalCount) {
                    index = INDEX_NONE;
                }
            }

            return index;
        }

        /**
         * Converts a view point to a slot index. While WIDE the scroll offset is not added to y.
         * The panorama view subtracts the bar and gap. A mixed-view strip touch uses mScrollX:
         * (500 + 300 - 40) / 670 = 1. Other touches subtract the section above the normal grid.
         */
        public int getSlotIndexByPosition(float x, float y) {
            int index = INDEX_NONE;
            int absoluteX = Math.round(x);
            int absoluteY = Math.round(y) + (WIDE ? 0 : mScrollPositionY);

            // Points on the header or back bar never select a slot.
            if (absoluteY < mLayout.mFirstRowHeight) {
                return index;
            }

            if (mIsShowPanoView) {
                MAYBE_WIDE = false;
                absoluteX -= mSlotGap;
                absoluteY -= mSlotGap + mFirstRowHeight;
                if (absoluteX >= 0 && absoluteY >= 0) {
                    index = getPanoIndex(absoluteX, absoluteY);
                }
            } else if (mPanoramaCount == 0 && mNormalCount != 0) {
                index = getNormalIndex(absoluteX - mPadding, absoluteY - mPadding);
            } else if (mNormalCount == 0 && mPanoramaCount != 0) {
                index = getPanoIndex(absoluteX - mPadding, absoluteY - mPadding);
            } else {
                if (MAYBE_WIDE) {
                    if ((absoluteY > mLayout.mFirstRowHeight) && (absoluteY < (
                            mLayout.mFirstRowHeight + mLayout.mPanoramaHeight))) {
                        index = (mScrollX + absoluteX - mPadding) / (mPanoramaWidth + mSlotGap);
                        index = Math.min(mPanoramaCount, index);
                        index = index >= mPanoramaCount ? INDEX_NONE : index;
                    }

                } else {
                    // Example: y 1200 with panorama 363, gap 10, bar 50, first row 200 gives (1200
                    // - 363 - 30 - 50 - 200) / 303 = row 1; x 400 gives column 1, so index
                    // panoramaCount + 4.
                    int curRow = (absoluteY - mPanoramaHeight - 3 * mSlotGap - mDividedLineH -
                            mFirstRowHeight) / (mNormalHeight + mSlotGap);
                    int curCol = (absoluteX - mPadding) / (mNormalWidth + mSlotGap);
                    curCol = Math.max(curCol, 0);
                    int index1 = mNormalCol * curRow + curCol + mPanoramaCount;
                    index1 = Math.min(mPanoramaCount + mNormalCount, index1);
                    index = index1 >= (mPanoramaCount + mNormalCount) ? INDEX_NONE
                            : index1;
                }
            }

            return index;
        }

        /**
         * Full strip width with padding on both sides, minus the view width, never below 0: five
         * panoramas give 3300 + 40 + 80 - 720 = 2700.
         */
        public int getScrollLimitX() {
            int limit = 0;
            if (mLayout != null) {
                limit = mPanoramaCount * mPanoramaWidth
                        + (mPanoramaCount - 1) * mLayout.mSlotGap + 2 * mPadding - mWidth;
            }
            if (limit <= 0) {
                return 0;
            }
            return limit;
        }

        /**
         * The content length plus bottom padding, minus the view height, never below 0.
         */
        public int getScrollLimitY() {
            int limit = mContentLength + mPadding - mHeight;
            if (limit <= 0) {
                return 0;
            }
            return limit;
        }

        /**
         * Non-short-circuit | so both padding animations advance every frame.
         */
        public boolean advanceAnimation(long currentTimeMillis) {
            return mVerticalPadding.calculate(currentTimeMillis)
                    | mHorizontalPadding.calculate(currentTimeMillis);
        }

        public int getVisibleStart2() {
            return mVisibleStart2;
        }

        public int getVisibleEnd2() {
            return mVisibleEnd2;
        }
    }

    /**
     * Runs for 1500 ms with strong deceleration. renderItem calls apply for each slot while the
     * animation is active, using the progress stored here.
     */
    public static abstract class SlotAnimation extends Animation {

        protected float mProgress = 0.0f;

        public SlotAnimation() {
            setInterpolator(new DecelerateInterpolator(4));
            setDuration(1500);
        }

        @Override
        protected void onCalculate(float progress) {
            mProgress = progress;
        }

        public abstract void apply(GLCanvas canvas, int slotIndex, Rect target);
    }

    /**
     * Each slot starts 128 units along z and settles to 0 as progress reaches 1.
     */
    public static class RisingAnimation extends SlotAnimation {

        private static final int RISING_DISTANCE = 100 + 28;

        @Override
        public void apply(GLCanvas canvas, int slotIndex, Rect target) {
            canvas.translate(0, 0, RISING_DISTANCE * (1 - mProgress));
        }
    }

    /**
     * Each slot starts offset toward the given center point and pushed back along z by 1000 per
     * slot index, fading in; at progress 0.5, slot 3 is 1500 units back with alpha 0.5.
     */
    public static class ScatteringAnimation extends SlotAnimation {

        private RelativePosition mCenter;
        private int PHOTO_DISTANCE = 1000;

        public ScatteringAnimation(RelativePosition center) {
            mCenter = center;
        }

        @Override
        public void apply(GLCanvas canvas, int slotIndex, Rect target) {
            canvas.translate((mCenter.getX() - target.centerX()) * (1 - mProgress),
                    (mCenter.getY() - target.centerY()) * (1 - mProgress), PHOTO_DISTANCE
                            * slotIndex * (1 - mProgress));
            canvas.setAlpha(mProgress);
        }
    }

    /**
     * Saves the matrix and alpha, moves to the slot rectangle (or applies the paper transform),
     * applies the slot animation and renders at the rectangle's size. The restore keeps per-slot
     * transforms and alpha from leaking into later slots.
     */
    private int renderItem(GLCanvas canvas, int index, int pass, boolean paperActive) {
        Rect rect = mLayout.getSlotRect(index, mTempRect);
        canvas.save(GLCanvas.SAVE_FLAG_ALPHA | GLCanvas.SAVE_FLAG_MATRIX);
        if (paperActive) {
            canvas.multiplyMatrix(mPaper.getTransform(rect, mScrollX), 0);
        } else {
            canvas.translate(rect.left, rect.top, 0);
        }

        if (mAnimation != null && mAnimation.isActive()) {
            mAnimation.apply(canvas, index, rect);
        }

        int result = mRenderer.renderSlot(canvas, index, pass, rect.right - rect.left, rect.bottom
                - rect.top);
        canvas.restore();
        return result;
    }

    /**
     * Reads the static flag, so it reports the panorama-view state shared by all instances.
     */
    public static boolean isPanoramaView() {
        return mIsShowPanoView;
    }

    public int getNormalCount() {
        return mNormalCount;
    }

    public int getPanoramaCount() {
        return mPanoramaCount;
    }

    public void hideActionBar() {
        mActivity.showTabMenu(false);
    }

    public void showActionBar() {
        mActivity.showTabMenu(true);
    }

    public void setPanoLayout(int col, int row) {
        if (mLayout != null) {
            mLayout.setPanoInfo(col, row);
        }
    }

    /**
     * Consumed by the next setSlotCount, which centers on it.
     */
    public void setStartIndex(int index) {
        mStartIndex = index;
    }

    /**
     * The arguments here are (panorama, normal), but Layout.setSlotCount takes (normal, panorama).
     * With no panoramas, the panorama view closes and the scroll bar covers the full window. With
     * no normal slots, the show-all column count is used and the scroll bar sits below the back
     * bar.
     */
    public boolean setSlotCount(int panoSlotCount, int normalSlotCount) {
        mPanoramaCount = panoSlotCount;
        mNormalCount = normalSlotCount;
        boolean changed = mLayout.setSlotCount(normalSlotCount, panoSlotCount);

        if (panoSlotCount == 0) {
            mIsShowPanoView = false;
            if (mScrollBar != null) {
                mScrollBar.setWindowHeight(mLayout.mWidth, mLayout.mHeight
                                - mActivity.getBottomMenuBarHeight());
                mScrollBar.setYOffset(0);
            }
        } else if (normalSlotCount == 0) {
            if (mLayout != null) {
                mLayout.mPanoramaCol = mContext.getResources()
                                .getInteger(R.integer.show_all_pano_col);
            }
            if (mScrollBar != null) {
                mScrollBar.setWindowHeight(mLayout.mWidth, mLayout.mHeight
                                + mActivity.getBottomMenuBarHeight() - mPanoViewBarHeight);
                mScrollBar.setYOffset(mPanoViewBarHeight);
            }
        }

        // The strip does not scroll sideways unless both kinds exist, so the horizontal position
        // and lock are reset.
        if (panoSlotCount == 0 || normalSlotCount == 0) {
            mScrollX = 0;
            WIDE = false;
        }

        if (mStartIndex != INDEX_NONE) {
            setCenterIndex(mStartIndex);
            mStartIndex = INDEX_NONE;
        }

        // Re-applies both positions so they are clamped against the limits of the new counts.
        setScrollPositionX(mScrollX);
        setScrollPositionY(mScrollY);
        setTextureButtonsVisible();
        return changed;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setUserInteractionListener(UserInteractionListener listener) {
        mUIListener = listener;
    }

    /**
     * Only OVERSCROLL_SYSTEM lets the scrollers fling past their ends.
     */
    public void setOverscrollEffect(int kind) {
        mOverscrollEffect = kind;
        mScrollerY.setOverfling(kind == OVERSCROLL_SYSTEM);
        mScrollerX.setOverfling(kind == OVERSCROLL_SYSTEM);
    }

    /**
     * The view keeps its own counts, separate from Layout's; setSlotCount and setRendererCount
     * write these, and each method reads one copy or the other.
     */
    private int mPanoramaCount = 0;
    private int mNormalCount = 0;

    public int getVisibleStart() {
        return mLayout.getVisibleStart();
    }

    public int getVisibleStart2() {
        return mLayout.getVisibleStart2();
    }

    public int getVisibleEnd() {
        return mLayout.getVisibleEnd();
    }

    public int getVisibleEnd2() {
        return mLayout.getVisibleEnd2();
    }

    public int getScrollX() {
        return mScrollX;
    }

    public int getScrollY() {
        return mScrollY;
    }

    /**
     * Also calls the listener, so setListener must come first.
     */
    public void updateBtnState() {
        setTextureButtonsVisible();
        onSwitchSize(false);
    }

    /**
     * Set on each ACTION_DOWN when that down interrupted a running fling or scroll.
     */
    private boolean mDownInScrolling;

    /**
     * The panorama view shows the back bar group; the mixed view with both kinds shows the header
     * group; otherwise every button is hidden. Since isHit checks visibility, this also decides
     * which buttons respond to touch.
     */
    public void setTextureButtonsVisible() {
        if (mIsShowPanoView) {
            mBackBarTex.SetVisible(true);
            mBackBgPressTex.SetVisible(true);
            mBackBtn.SetVisible(true);
            mPanoTitle.SetVisible(true);

            mBackgroundTex.SetVisible(false);
            mBtnPanoCount.SetVisible(false);
            mBtnPanoTip.SetVisible(false);
            mBtnShowAllTip.SetVisible(false);
            mBtnShowAllICon.SetVisible(false);
            mBtnPanoBg.SetVisible(false);

        } else {
            if (mLayout.mPanoramaCount != 0 && mLayout.mNormalCount != 0) {
                mBackBarTex.SetVisible(false);
                mBackBgPressTex.SetVisible(false);
                mBackBtn.SetVisible(false);
                mPanoTitle.SetVisible(false);

                mBackgroundTex.SetVisible(true);
                mBtnPanoCount.SetVisible(true);
                mBtnPanoTip.SetVisible(true);
                mBtnShowAllTip.SetVisible(true);
                mBtnShowAllICon.SetVisible(true);
                mBtnPanoBg.SetVisible(true);
            } else {
                mBackBarTex.SetVisible(false);
                mBackBgPressTex.SetVisible(false);
                mBackBtn.SetVisible(false);
                mPanoTitle.SetVisible(false);

                mBackgroundTex.SetVisible(false);
                mBtnPanoCount.SetVisible(false);
                mBtnPanoTip.SetVisible(false);
                mBtnShowAllTip.SetVisible(false);
                mBtnShowAllICon.SetVisible(false);
                mBtnPanoBg.SetVisible(false);
            }
        }
    }

    /**
     * Zeroes the vertical position in the view, the scroller and the layout field directly. The
     * visible ranges are not recomputed until the position next changes.
     */
    public void resetCoordinate() {
        mScrollY = 0;
        mScrollerY.setPosition(0);
        if (mLayout != null) {
            mLayout.mScrollPositionY = 0;
        }
        mScrollBar.setYOffset(0);
    }

}
