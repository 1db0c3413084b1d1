/*
 * Draws label bitmaps for face-set slots, one background job per label. requestLabel returns a
 * job; when run, it takes a bitmap from the pool that setLabelWidth creates, or allocates one, and
 * clears it inside a one-pixel border. It then draws an optional favorite star, the name
 * background strip, either the edit icon or the title, and the image count. The create, has-name
 * and favorite flags are shared state read when each job runs, not when it is requested. Drawing
 * holds the maker's monitor, the same lock setLabelWidth takes, so the width and pool cannot
 * change mid-draw. The pool exists only after setLabelWidth has run.
 */
package com.lenovo.scg.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lenovo.scg.R;
import com.lenovo.scg.data.BitmapPool;
import com.lenovo.scg.util.ThreadPool;
import com.lenovo.scg.common.utils.SCGUtils;

public class FaceLabelMaker {

    /**
     * Transparent margin kept on every side, so each label bitmap is two pixels wider and taller
     * than the label area.
     */
    private static final int BORDER_SIZE = 1;
    /**
     * Zero is fully transparent, and with PorterDuff SRC it overwrites whatever a reused pooled
     * bitmap still held.
     */
    private static final int BACKGROUND_COLOR = 0;

    private static final int FONT_COLOR_TITLE = 0xFFFFFFFF;
    private static final int FONT_COLOR_COUNT = 0xFFFFFFFF;

    private final Context mContext;
    private final FaceSetSlotRenderer.LabelSpec mSpec;

    private final TextPaint mTitlePaint;
    private final TextPaint mCountPaint;

    private final LazyLoadedBitmap mBtnBkg;
    private final LazyLoadedBitmap mBtnEdit;
    private final LazyLoadedBitmap mBtnFavorite;

    /**
     * When false, every job returns null without drawing anything.
     */
    private boolean mCreatLabelFlag = true;

    /**
     * Decides whether the title or the edit icon is drawn, and which vertical offset the count
     * gets.
     */
    private boolean mIsHaveNameFlag = false;
    private boolean mIsFavorite = false;
    private int mLabelWidth;
    private BitmapPool mBitmapPool;

    public FaceLabelMaker(Context context, FaceSetSlotRenderer.LabelSpec spec) {
        mContext = context;
        mSpec = spec;

        mTitlePaint = getTextPaint(spec.titleFontSize, FONT_COLOR_TITLE,
                false);
        mCountPaint = getTextPaint(spec.countFontSize, FONT_COLOR_COUNT,
                true);

        mBtnBkg = new LazyLoadedBitmap(R.drawable.photo_09_name_bg);
        mBtnEdit = new LazyLoadedBitmap(R.drawable.photo_09_ic_edit);

        mBtnFavorite = new LazyLoadedBitmap(
                R.drawable.photo_09_photo_star);

    }

    public static int getBorderSize() {
        return BORDER_SIZE;
    }

    public void setCreatLabelFlag(boolean mFlag) {
        mCreatLabelFlag = mFlag;
    }

    public void setIsHaveName(boolean mFlag) {
        mIsHaveNameFlag = mFlag;
    }

    public void setIsFavorite(boolean mFlag) {
        mIsFavorite = mFlag;
    }

    private static TextPaint getTextPaint(int textSize, int color,
            boolean isBold) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(color);
        // A black 2px shadow keeps the white text readable over any background.
        paint.setShadowLayer(2f, 0f, 0f, Color.BLACK);

        if (isBold) {
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        SCGUtils.setSCGTypeface(paint);
        return paint;
    }

    /**
     * Returns early when the width is unchanged, so a new height alone is ignored. Otherwise the
     * pool is replaced, dropping the old one. Example: width 200 and height 60 give pooled bitmaps
     * of 202x62.
     */
    public synchronized void setLabelWidth(int width, int height) {
        if (mLabelWidth == width)
            return;
        mLabelWidth = width;
        mSpec.labelBackgroundHeight = height;
        mBitmapPool = new BitmapPool(mLabelWidth + 2 * BORDER_SIZE,
                mSpec.labelBackgroundHeight + 2 * BORDER_SIZE, 16);
    }

    /**
     * Title and count are captured now; the flags and sizes are read only when the job runs.
     */
    public ThreadPool.Job<Bitmap> requestLabel(
            String title, String count, int sourceType) {

        return new FaceLabelJob(title, count, sourceType);
    }

    private class FaceLabelJob implements ThreadPool.Job<Bitmap> {
        private final String mTitle;
        private final String mCount;
        private final int mSourceType;

        public FaceLabelJob(String title, String count, int sourceType) {

            mTitle = title;
            mCount = count;
            mSourceType = sourceType;
        }

        @Override
        public Bitmap run(ThreadPool.JobContext jc) {
            // Checked before taking the lock, so a disabled maker never touches the pool.
            if (!mCreatLabelFlag)
                return null;

            // Layout is the same for each height, so use spec directly
            FaceSetSlotRenderer.LabelSpec s = mSpec;

            // Prepare some member values that will be used during the drawing
            String title = mTitle;
            String count = mCount;

            // Holding the lock for the whole draw serializes all label jobs of this maker with
            // each other and with setLabelWidth.
            synchronized (FaceLabelMaker.this) {

                int labelWidth = mLabelWidth;

                Bitmap bitmap = mBitmapPool.getBitmap();
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(labelWidth + 2 * BORDER_SIZE,
                            s.labelBackgroundHeight + 2 * BORDER_SIZE,
                            Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bitmap);

                // The clip keeps the clear inside the border. The translate then puts the origin
                // at the label area's top-left corner, so later coordinates ignore the border.
                canvas.clipRect(BORDER_SIZE, BORDER_SIZE, bitmap.getWidth()
                        - BORDER_SIZE, bitmap.getHeight() - BORDER_SIZE);
                canvas.drawColor(BACKGROUND_COLOR, PorterDuff.Mode.SRC);
                canvas.translate(BORDER_SIZE, BORDER_SIZE);
                if (jc.isCancelled())
                    return null;

                Paint p = new Paint();
                p.setAntiAlias(true);

                // draw favorite star in the top right corner
                if (mIsFavorite) {
                    Bitmap b = mBtnFavorite.get();
                    Rect srcRect = new Rect(0, 0, b.getWidth(), b.getHeight());
                    // Right-aligned at the top at its own size. With width 200 and a 30x30 star,
                    // the destination is (170,0)-(200,30).
                    Rect dstRect = new Rect(mLabelWidth - b.getWidth(), 0,
                            mLabelWidth, b.getHeight());

                    canvas.drawBitmap(b, srcRect, dstRect, p);
                }

                // draw name background at the bottom
                Bitmap b = mBtnBkg.get();
                Rect srcRect = new Rect(0, 0, b.getWidth(), b.getHeight());
                // The strip is stretched to the full label width and aligned to the bottom. With
                // height 60 and a 24px-tall strip, it spans y 36 to 60.
                Rect dstRect = new Rect(0, s.labelBackgroundHeight
                        - b.getHeight(), mLabelWidth, s.labelBackgroundHeight);

                canvas.drawBitmap(b, srcRect, dstRect, p);
                if (jc.isCancelled())
                    return null;

                // draw btn edit & name
                Bitmap btnEdit = null;

                btnEdit = mBtnEdit.get();

                if (!mIsHaveNameFlag) {
                    srcRect = new Rect(0, 0, btnEdit.getWidth(),
                            btnEdit.getHeight());
                    // Centres the edit icon vertically in the strip. With the strip at 36..60 and
                    // a 16px icon, the icon spans y 40 to 56.
                    dstRect = new Rect(s.leftMargin, (s.labelBackgroundHeight
                            - b.getHeight() + (b.getHeight() - btnEdit
                            .getHeight()) / 2),
                            s.leftMargin + btnEdit.getWidth(),
                            (s.labelBackgroundHeight - b.getHeight()
                            + (b.getHeight() - btnEdit.getHeight()) / 2
                            + btnEdit.getHeight()));
                    canvas.drawBitmap(btnEdit, srcRect, dstRect, p);
                }

                if (jc.isCancelled())
                    return null;

                int countStartPosX = s.leftMargin;
                // Starts from the icon-centred top even when no icon is drawn, so both text rows
                // are placed relative to the edit icon's height.
                int countStartPosY = s.labelBackgroundHeight - b.getHeight()
                        + (b.getHeight() - btnEdit.getHeight()) / 2;

                if (mIsHaveNameFlag) {
                    countStartPosY += mContext.getResources().getDimensionPixelSize(
                            R.dimen.sg_flm_name_yoffset);
                    // The title's width limit reserves 90 pixels on the right beyond the left
                    // margin.
                    drawText(canvas, countStartPosX, countStartPosY, title,
                            labelWidth - s.leftMargin - 90, mTitlePaint);

                }


                if (jc.isCancelled())
                    return null;

                // Any count longer than four characters, such as "12345", becomes "999+"; "1000"
                // stays as is.
                if (count.length() > 4) {
                    count = "999+";
                }
                // draw image count.
                if (!mIsHaveNameFlag) {
                    countStartPosY += mContext.getResources().getDimensionPixelSize(
                            R.dimen.sg_flm_count_yoffset);
                }

                // The x position resets to a fixed start, then moves left one offset per extra
                // character. With a start of 50 and an offset of 10, "42" starts at 40. Negative
                // results clamp to 0.
                countStartPosX = mContext.getResources().getDimensionPixelSize(
                        R.dimen.sg_flm_count_start);

                // settle count xoffset
                countStartPosX -= (count.length() - 1)
                        * mContext.getResources().getDimensionPixelSize(
                                R.dimen.sg_flm_count_xoffset);
                if (countStartPosX < 0) {
                    countStartPosX = 0;
                }
                drawText(canvas, countStartPosX, countStartPosY, count,
                        labelWidth - s.leftMargin - s.iconSize, mCountPaint);

                return bitmap;
            }
        }
    }

    // Draw the text on canvas, ellipsized to lengthLimit; y is the top of
    // the text.
    static void drawText(Canvas canvas,
            int x, int y, String text, int lengthLimit, TextPaint paint) {
        // Locks the paint so ellipsizing and drawing use one consistent text state while other
        // callers share the same paint.
        synchronized (paint) {
            text = TextUtils.ellipsize(text, paint, lengthLimit,
                    TextUtils.TruncateAt.END).toString();
            // Ascent is negative, so subtracting it turns the top into a baseline. With y 40 and
            // ascent -20, the text is drawn at baseline 60.
            canvas.drawText(text, x, y - paint.getFontMetricsInt().ascent,
                    paint);
        }

    }

    /**
     * Returns the label to the pool created by the latest setLabelWidth call.
     */
    public void recycleLabel(Bitmap label) {
        mBitmapPool.recycle(label);
    }

    public void clearRecycledLabels() {
        if (mBitmapPool != null) {
            mBitmapPool.clear();
        }
    }

    private class LazyLoadedBitmap {
        private Bitmap mBitmap;
        private int mResId;

        public LazyLoadedBitmap(int resId) {
            mResId = resId;
        }

        /**
         * Synchronized so concurrent first calls decode the resource once; the decoded bitmap is
         * then reused for every later call.
         */
        public synchronized Bitmap get() {
            if (mBitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        mResId, options);
            }
            return mBitmap;
        }
    }
}
