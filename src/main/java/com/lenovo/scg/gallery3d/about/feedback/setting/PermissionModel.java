/*
 * Stores the permission list in the "permission" table of the database returned by DbHelper.db()
 * and reads it back as Permission objects. savePermissions replaces the whole table: it deletes
 * every row, then inserts the new list inside one transaction. getPermissions and getPermission
 * share one cursor mapper that copies the permission, name and introduce columns into the flag,
 * name and introduce fields. Errors are logged and swallowed, so callers receive an empty list or
 * null instead of an exception.
 */
package com.lenovo.scg.gallery3d.about.feedback.setting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.scg.gallery3d.about.feedback.db.DbHelper;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.util.ArrayList;

public class PermissionModel {
    /**
     * Created on the first getInstance call and reused on every later call.
     */
    private static PermissionModel sModel;

    public static PermissionModel getInstance() {
        if (sModel == null) {
            sModel = new PermissionModel();
        }
        return sModel;
    }

    private PermissionModel() {
    }

    public void savePermissions(ArrayList<Permission> ps) {
        // The delete runs outside the insert transaction. A null or empty list therefore still
        // clears the table, and a failed insert leaves the table empty rather than restoring the
        // old rows.
        clearPermissions();
        
        if (ps != null && ps.size() > 0) {
        
            try {
                db().beginTransaction();
                for (Permission p : ps) {
                    ContentValues values = new ContentValues();
                    values.put("permission", p.flag);
                    values.put("name", p.name);
                    values.put("introduce", p.introduce);
                    db().insert("permission", null, values);
                }
                // Without this call endTransaction rolls back every insert. An exception in the
                // loop skips this call, so none of the new rows are kept.
                db().setTransactionSuccessful();
            } catch (Exception ex) {
                LogUtil.error(getClass(), "savePermissions", ex);
            } finally {
                db().endTransaction();
            }
        }
    }

    public ArrayList<Permission> getPermissions() {
        ArrayList<Permission> ps = new ArrayList<Permission>();

        Cursor c = null;
        try {
            c = db().query("permission", null, null, null, null, null, null);

            // If the query returns no cursor the loop ends at once, and the method returns an
            // empty list.
            while (c != null && c.moveToNext()) {
                Permission p = getPermissionByCursor(c);
                ps.add(p);
            }
        } catch (Exception ex) {
            LogUtil.error(getClass(), "getPermissions", ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ps;
    }
    
    public Permission getPermission(String permission) {
        Permission p = null;

        Cursor c = null;
        try {
            // Matches on the flag column. If several rows share a flag, only the first row the
            // cursor returns is used, and no match gives null.
            c = db().query("permission", null, "permission=?", new String[]{permission}, null, null, null);

            if (c != null && c.moveToFirst()) {
                p = getPermissionByCursor(c);
            }
        } catch (Exception ex) {
            LogUtil.error(getClass(), "getPermission", ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return p;
    }

    private void clearPermissions() {
        try {
            db().delete("permission", null, null);
        } catch (Exception ex) {
            LogUtil.error(getClass(), "clearPermissions", ex);
        }
    }

    private Permission getPermissionByCursor(Cursor cursor) {
        Permission p = new Permission();
        p.flag = cursor.getString(cursor.getColumnIndex("permission"));
        p.name = cursor.getString(cursor.getColumnIndex("name"));
        p.introduce = cursor.getString(cursor.getColumnIndex("introduce"));

        return p;
    }

    private SQLiteDatabase db() {
        return DbHelper.db();
    }
}
