/*
 * Builds the about screen from an AboutConfig committed just before: once with only an e-mail
 * channel, and once with the cmcc flag set. The first test checks the app name, and that the
 * contact row is visible and shows the e-mail while the QQ group and Sina rows are gone. The
 * second clicks the update-check row and expects a prompt with no toast yet. It ticks the prompt's
 * checkbox and accepts, then expects the latest-version toast. A second click must open no new
 * dialog.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The about library's screen (nothing in the app starts it): the app and its one contact
 * channel, and the data-usage prompt that an operator build puts before the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class LenovoAboutActivityTest {

    @Test
    public void aboutScreenShowsTheAppAndItsOnlyContactChannel() {
        // The config is committed before the activity is built, so setup already sees it.
        new AboutConfig(RuntimeEnvironment.getApplication()).edit().email("help@example.com")
                .commit();
        LenovoAboutActivity about = Robolectric.buildActivity(LenovoAboutActivity.class).setup().get();

        assertEquals("Camera", ((TextView) about.findViewById(R.id.tvAppName)).getText().toString());
        ListItemView contact = (ListItemView) about.findViewById(R.id.tivContact);
        assertEquals(View.VISIBLE, contact.getVisibility());
        // With e-mail the only channel, the contact row takes the e-mail row's text.
        assertEquals(View.GONE, about.findViewById(R.id.tivQQGroup).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.tivSina).getVisibility());
        assertNotNull(findText(contact, "help@example.com"));
    }

    @Test
    public void operatorBuildAsksBeforeCheckingAndCanBeToldNotToAskAgain() {
        new AboutConfig(RuntimeEnvironment.getApplication()).edit().cmcc(true).commit();
        LenovoAboutActivity about = Robolectric.buildActivity(LenovoAboutActivity.class).setup().get();

        about.findViewById(R.id.tivCheckUpdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(prompt);
        // No toast yet: the click showed the prompt instead of running the check.
        assertNull(ShadowToast.getTextOfLatestToast());
        ((CheckBox) prompt.findViewById(R.id.lenovo_about_cmcc_checkbox)).setChecked(true);
        // Accepting with the box ticked lets the check run, which ends in the latest-version
        // toast.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.SUS_MSG_LATESTVERSION), ShadowToast.getTextOfLatestToast());

        // Told not to ask again, the next check goes straight to the update service.
        about.findViewById(R.id.tivCheckUpdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog still returns the first prompt, so the second click created no dialog.
        assertSame(prompt, ShadowAlertDialog.getLatestDialog());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string;
     * returns the first match, or null when none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
