package com.lenovo.scgcommon.sharecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Share a picture through another app picked from the ACTION_SEND list. */
@RunWith(RobolectricTestRunner.class)
public class SystemShareDialogTest {

    @Test
    public void listsSendTargetsAndSendsThePicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Share");
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        // Activities are resolved for starting only through filters that carry CATEGORY_DEFAULT,
        // so without it the dialog's lookup may not find these apps.
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataType("image/*");
        for (ComponentName c : new ComponentName[] { mail, chat, viewer }) {
            pm.addActivityIfNotPresent(c);
            // The viewer gets only the ACTION_VIEW filter, so the send list must leave it out.
            pm.addIntentFilterForActivity(c, c == viewer ? view : send);
        }

        Uri picture = Uri.parse("file:///sdcard/DCIM/Camera/IMG_1.jpg");
        SystemShareDialog dialog = new SystemShareDialog(activity, picture);
        dialog.show();
        // Runs work the dialog posted while showing, so the list is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(dialog.getWindow().getDecorView());
        // Two entries: mail and chat. The viewer is excluded.
        assertEquals(2, list.getAdapter().getCount());

        // Picks the second entry. The list's order isn't fixed here, so the check below accepts
        // either send target.
        list.performItemClick(null, 1, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The URI carries only a .jpg name, so this type comes from the dialog, not from the data.
        assertEquals("image/jpeg", sent.getType());
        assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sent.getComponent().equals(mail) || sent.getComponent().equals(chat));
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first over the children in index order. It returns the first ListView found, or null
     * when the tree holds none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
