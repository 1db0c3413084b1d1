package com.lenovo.scg.gallery3d.weibo.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.scg.weibo.util.WeiboProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: shield friends through the white list kept in the Weibo provider. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListLoaderTest {

    @Test
    public void shieldsAndFindsFriends() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String[][] friends = { { "11", "alice" }, { "12", "bob" }, { "13", "alina" } };
        for (String[] f : friends) {
            ContentValues values = new ContentValues();
            values.put("user_uid", Long.parseLong(f[0]));
            values.put("nick", f[1]);
            values.put("portrait", "http://127.0.0.1/avatar/" + f[0] + ".jpg");
            values.put("isshield", 0);
            cr.insert(WeiboProvider.WhiteList.CONTENT_URI, values);
        }
        ContentValues shield = new ContentValues();
        shield.put("isshield", true);
        assertEquals(1, cr.update(Uri.withAppendedPath(WeiboProvider.WhiteList.CONTENT_URI,
                "/shield/" + 12), shield, null, null));

        Cursor shielded = new WhiteListLoader(RuntimeEnvironment.getApplication(), null,
                WhiteListLoader.MODE_SHIELD).loadInBackground();
        assertEquals(1, shielded.getCount());
        shielded.moveToFirst();
        assertEquals("bob", shielded.getString(shielded.getColumnIndex("nick")));

        Cursor found = new WhiteListLoader(RuntimeEnvironment.getApplication(), "ali",
                WhiteListLoader.MODE_SEARCH).loadInBackground();
        assertEquals(2, found.getCount());
        Cursor all = new WhiteListLoader(RuntimeEnvironment.getApplication(), null,
                WhiteListLoader.MODE_INIT).loadInBackground();
        assertEquals(3, all.getCount());
    }
}
