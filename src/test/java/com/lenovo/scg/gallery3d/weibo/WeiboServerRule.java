package com.lenovo.scg.gallery3d.weibo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.sso.TestWeiboAccounts;
import com.weibo.sdk.android.util.Utility;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.weiboapi.WeiboApiServer;

/**
 * The tests' side of the Weibo jobs: the local Weibo API server with "me" (uid 1) and "friend"
 * (uid 2), the app pointed at it, and my account handed to the sign-in stand-in; for the screens
 * a test opens on their own, my token handed to the app's own AccessTokenKeeper, unless the test
 * signs in from the gallery (signIn).
 */
public class WeiboServerRule extends ExternalResource {
    public WeiboApiServer server;
    private final boolean mKeepToken;

    public WeiboServerRule() {
        this(true);
    }

    public WeiboServerRule(boolean keepToken) {
        mKeepToken = keepToken;
    }

    @Override
    protected void before() throws Exception {
        server = new WeiboApiServer(0).start();
        server.addUser(1, "me", "token-me");
        server.addUser(2, "friend", "token-friend");
        System.setProperty(Utility.SERVER_PROPERTY, server.getBaseUrl());
        TestWeiboAccounts.signIn("1", "token-me");
        if (mKeepToken) {
            AccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(),
                    new Oauth2AccessToken("token-me", "3600"));
        }
    }

    @Override
    protected void after() {
        TestWeiboAccounts.signOut();
        // the gallery's settings object is static and outlives the test's application
        GallerySettingPreferences.getInstance(RuntimeEnvironment.getApplication()).storeHasLogin(false);
        System.clearProperty(Utility.SERVER_PROPERTY);
        server.stop();
    }

    /** Signs in as a user does: the person-center panel's Weibo sign-in; the Weibo tab shows. */
    public static void signIn(Gallery gallery) {
        tap(gallery.findViewById(R.id.btnLeftMenu));
        tap(gallery.findViewById(R.id.sina_weibo_login_layout));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a view the user sees. */
    public static void tap(android.view.View v) {
        assertTrue(v.isShown());
        v.performClick();
    }

    /** A call to the server as another client makes it (e.g. "friendships/create", my token). */
    public String post(String api, String token, String... keysAndValues) throws Exception {
        WeiboParameters p = new WeiboParameters();
        p.add("access_token", token);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        return Utility.openUrl(server.getBaseUrl() + "2/" + api + ".json", "POST", p);
    }

    /** A small JPEG picture at the given path (made as the camera would), for posts and the gallery. */
    public static String jpeg(String path) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), path);
        file.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    /** The row of a list (its adapter's view) that shows the text, or null. */
    public static android.view.View rowWith(android.widget.ListView list, String text) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** A tap on the shown row of the list that shows the text: the list's click at its place. */
    public static void tapRow(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no shown row with " + text);
    }

    /** The texts a view shows, its children's included. */
    public static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('|');
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Runs the main looper until the condition holds (the app's threads post back to it), for up
     * to 15 s: a loaded machine may take that long.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
