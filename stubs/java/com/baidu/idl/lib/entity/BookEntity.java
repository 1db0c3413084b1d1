/*
 * Stand-in for the Baidu IDL SDK's result bean (com.baidu.idl.lib.entity.BookEntity): builder() reads
 * the fields of the same names from the server's JSON.
 */
package com.baidu.idl.lib.entity;

import com.baidu.idl.lib.utils.JSonUtils;

import org.json.JSONObject;

public class BookEntity {
    public String title;
    public String author;
    public String image;
    public String html;

    public void builder(JSONObject json) {
        title = JSonUtils.getString(json, "title");
        author = JSonUtils.getString(json, "author");
        image = JSonUtils.getString(json, "image");
        html = JSonUtils.getString(json, "html");
    }

    @Override
    public String toString() {
        return "BookEntity[title=" + title + " author=" + author + " image=" + image + " html=" + html + "]";
    }
}
