/*
 * Robolectric tests of the magic GIF screen on one back camera with set preview sizes. The main
 * test feeds preview frames until the GIF view shows, then checks the temporary frames and GIF. It
 * moves to the mask painting screen, draws one stroke, saves, and expects one GIF_*.gif in the
 * camera folder. The other tests check that the screen stays open with one 16:9 size. They also
 * check that it closes when the camera cannot be opened on resume, on start with a low battery, or
 * when switching cameras. HeldCamera stands for a camera that another app holds and is used only
 * by the tests that name it.
 */
package com.android.camera.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The magic GIF job: the screen records preview frames until its progress bar is full and makes
 * a GIF of them; "next" hands the frames to the mask painting screen, which makes the GIF with
 * the painted mask and saves it in the camera folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicGIFActivityTest {
    /**
     * Upper bound for each polling loop below.
     */
    private static final long TIMEOUT_MS = 20000;

    @Before
    public void setUp() {
        // The flag is static, so it is reset before every test to keep the tests independent of
        // their order.
        HeldCamera.sHeld = false;
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The back camera's preview sizes, 16:9 and 4:3, which the screen picks its sizes from.
        Camera device = Camera.open(0);
        device.getParameters().set("preview-size-values", "1280x720,960x540,640x480,320x240");
        device.release();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Creates the camera folder and registers free space for it, so the screen's storage
        // checks pass.
        File camera = new File(Storage.getCurrentDirectory());
        camera.mkdirs();
        ShadowStatFs.registerStats(camera, 100000, 100000, 100000);
    }

    @Test
    public void recordsFramesMakesTheGifAndSavesItWithThePaintedMask() throws Exception {
        MagicGIFActivity activity = Robolectric.buildActivity(MagicGIFActivity.class).setup().get();
        // Starts recording.
        activity.findViewById(R.id.magic_photo).performClick();
        View gif = activity.findViewById(R.id.gifview);
        Object lastCallback = null;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // Each pass reads the screen's current camera and the callback registered on its shadow by
        // reflection, since the screen may replace either. A frame is fed only when a new callback
        // object appears, so each registration gets one frame. A frame of width*height*3/2 bytes
        // is the size of a YUV 4:2:0 preview frame.
        while (gif.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Camera camera = (Camera) field(activity, "mCamera");
            Object callback = field(shadowOf(camera), "previewCallback");
            if (callback != null && callback != lastCallback) {
                lastCallback = callback;
                Camera.Size size = camera.getParameters().getPreviewSize();
                shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, gif.getVisibility());
        File folder = new File(IOPicture.TEMPORARY_PATH);
        // The first frame was written as IMG_001.jpg, and the composed GIF is not empty.
        assertTrue(new File(folder, "IMG_001.jpg").exists());
        assertTrue(new File(folder, ComposeAsync.OUTPUT).length() > 0);

        activity.findViewById(R.id.magic_next).performClick();
        Intent draw = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicDrawActivity.class.getName(), draw.getComponent().getClassName());
        // Android copies the frame list when the intent is sent, before the screen clears it;
        // Robolectric hands on the intent itself, so the list is made again from the frames.
        ArrayList<String> frames = new ArrayList<String>();
        // Collects IMG_001.jpg, IMG_002.jpg and so on, stopping at the first missing number.
        for (int i = 1; new File(folder, String.format("IMG_%03d.jpg", i)).exists(); i++) {
            frames.add(new File(folder, String.format("IMG_%03d.jpg", i)).getPath());
        }
        draw.putStringArrayListExtra("picPathList", frames);
        MagicDrawActivity drawActivity = Robolectric.buildActivity(MagicDrawActivity.class, draw)
                .setup().get();
        View mask = drawActivity.findViewById(R.id.magic_draw_mask);
        // Gives the mask a 320x240 frame so the touch points from (100,100) to (200,140) fall
        // inside it.
        mask.layout(0, 0, 320, 240);
        long t = SystemClock.uptimeMillis();
        // One stroke of down, move and up, all stamped with the same time.
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 120, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 140, 0));
        drawActivity.findViewById(R.id.magic_draw_save).performClick();
        end = System.currentTimeMillis() + TIMEOUT_MS;
        // Saving runs in the background, so this polls until the draw screen finishes or the
        // timeout passes.
        while (!drawActivity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(drawActivity.isFinishing());
        assertTrue(new File(folder, "tmp_mask.jpg").length() > 0);
        // Exactly one saved GIF in the camera folder, found by its GIF_ prefix and .gif suffix.
        File[] saved = new File(Storage.getCurrentDirectory()).listFiles(
                (dir, name) -> name.startsWith("GIF_") && name.endsWith(".gif"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
    }

    @Test
    public void cameraWithOneWideSizeOpensTheScreen() {
        // Only 1280x720 of these sizes is 16:9, so the camera offers a single wide size.
        Camera device = Camera.open(0);
        device.getParameters().set("preview-size-values", "1280x720,640x480,320x240");
        device.release();
        MagicGIFActivity screen = Robolectric.buildActivity(MagicGIFActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen must stay open with this set of sizes.
        assertFalse(screen.isFinishing());
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void returningWhileAnotherAppHoldsTheCameraClosesTheScreen() {
        ActivityController<MagicGIFActivity> screen =
                Robolectric.buildActivity(MagicGIFActivity.class).setup();
        // The camera is taken while the screen is paused, so opening it again on resume fails.
        screen.pause();
        HeldCamera.sHeld = true;
        screen.resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void openingOnLowBatteryWhileAnotherAppHoldsTheCameraClosesTheScreen() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 5);
        battery.putExtra("scale", 100);
        // A sticky broadcast, so receivers registered later still get level 5 of scale 100, which
        // is 5%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // The camera is held before the screen is built, so its first open fails.
        HeldCamera.sHeld = true;
        MagicGIFActivity screen = Robolectric.buildActivity(MagicGIFActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void switchingToACameraAnotherAppHoldsClosesTheScreen() {
        MagicGIFActivity screen = Robolectric.buildActivity(MagicGIFActivity.class).setup().get();
        HeldCamera.sHeld = true;
        // The switch button opens a camera again, which now fails.
        screen.findViewById(R.id.magic_change_shot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** Another app holds the camera: opening it fails, as Camera.open does then. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        /**
         * Read on every open; true makes the next open throw.
         */
        static boolean sHeld;

        @Implementation
        protected static Camera open(int id) {
            if (sHeld) throw new RuntimeException("Fail to connect to camera service");
            // Otherwise the open is left to ShadowCamera.
            return ShadowCamera.open(id);
        }
    }

    /**
     * Reads a field of any visibility by name, searching the owner's class and then each
     * superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        // getDeclaredField sees only a class's own fields, so a field declared in a superclass is
        // found by climbing the hierarchy.
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
