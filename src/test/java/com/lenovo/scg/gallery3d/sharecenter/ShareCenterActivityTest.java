/*
 * Follows a photo from the gallery's photo page to a Weibo post made through the share service,
 * against the server kept by WeiboServerRule. The photo is put into a test media provider and
 * opened by URI. The share intent starts ShareCenterActivity, which is bound to a ShareService
 * created by hand. The @ screen's pick is passed back to the center, and send posts the photo.
 * With the server stopped, the next send must end up as a row in the draft table.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.widget.EditText;

import com.lenovo.scg.R;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.weibo.util.WeiboProvider;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The photo page's share button opens the share center; a friend is picked on the @
 * screen and the photo is posted by the share service; with the server gone a draft is kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCenterActivityTest {
    /**
     * Provides the Weibo server, reached through mWeibo.server, and the post helper used here to
     * set up a friendship.
     */
    @Rule
    public WeiboServerRule mWeibo = new WeiboServerRule();

    @Test
    public void postsThePhotoWithAMentionAndKeepsADraftOnFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        File jpeg = new File(WeiboServerRule.jpeg("DCIM/Camera/a.jpg"));
        ContentValues values = new ContentValues();
        values.put(Media.DATA, jpeg.getPath());
        values.put(Media.MIME_TYPE, "image/jpeg");
        values.put(Media.DATE_TAKEN, 1600000000000L);
        // The bucket id is computed from the picture's folder, so the row's bucket agrees with the
        // folder the file is in.
        values.put(Media.BUCKET_ID, com.lenovo.scg.util.GalleryUtils.getBucketId(jpeg.getParent()));
        Uri uri = app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        // Creates a friendship for the account of token-me with the user of uid 2 before the @
        // screen loads, so that screen has a friend to list.
        mWeibo.post("friendships/create", "token-me", "uid", "2");

        Gallery gallery = Robolectric.buildActivity(Gallery.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // The view intent puts a PhotoPage on top of the state stack. Waiting on its current path
        // lets the photo load before share is pressed.
        PhotoPage photo = (PhotoPage) gallery.getStateManager().getTopState();
        await(() -> photo.getCurrentPath() != null);
        gallery.findViewById(R.id.edit_share_views).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();

        ShareService service = Robolectric.buildService(ShareService.class).create().get();
        // Registers the service's binder for its component, so the center's bindService call for
        // ShareService receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ShareService.class), service.onBind(share));
        ShareCenterActivity center = Robolectric.buildActivity(ShareCenterActivity.class, share)
                .setup().get();
        center.findViewById(R.id.additional_at).performClick();
        Intent at = shadowOf(center).getNextStartedActivity();
        AtActivity atActivity = Robolectric.buildActivity(AtActivity.class, at).setup().get();
        android.widget.ListView list = (android.widget.ListView) atActivity
                .findViewById(R.id.sc_content_list);
        await(() -> WeiboServerRule.texts(list).contains("friend"));
        WeiboServerRule.tapRow(list, "friend");
        atActivity.findViewById(R.id.sc_ok_btn).performClick();
        // The @ screen was built on its own, so its result code and intent are handed to the
        // center by hand as an activity result.
        shadowOf(center).receiveResult(at, shadowOf(atActivity).getResultCode(),
                shadowOf(atActivity).getResultIntent());

        ((EditText) center.findViewById(R.id.content_editer)).setText("my photo");
        send(center);
        await(() -> mWeibo.server.getStatuses().size() == 1);
        Map<String, Object> status = mWeibo.server.getStatuses().get(0);
        // The mention follows the typed text, giving "my photo@friend". The status belongs to user
        // 1, and original_pic shows that the picture was sent with it.
        assertEquals("my photo@friend", status.get("text"));
        assertEquals(1L, ((Map<?, ?>) status.get("user")).get("id"));
        assertTrue(status.containsKey("original_pic"));

        // the server is gone: the post is kept as a draft
        mWeibo.server.stop();
        // A new center built from the same share intent sends while the server is stopped.
        center = Robolectric.buildActivity(ShareCenterActivity.class, share).setup().get();
        ((EditText) center.findViewById(R.id.content_editer)).setText("later");
        send(center);
        Cursor[] drafts = new Cursor[1];
        // The query is repeated until the draft table has one row. The array holds the last
        // cursor, because a lambda can only assign through an effectively final reference.
        await(() -> (drafts[0] = app.getContentResolver().query(WeiboProvider.WbDraftTb.CONTENT_URI,
                new String[] {"content"}, null, null, null)).getCount() == 1);
        drafts[0].moveToFirst();
        assertEquals("later", drafts[0].getString(0));
    }

    /** The send button, then OK on the data-use reminder where it shows one. */
    private static void send(ShareCenterActivity center) {
        // Clicks send, then presses OK on the latest alert dialog only if that dialog is showing.
        center.findViewById(R.id.sharecenter_share_btn).performClick();
        android.app.AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
        if (remind != null && remind.isShowing()) {
            remind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
