/*
 * Runs the gallery's Weibo tab against the local server WeiboServerRule sets up; the token reaches
 * the app only through the gallery sign-in. Each test seeds users, follows, posts, comments and
 * groups over HTTP. It then drives the views with taps, key events and touch sequences, awaiting
 * rows while the main looper idles. Two tests swap the account, by the menu's first item and by
 * the settings screen, and check that feed, groups and details follow the new token. One restarts
 * the server on its old port after a failed groups fetch.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.await;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.rowWith;
import static com.lenovo.scg.gallery3d.weibo.WeiboServerRule.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.app.SettingActivity;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.sso.TestWeiboAccounts;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.weiboapi.WeiboApiServer;

/**
 * Signed in from the person-center panel, the gallery's Weibo tab reads the friends
 * timeline, then a friends group's timeline; after "End session" a second account sees only its
 * own feed, groups and details, and its pull-down refreshes; after the settings' "Sign out" only
 * its own feed, on a pull-down too.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboListTest {
    /**
     * The rule stores no token; the app gets one only through the sign-in flow the tests drive.
     */
    @Rule
    public WeiboServerRule mWeibo = new WeiboServerRule(false);

    @Test
    public void showsTheFriendsTimelineAndAGroup() throws Exception {
        // A third user, followed like the friend, whose post must drop out once the family group
        // is chosen.
        mWeibo.server.addUser(3, "other", "token-other");
        mWeibo.post("friendships/create", "token-me", "uid", "2");
        mWeibo.post("friendships/create", "token-me", "uid", "3");
        String pic = WeiboServerRule.jpeg("a.jpg");
        mWeibo.post("statuses/upload", "token-friend", "status", "hello from friend", "pic", pic);
        mWeibo.post("statuses/upload", "token-other", "status", "hello from other", "pic", pic);
        // a commented post shows its commenters' heads under it
        mWeibo.post("comments/create", "token-me", "id",
                String.valueOf(mWeibo.server.getStatuses().get(0).get("id")), "comment", "nice");
        // Added before the gallery starts, so the groups list loaded below already has it.
        mWeibo.server.addGroup(1, "family", 2);

        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        WeiboServerRule.signIn(gallery);
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView list = (ListView) gallery.findViewById(R.id.wbContentList);
        // The other's post arriving does not mean the row showing the comment "nice" is there yet,
        // so both are awaited.
        await(() -> rowWith(list, "hello from other") != null);
        await(() -> rowWith(list, "nice") != null);
        assertNotNull(rowWith(list, "nice"));
        assertNotNull(rowWith(list, "hello from friend"));

        // the tab tapped again lists the friends groups; "family" shows its members' posts only
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView groups = (ListView) gallery.findViewById(R.id.lvGroups);
        // Two rows are awaited with one group added, and the row at position 1, id 1, is tapped.
        await(() -> groups.getAdapter().getCount() == 2);
        groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
        // The switch to the group's timeline shows when the other's post leaves the list.
        await(() -> rowWith(list, "hello from other") == null);
        assertNotNull(rowWith(list, "hello from friend"));
        assertNull(rowWith(list, "hello from other"));
    }

    @Test
    public void aSecondAccountAfterEndSessionSeesOnlyItsOwnFeedAndDetails() throws Exception {
        String pic = WeiboServerRule.jpeg("a.jpg");
        // No follows in this test: the first account's feed shows its own posts, and the second
        // later shows only the friend's.
        mWeibo.post("statuses/upload", "token-me", "status", "mine", "pic", pic);
        mWeibo.post("statuses/upload", "token-me", "status", "mine again", "pic", pic);
        mWeibo.post("statuses/upload", "token-friend", "status", "hello from friend", "pic", pic);
        mWeibo.server.addGroup(1, "family", 2);
        mWeibo.server.addGroup(2, "colleagues", 1);
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        WeiboServerRule.signIn(gallery);
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView list = (ListView) gallery.findViewById(R.id.wbContentList);
        await(() -> rowWith(list, "mine again") != null);
        // my groups menu, opened by the tab tapped again
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView myGroups = (ListView) gallery.findViewById(R.id.lvGroups);
        await(() -> rowWith(myGroups, "family") != null);
        assertNotNull(rowWith(myGroups, "family"));
        // my details are in before the session ends
        await(() -> "me".equals(GallerySettingPreferences.getInstance(gallery.getApplication()).getUserInfo().getUser_screen_name()));
        // The stored user info holds the first account's name before the session ends, so "friend"
        // there later can only come from the new sign-in.
        assertEquals("me", GallerySettingPreferences.getInstance(gallery.getApplication()).getUserInfo().getUser_screen_name());

        // Menu key down and up make the activity build its options menu; its Menu.FIRST item is
        // then run as "End session".
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(gallery).getOptionsMenu().performIdentifierAction(Menu.FIRST, 0);
        await(() -> !AccessTokenKeeper.isTokenValidate(gallery));
        // The sign-in flow now hands out uid 2 with "token-friend".
        TestWeiboAccounts.signIn("2", "token-friend");
        WeiboServerRule.signIn(gallery);
        TextView name = (TextView) gallery.findViewById(R.id.pscenter_userinfo_nickname);
        // Right after the sign-in the panel must not show the old name; the new name is checked at
        // the end of the test.
        assertNotEquals("me", name.getText().toString());
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView feed = (ListView) gallery.findViewById(R.id.wbContentList);
        await(() -> rowWith(feed, "hello from friend") != null);
        assertNull(rowWith(feed, "mine"));
        // its details are in before it posts again
        await(() -> "friend".equals(GallerySettingPreferences.getInstance(gallery.getApplication()).getUserInfo().getUser_screen_name()));

        // the second account's groups menu lists its own groups; with them in, the menu closed by
        // the tab, its pull-down refreshes
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView groups = (ListView) gallery.findViewById(R.id.lvGroups);
        // "colleagues" listed and "family" absent: the menu reflects the new account.
        await(() -> rowWith(groups, "colleagues") != null);
        assertNotNull(rowWith(groups, "colleagues"));
        assertNull(rowWith(groups, "family"));
        // This tap closes the menu, so the pull-down reaches the feed.
        tap(gallery.findViewById(R.id.rlWeibo));
        mWeibo.post("statuses/upload", "token-friend", "status", "friend again", "pic", pic);
        pullDown(gallery, feed);
        await(() -> rowWith(feed, "friend again") != null);
        assertNotNull(rowWith(feed, "friend again"));
        // the pull-down then reloads its details (a moment after the feed): its two posts
        await(() -> GallerySettingPreferences.getInstance(gallery.getApplication()).getUserInfo().getUser_statuses_count() == 2);

        // Leaving the Weibo tab and opening the left menu shows the refreshed details; "2" counts
        // the friend's two posts, "hello from friend" and "friend again".
        tap(gallery.findViewById(R.id.rlLocal));
        tap(gallery.findViewById(R.id.btnLeftMenu));
        assertEquals("friend", name.getText().toString());
        assertEquals("2", ((TextView) gallery.findViewById(R.id.pscenter_userinfo_statuses_count)).getText());
    }

    @Test
    public void aPullDownRefreshesAfterTheGroupsFailedToLoad() throws Exception {
        String pic = WeiboServerRule.jpeg("a.jpg");
        mWeibo.post("statuses/upload", "token-me", "status", "mine", "pic", pic);
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        WeiboServerRule.signIn(gallery);
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView feed = (ListView) gallery.findViewById(R.id.wbContentList);
        await(() -> rowWith(feed, "mine") != null);

        // the connection drops while the tab, tapped again, fetches the groups
        int port = java.net.URI.create(mWeibo.server.getBaseUrl()).getPort();
        // The server stops before the tap, so the groups fetch the tap starts cannot connect.
        mWeibo.server.stop();
        long tapped = System.nanoTime();
        tap(gallery.findViewById(R.id.rlWeibo));
        // 200_000_000 ns is 200 ms, giving the fetch thread time to appear; without the delay, the
        // check could pass before the fetch began.
        await(() -> System.nanoTime() - tapped > 200_000_000L && !fetchingGroups());
        assertFalse(fetchingGroups());

        // back online, the pull-down brings the new post
        mWeibo.server = new WeiboApiServer(port).start();
        mWeibo.server.addUser(1, "me", "token-me");
        mWeibo.server.addUser(2, "friend", "token-friend");
        mWeibo.post("statuses/upload", "token-me", "status", "mine again", "pic", pic);
        pullDown(gallery, feed);
        await(() -> rowWith(feed, "mine again") != null);
        assertNotNull(rowWith(feed, "mine again"));
    }

    /** Whether a thread of the app is running the Weibo list's groups fetch. */
    private static boolean fetchingGroups() {
        // Scans every live thread's stack for a frame whose class name ends with
        // WeiboList$RunnableGetGroup.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("WeiboList$RunnableGetGroup")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger on the top of the feed drawn down the screen and let go, through the window. */
    private static void pullDown(Gallery gallery, ListView feed) {
        // The touch starts halfway across and 10 px below the feed's top edge, in window
        // coordinates.
        int[] at = new int[2];
        feed.getLocationInWindow(at);
        float x = at[0] + feed.getWidth() / 2f;
        float y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        // The events go through the activity's dispatchTouchEvent, so the window's view tree
        // routes them as it would a real finger.
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Forty moves of 10 px: the first at y + 10 and t + 10 ms, the last at y + 400 and t + 400
        // ms; the up follows at t + 410 ms.
        for (int dy = 10; dy <= 400; dy += 10) {
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, x, y + 400, 0));
    }

    @Test
    public void aSecondAccountAfterTheSettingsSignOutSeesOnlyItsOwnFeed() throws Exception {
        String pic = WeiboServerRule.jpeg("a.jpg");
        mWeibo.post("statuses/upload", "token-me", "status", "mine", "pic", pic);
        mWeibo.post("statuses/upload", "token-friend", "status", "hello from friend", "pic", pic);
        // The controller is kept to pause, stop, restart and resume the gallery around the
        // settings screen.
        ActivityController<Gallery> controller = Robolectric.buildActivity(Gallery.class).setup();
        Gallery gallery = controller.get();
        WeiboServerRule.signIn(gallery);
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView list = (ListView) gallery.findViewById(R.id.wbContentList);
        await(() -> rowWith(list, "mine") != null);

        tap(gallery.findViewById(R.id.rlLocal));
        tap(gallery.findViewById(R.id.btnLeftMenu));
        tap(gallery.findViewById(R.id.pscenter_logined_layout)
                .findViewById(R.id.pscenter_setting_option_layout));
        // The gallery is paused and stopped as when the settings screen covers it, and brought
        // back by restart().resume() below.
        controller.pause().stop();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(
                SettingActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        tap(settings.get().findViewById(R.id.pscenter_account_toogle_layout));
        // The sign-out's confirmation dialog is accepted with its positive button.
        tap(ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        tap(settings.get().findViewById(R.id.pscenter_setting_back_layout));
        settings.pause().stop().destroy();
        controller.restart().resume();
        assertFalse(gallery.findViewById(R.id.rlWeibo).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel closes
        // This time the sign-in flow hands out the friend's account.
        TestWeiboAccounts.signIn("2", "token-friend");
        WeiboServerRule.signIn(gallery);
        tap(gallery.findViewById(R.id.rlWeibo));
        ListView feed = (ListView) gallery.findViewById(R.id.wbContentList);
        await(() -> rowWith(feed, "hello from friend") != null);
        assertNull(rowWith(feed, "mine"));

        // a pull-down asks with the friend's token: the friend's new post comes, not mine
        mWeibo.post("statuses/upload", "token-me", "status", "mine later", "pic", pic);
        mWeibo.post("statuses/upload", "token-friend", "status", "friend later", "pic", pic);
        // With both new posts on the server, the feed must gain "friend later" and not "mine
        // later".
        pullDown(gallery, feed);
        await(() -> rowWith(feed, "friend later") != null);
        assertNotNull(rowWith(feed, "friend later"));
        assertNull(rowWith(feed, "mine later"));
    }
}
