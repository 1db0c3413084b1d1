/*
 * Runs two tilt-shift edits from the photo page's edit bar, the line band and then the circle, and
 * checks the page's undo and redo buttons against the page's FilterStack. Back with an unsaved
 * edit must raise the discard prompt, whose negative button keeps the page open. The test then
 * undoes once, saves, and reopens the edit bar. On the striped picture the sharp check at pixel
 * (10, 240) tells the band result from the circle result.
 */
package com.lenovo.scg.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lenovo.scg.R;
import com.lenovo.scg.tiltshift.TiltShiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Two edits on the photo page, undone and redone there; back asks before an unsaved edit is
 * dropped; save writes the picture shown, and Edit brings the editors back after it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActionBarTest extends PhotoPageEditing {
    /**
     * Opens the tilt-shift editor from the intent the micro button started and waits for its blur
     * bitmap. It then picks a shape, saves, and passes the editor's result back to the page, which
     * adds it to the filter stack.
     */
    private void tiltShift(int shape) throws Exception {
        Intent intent = press(R.id.micro_views);
        TiltShiftActivity editor = Robolectric.buildActivity(TiltShiftActivity.class, intent).setup().get();
        waitFor(() -> editor.mUtil.mBlurBitmap != null);
        editor.findViewById(shape).performClick();
        editor.findViewById(R.id.save_button).performClick();
        returnToPage(editor, intent);
    }

    @Test
    public void undoRedoAndSave() throws Exception {
        tapPicture();
        assertTrue(mGallery.findViewById(R.id.edit_views).isShown());
        press(R.id.edit_views);
        assertFalse(mGallery.findViewById(R.id.edit_views).isShown());
        tiltShift(R.id.line_layout);
        tiltShift(R.id.circle_layout);
        FilterStack stack = mPhoto.getFilterStack();
        Bitmap circle = stack.getCurrentBitmap();
        // The circle edit blurs the left edge at row 240 while the band leaves it sharp, so that
        // pixel shows which snapshot is current.
        assertFalse(sharp(circle, 10, 240));
        mGallery.findViewById(R.id.undo_button).performClick();
        assertTrue(sharp(stack.getCurrentBitmap(), 10, 240)); // the band again
        mGallery.findViewById(R.id.redo_button).performClick();
        assertSame(circle, stack.getCurrentBitmap());
        mGallery.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mGallery.getString(R.string.discard_unsaved_photo), shadowOf(discard).getMessage());
        // The negative button leaves the page and its edits in place, so the undo button is still
        // there to press.
        discard.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        mGallery.findViewById(R.id.undo_button).performClick();
        assertTrue(sharp(save(), 10, 240));
        tapPicture();
        press(R.id.edit_views);
        // After the save and a fresh tap, edit must show all four editor buttons again.
        for (int id : new int[] {R.id.beauty_views, R.id.special_effects_views, R.id.micro_views,
                R.id.mosaic_effects_views}) {
            assertTrue(mGallery.findViewById(id).isShown());
        }
        // the save's rescan of the people's faces starts no pass before the people page set it up
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.startsWith("face detect error"));
        }
    }
}
