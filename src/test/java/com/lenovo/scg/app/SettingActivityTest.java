package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The share accounts in the settings of the launcher's person-center panel: signing out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    @Test
    public void theSignedInWeiboAccountIsSignedOut() {
        Context context = RuntimeEnvironment.getApplication();
        AccessTokenKeeper.keepAccessToken(context, new Oauth2AccessToken("token-me", "3600"));
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.btnLeftMenu).performClick();
        gallery.findViewById(R.id.pscenter_setting_option_layout).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        View signOut = settings.findViewById(R.id.pscenter_account_toogle_layout);
        assertEquals(View.VISIBLE, signOut.getVisibility());

        signOut.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccessTokenKeeper.isTokenValidate(context));
        assertEquals(View.GONE, signOut.getVisibility());
    }
}
