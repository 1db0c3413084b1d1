package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.gallery3d.ui.LeftPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gallery host's person-center panel: the left-menu button slides it in over a cover, back
 * slides it out and leaves the gallery open, and an entry starts its screen, after which the
 * panel closes by itself. The camera button starts the camera through the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractGalleryActivityTest {

    @Test
    public void leftMenuPanelOpensClosesOnBackAndAfterAnEntry() throws Exception {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        LeftPanel panel = leftPanel(gallery);
        View cover = gallery.findViewById(R.id.main_page_cover);
        assertFalse(panel.isPanleShow());

        // the panel slides in and out on a background task: each slide is waited for (bounded)
        gallery.findViewById(R.id.btnLeftMenu).performClick();
        GalleryTest.waitFor(() -> panel.isPanleShow());
        assertTrue(panel.isPanleShow());
        assertEquals(View.VISIBLE, cover.getVisibility());

        ActivityState page = gallery.getStateManager().getTopState();
        gallery.onBackPressed();
        GalleryTest.waitFor(() -> !panel.isPanleShow());
        assertFalse(panel.isPanleShow());
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(page, gallery.getStateManager().getTopState());
        assertFalse(gallery.isFinishing());

        gallery.findViewById(R.id.btnLeftMenu).performClick();
        GalleryTest.waitFor(() -> panel.isPanleShow());
        gallery.findViewById(R.id.pscenter_setting_option_layout).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // the panel slides shut by itself
        GalleryTest.waitFor(() -> !panel.isPanleShow());
        assertFalse(panel.isPanleShow());
    }

    @Test
    public void aMenuTapWhileThePanelSlidesShutLeavesTheGalleryResponding() throws Exception {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        LeftPanel panel = leftPanel(gallery);
        gallery.findViewById(R.id.btnLeftMenu).performClick();
        GalleryTest.waitFor(() -> panel.isPanleShow());

        // back starts the slide out; the menu button is tapped once the panel has begun to move
        gallery.onBackPressed();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
        for (int i = 0; i < 500 && lp.leftMargin >= 0; i++) {
            Thread.sleep(5);
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        gallery.findViewById(R.id.btnLeftMenu).performClick();
        // the slide runs to its end one step at a time (two slides at once never end)
        for (int i = 0; i < 2000 && lp.leftMargin != -panel.getWidth(); i++) {
            if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertFalse(panel.isPanleShow());
        assertEquals(-panel.getWidth(), lp.leftMargin);
        assertTrue(gallery.findViewById(R.id.gl_root_view).isEnabled());
    }

    @Test
    public void cameraButtonStartsTheCamera() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.btnCamera).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(),
                gallery.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    private static LeftPanel leftPanel(Gallery gallery) {
        ViewGroup container = (ViewGroup) gallery.findViewById(R.id.gallery_page_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof LeftPanel) return (LeftPanel) container.getChildAt(i);
        }
        return null;
    }
}
