/*
 * Two tests, each starting the Gallery activity under Robolectric over a TestMediaProvider
 * registered for the media store authority and filled through GalleryTest.putPicture with fixed
 * dates. The first opens the gallery straight onto one folder through a VIEW intent whose uri
 * carries that folder's bucket id. The second reaches the folder through the page menu and checks
 * the order of one video and two pictures. Pages load away from the main thread, so every count or
 * item is waited for with GalleryTest.waitFor before it is asserted.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.PhoneCamera;
import com.lenovo.scg.data.MediaObject;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.util.GalleryUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A folder given to view, as the camera's photo page asks for its own ("show in camera folder");
 * a folder tapped on the folders page lists its pictures and videos together, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPageTest {

    @Test
    public void aFolderGivenToViewOpensItsAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The provider is set up before any picture is put and before the gallery starts, so both
        // see the same rows.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        GalleryTest.putPicture(context, "DCIM/Camera/b.jpg", 1600000001000L);
        // A picture in another folder, so the expected count of 2 shows the bucket id narrows the
        // album to DCIM/Camera.
        GalleryTest.putPicture(context, "Pictures/c.jpg", 1700000000000L);
        // The id comes from the folder's path under the files directory; the other test builds its
        // video's bucket id from the same directory.
        int bucket = GalleryUtils.getBucketId(new File(context.getFilesDir(), "DCIM/Camera").getPath());

        // The bucket id rides in the uri's query, and the dir image type marks the data as a
        // folder, not a single picture.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("content://media/external/file?bucketId=" + bucket), "vnd.android.cursor.dir/image");
        Gallery gallery = Robolectric.buildActivity(Gallery.class, view).setup().get();
        // The cast fails if the intent opened anything other than an album page.
        AlbumPage album = (AlbumPage) gallery.getStateManager().getTopState();
        // The assertion repeats the waited condition so that a failure reports the actual count.
        GalleryTest.waitFor(() -> album.getItemCount() == 2);
        assertEquals(2, album.getItemCount());
    }

    @Test
    public void aFolderListsItsNewestVideoFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        GalleryTest.putPicture(context, "DCIM/Camera/b.jpg", 1600000001000L);
        File clip = new File(context.getFilesDir(), "DCIM/Camera/v.mp4");
        clip.createNewFile();
        ContentValues values = new ContentValues();
        values.put(VideoColumns.DATA, clip.getPath());
        values.put(VideoColumns.MIME_TYPE, "video/mp4");
        // Two seconds past a.jpg and one past b.jpg, so newest first gives v.mp4, b.jpg, a.jpg.
        values.put(VideoColumns.DATE_TAKEN, 1600000002000L);
        // The bucket id of the clip's own folder, the same as a.jpg's and b.jpg's, so the album
        // holds all three.
        values.put(VideoColumns.BUCKET_ID, GalleryUtils.getBucketId(clip.getParent()));
        values.put(VideoColumns.BUCKET_DISPLAY_NAME, "Camera");
        // The video row goes straight into the video table through the resolver.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        // the page menu's folders, then the Camera folder
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        PhoneCamera.tap(gallery.findViewById(R.id.btnRightMenu));
        // Idling runs the work the tap posted before the folders group is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PhoneCamera.tap(gallery.findViewById(R.id.rlFolderGroup));
        shadowOf(Looper.getMainLooper()).idle();
        // Every item lies in DCIM/Camera, so the only folder, Camera, is slot 0.
        GalleryTest.tapSlot(gallery, 0);
        AlbumPage album = (AlbumPage) gallery.getStateManager().getTopState();
        // Waiting on item 2 as well, because the count can be known before the last item has
        // loaded.
        GalleryTest.waitFor(() -> album.getItemCount() == 3 && album.getItem(2) != null);
        // Item 0 is the video, being the newest by date.
        assertEquals(MediaObject.MEDIA_TYPE_VIDEO, album.getItem(0).getMediaType());
        assertEquals(1600000001000L, album.getItem(1).getDateInMs());
        assertEquals(1600000000000L, album.getItem(2).getDateInMs());
    }
}
