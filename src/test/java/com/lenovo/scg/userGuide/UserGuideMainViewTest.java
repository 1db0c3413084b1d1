/*
 * Tests the user guide three ways. On first run it shows its pages and ignores back. Reached
 * through the gallery's about screen, back closes it. Left just after the music track ends, none
 * of its media players plays on. start launches the guide with FIRST_INIT_SHOW_USER_GUIDE set to
 * the given flag.
 */
package com.lenovo.scg.userGuide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserGuideMainViewTest {

    /**
     * The flag selects first-run behaviour. The controller is returned so a test can drive the
     * rest of the lifecycle.
     */
    private ActivityController<UserGuideMainView> start(boolean firstRun) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGuideMainView.class)
                .putExtra(UserGuideMainView.FIRST_INIT_SHOW_USER_GUIDE, firstRun);
        return Robolectric.buildActivity(UserGuideMainView.class, intent).setup();
    }

    @Test
    public void firstRunGuideShowsItsPagesAndKeepsBackFromLeaving() {
        ActivityController<UserGuideMainView> controller = start(true);
        UserGuideMainView guide = controller.get();
        assertNotNull(guide.findViewById(R.id.scroll_view));
        assertNotNull(guide.findViewById(R.id.page1_text1));
        assertNotNull(guide.findViewById(R.id.eighth_page_text));

        // On first run, back does not finish the guide.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        // Finishes the lifecycle so the activity ends within this test.
        controller.pause().stop().destroy();
    }

    /** Back from the about screen's "new features", the gallery shows the guide; back closes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAboutScreensNewFeaturesShowTheGuideFromTheGallery() {
        ActivityController<Gallery> gallery = Robolectric.buildActivity(Gallery.class).setup();
        // Opens the about screen. The next line takes the intent this click started and launches
        // GalleryAboutActivity from it.
        gallery.get().findViewById(R.id.pscenter_about_option_layout).performClick();
        GalleryAboutActivity about = Robolectric.buildActivity(GalleryAboutActivity.class,
                shadowOf(gallery.get()).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.about_new_feature).performClick();
        // The about screen finishes itself when "new features" is tapped.
        assertTrue(about.isFinishing());
        // Pausing and resuming the gallery acts as the return from the about screen. The intent
        // taken from the gallery next must have been started by then.
        gallery.pause().resume();
        UserGuideMainView guide = Robolectric.buildActivity(UserGuideMainView.class,
                shadowOf(gallery.get()).getNextStartedActivity()).setup().get();
        guide.onBackPressed();
        // Unlike on first run, back here finishes the guide.
        assertTrue(guide.isFinishing());
    }

    /** Leaving the guide just after the track ended: the queued loop restart must not play on. */
    @Test
    @Config(qualifiers = "h160dp")
    public void leavingTheGuideBetweenMusicLoopsKeepsItSilent() {
        // Gives ShadowMediaPlayer the guide's raw track with a 3000 ms duration and no preparation
        // delay, so the player can be prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.shijianzhuyu),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Keeps every player created from here on, including any made for a loop restart.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<UserGuideMainView> controller = start(false);
        // Scrolling the guide 100 px is what starts the music, as the next line asserts.
        controller.get().findViewById(R.id.scroll_view).scrollTo(0, 100);
        assertTrue(players.get(0).isPlaying());

        // Advancing 3000 ms, the track's full length, plays it to its end so that the loop restart
        // gets queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        controller.pause().stop();
        // A further 3000 ms gives any restart queued before the stop time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Every recorded player is checked, not only the first.
        for (MediaPlayer player : players) {
            assertFalse(player.isPlaying());
        }
    }
}
