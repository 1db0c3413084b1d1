/*
 * Drives the background blur editor from the photo page's edit bar. The controller's tilt-shift
 * intent starts BackgroundBlurEffectActivity, the circle mask is sized with the radius bar, then
 * line mode is chosen and saved. The edited picture is read back from the FilterStackManager the
 * controller was given. mGallery, mPhoto, waitFor and sharp come from PhotoPageEditing.
 */
package com.lenovo.scg.gallery3d.tiltshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lenovo.scg.R;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.edit.PhotoPageEditing;
import com.lenovo.scg.gallery3d.edit.FilterStackManager;
import com.lenovo.scg.gallery3d.edit.PhotoEditActionBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Background blur by circle and line, started by the edit bar controller's intent; the result goes onto the filter stack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundBlurEffectActivityTest extends PhotoPageEditing {
    @Test
    public void backgroundBlurByCircleAndLine() throws Exception {
        FilterStackManager stacks = new FilterStackManager((GalleryApp) mContext.getApplicationContext());
        new PhotoEditActionBarController(mGallery, stacks, mPhoto).startTiltShiftActivity();
        // The editor is started for a result, so its intent is taken from the for-result queue.
        Intent intent = shadowOf(mGallery).getNextStartedActivityForResult().intent;
        BackgroundBlurEffectActivity editor = Robolectric.buildActivity(BackgroundBlurEffectActivity.class, intent).setup().get();
        android.widget.ImageView mask = editor.findViewById(R.id.mask);
        waitFor(() -> mask.getDrawable() != null);
        android.widget.SeekBar size = editor.findViewById(R.id.blur_radius);
        size.setProgress(20);
        // setProgress only triggers onProgressChanged, so the stop-tracking callback is called by
        // hand, as a finished drag would call it.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        Bitmap preview = ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap();
        // the circle: the mask is open round the centre only
        assertTrue(Color.alpha(preview.getPixel(320, 240)) < 100 && Color.alpha(preview.getPixel(10, 240)) == 255);
        editor.findViewById(R.id.line_layout).performClick();
        editor.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap blurred = stacks.getCurrentFilterStackBitmap(); // the line: a sharp band across
        // At x=10, the point on row 240 must be sharp and the point on row 10 must not, which
        // shows a sharp band across the picture.
        assertTrue(sharp(blurred, 10, 240) && !sharp(blurred, 10, 10));
    }
}
