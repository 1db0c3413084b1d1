package com.lenovo.scg.gallery3d.cloudalbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.storage.photo.Album;
import com.lenovo.leos.cloud.lcp.storage.photo.DefaultPhotoStorageFactory;
import com.lenovo.lsf.account.TestAccounts;
import com.lenovo.scg.R;
import com.lenovo.scg.data.LocalMediaListingTest;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.boxcontrol.BoxDataClass;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudAlbumAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.service.CloudUpAndDownService;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudFileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.server.CloudPhotoServer;

/**
 * The cloud album on one's own albums: the set lists them, an album shows its photo, and its add
 * button opens the gallery's picker; the pictures chosen there go up into that album, and a photo
 * chosen there comes down into the album's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumUITest {
    private CloudPhotoServer mServer;

    @After
    public void tearDown() {
        TestAccounts.signOut();
        mServer.stop();
        System.clearProperty("lcp.server.rpcp001");
    }

    @Test
    public void picturesChosenInTheGalleryAreUploadedIntoTheAlbum() throws Exception {
        mServer = new CloudPhotoServer();
        System.setProperty("lcp.server.rpcp001", mServer.start());
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        TestAccounts.signIn("someone@example.com", "st-0123456789");
        LcpConfigHub.init(context);
        Album trip = DefaultPhotoStorageFactory.getInstance().getPhotoStorage("someone@example.com")
                .addAlbum("Trip", null, null);
        File jpeg = new File(context.getFilesDir(), "DCIM/Camera/IMG_0004.jpg");
        Uri picture = LocalMediaListingTest.putPicture(context, jpeg, 300, 200, System.currentTimeMillis());
        trip.addPhoto("first", jpeg.getPath(), null);

        // The album set, and the album "Trip" in it.
        Activity cloud = Robolectric.buildActivity(CloudActivity.class).create().start().resume().get();
        final GridView[] albums = new GridView[1];
        waitFor(() -> (albums[0] = (GridView) cloud.findViewById(R.id.album_set_gridview)) != null
                && albums[0].getAdapter() != null && albums[0].getAdapter().getCount() == 2);
        // A tap while the album set still syncs is ignored: tap until the set gives way.
        final android.view.View set = cloud.findViewById(R.id.cloud_album_set_ui_view);
        waitFor(() -> set.getVisibility() != android.view.View.VISIBLE || !tap(albums[0], "Trip"));
        final GridView[] photos = new GridView[1];
        waitFor(() -> (photos[0] = (GridView) cloud.findViewById(R.id.album_gridview)) != null
                && photos[0].getAdapter() != null && photos[0].getAdapter().getCount() == 1);

        // Its add button asks the gallery for pictures; the gallery asks its picker.
        cloud.findViewById(R.id.cloud_album_root_view).findViewById(R.id.btvadd_action).performClick();
        Intent toGallery = shadowOf(cloud).getNextStartedActivityForResult().intent;
        assertEquals(Gallery.class.getName(), toGallery.getComponent().getClassName());
        // Behind the gallery the cloud screen is not drawn: its loading bar's chain of
        // animations, which restarts itself, no longer runs.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Gallery gallery = Robolectric.buildActivity(Gallery.class, toGallery).setup().get();
        Intent toPicker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(BoxDataClass.M_BOX_CONTROL_ACTION, toPicker.getAction());
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(picture.toString());
        shadowOf(gallery).receiveResult(toPicker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(BoxDataClass.M_RETURN_MULTI_PICS_URI_KEY, chosen));
        assertTrue(gallery.isFinishing());
        shadowOf(cloud).receiveResult(toGallery, shadowOf(gallery).getResultCode(),
                shadowOf(gallery).getResultIntent());

        // The cloud service takes the upload.
        Intent upload = shadowOf(cloud).getNextStartedService();
        org.robolectric.android.controller.ServiceController<CloudUpAndDownService> service =
                Robolectric.buildService(CloudUpAndDownService.class, upload).create().startCommand(0, 1);
        waitFor(() -> mServer.photoIds(trip.getId()).size() == 2);

        // A long press selects the album's first photo; the action bar's download button fetches
        // it into the album's own folder.
        waitFor(() -> photos[0].getAdapter().getView(0, null, photos[0]).findViewById(R.id.album_poster)
                .performLongClick() && ((CloudAlbumAdapter) photos[0].getAdapter()).getSelectedAlbumList().size() == 1);
        cloud.findViewById(R.id.cloud_album_root_view).findViewById(R.id.biv_actionbar_more).performClick();
        service.withIntent(shadowOf(cloud).getNextStartedService()).startCommand(0, 2);
        File downloaded = new File(CloudFileUtils.getCloudPath() + "Trip/first.jpg");
        waitFor(downloaded::exists);
    }

    private static boolean tap(GridView albums, String name) {
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            android.view.View item = albums.getAdapter().getView(i, null, albums);
            if (name.equals(((TextView) item.findViewById(R.id.album_set_name)).getText().toString())) {
                item.findViewById(R.id.album_set_poster).performClick();
            }
        }
        return true;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(20);
        }
    }
}
