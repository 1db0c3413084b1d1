package com.lenovo.scg.camera.mode;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;

import com.lenovo.scg.camera.CameraActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The start's camera: a phone with a back and a front camera, the app's services bound, the launcher resumed. */
final class CameraLaunch {
    private CameraLaunch() {
    }

    /**
     * The device: opening takes until the screen is made (as a phone's camera takes longer than
     * the inflation the app overlaps it with), and a picture is a real JPEG.
     */
    @Implements(Camera.class)
    public static class Device extends ShadowCamera {
        static CountDownLatch sCreated = new CountDownLatch(1);
        static Camera sOpened;

        @Implementation
        protected static Camera open(int id) {
            try {
                sCreated.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sOpened = ShadowCamera.open(id);
            return sOpened;
        }

        /** A phone's sizes and features, on top of the plain defaults. */
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters p = super.getParameters();
            if (p.get("video-size-values") == null) {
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
            }
            return p;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // the picture comes later, on the main looper, as a camera's callbacks do
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                if (shutter != null) shutter.onShutter();
                if (jpeg != null) jpeg.onPictureTaken(jpeg(), sOpened);
            });
        }

        /** A picture of the picture size set on the camera. */
        static byte[] jpeg() {
            Camera.Size size = sOpened.getParameters().getPictureSize();
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(size.width, size.height,
                    android.graphics.Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        }
    }

    /** The device's encoder: what it records goes into the output file when it stops. */
    @Implements(android.media.MediaRecorder.class)
    public static class Recorder extends org.robolectric.shadows.ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            super.stop();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(getOutputPath())) {
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
                out.write(new byte[4096]);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static CameraActivity sCamera;

    static CameraActivity start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The camera started by the given intent (the launcher's, or another app's). */
    static CameraActivity start(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a Qualcomm phone
        context.getSharedPreferences(com.lenovo.scg.common.utils.file.SharedPreferenceUtils
                .getSCGPreferencesName(), Context.MODE_PRIVATE).edit().putInt("key_cpu_type", 3).commit();
        Robolectric.setupContentProvider(DeviceMediaStore.class, android.provider.MediaStore.AUTHORITY);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(
                com.lenovo.scg.camera.Storage.DIRECTORY, 1000000, 900000, 900000);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            for (int[] q : new int[][] {{1, 1920, 1080}, {6, 1920, 1080}, {5, 1280, 720}, {4, 720, 480}}) {
                org.robolectric.shadows.ShadowCamcorderProfile.addProfile(id, q[0],
                        org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, q[0], 2, 2,
                                12000000, 30, q[1], q[2], 3, 96000, 2, 48000));
            }
        }
        for (ServiceInfo info : context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SERVICES).services) {
            ComponentName name = new ComponentName(context, info.name);
            Intent bind = new Intent().setComponent(name);
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService(
                    (Class<? extends Service>) Class.forName(info.name), bind).create().get();
            IBinder binder = service.onBind(bind);
            if (binder != null) {
                shadowOf(RuntimeEnvironment.getApplication())
                        .setComponentNameAndServiceForBindServiceForIntent(bind, name, binder);
                shadowOf(RuntimeEnvironment.getApplication())
                        .setComponentNameAndServiceForBindService(name, binder);
            }
        }
        intent.setClass(context, CameraActivity.class);
        org.robolectric.android.controller.ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class, intent).create();
        Device.sCreated.countDown();
        CameraActivity activity = controller.start().postCreate(null).resume().visible().get();
        sCamera = activity;
        // the display's part: the preview's surface comes up
        android.view.TextureView preview = activity.findViewById(com.lenovo.scg.R.id.preview_content);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(
                new android.graphics.SurfaceTexture(false), 1080, 1920);
        run(500);
        frame();
        run(1000);
        return activity;
    }

    /** Opens the mode menu and taps the item of the given shot mode. */
    static void chooseMode(CameraActivity camera, String key) throws InterruptedException {
        android.view.View button = camera.findViewById(com.lenovo.scg.R.id.mode_menu_button);
        if (!button.isShown()) {
            throw new AssertionError("the mode menu button is not shown");
        }
        button.performClick();
        run(500);
        android.view.View item = find(camera.getWindow().getDecorView(), key);
        if (item == null) {
            throw new AssertionError("no mode menu item " + key);
        }
        item.findViewById(com.lenovo.scg.R.id.shortcut_button).performClick();
        run(1500);
    }

    private static android.view.View find(android.view.View view, String key) {
        if (view instanceof com.lenovo.scg.camera.modemanager.ShortcutView
                && key.equals(((com.lenovo.scg.camera.modemanager.ShortcutView) view)
                        .getShortcutInfo().getPreferenceKey())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's part: one preview frame (NV21 of the preview size) to the callback set now. */
    static void frame() {
        Camera.Size size = Device.sOpened.getParameters().getPreviewSize();
        ((ShadowCamera) org.robolectric.shadow.api.Shadow.extract(Device.sOpened))
                .invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        idle();
    }

    /** The display's part: the overlay windows are drawn, which runs their drawn animations. */
    private static void draw() {
        java.util.List<android.view.View> windows = new java.util.ArrayList<>(
                org.robolectric.util.ReflectionHelpers.<java.util.List<android.view.View>>getField(
                        android.view.WindowManagerGlobal.getInstance(), "mViews"));
        for (android.view.View screen : windows) {
            if (screen != sCamera.getWindow().getDecorView()
                    && screen.getVisibility() == android.view.View.VISIBLE && screen.getWidth() > 0
                    && screen.getHeight() > 0) {
                screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                        screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the camera's threads and the main looper run for a while. */
    static void run(long millis) throws InterruptedException {
        // the app's clock moves by exactly millis, however long its threads take
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            draw();
        }
    }
}
