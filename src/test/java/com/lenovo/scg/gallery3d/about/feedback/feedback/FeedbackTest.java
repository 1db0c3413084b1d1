/*
 * Starts one local FeedbackServer for the whole class and points the feedback host system
 * properties at it. Each test notes how many messages the server already holds and checks only
 * those added after. The tests cover a picture feedback sent from FeedbackActivity, listed by
 * MyFeedbackActivity and replied to from FeedbackIMActivity. They also cover the submit broadcast
 * with and without a log file, answered by a response broadcast, and the add-image button
 * re-enabled after sending the maximum number. The last checks the contact settings screen
 * refusing a bad e-mail before saving.
 */
package com.lenovo.scg.gallery3d.about.feedback.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.feedback.im.FeedbackIMActivity;
import com.lenovo.scg.gallery3d.about.feedback.feedback.query.MyFeedbackActivity;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.FeedbackServer;

/**
 * Feedback with a picture goes from the feedback screen to the feedback server; the user's list
 * shows it, and a reply written in its conversation reaches the server as a reply to it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * One server for the run: the feedback SDK reads its host once, when it is first used.
     */
    private static FeedbackServer sServer;
    private FeedbackServer mServer;
    /**
     * Messages from earlier tests stay in the shared server's list, so this test's messages are
     * read from this index on.
     */
    private int mBefore;

    @Before
    public void setUp() throws Exception {
        // The class lock and null check start the server only once; later tests reuse it along
        // with its stored messages.
        synchronized (FeedbackTest.class) {
            if (sServer == null) {
                sServer = new FeedbackServer();
                String base = sServer.start();
                // The feedback endpoint is the server's base URL with feedback appended; the web
                // host is the bare base.
                System.setProperty("rps.feedback.host", base + "feedback");
                System.setProperty("feedback.web.host", base);
            }
        }
        mServer = sServer;
        mBefore = mServer.messages().size();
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
        // Attaches the JPEG's path; the stored message's first file type is then PIC.
        screen.addImage(picture.getPath());
        screen.findViewById(R.id.fb_submit).performClick();

        // Sent: the server holds the text and the picture, and the user's list opens.
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent for the asserts below, because
        // getNextStartedActivity removes each intent as it returns it.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        List<JSONObject> stored = mServer.messages();
        assertEquals(mBefore + 1, stored.size());
        // Index mBefore is this test's first new message.
        JSONObject topic = stored.get(mBefore);
        assertEquals("The shutter sound is too loud", topic.getString("body"));
        assertEquals("PIC", topic.getJSONObject("file").getJSONArray("dataType").getString(0));
        assertEquals(MyFeedbackActivity.class.getName(), next[0].getComponent().getClassName());

        Activity list = Robolectric.buildActivity(MyFeedbackActivity.class, next[0]).setup().get();
        ListView items = (ListView) list.findViewById(R.id.myFeedbackListView);
        final FeedbackInfo[] found = new FeedbackInfo[1];
        // The list fills after the activity starts, so the adapter is polled for the entry whose
        // fid equals the messageID the server stored.
        waitFor(() -> (found[0] = listed(items, topic.getString("messageID"))) != null);
        FeedbackInfo shown = found[0];
        assertNotNull(shown.images);

        // The conversation of that feedback sends a reply to it.
        Intent chat = new Intent(list, FeedbackIMActivity.class).putExtra("feedback", shown);
        // The conversation screen is opened directly, with the listed FeedbackInfo as its feedback
        // extra.
        Activity im = Robolectric.buildActivity(FeedbackIMActivity.class, chat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) im.findViewById(R.id.fb_im_input)).setText("It happens in every mode");
        ((Button) im.findViewById(R.id.fb_im_send)).performClick();
        waitFor(() -> mServer.messages().size() == mBefore + 2);
        JSONObject reply = mServer.messages().get(mBefore + 1);
        assertEquals("It happens in every mode", reply.getString("body"));
        // The reply is tied to the feedback through its fid, which the server stores as replyToID.
        assertEquals(shown.fid, reply.getString("replyToID"));
        ListView replies = (ListView) im.findViewById(R.id.fb_im_replies);
        // The replies list holds the one reply once it has been sent.
        waitFor(() -> replies.getAdapter().getCount() == 1);
    }

    @Test
    public void submitBroadcastSendsFeedbackWithLogAndAnswers() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        File log = new File(context.getFilesDir(), "app.log");
        FileOutputStream out = new FileOutputStream(log);
        out.write("E/Camera: preview failed".getBytes("UTF-8"));
        out.close();

        // The submit broadcast carries the message, package, type, app name and version extras, a
        // log file path and an empty image list.
        Intent submit = new Intent("com.lenovo.feedback.notificationsubmit")
                .setPackage(context.getPackageName())
                .putExtra("message", "Preview goes black").putExtra("pkgName", "com.lenovo.scg")
                .putExtra("type", "bug").putExtra("appName", "Camera")
                .putExtra("versionCode", 12).putExtra("versionName", "1.2")
                .putExtra("log", log.getPath()).putExtra("image", new java.util.ArrayList<String>());
        context.sendBroadcast(submit);

        // Waits for both the stored message and the response broadcast, since both are checked
        // below.
        waitFor(() -> mServer.messages().size() == mBefore + 1 && answer(context) != null);
        JSONObject stored = mServer.messages().get(mBefore);
        assertEquals("Preview goes black", stored.getString("body"));
        // With a log and no images, the first attachment type is LOG.
        assertEquals("LOG", stored.getJSONObject("file").getJSONArray("dataType").getString(0));
        // 1 is the response value both submit tests expect.
        assertEquals("1", answer(context).getStringExtra("response"));
    }

    @Test
    public void submitBroadcastWithoutLogAnswersWithoutStorage() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // External storage reports unmounted and no log extra is given; the submission must still
        // reach the server and be answered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        context.sendBroadcast(new Intent("com.lenovo.feedback.notificationsubmit")
                .setPackage(context.getPackageName()).putExtra("message", "No shutter sound")
                .putExtra("pkgName", "com.lenovo.scg").putExtra("type", "bug")
                .putExtra("appName", "Camera").putExtra("versionCode", 12)
                .putExtra("versionName", "1.2").putExtra("image", new java.util.ArrayList<String>()));
        waitFor(() -> mServer.messages().size() == mBefore + 1 && answer(context) != null);
        assertEquals("No shutter sound", mServer.messages().get(mBefore).getString("body"));
        assertEquals("1", answer(context).getStringExtra("response"));
    }

    @Test
    public void picturesCanBeAddedAgainAfterSendingThree() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.fb_content)).setText("Three pictures of the bug");
        // MAX_IMAGES pictures fill the form and disable the add button until the send.
        for (int i = 0; i < FeedbackActivity.MAX_IMAGES; i++) {
            screen.addImage(picture.getPath());
        }
        assertTrue(!screen.findViewById(R.id.fb_add_image).isEnabled());
        screen.findViewById(R.id.fb_submit).performClick();
        waitFor(() -> shadowOf(screen).getNextStartedActivity() != null);
        // Once the send has started the next screen, the add button is enabled again.
        assertTrue(screen.findViewById(R.id.fb_add_image).isEnabled());
    }

    @Test
    public void contactDetailsAreCheckedThenSaved() {
        com.lenovo.scg.gallery3d.about.feedback.setting.SettingsActivity settings = Robolectric
                .buildActivity(com.lenovo.scg.gallery3d.about.feedback.setting.SettingsActivity.class)
                .setup().get();
        ((EditText) settings.findViewById(R.id.editText_name)).setText("Li Lei");
        ((EditText) settings.findViewById(R.id.editText_email)).setText("not an address");
        // With an invalid address, OK shows the e-mail error toast and the screen stays open.
        settings.findViewById(R.id.btn_ok).performClick();
        assertEquals(settings.getString(R.string.fb_error_email),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!settings.isFinishing());

        ((EditText) settings.findViewById(R.id.editText_email)).setText("li@example.com");
        settings.findViewById(R.id.btn_ok).performClick();
        assertTrue(settings.isFinishing());
        // After a valid address the screen finishes with result code 20, and the name and address
        // are read back through UserModel.
        assertEquals(20, shadowOf(settings).getResultCode());
        com.lenovo.scg.gallery3d.about.feedback.setting.UserModel user =
                com.lenovo.scg.gallery3d.about.feedback.setting.UserModel.getInstance(settings);
        assertEquals("li@example.com", user.getUserEmail());
        assertEquals("Li Lei", user.parseContactsXml().name);
    }

    private static FeedbackInfo listed(ListView items, String fid) {
        // The adapter is checked for null on each pass, since the list may have none yet; returns
        // null when no row has the fid.
        for (int i = 0; items.getAdapter() != null && i < items.getAdapter().getCount(); i++) {
            FeedbackInfo info = (FeedbackInfo) items.getAdapter().getItem(i);
            if (fid.equals(info.fid)) {
                return info;
            }
        }
        return null;
    }

    private static Intent answer(android.content.Context context) {
        // Scans the broadcasts the application has sent, in order, and returns the first with the
        // response action.
        for (Intent i : shadowOf((android.app.Application) context).getBroadcastIntents()) {
            if ("com.lenovo.feedback.response".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // A twenty-second deadline; unlike the gallery helpers, this wait fails the test with
        // "timed out" instead of returning quietly.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper between polls runs the callbacks posted there.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
