package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery's settings: the smallest picture it shows (the default page: GalleryTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingDefaultPageActivityTest {

    @Test
    public void hidingPicturesUnder320PixelsIsRemembered() {
        SettingImageFilterActivity screen =
                Robolectric.buildActivity(SettingImageFilterActivity.class).setup().get();
        screen.findViewById(R.id.below_320_layout).performClick();

        GallerySettingPreferences prefs =
                GallerySettingPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(320, prefs.getLocalImageMinSize());
    }
}
