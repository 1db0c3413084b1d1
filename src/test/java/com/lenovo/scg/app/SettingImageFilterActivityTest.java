/*
 * Checks two choices made in the settings reached from the gallery's left menu. Two pictures are
 * put, and only b.jpg is given 640 by 480 through a MediaStore update. Choosing "below 320" in the
 * image filter screen must leave a single entry listed once a new gallery starts. On the way, the
 * no-follow checkbox must write payNoAttentionToScgWeibo as true into the preferences file the
 * share manager reads.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.lenovo.scg.R;
import com.lenovo.scg.app.LocalTimeAlbumSet.LocalTimeAlbumSetPage;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.gallery3d.sharecenter.SinaShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The settings opened from the launcher's person-center panel: the smallest picture shown, and
 * the choice not to follow the app's Weibo accounts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingImageFilterActivityTest {

    @Test
    public void picturesUnder320PixelsAreHiddenAtTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        GalleryTest.putPicture(context, "Pictures/b.jpg", 1700000000000L);
        ContentValues big = new ContentValues();
        big.put(ImageColumns.WIDTH, 640);
        big.put(ImageColumns.HEIGHT, 480);
        // Only b.jpg gets a size past 320; a.jpg keeps the size putPicture gave it.
        context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, big,
                ImageColumns.TITLE + "=?", new String[] {"b.jpg"});

        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.btnLeftMenu).performClick();
        gallery.findViewById(R.id.pscenter_setting_option_layout).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.local_image_filter_layout).performClick();
        // The filter screen is built from the intent the settings recorded, and its below-320 row
        // is clicked right after setup.
        Robolectric.buildActivity(SettingImageFilterActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get()
                .findViewById(R.id.below_320_layout).performClick();
        // "don't follow" is kept where the share manager reads it
        settings.findViewById(R.id.no_follow_scgweibo).performClick();
        // The default is false, so the assertion passes only if the key was written as true.
        assertTrue(context.getSharedPreferences(SinaShareManager.PR_SUPER_GALLERY_SETTINGS, 0)
                .getBoolean("payNoAttentionToScgWeibo", false));

        // A second gallery is built so that the filter is applied at start.
        gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        LocalTimeAlbumSetPage time = (LocalTimeAlbumSetPage) gallery.getStateManager().getTopState();
        // The wait also requires at least one entry, because a count taken before anything loads
        // would read zero.
        GalleryTest.waitFor(() -> !time.isLoading() && time.getItemCount() > 0);
        assertEquals(1, time.getItemCount());
    }
}
