package com.lenovo.scg.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The host's part: the phone's cameras on Robolectric's. A back and a front camera with a phone's
 * sizes, scenes and vendor parameters; as on a phone, the callbacks come later on the looper of
 * the camera's opener: a preview frame once the preview runs with a callback set, and a JPEG
 * for each picture.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /** The sensor's picture: black, 640x480. */
    public static byte[] sJpeg;
    /** The parameters last applied to a camera, flattened. */
    public static String sApplied;
    private Camera.PreviewCallback mPreview;

    /** Gives the device its two cameras. */
    public static void install() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            Camera device = Camera.open(id);
            Camera.Parameters p = device.getParameters();
            p.set("picture-size-values", "4160x2340,3264x2448,1920x1080,1280x960");
            p.set("preview-size-values", "1920x1080,1440x1080,1280x720,960x720");
            p.set("scene-mode", "auto");
            p.set("scene-mode-values", "auto,night,hdr");
            p.set("min-focus-pos-index", "0");
            p.set("max-focus-pos-index", "100");
            p.set("zsl", "off");
            device.release();
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        sJpeg = jpeg.toByteArray();
    }

    @Implementation
    protected void setParameters(Camera.Parameters params) {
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

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            final Camera.PictureCallback jpeg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(sJpeg, null);
        });
    }
}
