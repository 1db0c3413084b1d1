package com.lenovo.scg.gallery3d.about.feedback.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.feedback.im.FeedbackIMActivity;
import com.lenovo.scg.gallery3d.about.feedback.feedback.query.MyFeedbackActivity;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.FeedbackServer;

/**
 * Feedback with a picture goes from the feedback screen to the feedback server; the user's list
 * shows it, and a reply written in its conversation reaches the server as a reply to it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private FeedbackServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new FeedbackServer();
        String base = mServer.start();
        System.setProperty("rps.feedback.host", base + "feedback");
        System.setProperty("feedback.web.host", base);
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("rps.feedback.host");
        System.clearProperty("feedback.web.host");
    }

    @Test
    public void feedbackWithPictureIsSentListedAndAnswered() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.fb_content)).setText("The shutter sound is too loud");
        screen.addImage(picture.getPath());
        screen.findViewById(R.id.fb_submit).performClick();

        // Sent: the server holds the text and the picture, and the user's list opens.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        List<JSONObject> stored = mServer.messages();
        assertEquals(1, stored.size());
        JSONObject topic = stored.get(0);
        assertEquals("The shutter sound is too loud", topic.getString("body"));
        assertEquals("PIC", topic.getJSONObject("file").getJSONArray("dataType").getString(0));
        assertEquals(MyFeedbackActivity.class.getName(), next[0].getComponent().getClassName());

        Activity list = Robolectric.buildActivity(MyFeedbackActivity.class, next[0]).setup().get();
        ListView items = (ListView) list.findViewById(R.id.myFeedbackListView);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1);
        FeedbackInfo shown = (FeedbackInfo) items.getAdapter().getItem(0);
        assertEquals(topic.getString("messageID"), shown.fid);
        assertNotNull(shown.images);

        // The conversation of that feedback sends a reply to it.
        Intent chat = new Intent(list, FeedbackIMActivity.class).putExtra("feedback", shown);
        Activity im = Robolectric.buildActivity(FeedbackIMActivity.class, chat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) im.findViewById(R.id.fb_im_input)).setText("It happens in every mode");
        ((Button) im.findViewById(R.id.fb_im_send)).performClick();
        waitFor(() -> mServer.messages().size() == 2);
        JSONObject reply = mServer.messages().get(1);
        assertEquals("It happens in every mode", reply.getString("body"));
        assertEquals(shown.fid, reply.getString("replyToID"));
        ListView replies = (ListView) im.findViewById(R.id.fb_im_replies);
        waitFor(() -> replies.getAdapter().getCount() == 1);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
