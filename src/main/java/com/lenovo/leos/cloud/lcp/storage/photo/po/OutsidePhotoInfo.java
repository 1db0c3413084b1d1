/*
 * Describes a photo held at an outside URL, with its album, name, thumbnail URLs and expected byte
 * size, and fetches its bytes through the instance from PhotoHttpMachine.getInstance. getData and
 * save stream the full image from outsideUrl into memory or into a file, and getThumbData streams
 * one of three square thumbnails. Each download sends a Bundle of the id, album name and URLs
 * built by buildBundle. equals and hashCode compare every field, including the http machine.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.po;

import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoHttpMachine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class OutsidePhotoInfo implements Serializable {
    private static final long serialVersionUID = -3547990179039949765L;
    private String id;
    private String albumName;
    private String photoName;
    private String thubmUrl640;
    private String thubmUrl144;
    private String thubmUrl200;
    private String outsideUrl;
    private long outsideSize;
    /**
     * Set when the object is created from PhotoHttpMachine.getInstance; every download method goes
     * through it.
     */
    private PhotoHttpMachine httpMachine = PhotoHttpMachine.getInstance();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String name) {
        this.photoName = name;
    }

    public String getOutsideUrl() {
        return outsideUrl;
    }

    public void setOutsideUrl(String outsideUrl) {
        this.outsideUrl = outsideUrl;
    }

    public String getThubmUrl640() {
        return thubmUrl640;
    }

    public void setThubmUrl640(String thubmUrl640) {
        this.thubmUrl640 = thubmUrl640;
    }

    public String getThubmUrl144() {
        return thubmUrl144;
    }

    public void setThubmUrl144(String thubmUrl144) {
        this.thubmUrl144 = thubmUrl144;
    }

    public String getThubmUrl200() {
        return thubmUrl200;
    }

    public void setThubmUrl200(String thubmUrl200) {
        this.thubmUrl200 = thubmUrl200;
    }

    public long getOutsideSize() {
        return outsideSize;
    }

    public void setOutsideSize(long outsideSize) {
        this.outsideSize = outsideSize;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier scheme over the same fields that equals compares, so equal
        // objects give equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((albumName == null) ? 0 : albumName.hashCode());
        result = prime * result
                + ((httpMachine == null) ? 0 : httpMachine.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        // Folds the 64-bit size into an int by XOR of its high and low 32 bits.
        result = prime * result
                + (int) (outsideSize ^ (outsideSize >>> 32));
        result = prime * result
                + ((outsideUrl == null) ? 0 : outsideUrl.hashCode());
        result = prime * result
                + ((photoName == null) ? 0 : photoName.hashCode());
        result = prime * result
                + ((thubmUrl144 == null) ? 0 : thubmUrl144.hashCode());
        result = prime * result
                + ((thubmUrl200 == null) ? 0 : thubmUrl200.hashCode());
        result = prime * result
                + ((thubmUrl640 == null) ? 0 : thubmUrl640.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a plain OutsidePhotoInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        OutsidePhotoInfo other = (OutsidePhotoInfo) obj;
        if (albumName == null) {
            if (other.albumName != null) {
                return false;
            }
        } else if (!albumName.equals(other.albumName)) {
            return false;
        }
        // The http machine takes part in equality, so two infos with the same photo data match
        // only if their machines are equal.
        if (httpMachine == null) {
            if (other.httpMachine != null) {
                return false;
            }
        } else if (!httpMachine.equals(other.httpMachine)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (outsideSize != other.outsideSize) {
            return false;
        }
        if (outsideUrl == null) {
            if (other.outsideUrl != null) {
                return false;
            }
        } else if (!outsideUrl.equals(other.outsideUrl)) {
            return false;
        }
        if (photoName == null) {
            if (other.photoName != null) {
                return false;
            }
        } else if (!photoName.equals(other.photoName)) {
            return false;
        }
        if (thubmUrl144 == null) {
            if (other.thubmUrl144 != null) {
                return false;
            }
        } else if (!thubmUrl144.equals(other.thubmUrl144)) {
            return false;
        }
        if (thubmUrl200 == null) {
            if (other.thubmUrl200 != null) {
                return false;
            }
        } else if (!thubmUrl200.equals(other.thubmUrl200)) {
            return false;
        }
        if (thubmUrl640 == null) {
            if (other.thubmUrl640 != null) {
                return false;
            }
        } else if (!thubmUrl640.equals(other.thubmUrl640)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "OutsidePhotoInfo [id=" + id + ", albumName=" + albumName
                + ", photoName=" + photoName + ", thubmUrl640=" + thubmUrl640
                + ", thubmUrl144=" + thubmUrl144 + ", thubmUrl200="
                + thubmUrl200 + ", outsideUrl=" + outsideUrl + ", outsideSize="
                + outsideSize + ", httpMachine=" + httpMachine + "]";
    }

    /**
     * Reads the whole image from outsideUrl into a byte array, passing the listener and
     * outsideSize on to readInputStream; an IOException from the read reaches the caller.
     */
    public byte[] getData(ProgressListener listener) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            httpMachine.readInputStream(listener, baos, buildBundle(),
                    outsideUrl, outsideSize);
            // The bytes are taken before the finally block closes the stream.
            return baos.toByteArray();
        } finally {
            IOUtil.close(baos);
        }
    }

    /**
     * photoName and outsideSize are not in this bundle; outsideSize goes to readInputStream as its
     * own argument.
     */
    private Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("albumName", albumName);
        bundle.putString("thubmUrl640", thubmUrl640);
        bundle.putString("thubmUrl144", thubmUrl144);
        bundle.putString("thubmUrl200", thubmUrl200);
        bundle.putString("outsideUrl", outsideUrl);
        return bundle;
    }

    /**
     * Writes the full image from outsideUrl to saveFile, creating missing parent folders first;
     * FileOutputStream replaces any content the file already has.
     */
    public void save(File saveFile, ProgressListener listener) throws IOException {
        // Must run before the stream is opened, because FileOutputStream throws
        // FileNotFoundException when the parent folder does not exist.
        checkFileExists(saveFile);
        FileOutputStream fos = new FileOutputStream(saveFile);
        try {
            httpMachine.readInputStream(listener, fos,
                    buildBundle(), outsideUrl, outsideSize);
        } finally {
            // Closes the file even when the download throws.
            IOUtil.close(fos);
        }
    }

    private void checkFileExists(File saveFile) {
        if (saveFile == null) {
            // A null file is left for the FileOutputStream constructor to reject.
            return;
        }
        File parent = saveFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Downloads one thumbnail into memory; only 144, 200 and 640 square sizes are known, and a
     * size that is unknown or whose URL is null or empty raises IllegalArgumentException.
     */
    public byte[] getThumbData(int width, int height) throws IOException {
        String url = getThumbUtl(width, height);
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("not find this size:" + width
                    + height);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Passes no listener and -1 in place of a size, unlike getData, which passes
            // outsideSize.
            httpMachine.readInputStream(null, baos, buildBundle(), url, -1L);
            return baos.toByteArray();
        } finally {
            IOUtil.close(baos);
        }
    }

    /**
     * Maps an exact square size to its thumbnail URL, e.g. 200 by 200 gives thubmUrl200, while 200
     * by 144 gives null.
     */
    private String getThumbUtl(int width, int height) {
        if (width == 144 && height == 144) {
            return thubmUrl144;
        } else if (width == 200 && height == 200) {
            return thubmUrl200;
        } else if (width == 640 && height == 640) {
            return thubmUrl640;
        }
        return null;
    }
}
