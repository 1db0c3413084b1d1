/*
 * Drives the photo page's "more" menu under Robolectric on a single picture put through the test
 * MediaStore provider and opened in the gallery. The details dialog's message must carry the
 * picture's title and file path. "Set as" must start a chooser that wraps an ACTION_ATTACH_DATA
 * intent for the picture's content URI.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The details and "set as" of the photo page's "more" items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPageActionsTest {

    @Test
    public void theDetailsNameThePictureAndSetAsHandsItOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registered before the picture is put, so that the insert and the gallery's later queries
        // both reach TestMediaProvider.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        Gallery gallery = GalleryTest.view(context, "a.jpg");

        // the details of the "more" items name the picture and its file
        gallery.findViewById(R.id.more_button).performClick();
        gallery.findViewById(R.id.photo_details_views).performClick();
        // The details appear as the latest alert dialog, so its message is read through the
        // shadow.
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.contains("Title: a.jpg"));
        assertTrue(details, details.contains("DCIM/Camera/a.jpg"));

        // "set as" hands the picture to the apps that take one
        gallery.findViewById(R.id.more_button).performClick();
        gallery.findViewById(R.id.used_as_views).performClick();
        // The started activity is the chooser, and the attach intent itself travels in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The picture is the first and only row put into this provider, so its row id is 1.
        assertEquals("content://media/external/images/media/1", attach.getData().toString());
    }
}
