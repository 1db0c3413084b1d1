package com.lenovo.scg.gallery3d.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.boxcontrol.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 7: pictures chosen for a puzzle are laid out in a template and the collage is saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chosenPicturesMakeACollageThatIsSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        // the person-center panel's puzzle entry opens the picture picker
        com.lenovo.scg.gallery3d.app.Gallery gallery = Robolectric.buildActivity(com.lenovo.scg.gallery3d.app.Gallery.class).setup().get();
        gallery.findViewById(R.id.pscenter_puzzle_option_layout).performClick();
        assertEquals(com.lenovo.scg.photos.AlbumActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        ArrayList<Image> photos = new ArrayList<Image>();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            File f = new File(context.getFilesDir(), "DCIM/Camera/p" + i + ".jpg");
            f.getParentFile().mkdirs();
            Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            photos.add(new Image(null, context.getContentResolver(), i + 1, i, Uri.fromFile(f), f.getPath(),
                    "image/jpeg", 0, f.getName(), 0));
        }
        // what photos.AlbumActivity sends with the chosen pictures
        Intent intent = new Intent("com.android.gallery.action.PUZZLE").putParcelableArrayListExtra("photos", photos);
        assertEquals(PuzzleActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        final PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
        waitFor(() -> puzzle.findViewById(R.id.template_lesurfaceview_2) != null);
        assertNotNull(puzzle.findViewById(R.id.template_lesurfaceview_2));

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
        android.database.Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[] {file.getPath()}, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
