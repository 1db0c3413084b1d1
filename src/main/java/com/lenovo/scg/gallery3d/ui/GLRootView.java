/*
 * Runs the GL thread for a tree of GLViews: other threads change the tree and ask for layout or a
 * frame, and each frame updates the animation clock, lays out the content pane if flagged or if
 * the display rotation changed, draws it turned back by the compensation angle, then re-arms the
 * idle listeners. Touch events are mapped through the compensation matrix and handed to the pane
 * under the same render lock, and freeze() holds the GL thread at the start of its next frame
 * until unfreeze().
 */
package com.lenovo.scg.gallery3d.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.GLES20Canvas;

import java.util.ArrayDeque;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface of the gallery and the camera: it lays out and draws its content pane of
 * GLViews on the GL thread, passes touch events to them and runs the idle listeners. Other
 * threads change the views only while holding lockRenderThread().
 */
public class GLRootView extends GLSurfaceView implements GLSurfaceView.Renderer, GLRoot {
    private static final String TAG = "GLRootView";

    /**
     * Bits of mFlags; requestLayoutContentPane() only flags a layout once initialized and when
     * none is already pending.
     */
    private static final int FLAG_INITIALIZED = 1;
    private static final int FLAG_NEED_LAYOUT = 2;

    private GLCanvas mCanvas;
    private GLView mContentView;
    private OrientationSource mOrientationSource;

    private int mDisplayRotation;
    private int mCompensation;
    private final Matrix mCompensationMatrix = new Matrix();

    private int mFlags = FLAG_NEED_LAYOUT;
    /**
     * Volatile because any thread sets it through requestRender() while the GL thread clears it;
     * while true, further requests skip the GLSurfaceView call.
     */
    private volatile boolean mRenderRequested = false;

    private final ArrayDeque<OnGLIdleListener> mIdleListeners = new ArrayDeque<OnGLIdleListener>();
    private final IdleRunner mIdleRunner = new IdleRunner();

    /**
     * Guards the view tree, canvas and layout flags between the GL thread and callers of
     * lockRenderThread(); being reentrant, a thread holding it may lock it again.
     */
    private final ReentrantLock mRenderLock = new ReentrantLock();
    private final Condition mFreezeCondition = mRenderLock.newCondition();
    /**
     * Read and written only under mRenderLock; onDrawFrame waits on mFreezeCondition while it is
     * true.
     */
    private boolean mFreeze;

    /** Which screen orientations are locked while an effect window is shown. */
    public enum LockScreenType {
        LockBothScreen
    }

    /**
     * True from a DOWN the content pane handled until UP or CANCEL; setContentPane() uses it to
     * send the old pane a cancel.
     */
    private boolean mInDownState = false;
    private Activity mActivity;
    // set when the view hosts the gallery's pages rather than the camera
    private boolean mIsGallery;

    public GLRootView(Context context) {
        this(context, null);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The initial FLAG_NEED_LAYOUT, already set, makes the first drawn frame lay out the
        // content pane.
        mFlags |= FLAG_INITIALIZED;
        setBackgroundDrawable(null);
        // An OpenGL ES 2.0 context with 8-bit RGBA and no depth or stencil buffer, matching the
        // RGBA_8888 surface format set below.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setRenderer(this);
        getHolder().setFormat(android.graphics.PixelFormat.RGBA_8888);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setGalleryFlag() {
        mIsGallery = true;
    }

    @Override
    public void addOnGLIdleListener(OnGLIdleListener listener) {
        synchronized (mIdleListeners) {
            mIdleListeners.addLast(listener);
            mIdleRunner.enable();
        }
    }

    @Override
    public void setContentPane(GLView content) {
        if (mContentView == content) return;
        if (mContentView != null) {
            // The old pane is mid-gesture, so it gets a synthetic CANCEL at (0, 0) before it
            // leaves the root.
            if (mInDownState) {
                long now = android.os.SystemClock.uptimeMillis();
                MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                mContentView.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                mInDownState = false;
            }
            mContentView.detachFromRoot();
            BasicTexture.yieldAllTextures();
        }
        mContentView = content;
        if (content != null) {
            content.attachToRoot(this);
            requestLayoutContentPane();
        }
    }

    @Override
    public void requestRender() {
        // Only the first request between frames reaches GLSurfaceView; onDrawFrameLocked() clears
        // the flag.
        if (mRenderRequested) return;
        mRenderRequested = true;
        super.requestRender();
    }

    @Override
    public void requestLayoutContentPane() {
        mRenderLock.lock();
        try {
            // Nothing to do with no pane, or when a layout is already flagged, since the next
            // frame drawn acts on that flag.
            if (mContentView == null || (mFlags & FLAG_NEED_LAYOUT) != 0) return;
            if ((mFlags & FLAG_INITIALIZED) == 0) return;
            mFlags |= FLAG_NEED_LAYOUT;
            requestRender();
        } finally {
            mRenderLock.unlock();
        }
    }

    private void layoutContentPane() {
        // Cleared first, so a layout request made during this pass flags another one.
        mFlags &= ~FLAG_NEED_LAYOUT;
        int w = getWidth();
        int h = getHeight();
        int displayRotation = 0;
        int compensation = 0;
        if (mOrientationSource != null) {
            displayRotation = mOrientationSource.getDisplayRotation();
            compensation = mOrientationSource.getCompensation();
        }
        if (mCompensation != compensation) {
            mCompensation = compensation;
            // For a quarter turn the matrix maps touch points into the rotated content frame: with
            // w 1080, h 1920 and compensation 90, the center (540, 960) moves to the origin,
            // turns, then moves to (960, 540), the center of the 1920 by 1080 frame.
            if (mCompensation % 180 != 0) {
                mCompensationMatrix.setRotate(mCompensation);
                // move center to origin before rotation
                mCompensationMatrix.preTranslate(-w / 2, -h / 2);
                // align with the new origin after rotation
                mCompensationMatrix.postTranslate(h / 2, w / 2);
            } else {
                mCompensationMatrix.setRotate(mCompensation, w / 2, h / 2);
            }
        }
        mDisplayRotation = displayRotation;
        // the content is laid out in the rotated frame
        if (mCompensation % 180 != 0) {
            int tmp = w;
            w = h;
            h = tmp;
        }
        // A zero size, before the surface has been measured, leaves the pane unlaid.
        if (mContentView != null && w != 0 && h != 0) {
            mContentView.layout(0, 0, w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) requestLayoutContentPane();
    }

    @Override
    public void onSurfaceCreated(GL10 gl1, EGLConfig config) {
        mRenderLock.lock();
        try {
            mCanvas = new GLES20Canvas();
            // A new surface comes with a new GL context, so textures made under the old one are
            // marked invalid.
            BasicTexture.invalidateAllTextures();
        } finally {
            mRenderLock.unlock();
        }
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl1, int width, int height) {
        Log.i(TAG, "onSurfaceChanged: " + width + "x" + height);
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        mCanvas.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        AnimationTime.update();
        mRenderLock.lock();
        // awaitUninterruptibly() releases the lock while waiting, so other threads can take it and
        // call unfreeze().
        while (mFreeze) {
            mFreezeCondition.awaitUninterruptibly();
        }
        try {
            onDrawFrameLocked(gl);
        } finally {
            mRenderLock.unlock();
        }
    }

    private void onDrawFrameLocked(GL10 gl) {
        mCanvas.deleteRecycledResources();
        // Cleared before drawing, so a requestRender() made during this frame schedules another
        // one.
        mRenderRequested = false;
        if ((mOrientationSource != null
                && mDisplayRotation != mOrientationSource.getDisplayRotation())
                || (mFlags & FLAG_NEED_LAYOUT) != 0) {
            layoutContentPane();
        }
        mCanvas.save(GLCanvas.SAVE_FLAG_ALL);
        // Content laid out in the rotated frame is drawn turned by minus the compensation to fit
        // the surface.
        rotateCanvas(-mCompensation);
        if (mContentView != null) {
            mContentView.render(mCanvas);
        } else {
            mCanvas.clearBuffer();
        }
        mCanvas.restore();
        synchronized (mIdleListeners) {
            // Each frame ends by re-arming the idle runner while listeners remain.
            if (!mIdleListeners.isEmpty()) mIdleRunner.enable();
        }
    }

    private void rotateCanvas(int degrees) {
        if (degrees == 0) return;
        int w = getWidth();
        int h = getHeight();
        // Rotates about the surface center; after a quarter turn the content frame is h by w, so
        // the shift back uses swapped half-sizes: w 1080, h 1920 and 90 degrees shift back by
        // (-960, -540).
        int cx = w / 2;
        int cy = h / 2;
        mCanvas.translate(cx, cy);
        mCanvas.rotate(degrees, 0, 0, 1);
        if (degrees % 180 != 0) {
            mCanvas.translate(-cy, -cx);
        } else {
            mCanvas.translate(-cx, -cy);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getAction();
        // UP and CANCEL end the gesture; any other event that neither starts one nor follows a
        // handled DOWN is dropped.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mInDownState = false;
        } else if (!mInDownState && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (mCompensation != 0) {
            // Points are mapped into the content frame on a copy, leaving the caller's event as it
            // was.
            event = transformEvent(event, mCompensationMatrix);
        }
        mRenderLock.lock();
        try {
            // Dispatch runs under the render lock, so views never react to touch while the GL
            // thread is drawing them.
            boolean handled = mContentView != null && mContentView.dispatchTouchEvent(event);
            if (action == MotionEvent.ACTION_DOWN && handled) {
                mInDownState = true;
            }
            return handled;
        } finally {
            mRenderLock.unlock();
        }
    }

    private static MotionEvent transformEvent(MotionEvent e, Matrix m) {
        MotionEvent newEvent = MotionEvent.obtain(e);
        newEvent.transform(m);
        return newEvent;
    }

    /**
     * Runs one idle listener per pass on the GL thread; mActive, guarded by mIdleListeners, keeps
     * at most one pass queued.
     */
    private class IdleRunner implements Runnable {
        private boolean mActive = false;

        @Override
        public void run() {
            OnGLIdleListener listener;
            synchronized (mIdleListeners) {
                mActive = false;
                if (mIdleListeners.isEmpty()) return;
                listener = mIdleListeners.removeFirst();
            }
            mRenderLock.lock();
            boolean keepInQueue;
            try {
                // Called outside the deque lock but under the render lock; a true result puts the
                // listener back at the end of the queue.
                keepInQueue = listener.onGLIdle(mCanvas, mRenderRequested);
            } finally {
                mRenderLock.unlock();
            }
            synchronized (mIdleListeners) {
                if (keepInQueue) mIdleListeners.addLast(listener);
                // While a frame is pending the chain stops here; onDrawFrameLocked() re-arms it
                // after that frame.
                if (!mRenderRequested && !mIdleListeners.isEmpty()) enable();
            }
        }

        public void enable() {
            if (mActive) return;
            mActive = true;
            queueEvent(this);
        }
    }

    @Override
    public void lockRenderThread() {
        mRenderLock.lock();
    }

    @Override
    public void unlockRenderThread() {
        mRenderLock.unlock();
    }

    @Override
    public void onPause() {
        // Releases a GL thread waiting in onDrawFrame before the surface pauses.
        unfreeze();
        super.onPause();
    }

    @Override
    public void setOrientationSource(OrientationSource source) {
        mOrientationSource = source;
    }

    @Override
    public int getDisplayRotation() {
        return mDisplayRotation;
    }

    @Override
    public int getCompensation() {
        return mCompensation;
    }

    @Override
    public Matrix getCompensationMatrix() {
        return mCompensationMatrix;
    }

    @Override
    public void freeze() {
        mRenderLock.lock();
        // Takes effect at the next onDrawFrame; a frame already being drawn finishes.
        mFreeze = true;
        mRenderLock.unlock();
    }

    @Override
    public void unfreeze() {
        mRenderLock.lock();
        mFreeze = false;
        mFreezeCondition.signalAll();
        mRenderLock.unlock();
    }

    @Override
    public void setLightsOutMode(boolean enabled) {
        // Dims the system bars and hides the status bar while keeping the layout stable; false
        // clears all three flags.
        int flags = enabled ? View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0;
        setSystemUiVisibility(flags);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            unfreeze();
        } finally {
            super.finalize();
        }
    }
}
