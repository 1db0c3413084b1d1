/*
 * Drives PhotoProvider through the app's ContentResolver. It inserts an album and two photos that
 * point at it, queries the photos by album, then deletes the album twice: once with a selection
 * that matches nothing, and once with no selection. setMockNotification routes the provider's
 * change notifications to a NotificationWatcher, which records the notified URIs so the test can
 * count and check them.
 */
package com.lenovo.scg.photos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery's photo provider keeps albums and their photos and tells each change. */
@RunWith(RobolectricTestRunner.class)
public class PhotoProviderTest {

    @Test
    public void albumWithItsPhotosIsStoredListedAndDeletedTogether() {
        // Creates the provider and attaches it under PhotoProviderAuthority.AUTHORITY, so resolver
        // calls on its URIs reach this instance.
        PhotoProvider provider = Robolectric.setupContentProvider(PhotoProvider.class,
                PhotoProviderAuthority.AUTHORITY);
        NotificationWatcher watcher = new NotificationWatcher();
        // Set before the first insert, so the watcher sees every notification from the inserts.
        provider.setMockNotification(watcher);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues album = new ContentValues();
        album.put(PhotoProvider.Albums.TITLE, "Holiday");
        Uri albumUri = resolver.insert(PhotoProvider.Albums.CONTENT_URI, album);
        // parseId reads the new album's row id from the last path segment of the returned URI.
        long albumId = ContentUris.parseId(albumUri);
        for (String title : new String[] { "beach", "hill" }) {
            ContentValues photo = new ContentValues();
            // ALBUM_ID is what the later query by album and the album delete use to find these
            // photos.
            photo.put(PhotoProvider.Photos.ALBUM_ID, albumId);
            photo.put(PhotoProvider.Photos.TITLE, title);
            photo.put(PhotoProvider.Photos.MIME_TYPE, "image/jpeg");
            resolver.insert(PhotoProvider.Photos.CONTENT_URI, photo);
        }
        assertTrue(watcher.isNotified(albumUri));
        // One album insert and two photo inserts give three notifications in all.
        assertEquals(3, watcher.notificationCount());

        // Sorting by TITLE puts "beach" before "hill", which is why the first row is checked
        // against "beach".
        Cursor photos = resolver.query(PhotoProvider.Photos.CONTENT_URI,
                new String[] { PhotoProvider.Photos.TITLE }, PhotoProvider.Photos.ALBUM_ID + " = ?",
                new String[] { String.valueOf(albumId) }, PhotoProvider.Photos.TITLE);
        assertEquals(2, photos.getCount());
        photos.moveToFirst();
        assertEquals("beach", photos.getString(0));
        photos.close();

        // The album is titled "Holiday", so the selection "Work" matches no row. Nothing is
        // deleted and both photos remain.
        assertEquals(0, resolver.delete(albumUri, PhotoProvider.Albums.TITLE + " = ?",
                new String[] { "Work" }));
        Cursor kept = resolver.query(PhotoProvider.Photos.CONTENT_URI, null, null, null, null);
        assertEquals(2, kept.getCount());
        kept.close();

        // With no selection, the album's URI deletes that one album. Its photos go with it, and
        // the provider notifies the photos URI.
        assertEquals(1, resolver.delete(albumUri, null, null));
        Cursor left = resolver.query(PhotoProvider.Photos.CONTENT_URI, null, null, null, null);
        assertEquals(0, left.getCount());
        left.close();
        assertTrue(watcher.isNotified(PhotoProvider.Photos.CONTENT_URI));
    }
}
