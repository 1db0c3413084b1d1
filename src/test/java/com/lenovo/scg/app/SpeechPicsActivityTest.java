/*
 * Checks the speech picture player against files laid out as a JPEG, then raw sound bytes, then
 * the sound's length in two bytes, high byte first. The tests write such files into the app's
 * files directory and give the player's audio path a 3000 ms length through Robolectric's media
 * shadows. They open the player from the photo page or by a file URI alone, then poll the main
 * looper until the picture's drawable appears. Player state is read from the private mAudioPlayer
 * field by reflection.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.util.GalleryUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A speech picture (picture, then its sound, then the sound's length) tapped in the photo page
 * shows and plays; one opened by its URI alone, with no title, shows too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeechPicsActivityTest {

    @Test
    public void speechPictureShowsItsPictureAndPlaysItsSound() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // An 80x60 yellow bitmap compressed as JPEG at quality 90 forms the picture part of the
        // file.
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] sound = new byte[300];
        // Each byte is its index cast to byte (0..299 wrapping), so a shifted or cut extraction
        // fails the byte comparison below.
        for (int i = 0; i < sound.length; i++) sound[i] = (byte) i;
        File speech = new File(dir, "speech.jpg");
        FileOutputStream out = new FileOutputStream(speech);
        out.write(jpeg.toByteArray());
        out.write(sound);
        // Length 300 is 0x012C, so the two bytes written are 1 and 44.
        out.write(new byte[] { (byte) (sound.length >> 8), (byte) sound.length });
        out.close();
        File audio = new File(dir, "speechPicAudio.3gp");
        // The media player shadow gets a 3000 ms length for the audio path before anything plays;
        // getDuration below reads it back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The metadata retriever shadow reports the same 3000 ms; the bar maximum asserted below
        // is 3, this length in whole seconds.
        ShadowMediaMetadataRetriever.addMetadata(audio.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        // tapped at its centre in the photo page, the picture plays in the speech picture player
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, speech.getPath());
        values.put(ImageColumns.TITLE, "speech.jpg");
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        // Bucket id computed from the files directory, the folder that holds speech.jpg.
        values.put(ImageColumns.BUCKET_ID, GalleryUtils.getBucketId(dir.getPath()));
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Gallery gallery = GalleryTest.view(RuntimeEnvironment.getApplication(), "speech.jpg");
        ((PhotoPage) gallery.getStateManager().getTopState()).onSingleTapUp(0, 0);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SpeechPicsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so it is replayed into a newly built player
        // activity.
        SpeechPicsActivity player =
                Robolectric.buildActivity(SpeechPicsActivity.class, intent).setup().get();
        ImageView view = (ImageView) player.findViewById(R.id.pic_id);
        // Up to 200 passes, 50 ms apart (about 10 s): the real sleep lets other threads run, then
        // idle runs whatever they posted to the main looper.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(view.getDrawable());
        // The extracted audio must hold exactly the 300 sound bytes, with none of the JPEG or
        // length bytes.
        assertArrayEquals(sound, Files.readAllBytes(audio.toPath()));

        player.findViewById(R.id.play_stop_id).performClick();
        // Runs the tasks the click posted before the player's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer mediaPlayer = findPlayer(player);
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(3000, mediaPlayer.getDuration());
        android.widget.ProgressBar bar = (android.widget.ProgressBar) player.findViewById(R.id.play_bar_id);
        // A 3000 ms sound gives a maximum of 3, so the bar counts whole seconds.
        assertEquals(3, bar.getMax());
    }

    /** Opened by its URI alone, with no title and no readable sound length: it shows, at no play time. */
    @Test
    public void aSpeechPictureOpenedByItsUriAloneShows() throws Exception {
        SpeechPicsActivity player = openSpeechPicture();
        assertNotNull(((ImageView) player.findViewById(R.id.pic_id)).getDrawable());
        // This test registers no retriever duration, so the bar's maximum stays 0 even though the
        // file carries three sound bytes.
        assertEquals(0, ((android.widget.ProgressBar) player.findViewById(R.id.play_bar_id)).getMax());
    }

    @Test
    public void aSoundStoppedPlaysAgainFromItsStartWhenPlayIsTapped() throws Exception {
        // Unlike the URI-only test, a retriever duration is registered here, so the player has a
        // length before play.
        String audio = aThreeSecondSound();
        ShadowMediaMetadataRetriever.addMetadata(audio,
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        SpeechPicsActivity player = openSpeechPicture();

        // play, stop, play
        for (int i = 0; i < 3; i++) player.findViewById(R.id.play_stop_id).performClick();
        // All three clicks run before the looper is idled once; play must be on after the third.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findPlayer(player).isPlaying());
        // The expected start time is the time_format string filled with 0 and 1.
        assertEquals(String.format(player.getString(R.string.time_format), 0, 1),
                ((TextView) player.findViewById(R.id.start_time_id)).getText().toString());
    }

    @Test
    public void aSoundPlayingIsLetGoWhenThePlayerCloses() throws Exception {
        // The returned path is unused; only the 3000 ms registration matters here.
        aThreeSecondSound();
        SpeechPicsActivity player = openSpeechPicture();
        player.findViewById(R.id.play_stop_id).performClick();
        MediaPlayer sound = findPlayer(player);

        // Calls onDestroy directly through Instrumentation, without pausing or stopping the
        // activity first.
        new android.app.Instrumentation().callActivityOnDestroy(player);
        // END is the shadow's state after release; a recorded abandoned focus listener shows audio
        // focus was given up.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertNotNull(shadowOf(player.getSystemService(AudioManager.class))
                .getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aSpeechPictureIsFittedToTheScreenItShowsOn() throws Exception {
        SpeechPicsActivity player = openSpeechPicture();
        DisplayMetrics screen = player.getResources().getDisplayMetrics();
        // Expected scale is the smaller of width/80 and height/60, so the whole picture fits; e.g.
        // a 320x470 screen gives min(4, 7.83) = 4, within 0.01.
        assertEquals(Math.min(screen.widthPixels / 80f, screen.heightPixels / 60f), player.mScale, 0.01f);
    }

    /** The player plays the picture's sound file for three seconds; gives its path. */
    private static String aThreeSecondSound() {
        String audio = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "speechPicAudio.3gp").getPath();
        // Only the media player shadow learns the 3000 ms length; callers add retriever metadata
        // when they need it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        return audio;
    }

    /** Opens by its URI a picture followed by a three-byte sound and waits until it shows. */
    private static SpeechPicsActivity openSpeechPicture() throws Exception {
        // An uncoloured 80x60 bitmap as JPEG, then sound bytes 1, 2, 3 and length bytes 0, 3,
        // giving three bytes of sound.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        bytes.write(new byte[] { 1, 2, 3, 0, 3 });
        File speech = new File(RuntimeEnvironment.getApplication().getFilesDir(), "speech.jpg");
        Files.write(speech.toPath(), bytes.toByteArray());
        // ACTION_VIEW with only the file URI and no extras, so the player gets no title.
        SpeechPicsActivity player = Robolectric.buildActivity(SpeechPicsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(speech))).setup().get();
        ImageView view = (ImageView) player.findViewById(R.id.pic_id);
        // Same bounded poll as in the first test, about 10 s at most.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return player;
    }

    private static MediaPlayer findPlayer(SpeechPicsActivity player) throws Exception {
        // The field is private, so it is read reflectively; renaming it makes every caller throw
        // NoSuchFieldException.
        java.lang.reflect.Field field = SpeechPicsActivity.class.getDeclaredField("mAudioPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(player);
    }
}
