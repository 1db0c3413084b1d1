/*
 * Runs the picture picker in its single and multiple modes against the test media provider, which
 * holds two pictures in one Camera folder taken at different times, and reads the result the
 * picker sets. Pictures are tapped through the grid adapters' own item views. In multiple mode the
 * choices are confirmed with the OK button, while in single mode the choice returns without it.
 * Two tests add a picture whose height exceeds the picker's allowed ratio to its width and check
 * that it is refused.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Picking pictures for another feature (action android.boxcontrol.action). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxControlActivityTest {
    private Context mContext;
    /**
     * URIs of the older and newer picture inserted in setUp, compared against the URIs the picker
     * returns.
     */
    private Uri mOld;
    private Uri mNew;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        // Both pictures share the Camera folder, so the picker lists a single album; the newer
        // date puts mNew first in newest-first order.
        mOld = putPicture("Camera", "old.jpg", 1600000000000L);
        mNew = putPicture("Camera", "new.jpg", 1700000000000L);
    }

    /**
     * The default size, 120 by 90, is wider than tall and so within the picker's ratio limit.
     */
    private Uri putPicture(String folder, String name, long taken) throws Exception {
        return putPicture(folder, name, taken, 120, 90);
    }

    private Uri putPicture(String folder, String name, long taken, int width, int height)
            throws Exception {
        File dir = new File(mContext.getFilesDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, file.getPath());
        values.put(ImageColumns.TITLE, name);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.DATE_TAKEN, taken);
        // Using the folder name's hash as the bucket id groups pictures of the same folder into
        // one album.
        values.put(ImageColumns.BUCKET_ID, folder.hashCode());
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, folder);
        return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The request type extra selects single or multiple mode.
     */
    private BoxControlActivity start(int requestType) {
        Intent intent = new Intent(BoxDataClass.M_BOX_CONTROL_ACTION)
                .setClass(mContext, BoxControlActivity.class)
                .putExtra(BoxDataClass.M_REQUEST_KEY, requestType);
        return Robolectric.buildActivity(BoxControlActivity.class, intent).setup().get();
    }

    /** Taps the picture of the grid's adapter at position. */
    private static void tap(GridView grid, int position) {
        // A fresh view is made for the position straight from the adapter, so the tapped position
        // need not be among the grid's laid-out children; clicking its image view is what selects
        // the picture.
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(R.id.image).performClick();
    }

    @Test
    public void severalRecentPicturesComeBackInTheOrderChosen() {
        BoxControlActivity picker = start(BoxDataClass.M_MULTI_PICS_REQUEST);
        GridView recent = (GridView) picker.findViewById(R.id.box_control_recent_grid);
        assertEquals(2, recent.getAdapter().getCount());

        // The grid is newest first, so position 0 is mNew and position 1 is mOld; the returned
        // list follows this tap order.
        tap(recent, 0);
        tap(recent, 1);
        picker.findViewById(R.id.box_control_ok).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> uris = shadow.getResultIntent()
                .getStringArrayListExtra(BoxDataClass.M_RETURN_MULTI_PICS_URI_KEY);
        assertEquals(2, uris.size());
        assertEquals(mNew.toString(), uris.get(0));
        assertEquals(mOld.toString(), uris.get(1));
    }

    @Test
    public void onePictureChosenInsideAnAlbumComesBackAtOnce() {
        BoxControlActivity picker = start(BoxDataClass.M_SINGLE_PIC_REQUEST);
        ListView albums = (ListView) picker.findViewById(R.id.box_control_album_list);
        assertEquals(1, albums.getAdapter().getCount());
        albums.performItemClick(null, 0, 0);

        GridView grid = (GridView) picker.findViewById(R.id.box_control_album_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The album grid is also newest first, so position 1 is mOld; in single mode this tap
        // alone sets the result.
        tap(grid, 1);

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(mOld.toString(), shadow.getResultIntent()
                .getStringExtra(BoxDataClass.M_RETURN_SINGLE_PIC_URI_KEY));
    }

    /** A picture two and a half times as tall as wide is beyond the picker's limit of 2. */
    @Test
    public void aPictureTooTallInsideAnAlbumCantBeChosen() throws Exception {
        // 100 by 250 gives a height to width ratio of 2.5, which is over 2, and its later date
        // puts it at position 0.
        putPicture("Camera", "tall.jpg", 1800000000000L, 100, 250);
        BoxControlActivity picker = start(BoxDataClass.M_SINGLE_PIC_REQUEST);
        ((ListView) picker.findViewById(R.id.box_control_album_list)).performItemClick(null, 0, 0);

        tap((GridView) picker.findViewById(R.id.box_control_album_grid), 0);

        // The picker is still running, which shows the tap did not end the pick.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aPictureTooTallAmongTheRecentOnesCantBeChosen() throws Exception {
        putPicture("Camera", "tall.jpg", 1800000000000L, 100, 250);
        BoxControlActivity picker = start(BoxDataClass.M_MULTI_PICS_REQUEST);
        GridView recent = (GridView) picker.findViewById(R.id.box_control_recent_grid);

        // Position 0 is the tall picture and is refused; position 1 is mNew, the only picture
        // returned.
        tap(recent, 0);
        tap(recent, 1);
        picker.findViewById(R.id.box_control_ok).performClick();

        ArrayList<String> uris = shadowOf(picker).getResultIntent()
                .getStringArrayListExtra(BoxDataClass.M_RETURN_MULTI_PICS_URI_KEY);
        assertEquals(1, uris.size());
        assertEquals(mNew.toString(), uris.get(0));
    }
}
