/*
 * Drives the material center screens against a local material server started from the
 * materialcenter test resources. Some tests send a connectivity broadcast so the server's two
 * types are listed, then open the second type and work its grid of downloads. Others save files
 * under the download path, open the local tab, and preview or delete those files. waitFor polls a
 * condition while running the main looper, openStickers and openLocalFrames build the activity
 * chains, and cell finds a grid cell by file name. Downloads land under
 * FileManager.getDownloadFilePath(), which every test uses, so a test clears anything it must not
 * find there.
 */
package com.lenovo.scg.gallery3d.materialCenter.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.materialCenter.download.util.FileManager;
import com.lenovo.scg.gallery3d.materialCenter.download.util.cache.MemoryCache;
import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile;
import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile_local;
import com.lenovo.scg.gallery3d.weibo.WeiboServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.MaterialCenterServer;

/** The material center lists the server's material types, opens a type and downloads a material. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialMainActivityTest {
    /**
     * Created anew in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private MaterialCenterServer mServer;
    /**
     * Directory whose files the server offers. Tests add, empty or delete material files under it
     * to change what is served, and compare downloaded bytes against it.
     */
    private File mRoot;

    @Before
    public void setUp() throws Exception {
        mServer = MaterialCenterServer.startOnCopy(new File("src/test/resources/materialcenter"));
        mRoot = mServer.root();
        // Reports external storage as mounted for the download path the tests write to and read
        // from.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the static type list so that a list kept from an earlier test is not reused.
        MemoryCache.materialTypeList = null;
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Clears the address override set by anUnreachableServerShowsTheNoConnectionRow, so the
        // next test uses its own started server again.
        System.clearProperty(MaterialCenterServer.PROPERTY);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 750 times with a 20 ms sleep, about 15 seconds at most. Each pass idles the
        // main looper so work posted by download or loading threads runs. On timeout it returns
        // without failing and leaves any check to the caller.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typesAreListedAndATypeOpensItsMaterials() throws Exception {
        // setup() runs create, start, resume and visible, so the list view exists and is laid out.
        MaterialMainActivity main = Robolectric.buildActivity(MaterialMainActivity.class).setup().get();
        // the list loads when the connectivity broadcast arrives
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final ListView list = (ListView) main.findViewById(R.id.main_listview);
        // The server offers two types, and the wait ends once both are in the adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertNotNull(list.getAdapter());
        assertEquals(2, list.getAdapter().getCount());

        // With a null view, performItemClick calls the item listener directly for position 1, the
        // second of the two types.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Stickers", open.getStringExtra("mTypeName"));

        // Robolectric only records the started intent, so the download activity is built from it
        // by hand.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
        final GridView grid = (GridView) download.findViewById(R.id.download_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        ListAdapter materials = grid.getAdapter();
        assertEquals(1, materials.getCount());
        // With no convert view, getView builds a fresh cell for position 0; its download button
        // carries the material as its tag.
        View cell = materials.getView(0, null, grid);
        Button get = (Button) cell.findViewById(R.id.download_btn);
        assertEquals("star.png", ((ImageFile) get.getTag()).getImageName());

        // downloading puts the material into the local materials of its type
        get.performClick();
        // The file goes to the download path, then the type name, then the material name. A
        // missing file has length 0, so the wait also covers a file that is not there yet.
        final File local = new File(FileManager.getDownloadFilePath(), "Stickers/star.png");
        waitFor(() -> local.length() > 0);
        assertArrayEquals(Files.readAllBytes(mRoot.toPath().resolve("materials/Stickers/star.png")),
                Files.readAllBytes(local.toPath()));
    }

    /**
     * A type of three materials, all loaded before the grid lays out: the download tapped on the
     * second row shows on that row, not on the first.
     */
    @Test
    public void aDownloadShowsOnTheRowTapped() throws Exception {
        // Two copies of star.png give the Stickers type three materials on the server: a.png,
        // b.png and star.png.
        for (String name : new String[] {"a.png", "b.png"}) {
            Files.copy(mRoot.toPath().resolve("materials/Stickers/star.png"),
                    mRoot.toPath().resolve("materials/Stickers/" + name));
        }
        final GridView grid = openStickers(3);

        // Child 1 is the cell whose download writes b.png, as the wait at the end shows.
        final View second = grid.getChildAt(1);
        WeiboServerRule.tap(second.findViewById(R.id.download_btn));
        // Right after the tap, the tapped cell shows its progress bar and the first cell still
        // shows its download button, so the progress went to the row that was tapped.
        assertEquals(View.VISIBLE, second.findViewById(R.id.progressbar_online).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.download_btn).getVisibility());
        // Ends once b.png is on disk and the tapped cell's bar is hidden again.
        waitFor(() -> new File(FileManager.getDownloadFilePath(), "Stickers/b.png").length() > 0
                && second.findViewById(R.id.progressbar_online).getVisibility() == View.GONE);
    }

    /** Two downloads at once, their progress handled after both: each bar counts its own file. */
    @Test
    public void twoDownloadsAtOnceEachCountTheirOwnFile() throws Exception {
        java.nio.file.Path stickers = mRoot.toPath().resolve("materials/Stickers");
        byte[] star = Files.readAllBytes(stickers.resolve("star.png"));
        // Arrays.copyOf pads star.png with zeros up to three times its length. If star.png is N
        // bytes, big.png is 3N.
        Files.write(stickers.resolve("big.png"), java.util.Arrays.copyOf(star, 3 * star.length));
        GridView grid = openStickers(2);
        ProgressBar bar = (ProgressBar) grid.getChildAt(1).findViewById(R.id.progressbar_online);
        File dir = new File(FileManager.getDownloadFilePath(), "Stickers");
        WeiboServerRule.tap(grid.getChildAt(1).findViewById(R.id.download_btn)); // star.png
        // This wait sleeps without idling the main looper, so the progress messages for star.png
        // stay queued while the file completes.
        for (int i = 0; i < 750 && new File(dir, "star.png").length() < star.length; i++) Thread.sleep(20);
        WeiboServerRule.tap(grid.getChildAt(0).findViewById(R.id.download_btn)); // big.png
        // After this wait both files are complete, and the progress of both downloads is still
        // pending on the main looper.
        for (int i = 0; i < 750 && new File(dir, "big.png").length() < 3 * star.length; i++) Thread.sleep(20);
        // Handles the queued progress of both downloads in one pass.
        shadowOf(Looper.getMainLooper()).idle();
        // The star.png bar must end with maximum N, its own length; 3N would mean it took
        // big.png's length.
        assertEquals(star.length, bar.getMax());
    }

    /** The grid re-binds a row while its download runs: the row still shows its progress bar and no button. */
    @Test
    public void aRowReboundWhileItsDownloadRunsKeepsItsProgressBar() throws Exception {
        GridView grid = openStickers(1);
        View row = grid.getChildAt(0);
        WeiboServerRule.tap(row.findViewById(R.id.download_btn));
        // Passing the row itself as the convert view rebinds that same view in place.
        grid.getAdapter().getView(0, row, grid); // as the grid re-binds it after notifyDataSetChanged
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressbar_online).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.download_btn).getVisibility());
        waitFor(() -> row.findViewById(R.id.progressbar_online).getVisibility() == View.GONE);
    }

    /** A download sent with no length, then one of a file gone from the server: each failure gives the row its button back. */
    @Test
    public void aFailedDownloadSaysSoAndGivesTheRowItsButtonBack() throws Exception {
        new File(FileManager.getDownloadFilePath(), "Stickers/star.png").delete(); // left by another test
        GridView grid = openStickers(1);
        java.nio.file.Path star = mRoot.toPath().resolve("materials/Stickers/star.png");
        Files.write(star, new byte[0]); // an empty body goes out chunked, with no length
        // The first pass downloads the empty file. The file is deleted at the end of that pass, so
        // the second pass asks for a material the server no longer has.
        for (int i = 0; i < 2; i++) {
            WeiboServerRule.tap(grid.getChildAt(0).findViewById(R.id.download_btn));
            waitFor(() -> grid.getChildAt(0).findViewById(R.id.progressbar_online).getVisibility() == View.GONE);
            View get = grid.getChildAt(0).findViewById(R.id.download_btn);
            // isShown requires the button and all its ancestors to be visible, and isEnabled
            // requires that it can be tapped again.
            assertTrue(get.isShown() && get.isEnabled());
            assertEquals("Download failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // Without the reset, the first pass's toast would satisfy the second pass's check.
            org.robolectric.shadows.ShadowToast.reset();
            // On the second pass the file is already gone and this does nothing.
            Files.deleteIfExists(star);
        }
    }

    /** Opens the second type, the stickers, from the material center, with its rows laid out. */
    private static GridView openStickers(int rows) throws Exception {
        MaterialMainActivity main = Robolectric.buildActivity(MaterialMainActivity.class).setup().get();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final ListView list = (ListView) main.findViewById(R.id.main_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        ActivityController<DownloadActivity> opening = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        ((Thread) ReflectionHelpers.getField(opening.get(), "mGetDataThread")).join();
        DownloadActivity download = opening.start().postCreate(null).resume().visible().get();
        final GridView grid = (GridView) download.findViewById(R.id.download_gridview);
        // rows must equal the number of materials the server offers for the type; otherwise the
        // wait runs to its limit and the grid is returned as it is.
        waitFor(() -> grid.getChildCount() == rows);
        return grid;
    }

    /** With the server out of reach the page shows the no-connection row; tapping that row opens nothing. */
    @Test
    public void anUnreachableServerShowsTheNoConnectionRow() throws Exception {
        // Overrides the server address through the property that tearDown clears, pointing it at
        // port 1 on the loopback address rather than at mServer.
        System.setProperty(MaterialCenterServer.PROPERTY, "http://127.0.0.1:1/server/");
        MaterialMainActivity main = Robolectric.buildActivity(MaterialMainActivity.class).setup().get();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final ListView list = (ListView) main.findViewById(R.id.main_listview);
        // Waits for the NetNotCon adapter and for its single row to be laid out, so the click
        // below has a child view to pass.
        waitFor(() -> list.getAdapter() instanceof MaterialMainActivity.NetNotCon && list.getChildCount() == 1);
        assertTrue(list.getAdapter() instanceof MaterialMainActivity.NetNotCon);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlLoading).getVisibility());

        // Clicking the only row must start no activity and must leave the list showing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * The local tab: a material is previewed and closed, another is previewed and deleted; only
     * the second one goes.
     */
    @Test
    public void deletingAPreviewedLocalMaterialKeepsTheOneClosedBefore() throws Exception {
        File dir = new File(FileManager.getDownloadFilePath(), "Frames");
        final GridView grid = openLocalFrames(dir);
        // cell returns the picture in a.png's cell. The click opens a preview popup, which is read
        // back as the application's latest popup window.
        cell(grid, "a.png").performClick();
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // material_dialog_cancle closes this first preview without deleting anything.
        preview.getContentView().findViewById(R.id.material_dialog_cancle).performClick();
        // Runs the work the close posted before the second preview opens.
        shadowOf(Looper.getMainLooper()).idle();
        cell(grid, "b.png").performClick();
        preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // download_btn_del_forone deletes only the material in the open preview.
        preview.getContentView().findViewById(R.id.download_btn_del_forone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a.png must survive, so the delete did not act on the earlier preview that was closed.
        assertTrue(new File(dir, "a.png").exists());
        assertFalse(new File(dir, "b.png").exists());
    }

    /** A material picked in edit mode and left there by closing edit mode stays when another is previewed and deleted. */
    @Test
    public void deletingAPreviewedLocalMaterialKeepsOnePickedInAClosedEditMode() throws Exception {
        File dir = new File(FileManager.getDownloadFilePath(), "Frames");
        final GridView grid = openLocalFrames(dir);
        View edit = grid.getRootView().findViewById(R.id.download_edit_btn);
        // The first click enters edit mode, where the click on a.png picks it. The second click
        // leaves edit mode with a.png still picked.
        edit.performClick();
        cell(grid, "a.png").performClick();
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cell(grid, "b.png").performClick();
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        preview.getContentView().findViewById(R.id.download_btn_del_forone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(dir, "a.png").exists());
        assertFalse(new File(dir, "b.png").exists());
    }

    /** Saves three local materials of the type Frames into dir and opens their grid from the local tab. */
    private GridView openLocalFrames(File dir) throws Exception {
        dir.mkdirs();
        for (String name : new String[] {"Frames.png", "a.png", "b.png"}) {
            // Each file is written as a real 16 by 16 red PNG through Bitmap.compress, so the
            // local screens have an image to decode.
            Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        MaterialMainActivity main = Robolectric.buildActivity(MaterialMainActivity.class).setup().get();
        main.findViewById(R.id.main_local_btn).performClick();
        final ListView types = (ListView) main.findViewById(R.id.main_listview_local);
        // Waits until the local list's row texts include Frames, the name of the directory under
        // the download path.
        waitFor(() -> WeiboServerRule.texts(types).contains("Frames"));
        WeiboServerRule.tapRow(types, "Frames");
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Download_localActivity.class.getName(), open.getComponent().getClassName());

        Download_localActivity local = Robolectric.buildActivity(Download_localActivity.class, open).setup().get();
        final GridView grid = (GridView) local.findViewById(R.id.download_gridview);
        // Waits until the grid has laid out three cells.
        waitFor(() -> grid.getChildCount() == 3);
        return grid;
    }

    /** The picture of the grid cell that shows the named local material. */
    private static View cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            // A child's index need not match its adapter position, so the position is looked up
            // for each laid-out child before its item is read.
            int position = grid.getPositionForView(c);
            if (name.equals(((ImageFile_local) grid.getAdapter().getItem(position)).getFileName())) {
                return c.findViewById(R.id.download_local_img_bottom);
            }
        }
        // Fails the calling test when no laid-out cell shows the name.
        throw new AssertionError("no cell for " + name);
    }
}
