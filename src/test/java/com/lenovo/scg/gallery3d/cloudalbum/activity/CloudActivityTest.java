package com.lenovo.scg.gallery3d.cloudalbum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubs.server.CloudPhotoServer;

/**
 * The cloud album as the program opens it: a received SMS with an album's share link puts up a
 * notification (other messages don't), which opens the cloud album on that album and shows its
 * photo; nobody signed in, the sign-in is offered, refused, and the screen closes.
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
        System.clearProperty("lcp.share.host");
    }

    @Test
    public void receivedLinkOpensTheSharedAlbumForASignedInUser() throws Exception {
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
        // The link as the share server hands it out, on this machine's server.
        String link = storage.albumById(trip.getId()).getOutsideUrl();
        int key = link.indexOf("/p/");
        System.setProperty("lcp.share.host", link.substring(0, key));

        assertNull(receive("See you tomorrow"));
        Activity cloud = Robolectric.buildActivity(CloudActivity.class,
                receive("My trip: http://pim.cloud.example" + link.substring(key) + " enjoy"))
                .create().start().resume().get();
        final GridView[] grid = new GridView[1];
        waitFor(() -> (grid[0] = (GridView) cloud.findViewById(R.id.album_gridview)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 1);
        assertTrue(!cloud.isFinishing());

        // Signed out, the sign-in is offered, refused by the sign-in service, and the screen
        // closes although the network is there. The first screen, left behind, is not drawn: its
        // loading bar's chain of animations, which restarts itself, no longer runs.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        TestAccounts.signOut();
        Activity closed = Robolectric.buildActivity(CloudActivity.class,
                receive("http://pim.cloud.example" + link.substring(key))).create().start().resume().get();
        waitFor(closed::isFinishing);
    }

    @Test
    public void aLinkOnTheSecondLineOfAMessageIsNotified() throws Exception {
        Intent open = receive("Photos of our trip:\nhttp://pim.cloud.example/p/k3y");
        assertNotNull(open);
        assertEquals("http://pim.cloud.example/p/k3y", open.getStringExtra("Sms receicer shared url key"));
    }

    /** The SMS as the phone broadcasts it; the intent of the notification it puts up, if any. */
    private Intent receive(String text) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .setPackage(mContext.getPackageName())
                .putExtra("pdus", new Object[] {deliverPdu("106575", text)});
        mContext.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Notification shown = shadowOf(nm).getNotification(18);
        return shown == null ? null : shadowOf(shown.contentIntent).getSavedIntent();
    }

    /** An SMS-DELIVER PDU (no service centre, GSM 7-bit text) as a phone hands it to apps. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(from.length());
        pdu.write(0x81); // unknown numbering plan
        for (int i = 0; i < from.length(); i += 2) {
            pdu.write((Character.digit(from.charAt(i + 1), 16) << 4) | Character.digit(from.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit alphabet
        byte[] time = {0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00}; // 2026-12-16 10:00:00
        pdu.write(time, 0, time.length);
        pdu.write(text.length());
        int bits = 0;
        int acc = 0;
        for (int i = 0; i < text.length(); i++) {
            acc |= (text.charAt(i) & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc & 0xff);
        }
        return pdu.toByteArray();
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
