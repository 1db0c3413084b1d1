package com.lenovo.scg.gallery3d.tiltshift;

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

/** Mosaic brush and eraser from the photo page's edit bar; the page saves the result as a new picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushEditActivityTest extends PhotoPageEditing {
    @Test
    public void mosaicBrushAndEraser() throws Exception {
        Intent intent = press(R.id.edit_views, R.id.mosaic_effects_views);
        BrushEditActivity editor = Robolectric.buildActivity(BrushEditActivity.class, intent).setup().get();
        android.widget.ImageView ink = editor.findViewById(R.id.ink_image);
        waitFor(() -> ink.getDrawable() != null);
        stroke(ink, 100, 540, 240);
        editor.findViewById(R.id.mosaic_select_eraser).performClick();
        stroke(ink, 100, 300, 240);
        editor.findViewById(R.id.mosaic_ok).performClick();
        Bitmap result = returnAndSave(editor, intent);
        // mosaic where only the brush went, the picture again where the eraser followed, and aside
        assertTrue(!sharp(result, 420, 240) && sharp(result, 200, 240) && sharp(result, 420, 100));
    }
}
