/*
 * Ties a contact to a named person through the head panel, then checks that the panel's phone and
 * message buttons target that contact's number. A small content provider registered under the
 * contacts authority answers every query with the same contact. Taps go to panel positions built
 * from dimension resources, less the tab offset. The contact pick is completed by feeding a result
 * back to the gallery.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A named person's head panel ties a contact, whom its phone and message buttons then reach. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPageFacePanelTest extends PeoplePage {

    /** The phone's contacts: Bob, contact 5, with one number. */
    public static class Bob extends ContentProvider {
        /**
         * Values served by column name. Contact id 5 matches the id in the URI returned from the
         * pick below, and the number feeds the tel: and smsto: checks.
         */
        private static final Map<String, Object> VALUES = Map.of(Contacts._ID, 5L,
                Contacts.HAS_PHONE_NUMBER, "1", Contacts.DISPLAY_NAME, "Bob", Phone.NUMBER, "5550101");

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets a single row holding exactly the requested columns in order. A
            // column missing from VALUES gets null.
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) row.add(VALUES.get(column));
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactTiedOnThePanelIsCalledAndMessaged() throws Exception {
        // Registered under the contacts authority, so contact lookups made during the test reach
        // this provider.
        Robolectric.setupContentProvider(Bob.class, ContactsContract.AUTHORITY);
        startWithFaces("Ann", "Ann");
        openPeople();
        GalleryTest.tapSlot(mGallery, 0);
        // The link icon's intrinsic width is used as both the width and height of each tapped
        // button area.
        int icon = mContext.getDrawable(R.drawable.photo_07_ic_link).getIntrinsicWidth();
        int tab = dim(R.dimen.sg_fup_tab_yoffset);
        tapPanel(dim(R.dimen.sg_fup_contact_left), dim(R.dimen.sg_fup_contact_top) - tab, icon, icon);
        // The link button starts a pick activity for a result, and the test answers it with the
        // URI of contact 5.
        Intent pick = shadowOf(mGallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(mGallery).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 5)));

        // the phone and message buttons sit one and a half tab offsets up
        tapPanel(dim(R.dimen.sg_fup_phone_left), dim(R.dimen.sg_fup_phone_top) - tab * 3 / 2, icon, icon);
        // The phone button opens the dialer on the number the provider returned for contact 5.
        Intent call = shadowOf(mGallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());
        // The message button sits at its own dimension offsets, with the same one-and-a-half tab
        // correction as the phone button.
        tapPanel(dim(R.dimen.sg_fup_sms_left), dim(R.dimen.sg_fup_sms_top) - tab * 3 / 2, icon, icon);
        Intent message = shadowOf(mGallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:5550101", message.getDataString());
    }
}
