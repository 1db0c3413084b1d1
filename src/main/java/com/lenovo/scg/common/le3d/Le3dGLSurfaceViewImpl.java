/*
 * Hosts a transparent OpenGL ES 2 surface that redraws only on request, and routes touch, gesture,
 * orientation, back-key and lifecycle events to whichever Le3dWindow the window manager reports as
 * visible. Calls made on the UI thread are wrapped in Runnables and queued with queueEvent, so
 * window methods run on the GL thread. The inner renderer builds the Le3dContext when the surface
 * is created. Each frame, it first creates any pending window, then prepares the context and draws
 * the visible window. destoryLe3dWindow blocks its caller until the GL thread has finished
 * destroying the windows.
 */
package com.lenovo.scg.common.le3d;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.scg.camera.cameramode.ShowModeWindow;
import com.lenovo.scg.common.utils.android.FPSInfoUtils;
import com.lenovo.scg.common.utils.android.ThreadInfoUtils;
import com.lenovo.scg.app.AbstractGalleryActivity;

import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Le3dGLSurfaceViewImpl extends GLSurfaceView implements Le3dGLSurfaceView, Le3dGLSurfaceViewInterface, GestureDetector.OnGestureListener {

	private final String TAG = "Le3dGLSurfaceViewImpl";
	/**
	 * Set by requestDelayHide and consumed by the next onResume or onStop, which clears it and
	 * queues a hide of the visible window.
	 */
	private boolean mRequestDelayExit = false;
	private Object mLock = new Object();
	private MyRenderer mRenderer;
	private Context mContext;
	private Le3dContext mLe3dContext;
	private GestureDetector mGestureDetector;
	
	/**
	 * Defaults to fully transparent and is kept so that restoreGLBackgroundColor can return to it
	 * after setGLBackgroundColor.
	 */
	private int mBackgroundColor = 0x00000000;
	/**
	 * Read once in init from the default display and used to flip touch y values into GL
	 * coordinates.
	 */
	private int mLe3dWindowHeight;
	private Le3dWindowManager mWindowManager;
    private Handler mHandler;
    private static final int MSG_EXIT = 101;
    
    //当前屏幕选择的角度
    private int mOrientation;
    /**
     * Written on the caller's thread and read by the destroy task queued onto the GL thread.
     */
    private Le3dWindowFactory.Type mDestroyType;
    	
	/**
	 * Compared against GestureDetector fling velocities; a fling slower than this on its dominant
	 * axis is dropped.
	 */
	static final float FLING_MIN_VELOCITY = 300;
	
    private Animation mEntryAnimation;
    private Animation mExitAnimation;
	
	/**
	 * The color is stored before init runs, so init applies it as the view background.
	 */
	public Le3dGLSurfaceViewImpl(Context context, int transparentColor) {
		super(context);
		mContext = context;
		mBackgroundColor = transparentColor;
		init();
	}

	public Le3dGLSurfaceViewImpl(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * The EGL version and config must be set before setRenderer, because GLSurfaceView rejects
	 * them afterwards; 8-bit RGBA with a 16-bit depth buffer and an RGBA_8888 holder keeps alpha
	 * for the on-top surface. The context must be an AbstractGalleryActivity, otherwise the cast
	 * below fails.
	 */
	private void init() {
		
		setZOrderOnTop(true);
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		
		getHolder().setFormat(PixelFormat.RGBA_8888);

		setBackgroundColor(mBackgroundColor);
		
		mRenderer = new MyRenderer();
		setRenderer(mRenderer);
		
		this.setFocusableInTouchMode(true);
		this.setLongClickable(true);
		mGestureDetector = new GestureDetector(this);
		
		DisplayMetrics dm=new DisplayMetrics();
		((AbstractGalleryActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		mLe3dWindowHeight = dm.heightPixels;

		// The Handler binds to the constructing thread's Looper, so MSG_EXIT later runs exit() on
		// that thread.
		initHandler();
		initDefaultAnimation();
		// Frames are drawn only after requestRender, which is why createLe3dWindow calls it.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mWindowManager = new Le3dWindowManager();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mRequestDelayExit) {
			mRequestDelayExit = false;
            queueFucToRenderer(new Runnable() {
				@Override
				public void run() {
					mRenderer.hideView();
				}
			});
		}
	}
	
	@Override
	public void onStop() {
    	if (mRequestDelayExit) {
			mRequestDelayExit = false;
			queueFucToRenderer(new Runnable() {
				@Override
				public void run() {
					mRenderer.hideView();
				}
			});
		}
	}
	
    private void initHandler() {
        mHandler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            switch(msg.what) {
	            case MSG_EXIT:
	            	exit();
	            	break;
	            }
	        }
        };
    }
	
	@Override
	public void queueFucToRenderer(Runnable comp) {
		queueEvent(comp);
	}
	
	@Override
	public void onBackPressed() {
		if (mRenderer != null) {
			queueFucToRenderer(new Runnable() {
				@Override
				public void run() {
					mRenderer.onBackPressed();
				}
			});
		}
	}
	
	@Override
	public GLSurfaceView getGLSurfaceView() {
		return this;
	}
	
	@Override
	public void entry(final Le3dWindowFactory.Type type) {
		if (mRenderer != null) {
			queueFucToRenderer(new Runnable() {
				@Override
				public void run() {
					mRenderer.entry(type);
				}
			});
			if (mEntryAnimation != null) {
				startAnimation(mEntryAnimation);
			}
		}
	}
	
	@Override
	public void exit() {
		if (mRenderer != null) {
			queueFucToRenderer(new Runnable() {
				@Override
				public void run() {
					mRenderer.exit();
				}
			});
			if (mExitAnimation != null) {
				startAnimation(mExitAnimation);
			}
		}
	}

	@Override
	public void setEntryAnimation(Animation animation) {
		mEntryAnimation = animation;
	}

	@Override
	public void setExitAnimation(Animation animation) {
		mExitAnimation = animation;
	}
	
	/**
	 * Both defaults are 300 ms alpha fades; because init calls this first, the setters replace
	 * them afterwards.
	 */
	private void initDefaultAnimation() {
		if (mEntryAnimation == null) {
			mEntryAnimation = new AlphaAnimation(0.0f, 1.0f);
			mEntryAnimation.setDuration(300);
		}
		
		if (mExitAnimation == null) {
			mExitAnimation = new AlphaAnimation(1.0f, 0.0f);
			mExitAnimation.setDuration(300);
		}
	}

    /**
     * Posts instead of calling exit() directly, so exit runs on the Handler's thread.
     */
    private void requestExit() {
    	mHandler.sendEmptyMessage(MSG_EXIT);
    }
    
	@Override
	public boolean createLe3dWindow(Le3dWindowFactory.Type request, Le3dController controller) {
		if (mWindowManager != null) {
			boolean requestResult = mWindowManager.requestCreateLe3dWindow(request, controller);
			if (requestResult) {
				requestRender();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void destoryLe3dWindow(final Le3dWindowFactory.Type request) {
		mDestroyType = request;
		final Semaphore s = new Semaphore(1);
		try {
			s.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		queueFucToRenderer(new Runnable() {
			@Override
			public void run() {
				if (mWindowManager != null) {
					mWindowManager.destroyWindow(mDestroyType);
					if (mDestroyType == Le3dWindowFactory.Type.LE3D_SHOW_AUTO_MODE_VIEW) {
						mWindowManager.destroyWindow(Le3dWindowFactory.Type.LE3D_SWITCH_AUTO_MODE_VIEW);
					} else {
						mWindowManager.destroyWindow(Le3dWindowFactory.Type.LE3D_SWITCH_PRO_MODE_VIEW);
					}
					s.release();
				}
			}
		});
		// block until the renderer thread has destroyed the windows
		try {
			long time = System.currentTimeMillis();
			Log.i(TAG, "destoryLe3dWindow---wait before---time:" + time);
			s.acquire();
			Log.i(TAG, "destoryLe3dWindow---wait after---time:" + System.currentTimeMillis() + ",delta:" + (System.currentTimeMillis() - time));
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	class MyRenderer implements GLSurfaceView.Renderer {
		
		private long mDebugFpsStart = 0;
		private int mDebugFrames = 0;
		
		/**
		 * Counts frames and logs the count whenever more than 1000 ms have passed since the last
		 * log, then resets. Because the start is 0, the first frame logs immediately: at an uptime
		 * of 5000 ms it logs 1.
		 */
		private void printDebugInfo() {
			final boolean DEBUG_FPS = true;
			if (DEBUG_FPS) {
				long end = SystemClock.uptimeMillis();
				mDebugFrames++;
				if ((end - mDebugFpsStart) > 1000) {
					Log.e("wwf", "FPS : " + mDebugFrames);
					mDebugFrames = 0;
					mDebugFpsStart = end;
				}
			}
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			FPSInfoUtils.onFPSChanged();
			Log.d("Thread_count", "Le3dGLSurfaceViewImpl" + ThreadInfoUtils.getThreadCount());
			printDebugInfo();
			// Creation comes before prepareDraw and draw, so a new window is drawn in the same
			// frame it is created.
			doCreateLe3dWindowIfHaveRequest(mLe3dContext, Le3dGLSurfaceViewImpl.this, mOrientation);
			mLe3dContext.prepareDraw();
			
			drawLe3dWindow();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mLe3dContext.setSize(width, height);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// A new Le3dContext replaces the old one each time the surface is recreated.
			mLe3dContext = new Le3dContext(mContext, (GL11) gl);
			mLe3dContext.setGLSurfaceView(Le3dGLSurfaceViewImpl.this);
		}
		
		// y is flipped to the GL coordinate system (origin at bottom)
		public void onPressDown(float x, float y) {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.onPressDown(x, mLe3dWindowHeight - y);
			}
		}

		public void onPressUp(float x, float y) {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.onPressUp(x, mLe3dWindowHeight - y);
			}
		}
		
		public void onMove(float x, float y) {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.onMove(x, mLe3dWindowHeight - y);
			}
		}
		
		/**
		 * State codes as chosen by the outer onFling: 3 means positive x velocity, 2 negative x, 1
		 * positive y, and 0 negative y. The velocities are passed through without flipping.
		 */
		public void onFling(int state, float velocityX, float velocityY) {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.onFling(state, velocityX, velocityY);
			}
		}
		
		public void onSingleTapUp(float x, float y) {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.onSingleTapUp(x, mLe3dWindowHeight - y);
			}
		}
		
		public boolean onScroll(float offsetX, float offsetY) {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.onScroll(offsetX, offsetY);
			}
			return false;
		}
		
		/**
		 * Runs on whichever thread calls the outer onOrientationChanged, because that method
		 * invokes it directly instead of queueing it.
		 */
		public void onOrientationChanged(int orientation) {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.onOrientationChanged(orientation);
			}
		}
		
		public void onBackPressed() {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.onBackPressed();
			}
		}
		
		private void drawLe3dWindow () {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.draw();
			}
		}
		
		private void entry (Le3dWindowFactory.Type request) {
			Le3dWindow w = getWindowByWindowType(request);
			if (w != null) {
				// Visibility is set before entry(), so the manager can report this as the visible
				// window from now on.
				w.mIsVisible = true;
				w.entry();
			}
		}
		
		private void exit () {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.exit();
			}
		}
		
		private void hideView() {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.hide();
			}
		}
		
		public void callback(Le3dCallbackData callbackData) {
			Le3dWindow w = getCurrentWindow();
			if (w != null) {
				w.callback(callbackData);
			}
		}

	}

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		queueFucToRenderer(new Runnable() {
			@Override
			public void run() {
				if (e1 != null && e2 != null) {
					if (Math.abs(e1.getX() -  e2.getX()) >= Math.abs(e1.getY() -  e2.getY())) {
						if (velocityX > FLING_MIN_VELOCITY) {
			    			mRenderer.onFling(3, velocityX, velocityY);
						}
						else if (velocityX < -FLING_MIN_VELOCITY) {
			    			mRenderer.onFling(2, velocityX, velocityY);
						}
					}
					else {
						if (velocityY > FLING_MIN_VELOCITY) {
			    			mRenderer.onFling(1, velocityX, velocityY);
						}
						else if (velocityY < -FLING_MIN_VELOCITY) {
			    			mRenderer.onFling(0, velocityX, velocityY);
						}
					}
				}
			}
    	});
    	
		return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
    	// The coordinates are copied before queueing because the MotionEvent may be recycled once
    	// the callback returns.
    	final float tapX = e.getX();
    	final float tapY = e.getY();
		queueFucToRenderer(new Runnable() {
			@Override
			public void run() {
				mRenderer.onSingleTapUp(tapX, tapY);
			}
		});
    	
		return false;
	}
	
	@Override
	public void onOrientationChanged(int orientation) {
		mOrientation = orientation;
		if (mRenderer != null) {
			mRenderer.onOrientationChanged(orientation);
		}
	}
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
		
    	final float x = event.getX();
    	final float y = event.getY();
    	if (event.getAction() == MotionEvent.ACTION_UP) {
    		queueFucToRenderer(new Runnable() {
				@Override
				public void run() {
					mRenderer.onPressUp(x, y);
				}
			});
        }
    	else if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		queueFucToRenderer(new Runnable() {
				@Override
				public void run() {
					mRenderer.onPressDown(x, y);
				}
			});
    	}
    	else if (event.getAction() == MotionEvent.ACTION_MOVE) {
    		queueFucToRenderer(new Runnable() {
				@Override
				public void run() {
					mRenderer.onMove(x, y);
				}
			});
    	}
    	
    	mGestureDetector.onTouchEvent(event);
		
		return super.onTouchEvent(event);
	}
	
	private void doCreateLe3dWindowIfHaveRequest(Le3dContext context, Le3dGLSurfaceViewInterface glSurfaceView, int o) {
		if (mWindowManager != null) {
			mWindowManager.doCreateLe3dWindowIfHaveRequest(context, glSurfaceView, o);
		}
	}
	
	/**
	 * Returns null when there is no manager or no visible window; every caller then does nothing.
	 */
	private Le3dWindow getCurrentWindow() {
		return mWindowManager != null ? mWindowManager.getVisibleWindow() : null;
	}
	
	private Le3dWindow getWindowByWindowType(Le3dWindowFactory.Type t) {
		return mWindowManager != null ? mWindowManager.getWindow(t) : null;
	}
	
	@Override
	public void hide(Le3dWindowFactory.Type request) {
		if (mWindowManager != null) {
			mWindowManager.hideWindow(request);
		}
	}
	
	@Override
	public void show(Le3dWindowFactory.Type request, int orientation) {
		if (mWindowManager != null) {
			mWindowManager.showWindow(request, orientation);
		}
	}

	@Override
	public void callback(final Le3dCallbackData callbackData) {
		if (mRenderer != null) {
			queueFucToRenderer(new Runnable() {
				@Override
				public void run() {
					mRenderer.callback(callbackData);
				}
			});
		}
	}

	@Override
	public void onKeyCodeVolumeClick() {
		if (mWindowManager != null) {
			Le3dWindow window = getCurrentWindow();
			if (window instanceof ShowModeWindow) {
				((ShowModeWindow) window).startChangeFuncAnim();
			}
		}
	}
	
	@Override
	public void requestDelayHide() {
		mRequestDelayExit = true;
	}

	@Override
	public void hideSurfaceView() {
		requestExit();
	}

	@Override
	public void setGLBackgroundColor(int c) {
		setBackgroundColor(c);
	}

	@Override
	public void restoreGLBackgroundColor() {
		setBackgroundColor(mBackgroundColor);
	}
}
