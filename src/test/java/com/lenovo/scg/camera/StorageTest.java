package com.lenovo.scg.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Where pictures go: the camera folder on the phone, kept when the SD card is asked for but
 * absent, and the MediaStore bucket the thumbnail looks the last picture up in.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Test
    public void picturesGoToTheCameraFolderAndItsBucket() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(Storage.onStoragePreferenceChanged(Storage.STORAGE_PHONE, context));
        // No SD card here: the setting falls back to the phone and nothing changes.
        assertFalse(Storage.onStoragePreferenceChanged(Storage.STORAGE_SDCARD, context));
        assertEquals(Storage.DIRECTORY, Storage.getCurrentDirectory());

        String path = Storage.generateFilepath("IMG_20260101_120000");
        assertEquals(Storage.DIRECTORY + "/IMG_20260101_120000.jpg", path);
        assertTrue(new File(Storage.DIRECTORY).isDirectory());
        // MediaStore files a picture under the hash of its folder's lower-cased path.
        assertEquals(new File(path).getParent().toLowerCase().hashCode(), Storage.getCurrentBucketId());
        // The free space is what the mounted storage reports (1000 free blocks of 4 KiB here).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Storage.DIRECTORY, 2000, 1000, 1000);
        assertEquals(1000L * 4096, Storage.getAvailableSpace());
    }
}
