/*
 * An immutable pair of longs for EXIF rational values. The parser fills it with signed or unsigned
 * 32-bit words, and the writer keeps only the low 32 bits of each part. Equality compares both
 * parts exactly, so 1/2 and 2/4 are different values.
 */
package com.lenovo.scg.camera.exif;

/**
 * An EXIF rational value: numerator over denominator, both unsigned 32-bit in the file.
 */
public class Rational {
    private final long mNumerator;
    private final long mDenominator;

    public Rational(long nominator, long denominator) {
        mNumerator = nominator;
        mDenominator = denominator;
    }

    public long getNumerator() {
        return mNumerator;
    }

    public long getDenominator() {
        return mDenominator;
    }

    public double toDouble() {
        // A zero denominator yields Infinity or NaN instead of throwing, as double division does.
        return mNumerator / (double) mDenominator;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof Rational) {
            Rational data = (Rational) obj;
            return mNumerator == data.mNumerator && mDenominator == data.mDenominator;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int) (31 * mNumerator + mDenominator);
    }

    @Override
    public String toString() {
        return mNumerator + "/" + mDenominator;
    }
}
