/*
 * Stand-in for the Baidu IDL SDK's result bean (com.baidu.idl.lib.entity.OCRWord): builder() reads
 * the fields of the same names from the server's JSON.
 */
package com.baidu.idl.lib.entity;

import com.baidu.idl.lib.utils.JSonUtils;

import org.json.JSONObject;

public class OCRWord {
    public String word;
    public String trans;

    public void builder(JSONObject json) {
        word = JSonUtils.getString(json, "word");
        trans = JSonUtils.getString(json, "trans");
    }

    @Override
    public String toString() {
        return "OCRWord[word=" + word + " trans=" + trans + "]";
    }
}
