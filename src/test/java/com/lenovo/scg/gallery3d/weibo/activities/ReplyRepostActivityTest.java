package com.lenovo.scg.gallery3d.weibo.activities;

import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.await;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.rowWith;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.weibo.util.WeiboProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A comment on a friend's post from the feed's row reaches the server; with the server
 * gone, the comment is kept as a draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyRepostActivityTest {
    @Rule
    public WeiboServerRule mWeibo = new WeiboServerRule(false);

    @Test
    public void commentsAndKeepsADraftOnFailure() throws Exception {
        Gallery gallery = feedWithAFriendsPost();
        ListView list = (ListView) gallery.findViewById(R.id.wbContentList);

        comment(gallery, list, "nice");
        await(() -> mWeibo.server.getComments().size() == 1);
        assertEquals("nice", mWeibo.server.getComments().get(0).get("text"));

        mWeibo.server.stop();
        comment(gallery, list, "later");
        Cursor[] drafts = new Cursor[1];
        await(() -> (drafts[0] = gallery.getContentResolver().query(
                WeiboProvider.WbDraftTb.CONTENT_URI, new String[] {"content"}, null, null, null))
                .getCount() == 1);
        assertEquals(1, drafts[0].getCount());
        drafts[0].moveToFirst();
        assertEquals("later", drafts[0].getString(0));
    }

    /**
     * The @ picker of a comment: the friends tab, tapped again while the first load of the
     * friends still waits for the server, lists each friend once.
     */
    @Test
    public void theFriendsTabTappedWhileTheFriendsLoadListsEachOnce() throws Exception {
        Activity reply = atTappedInAComment();

        Activity at;
        synchronized (mWeibo.server) {
            at = Robolectric.buildActivity(WeiboGetAtActivity.class,
                    shadowOf(reply).getNextStartedActivity()).setup().get();
            // back closes the loading dialog, then the tab
            ShadowDialog.getLatestDialog().onBackPressed();
            tap(at.findViewById(R.id.sc_attention_people));
            // each load names its thread first, then waits here for the server
            await(() -> friendsLoads().size() == 2);
        }
        for (Thread t : friendsLoads()) {
            t.join();
        }
        ListView friends = (ListView) at.findViewById(R.id.sc_content_list);
        await(() -> friends.getAdapter().getCount() > 1);
        // the pull-down header and the one friend
        assertEquals(2, friends.getAdapter().getCount());
        assertNotNull(rowWith(friends, "friend|"));
    }

    /** The @ picker: a search typed and cleared, the list pulled down to refresh, a friend picked. */
    @Test
    public void friendPickedAfterAClearedSearchAndARefresh() throws Exception {
        Activity at = atPicker();
        ListView friends = (ListView) at.findViewById(R.id.sc_content_list);
        EditText search = (EditText) at.findViewById(R.id.sc_search_input);
        search.setText("fr");
        search.setText("");
        // pulled down from the top and let go
        friends.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        friends.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, 400, 0));
        await(() -> friendsLoads().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        friends.performItemClick(rowWith(friends, "friend|"), 1, friends.getItemIdAtPosition(1));
        tap(at.findViewById(R.id.sc_ok_btn));
        assertEquals("@friend", shadowOf(at).getResultIntent()
                .getStringExtra(WeiboGetAtActivity.KEY_SINA_AT_INFO));
    }

    /** The @ picker's search, its first letter deleted, still lists only the friends it finds. */
    @Test
    public void searchWithItsFirstLetterDeletedStillFilters() throws Exception {
        mWeibo.server.addUser(3, "alice", "token-alice");
        mWeibo.post("friendships/create", "token-me", "uid", "3");
        Activity at = atPicker();
        ListView friends = (ListView) at.findViewById(R.id.sc_content_list);
        await(() -> rowWith(friends, "alice|") != null);
        EditText search = (EditText) at.findViewById(R.id.sc_search_input);
        search.setText("fri");
        search.getText().delete(0, 1);
        // the pull-down header and the friend
        assertEquals(2, friends.getAdapter().getCount());
        assertNotNull(rowWith(friends, "friend|"));
    }

    /** The @ picker of a comment on the friend's post, its friends listed. */
    private Activity atPicker() throws Exception {
        Activity reply = atTappedInAComment();
        Activity at = Robolectric.buildActivity(WeiboGetAtActivity.class,
                shadowOf(reply).getNextStartedActivity()).setup().get();
        ListView friends = (ListView) at.findViewById(R.id.sc_content_list);
        await(() -> rowWith(friends, "friend|") != null);
        return at;
    }

    /** A comment on the friend's post, its @ icon tapped. */
    private Activity atTappedInAComment() throws Exception {
        Gallery gallery = feedWithAFriendsPost();
        ListView feed = (ListView) gallery.findViewById(R.id.wbContentList);
        rowWith(feed, "hello from friend").findViewById(R.id.btnComment).performClick();
        Activity reply = Robolectric.buildActivity(ReplyRepostActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        tap(reply.findViewById(R.id.weibo_wdy_at_icon));
        return reply;
    }

    /** The gallery, signed in, on the Weibo feed that shows a friend's post. */
    private Gallery feedWithAFriendsPost() throws Exception {
        mWeibo.post("friendships/create", "token-me", "uid", "2");
        mWeibo.post("statuses/upload", "token-friend", "status", "hello from friend", "pic",
                WeiboServerRule.jpeg("a.jpg"));
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        WeiboServerRule.signIn(gallery);
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView list = (ListView) gallery.findViewById(R.id.wbContentList);
        await(() -> rowWith(list, "hello from friend") != null);
        return gallery;
    }

    /** The threads of the @ picker's friends loads still running. */
    private static List<Thread> friendsLoads() {
        List<Thread> loads = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("ShareCenter_getSinaAttentionList_thread")) {
                loads.add(t);
            }
        }
        return loads;
    }

    /** The row's comment button, the text, then send. */
    private static void comment(Gallery gallery, ListView list, String text) {
        rowWith(list, "hello from friend").findViewById(R.id.btnComment).performClick();
        Activity reply = Robolectric.buildActivity(ReplyRepostActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.weibo_wdy_repost_content)).setText(text);
        tap(reply.findViewById(R.id.weibo_wdy_repost_action_btn));
    }
}
