/*
 * Hosts the gold box 3D window in a GLES 2 surface and moves all window work onto the GL thread.
 * UI-thread input (raw touches, flings, taps, back) and the entry and exit calls are packed into
 * runnables and sent through QueueFuncToRenderer; there the inner renderer forwards them to its
 * window if one exists. The renderer builds a fresh Le3dContext on each surface creation and
 * builds the window on the next size change. Hide requests come back through hideSurfaceView,
 * which posts to a Handler so exit() runs on the thread that built the view. requestDelayHide
 * instead defers a hide until the next onResume or onStop.
 */
package com.lenovo.scg.gallery3d.goldbox;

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

import com.lenovo.scg.common.le3d.Le3dContext;
import com.lenovo.scg.common.le3d.Le3dController;
import com.lenovo.scg.common.le3d.Le3dControllerProxy;
import com.lenovo.scg.common.le3d.Le3dGLSurfaceViewInterface;
import com.lenovo.scg.common.le3d.Le3dWindow;
import com.lenovo.scg.common.le3d.Le3dWindowFactory;
import com.lenovo.scg.app.AbstractGalleryActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GoldBoxGLSurfaceView extends GLSurfaceView implements Le3dGLSurfaceViewInterface, GestureDetector.OnGestureListener{

	/**
	 * Handled by mHandler, which calls exit() on the looper thread that constructed this view.
	 */
	private static final int MSG_EXIT = 101;
	private Le3dContext mG3dContext;
	private Context mContext;
	private MyRenderer mRenderer;
	private Le3dControllerProxy mLe3dControllerProxy;
	/**
	 * Full display height in pixels, not the view's own height; used to flip touch y into a
	 * bottom-origin space.
	 */
	private int mWindowHeight;
    /**
     * Minimum fling speed in pixels per second along the dominant axis; flings at or below it in
     * either direction are dropped.
     */
    static final float FLING_MIN_VELOCITY = 300;
    private Animation mEntryAnimation;
    private Animation mExitAnimation;
    private Handler mHandler;
    /**
     * Set by requestDelayHide; the next onResume or onStop clears it and queues a single hideView,
     * so the hide runs at most once per request.
     */
    private boolean mRequestDelayExit = false;
    private GestureDetector mGestureDetector;
	
	public GoldBoxGLSurfaceView(Context context, boolean bFormatTraslucent) {
		super(context);
		mContext = context;
		setZOrderOnTop(true);
		setEGLContextClientVersion(2);

        // RGBA 8 bits per channel, 16-bit depth, no stencil; this, like the client version above,
        // has to be set before setRenderer.
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        if (bFormatTraslucent) {
        	getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            getHolder().setFormat(PixelFormat.RGBA_8888);
            setBackgroundColor(0xdf000000);
        }
        
		mRenderer = new MyRenderer();
		setRenderer(mRenderer);
		setFocusableInTouchMode(true);
	    // A long-clickable view makes View.onTouchEvent return true, so this view keeps receiving
	    // the rest of each gesture after ACTION_DOWN.
	    setLongClickable(true);
	    
	    mGestureDetector = new GestureDetector(this);
	    
	    DisplayMetrics dm = new DisplayMetrics();
	    ((AbstractGalleryActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    mWindowHeight = dm.heightPixels;
	    initHandler();
	    initDefaultAnimation();
	    // Must follow setRenderer; from here frames are drawn only on request or on surface
	    // changes, not continuously.
	    setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
        if (mRequestDelayExit) {
            mRequestDelayExit = false;
            // Hiding touches the window, so it is queued to the GL thread rather than run here.
            QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    mRenderer.hideView();
                }
            });
        }
	}

	public void onStop() {
	    if (mRequestDelayExit) {
	        mRequestDelayExit = false;
	        QueueFuncToRenderer(new Runnable() {
	            @Override
	            public void run() {
	                mRenderer.hideView();
	            }
	        });
	    }
	}
	
    private void initHandler(){
        // A Handler made with no arguments binds to the constructing thread's looper, so exit()
        // and its view animation run there whatever thread calls hideSurfaceView.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                case MSG_EXIT:
                    exit();
                    break;
                default:
                    break;
                }
            }
        };
    }

	/**
	 * queueEvent runs each runnable on the GL thread in the order queued, so the renderer and its
	 * window are only touched from that thread.
	 */
	public void QueueFuncToRenderer(Runnable runable) {
		queueEvent(runable);
	}

	public void onBackPressed() {
		if(mRenderer != null) {
			QueueFuncToRenderer(new Runnable() {
				public void run() {
					mRenderer.onBackPressed();
				}
			});
		}
	}
	
	public void entry() {
	    if(mRenderer != null) {
	        QueueFuncToRenderer(new Runnable() {
	            public void run() {
	                mRenderer.entry();
	            }
	        });
	        if(mEntryAnimation != null){
	            // The view animation starts at once on the caller's thread, while the window's
	            // entry runs later on the GL thread; nothing keeps the two in step.
	            startAnimation(mEntryAnimation);
	        }
	    }
	}
	
	public void exit() {
	    if(mRenderer != null) {
	        QueueFuncToRenderer(new Runnable() {
	            public void run() {
	                mRenderer.exit();
	            }
	        });
	        if(mExitAnimation != null){
	            startAnimation(mExitAnimation);
	        }
	    }
	}

	public void setEntryAnimation(Animation animation) {
	    mEntryAnimation = animation;
	}

	public void setExitAnimation(Animation animation) {
	    mExitAnimation = animation;
	}

    /**
     * The constructor calls this while both fields are still null, so both 300 ms fades are always
     * installed; the setters can replace them later.
     */
    private void initDefaultAnimation() {
        if(mEntryAnimation == null){
            mEntryAnimation = new AlphaAnimation(0,1);
            mEntryAnimation.setDuration(300);
        }
        if(mExitAnimation == null){
            mExitAnimation = new AlphaAnimation(1, 0);
            mExitAnimation.setDuration(300);
        }
    }
    
    private void requestExit() {
        // Goes through the Handler instead of calling exit() directly, so exit() always runs on
        // the view's own thread.
        mHandler.sendEmptyMessage(MSG_EXIT);
    }
    
    @Override
    public void hideSurfaceView() {
        requestExit();
    }

    @Override
    public void requestDelayHide() {
        mRequestDelayExit = true;
    }
	
	public void createLe3dWindow(Le3dWindowFactory.Type type, Le3dController controller) {
		
	}
    
    /**
     * Runs on the GL thread. mLe3dWindow is null from each surface creation until the next
     * onSurfaceChanged, so input arriving in between is dropped.
     */
    class MyRenderer implements Renderer {
    	/**
    	 * Read and written only on the GL thread through the queued runnables and renderer
    	 * callbacks.
    	 */
    	public Le3dWindow mLe3dWindow;

        private long mDebugFpsStart = 0;
        private int mDebugFrames = 0;
        /**
         * Counts frames and logs the count once more than 1000 ms have passed since the last log.
         * Because the start time begins at 0, the first frame logs 1 at once; after that, a frame
         * arriving 1001 ms after the last log reports every frame drawn since then.
         */
        private void printDebugInfo() {
            final long now = SystemClock.uptimeMillis();
            final int FPS_PRINT_TIME_SPACE = 1000;
            mDebugFrames++;
            if (now - mDebugFpsStart > FPS_PRINT_TIME_SPACE) {
                Log.e("wwf", "FPS : " + mDebugFrames);
                mDebugFrames = 0;
                mDebugFpsStart = now;
            }
        }
    	
		@Override
		public void onDrawFrame(GL10 gl) {
            printDebugInfo();
			// Prepares the context before each frame; if no window has been built yet, the frame
			// draws nothing more.
			mG3dContext.prepareDraw();
			drawLe3dWindow();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
            mG3dContext.setSize(width, height);
            // The window is built once per surface creation; later size changes update just the
            // context size.
            createLe3dWindow();
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			mLe3dWindow = null;
			// The context needs GL11, so this cast assumes the GL object supplied by GLSurfaceView
			// implements it.
			mG3dContext = new Le3dContext(mContext, (GL11) gl);
			mG3dContext.setGLSurfaceView(GoldBoxGLSurfaceView.this);
		}
		
		public void onPressDown(float x, float y) {
			if(mLe3dWindow != null)
				mLe3dWindow.onPressDown(x, mWindowHeight - y);
		}

		public void onPressUp(float x, float y) {
			if(mLe3dWindow != null)
				mLe3dWindow.onPressUp(x, mWindowHeight - y);
		}
		
		public void onMove(float x, float y) {
			if(mLe3dWindow != null)
				mLe3dWindow.onMove(x, mWindowHeight - y);
		}

		public void onFling(int direction, float velocityX, float velocityY){
			// Only a direction code and velocities are passed, so no coordinate flip is needed
			// here.
			if(mLe3dWindow != null)
				mLe3dWindow.onFling(direction, velocityX, velocityY);
		}
		
		public void onSingleTapUp(float x, float y) {
			if(mLe3dWindow != null)
				mLe3dWindow.onSingleTapUp(x, mWindowHeight - y);
		}
		
		public void onBackPressed() {
			if (mLe3dWindow != null)
				mLe3dWindow.onBackPressed();
		}
		
		private void createLe3dWindow() {
			// The null check keeps the same window across repeated size changes until
			// onSurfaceCreated resets the field.
			if (mLe3dWindow == null) {
				mLe3dWindow = new Le3dGoldBoxWindow(mG3dContext);
				mLe3dWindow.setLe3dControllerProxy(mLe3dControllerProxy);
				mLe3dWindow.setLe3dGLSurfaceView(GoldBoxGLSurfaceView.this);
			}
		}
		
		private void drawLe3dWindow() {
			if (mLe3dWindow != null) {
				mLe3dWindow.draw();
			}
		}
		
		private void entry() {
		    if(mLe3dWindow != null){
		        mLe3dWindow.entry();
		    }
		}
		private void exit() {
		    if(mLe3dWindow != null){
		        mLe3dWindow.exit();
		    }
		}
        private void hideView() {
            if (mLe3dWindow != null) {
                mLe3dWindow.hide();
            }
        }
    }

	@Override
    public void queueFucToRenderer(Runnable runable) {
		
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The coordinates are copied into finals before queuing because the framework reuses the
		// MotionEvent after this method returns.
		final float x = event.getX();
		final float y = event.getY();
		// Only up, down and move reach the renderer; other actions, such as cancel or extra
		// pointers, go only to the gesture detector and the superclass.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    mRenderer.onPressUp(x, y);	
                }
            });
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    mRenderer.onPressDown(x, y);	
                }
            });
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			QueueFuncToRenderer(new Runnable() {
                @Override
				public void run() {
					mRenderer.onMove(x, y);
				}
			});
		}
        // The detector gets every event so it can raise flings and single taps through the
        // callbacks below.
        mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		// The event checks and the axis choice run on the UI thread, so the queued runnable holds
		// only primitives. Example: dx = -200, dy = 50 and velocityX = -800 make the fling
		// horizontal, and since -800 < -300 it is direction 2.
		final boolean hasEvents = e1 != null && e2 != null;
		final boolean horizontal = hasEvents
				&& Math.abs(e1.getX() - e2.getX()) >= Math.abs(e1.getY() - e2.getY());
		QueueFuncToRenderer(new Runnable() {
            public void run() {
            	if (!hasEvents)return;		
            	// direction codes: 0 up, 1 down, 2 left, 3 right
        		if (horizontal) {
        			if(velocityX > FLING_MIN_VELOCITY){
        				mRenderer.onFling(3, velocityX, velocityY);
        			} else if (velocityX < -FLING_MIN_VELOCITY){
        			    mRenderer.onFling(2, velocityX, velocityY);
        			}
        		} else {
        			if(velocityY > FLING_MIN_VELOCITY){
        				mRenderer.onFling(1, velocityX, velocityY);
        			} else if (velocityY < -FLING_MIN_VELOCITY){
        			    mRenderer.onFling(0, velocityX, velocityY);
        			}
        			
        		}
            }
        });
		// Returning false does not stop the fling from being queued; the same holds for the tap
		// below.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
	    final float x = e.getX();
	    final float y = e.getY();
	    QueueFuncToRenderer(new Runnable() {
			public void run() {
			    // The renderer flips y against the display height, as it does for presses.
			    mRenderer.onSingleTapUp(x, y);
			}
		});
		return false;
	}
    
}
