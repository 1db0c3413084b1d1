package com.lenovo.scg.camera.mode;

import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.way.CaptureWayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The voice shot way, chosen in the camera's settings, opens the speech engine, whose licence check refuses it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.lenovo.scg.camera.PhoneCamera.class, CameraLaunch.Recorder.class})
public class VoiceShutterTest {

    @Test
    public void voiceWayStopsAtTheSpeechEnginesLicenceCheck() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        camera.findViewById(R.id.camera_back_setting_button_id).performClick();
        CameraLaunch.run(500);
        ExpandableListView list = camera.findViewById(R.id.ExpandableListView01);
        int group = 0;
        while (!String.valueOf(list.getExpandableListAdapter().getGroup(group))
                .contains("camera_setting_takepicture_type_key")) {
            group++;
        }
        list.expandGroup(group);
        // the fourth way: voice
        list.performItemClick(null, list.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(group, 3)), 0);
        camera.onBackPressed();
        CameraLaunch.run(1500);
        assertTrue(CaptureWayManager.getInstance().isVoiceShutterOn());
        // the engine checks its licence once its data is unpacked, which a thread of its own does
        com.lenovo.scg.gallery3d.app.GalleryTest.waitFor(() -> ShadowLog.getLogsForTag("VREngineWrapper")
                .stream().anyMatch(l -> l.msg.equals("get license fail && return")));
        assertTrue(ShadowLog.getLogsForTag("VREngineWrapper").stream()
                .anyMatch(l -> l.msg.equals("get license fail && return")));
    }
}
