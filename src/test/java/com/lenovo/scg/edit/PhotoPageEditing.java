/*
 * Base class whose @Before writes a 640 by 480 striped JPEG with a make tag and inserts its row
 * into the test MediaStore provider. It then opens the gallery on its folders page, then the
 * album, then the photo page, waiting at each step for the page's data. Subclasses press edit-bar
 * buttons with press to get the started editor's intent, build and run the editor, and hand its
 * result back with returnToPage. save then reads the newly inserted picture. Each wait idles the
 * main looper between polls.
 */
package com.lenovo.scg.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.lenovo.scg.R;
import com.lenovo.scg.app.AlbumPage;
import com.lenovo.scg.app.AlbumSetPage;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.camera.Storage;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.util.GalleryUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test helper for the editors' tests: a striped picture in MediaStore, opened from the gallery
 * launcher (folders, album, photo page) as the user does; the editors start from its edit bar.
 */
public abstract class PhotoPageEditing {
    protected Context mContext;
    protected Gallery mGallery;
    protected PhotoPage mPhoto;

    @Before
    public void openPhoto() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives Storage.DIRECTORY a file system of 100000 blocks, 50000 of them free and
        // available, for code that queries its space.
        ShadowStatFs.registerStats(Storage.DIRECTORY, 100000, 50000, 50000);
        File jpeg = new File(mContext.getFilesDir(), "DCIM/Camera/a.jpg");
        jpeg.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        // A stripe starts every 8 pixels and is 4 wide: black over x 0 to 3, white over 4 to 7,
        // and so on. So sharp's x and x + 4 always fall on opposite colours.
        for (int x = 0; x < 640; x += 8) {
            canvas.drawRect(x, 0, x + 4, 480, new Paint()); // black stripes, which a blur greys
        }
        FileOutputStream out = new FileOutputStream(jpeg);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestMaker");
        exif.saveAttributes();
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, jpeg.getPath());
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.WIDTH, 640);
        values.put(ImageColumns.HEIGHT, 480);
        // The bucket id is taken from the parent folder's path, which puts the picture in the one
        // album the folders page must list.
        values.put(ImageColumns.BUCKET_ID, GalleryUtils.getBucketId(jpeg.getParent()));
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Stored before the activity is built, so the first top state is the AlbumSetPage cast
        // below.
        GallerySettingPreferences.getInstance((Application) mContext.getApplicationContext()).setDefaultPage(3);
        mGallery = Robolectric.buildActivity(Gallery.class).setup().get();
        AlbumSetPage folders = (AlbumSetPage) mGallery.getStateManager().getTopState();
        waitFor(() -> folders.getAlbumCount() == 1);
        // Slot 0 is the only album, and on the next page the only picture; each page is waited on
        // until its items have loaded.
        GalleryTest.tapSlot(mGallery, 0);
        AlbumPage album = (AlbumPage) mGallery.getStateManager().getTopState();
        waitFor(() -> album.getItemCount() == 1);
        GalleryTest.tapSlot(mGallery, 0);
        mPhoto = (PhotoPage) mGallery.getStateManager().getTopState();
        waitFor(() -> mPhoto.getCurrentPath() != null);
    }

    /**
     * Clicks each id in order, draining the main looper after each click. Returns the intent of
     * the next activity started for result, or null if none was started.
     */
    protected Intent press(int... ids) {
        for (int id : ids) {
            mGallery.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.IntentForResult started = shadowOf(mGallery).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /** A tap on the picture, which shows or hides the bars (the GL thread's part is done here). */
    protected void tapPicture() {
        GalleryTest.touch(GalleryTest.drawFrame(mGallery), 100, 100, 20);
        // After the touch, 500 ms of main-looper time is run, so tasks the tap posted with a delay
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    protected static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 500 polls 20 ms apart, about ten seconds. On timeout it returns without failing,
        // and callers assert afterwards.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Hands the editor's result back to the page and presses save: a new picture comes in. */
    protected Bitmap returnAndSave(Activity editor, Intent started) throws Exception {
        returnToPage(editor, started);
        return save();
    }

    protected void returnToPage(Activity editor, Intent started) {
        // The editor must have finished with RESULT_OK; its result intent is then delivered to the
        // gallery as the answer to the start intent.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(mGallery).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    /** The page's save button: a new picture in MediaStore, with the source's Exif. */
    protected Bitmap save() throws Exception {
        mGallery.findViewById(R.id.save_button).performClick();
        // Two rows means the original and the saved copy; ordering by _ID descending puts the
        // newest insert first.
        waitFor(() -> count() == 2);
        assertEquals(2, count());
        android.database.Cursor c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {ImageColumns.DATA}, null, null, ImageColumns._ID + " DESC");
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        assertEquals("TestMaker", new ExifInterface(path).getAttribute(ExifInterface.TAG_MAKE));
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    /** A finger down and up on a view inside a strip that finds the touched view itself. */
    protected static void tap(android.view.View strip, android.view.View target) {
        // Centre of the target in the strip's coordinates: the strip's horizontal scroll is taken
        // off x, and no vertical scroll is applied to y.
        float x = target.getLeft() + target.getWidth() / 2f - strip.getScrollX();
        float y = target.getTop() + target.getHeight() / 2f;
        // Action 0 is ACTION_DOWN and action 1 is ACTION_UP, both at the same point.
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, x, y, 0));
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count() {
        android.database.Cursor c = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Stripes 4 pixels wide stay apart where the picture is sharp; a blur greys them. */
    protected static boolean sharp(Bitmap b, int x, int y) {
        // Compares red channels 4 pixels apart. On sharp stripes one is black and one white, about
        // 255 apart; a blur pulls both towards grey and under the 200 threshold.
        return Math.abs(Color.red(b.getPixel(x, y)) - Color.red(b.getPixel(x + 4, y))) > 200;
    }

    /** A finger drawn along a row of the picture, in the view's coordinates. */
    public static void stroke(android.widget.ImageView view, float fromX, float toX, float y) {
        // Start, middle and end of the stroke in image coordinates; mapPoints turns them into view
        // coordinates through the image matrix.
        float[] p = {fromX, y, (fromX + toX) / 2, y, toX, y};
        view.getImageMatrix().mapPoints(p);
        for (int i = 0; i < 3; i++) {
            // Down at the first point, move (action 2) at the middle, up (action 1) at the end.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, i == 0 ? 0 : i == 1 ? 2 : 1, p[2 * i], p[2 * i + 1], 0));
        }
    }
}
