/*
 * Drives the friend profile screen end to end against the local Weibo server that WeiboServerRule
 * starts. Each test seeds follows and posts through the rule's post helper and signs in from the
 * gallery. It then builds each following screen from the intent the previous one started (next).
 * Results are checked on screen by awaiting texts while the main looper idles, and on the server
 * through its statuses list or a friendships/show call.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.await;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.rowWith;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * From the Weibo tab, a friend's profile (unfollow, follow again), then my own page,
 * where my post is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailWbActivityTest {
    /**
     * Built with false, so the rule stores no token beforehand; the app gets "token-me" only from
     * the gallery sign-in each test drives.
     */
    @Rule
    public WeiboServerRule mWeibo = new WeiboServerRule(false);

    @Test
    public void followsUnfollowsAndDeletesOwnPost() throws Exception {
        String pic = WeiboServerRule.jpeg("a.jpg");
        // Me (uid 1) follows the friend (uid 2) before the gallery starts, so the profile opened
        // below begins in the "is friend" state the first await expects.
        mWeibo.post("friendships/create", "token-me", "uid", "2");
        mWeibo.post("statuses/upload", "token-friend", "status", "hello from friend", "pic", pic);
        mWeibo.post("statuses/upload", "token-me", "status", "mine", "pic", pic);
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        WeiboServerRule.signIn(gallery);
        WeiboServerRule.tap(gallery.findViewById(R.id.rlWeibo));
        ListView list = (ListView) gallery.findViewById(R.id.wbContentList);
        await(() -> rowWith(list, "hello from friend") != null);

        // Tapping the author's head on the friend's row starts the profile activity that next()
        // builds.
        rowWith(list, "hello from friend").findViewById(R.id.imgHead).performClick();
        Activity friend = next(gallery);
        TextView handler = (TextView) friend.findViewById(R.id.handlerBtn);
        String following = friend.getString(R.string.wb_is_friend);
        String follow = friend.getString(R.string.wb_is_not_friend_to_create);
        // The label changes with each tap of handlerll: following, then follow after the unfollow,
        // then following again. Each text is awaited rather than asserted at once.
        await(() -> following.contentEquals(handler.getText()));
        friend.findViewById(R.id.handlerll).performClick();
        await(() -> follow.contentEquals(handler.getText()));
        // relation() reads the server's own view of the link, so this check does not rest on the
        // screen's label.
        assertTrue(relation().contains("\"following\":false"));
        friend.findViewById(R.id.handlerll).performClick();
        await(() -> following.contentEquals(handler.getText()));
        assertTrue(relation().contains("\"following\":true"));

        // my own page, from the photo on the list's header
        gallery.findViewById(R.id.photo).performClick();
        Activity me = next(gallery);
        ListView mine = (ListView) me.findViewById(R.id.wbContentList);
        await(() -> rowWith(mine, "mine") != null);
        rowWith(mine, "mine").findViewById(R.id.btnDelWb).performClick();
        me.findViewById(R.id.rotate_delete_dialog_button2).performClick();
        // Two statuses before the delete, one after; the next line checks that the one left is the
        // friend's.
        await(() -> mWeibo.server.getStatuses().size() == 1);
        assertTrue(mWeibo.server.getStatuses().get(0).get("text").equals("hello from friend"));
    }

    /** My page when none of my posts has a picture: a tap on "load more" lists nothing more. */
    @Test
    public void loadMoreWithoutPicturePosts() throws Exception {
        // a fresh start: the static Weibo cache keeps no page of mine from an earlier test (leaving
        // the gallery empties it, WeiboList.onDestroy)
        WbDataCache.getInstance().clearFriend();
        mWeibo.post("statuses/update", "token-me", "status", "only words");
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        WeiboServerRule.signIn(gallery);
        WeiboServerRule.tap(gallery.findViewById(R.id.rlWeibo));
        gallery.findViewById(R.id.photo).performClick();
        Activity me = next(gallery);
        ListView mine = (ListView) me.findViewById(R.id.wbContentList);
        // the page has loaded once the header shows my name
        TextView name = (TextView) mine.findViewById(R.id.name);
        await(() -> "me".contentEquals(name.getText()));

        HeaderViewListAdapter rows = (HeaderViewListAdapter) mine.getAdapter();
        // The last adapter position, getCount() - 1, is taken as the "load more" footer row.
        View loadMore = rows.getView(rows.getCount() - 1, null, mine);
        WeiboServerRule.tap(loadMore);
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle pass, the post without a picture must still be absent from the list.
        assertNull(rowWith(mine, "only words"));
    }

    /**
     * Asks the server how me (by token-me) relates to uid 2; the JSON text holds "following":true
     * or false.
     */
    private String relation() throws Exception {
        return mWeibo.post("friendships/show", "token-me", "target_id", "2");
    }

    /**
     * Both the friend's page and my page are FriendDetailWbActivity, built from the intent the
     * given activity last started.
     */
    private static Activity next(Activity from) {
        return Robolectric.buildActivity(FriendDetailWbActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
