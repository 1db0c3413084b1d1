package com.lenovo.scg.weibo.ui;

import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.await;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.gallery3d.weibo.activities.FriendDetailWbActivity;
import com.lenovo.scg.gallery3d.weibo.activities.SingleImageViewActivity2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The older quick-Weibo window, by the intent its feed sends (a user, one of their posts
 * and the tapped view's place): it shows the user from the server and opens their profile and
 * the post.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickWeiboActivityTest {
    @Rule
    public WeiboServerRule mWeibo = new WeiboServerRule();

    @Test
    public void showsTheUserAndOpensProfileAndPost() throws Exception {
        mWeibo.post("statuses/upload", "token-friend", "status", "hello", "pic",
                WeiboServerRule.jpeg("a.jpg"));
        long status = (Long) mWeibo.server.getStatuses().get(0).get("id");
        Intent intent = new Intent().putExtra("user_uid", 2L).putExtra("status_uid", status)
                .putExtra("pos", new Rect(40, 300, 100, 360));
        QuickWeiboActivity activity = Robolectric.buildActivity(QuickWeiboActivity.class, intent)
                .setup().get();
        // the quick window: the window added beside the activity's own
        View quick = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager()))
                .getViews().get(0);
        await(() -> texts(quick).contains("friend"));
        assertTrue(texts(quick).contains("friend"));

        quick.findViewById(1).performClick(); // the author
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendDetailWbActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2L, profile.getLongExtra("uid", 0));
        quick.findViewById(2).performClick(); // the post
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleImageViewActivity2.class.getName(), post.getComponent().getClassName());
        assertEquals(status, post.getLongExtra("uid", 0));
    }
}
