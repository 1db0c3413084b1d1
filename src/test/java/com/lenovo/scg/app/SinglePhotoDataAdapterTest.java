/*
 * Writes a 64 by 48 JPEG into the app's files directory, outside MediaStore, and starts the
 * gallery with a view intent on its file URI. Once the main looper has been idled, the top state
 * must be a photo page whose item has that URI and the size read from the file. No other state may
 * lie beneath it, so back must finish the activity.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.gallery3d.app.Gallery;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A picture that another app hands to the gallery to view (a file of its own, not in
 * MediaStore) opens alone in the photo page, with its size read from the file; back closes the
 * gallery, which had nothing else open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SinglePhotoDataAdapterTest {

    @Test
    public void pictureFromAnotherAppOpensAloneAndBackClosesTheGallery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File jpeg = new File(context.getFilesDir(), "sent.jpg");
        // A solid colour keeps the image trivial; only its 64 by 48 size is checked later.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(jpeg);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(jpeg), "image/jpeg");
        Gallery gallery = Robolectric.buildActivity(Gallery.class, view).setup().get();
        // Twenty-five rounds of a 20 ms sleep and a looper idle, about half a second in all, let
        // the background load post its results to the main thread.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PhotoPage photo = (PhotoPage) gallery.getStateManager().getTopState();
        MediaItem item = photo.getCurrentMediaItem();
        assertEquals(Uri.fromFile(jpeg), item.getContentUri());
        assertEquals(64, item.getWidth());
        assertEquals(48, item.getHeight());
        // There is only one state, so back has nothing to return to and closes the gallery.
        assertEquals(1, gallery.getStateManager().getStateCount());

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
