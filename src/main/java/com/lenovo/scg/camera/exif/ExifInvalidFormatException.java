/*
 * Checked exception that only carries a message string.
 */
package com.lenovo.scg.camera.exif;

public class ExifInvalidFormatException extends Exception {
    public ExifInvalidFormatException(String meg) {
        super(meg);
    }
}
