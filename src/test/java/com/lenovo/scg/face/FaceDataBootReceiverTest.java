/*
 * Inserts two pictures, sends the boot action and checks that the receiver starts FaceDataService.
 * The test then creates and starts that service itself and waits for FaceDataSrv to finish its
 * detection pass. Both pictures end up with type 100. The gallery's people button then opens a
 * FaceSetPage holding no media sets.
 */
package com.lenovo.scg.face;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.app.FaceSetPage;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The face pass that the boot starts, and the people page the gallery's menu opens on its
 * result (the face library stand-in finds no one, so both pictures count as scenery).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDataBootReceiverTest {

    @Test
    public void theBootStartsTheFacePassThatThePeoplePageShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(app, "DCIM/Camera/a.jpg", 1600000000000L);
        GalleryTest.putPicture(app, "Pictures/b.jpg", 1700000000000L);

        app.sendBroadcast(new Intent(FaceDataBootReceiver.BOOT_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The receiver's work shows only as a started-service intent; the service is then run from
        // that intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FaceDataService.class.getName(), start.getComponent().getClassName());
        // create and then startCommand(0, 1) run the service's start path once, with start id 1.
        Robolectric.buildService(FaceDataService.class, start).create().startCommand(0, 1);
        FaceDataSrv faces = FaceDataSrv.getInstance();
        GalleryTest.waitFor(() -> faces.isDetectFinished());
        assertEquals(100, faces.getPictureType(1));
        assertEquals(100, faces.getPictureType(2));

        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.rlFaceGroup).performClick();
        // The click changes state asynchronously, so the test waits until FaceSetPage is on top.
        GalleryTest.waitFor(() -> gallery.getStateManager().getTopState() instanceof FaceSetPage);
        assertEquals(0, ((FaceSetPage) gallery.getStateManager().getTopState()).getMediaSetCount());
    }
}
