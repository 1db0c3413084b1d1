/*
 * Checks that a camera new-picture broadcast, handed straight to CloudSyncReceiver, puts the
 * picture into the server's album "0" only while the auto-sync preference is on. The test starts a
 * local CloudPhotoServer, signs in, reports a connected Wi-Fi network and registers
 * TestMediaProvider so the picture gets a content Uri. It delivers the intent once with sync off
 * and expects no photo, then turns sync on, delivers the same intent and polls the server until a
 * photo arrives. tearDown signs out, stops the server if one was made and clears the server
 * property.
 */
package com.lenovo.scg.gallery3d.cloudalbum.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.lenovo.lsf.account.TestAccounts;
import com.lenovo.scg.data.LocalMediaListingTest;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudSettingPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stubs.server.CloudPhotoServer;

/**
 * A new camera picture is uploaded to the cloud's default album when automatic sync is on, and
 * left alone when it is off.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncReceiverTest {
    /**
     * Set only inside the test, which is why tearDown checks it for null before stopping it.
     */
    private CloudPhotoServer mServer;

    @After
    public void tearDown() {
        TestAccounts.signOut();
        if (mServer != null) {
            mServer.stop();
        }
        System.clearProperty("lcp.server.rpcp001");
    }

    @Test
    public void newPictureIsUploadedOnlyWithAutomaticSync() throws Exception {
        mServer = new CloudPhotoServer();
        // start() returns the server's address, stored under the system property that tearDown
        // clears again.
        System.setProperty("lcp.server.rpcp001", mServer.start());
        TestAccounts.signIn("someone@example.com", "st-0123456789");
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same connected Wi-Fi info is set both by type and as the active network, so a lookup
        // either way sees a connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Registers the test provider under MediaStore's authority so putPicture can insert the
        // picture and hand back its content Uri.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);

        File jpeg = new File(context.getFilesDir(), "DCIM/Camera/IMG_0003.jpg");
        Uri picture = LocalMediaListingTest.putPicture(context, jpeg, 300, 200, System.currentTimeMillis());
        // Robolectric matches manifest receivers without their data types, so the broadcast is
        // handed to the receiver the manifest names for it.
        Intent newPicture = new Intent("com.android.camera.NEW_PICTURE", picture);
        CloudSyncReceiver receiver = new CloudSyncReceiver();

        CloudSettingPreferences.getInstance(context).isAutoSync(false);
        receiver.onReceive(context, newPicture);
        // With sync off, idling the main looper and waiting 300 ms gives an upload the chance to
        // begin; album "0" must still be empty afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(0, mServer.photoIds("0").size());

        CloudSettingPreferences.getInstance(context).isAutoSync(true);
        receiver.onReceive(context, newPicture);
        // With sync on, poll for up to 20000 ms, idling the main looper every 20 ms, until album
        // "0" holds a photo; the last assertion then requires exactly one.
        long end = System.currentTimeMillis() + 20000;
        while (mServer.photoIds("0").isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, mServer.photoIds("0").size());
    }
}
