/*
 * Serializable image entry. QueryFeedbackRequest puts the image URL in image, and status is one of
 * the four STATUS constants, starting at STATUS_NORMAL.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 3412074340153687565L;
    public String image;
    public String path;

    public int status;

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_DOWNLOAD_FAIL = 3;

    public ImageInfo() {
        this.status = STATUS_NORMAL;
    }
    
    public ImageInfo(String image) {
        this.image = image;
        this.status = STATUS_NORMAL;
    }
}
