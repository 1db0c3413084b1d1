/*
 * Checks that the album picker, opened with "fromGif" set, groups media-store pictures into albums
 * and sends the pictures picked in one album to the GIF preview. putPicture writes each picture to
 * disk and registers it with the media store, which TestMediaProvider serves. The test then waits
 * for the album list, opens the album, taps both thumbnails and the start button, and reads the
 * intent the picker starts.
 */
package com.lenovo.scg.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.widget.GridView;
import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Choosing pictures of an album for a GIF (the gallery's picker for the puzzle and the GIF maker). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {

    /**
     * Writes a 100×100 red JPEG at quality 90 to files/Camera/<name> and inserts a media-store row
     * for it. It returns the file path, which is the exact string the GIF intent's pathList must
     * hold later.
     */
    private static String putPicture(Context context, String name, long taken) throws Exception {
        File dir = new File(context.getFilesDir(), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, file.getPath());
        values.put(ImageColumns.TITLE, name);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.DATE_TAKEN, taken);
        // Every picture gets bucket 7, named "Camera", so the picker shows them as one album. The
        // count of 1 below depends on this.
        values.put(ImageColumns.BUCKET_ID, 7);
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        // The insert goes to whatever provider is registered for MediaStore.AUTHORITY, so the test
        // must register TestMediaProvider before calling this.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    @Test
    public void picturesChosenInAnAlbumGoToTheGifMaker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This must come before the inserts and before the activity starts, so the pictures and
        // the picker's queries use the same provider.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        String first = putPicture(context, "a.jpg", 1600000000000L);
        String second = putPicture(context, "b.jpg", 1700000000000L);

        Intent intent = new Intent(context, AlbumActivity.class).putExtra("fromGif", true);
        // setup() takes the activity through create, start and resume. The album list is still
        // checked for entries afterwards rather than assumed full.
        AlbumActivity picker = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        ListView albums = (ListView) picker.findViewById(R.id.album_list);
        // Polls at most 200 times with 50 ms sleeps, about 10 s in all. Each round runs queued
        // main-looper work so that results posted to the main thread reach the adapter. It stops
        // as soon as one album appears.
        for (int i = 0; i < 200 && albums.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both pictures share bucket 7, so exactly one album is expected.
        assertEquals(1, albums.getAdapter().getCount());

        // A null view with position 0 still calls the list's item-click listener, which opens that
        // album's grid.
        albums.performItemClick(null, 0, 0);
        GridView grid = (GridView) picker.findViewById(R.id.album_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // getView with a null convertView builds a new cell. Clicking its image only counts if the
        // click listener updates the picker's own selection and not just this cell.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        picker.findViewById(R.id.start).performClick();

        // Takes the next intent the picker started, from Robolectric's record.
        Intent gif = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.android.camera.action.GIFPREVIEW", gif.getAction());
        ArrayList<String> paths = gif.getStringArrayListExtra("pathList");
        assertEquals(2, paths.size());
        // Checks that both paths are present, in either order.
        assertTrue(paths.contains(first) && paths.contains(second));
    }
}
