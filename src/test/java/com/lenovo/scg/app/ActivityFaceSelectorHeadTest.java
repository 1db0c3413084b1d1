package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.lenovo.scg.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A turned picture whose head can't be read still has its place in the face selector; Cancel leaves
 * no recycled head to draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFaceSelectorHeadTest extends PeoplePage {

    @Test
    public void aTurnedPictureWithAnUnreadableHeadStillLoads() throws Exception {
        startWithFaces();
        ContentValues turned = new ContentValues();
        turned.put(MediaStore.Images.ImageColumns.ORIENTATION, 90);
        mContext.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, turned,
                MediaStore.Images.ImageColumns._ID + "=?", new String[] {"2"});
        openPeople();
        ActivitySetFaceName editor = name(0, "Ann");
        // picture 2's head is its file, which no longer decodes
        FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), "DCIM/Camera/b.jpg"));
        out.write(new byte[] {1, 2, 3});
        out.close();
        ActivityFaceSelector selector = selector(editor);
        assertEquals(2, ((GridView) selector.findViewById(R.id.gridFace)).getAdapter().getCount());
        // Cancel recycles the heads; the screen drawn again as it closes draws none of them
        selector.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = selector.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
