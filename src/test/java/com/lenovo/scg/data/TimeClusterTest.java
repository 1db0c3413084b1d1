/*
 * Puts three pictures into the MediaStore provider registered for the test, two on one calendar
 * day and one on the day before, then reads them back through the data manager's time-cluster set
 * built over the combined local set. The cluster set is reloaded under DataManager.LOCK before any
 * count is read. The assertions expect two day sets, the newest day first with its newest picture
 * first, and a total across both days.
 */
package com.lenovo.scg.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.MediaStore;

import com.lenovo.scg.app.GalleryApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Pictures put into MediaStore come back through the gallery's time clusters, one set a day,
 * newest first. A class of its own: the data layer's paths and sets are process-wide.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeClusterTest {
    private Context mContext;
    private GalleryApp mApp;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        mApp = (GalleryApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void timeClustersGroupPicturesByDayNewestFirst() throws Exception {
        // Milliseconds in a day; starting from 24L keeps the product in long arithmetic.
        long day = 24L * 3600 * 1000;
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(1700000000000L);
        // Noon in the default time zone leaves room on both sides, so noon plus an hour stays on
        // the same day and noon minus a day lands on the day before.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 12);
        long noon = calendar.getTimeInMillis();
        LocalMediaListingTest.putPicture(mContext, new File(mContext.getFilesDir(), "DCIM/Camera/a.jpg"), 40, 30, noon - day);
        LocalMediaListingTest.putPicture(mContext, new File(mContext.getFilesDir(), "DCIM/Camera/b.jpg"), 40, 30, noon);
        // b and c share a day while a sits on the day before, giving clusters of two and one. c is
        // in another folder, which the time clustering does not split from b.
        LocalMediaListingTest.putPicture(mContext, new File(mContext.getFilesDir(), "Pictures/c.jpg"), 40, 30, noon + 3600 * 1000);

        DataManager dataManager = mApp.getDataManager();
        MediaSet days = dataManager.getMediaSet("/cluster/{/combo/{/local/all}}/time");
        synchronized (DataManager.LOCK) {
            // reload fills the set from the provider; it runs holding DataManager.LOCK, and no
            // count is read before it.
            days.reload();
        }
        assertEquals(2, days.getSubMediaSetCount());
        MediaSet newest = days.getSubMediaSet(0);
        assertEquals(2, newest.getMediaItemCount());
        // getMediaItem(0, 1) returns a list of one item from the start, so the newest day's first
        // item is c, an hour after noon.
        assertEquals(noon + 3600 * 1000, newest.getMediaItem(0, 1).get(0).getDateInMs());
        MediaSet older = days.getSubMediaSet(1);
        assertEquals(1, older.getMediaItemCount());
        assertEquals(noon - day, older.getCoverMediaItem().getDateInMs());
        assertEquals(3, days.getTotalMediaItemCount());
    }
}
