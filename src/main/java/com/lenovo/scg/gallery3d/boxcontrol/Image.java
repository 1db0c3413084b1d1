/*
 * Adds a rotation and picker state to a stored picture. Both thumbnail paths pass the bitmap
 * through rotate(), which may replace and recycle the bitmap it was given. writeToParcel and
 * CREATOR copy the base fields, then rotation, selection and position, in one fixed order. A
 * rebuilt copy has no container and no content resolver, and miniThumbBitmap(cr) can supply the
 * resolver.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A still picture with its rotation, and the pickers' state: whether it is selected and at which
 * grid position it shows. It travels between the pickers and the puzzle as a Parcelable.
 */
public class Image extends BaseImage implements Parcelable {
    private int mRotation;
    private boolean mIselected = false;
    /**
     * Starts at -1 and stays there until setmPosition gives a grid position.
     */
    private int mPosition = -1;

    public Image(BaseImageList container, ContentResolver cr, long id, int index, Uri uri,
            String dataPath, String mimeType, long dateTaken, String title, int rotation) {
        super(container, cr, id, index, uri, dataPath, mimeType, dateTaken, title);
        mRotation = rotation;
    }

    public int getDegreesRotated() {
        return mRotation;
    }

    public boolean isSelected() {
        return mIselected;
    }

    public void setmIselected(boolean selected) {
        mIselected = selected;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int position) {
        mPosition = position;
    }

    @Override
    public Bitmap thumbBitmap(boolean rotateAsNeeded) {
        // Rotates only when asked, so a caller passing false gets the base thumbnail as stored.
        Bitmap b = super.thumbBitmap(rotateAsNeeded);
        return rotateAsNeeded ? rotate(b) : b;
    }

    public Bitmap miniThumbBitmap(ContentResolver cr) {
        // Fills in the resolver only when none is set, as in a copy rebuilt from a Parcel, and
        // never replaces one already there.
        if (mContentResolver == null) mContentResolver = cr;
        return rotate(miniThumbBitmap());
    }

    private Bitmap rotate(Bitmap b) {
        // Any multiple of 360, such as 0, 360 or -360, gives 0 here, so the same bitmap comes back
        // untouched; a null bitmap also passes through.
        if (b == null || mRotation % 360 == 0) return b;
        Matrix m = new Matrix();
        // Turns about the centre, so with 90 degrees a 200x100 bitmap pivots at (100, 50) and
        // createBitmap returns a 100x200 bitmap.
        m.setRotate(mRotation, b.getWidth() / 2f, b.getHeight() / 2f);
        Bitmap r = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        // Frees the source only when a new bitmap was made, so callers must not use the bitmap
        // they passed in after this call.
        if (r != b) b.recycle();
        return r;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order must match createFromParcel; the container and content resolver are not written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeInt(mIndex);
        dest.writeParcelable(mUri, flags);
        dest.writeString(mDataPath);
        dest.writeString(mMimeType);
        dest.writeLong(mDateTaken);
        dest.writeString(mTitle);
        dest.writeInt(mRotation);
        dest.writeInt(mIselected ? 1 : 0);
        dest.writeInt(mPosition);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel in) {
            long id = in.readLong();
            int index = in.readInt();
            Uri uri = in.readParcelable(Uri.class.getClassLoader());
            // Java evaluates arguments left to right, so these inline reads follow the write
            // order: path, mime type, date, title, rotation.
            Image image = new Image(null, null, id, index, uri, in.readString(), in.readString(),
                    in.readLong(), in.readString(), in.readInt());
            image.mIselected = in.readInt() != 0;
            image.mPosition = in.readInt();
            return image;
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
