/*
 * Starts TiltShiftActivity from the intent the photo page's edit bar gives. It waits for the
 * blurred preview bitmap, then checks which areas stay sharp in linear mode, in circle mode and in
 * the saved picture. It uses the sharp check and returnAndSave from PhotoPageEditing.
 */
package com.lenovo.scg.tiltshift;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lenovo.scg.R;
import com.lenovo.scg.edit.PhotoPageEditing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Tilt-shift from the photo page's edit bar, linear band and circle; the page saves the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiltShiftActivityTest extends PhotoPageEditing {
    @Test
    public void tiltShiftCircleAndLinearBand() throws Exception {
        Intent intent = press(R.id.edit_views, R.id.micro_views);
        TiltShiftActivity editor = Robolectric.buildActivity(TiltShiftActivity.class, intent).setup().get();
        waitFor(() -> editor.mUtil.mBlurBitmap != null);
        // The same Bitmap object is checked after each mode click. The test therefore relies on
        // the activity redrawing into this bitmap rather than replacing it.
        Bitmap shown = editor.mUtil.mBlurBitmap;
        int w = shown.getWidth(), h = shown.getHeight();
        editor.findViewById(R.id.line_layout).performClick();
        // At x = 10, the middle row is sharp while the top corner (10, 10) is blurred: a
        // horizontal band.
        assertTrue(sharp(shown, 10, h / 2) && !sharp(shown, 10, 10)); // a band across the middle
        editor.findViewById(R.id.circle_layout).performClick();
        // The centre is sharp while the left edge at mid-height is blurred: a ring around the
        // centre.
        assertTrue(sharp(shown, w / 2, h / 2) && !sharp(shown, 10, h / 2)); // a ring round the centre
        editor.findViewById(R.id.save_button).performClick();
        Bitmap saved = returnAndSave(editor, intent);
        // The saved picture keeps the circle, the mode last chosen: a sharp centre and a blurred
        // corner.
        assertTrue(sharp(saved, w / 2, h / 2) && !sharp(saved, 10, 10));
    }
}
