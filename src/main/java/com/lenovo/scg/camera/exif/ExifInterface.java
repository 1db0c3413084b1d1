/*
 * Keeps EXIF tags in one sorted map per IFD, keyed by the unsigned 16-bit tag number. readExif
 * scans the JPEG segments for an APP1 whose payload starts with the Exif header, then walks the
 * TIFF IFD tree from IFD0. It follows the EXIF, GPS and interoperability pointer entries into
 * their own maps instead of storing them. writeExif emits SOI, then a freshly built big-endian
 * TIFF block in a new APP1, then every original segment except the old Exif APP1, then the rest of
 * the file unchanged. buildTag picks each tag's data type from a fixed table, and setTag files the
 * tag.
 */
package com.lenovo.scg.camera.exif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Reads the EXIF block (APP1) of a JPEG into tags and writes a JPEG back with the tags it holds.
 * A tag constant is its IFD in the upper 16 bits and the tag number in the lower 16.
 */
public class ExifInterface {
    /**
     * Tag numbers of the entries that link IFD0 to the EXIF and GPS IFDs and link the EXIF IFD to
     * the interoperability IFD. Parsing follows these entries instead of storing them, and
     * buildTiff writes its own.
     */
    private static final int TAG_EXIF_IFD_POINTER = 0x8769;
    private static final int TAG_GPS_IFD_POINTER = 0x8825;
    private static final int TAG_INTEROP_IFD_POINTER = 0xA005;
    private static final int JPEG_SOI = 0xFFD8;
    private static final int JPEG_APP1 = 0xFFE1;
    private static final int JPEG_SOS = 0xFFDA;
    private static final int JPEG_EOI = 0xFFD9;
    /**
     * Six-byte marker at the start of an Exif APP1 payload; the TIFF data begins right after it.
     */
    private static final byte[] EXIF_HEADER = { 'E', 'x', 'i', 'f', 0, 0 };

    /**
     * Each constant packs the IFD and the tag number; for example, TAG_ORIENTATION is
     * (IfdId.TYPE_IFD_0 << 16) | 0x0112.
     */
    public static final int TAG_IMAGE_WIDTH = defineTag(IfdId.TYPE_IFD_0, (short) 0x0100);
    public static final int TAG_IMAGE_LENGTH = defineTag(IfdId.TYPE_IFD_0, (short) 0x0101);
    public static final int TAG_MAKE = defineTag(IfdId.TYPE_IFD_0, (short) 0x010F);
    public static final int TAG_MODEL = defineTag(IfdId.TYPE_IFD_0, (short) 0x0110);
    public static final int TAG_ORIENTATION = defineTag(IfdId.TYPE_IFD_0, (short) 0x0112);
    public static final int TAG_DATE_TIME = defineTag(IfdId.TYPE_IFD_0, (short) 0x0132);
    public static final int TAG_EXPOSURE_TIME = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x829A);
    public static final int TAG_F_NUMBER = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x829D);
    public static final int TAG_ISO_SPEED_RATINGS = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x8827);
    public static final int TAG_DATE_TIME_ORIGINAL = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x9003);
    public static final int TAG_DATE_TIME_DIGITIZED = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x9004);
    public static final int TAG_FLASH = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x9209);
    public static final int TAG_FOCAL_LENGTH = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x920A);
    public static final int TAG_PIXEL_X_DIMENSION = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0xA002);
    public static final int TAG_PIXEL_Y_DIMENSION = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0xA003);
    public static final int TAG_WHITE_BALANCE = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0xA403);
    public static final int TAG_GPS_LATITUDE_REF = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x0001);
    public static final int TAG_GPS_LATITUDE = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x0002);
    public static final int TAG_GPS_LONGITUDE_REF = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x0003);
    public static final int TAG_GPS_LONGITUDE = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x0004);
    public static final int TAG_GPS_ALTITUDE_REF = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x0005);
    public static final int TAG_GPS_ALTITUDE = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x0006);
    public static final int TAG_GPS_TIME_STAMP = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x0007);
    public static final int TAG_GPS_IMG_DIRECTION_REF = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x0010);
    public static final int TAG_GPS_IMG_DIRECTION = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x0011);
    public static final int TAG_GPS_PROCESSING_METHOD = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x001B);
    public static final int TAG_GPS_DATE_STAMP = defineTag(IfdId.TYPE_IFD_GPS, (short) 0x001D);

    /** Values of TAG_ORIENTATION. */
    public static interface Orientation {
        /**
         * Orientation values 2, 4, 5 and 7 are not listed here, and getRotationForOrientationValue
         * maps them to 0 degrees.
         */
        public static final short TOP_LEFT = 1;
        public static final short BOTTOM_LEFT = 3;
        public static final short RIGHT_TOP = 6;
        public static final short LEFT_BOTTOM = 8;
    }

    /**
     * Data type that buildTag gives each known tag; a tag absent from this table gets a type
     * chosen from the class of its value.
     */
    private static final Map<Integer, Short> sTagTypes = new TreeMap<Integer, Short>();
    static {
        short ascii = ExifTag.TYPE_ASCII, shrt = ExifTag.TYPE_UNSIGNED_SHORT,
                lng = ExifTag.TYPE_UNSIGNED_LONG, rat = ExifTag.TYPE_UNSIGNED_RATIONAL;
        sTagTypes.put(TAG_IMAGE_WIDTH, lng);
        sTagTypes.put(TAG_IMAGE_LENGTH, lng);
        sTagTypes.put(TAG_MAKE, ascii);
        sTagTypes.put(TAG_MODEL, ascii);
        sTagTypes.put(TAG_ORIENTATION, shrt);
        sTagTypes.put(TAG_DATE_TIME, ascii);
        sTagTypes.put(TAG_EXPOSURE_TIME, rat);
        sTagTypes.put(TAG_F_NUMBER, rat);
        sTagTypes.put(TAG_ISO_SPEED_RATINGS, shrt);
        sTagTypes.put(TAG_DATE_TIME_ORIGINAL, ascii);
        sTagTypes.put(TAG_DATE_TIME_DIGITIZED, ascii);
        sTagTypes.put(TAG_FLASH, shrt);
        sTagTypes.put(TAG_FOCAL_LENGTH, rat);
        sTagTypes.put(TAG_PIXEL_X_DIMENSION, lng);
        sTagTypes.put(TAG_PIXEL_Y_DIMENSION, lng);
        sTagTypes.put(TAG_WHITE_BALANCE, shrt);
        sTagTypes.put(TAG_GPS_LATITUDE_REF, ascii);
        sTagTypes.put(TAG_GPS_LATITUDE, rat);
        sTagTypes.put(TAG_GPS_LONGITUDE_REF, ascii);
        sTagTypes.put(TAG_GPS_LONGITUDE, rat);
        // GPS altitude ref is the only unsigned-byte entry. setValue stores an Integer as a
        // one-element long[], and writeValue's byte branch narrows it back to a single byte
        // through toBytes.
        sTagTypes.put(TAG_GPS_ALTITUDE_REF, ExifTag.TYPE_UNSIGNED_BYTE);
        sTagTypes.put(TAG_GPS_ALTITUDE, rat);
        sTagTypes.put(TAG_GPS_TIME_STAMP, rat);
        sTagTypes.put(TAG_GPS_IMG_DIRECTION_REF, ascii);
        sTagTypes.put(TAG_GPS_IMG_DIRECTION, rat);
        // UNDEFINED also accepts a String. writeValue copies the String's ASCII bytes, and the
        // extra byte that the component count adds stays zero in the freshly allocated buffer.
        sTagTypes.put(TAG_GPS_PROCESSING_METHOD, ExifTag.TYPE_UNDEFINED);
        sTagTypes.put(TAG_GPS_DATE_STAMP, ascii);
    }

    /** The tags of each IFD, by tag number. */
    @SuppressWarnings("unchecked")
    private final TreeMap<Integer, ExifTag>[] mIfds = new TreeMap[IfdId.TYPE_IFD_COUNT];

    /** The IFDs whose parsing has begun and not yet ended. */
    private final boolean[] mParsing = new boolean[IfdId.TYPE_IFD_COUNT];

    public ExifInterface() {
        // Every IFD slot starts with an empty map, so lookups and writes never meet a null map.
        for (int i = 0; i < mIfds.length; i++) mIfds[i] = new TreeMap<Integer, ExifTag>();
    }

    public static int defineTag(int ifdId, short tagId) {
        // Masking removes the sign extension of the short, so a tag such as 0xA002 (negative as a
        // short) stays 0x0000A002 before the IFD is placed above it.
        return (tagId & 0x0000ffff) | (ifdId << 16);
    }

    public static short getTrueTagKey(int tag) {
        // Drops the IFD half. Callers mask the result with 0xffff again before using it as a map
        // key, because the short may be negative.
        return (short) tag;
    }

    public static int getTrueIfd(int tag) {
        // The unsigned shift returns the IFD id without sign bits.
        return tag >>> 16;
    }

    /** Rotation in degrees for a TAG_ORIENTATION value. */
    public static int getRotationForOrientationValue(short orientation) {
        // Any value without a mapping, TOP_LEFT included, gives 0.
        switch (orientation) {
            case Orientation.RIGHT_TOP: return 90;
            case Orientation.BOTTOM_LEFT: return 180;
            case Orientation.LEFT_BOTTOM: return 270;
            default: return 0;
        }
    }

    /** TAG_ORIENTATION value for a rotation in degrees. */
    public static short getOrientationValueForRotation(int degrees) {
        // The angle is normalised to 0..359 first and each quadrant rounds down. For example, -90
        // becomes 270 and gives LEFT_BOTTOM, 450 becomes 90 and gives RIGHT_TOP, and 100 also
        // gives RIGHT_TOP.
        degrees %= 360;
        if (degrees < 0) degrees += 360;
        if (degrees < 90) return Orientation.TOP_LEFT;
        if (degrees < 180) return Orientation.RIGHT_TOP;
        if (degrees < 270) return Orientation.BOTTOM_LEFT;
        return Orientation.LEFT_BOTTOM;
    }

    // ---- tags ----

    /** A tag for tagId holding val, or null when the value doesn't fit the tag's type. */
    public ExifTag buildTag(int tagId, Object val) {
        // Known tags take their type from sTagTypes. Only unknown tags fall back to a type guessed
        // from the value, with unsigned long as the default.
        Short type = sTagTypes.get(tagId);
        if (type == null) {
            type = (val instanceof String) ? ExifTag.TYPE_ASCII
                    : (val instanceof Rational || val instanceof Rational[]) ? ExifTag.TYPE_UNSIGNED_RATIONAL
                    : ExifTag.TYPE_UNSIGNED_LONG;
        }
        ExifTag tag = new ExifTag(getTrueTagKey(tagId), type, getTrueIfd(tagId));
        // setValue fails only on a null value, an unsupported class, or a String for a type other
        // than ASCII or UNDEFINED.
        if (!tag.setValue(val)) {
            return null;
        }
        return tag;
    }

    /** Puts the tag in its IFD, replacing a tag of the same number; returns the one replaced. */
    public ExifTag setTag(ExifTag tag) {
        if (tag == null) return null;
        // The map key is the tag number masked to 0..65535, as in getTag and deleteTag. The IFD
        // comes from the tag object itself, not from a packed constant.
        return mIfds[tag.getIfd()].put(tag.getTagId() & 0xffff, tag);
    }

    public ExifTag getTag(int tagId) {
        // An IFD id outside the array throws ArrayIndexOutOfBoundsException instead of returning
        // null.
        return mIfds[getTrueIfd(tagId)].get(getTrueTagKey(tagId) & 0xffff);
    }

    public void deleteTag(int tagId) {
        mIfds[getTrueIfd(tagId)].remove(getTrueTagKey(tagId) & 0xffff);
    }

    /** Every tag, IFD by IFD; null when there is none. */
    public List<ExifTag> getAllTags() {
        ArrayList<ExifTag> ret = new ArrayList<ExifTag>();
        for (TreeMap<Integer, ExifTag> ifd : mIfds) ret.addAll(ifd.values());
        // Callers get null rather than an empty list; buildTiff treats that null as meaning no
        // EXIF block.
        return ret.isEmpty() ? null : ret;
    }

    public Integer getTagIntValue(int tagId) {
        ExifTag t = getTag(tagId);
        // ASCII tags and empty values give null. For a rational, the first value's integer
        // quotient is returned, so 28/10 gives 2, and a zero denominator gives 0.
        if (t == null || t.getComponentCount() < 1 || t.getDataType() == ExifTag.TYPE_ASCII) {
            return null;
        }
        return Integer.valueOf((int) t.getValueAt(0));
    }

    public String getTagStringValue(int tagId) {
        ExifTag t = getTag(tagId);
        // Non-null only for String or byte[] values; numeric tags give null.
        return t == null ? null : t.getValueAsString();
    }

    /** Adds a date-time tag ("yyyy:MM:dd HH:mm:ss") for the timestamp in the given zone. */
    public boolean addDateTimeStampTag(int tagId, long timestamp, TimeZone timezone) {
        // Only the three date-time tags are accepted; any other id returns false without touching
        // the maps.
        if (tagId == TAG_DATE_TIME || tagId == TAG_DATE_TIME_ORIGINAL
                || tagId == TAG_DATE_TIME_DIGITIZED) {
            // A fixed Locale.US keeps the digits and separators independent of the device's
            // default locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
            format.setTimeZone(timezone);
            // sTagTypes gives these tags the ASCII type, so the formatted String passes setValue.
            ExifTag t = buildTag(tagId, format.format(new Date(timestamp)));
            if (t == null) return false;
            setTag(t);
            return true;
        }
        return false;
    }

    // ---- reading ----

    public void readExif(byte[] jpeg) throws IOException {
        // Wraps the array, without copying it, as a stream for the overload below.
        readExif(new ByteBufferInputStream(ByteBuffer.wrap(jpeg)));
    }

    /** Replaces the tags held with those of the JPEG's EXIF block (none when it has none). */
    public void readExif(InputStream inStream) throws IOException {
        if (inStream == null) throw new IllegalArgumentException("Argument is null");
        // Old tags are dropped before reading. A file with no EXIF leaves the object empty, and a
        // parse that fails keeps only the tags read before the error.
        for (TreeMap<Integer, ExifTag> ifd : mIfds) ifd.clear();
        // A parse that threw earlier may have left flags set; clearing them keeps a later read
        // from rejecting valid IFDs.
        Arrays.fill(mParsing, false);
        byte[] app1 = findExifSegment(inStream);
        if (app1 == null) return;
        try {
            // TIFF offsets count from the byte after the Exif header. The buffer is sliced to
            // start there, and slice() makes index 0 that byte, so absolute reads line up with
            // those offsets.
            parseTiff(ByteBuffer.wrap(app1, EXIF_HEADER.length, app1.length - EXIF_HEADER.length).slice());
        } catch (ExifInvalidFormatException | RuntimeException e) {
            throw new IOException("Invalid exif format : " + e);
        }
    }

    private static int readUnsignedShort(InputStream in) throws IOException {
        // read() returns -1 at the end of the stream, so a missing byte is caught here.
        int hi = in.read(), lo = in.read();
        if (hi < 0 || lo < 0) throw new IOException("Unexpected end of stream");
        // Big-endian, as JPEG markers and lengths are: the bytes FF D8 give 0xFFD8.
        return (hi << 8) | lo;
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            // read may return fewer bytes than asked for, so the loop runs until the buffer is
            // full or the stream ends.
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) throw new IOException("Unexpected end of stream");
            off += n;
        }
    }

    private static byte[] findExifSegment(InputStream in) throws IOException {
        if (readUnsignedShort(in) != JPEG_SOI) throw new IOException("Invalid JPEG format");
        while (true) {
            int marker = readUnsignedShort(in);
            // The search ends with no EXIF at the start of scan, at end of image, or at bytes that
            // are not a marker. After SOS the data is entropy-coded, not length-prefixed segments.
            if (marker == JPEG_SOS || marker == JPEG_EOI || (marker & 0xFF00) != 0xFF00) return null;
            // The stored length counts its own two bytes, so 0x0010 means 14 payload bytes; a
            // stored value below 2 is rejected.
            int length = readUnsignedShort(in) - 2;
            if (length < 0) throw new IOException("Invalid JPEG format");
            byte[] data = new byte[length];
            readFully(in, data);
            // Only an APP1 whose payload starts with the Exif header counts; any other APP1 is
            // skipped like other segments.
            if (marker == JPEG_APP1 && isExifHeader(data, 0)) return data;
        }
    }

    private static boolean isExifHeader(byte[] data, int off) {
        // A payload shorter than six bytes cannot hold the header.
        if (data.length - off < EXIF_HEADER.length) return false;
        for (int i = 0; i < EXIF_HEADER.length; i++) {
            if (data[off + i] != EXIF_HEADER[i]) return false;
        }
        return true;
    }

    private void parseTiff(ByteBuffer tiff) throws ExifInvalidFormatException {
        // The byte-order mark is "II" (0x4949) for little-endian or "MM" (0x4D4D) for big-endian.
        // Each mark's two bytes are equal, so it reads the same before any order is set.
        short order = tiff.getShort(0);
        if (order == 0x4949) tiff.order(ByteOrder.LITTLE_ENDIAN);
        else if (order == 0x4D4D) tiff.order(ByteOrder.BIG_ENDIAN);
        else throw new ExifInvalidFormatException("Invalid TIFF header");
        // The magic number 42 is checked only after the byte order is set, because its two bytes
        // differ.
        if (tiff.getShort(2) != 0x2A) throw new ExifInvalidFormatException("Invalid TIFF header");
        // The 32-bit field at offset 4 gives IFD0's offset within the TIFF data.
        parseIfd(tiff, IfdId.TYPE_IFD_0, tiff.getInt(4));
    }

    private void parseIfd(ByteBuffer tiff, int ifd, int offset) throws ExifInvalidFormatException {
        // An offset under 8 would point into the TIFF header, and the two-byte entry count must
        // lie within the limit.
        if (offset < 8 || offset + 2 > tiff.limit()) throw new ExifInvalidFormatException("Bad IFD offset");
        // An IFD that is already being parsed is rejected as a loop. If an exception leaves early,
        // the flags stay set, and readExif clears them on the next read.
        if (mParsing[ifd]) throw new ExifInvalidFormatException("Bad IFD offset");
        mParsing[ifd] = true;
        // The count is unsigned 16-bit. Each entry is 12 bytes: tag (2), type (2), component count
        // (4), then the value or its offset (4).
        int count = tiff.getShort(offset) & 0xffff;
        for (int i = 0; i < count; i++) {
            int entry = offset + 2 + i * 12;
            int tagNo = tiff.getShort(entry) & 0xffff;
            short type = tiff.getShort(entry + 2);
            int components = tiff.getInt(entry + 4);
            // Pointer entries recurse into their sub-IFD and are never stored, so they never
            // appear in getAllTags.
            if (tagNo == TAG_EXIF_IFD_POINTER) {
                parseIfd(tiff, IfdId.TYPE_IFD_EXIF, tiff.getInt(entry + 8));
                continue;
            } else if (tagNo == TAG_GPS_IFD_POINTER) {
                parseIfd(tiff, IfdId.TYPE_IFD_GPS, tiff.getInt(entry + 8));
                continue;
            } else if (tagNo == TAG_INTEROP_IFD_POINTER) {
                parseIfd(tiff, IfdId.TYPE_IFD_INTEROPERABILITY, tiff.getInt(entry + 8));
                continue;
            }
            // Computed as a long so a huge count cannot wrap; for example, 3 rationals take 24
            // bytes. A value of 4 bytes or fewer sits inline in the entry, and a larger one sits
            // at the offset the entry holds.
            long size = (long) components * ExifTag.getElementSize(type);
            if (components < 0 || size < 0) throw new ExifInvalidFormatException("Bad component count");
            int dataOffset = size > 4 ? tiff.getInt(entry + 8) : entry + 8;
            // Checks that the whole value lies inside the buffer before reading; for example, an
            // 8-byte rational at offset 100 needs a limit of at least 108.
            if (dataOffset < 0 || dataOffset + size > tiff.limit()) {
                throw new ExifInvalidFormatException("Bad value offset");
            }
            ExifTag tag = new ExifTag((short) tagNo, type, ifd);
            tag.setValueRaw(readValue(tiff, type, components, dataOffset));
            // If a tag number repeats within one IFD, the last entry read is kept.
            mIfds[ifd].put(tagNo, tag);
        }
        mParsing[ifd] = false;
    }

    private static Object readValue(ByteBuffer b, short type, int n, int off) {
        switch (type) {
            case ExifTag.TYPE_ASCII: {
                byte[] s = new byte[n];
                for (int i = 0; i < n; i++) s[i] = b.get(off + i);
                // The string ends at the first zero byte, or after n bytes when there is none.
                int end = 0;
                while (end < n && s[end] != 0) end++;
                return new String(s, 0, end, StandardCharsets.US_ASCII);
            }
            case ExifTag.TYPE_UNSIGNED_SHORT: {
                long[] v = new long[n];
                // Masking keeps the unsigned range, so 0xFFFF becomes 65535 and not -1.
                for (int i = 0; i < n; i++) v[i] = b.getShort(off + 2 * i) & 0xffff;
                return v;
            }
            case ExifTag.TYPE_UNSIGNED_LONG: case ExifTag.TYPE_LONG: {
                long[] v = new long[n];
                for (int i = 0; i < n; i++) {
                    int x = b.getInt(off + 4 * i);
                    // Signed LONG keeps the sign; for the unsigned type, -1 becomes 4294967295.
                    v[i] = type == ExifTag.TYPE_LONG ? x : (x & 0xffffffffL);
                }
                return v;
            }
            case ExifTag.TYPE_UNSIGNED_RATIONAL: case ExifTag.TYPE_RATIONAL: {
                Rational[] v = new Rational[n];
                for (int i = 0; i < n; i++) {
                    int num = b.getInt(off + 8 * i), den = b.getInt(off + 8 * i + 4);
                    // Signed rationals keep negative parts, while unsigned ones widen each word to
                    // 0..4294967295.
                    v[i] = type == ExifTag.TYPE_RATIONAL ? new Rational(num, den)
                            : new Rational(num & 0xffffffffL, den & 0xffffffffL);
                }
                return v;
            }
            // Bytes, undefined data and any unrecognised type are copied raw, one byte per
            // component.
            default: {
                byte[] v = new byte[n];
                for (int i = 0; i < n; i++) v[i] = b.get(off + i);
                return v;
            }
        }
    }

    // ---- writing ----

    /** Writes the JPEG with its own EXIF block replaced by the tags held here. */
    public void writeExif(byte[] jpeg, OutputStream exifOutStream) throws IOException {
        if (jpeg == null || exifOutStream == null) throw new IllegalArgumentException("Argument is null");
        // Big-endian because JPEG markers and segment lengths are stored that way.
        ByteBuffer in = ByteBuffer.wrap(jpeg).order(ByteOrder.BIG_ENDIAN);
        if ((in.getShort(0) & 0xffff) != JPEG_SOI) throw new IOException("Invalid JPEG format");
        // SOI goes first, so the new APP1 comes directly after it, ahead of every copied segment.
        exifOutStream.write(0xFF);
        exifOutStream.write(0xD8);
        byte[] tiff = buildTiff();
        if (tiff != null) {
            // The segment length counts its own 2 bytes, the six-byte header and the TIFF block,
            // and must fit in 16 bits; for example, a 1000-byte TIFF gives 1008.
            int length = 2 + EXIF_HEADER.length + tiff.length;
            if (length > 0xffff) throw new IOException("Exif header is too large (>64Kb)");
            exifOutStream.write(0xFF);
            exifOutStream.write(0xE1);
            exifOutStream.write(length >> 8);
            exifOutStream.write(length & 0xff);
            exifOutStream.write(EXIF_HEADER);
            exifOutStream.write(tiff);
        }
        // Copy every segment but the old EXIF, then the scan data as it is.
        int pos = 2;
        // The marker and length bytes (4 in total) must be in range; pos starts right after SOI.
        while (pos + 4 <= jpeg.length) {
            int marker = in.getShort(pos) & 0xffff;
            // At the start of scan, or at bytes that are not a marker, the loop stops and
            // everything from there is copied as it is.
            if (marker == JPEG_SOS || (marker & 0xFF00) != 0xFF00) break;
            int length = in.getShort(pos + 2) & 0xffff;
            // The old Exif APP1 is dropped because a new one was written above; any other APP1
            // segment is kept.
            boolean oldExif = marker == JPEG_APP1 && isExifHeader(jpeg, pos + 4);
            // The copy is clipped at the end of the array, so a truncated last segment is copied
            // as far as it goes.
            if (!oldExif) exifOutStream.write(jpeg, pos, Math.min(length + 2, jpeg.length - pos));
            // Skips the two marker bytes plus the segment length, which already counts its own two
            // bytes.
            pos += length + 2;
        }
        // The remainder from where the loop stopped, including the scan data and EOI, is copied
        // unchanged.
        if (pos < jpeg.length) exifOutStream.write(jpeg, pos, jpeg.length - pos);
    }

    /**
     * Order in which the IFDs are laid out in the TIFF block, so their offsets grow in this order;
     * interop follows EXIF, which points to it.
     */
    private static final int[] WRITE_ORDER = { IfdId.TYPE_IFD_0, IfdId.TYPE_IFD_EXIF,
            IfdId.TYPE_IFD_INTEROPERABILITY, IfdId.TYPE_IFD_GPS };

    /** The TIFF block (big-endian) of the tags held, or null when there is none. */
    private byte[] buildTiff() {
        // With no tags at all, writeExif writes no APP1, and the old EXIF segment is simply left
        // out.
        if (getAllTags() == null) return null;
        boolean hasInterop = !mIfds[IfdId.TYPE_IFD_INTEROPERABILITY].isEmpty();
        // An interop IFD can only be reached through a pointer in the EXIF IFD, so EXIF is written
        // even when it holds no tags of its own.
        boolean hasExif = !mIfds[IfdId.TYPE_IFD_EXIF].isEmpty() || hasInterop;
        boolean hasGps = !mIfds[IfdId.TYPE_IFD_GPS].isEmpty();
        int[] entries = new int[IfdId.TYPE_IFD_COUNT];
        for (int i = 0; i < entries.length; i++) entries[i] = mIfds[i].size();
        // Pointer entries are counted here but are not kept in mIfds. IFD0 gains one entry for
        // EXIF and one for GPS, and EXIF gains one for interop, so an IFD may be written holding
        // only pointers.
        entries[IfdId.TYPE_IFD_0] += (hasExif ? 1 : 0) + (hasGps ? 1 : 0);
        entries[IfdId.TYPE_IFD_EXIF] += hasInterop ? 1 : 0;
        int[] offsets = new int[IfdId.TYPE_IFD_COUNT];
        int pos = 8;
        for (int ifd : WRITE_ORDER) {
            if (entries[ifd] == 0) continue;
            offsets[ifd] = pos;
            // Each IFD takes 2 bytes for its count, 12 per entry and 4 for the next-IFD offset,
            // followed by its out-of-line values. For example, 3 entries plus one 11-byte string
            // take 42 + 12 = 54 bytes.
            pos += 2 + 12 * entries[ifd] + 4;
            for (ExifTag t : mIfds[ifd].values()) {
                // (n + 1) & ~1 rounds up to even, for example 11 to 12, so each value starts on a
                // word boundary.
                if (t.getDataSize() > 4) pos += (t.getDataSize() + 1) & ~1;
            }
        }
        ByteBuffer out = ByteBuffer.allocate(pos).order(ByteOrder.BIG_ENDIAN);
        // Header: "MM" for big-endian, magic 42, then IFD0 at offset 8, right after the header.
        out.putShort((short) 0x4D4D).putShort((short) 0x2A).putInt(8);
        for (int ifd : WRITE_ORDER) {
            if (entries[ifd] == 0) continue;
            TreeMap<Integer, ExifTag> tags = new TreeMap<Integer, ExifTag>(mIfds[ifd]);
            int entry = offsets[ifd];
            // Out-of-line values start right after this IFD's entries and next-IFD field, matching
            // the space reserved in the sizing pass.
            int data = entry + 2 + 12 * entries[ifd] + 4;
            out.putShort(entry, (short) entries[ifd]);
            entry += 2;
            TreeMap<Integer, Integer> pointers = new TreeMap<Integer, Integer>();
            if (ifd == IfdId.TYPE_IFD_0 && hasExif) pointers.put(TAG_EXIF_IFD_POINTER, offsets[IfdId.TYPE_IFD_EXIF]);
            if (ifd == IfdId.TYPE_IFD_0 && hasGps) pointers.put(TAG_GPS_IFD_POINTER, offsets[IfdId.TYPE_IFD_GPS]);
            if (ifd == IfdId.TYPE_IFD_EXIF && hasInterop) pointers.put(TAG_INTEROP_IFD_POINTER, offsets[IfdId.TYPE_IFD_INTEROPERABILITY]);
            // Merging into one sorted map places the pointer entries in tag order among the stored
            // tags.
            TreeMap<Integer, Object> all = new TreeMap<Integer, Object>(tags);
            all.putAll(pointers);
            for (Map.Entry<Integer, Object> e : all.entrySet()) {
                out.putShort(entry, (short) (int) e.getKey());
                if (e.getValue() instanceof Integer) {
                    // A pointer is written as one unsigned long holding the sub-IFD's offset
                    // within the TIFF block.
                    out.putShort(entry + 2, ExifTag.TYPE_UNSIGNED_LONG).putInt(entry + 4, 1)
                            .putInt(entry + 8, (Integer) e.getValue());
                } else {
                    ExifTag t = (ExifTag) e.getValue();
                    out.putShort(entry + 2, t.getDataType()).putInt(entry + 4, t.getComponentCount());
                    // A value over 4 bytes goes to the data area and the entry holds its offset; a
                    // smaller value is written left-aligned into the entry's last 4 bytes.
                    if (t.getDataSize() > 4) {
                        out.putInt(entry + 8, data);
                        writeValue(out, t, data);
                        data += (t.getDataSize() + 1) & ~1;
                    } else {
                        writeValue(out, t, entry + 8);
                    }
                }
                entry += 12;
            }
            out.putInt(entry, 0); // no next IFD
        }
        // The buffer was sized exactly in the first pass, so its backing array is the whole block.
        return out.array();
    }

    /**
     * Writes at absolute positions, so the buffer's position does not move; the caller has already
     * reserved getDataSize() bytes at off.
     */
    private static void writeValue(ByteBuffer out, ExifTag t, int off) {
        Object v = t.getValue();
        switch (t.getDataType()) {
            case ExifTag.TYPE_ASCII: {
                byte[] s = ((String) v).getBytes(StandardCharsets.US_ASCII);
                for (int i = 0; i < s.length; i++) out.put(off + i, s[i]);
                // This closing zero is the extra component that getComponentCount counts for
                // strings.
                out.put(off + s.length, (byte) 0);
                break;
            }
            case ExifTag.TYPE_UNSIGNED_SHORT: {
                long[] a = (long[]) v;
                // Narrowing keeps the low 16 bits, so 65535 is written as FF FF.
                for (int i = 0; i < a.length; i++) out.putShort(off + 2 * i, (short) a[i]);
                break;
            }
            case ExifTag.TYPE_UNSIGNED_LONG: case ExifTag.TYPE_LONG: {
                long[] a = (long[]) v;
                for (int i = 0; i < a.length; i++) out.putInt(off + 4 * i, (int) a[i]);
                break;
            }
            case ExifTag.TYPE_UNSIGNED_RATIONAL: case ExifTag.TYPE_RATIONAL: {
                Rational[] a = (Rational[]) v;
                for (int i = 0; i < a.length; i++) {
                    // The numerator and the denominator are each written as their low 32 bits.
                    out.putInt(off + 8 * i, (int) a[i].getNumerator());
                    out.putInt(off + 8 * i + 4, (int) a[i].getDenominator());
                }
                break;
            }
            default: {
                // Byte-like types accept a String, a long[] narrowed to one byte per element, or
                // raw bytes.
                byte[] a = v instanceof String ? ((String) v).getBytes(StandardCharsets.US_ASCII)
                        : v instanceof long[] ? toBytes((long[]) v) : (byte[]) v;
                for (int i = 0; i < a.length; i++) out.put(off + i, a[i]);
            }
        }
    }

    private static byte[] toBytes(long[] v) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write keeps only the low 8 bits of each value, so 300 becomes 44.
        for (long x : v) b.write((int) x);
        return b.toByteArray();
    }
}
