/*
 * Holds an extra per-image face record: contact link, favorite flag, face image path and size, and
 * cover flag. It is read from a cursor and written back as content values.
 */
package com.lenovo.scg.face;

import android.content.ContentValues;
import android.database.Cursor;

public class FaceDataItemExtras {
    
    public int nKeyId = -1;
    public int nImageId = -1;
    public long lContactId = -1;
    public int nFavorite = -1;
    public String sFacePath = "";
    public int nWidth = -1;
    public int nHeight = -1;
    public int nCover = -1;
    
    
    /**
     * Reads columns 0 to 7 by position, so the projection must list them in this order.
     */
    public void loadFromCursor(Cursor cursor){
        
        int nIndex = 0;
        nKeyId = cursor.getInt(nIndex++);
        nImageId = cursor.getInt(nIndex++);
        lContactId = cursor.getLong(nIndex++);
        nFavorite = cursor.getInt(nIndex++);
        sFacePath = cursor.getString(nIndex++);
        nWidth = cursor.getInt(nIndex++);
        nHeight = cursor.getInt(nIndex++);
        nCover = cursor.getInt(nIndex++);
    }
    
    /**
     * nKeyId is left out, so the database assigns the row key.
     */
    public ContentValues toContentValues(){
        
        ContentValues cv = new ContentValues();
        cv.put("_id_image", nImageId);
        cv.put("_id_contact", lContactId);
        cv.put("_favorite", nFavorite);
        cv.put("_face_path", sFacePath);
        cv.put("_face_width", nWidth);
        cv.put("_face_height", nHeight);
        cv.put("_face_cover", nCover);
        
        return cv;
    }
}
