/*
 * Drives the screen where a barcode number is typed and searched, with the product lookup sent
 * through the scg.taobao.api.url property to a local server. setUp starts the server and sets the
 * property before the activity is created, and tearDown clears it and stops the server. Each
 * lookup test types a number, clicks search and waits for the dialog tagged
 * "minicamera_etao_result". The dialog's class tells which outcome was shown: product found,
 * product unknown, or server unreachable.
 */
package com.lenovo.minicamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrarex.kakalib.views.KakaLibProductNotInServerErrorDialogFragment;
import com.cyrarex.kakalib.views.KakaLibServerErrorDialogFragment;
import com.lenovo.minicamera.ui.MiniCameraProductDialogFragment;
import com.lenovo.scg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.TaobaoApiServer;

/** A barcode number typed by hand is looked up on the (local) product API. */
@RunWith(RobolectricTestRunner.class)
public class MiniCameraBarcodeNumberActivityTest {

    private TaobaoApiServer mServer;
    private MiniCameraBarcodeNumberActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new TaobaoApiServer();
        // Set before setupActivity, so the activity is created only after the server address is in
        // place.
        System.setProperty("scg.taobao.api.url", mServer.url());
        mActivity = Robolectric.setupActivity(MiniCameraBarcodeNumberActivity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("scg.taobao.api.url");
        mServer.stop();
    }

    /**
     * Types the number, clicks search, then polls the fragment manager for the result dialog. The
     * bound is 2000 rounds of a 10 ms sleep, about 20 seconds, each idling the main looper. A test
     * fails with "no answer shown" if no dialog appears in time.
     */
    private Fragment search(String number) throws Exception {
        ((EditText) mActivity.findViewById(R.id.barcode_number_activity_input_editview)).setText(number);
        mActivity.findViewById(R.id.barcode_number_activity_search_btn).performClick();
        Fragment dialog = null;
        for (int i = 0; i < 2000 && dialog == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = mActivity.getSupportFragmentManager().findFragmentByTag("minicamera_etao_result");
        }
        assertNotNull("no answer shown", dialog);
        return dialog;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void knownBarcodeShowsTheProductCard() throws Exception {
        // A known barcode gives the product card, whose title and two price fields come from the
        // server's answer.
        Fragment dialog = search("6923450656181");
        assertTrue(dialog instanceof MiniCameraProductDialogFragment);
        View view = dialog.getView();
        assertEquals("Green Tea 500ml", text(view, R.id.dialog_product_title));
        assertEquals("\uffe53.5", text(view, R.id.product_offline_price));
        assertEquals("\uffe52.9", text(view, R.id.product_online_price));
    }

    @Test
    public void unknownBarcodeSaysNoProduct() throws Exception {
        // An unknown barcode gives the not-found dialog, which echoes the typed number as its
        // title.
        Fragment dialog = search("1234567890128");
        assertTrue(dialog instanceof KakaLibProductNotInServerErrorDialogFragment);
        assertEquals("1234567890128", text(dialog.getView(), R.id.textViewProductTitle));
    }

    @Test
    public void unreachableProductApiIsAServerError() throws Exception {
        // Stopping the server first makes the lookup fail, and the error dialog still shows the
        // barcode that was searched.
        mServer.stop();
        Fragment dialog = search("6923450656181");
        assertTrue(dialog instanceof KakaLibServerErrorDialogFragment);
        assertEquals("6923450656181", text(dialog.getView(), R.id.textViewProductErrorBarcode));
    }

    @Test
    public void emptyNumberAsksForOne() {
        // With the input left empty, the hint text appears as a toast, read straight after the
        // click without pumping the looper.
        mActivity.findViewById(R.id.barcode_number_activity_search_btn).performClick();
        assertEquals(mActivity.getString(R.string.barcode_number_activity_hint), ShadowToast.getTextOfLatestToast());
    }
}
