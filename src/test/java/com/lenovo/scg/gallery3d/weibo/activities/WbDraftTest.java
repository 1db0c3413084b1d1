/*
 * Exercises the drafts screen with rows inserted straight into WeiboProvider's draft table. The
 * default rule keeps "token-me" in AccessTokenKeeper, which is how the directly built WbDraft has
 * a token without a gallery sign-in. Each send is followed on two sides: the server's statuses or
 * comments, and the row count of the draft table, which falls as sent drafts are removed.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.await;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.sharecenter.ShareCenterActivity;
import com.lenovo.scg.gallery3d.sharecenter.ShareService;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.weibo.util.WeiboProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The drafts screen, by its manifest entry (nothing in the app opens it); one draft is
 * sent from its row, another reopened in the share center and sent from there.
 */
@RunWith(RobolectricTestRunner.class)
public class WbDraftTest {
    @Rule
    public WeiboServerRule mWeibo = new WeiboServerRule();

    @Test
    public void sendsADraftAndReopensAnother() throws Exception {
        // Both picture drafts are in the table before WbDraft is built, so its first load can list
        // them.
        Application app = twoDrafts();
        WbDraft drafts = Robolectric.buildActivity(WbDraft.class).setup().get();
        ListView list = (ListView) drafts.findViewById(R.id.lvDraft);
        // The list fills asynchronously, so the row "second" is awaited before any row is used.
        await(() -> rowWith(list, "second") != null);

        rowWith(list, "first").findViewById(R.id.btnSendDraft).performClick();
        await(() -> mWeibo.server.getStatuses().size() == 1);
        assertEquals("first", mWeibo.server.getStatuses().get(0).get("text"));
        // original_pic on the stored status shows the draft's picture went up along with its text.
        assertTrue(mWeibo.server.getStatuses().get(0).containsKey("original_pic"));
        // a sent draft leaves the drafts
        await(() -> app.getContentResolver().query(WeiboProvider.WbDraftTb.CONTENT_URI, null, null,
                null, null).getCount() == 1);

        // Registering this service's binder for ShareService's component makes a bindService call
        // to that component in the test connect to it.
        ShareService service = Robolectric.buildService(ShareService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ShareService.class), service.onBind(null));
        // A tap on the row itself, not its send button, reopens the draft; the intent it starts
        // builds ShareCenterActivity.
        list.performItemClick(rowWith(list, "second"), 0, 0);
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        ShareCenterActivity center = Robolectric.buildActivity(ShareCenterActivity.class, reopen)
                .setup().get();
        assertEquals("second",
                ((EditText) center.findViewById(R.id.content_editer)).getText().toString());
        center.findViewById(R.id.sharecenter_share_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick(); // the data-use reminder
        await(() -> mWeibo.server.getStatuses().size() == 2);
        assertEquals("second", mWeibo.server.getStatuses().get(1).get("text"));
    }

    /** Two drafts sent one right after the other: both are sent and both leave the drafts. */
    @Test
    public void twoDraftsSentAtOnceBothLeave() throws Exception {
        Application app = twoDrafts();
        ListView list = (ListView) Robolectric.buildActivity(WbDraft.class).setup().get()
                .findViewById(R.id.lvDraft);
        await(() -> rowWith(list, "second") != null);
        rowWith(list, "first").findViewById(R.id.btnSendDraft).performClick();
        // No looper pass runs between the two taps.
        rowWith(list, "second").findViewById(R.id.btnSendDraft).performClick();
        // Both counts must hold together: two statuses on the server and no draft rows. With one
        // row left, the loop keeps waiting up to its 15 s.
        await(() -> mWeibo.server.getStatuses().size() == 2 && app.getContentResolver().query(
                WeiboProvider.WbDraftTb.CONTENT_URI, null, null, null, null).getCount() == 0);
        assertEquals(0, app.getContentResolver().query(WeiboProvider.WbDraftTb.CONTENT_URI, null,
                null, null, null).getCount());
    }

    /** A sent comment draft leaves the list on the UI thread: a layout until then finds its row. */
    @Test
    public void sentCommentDraftLeavesTheListOnTheUiThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mWeibo.post("statuses/update", "token-me", "status", "hello");
        ContentValues draft = new ContentValues();
        // The draft points at the posted status by its id in status_uid and carries action 1,
        // unlike the picture drafts' 2.
        draft.put("status_uid", (Long) mWeibo.server.getStatuses().get(0).get("id"));
        draft.put("content", "nice");
        draft.put("action", 1);
        draft.put("draft_time", System.currentTimeMillis());
        app.getContentResolver().insert(WeiboProvider.WbDraftTb.CONTENT_URI, draft);
        ListView list = (ListView) Robolectric.buildActivity(WbDraft.class).setup().get()
                .findViewById(R.id.lvDraft);
        await(() -> rowWith(list, "nice") != null);
        rowWith(list, "nice").findViewById(R.id.btnSendDraft).performClick();
        // the send thread's work is done while the main thread waits
        for (int i = 0; i < 750 && app.getContentResolver().query(WeiboProvider.WbDraftTb.CONTENT_URI,
                null, null, null, null).getCount() > 0; i++) {
            Thread.sleep(20);
        }
        // A further 200 ms gives the send thread time to finish after the row is gone.
        Thread.sleep(200);
        // a layout pass before the main looper runs again
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        // Only now does the main looper idle, letting the queued update empty the list.
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(1, mWeibo.server.getComments().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Saves two picture posts, "first" and "second", as drafts. */
    private static Application twoDrafts() throws Exception {
        // Each draft gets action 2, share_type 0 and a fresh JPEG under the app's files dir as
        // pic_url.
        Application app = RuntimeEnvironment.getApplication();
        for (String text : new String[] {"first", "second"}) {
            ContentValues draft = new ContentValues();
            draft.put("content", text);
            draft.put("action", 2);
            draft.put("share_type", 0);
            draft.put("pic_url", WeiboServerRule.jpeg(text + ".jpg"));
            draft.put("draft_time", System.currentTimeMillis());
            app.getContentResolver().insert(WeiboProvider.WbDraftTb.CONTENT_URI, draft);
        }
        return app;
    }
}
