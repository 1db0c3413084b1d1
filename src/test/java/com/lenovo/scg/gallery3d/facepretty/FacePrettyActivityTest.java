/*
 * Face beautify reached from the photo page's edit bar, using PhotoPageEditing's press helper. The
 * first beauty press leads to FacePrettyCourseActivity, whose four step buttons end it with
 * RESULT_CONDE; a later press opens FacePrettyActivity with filter stack index 0. The editor loads
 * the page's picture, runs face detection, shows a no-face dialog, and its positive button
 * finishes the editor with RESULT_OK.
 */
package com.lenovo.scg.gallery3d.facepretty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lenovo.scg.R;
import com.lenovo.scg.edit.PhotoPageEditing;
import com.lenovo.scg.facepretty.FacePrettyCourseActivity;
import com.lenovo.scg.gallery3d.edit.PhotoEditActionBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Face beautify from the photo page's edit bar: the course the first time, the beautifier after. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePrettyActivityTest extends PhotoPageEditing {
    @Test
    public void courseFirstThenTheBeautifier() throws Exception {
        // press is given the edit bar and then the beauty button, and the intent it returns must
        // target the course.
        Intent course = press(R.id.edit_views, R.id.beauty_views);
        assertEquals(FacePrettyCourseActivity.class.getName(), course.getComponent().getClassName());
        FacePrettyCourseActivity steps = Robolectric.buildActivity(FacePrettyCourseActivity.class, course).setup().get();
        // Clicking the four step buttons in this order walks the course through to its finish.
        for (int id : new int[] {R.id.go_to_step_2, R.id.go_to_step_3, R.id.go_to_step_4, R.id.go_to_finish}) {
            steps.findViewById(id).performClick();
        }
        assertTrue(steps.isFinishing());
        assertEquals(FacePrettyCourseActivity.RESULT_CONDE, shadowOf(steps).getResultCode());
        // later taps open the beautifier on the page's picture; the detector's stand-in finds no
        // face, so the screen says so and its Yes hands RESULT_OK back to the page
        Intent intent = press(R.id.beauty_views);
        // A default of -1 makes a missing extra fail this check instead of passing as 0.
        assertEquals(0, intent.getIntExtra(PhotoEditActionBarController.FILTERSTACKINDEX, -1));
        FacePrettyActivity editor = Robolectric.buildActivity(FacePrettyActivity.class, intent).setup().get();
        // The dialog comes only after the editor has loaded and analysed the picture, so the test
        // waits until any dialog has been shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(editor.getBaseBitmap().getWidth() > 0);
        // ShadowLog keeps the activity's log lines, so the detector's run is checked by a message
        // under tag "WDY:FacePrettyActivity" ending in "findFaceRects not null".
        assertTrue(ShadowLog.getLogsForTag("WDY:FacePrettyActivity").stream()
                .anyMatch(log -> log.msg.endsWith("findFaceRects not null"))); // the detector ran
        AlertDialog noFace = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.face_effect_not_find_face), shadowOf(noFace).getMessage());
        noFace.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handling finish before finishing state and
        // result code are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }
}
