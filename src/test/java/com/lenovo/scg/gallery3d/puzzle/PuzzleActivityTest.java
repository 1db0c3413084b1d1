/*
 * Runs the puzzle flow across four activities. Two pictures are put into a test media provider,
 * and the gallery's puzzle entry starts the album picker. Two pictures are picked and started, and
 * the puzzle activity built from that intent saves the collage. waitFor idles the main looper
 * between polls, and count checks that the saved file reached the media store.
 */
package com.lenovo.scg.gallery3d.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.data.LocalMediaListingTest;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.photos.AlbumActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Pictures chosen for a puzzle are laid out in a template and the collage is saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about 10 seconds, idling the main looper each
        // time. On timeout it returns without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chosenPicturesMakeACollageThatIsSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers TestMediaProvider under the media store authority, so the app's queries and
        // inserts, and those made by count, go to it.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        // Both pictures go into the same DCIM/Camera folder, which is why the album list below is
        // expected to hold one album.
        for (int i = 0; i < 2; i++) {
            LocalMediaListingTest.putPicture(context, new File(context.getFilesDir(), "DCIM/Camera/p" + i + ".jpg"),
                    120, 90, 1600000000000L + i);
        }
        // the person-center panel's puzzle entry opens the picture picker; two pictures chosen
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.pscenter_puzzle_option_layout).performClick();
        AlbumActivity picker = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        ListView albums = (ListView) picker.findViewById(R.id.album_list);
        waitFor(() -> albums.getAdapter().getCount() == 1);
        albums.performItemClick(null, 0, 0);
        GridView grid = (GridView) picker.findViewById(R.id.album_grid);
        for (int i = 0; i < 2; i++) {
            // With no convert view, getView builds a fresh cell for each of the first two
            // positions; clicking its image picks that picture.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
        }
        picker.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        // Resolving through the package manager checks which activity the intent reaches, whether
        // or not the intent names a class.
        assertEquals(PuzzleActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        final PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
        // Waits until the template view template_lesurfaceview_2 is in the layout.
        waitFor(() -> puzzle.findViewById(R.id.template_lesurfaceview_2) != null);
        assertNotNull(puzzle.findViewById(R.id.template_lesurfaceview_2));

        // dir.list() returns null until this directory exists, so the wait below checks for null
        // before it counts entries.
        final File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/SuperGallery");
        puzzle.findViewById(R.id.save_share_text).performClick();
        waitFor(() -> dir.list() != null && dir.list().length > 0);
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("super_"));
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
        // and the collage is put into the media store for the gallery
        waitFor(() -> count(context, saved[0]) == 1);
        assertEquals(1, count(context, saved[0]));
    }

    private static int count(Context context, File file) {
        // Counts the media store rows whose DATA column equals the file's path, and closes the
        // cursor before returning.
        android.database.Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[] {file.getPath()}, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
