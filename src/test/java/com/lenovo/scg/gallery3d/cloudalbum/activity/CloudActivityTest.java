package com.lenovo.scg.gallery3d.cloudalbum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.storage.photo.Album;
import com.lenovo.leos.cloud.lcp.storage.photo.DefaultPhotoStorageFactory;
import com.lenovo.leos.cloud.lcp.storage.photo.PhotoStorage;
import com.lenovo.scg.R;
import com.lenovo.lsf.account.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubs.server.CloudPhotoServer;

/**
 * The cloud album screen: signed in, it lists the albums on the cloud (the default one and a
 * made one); nobody signed in, the
 * sign-in is offered, refused, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {
    private CloudPhotoServer mServer;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mServer = new CloudPhotoServer();
        System.setProperty("lcp.server.rpcp001", mServer.start());
        mContext = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        TestAccounts.signOut();
        mServer.stop();
        System.clearProperty("lcp.server.rpcp001");
    }

    @Test
    public void cloudAlbumListsTheAlbumsOnlyForASignedInUser() throws Exception {
        TestAccounts.signIn("someone@example.com", "st-0123456789");
        LcpConfigHub.init(mContext);
        PhotoStorage storage = DefaultPhotoStorageFactory.getInstance().getPhotoStorage("someone@example.com");
        Album trip = storage.addAlbum("Trip", null, null);
        File picture = new File(mContext.getFilesDir(), "IMG_0002.jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        trip.addPhoto("sea", picture.getPath(), null);

        Activity cloud = Robolectric.buildActivity(CloudActivity.class).create().start().resume().get();
        final GridView[] grid = new GridView[1];
        waitFor(() -> (grid[0] = (GridView) cloud.findViewById(R.id.album_set_gridview)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 2);
        assertTrue(!cloud.isFinishing());

        // Signed out, the sign-in is offered, refused by the sign-in service, and the screen
        // closes although the network is there.
        TestAccounts.signOut();
        Activity closed = Robolectric.buildActivity(CloudActivity.class).create().start().resume().get();
        waitFor(closed::isFinishing);
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A bounded number of main-thread tasks at a time: the loading animation keeps
            // asking for frames while the albums load.
            for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(20);
        }
    }
}
