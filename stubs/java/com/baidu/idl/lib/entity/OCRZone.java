/*
 * Stand-in for the Baidu IDL SDK's OCR result bean (com.baidu.idl.lib.entity.OCRZone): one zone
 * of recognised text, whose "words" array becomes ocrWordList.
 */
package com.baidu.idl.lib.entity;

import com.baidu.idl.lib.utils.JSonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OCRZone {
    public List<OCRWord> ocrWordList = new ArrayList<OCRWord>();

    public void builder(JSONObject json) throws JSONException {
        JSONArray words = JSonUtils.getJSONArray(json, "words");
        if (words != null) {
            for (int i = 0; i < words.length(); i++) {
                OCRWord word = new OCRWord();
                word.builder(words.getJSONObject(i));
                ocrWordList.add(word);
            }
        }
    }

    @Override
    public String toString() {
        return "OCRZone" + ocrWordList;
    }
}
