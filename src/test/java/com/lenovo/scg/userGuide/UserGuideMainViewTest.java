package com.lenovo.scg.userGuide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lenovo.scg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserGuideMainViewTest {

    private ActivityController<UserGuideMainView> start(boolean firstRun) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGuideMainView.class)
                .putExtra(UserGuideMainView.FIRST_INIT_SHOW_USER_GUIDE, firstRun);
        return Robolectric.buildActivity(UserGuideMainView.class, intent).setup();
    }

    @Test
    public void firstRunGuideShowsItsPagesAndKeepsBackFromLeaving() {
        ActivityController<UserGuideMainView> controller = start(true);
        UserGuideMainView guide = controller.get();
        assertNotNull(guide.findViewById(R.id.scroll_view));
        assertNotNull(guide.findViewById(R.id.page1_text1));
        assertNotNull(guide.findViewById(R.id.eighth_page_text));

        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void guideOpenedLaterClosesOnBack() {
        UserGuideMainView guide = start(false).get();
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }
}
