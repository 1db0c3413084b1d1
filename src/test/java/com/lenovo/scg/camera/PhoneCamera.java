package com.lenovo.scg.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part: the phone's cameras on Robolectric's. A back and a front camera with a phone's
 * sizes, scenes, features and vendor parameters; as on a phone, the callbacks come later on the
 * main looper: a preview frame once the preview runs with a callback set, the end of a focus, and
 * for each picture a JPEG of the picture size set on the camera. Opening may be held until the screen is made.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /** The sensor's last picture (black); before the first, a 640x480 one. */
    public static byte[] sJpeg;
    /** The parameters last applied to a camera, flattened. */
    public static String sApplied;
    /** The camera opened last. */
    public static Camera sOpened;
    /** When set, opening waits for it (as a phone's camera takes longer than the inflation the app overlaps it with). */
    public static CountDownLatch sScreenMade;
    /** A busy device: an apply from a camera thread (not the main one) takes this long, reading the settings all the while. */
    public static long sSlowApply;
    private Camera.PreviewCallback mPreview;

    /** Gives the device its two cameras. */
    public static void install() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            Camera device = ShadowCamera.open(id);
            Camera.Parameters p = device.getParameters();
            p.set("picture-size-values", "4160x3120,4160x2336,3264x2448,1920x1080,1280x720,640x480");
            p.set("preview-size-values", "1920x1080,1440x1080,1280x720,960x720,640x480");
            p.set("video-size-values", "1920x1080,1280x720,640x480");
            p.set("picture-size", "4160x3120");
            p.set("focus-mode-values", "auto,continuous-picture,continuous-video,infinity,macro");
            p.set("flash-mode-values", "off,on,auto,torch");
            p.set("flash-mode", "off");
            p.set("scene-mode-values", "auto,hdr,night,portrait,landscape");
            p.set("scene-mode", "auto");
            p.set("effect-values", "none,mono,sepia,negative,aqua");
            p.set("effect", "none");
            p.set("whitebalance-values", "auto,daylight,cloudy-daylight,incandescent,fluorescent");
            p.set("whitebalance", "auto");
            p.set("zoom-supported", "true");
            p.set("max-zoom", "4");
            p.set("zoom-ratios", "100,150,200,250,300");
            p.set("zoom", "0");
            p.set("max-num-focus-areas", "1");
            p.set("max-num-metering-areas", "1");
            p.set("iso-values", "auto,ISO100,ISO200,ISO400,ISO800,ISO1600");
            p.set("iso", "auto");
            p.set("auto-exposure-values", "frame-average,center-weighted,spot-metering");
            p.set("auto-exposure", "frame-average");
            p.set("min-focus-pos-index", "0");
            p.set("max-focus-pos-index", "79");
            for (String k : new String[] {"brightness", "contrast", "saturation", "sharpness"}) {
                p.set("max-" + k, "6");
                p.set("min-" + k, "0");
                p.set(k + "-step", "1");
                p.set(k, "3");
            }
            p.set("zsl", "off");
            device.release();
            // its recorder's qualities: high, 1080p, 720p, 480p
            for (int[] q : new int[][] {{1, 1920, 1080}, {6, 1920, 1080}, {5, 1280, 720}, {4, 720, 480}}) {
                org.robolectric.shadows.ShadowCamcorderProfile.addProfile(id, q[0],
                        org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, q[0], 2, 2,
                                12000000, 30, q[1], q[2], 3, 96000, 2, 48000));
            }
        }
        sJpeg = jpeg(640, 480);
    }

    /** A finger down and up on the middle of the view as it shows (turned, if it is), through the window. */
    public static void tap(android.view.View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long t = android.os.SystemClock.uptimeMillis();
        android.view.View window = view.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The display's part for the camera screen: the first start's animation gets its surface,
     * plays and takes itself away, and the preview view gets its own (which the module's listener
     * hears of).
     */
    public static void showSurfaces(android.app.Activity camera, int width, int height)
            throws InterruptedException {
        android.view.ViewGroup content = camera.findViewById(com.lenovo.scg.R.id.camera_main_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof com.lenovo.scg.camera.CameraStartAnimView) {
                android.view.SurfaceView anim = (android.view.SurfaceView) content.getChildAt(i);
                java.util.Set<android.view.SurfaceHolder.Callback> callbacks =
                        org.robolectric.Shadows.shadowOf(anim).getFakeSurfaceHolder().getCallbacks();
                for (android.view.SurfaceHolder.Callback cb : callbacks) {
                    cb.surfaceCreated(anim.getHolder());
                    cb.surfaceChanged(anim.getHolder(), 0, width, height);
                }
                for (int t = 0; t < 1000 && anim.getParent() != null; t++) { // its 111 frames take 5.5 s, more on a loaded machine
                    Thread.sleep(20);
                    org.robolectric.Shadows.shadowOf(Looper.getMainLooper())
                            .idleFor(java.time.Duration.ofMillis(20));
                }
                // taken off the screen, its surface goes
                for (android.view.SurfaceHolder.Callback cb : callbacks) {
                    cb.surfaceDestroyed(anim.getHolder());
                }
            }
        }
        android.view.TextureView preview = camera.findViewById(com.lenovo.scg.R.id.preview_content);
        android.graphics.SurfaceTexture surface = new android.graphics.SurfaceTexture(false);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, width, height);
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    @Implementation
    protected static Camera open(int id) {
        try {
            if (sScreenMade != null) sScreenMade.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sOpened = ShadowCamera.open(id);
        return sOpened;
    }

    @Implementation
    protected void setParameters(Camera.Parameters params) {
        for (long end = System.currentTimeMillis() + sSlowApply; sSlowApply > 0
                && android.os.Looper.myLooper() != android.os.Looper.getMainLooper()
                && System.currentTimeMillis() < end; ) {
            params.flatten();
        }
        super.setParameters(params);
        sApplied = params.flatten();
    }

    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        mPreview = cb;
        frame();
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        frame();
    }

    private void frame() {
        final Camera.PreviewCallback cb = mPreview;
        if (cb != null && isPreviewing()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Camera.Size size = getParameters().getPreviewSize();
                if (cb == mPreview) cb.onPreviewFrame(new byte[size.width * size.height * 3 / 2], null);
            });
        }
    }

    /** The lens focuses, and says so a moment later. */
    @Implementation
    protected void autoFocus(final Camera.AutoFocusCallback cb) {
        super.autoFocus(cb);
        new Handler(Looper.getMainLooper()).post(() -> cb.onAutoFocus(true, sOpened));
    }

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            final Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    /** As a phone without a postview image: the postview callback gets no data. */
    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Camera.Size size = getParameters().getPictureSize();
            sJpeg = jpeg(size.width, size.height);
            if (shutter != null) shutter.onShutter();
            if (postview != null) postview.onPictureTaken(null, sOpened);
            if (jpeg != null) jpeg.onPictureTaken(sJpeg, sOpened);
        });
    }
}
