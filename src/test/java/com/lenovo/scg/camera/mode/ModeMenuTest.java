package com.lenovo.scg.camera.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Modes chosen from the camera's mode menu (or switched to by the module where no menu offers
 * them) set up the device, and the shutter saves their picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.lenovo.scg.camera.PhoneCamera.class, CameraLaunch.Recorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModeMenuTest {

    private static Camera.Parameters device() {
        return com.lenovo.scg.camera.PhoneCamera.sOpened.getParameters();
    }

    /** On a busy device the start-up thread's apply is slow: the start still enters the photo mode, its menu shown. */
    @Test
    public void aBusyDeviceStillStartsWithTheModeMenu() throws Exception {
        com.lenovo.scg.camera.PhoneCamera.sSlowApply = 500;
        try {
            CameraActivity camera = CameraLaunch.start();
            assertEquals(ModeFactory.MODE.NORMAL, ModeManager.getInstance().getCurrentMode());
            assertTrue(camera.findViewById(R.id.mode_menu_button).isShown());
        } finally {
            com.lenovo.scg.camera.PhoneCamera.sSlowApply = 0;
        }
    }

    @Test
    public void artHdrShootsInTheDevicesHdrScene() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        CameraLaunch.chooseMode(camera, "art_hdr");
        assertEquals(ModeFactory.MODE.ART_HDR, ModeManager.getInstance().getCurrentMode());
        assertEquals("hdr", device().getSceneMode());
        assertTrue(device().get("art-hdr-param") != null);
        CameraLaunch.shutter(camera);
        CameraLaunch.assertPictureSaved(camera);
    }

    @Test
    public void superNightMergesFiveFramesAtHighIso() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        CameraLaunch.chooseMode(camera, "super_night");
        assertEquals(ModeFactory.MODE.SUPERNIGHT, ModeManager.getInstance().getCurrentMode());
        assertEquals("on", device().get("night-shot"));
        assertEquals("5", device().get("night-shot-frames"));
        assertEquals("ISO1600", device().get("iso"));
        CameraLaunch.shutter(camera);
        CameraLaunch.assertPictureSaved(camera);
    }

    @Test
    public void bMenHoldsTheExposureBetweenShutterClicks() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        CameraLaunch.chooseMode(camera, "lenovo_b_men");
        assertEquals(ModeFactory.MODE.B_MEN, ModeManager.getInstance().getCurrentMode());
        assertEquals("manual", device().getFocusMode());
        CameraLaunch.shutter(camera); // the flash style: the first click readies it
        assertEquals(1, rings(camera.getCameraRootView())); // its counting ring shows
        CameraLaunch.shutter(camera); // the second opens the shutter with the torch on
        assertEquals(0, rings(camera.getCameraRootView())); // and the ring leaves
        assertEquals("2", device().get("b-mode-start"));
        assertEquals("torch", device().getFlashMode());
        CameraLaunch.shutter(camera); // the third closes it and takes the picture
        assertEquals("0", device().get("b-mode-start"));
        CameraLaunch.assertPictureSaved(camera);
    }

    /** The sweep runs in the device (its panorama mode stitches the picture); the mode starts and stops it. */
    @Test
    public void panoramaStartsAndStopsTheDevicesSweep() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        CameraLaunch.chooseMode(camera, "panorama");
        assertEquals(ModeFactory.MODE.PANORAMA, ModeManager.getInstance().getCurrentMode());
        assertTrue(ModeManager.getInstance().getCurrentModeInstance() instanceof PanoramaModeArc);
        CameraLaunch.shutter(camera);
        assertEquals("true", device().get("Panorama-mode"));
        CameraLaunch.frame(); // the sweep's first frame shows in the preview strip
        assertTrue(((PanoramaModeArc) ModeManager.getInstance().getCurrentModeInstance()).isTakePictureFinish() == false);
        CameraLaunch.shutter(camera);
        assertEquals("false", device().get("Panorama-mode"));
    }

    /** The menu leaves colour effects out (isSupportedMode), so the module's own switch enters them. */
    @Test
    public void colourEffectBoardSetsTheDevicesEffectForTheShot() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        ((com.lenovo.scg.camera.PhotoModule) ModeManager.getInstance().getBaseController())
                .changeMode(ModeFactory.MODE.SPECIAL_EFFECTS);
        CameraLaunch.run(1500);
        assertEquals(ModeFactory.MODE.SPECIAL_EFFECTS, ModeManager.getInstance().getCurrentMode());
        android.view.ViewGroup board = camera.findViewById(R.id.scroll_views_root);
        // the board's second effect: mono
        board.getChildAt(1).findViewById(R.id.common_scroll_view_item_view).performClick();
        CameraLaunch.run(500);
        assertEquals("mono", device().getColorEffect());
        CameraLaunch.shutter(camera);
        CameraLaunch.assertPictureSaved(camera);
    }

    /** Background blur is another app of the phone's: the camera closes and hands over to it. */
    @Test
    public void bgBlurHandsOverToTheFocusApp() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        CameraLaunch.chooseMode(camera, "bg_blur");
        // through the camera's ProxyLauncher, as every start of another screen
        android.content.Intent next = org.robolectric.Shadows.shadowOf(camera).getNextStartedActivity()
                .getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("com.lenovo.scg.picfocus.PicFocus_Activity", next.getComponent().getClassName());
        // the camera ends itself from a thread of its own, a moment after the hand-over
        com.lenovo.scg.gallery3d.app.GalleryTest.waitFor(camera::isFinishing);
        assertTrue(camera.isFinishing());
    }

    private static int rings(android.view.View view) {
        int count = view instanceof com.lenovo.scg.camera.mode.loading.BMenLoadingAnimation.RoundProgressBar ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                count += rings(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
