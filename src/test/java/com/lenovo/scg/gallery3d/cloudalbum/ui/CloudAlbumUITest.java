/*
 * Drives the cloud album screens against a local CloudPhotoServer, with the user signed in, Wi-Fi
 * reported as connected and TestMediaProvider serving MediaStore. setUp creates an empty album
 * "Trip" on the server before each test; openTrip opens CloudActivity on the album set, taps
 * "Trip" and waits until its grid shows the expected number of photos. The upload test hands
 * results back by hand through the chain cloud screen, Gallery, BoxControlActivity picker, then
 * starts the upload service itself; the download test opens a photo, presses download and starts
 * the same service. Both end by polling with waitFor until the server or MediaStore shows the
 * outcome.
 */
package com.lenovo.scg.gallery3d.cloudalbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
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
import com.lenovo.scg.gallery3d.boxcontrol.BoxControlActivity;
import com.lenovo.scg.gallery3d.boxcontrol.BoxDataClass;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudDownloadActivity;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudUploadActivity;
import com.lenovo.scg.gallery3d.cloudalbum.service.CloudUpAndDownService;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.server.CloudPhotoServer;

/**
 * The cloud album on one's own albums: an album's add button opens the gallery's picker, and the
 * two pictures tapped there go up into that album; a photo opened in the album comes down into
 * the device's pictures from the photo page's download button.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumUITest {
    private CloudPhotoServer mServer;
    private Context mContext;
    /**
     * The album each test works in, created fresh on the server in setUp.
     */
    private Album mTrip;

    @Before
    public void setUp() throws Exception {
        mServer = new CloudPhotoServer();
        // start() returns the server's address, kept under the property that tearDown clears.
        System.setProperty("lcp.server.rpcp001", mServer.start());
        mContext = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Registered so that putPicture's inserts and the download test's MediaStore query both go
        // through TestMediaProvider.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        TestAccounts.signIn("someone@example.com", "st-0123456789");
        // Initialised after signing in and before the signed-in account's photo storage is
        // fetched.
        LcpConfigHub.init(mContext);
        mTrip = DefaultPhotoStorageFactory.getInstance().getPhotoStorage("someone@example.com")
                .addAlbum("Trip", null, null);
    }

    @After
    public void tearDown() {
        TestAccounts.signOut();
        mServer.stop();
        System.clearProperty("lcp.server.rpcp001");
    }

    @Test
    public void twoPicturesTappedInThePickerAreUploadedIntoTheAlbum() throws Exception {
        // Different sizes and timestamps 1000 ms apart keep the two pictures distinct; the picker
        // later taps positions 0 and 1 of its recent grid.
        LocalMediaListingTest.putPicture(mContext, new File(mContext.getFilesDir(), "DCIM/Camera/IMG_0004.jpg"),
                300, 200, System.currentTimeMillis());
        LocalMediaListingTest.putPicture(mContext, new File(mContext.getFilesDir(), "DCIM/Camera/IMG_0005.jpg"),
                200, 150, System.currentTimeMillis() - 1000);
        // The album was just created, so its grid is awaited with zero photos.
        Activity cloud = openTrip(0);

        // Its add button asks the gallery for pictures; the gallery asks its picker.
        cloud.findViewById(R.id.cloud_album_root_view).findViewById(R.id.btvadd_action).performClick();
        // Robolectric does not launch started activities itself, so the for-result intent is read
        // from the shadow and used to build Gallery directly.
        Intent toGallery = shadowOf(cloud).getNextStartedActivityForResult().intent;
        // From here on frames are not delivered, so the screens built over the cloud screen are
        // created without drawing.
        ShadowChoreographer.setPaused(true);
        Gallery gallery = Robolectric.buildActivity(Gallery.class, toGallery).create().start().resume().get();
        Intent toPicker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // The gallery forwards the pick request under BoxDataClass.M_BOX_CONTROL_ACTION.
        assertEquals(BoxDataClass.M_BOX_CONTROL_ACTION, toPicker.getAction());
        // Both latest pictures tapped in the picker, then OK.
        Activity picker = Robolectric.buildActivity(BoxControlActivity.class, toPicker).create().start().resume().get();
        GridView recent = (GridView) picker.findViewById(R.id.box_control_recent_grid);
        // Each tap builds the item through the adapter and clicks its R.id.image child, so the
        // click goes to the listener the adapter bound there.
        tap(recent, 0, R.id.image);
        tap(recent, 1, R.id.image);
        picker.findViewById(R.id.box_control_ok).performClick();
        // Results travel back in reverse order, picker to gallery and then gallery to cloud
        // screen, each paired with the intent that asked for it so the receiver can match the
        // request.
        shadowOf(gallery).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(cloud).receiveResult(toGallery, shadowOf(gallery).getResultCode(),
                shadowOf(gallery).getResultIntent());

        // The upload screen opens and the cloud service takes both pictures.
        Intent progress = shadowOf(cloud).getNextStartedActivity();
        // Handling the gallery's result opens CloudUploadActivity, recognised by class name.
        assertEquals(CloudUploadActivity.class.getName(), progress.getComponent().getClassName());
        Robolectric.buildActivity(CloudUploadActivity.class, progress).create().start().resume();
        // The service the cloud screen started is built and given a start command by hand, with
        // start id 1; the uploads run from there.
        Robolectric.buildService(CloudUpAndDownService.class, shadowOf(cloud).getNextStartedService())
                .create().startCommand(0, 1);
        // Both reach the server, and the album shows them.
        waitFor(() -> mServer.photoIds(mTrip.getId()).size() == 2
                && ((GridView) cloud.findViewById(R.id.album_gridview)).getAdapter().getCount() == 2);
    }

    @Test
    public void aPhotoOpenedInTheAlbumIsDownloadedIntoTheDevicePictures() throws Exception {
        File sea = new File(mContext.getFilesDir(), "sea.jpg");
        LocalMediaListingTest.putPicture(mContext, sea, 320, 240, System.currentTimeMillis());
        // The picture is in MediaStore and in "Trip" on the server before the screen opens, so
        // openTrip waits for one photo.
        mTrip.addPhoto("sea", sea.getPath(), null);
        Activity cloud = openTrip(1);

        // The photo opens in the photo page, whose download button fetches it.
        tap((GridView) cloud.findViewById(R.id.album_gridview), 0, R.id.album_poster);
        // The download button exists only once the photo page is shown, so it is awaited before
        // the click.
        waitFor(() -> cloud.findViewById(R.id.edit_down_Linear) != null);
        cloud.findViewById(R.id.edit_down_Linear).performClick();
        // The click opens CloudDownloadActivity, taken as the next started activity.
        Intent progress = shadowOf(cloud).getNextStartedActivity();
        assertEquals(CloudDownloadActivity.class.getName(), progress.getComponent().getClassName());
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(CloudDownloadActivity.class, progress).create().start().resume();
        Robolectric.buildService(CloudUpAndDownService.class, shadowOf(cloud).getNextStartedService())
                .create().startCommand(0, 1);
        // getCloudPath() is concatenated directly, so it is taken to end in a separator; album
        // "Trip" and photo "sea" give "<cloud path>Trip/sea.jpg".
        String path = new File(CloudFileUtils.getCloudPath() + "Trip/sea.jpg").getAbsolutePath();
        // The download counts as done only when MediaStore has exactly one row whose DATA column
        // is that path and the file on disk is not empty.
        waitFor(() -> {
            Cursor c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Images.ImageColumns.DATA + "=?", new String[] {path}, null);
            boolean added = c.getCount() == 1;
            c.close();
            return added && new File(path).length() > 0;
        });
    }

    /**
     * The album set, its album "Trip" tapped, until the album shows its photos. Screens opened
     * over it, made but not drawn, pause the choreographer: the cloud screen behind is not drawn
     * either, so its loading bar's chain of animations, which restarts itself, no longer runs.
     */
    private Activity openTrip(int photos) throws Exception {
        // Built without an intent, the cloud screen opens on the album set, which must reach two
        // entries.
        Activity cloud = Robolectric.buildActivity(CloudActivity.class).create().start().resume().get();
        final GridView[] albums = new GridView[1];
        waitFor(() -> (albums[0] = (GridView) cloud.findViewById(R.id.album_set_gridview)) != null
                && albums[0].getAdapter() != null && albums[0].getAdapter().getCount() == 2);
        // A tap while the album set still syncs is ignored: tap until the set gives way.
        final View set = cloud.findViewById(R.id.cloud_album_set_ui_view);
        // tap always returns true, so !tap(...) is false: while the set view is visible each pass
        // taps "Trip" again and the wait continues, ending only once the set view hides.
        waitFor(() -> set.getVisibility() != View.VISIBLE || !tap(albums[0], "Trip"));
        final GridView[] grid = new GridView[1];
        // The album grid is awaited until its adapter reports the given photo count.
        waitFor(() -> (grid[0] = (GridView) cloud.findViewById(R.id.album_gridview)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == photos);
        return cloud;
    }

    /**
     * Builds every album-set item through the adapter and clicks the poster of each whose
     * R.id.album_set_name text equals name; it returns true whether or not a match was found.
     */
    private static boolean tap(GridView albums, String name) {
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            View item = albums.getAdapter().getView(i, null, albums);
            if (name.equals(((TextView) item.findViewById(R.id.album_set_name)).getText().toString())) {
                item.findViewById(R.id.album_set_poster).performClick();
            }
        }
        return true;
    }

    /** Taps the view id of the item at position, as the grid's adapter makes and binds it. */
    private static void tap(GridView grid, int position, int id) {
        // getView with a null convertView makes and binds a fresh item view, and the click goes to
        // its child with that id.
        grid.getAdapter().getView(position, null, grid).findViewById(id).performClick();
    }

    /**
     * Polls done until it returns true, failing with "timed out" after 20000 ms; between checks it
     * runs at most 50 main-looper tasks so each pass stays finite even when tasks keep re-posting
     * themselves, then sleeps 20 ms for background threads.
     */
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
