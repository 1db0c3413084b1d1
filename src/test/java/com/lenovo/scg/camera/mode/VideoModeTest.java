package com.lenovo.scg.camera.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.Storage;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The video shutter records into the camera folder and MediaStore, with pause and slow motion. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.lenovo.scg.camera.PhoneCamera.class, CameraLaunch.Recorder.class})
public class VideoModeTest {

    private static Cursor videos(CameraActivity camera) {
        Cursor c = camera.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data", "duration", "resolution", "_size"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        return c;
    }

    /** The recorder is set up on a thread of its own: a loaded machine may still be at it. */
    private static void started() throws Exception {
        GalleryTest.waitFor(() -> ModeManager.getInstance().isVideoRecording());
    }

    /** The stopped video is stored by a thread of its own, which says so last (NEW_VIDEO). */
    private static void saved(CameraActivity camera) throws Exception {
        GalleryTest.waitFor(() -> shadowOf(camera.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.hardware.action.NEW_VIDEO".equals(i.getAction())));
    }

    @Test
    public void recordPauseResumeAndStopSavesTheVideoWithoutThePause() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video));
        started();
        CameraLaunch.run(1500);
        assertEquals(ModeFactory.MODE.VIDEO, ModeManager.getInstance().getCurrentMode());
        assertTrue(ModeManager.getInstance().isVideoRecording());

        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video_pause));
        CameraLaunch.run(3000);
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video_pause));
        CameraLaunch.run(1000);
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video));
        CameraLaunch.run(1500);

        assertFalse(ModeManager.getInstance().isVideoRecording());
        saved(camera);
        Cursor c = videos(camera);
        File video = new File(c.getString(0));
        assertEquals(new File(Storage.DIRECTORY), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4") && video.length() == c.getLong(3));
        assertEquals("1920x1080", c.getString(2));
        // recorded about 2.5 s around a 3 s pause
        assertTrue("duration " + c.getLong(1), c.getLong(1) >= 2000 && c.getLong(1) < 4000);
        List<Intent> sent = shadowOf(camera.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "android.hardware.action.NEW_VIDEO".equals(i.getAction())));
    }

    @Test
    public void slowMotionRecordsHighFrameRateVideoWithoutSound() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        // the stored video type (no screen of this version sets it: see the README)
        PhotoModuleSuperEx module = (PhotoModuleSuperEx) ModeManager.getInstance().getBaseController();
        module.getDefaultPreferences().edit().putString("camera_setting_video_type_key", "slow").apply();
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video));
        started();
        CameraLaunch.run(1500);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) org.robolectric.util.ReflectionHelpers
                .getField(ModeManager.getInstance().getCurrentModeInstance(), "mMediaRecorder"));
        assertEquals(0, recorder.getAudioSource()); // no sound source: CAMCORDER is 5
        assertEquals("120", com.lenovo.scg.camera.PhoneCamera.sOpened.getParameters().get("video-hfr"));
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video));
        CameraLaunch.run(1500);
        saved(camera);
        assertEquals("1280x720", videos(camera).getString(2));
    }

    /** The in-camera album's details of a video whose row has no size read the size from its file. */
    @Test
    public void albumDetailsOfARecordedVideoShowItsSizeFromTheFile() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video));
        started();
        CameraLaunch.run(1500);
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video));
        CameraLaunch.run(1500);
        saved(camera);
        String video = videos(camera).getString(0);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video,
                android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        CameraLaunch.click(camera.findViewById(R.id.thumbnail));
        CameraLaunch.run(1000);
        CameraLaunch.click(camera.viewPager.findViewWithTag(0).findViewById(R.id.album_detail));
        CameraLaunch.run(500);
        android.view.View shown = camera.findViewById(R.id.rotate_details_dialog_root_layout);
        java.util.ArrayList<android.view.View> rows = new java.util.ArrayList<>();
        shown.findViewsWithText(rows, "Width: 1920", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
    }

    /** This platform's recorder has no vendor setFastRecordTimes: the code's own failure path stops the start. */
    @Test
    public void fastMotionWithoutTheVendorsRecorderStopsAtTheStart() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        PhotoModuleSuperEx module = (PhotoModuleSuperEx) ModeManager.getInstance().getBaseController();
        module.getDefaultPreferences().edit().putString("camera_setting_video_type_key", "rapid").apply();
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video));
        CameraLaunch.run(1500);
        // the recorder's set-up, which fails, runs on a thread of its own
        GalleryTest.waitFor(() -> ModeManager.getInstance().getCurrentMode() != ModeFactory.MODE.VIDEO);
        assertFalse(ModeManager.getInstance().isVideoRecording());
        assertEquals(ModeFactory.MODE.NORMAL, ModeManager.getInstance().getCurrentMode()); // back to photos
        assertEquals("Media Server Died!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the row named for the video goes on the namer's thread
        GalleryTest.waitFor(() -> camera.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount() == 0);
        assertEquals(0, camera.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
    }

    /** Another app's video: the torch lit for the take goes out when the recording stops. */
    @Test
    public void videoForAnotherAppPutsTheTorchOutWhenTheRecordingStops() throws Exception {
        CameraActivity camera = CameraLaunch.start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        GalleryTest.waitFor(() -> ModeManager.getInstance().getCurrentMode() == ModeFactory.MODE.VIDEO);
        CameraLaunch.click(camera.findViewById(R.id.video_mode_flash));
        assertEquals("torch", com.lenovo.scg.camera.PhoneCamera.sOpened.getParameters().getFlashMode());
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video));
        started();
        CameraLaunch.run(1500);
        CameraLaunch.click(camera.findViewById(R.id.shutter_button_video));
        // the recorder stops on a thread of its own, which frees the taps when it is done
        CameraLaunch.takesTaps();
        assertFalse(ModeManager.getInstance().isVideoRecording());
        assertEquals("off", com.lenovo.scg.camera.PhoneCamera.sOpened.getParameters().getFlashMode());
    }
}
