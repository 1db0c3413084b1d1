/*
 * Drives StateManager inside a minimal host activity through a page started for a result. Two page
 * classes append lifecycle events to one shared static list, and the test asserts their exact
 * order. It pushes a list page, then a picker for request code 7. It then sets the picker's result
 * and finishes it, checking that the list gets the result and is on top again. Finishing the list
 * last must finish the host activity.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.scg.camera.OrientationManager;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.gallery3d.ui.GLRoot;
import com.lenovo.scg.util.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The gallery host's page stack: a page started for a result hands its result to the page
 * below when it finishes, which resumes; finishing the last page finishes the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StateManagerTest {

    /** An activity that hosts pages, as the gallery's activities do (test helper). */
    public static class HostActivity extends Activity implements GalleryActivity {
        /**
         * Created lazily on the first getStateManager call, so every caller shares one manager
         * bound to this activity.
         */
        private StateManager mStateManager;

        @Override public StateManager getStateManager() {
            if (mStateManager == null) mStateManager = new StateManager(this);
            return mStateManager;
        }
        /**
         * GL root, orientation manager, transition store and action bar all return null; the pages
         * in this test do not use them.
         */
        @Override public GLRoot getGLRoot() { return null; }
        @Override public OrientationManager getOrientationManager() { return null; }
        @Override public TransitionStore getTransitionStore() { return null; }
        @Override public GalleryActionBar getGalleryActionBar() { return null; }
        @Override public Context getAndroidContext() { return this; }
        /**
         * Data manager and thread pool come from the application, which must be a GalleryAppImpl
         * or this cast throws.
         */
        @Override public DataManager getDataManager() { return ((GalleryAppImpl) getApplication()).getDataManager(); }
        @Override public ThreadPool getThreadPool() { return ((GalleryAppImpl) getApplication()).getThreadPool(); }
    }

    /**
     * Static and shared by both page classes; the test clears it first so events can be checked by
     * index.
     */
    static final ArrayList<String> sEvents = new ArrayList<String>();

    public static class ListPage extends ActivityState {
        @Override protected void onResume() { sEvents.add("list resume"); }
        @Override protected void onPause() { sEvents.add("list pause"); }
        /**
         * Logs request code, result code and the picked extra; data is dereferenced, so a null
         * result intent would throw here.
         */
        @Override protected void onStateResult(int requestCode, int resultCode, Intent data) {
            sEvents.add("list result " + requestCode + " " + resultCode + " " + data.getStringExtra("picked"));
        }
    }

    public static class PickerPage extends ActivityState {
        @Override protected void onResume() { sEvents.add("picker resume"); }
        /**
         * Records before calling super, so the base class's destroy still runs.
         */
        @Override protected void onDestroy() { sEvents.add("picker destroy"); super.onDestroy(); }
    }

    @Test
    public void pageStartedForResultHandsItBackAndTheLastPageFinishesTheActivity() {
        sEvents.clear();
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        StateManager manager = activity.getStateManager();
        // Resumed before any page is pushed, which is why the first logged event is the list's
        // resume.
        manager.resume();

        manager.startState(ListPage.class, new Bundle());
        ActivityState list = manager.getTopState();
        // Request code 7 is what the list's onStateResult must receive back.
        manager.startStateForResult(PickerPage.class, 7, new Bundle());
        ActivityState picker = manager.getTopState();
        assertEquals(2, manager.getStateCount());
        assertSame(list, manager.findActivityInst(ListPage.class));

        Intent result = new Intent().putExtra("picked", "/local/image/item/3");
        // The result has to be set before finishState, which hands it to the page below.
        picker.setStateResult(Activity.RESULT_OK, result);
        manager.finishState(picker);

        assertSame(list, manager.getTopState());
        assertNull(manager.findActivityInst(PickerPage.class));
        // Expected order: list resumes, pauses when the picker is pushed, picker resumes; on
        // finish the picker is destroyed before the list gets the result and resumes.
        assertEquals("list resume", sEvents.get(0));
        assertEquals("list pause", sEvents.get(1));
        assertEquals("picker resume", sEvents.get(2));
        assertEquals("picker destroy", sEvents.get(3));
        assertEquals("list result 7 " + Activity.RESULT_OK + " /local/image/item/3", sEvents.get(4));
        assertEquals("list resume", sEvents.get(5));

        // Finishing the only page left finishes the host activity.
        manager.finishState(list);
        assertTrue(activity.isFinishing());
    }
}
