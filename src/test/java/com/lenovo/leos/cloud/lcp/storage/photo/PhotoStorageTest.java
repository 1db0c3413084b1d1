package com.lenovo.leos.cloud.lcp.storage.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.lsf.account.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import stubs.server.CloudPhotoServer;

/**
 * The cloud album's storage: nobody signed in gets no storage; with an account, an album made on
 * the cloud takes an uploaded picture, lists it, gives it back with a thumbnail, and shares it as
 * a link that lists the picture again.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoStorageTest {
    private CloudPhotoServer mServer;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mServer = new CloudPhotoServer();
        System.setProperty("lcp.server.rpcp001", mServer.start());
        mContext = RuntimeEnvironment.getApplication();
        LcpConfigHub.init(mContext);
    }

    @After
    public void tearDown() {
        TestAccounts.signOut();
        mServer.stop();
        System.clearProperty("lcp.server.rpcp001");
    }

    @Test
    public void signedOutUserGetsNoStorage() {
        try {
            DefaultPhotoStorageFactory.getInstance().getPhotoStorage(PhotoUtil.getUserId());
            fail();
        } catch (LcpPhotoException e) {
            assertTrue(e.getCause() instanceof AuthenticationException);
        }
    }

    @Test
    public void uploadedPictureIsListedDownloadedAndShared() throws Exception {
        TestAccounts.signIn("someone@example.com", "st-0123456789");
        File picture = new File(mContext.getFilesDir(), "IMG_0001.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        PhotoStorage storage = DefaultPhotoStorageFactory.getInstance()
                .getPhotoStorage(PhotoUtil.getUserId());
        Album trip = storage.addAlbum("Trip", null, null);
        Photo uploaded = trip.addPhoto("beach", picture.getPath(), null);
        assertEquals("beach.jpg", uploaded.getName());
        assertTrue(storage.isPhotoOnCloud(picture.getPath()));

        assertEquals(2, storage.allAlbums().size());
        Album listed = storage.albumById(trip.getId());
        assertEquals("Trip", listed.getName());
        assertEquals(1, listed.getPhotoCount());
        List<Photo> photos = listed.getPhotos(0, listed.getPhotoCount());
        assertEquals(1, photos.size());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), photos.get(0).getData());
        byte[] thumb = photos.get(0).getThumb(144, 144).getData();
        assertEquals(144, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

        String link = listed.getOutsideUrl();
        List<OutsidePhotoInfo> shared = storage.getInfoByAlbum(link);
        assertEquals(1, shared.size());
        assertEquals("Trip", shared.get(0).getAlbumName());
        assertEquals("beach.jpg", shared.get(0).getPhotoName());
    }
}
