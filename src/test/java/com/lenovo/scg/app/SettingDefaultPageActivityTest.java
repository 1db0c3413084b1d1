package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lenovo.scg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery's settings: the page the gallery opens on, and the smallest picture it shows. */
@RunWith(RobolectricTestRunner.class)
public class SettingDefaultPageActivityTest {

    @Test
    public void choosingTheFolderPageStoresItForTheNextStart() {
        SettingDefaultPageActivity screen =
                Robolectric.buildActivity(SettingDefaultPageActivity.class).setup().get();
        screen.findViewById(R.id.page_by_file_layout).performClick();

        assertTrue(screen.isFinishing());
        GallerySettingPreferences prefs =
                GallerySettingPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(3, prefs.getDefaultPage());
    }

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
