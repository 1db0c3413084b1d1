/*
 * Writes a two-coloured PNG into the files directory, starts CropImage with a crop intent that
 * asks for a 1 to 1 box and an output file, moves and resizes the box with two strokes, and saves.
 * It then checks the result code, the returned uri, and the size and colour of the saved picture.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lenovo.scg.edit.PhotoPageEditing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    /** A 200 by 100 picture, its left half red and right half blue. */
    static Uri writePicture(File file) throws Exception {
        // ARGB_8888 keeps each pixel's colour exact while the halves are painted.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) picture.setPixel(x, y, Color.BLUE);
        }
        OutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the two halves keep their pure colours; the quality value does not
        // affect PNG.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void theBoxMovedAndResizedKeepsItsRatio() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Uri source = writePicture(new File(dir, "source.png"));
        File output = new File(dir, "cropped.jpg");
        // aspectX and aspectY of 1 hold the box square while it is resized, and EXTRA_OUTPUT names
        // the file the crop is saved to.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        CropImage activity = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        ImageView box = activity.findViewById(com.lenovo.scg.R.id.crop_image_view);

        // the centred square (50,0)-(150,100) dragged by its inside onto the red half, then its
        // bottom right corner drawn to (60,100): it stays square
        PhotoPageEditing.stroke(box, 100, 50, 50);
        // The corner drawn to (60,100) would make a 60 by 100 box; the ratio holds it at 60 by 60.
        PhotoPageEditing.stroke(box, 100, 60, 100);
        activity.findViewById(com.lenovo.scg.R.id.crop_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent hands back the output uri that the request named.
        assertEquals(Uri.fromFile(output), shadow.getResultIntent().getData());
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        assertEquals(60, cropped.getWidth());
        assertEquals(60, cropped.getHeight());
        // A column near the crop's right edge, at x 57 of 60: red there shows the whole box was
        // moved inside the red half.
        int right = cropped.getPixel(57, 30);
        // Thresholds rather than exact colours leave room for colour shifts in saving.
        assertTrue(Color.red(right) > 200 && Color.blue(right) < 60);
    }
}
