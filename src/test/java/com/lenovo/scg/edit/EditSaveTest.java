/*
 * Drives a FilterStack with solid bitmaps to check undo, redo, and that a new edit after an undo
 * clears the redo side. It then hands the current bitmap to SaveCopyTask, with a JPEG carrying
 * Exif tags as the source. The task reports the inserted MediaStore Uri through its callback on
 * the main looper, so the test idles that looper until the Uri arrives. It then reads the row's
 * path, width and type, and the copy's file name, Exif tags and centre pixel.
 */
package com.lenovo.scg.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.lenovo.scg.data.TestMediaProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Edits go on the filter stack, undo and redo walk it, save writes a new picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditSaveTest {

    /**
     * A 40 by 30 bitmap of one colour; the save later reads width 40 back from MediaStore and
     * samples the centre pixel (20, 15).
     */
    private static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void undoRedoAndSaveACopyWithTheSourceExif() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);

        FilterStack stack = new FilterStack();
        Bitmap original = solid(Color.WHITE);
        Bitmap red = solid(Color.RED);
        Bitmap blue = solid(Color.BLUE);
        // Each addCommand pushes a snapshot; after three pushes blue is current and nothing sits
        // above it to redo.
        stack.addCommand(new NothingCommand(), original);
        stack.addCommand(new NothingCommand(), red);
        stack.addCommand(new NothingCommand(), blue);
        assertFalse(stack.isRedoCanClicked());
        stack.undo();
        assertSame(red, stack.getCurrentBitmap());
        assertTrue(stack.isRedoCanClicked());
        stack.redo();
        assertSame(blue, stack.getCurrentBitmap());
        // an edit after an undo drops the snapshots above it
        stack.undo();
        Bitmap green = solid(Color.GREEN);
        // Green replaces blue above red: the undo below returns to red and the redo to green,
        // which is the bitmap handed to the save.
        stack.addCommand(new NothingCommand(), green);
        assertFalse(stack.isRedoCanClicked());
        stack.undo();
        assertSame(red, stack.getCurrentBitmap());
        stack.redo();

        File source = new File(context.getFilesDir(), "DCIM/Camera/IMG_1.jpg");
        source.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(source);
        // The source file holds the white original, so a green centre in the copy shows the saved
        // pixels come from the bitmap passed to execute, not from the file.
        original.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(source.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestMaker");
        // A 90-degree orientation on the source; the copy is expected to keep the make tag but
        // carry a normal orientation.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        final Uri[] saved = new Uri[1];
        new SaveCopyTask(context, Uri.fromFile(source), new SaveCopyTask.Callback() {
            @Override
            public void onComplete(Uri result) {
                saved[0] = result;
            }
        }).execute(stack.getCurrentBitmap());
        // Up to 500 rounds of 20 ms, about ten seconds, idling the main looper so the task's
        // callback can run there.
        for (int i = 0; i < 500 && saved[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(saved[0]);
        Cursor c = context.getContentResolver().query(saved[0],
                new String[] {Images.Media.DATA, Images.Media.WIDTH, Images.Media.MIME_TYPE}, null, null, null);
        assertTrue(c.moveToFirst());
        // Column 0 is the DATA path of the saved copy.
        File copy = new File(c.getString(0));
        assertEquals(40, c.getInt(1));
        assertEquals("image/jpeg", c.getString(2));
        c.close();
        assertEquals(source.getParentFile(), copy.getParentFile());
        // The copy is written in the source's folder, named from the source's base name followed
        // by an underscore.
        assertTrue(copy.getName().startsWith("IMG_1_"));
        ExifInterface copied = new ExifInterface(copy.getPath());
        assertEquals("TestMaker", copied.getAttribute(ExifInterface.TAG_MAKE));
        // the saved picture is upright already
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                copied.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
        int centre = android.graphics.BitmapFactory.decodeFile(copy.getPath()).getPixel(20, 15);
        // JPEG compression shifts colours slightly, so the centre is checked against ranges for
        // green rather than an exact value.
        assertTrue(Color.green(centre) > 200 && Color.red(centre) < 60 && Color.blue(centre) < 60);
    }
}
