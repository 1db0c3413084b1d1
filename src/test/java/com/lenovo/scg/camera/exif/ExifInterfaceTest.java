/*
 * Each test builds tags on an ExifInterface, writes them into the small JPEG below through write,
 * and reads the result back with the gallery's Exif helpers. The first test also reads through
 * android.media.ExifInterface and checks the image bytes. The second writes twice to see that a
 * new block takes the old one's place.
 */
package com.lenovo.scg.camera.exif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lenovo.scg.gallery3d.data.Exif;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * The EXIF that the camera writes into a picture (model, time, orientation, size, heading) reads
 * back, also through the platform's reader, and the rest of the JPEG stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class ExifInterfaceTest {
    /** SOI, an APP0 segment, a scan with four data bytes, EOI. */
    private static final byte[] JPEG = {
            (byte) 0xFF, (byte) 0xD8,
            (byte) 0xFF, (byte) 0xE0, 0x00, 0x06, 'J', 'F', 'I', 'F',
            (byte) 0xFF, (byte) 0xDA, 0x00, 0x04, 0x01, 0x02,
            0x11, 0x22, 0x33, 0x44,
            (byte) 0xFF, (byte) 0xD9 };

    /**
     * Collects what writeExif produces for the given image into a byte array, so each result can
     * be read back or written over again.
     */
    private static byte[] write(ExifInterface exif, byte[] jpeg) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exif.writeExif(jpeg, out);
        return out.toByteArray();
    }

    @Test
    public void writtenTagsReadBack() throws Exception {
        ExifInterface exif = new ExifInterface();
        exif.setTag(exif.buildTag(ExifInterface.TAG_MODEL, "SCG phone"));
        // getOrientationValueForRotation turns degrees into the EXIF orientation code; under the
        // EXIF standard 90 degrees is code 6, which both readers below report as a 90 degree
        // rotation.
        exif.setTag(exif.buildTag(ExifInterface.TAG_ORIENTATION,
                Short.valueOf(ExifInterface.getOrientationValueForRotation(90))));
        exif.setTag(exif.buildTag(ExifInterface.TAG_PIXEL_X_DIMENSION, Integer.valueOf(4160)));
        exif.setTag(exif.buildTag(ExifInterface.TAG_GPS_IMG_DIRECTION, new Rational(123, 1)));
        // A time of 0 ms in UTC is the epoch, so the tag reads back as 1970:01:01 00:00:00.
        exif.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_ORIGINAL, 0L, TimeZone.getTimeZone("UTC"));

        byte[] saved = write(exif, JPEG);

        ExifInterface read = Exif.getExif(saved);
        assertEquals(90, Exif.getOrientation(read));
        assertEquals("SCG phone", read.getTagStringValue(ExifInterface.TAG_MODEL));
        assertEquals(Integer.valueOf(4160), read.getTagIntValue(ExifInterface.TAG_PIXEL_X_DIMENSION));
        // The direction reads back as an array of Rationals, so only its first element is
        // compared.
        assertEquals(new Rational(123, 1),
                ((Rational[]) read.getTag(ExifInterface.TAG_GPS_IMG_DIRECTION).getValue())[0]);
        assertEquals("1970:01:01 00:00:00",
                read.getTagStringValue(ExifInterface.TAG_DATE_TIME_ORIGINAL));

        // The platform's reader understands the block too.
        android.media.ExifInterface platform =
                new android.media.ExifInterface(new ByteArrayInputStream(saved));
        assertEquals("SCG phone", platform.getAttribute(android.media.ExifInterface.TAG_MODEL));
        assertEquals(android.media.ExifInterface.ORIENTATION_ROTATE_90,
                platform.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0));

        // The scan data after the header is kept byte for byte.
        byte[] tail = Arrays.copyOfRange(saved, saved.length - 12, saved.length);
        assertArrayEquals(Arrays.copyOfRange(JPEG, JPEG.length - 12, JPEG.length), tail);
    }

    @Test
    public void rewritingReplacesTheOldBlockAndPlainJpegHasNone() throws Exception {
        // With only an APP0 segment the image yields no EXIF and orientation 0.
        assertNull(Exif.getRealExif(JPEG));
        assertEquals(0, Exif.getOrientation(JPEG));

        ExifInterface first = new ExifInterface();
        // Code 6 is a 90 degree rotation; the 3 written next is 180 degrees, which getOrientation
        // reports after the rewrite.
        first.setTag(first.buildTag(ExifInterface.TAG_ORIENTATION, Short.valueOf((short) 6)));
        byte[] once = write(first, JPEG);

        ExifInterface second = Exif.getRealExif(once);
        second.setTag(second.buildTag(ExifInterface.TAG_ORIENTATION, Short.valueOf((short) 3)));
        byte[] twice = write(second, once);

        // One orientation tag is written each time, so equal lengths show the new block took the
        // old one's place rather than being added beside it.
        assertEquals(once.length, twice.length);
        assertEquals(180, Exif.getOrientation(twice));
        assertEquals(1, Exif.getRealExif(twice).getAllTags().size());
    }
}
