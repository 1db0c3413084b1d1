/*
 * Puts a small GIF into the test media provider, opens it through the gallery's view path, taps
 * the photo page and follows the recorded intent to the GIF player. A second test hands the player
 * a file URI with nothing behind it. The shared GalleryTest.view helper finds the row by its
 * title, starts the gallery with a view intent and waits until the photo page has a current item,
 * so the tap lands on a loaded picture.
 */
package com.lenovo.scg.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.lenovo.scg.R;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.util.GalleryUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A GIF tapped in the photo page plays in the GIF player; one that can't be read closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifPlayerActivityTest {
    /** A one-pixel red GIF. */
    private static final byte[] GIF = {
        0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, (byte) 0x80, 0x00, 0x00,
        (byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x21, (byte) 0xF9, 0x04, 0x01, 0x00, 0x00,
        0x00, 0x00, 0x2C, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00, 0x02, 0x02,
        0x44, 0x01, 0x00, 0x3B };

    /**
     * Starts the player directly with an explicit intent carrying the URI and the GIF type,
     * without going through the gallery.
     */
    private static GifPlayerActivity play(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "image/gif")
                .setClass(RuntimeEnvironment.getApplication(), GifPlayerActivity.class);
        return Robolectric.buildActivity(GifPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void aGifTappedInThePhotoPagePlaysInThePlayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the test provider under MediaStore's authority, so the resolver's insert and
        // the gallery's queries reach it.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        File gif = new File(context.getFilesDir(), "a.gif");
        FileOutputStream out = new FileOutputStream(gif);
        out.write(GIF);
        out.close();
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, gif.getPath());
        values.put(ImageColumns.TITLE, "a.gif");
        values.put(ImageColumns.MIME_TYPE, "image/gif");
        // The bucket id comes from the app's own helper applied to the file's folder, the same way
        // GalleryTest fills it.
        values.put(ImageColumns.BUCKET_ID, GalleryUtils.getBucketId(gif.getParent()));
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Gallery gallery = GalleryTest.view(context, "a.gif");

        // the photo view is not laid out here: its centre is (0, 0)
        ((PhotoPage) gallery.getStateManager().getTopState()).onSingleTapUp(0, 0);
        // The tap records the next activity instead of opening it; the player is built from that
        // intent.
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GifPlayerActivity.class.getName(), play.getComponent().getClassName());
        GifPlayerActivity player = Robolectric.buildActivity(GifPlayerActivity.class, play).setup().get();
        assertNotNull(player.findViewById(R.id.gifview));
        assertFalse(player.isFinishing());
    }

    @Test
    public void missingGifClosesThePlayer() {
        File none = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.gif");
        // The file is never written, so the player has nothing to read and finishes during setup.
        assertTrue(play(Uri.fromFile(none)).isFinishing());
    }
}
