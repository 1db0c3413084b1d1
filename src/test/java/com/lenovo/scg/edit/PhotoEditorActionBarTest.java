package com.lenovo.scg.edit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lenovo.scg.R;
import com.lenovo.scg.tiltshift.TiltShiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: two edits on the photo page, undone and redone there; save writes the picture shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActionBarTest extends PhotoPageEditing {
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
        press(R.id.edit_views);
        tiltShift(R.id.line_layout);
        tiltShift(R.id.circle_layout);
        FilterStack stack = mPhoto.getFilterStack();
        Bitmap circle = stack.getCurrentBitmap();
        assertFalse(sharp(circle, 10, 240));
        mGallery.findViewById(R.id.undo_button).performClick();
        assertTrue(sharp(stack.getCurrentBitmap(), 10, 240)); // the band again
        mGallery.findViewById(R.id.redo_button).performClick();
        assertSame(circle, stack.getCurrentBitmap());
        mGallery.findViewById(R.id.undo_button).performClick();
        assertTrue(sharp(save(), 10, 240));
    }
}
