package com.lenovo.scg.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.lenovo.scg.R;
import com.lenovo.scg.app.AlbumPage;
import com.lenovo.scg.app.AlbumSetPage;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.camera.Storage;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.edit.FilterStackManager;
import com.lenovo.scg.gallery3d.edit.PhotoEditActionBarController;
import com.lenovo.scg.gallery3d.tiltshift.BackgroundBlurEffectActivity;
import com.lenovo.scg.gallery3d.tiltshift.BrushEditActivity;
import com.lenovo.scg.tiltshift.TiltShiftActivity;
import com.lenovo.scg.util.GalleryUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs 2-6: the photo page's edit bar starts each editor; its result comes back to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorsTest {
    private Context mContext;
    private Gallery mGallery;
    private PhotoPage mPhoto;

    @Before
    public void openPhoto() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Storage.DIRECTORY, 100000, 50000, 50000);
        File jpeg = new File(mContext.getFilesDir(), "DCIM/Camera/a.jpg");
        jpeg.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(picture).drawColor(Color.WHITE);
        android.graphics.Paint black = new android.graphics.Paint();
        for (int x = 0; x < 640; x += 8) {
            new android.graphics.Canvas(picture).drawRect(x, 0, x + 4, 480, black); // stripes, which a blur greys
        }
        FileOutputStream out = new FileOutputStream(jpeg);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, jpeg.getPath());
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.WIDTH, 640);
        values.put(ImageColumns.HEIGHT, 480);
        values.put(ImageColumns.BUCKET_ID, GalleryUtils.getBucketId(jpeg.getParent()));
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        ((GalleryApp) mContext.getApplicationContext()).setDefaultPage(3);
        mGallery = Robolectric.buildActivity(Gallery.class).setup().get();
        AlbumSetPage folders = (AlbumSetPage) mGallery.getStateManager().getTopState();
        waitFor(() -> folders.getAlbumCount() == 1);
        folders.onSingleTapUp(0);
        AlbumPage album = (AlbumPage) mGallery.getStateManager().getTopState();
        waitFor(() -> album.getItemCount() == 1);
        album.onSingleTapUp(0);
        mPhoto = (PhotoPage) mGallery.getStateManager().getTopState();
        waitFor(() -> mPhoto.getCurrentPath() != null);
    }

    private Intent press(int... ids) {
        for (int id : ids) {
            mGallery.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.IntentForResult started = shadowOf(mGallery).getNextStartedActivityForResult();
        return started.intent;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Hands the editor's result back to the page and presses save: a new picture comes in. */
    private Bitmap returnAndSave(Activity editor, Intent started) throws Exception {
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(mGallery).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        mGallery.findViewById(R.id.save_button).performClick();
        waitFor(() -> count() == 2);
        assertEquals(2, count());
        android.database.Cursor c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {ImageColumns.DATA}, null, null, ImageColumns._ID + " DESC");
        c.moveToFirst();
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(c.getString(0));
        c.close();
        return saved;
    }

    /** A finger down and up on a view inside a strip that finds the touched view itself. */
    private static void tap(android.view.View strip, android.view.View target) {
        float x = target.getLeft() + target.getWidth() / 2f - strip.getScrollX();
        float y = target.getTop() + target.getHeight() / 2f;
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, x, y, 0));
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count() {
        android.database.Cursor c = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void specialEffectsWithStrengthAndRotate() throws Exception {
        Intent intent = press(R.id.edit_views, R.id.special_effects_views);
        com.lenovo.scg.specialEffects.SpecialEffectsActivity editor = Robolectric.buildActivity(
                com.lenovo.scg.specialEffects.SpecialEffectsActivity.class, intent).setup().get();
        waitFor(() -> editor.findViewById(R.id.vivid_button) != null);
        tap(editor.findViewById(R.id.effects_scroll_view), editor.findViewById(R.id.vivid_button));
        android.widget.SeekBar strength = editor.findViewById(R.id.regulate_effect_seekbar);
        assertEquals(512, strength.getMax()); // vivid's strength range
        strength.setProgress(400);
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        editor.findViewById(R.id.rotate_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        float[] m = new float[9];
        ((android.widget.ImageView) editor.findViewById(R.id.source_view)).getImageMatrix().getValues(m);
        assertEquals(1f, Math.abs(m[android.graphics.Matrix.MSKEW_X] / m[android.graphics.Matrix.MSKEW_Y]), 0.01f);
        assertEquals(0f, m[android.graphics.Matrix.MSCALE_X], 0.001f); // turned a quarter
        editor.findViewById(R.id.ok).performClick();
        returnAndSave(editor, intent);
    }

    /** Stripes 4 pixels wide stay apart where the picture is sharp; a blur greys them. */
    private static boolean sharp(Bitmap b, int x, int y) {
        return Math.abs(Color.red(b.getPixel(x, y)) - Color.red(b.getPixel(x + 4, y))) > 200;
    }

    @Test
    public void tiltShiftCircleAndLinearBand() throws Exception {
        Intent intent = press(R.id.edit_views, R.id.micro_views);
        TiltShiftActivity editor = Robolectric.buildActivity(TiltShiftActivity.class, intent).setup().get();
        waitFor(() -> editor.mUtil.mBlurBitmap != null);
        Bitmap shown = editor.mUtil.mBlurBitmap;
        int w = shown.getWidth(), h = shown.getHeight();
        editor.findViewById(R.id.line_layout).performClick();
        assertTrue(sharp(shown, 10, h / 2) && !sharp(shown, 10, 10)); // a band across the middle
        editor.findViewById(R.id.circle_layout).performClick();
        assertTrue(sharp(shown, w / 2, h / 2) && !sharp(shown, 10, h / 2)); // a ring round the centre
        editor.findViewById(R.id.save_button).performClick();
        Bitmap saved = returnAndSave(editor, intent);
        assertTrue(sharp(saved, w / 2, h / 2) && !sharp(saved, 10, 10));
    }

    @Test
    public void backgroundBlurByCircleAndLine() throws Exception {
        FilterStackManager stacks = new FilterStackManager((GalleryApp) mContext.getApplicationContext());
        new PhotoEditActionBarController(mGallery, stacks, mPhoto).startTiltShiftActivity();
        Intent intent = shadowOf(mGallery).getNextStartedActivityForResult().intent;
        BackgroundBlurEffectActivity editor = Robolectric.buildActivity(BackgroundBlurEffectActivity.class, intent).setup().get();
        android.widget.ImageView mask = editor.findViewById(R.id.mask);
        waitFor(() -> mask.getDrawable() != null);
        android.widget.SeekBar size = editor.findViewById(R.id.blur_radius);
        size.setProgress(20);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        Bitmap preview = ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap();
        // the circle: the mask is open round the centre only
        assertTrue(Color.alpha(preview.getPixel(320, 240)) < 100 && Color.alpha(preview.getPixel(10, 240)) == 255);
        editor.findViewById(R.id.line_layout).performClick();
        editor.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap blurred = stacks.getCurrentFilterStackBitmap(); // the line: a sharp band across
        assertTrue(sharp(blurred, 10, 240) && !sharp(blurred, 10, 10));
    }

    /** A finger drawn along a row of the picture, in the view's coordinates. */
    private static void stroke(android.widget.ImageView view, float fromX, float toX, float y) {
        float[] p = {fromX, y, (fromX + toX) / 2, y, toX, y};
        view.getImageMatrix().mapPoints(p);
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, i == 0 ? 0 : i == 1 ? 2 : 1, p[2 * i], p[2 * i + 1], 0));
        }
    }

    @Test
    public void mosaicBrushAndEraser() throws Exception {
        FilterStackManager stacks = new FilterStackManager((GalleryApp) mContext.getApplicationContext());
        new PhotoEditActionBarController(mGallery, stacks, mPhoto).startMosaicActivity();
        Intent intent = shadowOf(mGallery).getNextStartedActivityForResult().intent;
        BrushEditActivity editor = Robolectric.buildActivity(BrushEditActivity.class, intent).setup().get();
        android.widget.ImageView ink = editor.findViewById(R.id.ink_image);
        waitFor(() -> ink.getDrawable() != null);
        stroke(ink, 100, 540, 240);
        editor.findViewById(R.id.mosaic_select_eraser).performClick();
        stroke(ink, 100, 300, 240);
        editor.findViewById(R.id.mosaic_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap result = stacks.getCurrentFilterStackBitmap();
        // mosaic where only the brush went, the picture again where the eraser followed, and aside
        assertTrue(!sharp(result, 420, 240) && sharp(result, 200, 240) && sharp(result, 420, 100));
    }
}
