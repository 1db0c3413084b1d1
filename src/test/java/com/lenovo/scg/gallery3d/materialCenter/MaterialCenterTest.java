/*
 * Tests the material center client against a local MaterialCenterServer. The first test reads
 * material types and one type's images as JSON through Connection_Util, checks a downloaded image
 * against the file on disk and checks that saveUserInfo writes a user properties file. Two tests
 * build PhotographerWorkAcitivty and count the PhotoGridViews found in its view tree by grids,
 * once with a sort folder renamed beforehand. The last test uses a bare HttpServer that breaks
 * each response part way, to show NetThreadPool reports a failed result for both byte and string
 * downloads.
 */
package com.lenovo.scg.gallery3d.materialCenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker.PhotoGridView;
import com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker.PhotographerWorkAcitivty;
import com.lenovo.scg.gallery3d.materialCenter.download.util.Connection_Util;
import com.lenovo.scg.gallery3d.materialCenter.download.util.GetImageForUrl;
import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.MaterialCenterServer;

/** The material center against the local server on a copy of the test folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialCenterTest {
    private MaterialCenterServer mServer;
    /**
     * The served folder: tests read expected bytes from it and the rename test changes it before
     * the screen loads.
     */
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
        // The served data holds two types, the second named "Stickers".
        assertEquals(2, types.size());
        assertEquals("Stickers", types.get(1).getTypeName());
        // A type's images are asked for by its mId, the URL being built as
        // "...download_imagesBymId.action?mId=<id>&".
        List<ImageFile> files = new Gson().fromJson(
                Connection_Util.GetJsonObject("androidSer/download_imagesBymId.action?mId="
                        + types.get(1).getmId() + "&"),
                new TypeToken<LinkedList<ImageFile>>() {}.getType());
        assertEquals(1, files.size());
        assertEquals("star.png", files.get(0).getImageName());
        // The bytes fetched from the image's URL must equal materials/Stickers/star.png in the
        // served folder, byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(mRoot, "materials/Stickers/star.png").toPath()),
                GetImageForUrl.getHttpBytes(files.get(0).getImageUrl()));

        // As the assertions show, the first argument names the file (u1.properties) and the second
        // and third are stored as userName and backgroundId; the last three are not checked.
        Connection_Util.saveUserInfo("u1", "Bo", "3", "a", "b", "c");
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(mRoot, "users/u1.properties"))) {
            saved.load(in);
        }
        assertEquals("Bo", saved.getProperty("userName"));
        assertEquals("3", saved.getProperty("backgroundId"));
    }

    /** Photographer works: the screen the Weibo header opens lists the works; one is opened and handed back. */
    @Test
    public void aPhotographerWorkIsOpenedAndHandedBack() throws Exception {
        // setup() takes the activity through create, start, resume and visible.
        PhotographerWorkAcitivty works = Robolectric.buildActivity(PhotographerWorkAcitivty.class).setup().get();
        TextView name = works.findViewById(R.id.photo_grapher_name);
        List<PhotoGridView> grids = new ArrayList<PhotoGridView>();
        // Waits until the decor view holds exactly two PhotoGridViews and the first has laid out
        // one child, the work that is clicked next.
        GalleryTest.waitFor(() -> grids(works.getWindow().getDecorView(), grids) == 2 && grids.get(0).getChildCount() == 1);
        assertEquals("Ann", name.getText().toString());
        PhotoGridView city = grids.get(0);
        // Clicks the first child at position 0, with item id 0.
        city.performItemClick(city.getChildAt(0), 0, 0);
        View use = works.findViewById(R.id.set_as_background_view);
        GalleryTest.waitFor(() -> use.getVisibility() == View.VISIBLE); // shown once the work is saved
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(works).getResultCode());
        // The "path" extra names the file kept on the device.
        String path = shadowOf(works).getResultIntent().getStringExtra("path");
        // the work, as the server has it, is kept on the device for the caller
        Bitmap kept = BitmapFactory.decodeFile(path);
        Bitmap served = BitmapFactory.decodeFile(new File(mRoot, "cameramen/Ann/City/s1.png").getPath());
        // Width and the pixel at (8, 8) of the kept file must match the served s1.png.
        assertEquals(served.getWidth(), kept.getWidth());
        assertEquals(served.getPixel(8, 8), kept.getPixel(8, 8));
    }

    /** A sort named in another language, with no colour of its own, is still shown. */
    @Test
    public void aSortInAnotherLanguageIsShown() throws Exception {
        // The rename happens before the screen is built, so the listing it loads already has
        // "Leute" in place of "People".
        new File(mRoot, "cameramen/Ann/People").renameTo(new File(mRoot, "cameramen/Ann/Leute"));
        PhotographerWorkAcitivty works = Robolectric.buildActivity(PhotographerWorkAcitivty.class).setup().get();
        List<PhotoGridView> grids = new ArrayList<PhotoGridView>();
        GalleryTest.waitFor(() -> grids(works.getWindow().getDecorView(), grids) == 2);
        assertEquals(2, grids.size());
    }

    /** A picture or a text whose download breaks off part way is a failed load, not a shorter one. */
    @Test
    public void aDownloadCutOffPartWayFailsToLoad() throws Exception {
        // Port 0 on the loopback address lets the system pick a free port, read back later through
        // getAddress().getPort().
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", ex -> {
            // A response length of 0 makes HttpServer use chunked encoding; after 100 bytes the
            // handler throws, so the body ends without its closing chunk and the client sees a
            // broken stream, not a short complete one.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(Files.readAllBytes(new File(mRoot, "cameramen/Ann/City/s1.png").toPath()), 0, 100);
            ex.getResponseBody().flush();
            throw new IllegalStateException("connection lost");
        });
        cut.start();
        NetThreadPool pool = NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_MATERIAL);
        // The pool is given the application context before any task runs.
        pool.setContext(RuntimeEnvironment.getApplication(), 1);
        for (NetDataConst.EnumNetDataType type : new NetDataConst.EnumNetDataType[] {
                NetDataConst.EnumNetDataType.DATA_TYPE_BYTES, NetDataConst.EnumNetDataType.DATA_TYPE_STRING}) {
            NetThreadTask task = pool.getTask(NetDataConst.EnumTaskType.TASK_TYPE_PHOTO_GRPAHER,
                    NetDataConst.EnumActionType.ACTION_TYPE_GET);
            task.setTaskPara(type, "http://127.0.0.1:" + cut.getAddress().getPort() + "/s1.png", 2);
            BlockingQueue<Object> done = new LinkedBlockingQueue<Object>();
            // The callback puts the result type on a queue so the test thread can wait up to 60
            // seconds; poll returns null on timeout, which fails assertEquals with the data type
            // as message.
            pool.runTask(task, (result, data, context) -> done.add(result), null);
            assertEquals(type.toString(), NetDataConst.EnumResultType.RESULT_TYPE_FAILED, done.poll(60, TimeUnit.SECONDS));
        }
        pool.releaseInstance();
        cut.stop(0);
    }

    /**
     * Breadth-first walk from v through the children of every ViewGroup, collecting each
     * PhotoGridView into found and returning how many there are; found is cleared first so
     * repeated calls from waitFor do not count twice.
     */
    private static int grids(View v, List<PhotoGridView> found) {
        found.clear();
        ArrayDeque<View> q = new ArrayDeque<View>(Collections.singleton(v));
        while (!q.isEmpty()) {
            View x = q.poll();
            if (x instanceof PhotoGridView) found.add((PhotoGridView) x);
            if (x instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) x).getChildCount(); i++) q.add(((ViewGroup) x).getChildAt(i));
            }
        }
        return found.size();
    }
}
