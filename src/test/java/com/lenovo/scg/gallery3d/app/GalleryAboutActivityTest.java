package com.lenovo.scg.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lenovo.scg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gallery's about screen shows the version and leads to the licences. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheLicences() {
        GalleryAboutActivity about =
                Robolectric.buildActivity(GalleryAboutActivity.class).setup().get();
        TextView version = (TextView) about.findViewById(R.id.app_version);
        assertTrue(version.getText().length() > 0);

        about.findViewById(R.id.about_other_lisense).performClick();
        Intent licences = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutLisenseActivity.class.getName(), licences.getComponent().getClassName());
        AboutLisenseActivity screen = Robolectric.buildActivity(AboutLisenseActivity.class, licences)
                .setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.about_powered)).getText().length() > 0);
    }
}
