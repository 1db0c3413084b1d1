/*
 * Checks the repost screen on its own, opened straight from an intent; the default rule leaves
 * "token-me" in AccessTokenKeeper, so no sign-in is needed. The friend's post is made first and
 * its id passed in the intent. After sending, the test waits for the success toast and reads the
 * new status and comment back from the server.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lenovo.scg.R;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.util.Utility;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;

/** Repost a friend's post, with the same text as a comment, on the local Weibo server. */
@RunWith(RobolectricTestRunner.class)
public class RepostWeiboActivityTest {
    @Rule
    public WeiboServerRule weibo = new WeiboServerRule();

    @Test
    public void repostsWithComment() throws Exception {
        WeiboParameters p = new WeiboParameters();
        p.add("access_token", "token-friend");
        p.add("status", "hello");
        // The friend's post goes through the SDK's HTTP helper; the next line takes it as the
        // server's first status.
        Utility.openUrl("https://api.weibo.com/2/statuses/update.json", "POST", p);
        long id = (Long) weibo.server.getStatuses().get(0).get("id");

        Intent intent = new Intent().putExtra("id", id)
                .putExtra(RepostWeiboActivity.KEY_NAME, "friend")
                .putExtra(RepostWeiboActivity.KEY_CONTENT, "hello");
        RepostWeiboActivity activity = Robolectric
                .buildActivity(RepostWeiboActivity.class, intent).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.wb_repost_content);
        // The content field starts filled as "//@" + name + ":" + content, here "//@friend:hello".
        assertEquals("//@friend:hello", text.getText().toString());
        ((CheckBox) activity.findViewById(R.id.if_comment)).setChecked(true);
        activity.findViewById(R.id.wb_send).performClick();

        // Up to 300 polls of 50 ms, about 15 s, idling the main looper each pass so the toast can
        // show.
        for (int i = 0; i < 300 && !activity.getString(R.string.send_success)
                .equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> statuses = weibo.server.getStatuses();
        assertEquals(2, statuses.size());
        Map<String, Object> repost = statuses.get(1);
        assertEquals("//@friend:hello", repost.get("text"));
        // The repost points at the original's id, and the checked comment box adds exactly one
        // comment.
        assertEquals(id, ((Map<?, ?>) repost.get("retweeted_status")).get("id"));
        assertEquals(1, weibo.server.getComments().size());
        assertTrue(activity.findViewById(R.id.wb_send).isEnabled());
    }
}
