package com.lenovo.scg.gallery3d.weibo.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job: open a post's picture in the viewer and save a copy of it to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    @Test
    public void showsTheCachedPictureAndSavesACopy() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://127.0.0.1/pic/3500000000000001.jpg";
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        assertTrue(GalleryFileManager.getInstance().writePictureToFile(jpeg.toByteArray(),
                "friend", url));

        DataItem item = new DataItem();
        item.setmStrPicMid(url);
        item.setmStrPicThumbnail(url);
        item.setmStrPicOriginal("http://127.0.0.1/pic/3500000000000001_large.jpg");
        Intent intent = new Intent().putExtra(ViewPagerActivity.DATA_ITEM, item)
                .putExtra(ViewPagerActivity.IMAGE_NAME, "friend")
                .putExtra(ViewPagerActivity.IMAGE_URL, url);
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, intent)
                .setup().get();

        activity.findViewById(R.id.weibo_wdy_save_image_button).performClick();
        File saved = new File(SCGUtils.getSdcardPath() + "Pictures/WeiboGallery/"
                + "supergallery_middle_3500000000000001.jpg");
        for (int i = 0; i < 750 && saved.length() < jpeg.size(); i++) { // the copy is whole
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(saved.exists());
        assertEquals(jpeg.size(), saved.length());
    }
}
