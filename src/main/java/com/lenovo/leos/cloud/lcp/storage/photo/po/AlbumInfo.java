/*
 * Serializable value object describing one album, filled and read through plain getters and
 * setters. allThubmUrlMap is written only by the three cover setters, each under the key
 * PhotoUtil.getThubmKey gives for its square size. This lets a caller find a cover URL by size
 * without knowing which field holds it. The other setters touch only their own field.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.po;

import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 相册信息VO类。The three cover setters also file their URL under PhotoUtil.getThubmKey(w, h).
 */
public class AlbumInfo implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    private String id;
    private String name;
    private int count;
    private long size;
    private long version;
    private int width;
    private int height;
    private String coverName;
    private String coverOriginalUrl;
    private String cover144;
    private String cover200;
    private String cover640;
    /**
     * Being a HashMap, it is serialized with the object. Setting a cover to null stores null under
     * its key instead of removing the entry.
     */
    private Map<String, String> allThubmUrlMap = new HashMap<String, String>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    public String getCoverOriginalUrl() {
        return coverOriginalUrl;
    }

    public void setCoverOriginalUrl(String coverOriginalUrl) {
        this.coverOriginalUrl = coverOriginalUrl;
    }

    public String getCover144() {
        return cover144;
    }

    public void setCover144(String cover144) {
        this.cover144 = cover144;
        // Setting a cover again overwrites the entry under the same key, so the map follows the
        // field.
        allThubmUrlMap.put(PhotoUtil.getThubmKey(144, 144), cover144);
    }

    public String getCover200() {
        return cover200;
    }

    public void setCover200(String cover200) {
        this.cover200 = cover200;
        allThubmUrlMap.put(PhotoUtil.getThubmKey(200, 200), cover200);
    }

    public String getCover640() {
        return cover640;
    }

    public void setCover640(String cover640) {
        this.cover640 = cover640;
        allThubmUrlMap.put(PhotoUtil.getThubmKey(640, 640), cover640);
    }

    /**
     * Returns the live map, so a caller's changes to it are not reflected in the cover fields.
     */
    public Map<String, String> getAllThubmUrlMap() {
        return allThubmUrlMap;
    }
}
