/*
 * Exercises signing out and the settings screens, with WeiboServerRule serving the Weibo calls.
 * Most tests start the gallery, open its left menu and the settings entry, then build
 * SettingActivity from the intent the gallery recorded, because Robolectric records started
 * activities instead of launching them. A sign-out is shown by the stored access token no longer
 * being valid and the account views going GONE. The menu test also checks that the server refuses
 * the old token. The other tests check that the Wi-Fi push checkbox keeps its state through a stop
 * and restart, and that the share accounts row leads to its screen.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.PhoneCamera;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.gallery3d.ui.LeftPanel;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Signing out: the share accounts in the settings of the launcher's person-center panel, and the
 * gallery's menu, which ends the Weibo session on the server. The settings' share accounts row
 * opens their screen, and the Wi-Fi push choice stays when the user comes back to them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {
    /**
     * As a JUnit rule it is set up before each test and torn down after it; the menu test also
     * posts to it directly.
     */
    @Rule
    public WeiboServerRule mWeibo = new WeiboServerRule(false);

    @Test
    public void theSignedInWeiboAccountIsSignedOut() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored token marks the account as signed in, so the sign-out row is shown.
        AccessTokenKeeper.keepAccessToken(context, new Oauth2AccessToken("token-me", "3600"));
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.btnLeftMenu).performClick();
        gallery.findViewById(R.id.pscenter_setting_option_layout).performClick();
        // The gallery only records the intent for the settings, so the settings activity is built
        // from that intent.
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        View signOut = settings.findViewById(R.id.pscenter_account_toogle_layout);
        assertEquals(View.VISIBLE, signOut.getVisibility());

        signOut.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the confirmation posted before the token and the
        // row are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccessTokenKeeper.isTokenValidate(context));
        assertEquals(View.GONE, signOut.getVisibility());
    }

    @Test
    public void theWifiPushChoiceStaysAfterLeavingTheSettings() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.btnLeftMenu).performClick();
        gallery.findViewById(R.id.pscenter_setting_option_layout).performClick();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(
                SettingActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        CheckBox wifiPush = (CheckBox) settings.get().findViewById(R.id.wifi_push_wonderful_image);
        assertFalse(wifiPush.isChecked());

        wifiPush.performClick();
        // A full lifecycle round trip without recreating the activity; the same checkbox must
        // still be checked after the resume.
        settings.pause().stop().restart().start().resume();
        assertTrue(wifiPush.isChecked());
    }

    @Test
    public void theGalleryMenuEndsTheSession() throws Exception {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        // After the sign-in through the rule's server, the Weibo row must be visible.
        WeiboServerRule.signIn(gallery);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.rlWeibo).getVisibility());
        // A menu key press, down and then up, opens the options menu that is read next.
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Menu menu = shadowOf(gallery).getOptionsMenu();
        assertEquals(gallery.getString(R.string.end_sesstion), menu.findItem(Menu.FIRST).getTitle());
        menu.performIdentifierAction(Menu.FIRST, 0);
        // The session ends asynchronously, so the test waits until the token is no longer valid.
        WeiboServerRule.await(() -> !AccessTokenKeeper.isTokenValidate(gallery));
        assertFalse(AccessTokenKeeper.isTokenValidate(gallery));
        assertEquals(View.GONE, gallery.findViewById(R.id.rlWeibo).getVisibility());
        // A post with the old token must now throw a WeiboException, which shows the server has
        // dropped the session.
        try {
            mWeibo.post("account/get_uid", "token-me");
            fail("the server still knows my token");
        } catch (WeiboException e) {
            // the session is over
        }
    }

    @Test
    public void theShareAccountsRowOpensItsScreen() throws Exception {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        PhoneCamera.tap(gallery.findViewById(R.id.btnLeftMenu));
        // the panel slides in on a background task: its entry is tapped once it is in
        LeftPanel panel = (LeftPanel) ((ViewGroup) gallery.findViewById(R.id.gallery_page_container))
                .getChildAt(0);
        GalleryTest.waitFor(() -> panel.isPanleShow());
        PhoneCamera.tap(gallery.findViewById(R.id.pscenter_setting_option_layout));
        // Runs the click's posted work so that the start of the settings is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toSettings = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
        Activity settings =
                Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        // the row's title, beside its button
        ViewGroup row = (ViewGroup) settings.findViewById(R.id.shareaccount_setting_item);
        // The title at child 0 is tapped rather than the button beside it, so the row's own click
        // handling is what gets tested.
        PhoneCamera.tap(row.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent toAccounts = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingShareAccountActivity.class.getName(),
                toAccounts.getComponent().getClassName());
        // The accounts screen must get through setup without finishing itself at once.
        assertFalse(Robolectric.buildActivity(SettingShareAccountActivity.class, toAccounts)
                .setup().get().isFinishing());
    }
}
