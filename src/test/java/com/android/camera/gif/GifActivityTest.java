/*
 * Robolectric tests of the GIF maker. Both tests open the maker from the Gallery, then send the
 * GIFPREVIEW intent with PNG paths and press save. The first test follows the maker's hand-off to
 * the picker and checks the saved file's MediaStore row and GIF bytes. The second test holds the
 * background save until the maker has been left and destroyed, then runs the save and finds the
 * GIF by its mime type.
 */
package com.android.camera.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.data.TestMediaProvider;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Pictures chosen for a GIF come back from the picker's action and are saved as a GIF. */
@RunWith(RobolectricTestRunner.class)
public class GifActivityTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void chosenPicturesAreSavedAsAnAnimatedGif() throws Exception {
        // Routes MediaStore inserts and queries to TestMediaProvider, which backs every lookup in
        // this test.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        // the person-center panel's GIF entry opens the maker, which first asks the picker for pictures
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.pscenter_gif_option_layout).performClick();
        // Robolectric records started intents instead of launching them, so each screen is built
        // from the intent its caller started.
        GifActivity asking = Robolectric.buildActivity(GifActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(asking).getNextStartedActivity();
        assertEquals("com.lenovo.scg.photos.AlbumActivity", pick.getComponent().getClassName());
        // Both parts hold: the maker asked the picker with fromGif set and finished itself.
        assertTrue(pick.getBooleanExtra("fromGif", false) && asking.isFinishing());
        ArrayList<String> paths = pictures(Color.RED, Color.BLUE);
        // what photos.AlbumActivity sends when the pictures are chosen for a GIF
        Intent intent = new Intent("com.android.camera.action.GIFPREVIEW").putStringArrayListExtra("pathList", paths);
        // Checks that the manifest maps the GIFPREVIEW action to GifActivity, so the picker's
        // intent reaches it by action alone.
        assertEquals(GifActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        ActivityController<GifActivity> controller = Robolectric.buildActivity(GifActivity.class, intent).setup();
        GifActivity activity = controller.get();
        activity.findViewById(R.id.gif_preview_save).performClick();
        // Polls up to 1000 rounds of 20 ms, about 20 s. Each sleep lets the background save run,
        // and each idle delivers whatever it posts back to the main thread.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The result code must be exactly 1.
        assertEquals(1, shadowOf((Activity) activity).getResultCode());

        // The result intent's data is the URI of the saved row, queried here for its file path and
        // mime type.
        Cursor c = activity.getContentResolver().query(shadowOf((Activity) activity).getResultIntent().getData(),
                new String[] {Images.Media.DATA, Images.Media.MIME_TYPE}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("image/gif", c.getString(1));
        byte[] gif = Files.readAllBytes(new File(c.getString(0)).toPath());
        c.close();
        // A GIF file starts with the ASCII signature GIF89a and ends with the trailer byte 0x3B.
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        assertEquals(0x3B, gif[gif.length - 1]);
        // a NETSCAPE loop block and one image descriptor per picture
        assertTrue(new String(gif, "ISO-8859-1").contains("NETSCAPE2.0"));
        // Counts 0x21 0xF9 pairs, the graphic control extension that the GIF format puts before
        // each frame. Two pictures give 2.
        int frames = 0;
        for (int i = 0; i + 1 < gif.length; i++) {
            if ((gif[i] & 0xff) == 0x21 && (gif[i + 1] & 0xff) == 0xF9) {
                frames++;
            }
        }
        assertEquals(2, frames);
    }

    /** Back while the save still runs: the GIF is saved with every chosen picture. */
    @Test
    public void saveStillWritesTheGifWhenTheMakerIsLeftMeanwhile() throws Exception {
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.pscenter_gif_option_layout).performClick();
        // Opens the maker through the gallery as the first test does, so the second run starts
        // from the same state.
        Robolectric.buildActivity(GifActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        ArrayList<String> paths = pictures(Color.GREEN, Color.YELLOW);
        Intent intent = new Intent("com.android.camera.action.GIFPREVIEW").putStringArrayListExtra("pathList", paths);
        // the save runs in the background: it is held until the user has left the maker
        final ArrayList<Runnable> saves = new ArrayList<Runnable>();
        // Every AsyncTask executed from now on is collected in saves instead of running.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable save) {
                saves.add(save);
            }
        });
        ActivityController<GifActivity> controller = Robolectric.buildActivity(GifActivity.class, intent).setup();
        controller.get().findViewById(R.id.gif_preview_save).performClick();
        // The user leaves and the maker is destroyed while the save is still held.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Exactly one background task was queued, which is the save.
        assertEquals(1, saves.size());
        // Runs the save on the test thread after the destroy, and the idle delivers its completion
        // on the main looper.
        saves.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        // The row is found by mime type because this run has no result intent to read.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {Images.Media.DATA}, Images.Media.MIME_TYPE + "='image/gif'", null, null);
        assertTrue(c.moveToFirst());
        byte[] gif = Files.readAllBytes(new File(c.getString(0)).toPath());
        c.close();
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        assertEquals(0x3B, gif[gif.length - 1]);
        int frames = 0;
        for (int i = 0; i + 1 < gif.length; i++) {
            if ((gif[i] & 0xff) == 0x21 && (gif[i + 1] & 0xff) == 0xF9) {
                frames++;
            }
        }
        assertEquals(2, frames);
    }

    /** A picture file of one colour for each colour given: the pictures chosen for a GIF. */
    private ArrayList<String> pictures(Color... colors) throws Exception {
        // Each colour becomes a 64x48 PNG named by its index (0.png, 1.png, ...) in a temporary
        // folder that JUnit deletes after the test.
        ArrayList<String> paths = new ArrayList<String>();
        for (Color c : colors) {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 64, 48);
            File f = mTmp.newFile(paths.size() + ".png");
            ImageIO.write(img, "png", f);
            paths.add(f.getPath());
        }
        return paths;
    }
}
