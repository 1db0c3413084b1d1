/*
 * Drives the app's connectivity receiver with two broadcasts, first with Wi-Fi down and then with
 * it up, and reads the stored time of the last update check after each one. The Wi-Fi state is set
 * on the shadow connectivity manager before each broadcast. The main looper is idled after each
 * broadcast, so the receiver and any work it posts have run before the checks.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdatePrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * A connectivity broadcast checks for an update in the background only once Wi-Fi is up; the
 * update service has none, and nothing is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LenovoNetReceiverTest {

    @Test
    public void wifiConnectionChecksForUpdateQuietly() {
        Context context = RuntimeEnvironment.getApplication();
        UpdatePrefHelper prefs = new UpdatePrefHelper(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        setWifi(cm, false);
        // The package makes the broadcast explicit to this app, so only its own receivers get it.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // -1 is read back while no check has been stored.
        assertEquals(-1, prefs.getLastCheckUpdateTime());

        setWifi(cm, true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getLastCheckUpdateTime() > 0);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static void setWifi(ConnectivityManager cm, boolean connected) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Only a connected Wi-Fi becomes the active network; when disconnected, the active network
        // is left as the shadow already had it.
        if (connected) {
            shadowOf(cm).setActiveNetworkInfo(wifi);
        }
    }
}
