package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;

import com.lenovo.scg.app.LocalTimeAlbumSet.LocalTimeAlbumSetPage;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.gallery3d.ui.GLRootView;
import com.lenovo.scg.util.GalleryUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A video of MediaStore is listed by day beside the pictures, and tapped in the photo page it plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPageVideoTest {

    @Test
    public void aVideoIsListedAndPlaysInTheVideoPlayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        File clip = new File(context.getFilesDir(), "DCIM/Camera/v.mp4");
        // The file only has to exist at the path stored in the DATA column, so it is left empty.
        clip.createNewFile();
        ContentValues values = new ContentValues();
        values.put(VideoColumns.DATA, clip.getPath());
        values.put(VideoColumns.TITLE, "v.mp4");
        values.put(VideoColumns.MIME_TYPE, "video/mp4");
        values.put(VideoColumns.DATE_TAKEN, 1700000000000L);
        // The bucket id is computed from the clip's directory with GalleryUtils.getBucketId.
        values.put(VideoColumns.BUCKET_ID, GalleryUtils.getBucketId(clip.getParent()));
        Uri video = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        LocalTimeAlbumSetPage time = (LocalTimeAlbumSetPage) gallery.getStateManager().getTopState();
        // Loading runs off the main thread, so slot 0 is tapped only once loading has ended, both
        // entries are counted and the first has been fetched.
        GalleryTest.waitFor(() -> !time.isLoading() && time.getItemCount() == 2 && time.getItem(0) != null);
        assertEquals(2, time.getItemCount());
        GalleryTest.tapSlot(gallery, 0);
        PhotoPage photo = (PhotoPage) gallery.getStateManager().getTopState();
        GalleryTest.waitFor(() -> photo.getCurrentPath() != null);

        // a tap at the centre of the laid-out view
        GLRootView gl = GalleryTest.drawFrame(gallery);
        GalleryTest.touch(gl, gl.getWidth() / 2, gl.getHeight() / 2, 20);
        // The player is started asynchronously, so the test peeks without consuming until an
        // activity shows up, then takes it.
        GalleryTest.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(video, play.getData());
        assertEquals("video/*", play.getType());
    }
}
