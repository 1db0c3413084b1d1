/*
 * Builds album label bitmaps. requestLabel returns a job that draws a title and an item count onto
 * a pooled or newly created ARGB bitmap. A slash in the title splits it into a large leading part
 * and a smaller remainder; without a slash, the whole title is drawn in the middle paint. Bitmaps
 * come from a BitmapPool created by setLabelWidth, so that call must happen before a job runs or
 * recycleLabel is used.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lenovo.scg.R;
import com.lenovo.scg.data.BitmapPool;
import com.lenovo.scg.util.GalleryUtils;
import com.lenovo.scg.util.ThreadPool;
import com.lenovo.scg.common.utils.SCGUtils;

public class LocalTimeAlbumLabelMaker {
    /**
     * One-pixel margin on every side of a label; both the pool sizes and newly created bitmaps add
     * it.
     */
    private static final int BORDER_SIZE = 1;
    private static final int BACKGROUND_COLOR = 0;

    private final LocalTimeAlbumSetSlotRenderer.LabelSpec mSpec;
    private final Context mContext;

    private BitmapPool mBitmapPool;

    private final TextPaint mBigTextPaint;
    private final TextPaint mMiddleTextPaint;
    private final TextPaint mSmallTextPaint;

    private final String mMonthCap;
    private final String mItemsString;
    private int mLabelWidth;

    public LocalTimeAlbumLabelMaker(Context context, LocalTimeAlbumSetSlotRenderer.LabelSpec spec) {
        mContext = context;
        mSpec = spec;
        // The middle paint is two-thirds of the big size with integer division; for example, 36
        // becomes 24.
        mBigTextPaint = getHelveticaTextPaint(spec.bigFontSize, Color.rgb(0, 0xB4, 0xFF), false);
        mMiddleTextPaint = getTextPaint(spec.bigFontSize * 2 / 3, Color.rgb(0, 0xB4, 0xFF), false);
        mSmallTextPaint = getTextPaint(spec.smallFontSize, Color.rgb(0x84, 0x84, 0x84), false);
        mMonthCap = "/";
        mItemsString = mContext.getResources().getString(R.string.localtime_items);
    }

    public static int getBorderSize() {
        return BORDER_SIZE;
    }

    private static TextPaint getTextPaint(int textSize, int color, boolean isBold) {
        TextPaint paint = new TextPaint();
        SCGUtils.setSCGTypeface(paint);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    private static TextPaint getHelveticaTextPaint(int textSize, int color, boolean isBold) {
        TextPaint paint = new TextPaint();
        paint.setTypeface(SCGUtils.getHelveticaTypeface());
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    /**
     * Synchronized with the job's pool access. An unchanged width keeps the existing pool; any new
     * width replaces it with a pool of (width+2) by (height+2) bitmaps.
     */
    public synchronized void setLabelWidth(int width) {
        if (mLabelWidth == width) return;
        mLabelWidth = width;
        mBitmapPool = new BitmapPool(
                width + 2 * BORDER_SIZE, mSpec.labelBackgroundHeight + 2 * BORDER_SIZE, 16);
    }

    public ThreadPool.Job<Bitmap> requestLabel(String title, String count, int sourceType) {
        return new AlbumLabelJob(title, count, sourceType);
    }

    /**
     * Locks the paint because the maker's paints are used by every job. The text is cut with an
     * ellipsis to fit lengthLimit. y is the top of the text and is moved down by the font ascent
     * to reach the baseline.
     */
    static void drawText(Canvas canvas,
                         int x, int y, String text, int lengthLimit, TextPaint p) {
        synchronized (p) {
            text = TextUtils.ellipsize(text, p, lengthLimit, TextUtils.TruncateAt.END).toString();
            canvas.drawText(text, x, y - p.getFontMetricsInt().ascent, p);
        }
    }

    public void recycleLabel(Bitmap label) {
        mBitmapPool.recycle(label);
    }

    public void clearRecycledLabels() {
        if (mBitmapPool != null) {
            mBitmapPool.clear();
        }
    }

    private class AlbumLabelJob implements ThreadPool.Job<Bitmap> {
        private final String mTitle;
        private final String mCount;
        public AlbumLabelJob(String title, String count, int sourceType) {
            mTitle = title;
            mCount = count;
        }
        @Override
        public Bitmap run(ThreadPool.JobContext jc) {
            LocalTimeAlbumSetSlotRenderer.LabelSpec s = mSpec;
            String title = mTitle;
            String countText = mCount + mItemsString;
            // Text width is GalleryUtils.WM_WIDTH minus twice the left margin.
            int labelWidth = GalleryUtils.WM_WIDTH - s.leftMargin * 2;
            int labelHeight = s.labelBackgroundHeight;

            Bitmap bitmap;
            synchronized(LocalTimeAlbumLabelMaker.this) {
                bitmap = mBitmapPool.getBitmap();
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(labelWidth + BORDER_SIZE * 2,
                        s.labelBackgroundHeight + BORDER_SIZE * 2, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // Clipping to the inside and clearing with SRC mode writes transparent pixels, which
            // wipes any old label in a reused bitmap. The translate makes (0,0) the inner corner.
            canvas.clipRect(BORDER_SIZE, BORDER_SIZE, bitmap.getWidth() - BORDER_SIZE,
                    bitmap.getHeight() - BORDER_SIZE);
            canvas.drawColor(BACKGROUND_COLOR, PorterDuff.Mode.SRC);
            canvas.translate(BORDER_SIZE, BORDER_SIZE);
            // A cancelled job stops before any text is drawn and returns null.
            if (jc.isCancelled()) return null;

            int x = 0;
            int x2 = x;
            // Vertical positions are fractions of 230. With a height of 230, the top line is at
            // 45, a title without a slash at 75, and the second line and count at 165.
            int y = (int) (labelHeight * 45 / 230);

            int monthCapIndex = title.indexOf(mMonthCap);
            if (monthCapIndex < 0) {
                TextPaint p = mMiddleTextPaint;
                y += (int) (labelHeight * 30 / 230);
                String currTitle = title;
                if (currTitle == "Today") {
                    currTitle = mContext.getResources().getString(R.string.sToday);
                } else if (currTitle == "Week") {
                    currTitle = mContext.getResources().getString(R.string.sCurrentWeek);
                }
                drawText(canvas, x2, y, currTitle, labelWidth, p);
            } else {
                TextPaint p = mBigTextPaint;
                String part1 = title.substring(0, monthCapIndex);
                // The leading part's width is summed from per-character widths, so the remainder
                // starts just after it plus a gap of 5% of the height. For example, a 120 px part
                // with height 230 gives x2 = 131.
                float[] text = new float[monthCapIndex];
                p.getTextWidths(part1, text);
                float part1_width = 0;
                for (int i = 0; i < text.length; i++) {
                    part1_width += text[i];
                }
                x2 = (int) (x + part1_width + labelHeight * 0.05);
                y = (int) (labelHeight * 165 / 230);
                // The remainder keeps the slash, so it is drawn starting with "/".
                String part2 = title.substring(monthCapIndex);

                drawText(canvas, x, (int) (labelHeight * 45 / 230), part1, labelWidth, p);
                drawText(canvas, x2, y, part2, labelWidth - x2, mSmallTextPaint);
            }

            // The count is right-aligned. Its measured width plus one pixel is subtracted from the
            // label width and also used as its length limit, so it fits without an ellipsis.
            float[] text = new float[countText.length()];
            mSmallTextPaint.getTextWidths(countText, text);
            float count_width = 0;
            for (int i = 0; i < text.length; i++) {
                count_width += text[i];
            }
            drawText(canvas,
                    labelWidth - (int) count_width - 1, (int) (labelHeight * 165 / 230) , countText, (int) count_width + 1, mSmallTextPaint);

            return bitmap;
        }
    }
}
