/*
 * Reaches the about screen as a user would, from the gallery's person-center panel. It then checks
 * the version text, the licence screen the about screen opens, and the toast its update button
 * leads to. Robolectric records started activities instead of opening them, so each next screen is
 * built from the recorded intent.
 */
package com.lenovo.scg.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lenovo.scg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The gallery's person-center panel opens the about screen, which shows the version, leads to
 * the licences, and checks for an update: the update service has none, and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAboutActivityTest {

    /**
     * Sets up the gallery, clicks the panel's about entry and builds the about activity from the
     * intent that click recorded; the assertion stops a test early if the click started something
     * else.
     */
    private static GalleryAboutActivity openAboutFromTheGallery() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.pscenter_about_option_layout).performClick();
        Intent about = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryAboutActivity.class.getName(), about.getComponent().getClassName());
        return Robolectric.buildActivity(GalleryAboutActivity.class, about).setup().get();
    }

    @Test
    public void showsTheVersionAndOpensTheLicences() {
        GalleryAboutActivity about = openAboutFromTheGallery();
        TextView version = (TextView) about.findViewById(R.id.app_version);
        assertTrue(version.getText().length() > 0);

        about.findViewById(R.id.about_other_lisense).performClick();
        Intent licences = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutLisenseActivity.class.getName(), licences.getComponent().getClassName());
        AboutLisenseActivity screen = Robolectric.buildActivity(AboutLisenseActivity.class, licences)
                .setup().get();
        // Only a non-empty text is required, so the wording can change without breaking the test.
        assertTrue(((TextView) screen.findViewById(R.id.about_powered)).getText().length() > 0);
    }

    @Test
    public void checkForUpdateSaysTheAppIsTheLatest() {
        GalleryAboutActivity about = openAboutFromTheGallery();
        about.findViewById(R.id.version_update_btn).performClick();
        // Idling the main looper lets the update check's posted result arrive before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.SUS_MSG_LATESTVERSION), ShadowToast.getTextOfLatestToast());
    }
}
