/*
 * Draws a container of two image views on a GL surface that renders continuously, the default
 * mode. onSurfaceCreated builds the G3dContext, and onSurfaceChanged sizes it and rebuilds the
 * container. Each frame logs the frame rate, prepares the context, draws the container and steps a
 * bouncing angle. Unlike GoldBoxGLSurfaceView, it uses the gallery's EGL config chooser.
 */
package com.lenovo.scg.goldbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.g3d.G3dContainer;
import com.lenovo.scg.g3d.G3dContext;
import com.lenovo.scg.g3d.G3dImage;
import com.lenovo.scg.gallery3d.ui.GalleryEGLConfigChooser;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MyGLSurfaceView extends GLSurfaceView {

    class MyRenderer implements Renderer {

        private G3dImage mG3dImage, mG3dImage2, mG3dImage3;
        private G3dContainer mG3dContainer;

        @Override
        public void onDrawFrame(GL10 gl) {
            printDebugInfo();
            // No null check is needed: onSurfaceChanged always runs before the first frame, so
            // mG3dContainer exists here.
            mG3dContext.prepareDraw();
            drawContainer();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.e("jdoe", "onSurfaceChanged width = " + width + " height = " + height);
            mG3dContext.setSize(width, height);
            mWidth = width;
            mHeight = height;
            // Each size change replaces the container with a new one and decodes the bitmap again.
            createContainer();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.e("jdoe", "onSurfaceCreated");
            mG3dContext = new G3dContext(mContext, (GL11)gl);
        }

        private long mDebugFpsStart = 0;
        private int mDebugFrames = 0;
        private void printDebugInfo() {
            long end = SystemClock.uptimeMillis();
            ++mDebugFrames;
            if(end - mDebugFpsStart > 1000) {
                Log.e("jdoe", "FPS : " + mDebugFrames);
                mDebugFrames = 0;
                mDebugFpsStart = end;
            }
        }

        private void createImage() {
            Bitmap bm = BitmapFactory.decodeFile("/mnt/sdcard/Pictures/test.jpg");
            mG3dImage = new G3dImage(mG3dContext);
            mG3dImage.setBitmap(bm, false);
            mG3dImage.setSize(mWidth / 2, mHeight / 2);
            mG3dImage.setCenter(0);
        }

        private void drawImage() {
            mG3dImage.draw();
            moveImage();
        }

        private float angle = 0f;
        private float step = 0.5f;

        /**
         * Reverses step once angle leaves 0 to 360; the ternary yields -step for any real step.
         * With step 0.5, angle 360 rises to 360.5, the next call flips step to -0.5 and brings it
         * back to 360, and the same happens near 0. The angle therefore bounces between about -0.5
         * and 360.5.
         */
        private void moveImage() {
            if(angle > 360f || angle < 0) {
                step = (step == step) ? (-step) : (step);
            }
            angle += step;

            Log.e("jdoe", "js = " + angle + " step = " + step);
        }

        /**
         * Both images share one decoded bitmap and are each sized to a third of the surface width
         * and height.
         */
        private void createContainer() {
            mG3dContainer = new G3dContainer(mG3dContext);
            Bitmap bm = BitmapFactory.decodeFile("/mnt/sdcard/Pictures/test.jpg");
            G3dImage image = new G3dImage(mG3dContext);
            image.setBitmap(bm, false);
            image.setSize(mWidth / 3, mHeight / 3);
            image.setCenter(0);
            mG3dContainer.addView(image);
            G3dImage image2 = new G3dImage(mG3dContext);
            image2.setBitmap(bm, false);
            image2.setSize(mWidth / 3, mHeight / 3);
            image2.setCenter(0);
            mG3dContainer.addView(image2);
        }

        private void drawContainer() {
            mG3dContainer.draw();
            moveImage();
        }

    }
    private Context mContext;
    private MyRenderer mRenderer;
    private G3dContext mG3dContext;
    public MyGLSurfaceView(Context context, boolean translucent) {
        super(context);
        mContext = context;
        setZOrderOnTop(true);
        GalleryEGLConfigChooser chooser = new GalleryEGLConfigChooser();
        // Uses GalleryEGLConfigChooser instead of explicit bit sizes; the opaque path picks
        // RGB_888, which has no alpha.
        setEGLConfigChooser(chooser);
        if(translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            getHolder().setFormat(PixelFormat.RGB_888);
        }
        mRenderer = new MyRenderer();

        setRenderer(mRenderer);
    }

    private int mWidth, mHeight;

    @Override
    public void onPause() {
        super.onPause();
        Log.e("jdoe", "MyGLSurfaceView onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("jdoe", "MyGLSurfaceView onResume");
    }

    public int mColor;
    public void setColor(int color) {
        mColor = color;
    }

}
