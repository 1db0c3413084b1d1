/*
 * Holds a single EXIF entry for ExifInterface, which does all reading and writing of the TIFF
 * bytes. The tag number, IFD and data type are fixed at construction. The value is replaced either
 * through setValue, which converts input into the forms listed above, or through setValueRaw,
 * which the parser uses without checks. getComponentCount and getElementSize give the sizes used
 * to lay out the TIFF block.
 */
package com.lenovo.scg.camera.exif;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One EXIF entry: its tag number, the IFD it lives in, its data type and its value (a String for
 * ASCII, long[] for the integer types, Rational[] for the rational types, byte[] otherwise).
 */
public class ExifTag {
    /**
     * These codes are the TIFF field types written into each 12-byte entry; a code not listed here
     * is treated as one byte per component.
     */
    public static final short TYPE_UNSIGNED_BYTE = 1;
    public static final short TYPE_ASCII = 2;
    public static final short TYPE_UNSIGNED_SHORT = 3;
    public static final short TYPE_UNSIGNED_LONG = 4;
    public static final short TYPE_UNSIGNED_RATIONAL = 5;
    public static final short TYPE_UNDEFINED = 7;
    public static final short TYPE_LONG = 9;
    public static final short TYPE_RATIONAL = 10;

    private final short mTagId;
    private final short mDataType;
    private final int mIfd;
    private Object mValue;

    /**
     * Package-private: code outside the package gets tags through ExifInterface.buildTag.
     */
    ExifTag(short tagId, short type, int ifd) {
        mTagId = tagId;
        mDataType = type;
        mIfd = ifd;
    }

    /**
     * Bytes per component; for example, a rational is two 32-bit words, 8 bytes.
     */
    static int getElementSize(short type) {
        switch (type) {
            case TYPE_UNSIGNED_SHORT: return 2;
            case TYPE_UNSIGNED_LONG: case TYPE_LONG: return 4;
            case TYPE_UNSIGNED_RATIONAL: case TYPE_RATIONAL: return 8;
            default: return 1;
        }
    }

    public short getTagId() {
        return mTagId;
    }

    public short getDataType() {
        return mDataType;
    }

    public int getIfd() {
        return mIfd;
    }

    /** Number of values; an ASCII value counts its closing zero. */
    public int getComponentCount() {
        // Encoding to US-ASCII gives one byte per character, so "abc" counts 4.
        if (mValue instanceof String) return ((String) mValue).getBytes(StandardCharsets.US_ASCII).length + 1;
        if (mValue instanceof long[]) return ((long[]) mValue).length;
        if (mValue instanceof Rational[]) return ((Rational[]) mValue).length;
        if (mValue instanceof byte[]) return ((byte[]) mValue).length;
        // A null value counts 0, so its data size is 0 as well.
        return 0;
    }

    /**
     * ExifInterface uses this size to choose inline storage (4 bytes or fewer) or out-of-line
     * storage; two unsigned shorts take 4 bytes and stay inline.
     */
    int getDataSize() {
        return getComponentCount() * getElementSize(mDataType);
    }

    public Object getValue() {
        return mValue;
    }

    /**
     * Stores the value as given with no type check; the parser has already produced the right form
     * for the type.
     */
    void setValueRaw(Object value) {
        mValue = value;
    }

    /** Sets the value from a String, Integer/Long/Short (or arrays), Rational(s) or bytes. */
    public boolean setValue(Object obj) {
        if (obj == null) return false;
        if (obj instanceof String) {
            // Strings are accepted only for ASCII or UNDEFINED tags; the other value classes are
            // not matched against the data type.
            if (mDataType != TYPE_ASCII && mDataType != TYPE_UNDEFINED) return false;
            mValue = obj;
        } else if (obj instanceof Rational) {
            mValue = new Rational[] { (Rational) obj };
        } else if (obj instanceof Rational[]) {
            mValue = obj;
        } else if (obj instanceof Number) {
            // Any Number, such as an Integer, Long or Short, becomes a one-element long[];
            // longValue() truncates a Double.
            mValue = new long[] { ((Number) obj).longValue() };
        } else if (obj instanceof int[]) {
            int[] a = (int[]) obj;
            long[] l = new long[a.length];
            // Each element is widened, so every integer input ends up in the same long[] form.
            for (int i = 0; i < a.length; i++) l[i] = a[i];
            mValue = l;
        } else if (obj instanceof long[]) {
            // Arrays of long, Rational and byte are kept by reference, not copied, so later
            // changes to the caller's array show through.
            mValue = obj;
        } else if (obj instanceof byte[]) {
            mValue = obj;
        } else {
            return false;
        }
        return true;
    }

    public long getValueAt(int index) {
        if (mValue instanceof long[]) return ((long[]) mValue)[index];
        if (mValue instanceof byte[]) return ((byte[]) mValue)[index] & 0xff;
        if (mValue instanceof Rational[]) {
            Rational r = ((Rational[]) mValue)[index];
            // Integer division truncates toward zero, so 5/2 gives 2; a zero denominator gives 0
            // instead of throwing.
            return r.getDenominator() == 0 ? 0 : r.getNumerator() / r.getDenominator();
        }
        // A String or null value has no number to return.
        throw new IllegalArgumentException("not a number: " + this);
    }

    public String getValueAsString() {
        if (mValue instanceof String) return (String) mValue;
        // Byte values are decoded as ASCII, and any zero bytes are kept in the string.
        if (mValue instanceof byte[]) return new String((byte[]) mValue, StandardCharsets.US_ASCII);
        return null;
    }

    @Override
    public String toString() {
        String v;
        if (mValue instanceof long[]) v = Arrays.toString((long[]) mValue);
        else if (mValue instanceof Rational[]) v = Arrays.toString((Rational[]) mValue);
        else if (mValue instanceof byte[]) v = Arrays.toString((byte[]) mValue);
        else v = String.valueOf(mValue);
        return String.format("tag id: %04X\nifd id: %d\ntype: %d\ncount: %d\nvalue: %s\n",
                mTagId, mIfd, mDataType, getComponentCount(), v);
    }
}
