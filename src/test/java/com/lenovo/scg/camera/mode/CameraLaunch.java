package com.lenovo.scg.camera.mode;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.PhoneCamera;
import com.lenovo.scg.camera.Storage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start's camera: a phone (PhoneCamera) with a back and a front camera, the app's services bound, the launcher resumed. */
final class CameraLaunch {
    private CameraLaunch() {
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
        PhoneCamera.install();
        for (ServiceInfo info : context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (info.name.endsWith(".MonitorService")) continue; // started by its developer switch, never bound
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
        PhoneCamera.sScreenMade = new CountDownLatch(1);
        org.robolectric.android.controller.ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class, intent).create();
        PhoneCamera.sScreenMade.countDown();
        CameraActivity activity = controller.start().postCreate(null).resume().visible().get();
        sCamera = activity;
        // the display's part: the preview's surface comes up
        PhoneCamera.showSurfaces(activity, 1080, 1920);
        run(500);
        frame();
        run(1000);
        takesTaps();
        return activity;
    }

    /** The camera started, then switched to the front camera by its button. */
    static CameraActivity startFront() throws Exception {
        CameraActivity camera = start();
        PhoneCamera.tap(camera.findViewById(com.lenovo.scg.R.id.cameraswitchtofront));
        run(1500);
        frame();
        run(1500);
        return camera;
    }

    /** Opens the mode menu and taps the item of the given shot mode. */
    static void chooseMode(CameraActivity camera, String key) throws InterruptedException {
        android.view.View button = camera.findViewById(com.lenovo.scg.R.id.mode_menu_button);
        for (int i = 0; i < 30 && !button.isShown(); i++) {
            run(100); // a loaded machine may still be opening the camera
        }
        if (!button.isShown()) {
            throw new AssertionError("the mode menu button is not shown");
        }
        PhoneCamera.tap(button);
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
        Camera.Size size = PhoneCamera.sOpened.getParameters().getPreviewSize();
        ((ShadowCamera) org.robolectric.shadow.api.Shadow.extract(PhoneCamera.sOpened))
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

    /**
     * Waits while the camera refuses taps: its input lock, held from its start until its first
     * frame and from each button's click until the click's work is done, is released by a thread
     * of its own, which a loaded machine may hold back.
     */
    static void takesTaps() throws Exception {
        com.lenovo.scg.gallery3d.app.GalleryTest.waitFor(
                () -> !com.lenovo.scg.gallery3d.common.SCGInputFilter.isInputLocked());
    }

    /** Clicks the view once the camera takes taps. */
    static void click(android.view.View view) throws Exception {
        takesTaps();
        view.performClick();
    }

    static void shutter(CameraActivity camera) throws Exception {
        click(camera.findViewById(R.id.shutter_button));
        run(2000);
    }

    /** The one picture in MediaStore, which lies in the camera folder. */
    static void assertPictureSaved(CameraActivity camera) throws Exception {
        assertPicturesSaved(camera, 1);
    }

    /** The given number of pictures in MediaStore, each a file of its own in the camera folder. */
    static void assertPicturesSaved(CameraActivity camera, int count) throws Exception {
        // the saver writes on a thread of its own: a loaded machine may still be at it
        com.lenovo.scg.gallery3d.app.GalleryTest.waitFor(() -> {
            try (Cursor saved = camera.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                return saved.getCount() >= count;
            }
        });
        Cursor c = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data", "mime_type"}, null, null, null);
        assertEquals(count, c.getCount());
        java.util.Set<File> files = new java.util.HashSet<>();
        while (c.moveToNext()) {
            File picture = new File(c.getString(0));
            assertEquals(new File(Storage.DIRECTORY), picture.getParentFile());
            assertTrue(picture.length() > 0);
            assertEquals("image/jpeg", c.getString(1));
            files.add(picture);
        }
        assertEquals(count, files.size());
        c.close();
    }
}
