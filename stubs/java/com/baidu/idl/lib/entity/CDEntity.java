/*
 * Stand-in for the Baidu IDL SDK's result bean (com.baidu.idl.lib.entity.CDEntity): builder() reads
 * the fields of the same names from the server's JSON.
 */
package com.baidu.idl.lib.entity;

import com.baidu.idl.lib.utils.JSonUtils;

import org.json.JSONObject;

public class CDEntity {
    public String title;
    public String author;
    public String pic_big;
    public String pic_small;
    public String music_url;
    public String publishtime;

    public void builder(JSONObject json) {
        title = JSonUtils.getString(json, "title");
        author = JSonUtils.getString(json, "author");
        pic_big = JSonUtils.getString(json, "pic_big");
        pic_small = JSonUtils.getString(json, "pic_small");
        music_url = JSonUtils.getString(json, "music_url");
        publishtime = JSonUtils.getString(json, "publishtime");
    }

    @Override
    public String toString() {
        return "CDEntity[title=" + title + " author=" + author + " pic_big=" + pic_big + " pic_small=" + pic_small + " music_url=" + music_url + " publishtime=" + publishtime + "]";
    }
}
