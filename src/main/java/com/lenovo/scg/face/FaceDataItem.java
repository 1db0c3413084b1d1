/*
 * Holds one detected face as stored in a database row: image ids and types, face id and name,
 * bounding box, manual flag, naming state, orientation, and float arrays for the face and for the
 * eyes, nose and mouth. loadFromCursor reads the scalar columns by position and toContentValues
 * writes them back by column name. The arrays travel as one string, built by getFaceDataString and
 * parsed by fillFaceData, which fillCursorFaceData calls on a separate cursor. Fields stay at -1,
 * empty or null until loaded.
 */
package com.lenovo.scg.face;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.text.TextUtils;

import com.lenovo.scg.gallery3d.common.Utils;

public class FaceDataItem {
    
    /**
     * Row key; loadFromCursor reads it but toContentValues never writes it.
     */
    public int nKeyId = -1;
    public int nImageId = -1;
    public int nImageType = -1;
    public int nImageSubType = -1;
    public int nFaceId = -1;
    public String sFaceName = "";
    public float[] fFaceData = null;
    public float[] fLeftEye = null;
    public float[] fRightEye = null;
    public float[] fMouth = null;
    public float[] fNose = null;
    /**
     * Separators of the face data string: ';' ends each number, '_' starts each feature section,
     * and '#' splits a section's flag from its numbers.
     */
    public final static String FACE_FLAG_LEYE = "leye" ;
    public final static String FACE_FLAG_REYE = "reye" ;
    public final static String FACE_FLAG_MOUTH = "mouth" ;
    public final static String FACE_FLAG_NOSE = "nose" ;
    public final static String FACE_TYPE_DIVIDER = "_" ;
    public final static String FACE_SUBTYPE_DIVIDER = "#" ;
    public final static String FACE_DATA_DIVIDER = ";" ;
    public int nLeft = 0;
    public int nTop = 0;
    public int nRight = 0;
    public int nBottom = 0;
    public int isManual = -1;
    /**
     * Placeholder kept until a manual face id is loaded.
     */
    public String sFaceIdManual = "manual_faceid_invalidate";
    public int nIsHaveName = -1;
    public int nOrientation = 0;
    
    
    /**
     * Reads columns 0 to 13 by position, in the order of the assignments below, so the query
     * projection must list exactly these columns in this order; the face data string is not among
     * them.
     */
    public void loadFromCursor(Cursor cursor){
        
        int nIndex = 0;
        nKeyId = cursor.getInt(nIndex++);
        nImageId = cursor.getInt(nIndex++);
        nImageType = cursor.getInt(nIndex++);
        nImageSubType = cursor.getInt(nIndex++);
        nFaceId = cursor.getInt(nIndex++);
        sFaceName = cursor.getString(nIndex++);
        nLeft = cursor.getInt(nIndex++);
        nTop = cursor.getInt(nIndex++);
        nRight = cursor.getInt(nIndex++);
        nBottom = cursor.getInt(nIndex++);
        isManual = cursor.getInt(nIndex++);
        sFaceIdManual = cursor.getString(nIndex++);
        nIsHaveName = cursor.getInt(nIndex++);
        nOrientation = cursor.getInt(nIndex++);
    }
    
    /**
     * nKeyId is not written, leaving the row key to the database; the arrays go in as one string,
     * which is empty when fFaceData is null.
     */
    public ContentValues toContentValues(){
        
        ContentValues cv = new ContentValues();
        cv.put("_id_image", nImageId);
        cv.put("_image_type", nImageType);
        cv.put("_image_sub_type", nImageSubType);
        cv.put("_face_id", nFaceId);
        cv.put("_face_name", sFaceName);
        cv.put("_face_left", nLeft);
        cv.put("_face_top", nTop);
        cv.put("_face_right", nRight);
        cv.put("_face_bottom", nBottom);
        cv.put("_face_data_is_manual", isManual);
        cv.put("_face_id_manual", sFaceIdManual);
        cv.put("_is_have_name", nIsHaveName);
        cv.put("_orientation", nOrientation);
        cv.put("_face_data", getFaceDataString());

        return cv;
    }
    
    /**
     * The cursor's first column must hold the face data string. Any exception is logged and
     * swallowed, keeping whatever fillFaceData had already set.
     */
    public void fillCursorFaceData(Cursor cursor){
        try{
            String sFaceData = cursor.getString(0);
            fillFaceData(sFaceData);
        }
        catch(Exception e){
            Utils.TangjrLogEx("fillCursorFaceData error: %s",e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Reads two layouts. With no '_', the whole string is a ';' list for fFaceData, kept only if
     * it has more than two values. Otherwise it is split on '_': section 0 gives fFaceData, and
     * each later section, flag#numbers, gives the left eye, right eye, nose or mouth named by its
     * flag. Null or empty input changes nothing.
     */
    private void fillFaceData(String sFaceData){
        
        if(!TextUtils.isEmpty(sFaceData)){
            try{
                if(sFaceData.indexOf(FACE_TYPE_DIVIDER) < 0){
                    // String.split drops trailing empty strings, so the final ';' written by
                    // getFaceDataString adds no element: "1.0;2.0;3.0;" yields three values.
                    String arrData[] = sFaceData.split(FACE_DATA_DIVIDER);
                    if(arrData.length > 2){
                        fFaceData = new float[arrData.length];
                        for(int j = 0; j < arrData.length; j++)
                            fFaceData[j] = Float.valueOf(arrData[j]);
                    }
                }else{
                    String arrAll[] = sFaceData.split(FACE_TYPE_DIVIDER);
                    int FACE_DATA_LEN = arrAll.length;
                    // A short count is only logged; parsing goes on with the sections present.
                    if(arrAll.length < 5){
                        Utils.TangjrLogEx("face data length error,len = %d", arrAll.length);
                    }
                    String arrData[] = null;
                    // fFaceData
                    arrData = arrAll[0].split(FACE_DATA_DIVIDER);
                    fFaceData = new float[arrData.length];
                    for(int j = 0; j < arrData.length; j++)
                        fFaceData[j] = Float.valueOf(arrData[j]);
                    // fLeftEye, fRightEye, fNose, fMouth, chosen by each section's flag
                    for(int i = 1; i < FACE_DATA_LEN; i++){
                        String arrSub[] = arrAll[i].split(FACE_SUBTYPE_DIVIDER);
                        arrData = arrSub[1].split(FACE_DATA_DIVIDER);
                        float[] fValues = new float[arrData.length];
                        for(int j = 0; j < arrData.length; j++)
                            fValues[j] = Float.valueOf(arrData[j]);
                        if(FACE_FLAG_LEYE.equals(arrSub[0]))
                            fLeftEye = fValues;
                        else if(FACE_FLAG_REYE.equals(arrSub[0]))
                            fRightEye = fValues;
                        else if(FACE_FLAG_NOSE.equals(arrSub[0]))
                            fNose = fValues;
                        else if(FACE_FLAG_MOUTH.equals(arrSub[0]))
                            fMouth = fValues;
                    }
                }
            }catch(NumberFormatException ex){
              Utils.TangjrLogEx("fillFaceData NumberFormatException: %s",ex.getLocalizedMessage());
              ex.printStackTrace();
            }
        }
    }
    
    /**
     * Writes fFaceData, then each non-null feature as _flag#values, in the order left eye, right
     * eye, nose, mouth; fillFaceData reads each by its flag. Example: fFaceData {1.0, 2.0} and
     * fLeftEye {3.0} give "1.0;2.0;_leye#3.0;". A null fFaceData yields an empty string even when
     * feature arrays are set.
     */
    public String getFaceDataString() {
        if (fFaceData == null) {
            return "";
        }
        // The length only sets the starting capacity; the buffer grows as needed.
        StringBuffer bufData = new StringBuffer(fFaceData.length);
        int j = 0;
        for(j = 0; j < fFaceData.length; j++){
            bufData.append(fFaceData[j]);
            bufData.append(FACE_DATA_DIVIDER);
        }
        if (fLeftEye != null) {
            bufData.append(FACE_TYPE_DIVIDER);
            bufData.append(FACE_FLAG_LEYE);
            bufData.append(FACE_SUBTYPE_DIVIDER);
            for(j = 0; j < fLeftEye.length; j++){
                bufData.append(fLeftEye[j]);
                bufData.append(FACE_DATA_DIVIDER);
            }
        }
        if (fRightEye != null) {
            bufData.append(FACE_TYPE_DIVIDER);
            bufData.append(FACE_FLAG_REYE);
            bufData.append(FACE_SUBTYPE_DIVIDER);
            for(j = 0; j < fRightEye.length; j++){
                bufData.append(fRightEye[j]);
                bufData.append(FACE_DATA_DIVIDER);
            }
        }
        if (fNose != null) {
            bufData.append(FACE_TYPE_DIVIDER);
            bufData.append(FACE_FLAG_NOSE);
            bufData.append(FACE_SUBTYPE_DIVIDER);
            for(j = 0; j < fNose.length; j++){
                bufData.append(fNose[j]);
                bufData.append(FACE_DATA_DIVIDER);
            }
        }
        if (fMouth != null) {
            bufData.append(FACE_TYPE_DIVIDER);
            bufData.append(FACE_FLAG_MOUTH);
            bufData.append(FACE_SUBTYPE_DIVIDER);
            for(j = 0; j < fMouth.length; j++){
                bufData.append(fMouth[j]);
                bufData.append(FACE_DATA_DIVIDER);
            }
        }
        return bufData.toString();
    }
    
    /**
     * A null rect leaves the stored bounds unchanged.
     */
    public void fillFaceRect(Rect rc){
        if (rc != null) {
            nLeft = rc.left;
            nTop = rc.top;
            nRight = rc.right;
            nBottom = rc.bottom;
        }
    }
}
