package com.lenovo.scg.gallery3d.materialCenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.CameramanInfo;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.Cameraman_Gallery;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.service.impl.CameramanServiceImpl;
import com.lenovo.scg.gallery3d.materialCenter.download.util.Connection_Util;
import com.lenovo.scg.gallery3d.materialCenter.download.util.GetImageForUrl;
import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.MaterialCenterServer;

/** The material center against the local server on a copy of the test folder. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterTest {
    private MaterialCenterServer mServer;
    private File mRoot;

    @Before
    public void setUp() throws Exception {
        mServer = MaterialCenterServer.startOnCopy(new File("src/test/resources/materialcenter"));
        mRoot = mServer.root();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty(MaterialCenterServer.PROPERTY);
    }

    @Test
    public void materialsAreListedDownloadedAndTheUserIsStored() throws Exception {
        // as MaterialMainActivity and DownloadActivity ask for them
        List<MaterialType> types = new Gson().fromJson(
                Connection_Util.GetJsonObject("androidSer/download_materialType.action?"),
                new TypeToken<LinkedList<MaterialType>>() {}.getType());
        assertEquals(2, types.size());
        assertEquals("Stickers", types.get(1).getTypeName());
        List<ImageFile> files = new Gson().fromJson(
                Connection_Util.GetJsonObject("androidSer/download_imagesBymId.action?mId="
                        + types.get(1).getmId() + "&"),
                new TypeToken<LinkedList<ImageFile>>() {}.getType());
        assertEquals(1, files.size());
        assertEquals("star.png", files.get(0).getImageName());
        assertArrayEquals(Files.readAllBytes(new File(mRoot, "materials/Stickers/star.png").toPath()),
                GetImageForUrl.getHttpBytes(files.get(0).getImageUrl()));

        Connection_Util.saveUserInfo("u1", "Bo", "3", "a", "b", "c");
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(mRoot, "users/u1.properties"))) {
            saved.load(in);
        }
        assertEquals("Bo", saved.getProperty("userName"));
        assertEquals("3", saved.getProperty("backgroundId"));
    }

    @Test
    public void photographerWorksComeByGallery() {
        List<CameramanInfo> men = new CameramanServiceImpl().findAllCameramanInfo();
        assertEquals(1, men.size());
        CameramanInfo ann = men.get(0);
        assertEquals("Ann", ann.getName());
        assertEquals("http://ann.example/", ann.getProperty1());
        List<Cameraman_Gallery> galleries = ann.getCameraman_Gallerys();
        assertEquals("Portraits", galleries.get(0).getGallery_typeName());
        String url = galleries.get(1).getCameraman_Images().get(0).getCameraman_imgUrl_large();
        assertTrue(url, url.endsWith("/cameramen/Ann/Streets/s1.png"));
        assertEquals(1, new CameramanServiceImpl()
                .findCamermanImagesByGcId(galleries.get(1).getId(), ann.getId()).size());
    }
}
