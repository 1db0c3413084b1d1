/*
 * Test GL surface that draws a container of two images, both decoded from one fixed file path. The
 * renderer builds a new Le3dContext on surface creation and a new container on every size change,
 * then draws that container each frame. No render mode is set, so GLSurfaceView renders
 * continuously. Each draw also advances a counter that swings between about 0 and 360.
 */
package com.lenovo.scg.gallery3d.goldbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.common.le3d.Le3dContainer;
import com.lenovo.scg.common.le3d.Le3dContext;
import com.lenovo.scg.common.le3d.Le3dImage;
import com.lenovo.scg.gallery3d.ui.GalleryEGLConfigChooser;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MyGLSurfaceView extends GLSurfaceView {

	private Le3dContext mG3dContext;
	private MyRenderer mRenderer;
	private Context mContext;
	private int mWidth;
	private int mHeight;
	/**
	 * Stored by setColor; nothing in this file reads it.
	 */
	public int mColor;
	
	public void setColor(int color) {
		mColor = color;
	}
	
	public MyGLSurfaceView(Context context, boolean flag) {
		super(context);
		mContext = context;
		setZOrderOnTop(true);
		
		GalleryEGLConfigChooser mConfigChooser = new GalleryEGLConfigChooser();
		this.setEGLConfigChooser(mConfigChooser);
		// Translucent when flag is true, otherwise opaque 24-bit RGB; the chosen EGL config has to
		// match this format.
		if (flag) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		} else {
			getHolder().setFormat(PixelFormat.RGB_888);
		}
		mRenderer = new MyRenderer();
		setRenderer(mRenderer);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.e("wwf", "MyGLSurfaceView onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("wwf", "MyGLSurfaceView onResume");
	}

	class MyRenderer implements Renderer {
		
		/**
		 * Replaced each time the surface changes; the previous container is simply dropped.
		 */
		private Le3dContainer mG3dContainer;
		private Le3dImage mG3dImage;
		private Le3dImage mG3dImage2;
		private Le3dImage mG3dImage3;
		
        private long mDebugFpsStart = 0;
        private int mDebugFrames = 0;
        
        /**
         * The counter and its step for moveImage; the step's sign flips whenever the counter
         * leaves the range 0 to 360.
         */
        private float js = 0;
        private float step = 0.5f;
		
		@Override
		public void onDrawFrame(GL10 gl) {
			printDebugInfo();
			mG3dContext.prepareDraw();
			drawContainer();
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Log.e("wwf", "onSurfaceChanged width = " + width + " height = " + height);
			// Width and height are saved before createContainer because it sizes the images from
			// them.
			mG3dContext.setSize(width, height);
			mWidth = width;
			mHeight = height;
			createContainer();
		}
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log.e("wwf", "onSurfaceCreated");
			// Rebuilt on each surface creation because a new surface comes with a new GL context.
			mG3dContext = new Le3dContext(mContext, (GL11) gl);
		}
		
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
        
        private void createImage() {
        	Bitmap bm = BitmapFactory.decodeFile("/mnt/sdcard/Pictures/test.jpg");
        	mG3dImage = new Le3dImage(mG3dContext);
        	mG3dImage.setBitmap(bm, false);
        	mG3dImage.setSize(mWidth/2, mHeight/2);
        	mG3dImage.setCenter(0);
        }
        
        private void drawImage() {
        	mG3dImage.draw();
        	moveImage();
        }
        
        private void moveImage() {
        	// Because step always equals itself, the sign flips whenever js leaves the range.
        	// Trace: at 360, js becomes 360.5; the next call sees 360.5 > 360, sets step to -0.5
        	// and brings js back to 360. At the low end the same happens at -0.5.
        	if (js > 360 || js < 0) {
        		step = step == step ? -step : step;
        	} 
        	js = js + step;
        	Log.e("wwf", "js = " + js + " step = " + step);
        }
        
        private void createContainer() {
			mG3dContainer = new Le3dContainer(mG3dContext);
			// One decoded bitmap backs both images.
			Bitmap bm1 = BitmapFactory.decodeFile("/mnt/sdcard/Pictures/test.jpg");
			Le3dImage t1 = new Le3dImage(mG3dContext);
			t1.setBitmap(bm1, false);
			// Each image is a third of the surface: a 1080x1920 surface gives 360x640 images.
			t1.setSize(mWidth/3, mHeight/3);
			t1.setCenter(0);
			mG3dContainer.addView(t1);
			
	        Le3dImage t2 = new Le3dImage(mG3dContext);
			t2.setBitmap(bm1, false);
			t2.setSize(mWidth/3, mHeight/3);
			t2.setCenter(0);
			mG3dContainer.addView(t2);
        }
        
        private void drawContainer() {
        	// Draws before advancing the counter, so each frame draws before that frame's counter
        	// step.
        	mG3dContainer.draw();
        	moveImage();
        }
	}
}
