package com.lenovo.scg.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.face.FaceDataDb;
import com.lenovo.scg.face.FaceDataItem;
import com.lenovo.scg.face.FaceDataItemExtras;
import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.gallery3d.ui.GLRootView;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.SlotView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The gallery on faces that the face pass stored: pictures 1 and 2 show one person, 3 another,
 * and 4, where a fourth name is given, a third (the face library's stand-in finds none, so the
 * tests store what it would have found), and the steps of naming a person from the people page.
 * Each test class runs in a JVM of its own (the data layer's paths are cached statically), hence
 * one test a class.
 */
public abstract class PeoplePage {
    protected Context mContext;
    protected Gallery mGallery;
    protected Intent mToSelector;

    /** The face rows of three pictures (four for four names), each with the name given for it (or none). */
    protected void startWithFaces(String... names) throws Exception {
        String[] files = {"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/c.jpg", "Pictures/d.jpg"};
        FaceDataDb db = openFaces();
        for (int i = 0; i < Math.max(3, names.length); i++) {
            putFace(db, i, files[i], i < 2 ? 7 : i < 3 ? 9 : 11, i < names.length ? names[i] : null);
        }
        startGallery(db);
    }

    /** The face library, opened on a media store of the tests' own. */
    protected FaceDataDb openFaces() {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        FaceDataDb db = new FaceDataDb(mContext);
        db.openDB();
        return db;
    }

    /** Picture i + 1 at file, with one face of the person faceId, named or not. */
    protected void putFace(FaceDataDb db, int i, String file, int faceId, String name) throws Exception {
        GalleryTest.putPicture(mContext, file, 1600000000000L + i * 1000);
        FaceDataItem face = new FaceDataItem();
        face.nImageId = i + 1;
        face.nImageType = FaceDataDb.IMAGE_TYPE_PORTRAIT;
        face.nImageSubType = FaceDataDb.IMAGE_SUBTYPE_PORTRAIT_SINGLE;
        face.nFaceId = faceId;
        if (name != null) {
            face.sFaceName = name;
            face.nIsHaveName = FaceDataDb.FLAG_HAVE_NAME;
        }
        face.nRight = face.nBottom = 32;
        db.insertDb(face.toContentValues());
        FaceDataItemExtras head = new FaceDataItemExtras();
        head.nImageId = i + 1;
        head.sFacePath = new File(mContext.getFilesDir(), file).getPath();
        head.nWidth = head.nHeight = 32;
        db.insertDbExtras(head.toContentValues());
    }

    /** The stored faces closed, the gallery started and its face pass finished. */
    protected void startGallery(FaceDataDb db) throws Exception {
        db.closeDB();
        mGallery = Robolectric.buildActivity(Gallery.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        GalleryTest.waitFor(() -> FaceDataSrv.getInstance().isDetectFinished());
    }

    protected FaceSetPage openPeople() throws Exception {
        mGallery.findViewById(R.id.rlFaceGroup).performClick();
        return people();
    }

    protected FaceSetPage people() throws Exception {
        // the groups and their covers load on the loader's thread
        GalleryTest.waitFor(() -> mGallery.getStateManager().getTopState() instanceof FaceSetPage
                && ((FaceSetPage) mGallery.getStateManager().getTopState()).getCoverItem(
                        ((FaceSetPage) mGallery.getStateManager().getTopState()).getMediaSetCount() - 1) != null);
        return (FaceSetPage) mGallery.getStateManager().getTopState();
    }

    /** Opens the person at index and types the name into the editor that its panel opens. */
    protected ActivitySetFaceName name(int index, String name) throws Exception {
        people();
        GalleryTest.tapSlot(mGallery, index);
        return name(name);
    }

    /** Types the name into the editor that the head panel of the person page on top opens. */
    protected ActivitySetFaceName name(String name) throws Exception {
        // the head panel's add-name area, or its pencil for a named person, where its dimensions put it
        int tab = dim(R.dimen.sg_fup_tab_yoffset);
        if (((AlbumPageFace) mGallery.getStateManager().getTopState()).getName().isEmpty()) {
            tapPanel(dim(R.dimen.sg_fup_addname_left), dim(R.dimen.sg_fup_addname_top) - tab,
                    dim(R.dimen.sg_fup_addname_width), dim(R.dimen.sg_fup_addname_height));
        } else {
            int icon = mContext.getDrawable(R.drawable.photo_07_ic_edit).getIntrinsicWidth();
            tapPanel(dim(R.dimen.sg_fup_updatename_left), dim(R.dimen.sg_fup_updatename_top) - tab, icon, icon);
        }
        ActivitySetFaceName editor = Robolectric.buildActivity(ActivitySetFaceName.class,
                shadowOf(mGallery).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) editor.findViewById(R.id.etSetFaceName)).setText(name);
        editor.findViewById(R.id.btnOk).performClick();
        return editor;
    }

    /** A finger on the middle of the head panel's button at left, top, width by height pixels. */
    protected void tapPanel(int left, int top, int width, int height) {
        GalleryTest.touch(GalleryTest.drawFrame(mGallery), left + width / 2, top + height / 2, 50);
    }

    protected int dim(int id) {
        return (int) mContext.getResources().getDimension(id);
    }

    /** The face selector that the editor opened for a person of several pictures, loaded. */
    protected ActivityFaceSelector selector(Activity editor) throws Exception {
        mToSelector = shadowOf(editor).getNextStartedActivityForResult().intent;
        ActivityFaceSelector selector = Robolectric.buildActivity(ActivityFaceSelector.class,
                mToSelector).setup().get();
        GalleryTest.waitFor(() -> selector.findViewById(R.id.btnOK).getVisibility() == View.VISIBLE);
        return selector;
    }

    /** The editor's result reaches the gallery, which shows the people page afresh. */
    protected FaceSetPage back(Activity editor) throws Exception {
        Intent started = new Intent(mContext, ActivitySetFaceName.class);
        shadowOf(mGallery).receiveResult(started, shadowOf(editor).getResultCode(), null);
        return people();
    }

    /** The label that the GL root's slot grid (or the grid under a head panel) draws for the slot at index. */
    protected String label(int index) {
        try {
            Field content = GLRootView.class.getDeclaredField("mContentView");
            content.setAccessible(true);
            Field model = SlotView.class.getDeclaredField("mModel");
            model.setAccessible(true);
            GLView grid = (GLView) content.get(GalleryTest.drawFrame(mGallery));
            if (!(grid instanceof SlotView)) grid = grid.getComponent(0);
            return ((SlotView.Model) model.get(grid)).getLabel(index);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
