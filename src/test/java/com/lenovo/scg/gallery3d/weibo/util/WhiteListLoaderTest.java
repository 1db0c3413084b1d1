/*
 * Checks the friends white list in two ways. The first test writes three friend rows straight into
 * the content provider and shields one through the provider's shield path. It then reads the rows
 * back through WhiteListLoader in its shield, search and initial modes. The second test drives the
 * app screens against the server rule: it follows two friends, shields one from the white list
 * screen, and checks that her post is gone once the feed loads again.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.await;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.rowWith;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.tap;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.tapRow;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.gallery3d.weibo.activities.WhiteListActivity;
import com.lenovo.scg.weibo.util.WeiboProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shield friends through the white list kept in the Weibo provider; from the feed's white
 * list, a shielded friend leaves the feed when it loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListLoaderTest {
    /**
     * The second test seeds this rule's server with users, posts and a group; the first test
     * touches only the provider.
     */
    @Rule
    public WeiboServerRule mWeibo = new WeiboServerRule(false);

    @Test
    public void shieldsAndFindsFriends() {
        // Both tests go through the app's own content resolver, so the rows land in the provider
        // that the loaders read.
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String[][] friends = { { "11", "alice" }, { "12", "bob" }, { "13", "alina" } };
        // All three friends start unshielded, so the shield count after the update below comes
        // only from that update.
        for (String[] f : friends) {
            ContentValues values = new ContentValues();
            values.put("user_uid", Long.parseLong(f[0]));
            values.put("nick", f[1]);
            values.put("portrait", "http://127.0.0.1/avatar/" + f[0] + ".jpg");
            values.put("isshield", 0);
            cr.insert(WeiboProvider.WhiteList.CONTENT_URI, values);
        }
        // The update goes to the shield path for uid 12 and must touch exactly one row: 0 would
        // mean the path matched nothing, and 2 that it hit more than bob.
        ContentValues shield = new ContentValues();
        shield.put("isshield", true);
        assertEquals(1, cr.update(Uri.withAppendedPath(WeiboProvider.WhiteList.CONTENT_URI,
                "/shield/" + 12), shield, null, null));

        // Shield mode with no filter returns only the rows marked shielded, here bob alone.
        Cursor shielded = new WhiteListLoader(RuntimeEnvironment.getApplication(), null,
                WhiteListLoader.MODE_SHIELD).loadInBackground();
        assertEquals(1, shielded.getCount());
        shielded.moveToFirst();
        assertEquals("bob", shielded.getString(shielded.getColumnIndex("nick")));

        // A search for ali matches alice and alina but not bob, which gives 2; init mode ignores
        // the shield flag and returns all 3 rows.
        Cursor found = new WhiteListLoader(RuntimeEnvironment.getApplication(), "ali",
                WhiteListLoader.MODE_SEARCH).loadInBackground();
        assertEquals(2, found.getCount());
        Cursor all = new WhiteListLoader(RuntimeEnvironment.getApplication(), null,
                WhiteListLoader.MODE_INIT).loadInBackground();
        assertEquals(3, all.getCount());
    }

    @Test
    public void aShieldedFriendLeavesTheFeed() throws Exception {
        // Uid 3 is alice; the signed-in user follows uids 2 and 3, and each friend posts a
        // picture, so the feed has one post per friend.
        mWeibo.server.addUser(3, "alice", "token-alice");
        mWeibo.post("friendships/create", "token-me", "uid", "2");
        mWeibo.post("friendships/create", "token-me", "uid", "3");
        String pic = WeiboServerRule.jpeg("a.jpg");
        mWeibo.post("statuses/upload", "token-friend", "status", "hello from friend", "pic", pic);
        mWeibo.post("statuses/upload", "token-alice", "status", "hello from alice", "pic", pic);
        mWeibo.server.addGroup(1, "family", 3);
        // The wait ends once alice's post is in the list, so both posts are loaded before anything
        // is shielded.
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        WeiboServerRule.signIn(gallery);
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView list = (ListView) gallery.findViewById(R.id.wbContentList);
        await(() -> rowWith(list, "hello from alice") != null);

        // the list header's white list: alice tapped is shielded, then back
        tap(gallery.findViewById(R.id.handlerll));
        // The white list screen is built from the intent the gallery started, since Robolectric
        // does not launch it by itself.
        WhiteListActivity white = Robolectric.buildActivity(WhiteListActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        ListView friends = (ListView) white.findViewById(R.id.wb_whitelist_content);
        await(() -> texts(friends).contains("alice"));
        tapRow(friends, "alice");
        // Waits until the provider holds exactly one shielded row, so the tap's write is done
        // before the screen is left.
        await(() -> white.getContentResolver().query(WeiboProvider.WhiteList.CONTENT_URI, null,
                "isshield=1", null, null).getCount() == 1);
        // Both halves of the key press are sent because the activity acts on back only when the
        // key is released.
        white.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        white.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // the feed loaded again (the group "family", then "All") leaves her out
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView groups = (ListView) gallery.findViewById(R.id.lvGroups);
        await(() -> texts(groups).contains("family"));
        // Loading the family group first makes the friend's post leave the list. Waiting for that
        // proves the list changed before All is loaded, so the later checks see a fresh load and
        // not the old rows.
        tapRow(groups, "family");
        await(() -> rowWith(list, "hello from friend") == null);
        tap(gallery.findViewById(R.id.rlWeibo));
        tapRow(groups, gallery.getString(R.string.sAll));
        // The All load has finished once the friend's post is back, and only then does alice's
        // absence mean anything.
        await(() -> rowWith(list, "hello from friend") != null);
        assertNull(rowWith(list, "hello from alice"));
    }
}
