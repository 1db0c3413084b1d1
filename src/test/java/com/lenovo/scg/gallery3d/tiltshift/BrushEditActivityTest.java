package com.lenovo.scg.gallery3d.tiltshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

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

/** Job 5: mosaic brush and eraser, started by the edit bar controller's intent; the result goes onto the filter stack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushEditActivityTest extends PhotoPageEditing {
    @Test
    public void mosaicBrushAndEraser() throws Exception {
        FilterStackManager stacks = new FilterStackManager((GalleryApp) mContext.getApplicationContext());
        new PhotoEditActionBarController(mGallery, stacks, mPhoto).startMosaicActivity();
        Intent intent = shadowOf(mGallery).getNextStartedActivityForResult().intent;
        BrushEditActivity editor = Robolectric.buildActivity(BrushEditActivity.class, intent).setup().get();
        android.widget.ImageView ink = editor.findViewById(R.id.ink_image);
        waitFor(() -> ink.getDrawable() != null);
        stroke(ink, 100, 540, 240);
        editor.findViewById(R.id.mosaic_select_eraser).performClick();
        stroke(ink, 100, 300, 240);
        editor.findViewById(R.id.mosaic_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap result = stacks.getCurrentFilterStackBitmap();
        // mosaic where only the brush went, the picture again where the eraser followed, and aside
        assertTrue(!sharp(result, 420, 240) && sharp(result, 200, 240) && sharp(result, 420, 100));
    }
}
