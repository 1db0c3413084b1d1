/*
 * Runs book, CD and text-translation recognition requests against a local server and checks each
 * response's error code and parsed fields. The server's address reaches the code through the
 * scg.recognition.url system property. startServer and stopServer wrap every test: a fresh server
 * is started and the property set before it, then the property is cleared and the server stopped
 * after it. Each test draws a synthetic cover with cover and hands a request to execute, which
 * pumps the main looper until the listener delivers the response. The last test expects the SDK
 * entry point to reject the calling package after statistics initialisation.
 */
package com.baidu.idl.lib.network.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.baidu.idl.lib.DecodeResponse;
import com.baidu.idl.lib.DecodeUtils;
import com.baidu.idl.lib.network.HttpRequest;
import com.baidu.idl.lib.network.HttpResponse;
import com.baidu.idl.lib.utils.IDLInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.RecognitionServer;

/** Book, CD and text recognition requests against the local recognition server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IDLRecognitionRequestTest {

    private RecognitionServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new RecognitionServer();
        // The server URL is published as a system property so requests made during the test go to
        // this instance.
        System.setProperty("scg.recognition.url", mServer.url());
    }

    @After
    public void stopServer() {
        // Cleared after each test so no later test is left pointing at a stopped server's address.
        System.clearProperty("scg.recognition.url");
        mServer.stop();
    }

    /** A cover whose top half is dark and bottom half light. */
    private static Bitmap cover(boolean darkTop) {
        // 160 by 200 pixels on a light grey background; the dark band fills rows 0 to 100 when
        // darkTop is true and rows 100 to 200 otherwise.
        Bitmap bitmap = Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFF0F0F0);
        Paint paint = new Paint();
        paint.setColor(0xFF202020);
        new Canvas(bitmap).drawRect(0, darkTop ? 0 : 100, 160, darkTop ? 100 : 200, paint);
        return bitmap;
    }

    private static HttpResponse execute(HttpRequest request) throws Exception {
        // A one-element array lets the anonymous listener hand back the response, since a captured
        // local variable cannot be reassigned.
        final HttpResponse[] answer = new HttpResponse[1];
        request.execute(new HttpRequest.OnResponseListener() {
            @Override
            public void onGetResponse(HttpResponse resp) {
                answer[0] = resp;
            }
        });
        // Polls up to 1500 times with a 10 ms sleep, about 15 seconds in all. Each round idles the
        // main looper so work posted to it runs, and the loop stops as soon as the response
        // arrives.
        for (int i = 0; i < 1500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "no answer" rather than returning null if the listener never fires within the
        // bound.
        assertNotNull("no answer", answer[0]);
        return answer[0];
    }

    @Test
    public void bookCoverIsRecognised() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IDLBookResponse response = (IDLBookResponse) execute(new IDLBookRequest(context, cover(true)));
        assertEquals(DecodeResponse.DECODE_SCUESS, response.err_id);
        assertEquals("The Dark Sky", response.mDataList.get(0).title);
        assertEquals("Ann Lee", response.mDataList.get(0).author);
    }

    @Test
    public void coverNotInTheCatalogueIsADecodeError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same dark-top cover sent as a CD request gets a decode error and a null data list.
        IDLCDResponse response = (IDLCDResponse) execute(new IDLCDRequest(context, cover(true)));
        assertEquals(DecodeResponse.DECODE_ERROR, response.err_id);
        assertNull(response.mDataList);
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        // With the server stopped before the request, the property still holds its old URL, so the
        // request cannot connect and reports NETWORK_ERROR.
        mServer.stop();
        Context context = RuntimeEnvironment.getApplication();
        IDLOCRResponse response = (IDLOCRResponse) execute(
                new IDLOcrTransRequest(context, cover(false), null, "ENG", "CHN"));
        assertEquals(DecodeResponse.NETWORK_ERROR, response.err_id);
    }

    @Test
    public void sdkKeepsItsPackageWhiteList() {
        Context context = RuntimeEnvironment.getApplication();
        IDLInitializer.statisticsInit(context);
        try {
            // Must throw a RuntimeException whose message starts with "Package check failed". The
            // AssertionError below is not a RuntimeException, so it escapes the catch and fails
            // the test if the call returns.
            DecodeUtils.bookInterface(context, cover(true), null);
            throw new AssertionError("package check passed");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Package check failed"));
        }
    }
}
