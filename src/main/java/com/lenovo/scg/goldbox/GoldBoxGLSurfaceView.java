/*
 * Hosts a GL layer that draws a GoldBoxView grid and routes input and feature launches between two
 * threads. Touch events arrive on the UI thread and are queued with queueEvent, so MyRenderer
 * hands press, move and tap calls to GoldBoxView on the GL thread, with y flipped to a bottom
 * origin. Each frame advances the animation clock, prepares the G3dContext, steps
 * mAnimationManager and draws the grid. Request methods post Handler messages so that exits and
 * launches run on the thread that built the view. A launch sets mExitState, and the next onResume
 * or onStop then hides the box and queues hideView.
 */
package com.lenovo.scg.goldbox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.android.camera.gif.GifActivity;
import com.android.camera.gif.MagicGIFActivity;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.boxcontrol.BoxControlActivity;
import com.lenovo.scg.g3d.G3dAnimation;
import com.lenovo.scg.g3d.G3dAnimationManager;
import com.lenovo.scg.g3d.G3dAnimationTime;
import com.lenovo.scg.g3d.G3dContext;
import com.lenovo.scg.g3d.G3dImage;
import com.lenovo.scg.g3d.G3dViewBasicAnimation;
import com.lenovo.scg.gallery3d.materialCenter.material.MaterialMainActivity;
import com.lenovo.scg.photos.AlbumActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GoldBoxGLSurfaceView extends GLSurfaceView implements GestureDetector.OnGestureListener {
    /**
     * Touch, tap, entry, exit and hide calls go through here so they reach MyRenderer on the GL
     * thread rather than on the UI thread.
     */
    public void QueueFuncToRenderer(Runnable runable)
    {
        this.queueEvent(runable);
    }
    /**
     * Renderer that runs on the GL thread; it owns the GoldBoxView and converts screen coordinates
     * into GL coordinates for it.
     */
    class MyRenderer implements Renderer {

        private G3dImage mG3dImage;
        private G3dViewBasicAnimation mG3dImageAnimation;
        /**
         * Built on the first surface change after each surface creation and null until then,
         * which is why each input method checks it.
         */
        public GoldBoxView mGridView;

        @Override
        public void onDrawFrame(GL10 gl) {
            printDebugInfo();
            // Order matters: the shared animation time is updated first so
            // mAnimationManager.calculate sees this frame's time, and animations are applied
            // before drawGridView draws the grid.
            G3dAnimationTime.update();
            mG3dContext.prepareDraw();
            mAnimationManager.calculate();
            drawGridView();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.e("jdoe", "onSurfaceChanged width = " + width + " height = " + height);
            mG3dContext.setSize(width, height);
            mWidth = width;
            mHeight = height;
            createGridView();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.e("jdoe", "onSurfaceCreated");
            mGridView = null;
            // A new G3dContext is made every time the surface is created and is registered with
            // this view; the GL10 passed in must also implement GL11 or the cast throws.
            mG3dContext = new G3dContext(mContext, (GL11)gl);
            mG3dContext.setGLSurfaceView(GoldBoxGLSurfaceView.this);

        }

        private long mDebugFpsStart = 0;
        private int mDebugFrames = 0;
        /**
         * Counts frames and logs the count once more than 1000 ms have passed since the last log,
         * then restarts the window. Because mDebugFpsStart starts at 0, the first frame logs at
         * once with a count of 1 whenever uptime already exceeds one second.
         */
        private void printDebugInfo() {
            long end = SystemClock.uptimeMillis();
            ++mDebugFrames;
            if(end - mDebugFpsStart > 1000) {
                Log.e("jdoe", "FPS : " + mDebugFrames);
                mDebugFrames = 0;
                mDebugFpsStart = end;
            }
        }

        /**
         * y is converted with the display height, not the surface height: on a 1920-pixel-high
         * display a touch at y = 100 becomes 1820. Every input method below uses the same flip.
         */
        public void onPressDown(float x, float y) {
            // Flip y into GL coordinates (origin at the bottom)
            if(mGridView != null) {
                mGridView.onPressDown(x,mWindowHeight - y);
            }
            if (mG3dImage != null) {
                boolean isClick = mG3dImage.clickTest(x, mWindowHeight - y);
                Log.e("jdoe", "isClick = " + isClick);
                // A hit starts a 500 ms move by (300, 300) with a full reverse spin and half
                // scale. When it stops, the listener queues the opposite translation and rotation
                // with a 2x scale, and it clears the listener on that second animation so the
                // chain ends after two steps.
                if(isClick) {

                    mG3dImageAnimation = new G3dViewBasicAnimation();
                    mG3dImageAnimation.setView(mG3dImage);
                    mG3dImageAnimation.setDuration(500);
                    mG3dImageAnimation.setTranslate(300, 300, 0);
                    mG3dImageAnimation.setRotateZ(-360);
                    mG3dImageAnimation.setScale(0.5f, 0.5f, 1f);
                    mG3dImageAnimation.setStopListener(new G3dAnimation.StopListener() {
                        @Override
                        public void onStop() {
                            mG3dImageAnimation = new G3dViewBasicAnimation();
                            mG3dImageAnimation.setView(mG3dImage);
                            mG3dImageAnimation.setDuration(500);
                            mG3dImageAnimation.setTranslate(-300, -300, 0);
                            mG3dImageAnimation.setRotateZ(360);
                            mG3dImageAnimation.setScale(2f, 2f, 1f);
                            mG3dImageAnimation.setStopListener(null);
                            mAnimationManager.add(mG3dImageAnimation);
                        }
                    });
                    mAnimationManager.add(mG3dImageAnimation);
                }

            }
        }

        public void onPressUp(float x, float y) {
            if(mGridView != null) {
                mGridView.onPressUp(x,mWindowHeight - y);
            }
        }

        public void onMove(float x, float y) {
            if(mGridView != null) {
                mGridView.onMove(x,mWindowHeight - y);
            }
        }

        public void onSingleTapUp(float x , float y){
            if(mGridView != null) {
                mGridView.onSingleTapUp(x,mWindowHeight - y);
            }        	
        }
        
        public void onBackPressed(){
            if(mGridView != null) {
                mGridView.onBackPressed();
            }        	
        }

        /**
         * Creates the grid once per surface creation; later surface changes update the context size
         * but keep this same instance.
         */
        private void createGridView(){
            if(mGridView == null) {
                mGridView = new GoldBoxView(mG3dContext);
            }
        }

        private void drawGridView(){
            mGridView.draw();
        }

        /**
         * Queued so GoldBoxView starts its entry animation on the GL thread, the same thread that
         * calls draw; the null check covers calls made before the first surface change.
         */
        private void startEntryAnimation() {
            GoldBoxGLSurfaceView.this.QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    if(mGridView != null) {
                        mGridView.startEntryAnimation();
                    }
                }
            });
        }

        /**
         * Exit counterpart of startEntryAnimation, queued the same way and skipped if no grid view
         * exists yet.
         */
        private void startExitAnimation() {
            GoldBoxGLSurfaceView.this.QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    if(mGridView != null) {
                        mGridView.startExitAnimation();
                    }
                }
            });
        }

        /**
         * Called from runnables queued in onResume and onStop, so it runs on the GL thread; it
         * does nothing before the grid is created.
         */
        public void hideView() {
            if(mGridView != null) {
                Log.e("jdoe", "hideView");
                mGridView.hide();
            }
        }

        private void createImage() {
            Bitmap bm = BitmapFactory.decodeFile("/mnt/sdcard/Pictures/test.jpg");
            mG3dImage = new G3dImage(mG3dContext);
            mG3dImage.setBitmap(bm, false);
            mG3dImage.setTranslate(-100, -100, 0);
            mG3dImage.setCenter(0);
        }

        private void drawImage() {
            mG3dImage.draw();
        }
    }

    /**
     * Fade animations for the whole view, created lazily by entry and exit and reused on later
     * calls.
     */
    private AlphaAnimation mEnterAlphaAnimation;
    private AlphaAnimation mExitAlphaAnimation;
    /**
     * Message codes handled by mHandler; each request method posts one, and handleMessage maps it
     * to the matching do method.
     */
    private static final int MSG_GOLDBOX_EXIT = 100;
    private static final int MSG_GOLDBOX_START_CAMERA = 101;
    private static final int MSG_GOLDBOX_START_FACEEFFECT = 102;
    private static final int MSG_GOLDBOX_START_PUZZLE = 103;
    private static final int MSG_GOLDBOX_START_MATERIALCENTER = 104;
    private static final int MSG_GOLDBOX_START_GIF = 105;
    private static final int MSG_GOLDBOX_START_MAGICGIF = 106;
    private static final int MSG_GOLDBOX_EXIT_ANIMATION = 107;
    private static final int MSG_GOLDBOX_START_VIDEOEDIT = 108;
    private static final int MSG_GOLDBOX_START_QRCODE = 109;

    /**
     * translucent selects a transparent surface format; otherwise the surface is opaque RGBA_8888
     * with a near-opaque black background (alpha 0xdf). The context must be an
     * AbstractGalleryActivity, because the window height, exits and camera launch are all reached
     * by casting it.
     */
    public GoldBoxGLSurfaceView(Context context, boolean translucent) {
        super(context);
        mContext = context;
        // Places the surface above the window so the box overlays the host activity's content.
        setZOrderOnTop(true);
        setEGLContextClientVersion(2);
        // Requests 8 bits per colour channel and alpha, a 16-bit depth buffer and no stencil, for
        // an OpenGL ES 2 context.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        if(translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            getHolder().setFormat(PixelFormat.RGBA_8888);
            setBackgroundColor(0xdf000000);
        }
        mRenderer = new MyRenderer();
        setRenderer(mRenderer);
        setFocusableInTouchMode(true);
        setLongClickable(true);
        mGestureDetector = new GestureDetector(this);
        DisplayMetrics dm = new DisplayMetrics();
        ((AbstractGalleryActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Display height, used later to flip touch y into GL coordinates.
        mWindowHeight = dm.heightPixels;
        initHandler();
        // Set after setRenderer, since GLSurfaceView only accepts a render mode once a renderer
        // exists; frames are then drawn only when a render is requested, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e("jdoe", "MyGLSurfaceView onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("jdoe", "MyGLSurfaceView onResume");
        // mExitState is still set after a launch from the box, so the box is hidden through the
        // activity and the grid is hidden on the GL thread.
        if(mExitState) {
            doExit();
            QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    Log.e("jdoe", "run hideView");
                    mRenderer.hideView();
                }
            });
        }
    }

    public void onStop() {
        Log.e("jdoe", "MyGLSurfaceView onStop");
        // Same exit handling as onResume. doExit clears mExitState, so whichever of onStop or
        // onResume runs first performs the exit and the other skips it.
        if(mExitState) {
            doExit();
            QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    Log.e("jdoe", "run hideView");
                    mRenderer.hideView();
                }
            });
        }
    }

    private Handler mHandler;

    private void initHandler() {
        // Handler() binds to the looper of the thread running the constructor, so every do method
        // runs there no matter which thread called the request method; unknown codes are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_GOLDBOX_EXIT:
                        doExit();
                        break;
                    case MSG_GOLDBOX_EXIT_ANIMATION:
                        exit();
                        break;
                    case MSG_GOLDBOX_START_CAMERA:
                        doStartCamera();
                        break;
                    case MSG_GOLDBOX_START_FACEEFFECT:
                        doStartFaceEffect();
                        break;
                    case MSG_GOLDBOX_START_PUZZLE:
                        doStartPuzzle();
                        break;
                    case MSG_GOLDBOX_START_MATERIALCENTER:
                        doStartMaterialCenter();
                        break;
                    case MSG_GOLDBOX_START_GIF:
                        doStartGif();
                        break;
                    case MSG_GOLDBOX_START_MAGICGIF:
                        doStartMagicGif();
                        break;
                    case MSG_GOLDBOX_START_VIDEOEDIT:
                        doStartVideoEdit();
                        break;
                    case MSG_GOLDBOX_START_QRCODE:
                    	doStartQRCode();
                    	break;
                }
            }
        };
    }
    private G3dAnimationManager mAnimationManager = new G3dAnimationManager();
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.e("jdoe", "onVisibilityChanged " + visibility);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	 Log.e("jdoe", "onSingleTapUp");
        // Queued so GoldBoxView sees the tap on the GL thread; returning false has no effect
        // because onTouchEvent ignores the detector's result.
        final float tapX = e.getX();
        final float tapY = e.getY();
        QueueFuncToRenderer(new Runnable() {
            @Override
            public void run() {
                mRenderer.onSingleTapUp(tapX, tapY);
            }
        });
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	   Log.i("asmith2","GoldBoxGLSurfaceView-------onTouchEvent");
        // getAction is compared without masking, so secondary-pointer down and up actions match
        // none of these branches and only reach the gesture detector.
        final float x = event.getX();
        final float y = event.getY();
        if(event.getAction() == MotionEvent.ACTION_UP) {
            QueueFuncToRenderer(new Runnable() {
                @Override
            public void run() {
                    mRenderer.onPressUp(x, y);
                }
            });
        }
        else if(event.getAction() == MotionEvent.ACTION_DOWN) {
            QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    mRenderer.onPressDown(x, y);
                }
            });
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    mRenderer.onMove(x, y);
                }
            });
        }
        // Every event, including those forwarded above, also feeds the gesture detector, which
        // reports taps to onSingleTapUp. The result comes from View.onTouchEvent, which keeps
        // receiving the gesture because the view is long-clickable.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Like touch input, this is queued to the renderer on the GL thread, and does nothing if no
     * renderer exists.
     */
    public void onBackPressed () {
        if (mRenderer != null) {
            QueueFuncToRenderer(new Runnable() {
                @Override
                public void run() {
                    mRenderer.onBackPressed();
                }
            });
        }

    }

    /**
     * Starts the grid's entry animation on the GL thread and, at the same time, fades the whole
     * view from transparent to opaque over 300 ms.
     */
    public void entry() {
        if(mRenderer != null) {
            mRenderer.startEntryAnimation();
            if(mEnterAlphaAnimation == null) {
                mEnterAlphaAnimation = new AlphaAnimation(0,1);
                mEnterAlphaAnimation.setDuration(300);
            }
            this.startAnimation(mEnterAlphaAnimation);
        }
    }

    /**
     * Mirror of entry: the grid's exit animation is queued and the view fades from opaque to
     * transparent over 300 ms. It does not hide the view; doExit does that.
     */
    public void exit() {
        if(mRenderer != null) {
            mRenderer.startExitAnimation();
            if(mExitAlphaAnimation == null) {
                mExitAlphaAnimation = new AlphaAnimation(1,0);
                mExitAlphaAnimation.setDuration(300);
            }
            this.startAnimation(mExitAlphaAnimation);
        }
    }

    private Context mContext;
    private MyRenderer mRenderer;
    private G3dContext mG3dContext;
    private int mWidth, mHeight;

    /**
     * Posted rather than calling exit directly, so the fade always starts on the handler's thread.
     */
    public void requestExitAnimation() {
        mHandler.sendEmptyMessage(MSG_GOLDBOX_EXIT_ANIMATION);
    }

    public void requestExit() {
        mHandler.sendEmptyMessage(MSG_GOLDBOX_EXIT);
    }

    /**
     * Hides the box through the host activity and clears mExitState, so a later onResume or onStop
     * does not exit again.
     */
    private void doExit() {
        ((AbstractGalleryActivity)mContext).hideGoldBoxView();
        mExitState = false;
    }

    /**
     * Set by every launch; read on resume and stop to hide the box once the launched screen covers
     * or returns to the host.
     */
    private boolean mExitState = false;

    private void setExitState() {
        mExitState = true;
    }


    private GestureDetector mGestureDetector;
    private int mWindowHeight;

    public void requestStartCamera() {
        mHandler.sendEmptyMessage(MSG_GOLDBOX_START_CAMERA);
    }

    private void doStartCamera() {
        setExitState();
        ((AbstractGalleryActivity)mContext).startCamera();
    }

    public void requestStartFaceEffect() {
        mHandler.sendEmptyMessage(MSG_GOLDBOX_START_FACEEFFECT);
    }

    private void doStartFaceEffect() {
        setExitState();
        startPickSinglePicsActivity(mContext);
    }

    /**
     * Opens BoxControlActivity with its custom action, a request_pics_key of 0 and a flag marking
     * the request as coming from the box.
     */
    private void startPickSinglePicsActivity(Context mContext) {
        Intent requestIntent = new Intent(mContext,BoxControlActivity.class);
        requestIntent.setAction("android.boxcontrol.action");
        requestIntent.putExtra("request_pics_key", 0);
        requestIntent.putExtra("is_from_goldbox", true);
        mContext.startActivity(requestIntent);

    }
    
    public void requestStartPuzzle() {
        mHandler.sendEmptyMessage(MSG_GOLDBOX_START_PUZZLE);
    }

    private void doStartPuzzle() {
        setExitState();
        Intent intent = new Intent(mContext, AlbumActivity.class);
        mContext.startActivity(intent);
    }

    public void requestStartMaterialCenter() {
        mHandler.sendEmptyMessage(MSG_GOLDBOX_START_MATERIALCENTER);
    }
    
    public void requestStartQRCode(){
    	mHandler.sendEmptyMessage(MSG_GOLDBOX_START_QRCODE);
    }
    
    public void requestStartVideoEdit() {
        mHandler.sendEmptyMessage(MSG_GOLDBOX_START_VIDEOEDIT);
    }

    private void doStartMaterialCenter() {
        setExitState();
        Intent intent = new Intent(mContext, MaterialMainActivity.class);
        mContext.startActivity(intent);
    }

    public void requestStartGif() {
        mHandler.sendEmptyMessage(MSG_GOLDBOX_START_GIF);
    }

    private void doStartGif() {
        setExitState();
        Intent gifIntent = new Intent(mContext,GifActivity.class);
        mContext.startActivity(gifIntent);
    }

    public void requestStartMagicGif() {
        mHandler.sendEmptyMessage(MSG_GOLDBOX_START_MAGICGIF);
    }

    private void doStartMagicGif() {
        setExitState();
        Intent magicGifIntent = new Intent(mContext,MagicGIFActivity.class);
        mContext.startActivity(magicGifIntent);
    }

    private void doStartVideoEdit() {
        setExitState();
        // mExitState is set before this check, so the box still exits on the next resume or stop
        // when the app is missing and nothing launches. The explicit component starts in a new
        // task with CLEAR_TOP and the launcher category, and any exception from the launch is
        // dropped.
        if(GoldBoxUtil.hasVideoEditApp(mContext, GoldBoxUtil.PACKAGE_VIDEO_EDIT)) {
            try {
                Intent videoEdit = new Intent();
                ComponentName videoEditCom = new ComponentName(GoldBoxUtil.PACKAGE_VIDEO_EDIT,
                        GoldBoxUtil.CLASS_VIDEO_EDIT);
                videoEdit.setComponent(videoEditCom);
                videoEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                videoEdit.addCategory(Intent.CATEGORY_LAUNCHER);
                mContext.startActivity(videoEdit);
            } catch (Exception e) {

            }
        }
    }
    
	private void doStartQRCode() {
		setExitState();
		// Started by an implicit action string, so whichever installed activity declares that
		// action handles it.
		Intent intent = new Intent("com.lenovo.scg.minicamera.qrcode.start");
		mContext.startActivity(intent);
	}
}
