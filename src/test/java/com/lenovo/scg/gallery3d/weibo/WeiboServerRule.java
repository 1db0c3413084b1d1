package com.lenovo.scg.gallery3d.weibo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.util.Utility;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.weiboapi.WeiboApiServer;

/**
 * The tests' side of the Weibo jobs: the local Weibo API server with "me" (uid 1) and "friend"
 * (uid 2), the app pointed at it, and my token handed to the app's own AccessTokenKeeper.
 */
public class WeiboServerRule extends ExternalResource {
    public WeiboApiServer server;

    @Override
    protected void before() throws Exception {
        server = new WeiboApiServer(0).start();
        server.addUser(1, "me", "token-me");
        server.addUser(2, "friend", "token-friend");
        System.setProperty(Utility.SERVER_PROPERTY, server.getBaseUrl());
        AccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(),
                new Oauth2AccessToken("token-me", "3600"));
    }

    @Override
    protected void after() {
        System.clearProperty(Utility.SERVER_PROPERTY);
        server.stop();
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

    /** The app's own step after sign-in: my profile (uid 1) fetched and kept in the settings. */
    public void signIn() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        new com.lenovo.scg.gallery3d.sharecenter.SinaWeiboAssisant(app).getUserInfo(1, "token-me");
        await(() -> com.lenovo.scg.gallery3d.app.GallerySettingPreferences.getInstance(app)
                .getUserId() == 1);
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

    /** Runs the main looper until the condition holds (the app's threads post back to it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
