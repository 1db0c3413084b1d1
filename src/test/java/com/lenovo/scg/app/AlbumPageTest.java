package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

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

/** A folder given to view, as the camera's photo page asks for its own ("show in camera folder"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPageTest {

    @Test
    public void aFolderGivenToViewOpensItsAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        GalleryTest.putPicture(context, "DCIM/Camera/b.jpg", 1600000001000L);
        GalleryTest.putPicture(context, "Pictures/c.jpg", 1700000000000L);
        int bucket = GalleryUtils.getBucketId(new File(context.getFilesDir(), "DCIM/Camera").getPath());

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("content://media/external/file?bucketId=" + bucket), "vnd.android.cursor.dir/image");
        Gallery gallery = Robolectric.buildActivity(Gallery.class, view).setup().get();
        AlbumPage album = (AlbumPage) gallery.getStateManager().getTopState();
        GalleryTest.waitFor(() -> album.getItemCount() == 2);
        assertEquals(2, album.getItemCount());
    }
}
