/*
 * Checks SinaWeiboFacade's sign-in and sign-out against a local WeiboApiServer, whose base URL is
 * passed through a system property. Sign-in must report failure to its listener and leave no valid
 * token in AccessTokenKeeper. Sign-out must report success and clear both the stored token and the
 * facade's own.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.Utility;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.weiboapi.WeiboApiServer;

/** Sign in to Weibo (the sign-in stand-in answers "not signed in") and sign out. */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboFacadeTest {
    private WeiboApiServer mServer;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // The server holds one user, me, with token token-me, and the property points the Weibo
        // client at its base URL.
        mServer = new WeiboApiServer(0).start();
        mServer.addUser(1, "me", "token-me");
        System.setProperty(Utility.SERVER_PROPERTY, mServer.getBaseUrl());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(Utility.SERVER_PROPERTY);
        mServer.stop();
    }

    @Test
    public void signInIsCancelledAndNoTokenIsKept() {
        // Starts as true, so the test fails unless authResult is called with false. The check
        // follows the call directly, so the callback must arrive before loginSinaWeibo returns.
        final boolean[] result = { true };
        new SinaWeiboFacade(mActivity).loginSinaWeibo(new SinaWeiboFacade.ScgAuthListener() {
            @Override
            public void authResult(boolean isSuccess) {
                result[0] = isSuccess;
            }
        });
        assertFalse(result[0]);
        assertFalse(AccessTokenKeeper.isTokenValidate(mActivity));
    }

    @Test
    public void signOutClearsTheToken() throws Exception {
        // The token is kept before the facade is built, so the facade reads it back and starts
        // signed in.
        AccessTokenKeeper.keepAccessToken(mActivity, new Oauth2AccessToken("token-me", "3600"));
        SinaWeiboFacade facade = new SinaWeiboFacade(mActivity);
        assertEquals("token-me", facade.getAccessToken().getToken());
        // Capacity 1 holds the single callback result, and poll waits up to 10 seconds for it.
        final ArrayBlockingQueue<Boolean> done = new ArrayBlockingQueue<Boolean>(1);
        facade.logoutSinaWeibo(new SinaWeiboFacade.ScgLogoutListener() {
            @Override
            public void logoutResult(boolean isSuccess) {
                done.add(isSuccess);
            }
        });
        assertTrue(done.poll(10, TimeUnit.SECONDS));
        // The facade's token can be cleared after the callback runs, so this polls up to about 15
        // seconds for it to become null.
        for (int i = 0; i < 750 && facade.getAccessToken() != null; i++) {
            Thread.sleep(20);
        }
        assertFalse(AccessTokenKeeper.isTokenValidate(mActivity));
        assertNull(facade.getAccessToken());
    }
}
