/*
 * Exercises the picture viewer screen with two tests. The first writes a small JPEG into the
 * gallery file cache under a post's middle-size URL and opens the viewer on it. It then checks
 * that the save button copies the whole file into the gallery folder. The second posts two
 * pictures through the server rule and opens the viewer on a post that lists both. It then checks
 * that the download button fetches and shows a picture and then turns itself off.
 */
package com.lenovo.scg.gallery3d.weibo.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.galleryview.WeiboGalleryPhotoView;
import com.lenovo.scg.weibo.data.PicInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Open a post's picture in the viewer and save a copy of it to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {
    /**
     * Supplies the server that the second test posts to and reads statuses from.
     */
    @Rule
    public WeiboServerRule mWeibo = new WeiboServerRule();

    @Test
    public void showsTheCachedPictureAndSavesACopy() throws Exception {
        // External storage is marked as mounted first, because the cache write and the saved copy
        // both need it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://127.0.0.1/pic/3500000000000001.jpg";
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The cached file is keyed by the name friend and the URL, the same pair the intent
        // passes, so the viewer can find it.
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

        // The click starts the copy; the expected file name is the middle-size picture's id with a
        // fixed prefix.
        activity.findViewById(R.id.weibo_wdy_save_image_button).performClick();
        File saved = new File(SCGUtils.getSdcardPath() + "Pictures/WeiboGallery/"
                + "supergallery_middle_3500000000000001.jpg");
        // Polls for up to 750 rounds of 20 ms, about 15 s, and idles the main looper each round so
        // posted work runs. The loop stops as soon as the file is as long as the JPEG, and the
        // asserts then check that it is exactly that long.
        for (int i = 0; i < 750 && saved.length() < jpeg.size(); i++) { // the copy is whole
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(saved.exists());
        assertEquals(jpeg.size(), saved.length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures that aren't cached read as none
    public void theDownloadButtonShowsTheLargePictureOfAPostWithSeveralPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String pic = WeiboServerRule.jpeg("a.jpg");
        mWeibo.post("statuses/upload", "token-me", "status", "one", "pic", pic);
        mWeibo.post("statuses/upload", "token-me", "status", "two", "pic", pic);
        // Each stored status gives one PicInfo that holds only its thumbnail URL, so the post
        // lists two pictures and none of them is cached.
        List<PicInfo> pics = new ArrayList<PicInfo>();
        for (Map<String, Object> status : mWeibo.server.getStatuses()) {
            PicInfo info = new PicInfo();
            info.thumbnail_pic = (String) status.get("thumbnail_pic");
            pics.add(info);
        }
        DataItem item = new DataItem();
        item.setmStrScreenName("me");
        item.setPicList(pics);
        // The first thumbnail is the one shown, and all of the post's picture URLs are passed so
        // the pager has a page for each picture.
        Intent intent = new Intent().putExtra(ViewPagerActivity.DATA_ITEM, item)
                .putExtra(ViewPagerActivity.IMAGE_NAME, "me")
                .putExtra(ViewPagerActivity.IMAGE_URL, pics.get(0).thumbnail_pic)
                .putExtra(ViewPagerActivity.ALL_IMAGE_URLS, (Serializable) item.getmPicURLs());
        // the post's screen that opens the viewer has set up the Weibo network pool
        NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO)
                .setContext(RuntimeEnvironment.getApplication(), 2);
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, intent)
                .setup().get();
        android.widget.ImageButton download = (android.widget.ImageButton) activity
                .findViewById(R.id.weibo_wdy_get_large_button);
        // An enabled download button with no drawn picture is the starting state for a post that
        // has nothing cached.
        assertTrue(download.isEnabled()); // no picture of the post is cached yet
        assertFalse(showsAPicture(activity.getWindow().getDecorView()));

        // Tap, then wait for the button to turn off; after that, a page must draw the picture.
        WeiboServerRule.tap(download);
        WeiboServerRule.await(() -> !download.isEnabled());
        assertFalse(download.isEnabled()); // the large picture is cached
        assertTrue(showsAPicture(activity.getWindow().getDecorView()));
    }

    /** Whether a page of the picture pager under the view shows a picture. */
    private static boolean showsAPicture(android.view.View v) {
        // Depth-first walk. A photo view decides for its own branch, and its children are not
        // searched: it counts only when its drawable is a BitmapDrawable with a bitmap, so an
        // empty or different drawable reads as no picture.
        if (v instanceof WeiboGalleryPhotoView) {
            android.graphics.drawable.Drawable d = ((WeiboGalleryPhotoView) v).getDrawable();
            return d instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) d).getBitmap() != null;
        }
        // Any other group is searched child by child and stops at the first match; a leaf that is
        // not a photo view falls through to false.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (showsAPicture(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
