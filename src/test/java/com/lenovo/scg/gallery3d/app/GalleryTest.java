package com.lenovo.scg.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.lenovo.scg.app.AlbumPage;
import com.lenovo.scg.app.AlbumSetPage;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.app.LocalTimeAlbumSet.LocalTimeAlbumSetPage;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.util.GalleryUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gallery launcher opens its default page, the pictures by day, on pictures put into
 * MediaStore, or the page the default-page setting names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        putPicture(new File(mContext.getFilesDir(), "DCIM/Camera/a.jpg"), 1600000000000L);
        putPicture(new File(mContext.getFilesDir(), "Pictures/b.jpg"), 1700000000000L);
    }

    private void putPicture(File jpeg, long taken) throws Exception {
        jpeg.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(jpeg);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, jpeg.getPath());
        values.put(ImageColumns.TITLE, jpeg.getName());
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.DATE_TAKEN, taken);
        values.put(ImageColumns.BUCKET_ID, GalleryUtils.getBucketId(jpeg.getParent()));
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, jpeg.getParentFile().getName());
        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void opensTheDefaultPageOnThePictures() throws Exception {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        LocalTimeAlbumSetPage time = (LocalTimeAlbumSetPage) gallery.getStateManager().getTopState();
        for (int i = 0; i < 250 && (time.isLoading() || time.getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, time.getItemCount());
        assertEquals(2, time.getGroupCounts().size());

        // the default-page setting picks the folder page; a folder opens, and a picture in it
        ((GalleryApp) mContext.getApplicationContext()).setDefaultPage(3);
        gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlbumSetPage folders = (AlbumSetPage) gallery.getStateManager().getTopState();
        assertEquals(2, folders.getAlbumCount());

        folders.onSingleTapUp(0);
        AlbumPage album = (AlbumPage) gallery.getStateManager().getTopState();
        assertEquals(1, album.getItemCount());

        album.onSingleTapUp(0);
        PhotoPage photo = (PhotoPage) gallery.getStateManager().getTopState();
        // the photo page's data adapter loads on a thread of its own
        for (int i = 0; i < 250 && photo.getCurrentPath() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(album.getItem(0).getPath(), photo.getCurrentPath());
    }
}
