package com.lenovo.scg.gallery3d.weibo.activities;

import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.await;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.rowWith;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.weibo.util.WeiboProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        mWeibo.post("friendships/create", "token-me", "uid", "2");
        mWeibo.post("statuses/upload", "token-friend", "status", "hello from friend", "pic",
                WeiboServerRule.jpeg("a.jpg"));
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        WeiboServerRule.signIn(gallery);
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView list = (ListView) gallery.findViewById(R.id.wbContentList);
        await(() -> rowWith(list, "hello from friend") != null);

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

    /** The row's comment button, the text, then send. */
    private static void comment(Gallery gallery, ListView list, String text) {
        rowWith(list, "hello from friend").findViewById(R.id.btnComment).performClick();
        Activity reply = Robolectric.buildActivity(ReplyRepostActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.weibo_wdy_repost_content)).setText(text);
        tap(reply.findViewById(R.id.weibo_wdy_repost_action_btn));
    }
}
