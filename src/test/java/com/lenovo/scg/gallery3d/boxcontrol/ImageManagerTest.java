/*
 * Builds the boxcontrol image lists straight from the test media provider. It checks their order,
 * the data of each image, the folder map, the bucket filter, and an image's round trip through a
 * Parcel. Each test inserts JPEGs through putPicture, makes a list with makeImageList and closes
 * it at the end. Passing null as the last argument gives every folder, while a bucket id string
 * limits the list to that folder.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.lenovo.scg.data.TestMediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The pickers' lists of the pictures in MediaStore: all of them, newest first, and by folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {
    private Context mContext;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mResolver = mContext.getContentResolver();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a green JPEG of the given size and inserts its row; the bucket id is the folder
     * name's hash, and DATE_MODIFIED is in seconds, so 1600000000000 ms is stored as 1600000000.
     */
    private Uri putPicture(String folder, String name, long taken, int width, int height)
            throws Exception {
        File dir = new File(mContext.getFilesDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, file.getPath());
        values.put(ImageColumns.TITLE, name);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.DATE_TAKEN, taken);
        values.put(ImageColumns.DATE_MODIFIED, taken / 1000);
        values.put(ImageColumns.BUCKET_ID, folder.hashCode());
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, folder);
        return mResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void listsAllPicturesNewestFirstAndEachFolderApart() throws Exception {
        Uri old = putPicture("Camera", "old.jpg", 1600000000000L, 640, 480);
        Uri latest = putPicture("Screenshots", "latest.jpg", 1700000000000L, 320, 240);

        IImageList all = ImageManager.makeImageList(mResolver, ImageManager.DataLocation.ALL,
                ImageManager.INCLUDE_IMAGES, BaseImageList.SORT_DESCENDING, null);
        assertEquals(2, all.getCount());
        // Descending order puts latest, taken later, at index 0 even though it was inserted
        // second.
        assertEquals(latest, all.getImageAt(0).getmUri());
        assertEquals(old, all.getImageAt(1).getmUri());
        // 320 is the width latest was written with, so index 0 really is that picture.
        assertEquals(320, all.getImageAt(0).getWidth());
        assertNotNull(all.getImageAt(0).miniThumbBitmap());

        // Keys are bucket ids as strings and values are folder names, with one entry per folder.
        HashMap<String, String> buckets = all.getBucketIds();
        assertEquals(2, buckets.size());
        assertEquals("Camera", buckets.get(String.valueOf("Camera".hashCode())));

        IImageList camera = ImageManager.makeImageList(mResolver, ImageManager.DataLocation.ALL,
                ImageManager.INCLUDE_IMAGES, BaseImageList.SORT_DESCENDING,
                String.valueOf("Camera".hashCode()));
        assertEquals(1, camera.getCount());
        // The album is built on the Camera-only list, whose sole picture is old.jpg, so the
        // album's path is that file's path.
        AlbumItem album = new AlbumItem(0, String.valueOf("Camera".hashCode()), "Camera", camera);
        assertTrue(album.mAlbumPath.endsWith("/Camera/old.jpg"));
        all.close();
        camera.close();
    }

    @Test
    public void selectedPictureTravelsAsParcelAndMatchesItsListEntry() throws Exception {
        Uri uri = putPicture("Camera", "a.jpg", 1600000000000L, 64, 64);
        IImageList all = ImageManager.makeImageList(mResolver, ImageManager.DataLocation.ALL,
                ImageManager.INCLUDE_IMAGES, BaseImageList.SORT_DESCENDING, null);
        Image image = (Image) all.getImageForUri(uri);
        // The flag is set before writing, so the copy's isSelected check shows it crosses the
        // Parcel.
        image.setmIselected(true);

        Parcel parcel = Parcel.obtain();
        image.writeToParcel(parcel, 0);
        // Rewinding to the start is needed before reading, since writing leaves the position at
        // the end.
        parcel.setDataPosition(0);
        Image copy = Image.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(copy.isSelected());
        assertEquals(image, copy);
        // The copy equals the original and is found at index 0, the only picture in the list.
        assertEquals(0, all.getImageIndex(copy));
        all.close();
    }
}
