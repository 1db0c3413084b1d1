/*
 * Holds the metadata of one stored image: ids, name, pixel size, byte size, two adler values, a
 * download URL and three square thumbnail URLs. Each thumbnail setter also stores its URL in
 * allThubmUrlMap under a key from PhotoUtil.getThubmKey, so callers can look a thumbnail up by
 * size instead of through a fixed getter. The nested comparator orders images by byte size,
 * largest first.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.po;

import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片信息VO类。
 */
public class ImageInfo implements Serializable {

    private static final long serialVersionUID = -6033037708086310785L;
    private String userId;
    private String id; // id
    private String name; // 名称
    private int width; // 宽
    private int height;// 高
    private int size; // 大小
    private String origin; // 原始图片adler
    private String compressed;// 压缩后adler
    private String downurl; // 下载地址
    private String thubmUrl640;
    private String thubmUrl144;
    private String thubmUrl200;
    /**
     * Starts as an empty map filled by the three thumbnail setters; it holds only the sizes that
     * have been set, and a null URL is stored as a value like any other.
     */
    private Map<String, String> allThubmUrlMap = new HashMap<String, String>();

    public ImageInfo() {
    }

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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Static accessor for the serialization id; it has no link to any instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // The thumbnail URLs, download URL and adler values are left out of this text.
        return "ImageInfo [userId=" + userId + ", id=" + id + ", name=" + name
                + ", width=" + width + ", height=" + height + ", size=" + size
                + "]";
    }

    public String getThubmUrl640() {
        return thubmUrl640;
    }

    public void setThubmUrl640(String thubmUrl640) {
        this.thubmUrl640 = thubmUrl640;
        // Keyed by PhotoUtil.getThubmKey(640, 640), so a lookup in the map with the same arguments
        // returns the URL set here.
        this.allThubmUrlMap.put(PhotoUtil.getThubmKey(640, 640), thubmUrl640);
    }

    public String getThubmUrl144() {
        return thubmUrl144;
    }

    public void setThubmUrl144(String thubmUrl144) {
        this.thubmUrl144 = thubmUrl144;
        this.allThubmUrlMap.put(PhotoUtil.getThubmKey(144, 144), thubmUrl144);
    }

    public String getThubmUrl200() {
        return thubmUrl200;
    }

    public void setThubmUrl200(String thubmUrl200) {
        this.thubmUrl200 = thubmUrl200;
        this.allThubmUrlMap.put(PhotoUtil.getThubmKey(200, 200), thubmUrl200);
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getCompressed() {
        return compressed;
    }

    public void setCompressed(String compressed) {
        this.compressed = compressed;
    }

    public Map<String, String> getAllThubmUrlMap() {
        return allThubmUrlMap;
    }

    public void setAllThubmUrlMap(Map<String, String> allThubmUrlMap) {
        // Replaces the map outright; the thubmUrl fields keep their values, and later thumbnail
        // setters write into the new map.
        this.allThubmUrlMap = allThubmUrlMap;
    }

    /**
     * Sorts in descending size order, with nulls after all non-null images.
     */
    public static class ImageInfoComparator implements Comparator<ImageInfo> {

        @Override
        public int compare(ImageInfo object1, ImageInfo object2) {
            // Same reference, or both null, counts as equal before any size is read.
            if (object1 == object2)
                return 0;
            if (object2 == null)
                return -1;
            if (object1 == null)
                return 1;
            long tm1 = object1.size;
            long tm2 = object2.size;
            // The difference is taken in long so two int sizes cannot overflow; for example sizes
            // 500 and 300 give 200.
            long result = tm1 - tm2;
            // A positive difference means object1 is larger, so it returns -1 and object1 sorts
            // first; with 500 and 300 the 500-byte image comes before the 300-byte one.
            if (result > 0) {
                return -1;
            } else if (result < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
