/*
 * Builds a tree of rectangles drawn on a GLCanvas: each view keeps its bounds in parent
 * coordinates, its children and the GLRoot shared by the whole attached tree. render() draws the
 * background, then each child shifted to its bounds less the parent's scroll with any running
 * animation applied; touch events go down the same tree, and the topmost visible child that takes
 * a DOWN becomes the target for the rest of the gesture. measure() runs onMeasure() only when the
 * specs change or a layout was requested, and requestLayout() climbs to the root, which lays out
 * the pane on its next frame.
 */
package com.lenovo.scg.gallery3d.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.lenovo.scg.gallery3d.anim.CanvasAnimation;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

import java.util.ArrayList;

/**
 * A view of the GL surface: a rectangle in its parent that draws itself on a GLCanvas, holds
 * child views and takes touch events. A GLRoot hosts the tree.
 */
public class GLView {
    private static final String TAG = "GLView";

    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;

    /**
     * Bits of mViewFlags; visibility is stored inverted, so a new view starts visible.
     */
    private static final int FLAG_INVISIBLE = 1;
    private static final int FLAG_SET_MEASURED_SIZE = 2;
    private static final int FLAG_LAYOUT_REQUESTED = 4;

    public interface OnClickListener {
        void onClick(GLView v);
    }

    protected final Rect mBounds = new Rect();
    protected final Rect mPaddings = new Rect();

    private GLRoot mRoot;
    protected GLView mParent;
    private ArrayList<GLView> mComponents;
    /**
     * The child that took the last DOWN; later events of that gesture go to it even outside its
     * bounds.
     */
    private GLView mMotionTarget;

    private CanvasAnimation mAnimation;

    private int mViewFlags = 0;

    protected int mMeasuredWidth = 0;
    protected int mMeasuredHeight = 0;

    /**
     * Start at -1, as requestLayout() sets them, so the first measure() sees changed specs.
     */
    private int mLastWidthSpec = -1;
    private int mLastHeightSpec = -1;

    protected int mScrollY = 0;
    protected int mScrollX = 0;
    protected int mScrollHeight = 0;
    protected int mScrollWidth = 0;

    private float[] mBackgroundColor;

    public void startAnimation(CanvasAnimation animation) {
        GLRoot root = getGLRoot();
        // An animation needs a root to draw its frames, so starting one on a detached view throws.
        if (root == null) throw new IllegalStateException();
        mAnimation = animation;
        if (mAnimation != null) {
            mAnimation.start();
        }
        invalidate();
    }

    public void setVisibility(int visibility) {
        if (visibility == getVisibility()) return;
        if (visibility == VISIBLE) {
            mViewFlags &= ~FLAG_INVISIBLE;
        } else {
            mViewFlags |= FLAG_INVISIBLE;
        }
        onVisibilityChanged(visibility);
        invalidate();
    }

    public int getVisibility() {
        return (mViewFlags & FLAG_INVISIBLE) == 0 ? VISIBLE : INVISIBLE;
    }

    public void attachToRoot(GLRoot root) {
        // A view enters a tree once: children are attached through their parent, and only a
        // parentless, unattached view may be attached directly.
        if (mParent != null || mRoot != null) {
            throw new IllegalStateException("already attached");
        }
        onAttachToRoot(root);
    }

    public void detachFromRoot() {
        onDetachFromRoot();
    }

    public int getComponentCount() {
        return mComponents == null ? 0 : mComponents.size();
    }

    public GLView getComponent(int index) {
        if (mComponents == null) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return mComponents.get(index);
    }

    public void addComponent(GLView component) {
        // A view has at most one parent; moving it needs removeComponent() first.
        if (component.mParent != null) throw new IllegalStateException();
        if (mComponents == null) {
            mComponents = new ArrayList<GLView>();
        }
        mComponents.add(component);
        component.mParent = this;
        // A child added to an attached tree joins the root at once, along with its own children.
        if (mRoot != null) {
            component.onAttachToRoot(mRoot);
        }
    }

    public boolean removeComponent(GLView component) {
        if (mComponents == null) return false;
        if (mComponents.remove(component)) {
            removeOneComponent(component);
            return true;
        }
        return false;
    }

    public void removeAllComponents() {
        // Each child is detached before the list is cleared, so the loop walks a list that does
        // not change.
        for (int i = 0, n = getComponentCount(); i < n; ++i) {
            removeOneComponent(mComponents.get(i));
        }
        if (mComponents != null) mComponents.clear();
    }

    private void removeOneComponent(GLView component) {
        // Removing the current touch target first sends a CANCEL through this view, so the target
        // ends its gesture and mMotionTarget is cleared.
        if (mMotionTarget == component) {
            long now = android.os.SystemClock.uptimeMillis();
            MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            dispatchTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }
        component.onDetachFromRoot();
        component.mParent = null;
    }

    public Rect bounds() {
        return mBounds;
    }

    public int getWidth() {
        return mBounds.right - mBounds.left;
    }

    public int getHeight() {
        return mBounds.bottom - mBounds.top;
    }

    public GLRoot getGLRoot() {
        return mRoot;
    }

    /** Asks the root to draw the next frame. */
    public void invalidate() {
        GLRoot root = getGLRoot();
        if (root != null) root.requestRender();
    }

    public void requestLayout() {
        mViewFlags |= FLAG_LAYOUT_REQUESTED;
        // Resetting the cached specs makes the next measure() run even when given the same specs.
        mLastHeightSpec = -1;
        mLastWidthSpec = -1;
        // The request climbs to the top view, whose root flags the content pane for layout on its
        // next frame.
        if (mParent != null) {
            mParent.requestLayout();
        } else {
            GLRoot root = getGLRoot();
            if (root != null) root.requestLayoutContentPane();
        }
    }

    protected void render(GLCanvas canvas) {
        renderBackground(canvas);
        canvas.save();
        for (int i = 0, n = getComponentCount(); i < n; ++i) {
            renderChild(canvas, getComponent(i));
        }
        canvas.restore();
    }

    public void setBackgroundColor(float[] color) {
        mBackgroundColor = color;
    }

    public float[] getBackgroundColor() {
        return mBackgroundColor;
    }

    protected void renderBackground(GLCanvas view) {
        if (mBackgroundColor != null) {
            view.clearBuffer(mBackgroundColor[0], mBackgroundColor[1], mBackgroundColor[2],
                    mBackgroundColor[3]);
        }
    }

    protected void renderChild(GLCanvas canvas, GLView component) {
        // Invisible children are still drawn while an animation runs, so fades and slides out can
        // finish.
        if (component.getVisibility() != GLView.VISIBLE && component.mAnimation == null) return;

        // Children sit at their bounds minus this view's scroll: a child at left 300 with mScrollX
        // 100 is drawn at x 200.
        int xoffset = component.mBounds.left - mScrollX;
        int yoffset = component.mBounds.top - mScrollY;

        canvas.translate(xoffset, yoffset);

        CanvasAnimation anim = component.mAnimation;
        if (anim != null) {
            canvas.save(anim.getCanvasSaveFlags());
            // calculate() returns true while the animation runs, which asks for another frame;
            // once it ends the animation is dropped but still applied this frame.
            if (anim.calculate(AnimationTime.get())) {
                invalidate();
            } else {
                component.mAnimation = null;
            }
            anim.apply(canvas);
        }
        component.render(canvas);
        if (anim != null) canvas.restore();
        // Undoes the offset so the next child starts from this view's origin.
        canvas.translate(-xoffset, -yoffset);
    }

    protected boolean onTouch(MotionEvent event) {
        return false;
    }

    protected boolean dispatchTouchEvent(MotionEvent event, int x, int y, GLView component,
            boolean checkBounds) {
        Rect rect = component.mBounds;
        int left = rect.left;
        int top = rect.top;
        if (!checkBounds || rect.contains(x, y)) {
            // The event is moved into the child's coordinates for the call and moved back after,
            // so the caller's event keeps its values either way.
            event.offsetLocation(-left, -top);
            if (component.dispatchTouchEvent(event)) {
                event.offsetLocation(left, top);
                return true;
            }
            event.offsetLocation(left, top);
        }
        return false;
    }

    protected boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        if (mMotionTarget != null) {
            // A new DOWN while a target is held means the last gesture never ended, so the old
            // target gets a CANCEL and a fresh hit test follows.
            if (action == MotionEvent.ACTION_DOWN) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                dispatchTouchEvent(cancel, x, y, mMotionTarget, false);
                cancel.recycle();
                mMotionTarget = null;
            } else {
                // Bounds are not checked: the target keeps the gesture until UP or CANCEL, and the
                // event counts as handled whatever the target returns.
                dispatchTouchEvent(event, x, y, mMotionTarget, false);
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    mMotionTarget = null;
                }
                return true;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // in the reverse rendering order
            for (int i = getComponentCount() - 1; i >= 0; --i) {
                GLView component = getComponent(i);
                if (component.getVisibility() != GLView.VISIBLE) continue;
                if (dispatchTouchEvent(event, x, y, component, true)) {
                    mMotionTarget = component;
                    return true;
                }
            }
        }
        // No child took the event, so this view's own onTouch() decides.
        return onTouch(event);
    }

    public Rect getPaddings() {
        return mPaddings;
    }

    public void layout(int left, int top, int right, int bottom) {
        boolean sizeChanged = setBounds(left, top, right, bottom);
        mViewFlags &= ~FLAG_LAYOUT_REQUESTED;
        onLayout(sizeChanged, left, top, right, bottom);
    }

    private boolean setBounds(int left, int top, int right, int bottom) {
        // Only a change of width or height counts; moving the view at the same size passes false
        // to onLayout().
        boolean sizeChanged = (right - left) != (mBounds.right - mBounds.left)
                || (bottom - top) != (mBounds.bottom - mBounds.top);
        mBounds.set(left, top, right, bottom);
        return sizeChanged;
    }

    public void measure(int widthSpec, int heightSpec) {
        // Same specs and no pending layout request keep the last measured size.
        if (widthSpec == mLastWidthSpec && heightSpec == mLastHeightSpec
                && (mViewFlags & FLAG_LAYOUT_REQUESTED) == 0) {
            return;
        }
        mLastWidthSpec = widthSpec;
        mLastHeightSpec = heightSpec;
        mViewFlags &= ~FLAG_SET_MEASURED_SIZE;
        onMeasure(widthSpec, heightSpec);
        // Every onMeasure() must end by calling setMeasuredSize(); the flag cleared just before
        // catches one that did not.
        if ((mViewFlags & FLAG_SET_MEASURED_SIZE) == 0) {
            throw new IllegalStateException(getClass().getName()
                    + " should call setMeasuredSize() in onMeasure()");
        }
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        // By default the measured size is the size part of each spec, whatever its mode.
        setMeasuredSize(android.view.View.MeasureSpec.getSize(widthSpec),
                android.view.View.MeasureSpec.getSize(heightSpec));
    }

    protected void setMeasuredSize(int width, int height) {
        mViewFlags |= FLAG_SET_MEASURED_SIZE;
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
    }

    /** Gets the bounds of this view in the coordinates of the given ancestor. */
    public boolean getBoundsOf(GLView descendant, Rect out) {
        // Walks up from descendant adding each view's left and top until it reaches this view,
        // giving descendant's bounds in this view's coordinates; reaching null means this view is
        // no ancestor, and false returns with out untouched.
        int xoffset = 0;
        int yoffset = 0;
        GLView view = descendant;
        while (view != this) {
            if (view == null) return false;
            Rect bounds = view.mBounds;
            xoffset += bounds.left;
            yoffset += bounds.top;
            view = view.mParent;
        }
        out.set(xoffset, yoffset, xoffset + descendant.getWidth(), yoffset + descendant.getHeight());
        return true;
    }

    protected void onVisibilityChanged(int visibility) {
        for (int i = 0, n = getComponentCount(); i < n; ++i) {
            GLView child = getComponent(i);
            // Only visible children hear of the change, each passing it further down.
            if (child.getVisibility() == GLView.VISIBLE) {
                child.onVisibilityChanged(visibility);
            }
        }
    }

    protected void onAttachToRoot(GLRoot root) {
        // The root is set before the children, so the whole subtree shares it.
        mRoot = root;
        for (int i = 0, n = getComponentCount(); i < n; ++i) {
            getComponent(i).onAttachToRoot(root);
        }
    }

    protected void onDetachFromRoot() {
        // Children detach first, then this view drops its root.
        for (int i = 0, n = getComponentCount(); i < n; ++i) {
            getComponent(i).onDetachFromRoot();
        }
        mRoot = null;
    }

    public void lockRendering() {
        // A detached view has no render thread to lock, so both calls then do nothing.
        if (mRoot != null) {
            mRoot.lockRenderThread();
        }
    }

    public void unlockRendering() {
        if (mRoot != null) {
            mRoot.unlockRenderThread();
        }
    }
}
