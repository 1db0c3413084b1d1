/*
 * Draws age and happiness labels with their values onto five reusable background bitmaps, one per
 * slot index. Each slot keeps two mutable ARGB_8888 copies of the same drawable. One is drawn on,
 * while the other stays untouched and is copied back over it before each redraw, so old digits are
 * wiped rather than overdrawn. getBitmap returns the slot's drawn bitmap itself, which the next
 * call with that index overwrites.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.lenovo.scg.R;

public class AgeSmileBitmap {
    private Bitmap[] mBitmap = new Bitmap[5];
    private Bitmap[] mBitmapCover = new Bitmap[5];
    private Canvas[] mCanvas  = new Canvas[5];
    private String mAge, mHappy;
    private Paint  mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint  mCanvasPaint;
    
    public AgeSmileBitmap(Context context) {
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(30);
        mCanvasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC mode replaces the destination pixels, alpha included, instead of blending with them,
        // which is what lets the clean copy fully erase the previous text.
        mCanvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        for (int ii = 0; ii < mBitmap.length; ii++) {
            mBitmap[ii] = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_age_bg).copy(
                    Bitmap.Config.ARGB_8888, true);
            mBitmapCover[ii] = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_age_bg).copy(
                    Bitmap.Config.ARGB_8888, true);
            mCanvas[ii] = new Canvas(mBitmap[ii]);
        }
        mAge = context.getResources().getString(R.string.camera_front_facebeauty_age);
        mHappy = context.getResources().getString(R.string.camera_front_facebeauty_happy);
    }

    /**
     * The index must be 0 to 4. Labels start at x 20 and values at x 150, on two rows with
     * baselines near 38–40 and 88.
     */
    public Bitmap getBitmap(int index, int age, int happy) {
        mCanvas[index].drawBitmap(mBitmapCover[index], 0, 0, mCanvasPaint);
        mCanvas[index].drawText(mAge, 20, 38, mPaint);
        mCanvas[index].drawText(mHappy, 20, 88, mPaint);
        mCanvas[index].drawText(String.valueOf(age), 150, 40, mPaint);
        mCanvas[index].drawText(String.valueOf(happy), 150, 88, mPaint);
        return mBitmap[index];
    }
    
    /**
     * The null checks make a second call skip recycling. After this, the slots, canvases and
     * paints are all null.
     */
    public void releaseBitmap() {
        for (int ii = 0; ii < mBitmap.length; ii++) {
            if (mBitmap[ii] != null) {
                mBitmap[ii].recycle();
                mBitmap[ii] = null;
            }
            if (mBitmapCover[ii] != null) {
                mBitmapCover[ii].recycle();
                mBitmapCover[ii] = null;
            }
            mCanvas[ii] = null;
            mPaint = null;
            mCanvasPaint = null;
        }
    }
}
