/*
 * Opens the photo page that PhotoPageEditing sets up, presses its edit bar's crop button, and runs
 * CropImage on the intent that press starts. A finger stroke resizes the box, save is clicked, and
 * the test checks the result code, the media store's row count and the size of the saved picture.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.edit.PhotoPageEditing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The crop of the photo page's edit bar: the box resized by a finger comes in as a new picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFromPhotoPageTest extends PhotoPageEditing {

    @Test
    public void theEditBarsCropAddsTheCroppedPicture() throws Exception {
        // press gives back the intent the button started, which is checked and then used to build
        // the cropper.
        Intent crop = press(R.id.edit_cut_views);
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        // the box's bottom right corner drawn to the middle of the 640 by 480 picture
        stroke((ImageView) cropper.findViewById(R.id.crop_image_view), 640, 320, 480);
        cropper.findViewById(R.id.crop_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Cursor c = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Two rows: the picture being edited plus the crop, which is added rather than written
        // over it.
        assertEquals(2, c.getCount());
        c.close();
        // The picture is read back through the uri in the cropper's result intent.
        Bitmap cropped = BitmapFactory.decodeStream(
                mContext.getContentResolver().openInputStream(shadowOf(cropper).getResultIntent().getData()));
        // Width 320 is half of 640, from the corner drawn to the middle; the height stays the full
        // 480.
        assertEquals(320, cropped.getWidth());
        assertEquals(480, cropped.getHeight());
    }
}
