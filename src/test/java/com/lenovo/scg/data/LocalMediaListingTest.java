/*
 * Runs the gallery's data layer against TestMediaProvider, installed as MediaStore's authority.
 * putPicture writes a red JPEG and inserts the row a media scanner would. The first test reloads
 * the top-level set, walks from folder to item and checks the item's fields, its uri-to-path
 * lookup, the decoded thumbnail and the disk cache. The second wraps one folder in a
 * "/filter/delete" path and checks that a marked deletion hides an item until it is removed.
 */
package com.lenovo.scg.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.util.GalleryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A picture put into MediaStore comes back through the gallery's data layer ("/local/all", its
 * folder, the item) with its size and date, and its thumbnail job decodes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaListingTest {
    private Context mContext;
    private GalleryApp mApp;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Without this provider Robolectric has no media store, so every data-layer query would
        // find nothing.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        mApp = (GalleryApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void pictureInMediaStoreIsListedWithSizeDateAndThumbnail() throws Exception {
        // Milliseconds; putPicture also stores it as DATE_MODIFIED in seconds, here 1700000000.
        long taken = 1700000000000L;
        File jpeg = new File(mContext.getFilesDir(), "DCIM/Camera/IMG_0001.jpg");
        Uri uri = putPicture(mContext, jpeg, 1200, 800, taken);

        DataManager dataManager = mApp.getDataManager();
        MediaSet folders = dataManager.getMediaSet(dataManager.getTopSetPath(DataManager.INCLUDE_ALL));
        // Sets only see the newly inserted row after reload, which the test runs while holding
        // DataManager.LOCK.
        synchronized (DataManager.LOCK) {
            folders.reload();
        }
        // Only DCIM/Camera holds a picture, so there is one folder, named from
        // BUCKET_DISPLAY_NAME, the directory's name.
        assertEquals(1, folders.getSubMediaSetCount());
        MediaSet camera = folders.getSubMediaSet(0);
        assertEquals("Camera", camera.getName());
        assertEquals(1, camera.getMediaItemCount());

        ArrayList<MediaItem> items = camera.getMediaItem(0, 10);
        assertEquals(1, items.size());
        MediaItem item = items.get(0);
        assertEquals(1200, item.getWidth());
        assertEquals(800, item.getHeight());
        assertEquals(taken, item.getDateInMs());
        assertEquals(jpeg.length(), item.getSize());
        assertEquals(uri, item.getContentUri());
        // Mapping the uri back to a path must yield the very object already listed, not a second
        // copy.
        assertSame(item, dataManager.getMediaObject(dataManager.findPathByUri(uri, null)));

        Bitmap thumb = mApp.getThreadPool().submit(item.requestImage(MediaItem.TYPE_THUMBNAIL)).get();
        assertNotNull(thumb);
        // The 1200x800 picture is scaled so its longer side, the width, equals the thumbnail
        // target size.
        assertEquals(MediaItem.getTargetSize(MediaItem.TYPE_THUMBNAIL),
                Math.max(thumb.getWidth(), thumb.getHeight()));
        int centre = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
        // The whole picture was erased to red; loose bounds allow for JPEG compression changing
        // the colour.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60);
        // the second request comes from the image cache
        Bitmap cached = mApp.getThreadPool().submit(item.requestImage(MediaItem.TYPE_THUMBNAIL)).get();
        assertEquals(thumb.getWidth(), cached.getWidth());
        // The decoded thumbnail was also written to files under the cache's imgcache directory.
        assertTrue(new File(mContext.getCacheDir(), "imgcache").list().length > 0);
    }

    @Test
    public void deletedPictureIsHiddenUntilUndone() throws Exception {
        File dir = new File(mContext.getFilesDir(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            // Three 40x30 pictures taken one second apart (1700000000000, ...1000, ...2000).
            putPicture(mContext, new File(dir, "p" + i + ".jpg"), 40, 30, 1700000000000L + i * 1000);
        }
        DataManager dataManager = mApp.getDataManager();
        // The bucket id comes from the same directory path that putPicture uses, so the filter
        // wraps exactly this folder.
        MediaSet album = dataManager.getMediaSet(
                "/filter/delete/{/local/all/" + GalleryUtils.getBucketId(dir.getPath()) + "}");
        synchronized (DataManager.LOCK) {
            album.reload();
        }
        // Whether the folder sorts newest-first or oldest-first, index 1 is p1, the middle
        // picture.
        ArrayList<MediaItem> items = album.getMediaItem(0, 3);
        assertEquals(3, items.size());
        Path middle = items.get(1).getPath();

        FilterDeleteSet filter = (FilterDeleteSet) album;
        // Hiding the middle item drops the count to 2, and the neighbours close up as the same
        // cached objects.
        filter.addDeletion(middle, 1);
        assertEquals(2, album.getMediaItemCount());
        ArrayList<MediaItem> shown = album.getMediaItem(0, 3);
        assertEquals(2, shown.size());
        assertSame(items.get(0), shown.get(0));
        assertSame(items.get(2), shown.get(1));

        // Removing the mark brings the count back to 3 and the item back to position 1.
        filter.removeDeletion(middle);
        assertEquals(3, album.getMediaItemCount());
        assertSame(items.get(1), album.getMediaItem(1, 1).get(0));
    }

    // Writes a JPEG of the given size and puts it into MediaStore as the media scanner would.
    public static Uri putPicture(Context context, File jpeg, int width, int height, long taken) throws Exception {
        // The files directory has no DCIM/Camera subfolder yet, so it is created before writing.
        File dir = jpeg.getParentFile();
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(jpeg);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, jpeg.getPath());
        values.put(ImageColumns.TITLE, jpeg.getName().replace(".jpg", ""));
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.DATE_TAKEN, taken);
        // MediaStore keeps DATE_MODIFIED in seconds, unlike DATE_TAKEN in milliseconds.
        values.put(ImageColumns.DATE_MODIFIED, taken / 1000);
        // Derived from the parent directory's path, so the data layer groups the picture into that
        // folder.
        values.put(ImageColumns.BUCKET_ID, GalleryUtils.getBucketId(dir.getPath()));
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, dir.getName());
        // Read after the JPEG is closed, so it matches the file length that item.getSize is
        // checked against.
        values.put(ImageColumns.SIZE, jpeg.length());
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
