/*
 * Composites a bitmap from up to two drawable resources and a caption, or renders text strings
 * into a bitmap, and hands the result to the inherited setBitmap(Bitmap, true), so the base class
 * owns and recycles it after upload. The four-argument setBitmap stores the background id,
 * foreground id and text, and setBgColor later reuses the stored foreground id and text to redraw
 * at the current view size over a solid colour. Caption size comes from a dimension resource and
 * is shrunk for non-Chinese locales. The setString variants draw one string, several differently
 * painted strings side by side, or a wrapped grid of characters whose lines come from
 * StringFormat.
 */
package com.lenovo.scg.common.le3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.Vector;

public class Le3dGridImage extends Le3dImage{
    /**
     * Caption size in pixels; the initial 35 is always replaced in the constructor, and setBgColor
     * also scales its margins against 35 as a reference size.
     */
    private int TEXT_SIZE = 35;
    private int mBgResId;
    private int mFgResId;
    private String mText;

    public Le3dGridImage(Le3dContext context) {
        super(context);
        TEXT_SIZE = getDimensionPixelSize(R.dimen.sg_goldbox_text_size);

        String lang = context.getAndroidContext().getResources().getConfiguration().locale.getLanguage();
        // Only the language suffix is tested, so any language code ending in "zh" keeps full size;
        // for a 40 px dimension, other languages get 28 px.
        if (!lang.endsWith("zh")) {
            // Use a smaller text size for non-Chinese locales.
            TEXT_SIZE = (int) (TEXT_SIZE * 0.7);
        }
    }

    public void setBitmap(ImageRes res) {
        setBitmap(res.bgResId, res.fgResId, res.text);
    }

    /**
     * Places the caption at the bottom right by default.
     */
    public void setBitmap(int bgResId, int fgResId, String text) {
        setBitmap(bgResId, fgResId, text, TextPosition.RIGHT);
    }

    /**
     * Generate grid image, containing background image, main
     * image and text.
     */
    public void setBitmap(int bgResId, int fgResId, String text, TextPosition textPosition) {
        // These are remembered so setBgColor and the getters can rebuild or report the last
        // composition.
        mBgResId = bgResId;
        mFgResId = fgResId;
        mText = text;
        int width = 0;
        int height = 0;

        Bitmap bg = null;
        Bitmap fg = null;
        // An id of 0 or less means the layer is absent; layers are decoded mutable ARGB_8888
        // because the background may itself become the Canvas target, and Canvas needs a mutable
        // bitmap.
        if (mBgResId > 0) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inMutable = true;
            bg = BitmapFactory.decodeResource(mContext.getAndroidContext().getResources(), mBgResId, o);
        }
        if (mFgResId > 0) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inMutable = true;
            fg = BitmapFactory.decodeResource(mContext.getAndroidContext().getResources(), mFgResId, o);
        }
        // Output size falls back from the background size to the view size to the foreground size;
        // for example, with no background, a 0x0 view and a 100x80 foreground, the image is
        // 100x80.
        if (bg != null) {
            width = bg.getWidth();
            height = bg.getHeight();
        }
        if (width <= 0 || height <= 0) {
            width = (int) mWidth;
            height = (int) mHeight;
        }
        if ((width <= 0 || height <= 0) && fg != null) {
            width = fg.getWidth();
            height = fg.getHeight();
        }
        Bitmap result = null;
        // The background is drawn on in place; with no background the foreground is reused only
        // when it exactly fills the output, otherwise a blank bitmap is created, and createBitmap
        // rejects a zero width or height.
        if (bg != null) {
            result = bg;
        } else {
            if (fg != null && width == fg.getWidth() && height == fg.getHeight()) {
                result = fg;
            } else {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (bg != null && result != bg) {
            canvas.drawBitmap(bg, 0, 0, paint);
        }
        if (fg != null && result != fg) {
            // The foreground is centred: on a 200x200 output a 100x60 foreground lands at (50,
            // 70).
            float fgOffsetX = (width - fg.getWidth()) / 2.0f;
            float fgOffsetY = (height - fg.getHeight()) / 2.0f;
            canvas.drawBitmap(fg, fgOffsetX, fgOffsetY, paint);
        }

        if (mText != null) {
            TextPaint p = new TextPaint();
            SCGUtils.setSCGTypeface(p);
            p.setTextSize(TEXT_SIZE);
            p.setAntiAlias(true);
            p.setColor(Color.WHITE);

            // The caption width is the sum of per-character advances at TEXT_SIZE, used both for
            // placement and as the ellipsize limit.
            float[] textWidth = new float[mText.length()];
            p.getTextWidths(mText, textWidth);
            float countWidth = 0;
            for (int i = 0; i < textWidth.length; i++) {
                countWidth += textWidth[i];
            }
            // Positions are the text's top-left corner. For width 300, a 100 px caption and
            // TEXT_SIZE 35, RIGHT puts it at x 145 and top height-85, with a 150 px limit so it is
            // never cut. LEFT uses x 15 and CENTER x 100, both with top height-60.
            if (textPosition == TextPosition.RIGHT) {
                drawText(canvas, (int) (width - countWidth - 55), height - TEXT_SIZE - 50, mText, (int) countWidth + 50, p);
            } else if (textPosition == TextPosition.LEFT) {
                drawText(canvas, 15, height - TEXT_SIZE - 25, mText, (int) Math.ceil(countWidth), p);
            } else {
                drawText(canvas, (int) ((width - countWidth) / 2), height - TEXT_SIZE - 25, mText, (int) Math.ceil(countWidth), p);
            }
        }
        // The result is handed over with needRecycle true, and only the decoded layers that did
        // not become the result are recycled here, so the bitmap the base class holds stays valid.
        setBitmap(result, true);
        if (bg != null && result != bg) {
            bg.recycle();
        }
        if (fg != null && result != fg) {
            fg.recycle();
        }
    }

    public static enum TextPosition {
        LEFT, RIGHT, CENTER
    }

    /**
     * Shows one resource as it decodes, without compositing; the stored ids and text are left
     * unchanged.
     */
    public void setBitmap(int bgResourceId) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        o.inMutable = true;
        Bitmap bg = BitmapFactory.decodeResource(mContext.getAndroidContext().getResources(), bgResourceId);
        setBitmap(bg, true);
    }

    /**
     * Redraws at the current view size: fills with the colour, centres the stored foreground and
     * draws the stored text at the bottom right. It relies on mWidth, mHeight and mFgResId having
     * been set beforehand.
     */
    public void setBgColor(int color) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap fg = BitmapFactory.decodeResource(mContext.getAndroidContext().getResources(), mFgResId, o);
        int width = (int) mWidth;
        int height = (int) mHeight;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawColor(color);
        if (fg != null) {
            float fgOffsetX = (width - fg.getWidth()) / 2.0f;
            float fgOffsetY = (height - fg.getHeight()) / 2.0f;
            canvas.drawBitmap(fg, fgOffsetX, fgOffsetY, paint);
        }

        if (mText != null) {
            TextPaint p = new TextPaint();
            p.setTextSize(TEXT_SIZE);
            p.setAntiAlias(true);
            p.setColor(Color.WHITE);

            float[] textWidth = new float[mText.length()];
            p.getTextWidths(mText, textWidth);
            float countWidth = 0;
            for (int i = 0; i < textWidth.length; i++) {
                countWidth += textWidth[i];
            }
            // Margins scale with TEXT_SIZE in integer arithmetic; at 35 px the text sits 15 px
            // from the right edge with its top at height-60, and at 24 px the right margin is
            // 360/35 = 10.
            drawText(canvas, (int) (width - countWidth - TEXT_SIZE * 15 / 35), height - TEXT_SIZE - TEXT_SIZE * 25 / 35, mText, (int) Math.ceil(countWidth), p);
        }
        setBitmap(result, true);
    }

    /**
     * y is the top of the text; ascent is negative, so y - ascent is the baseline. Text wider than
     * countWidth is cut with an ellipsis at the end, and the paint is locked while it is measured
     * and drawn.
     */
    static void drawText(Canvas canvas, int x, int y, String text, int countWidth, TextPaint p) {
        synchronized (p) {
            canvas.drawText(TextUtils.ellipsize(text, p, countWidth, TextUtils.TruncateAt.END).toString(), x, y - p.getFontMetricsInt().ascent, p);
        }
    }

    /**
     * Non-Chinese sizes shrink to 0.6 for codes ending in "uk" and 0.8 otherwise, and the compound
     * multiply truncates back to int. The bitmap is exactly as wide as the summed advances and as
     * tall as bottom - top, so an empty string gives a zero width that createBitmap rejects.
     */
    public void setString(String str, int fontsize, Paint paint, int width) {
        String lang = mContext.getAndroidContext().getResources().getConfiguration().locale.getLanguage();
        if (!lang.endsWith("zh")) {
            if (lang.endsWith("uk")) {
                fontsize = (int) (fontsize * 0.6);
            } else {
                fontsize *= 0.8;
            }
        }
        paint.setTextSize(fontsize);
        SCGUtils.setSCGTypeface(paint);
        paint.setAntiAlias(true);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top;
        float fontsizeHeight = fontsize;

        float allCountWidth = 0;
        float[] countWidth = new float[str.length()];
        paint.getTextWidths(str, countWidth);
        for (int i = 0; i < countWidth.length; i++) {
            allCountWidth += countWidth[i];
        }
        Bitmap bmp = Bitmap.createBitmap((int) allCountWidth, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        float baselineX = 0;
        // When the font box is taller than fontsize, the two half-differences cancel and the
        // baseline becomes -top, putting the tallest glyph at the top edge; with fontsize 40, top
        // -42 and bottom 10 the bitmap is 52 high and the baseline is 42.
        float baselineY = fontsizeHeight - (fontsizeHeight - height)/2 - fm.bottom;
        canvas.drawText(str, baselineX, baselineY + Math.abs(fontsizeHeight - height)/2, paint);
        setBitmap(bmp, true);
    }

    /**
     * Each paint is changed in place to the shared, locale-scaled size, the typeface and
     * anti-aliasing, so paint needs at least as many entries as str. The pieces sit side by side,
     * and the bitmap is their summed width by the tallest font box.
     */
    public void setString(String[] str, int fontsize, Paint[] paint, int width) {
        String lang = mContext.getAndroidContext().getResources().getConfiguration().locale.getLanguage();
        if (!lang.endsWith("zh")) {
            fontsize = (int) (fontsize * 0.6);
        }

        float allCountWidth = 0;
        float allFontHeight = 0;
        float fontHeight[] = new float[str.length];
        float countWidth[] = new float[str.length];

        for (int i = 0; i < str.length; i++) {
            paint[i].setTextSize(fontsize);
            SCGUtils.setSCGTypeface(paint[i]);
            paint[i].setAntiAlias(true);

            countWidth[i] = getStringWidth(str[i], paint[i]);
            allCountWidth += countWidth[i];

            Paint.FontMetrics fm = paint[i].getFontMetrics();
            fontHeight[i] = fm.bottom - fm.top;
            allFontHeight = Math.max(allFontHeight, fontHeight[i]);
        }

        Bitmap bmp = Bitmap.createBitmap((int) allCountWidth, (int) allFontHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        float fontX = 0;

        for (int i = 0; i < str.length; i++) {
            float baselineX = fontX;
            // Each piece gets its baseline from its own paint's metrics, using the same formula as
            // the single-string version, and fontX advances by that piece's measured width.
            float baselineY = fontsize - (fontsize - fontHeight[i])/2 - paint[i].getFontMetrics().bottom;
            canvas.drawText(str[i], baselineX, baselineY + Math.abs(fontsize - fontHeight[i])/2, paint[i]);
            fontX += countWidth[i];
        }
        setBitmap(bmp, true);
    }

    /**
     * Lays the text on a fixed grid in which every character takes a fontSize-wide cell, whatever
     * its real glyph width.
     */
    public void setString(String str, int fontSize, Paint paint, int width, int horizontalSpacing, int verticalSpacing) {
        String[] stringFormat = StringFormat(str, width, fontSize, horizontalSpacing);
        int[] product = getLinesMaxLength(stringFormat);
        // Width gives every char of the longest line a cell of fontSize, with spacing between
        // cells. For fontSize 30, 5 chars and spacing 4: 150 + 16 = 166.
        int maxChars = 0;
        for (String line : stringFormat) {
            if (line != null) {
                maxChars = Math.max(maxChars, line.length());
            }
        }
        // Height is lines*fontSize plus the spacing between lines; three lines at 30 px with
        // spacing 6 give 102.
        Bitmap bmp = Bitmap.createBitmap(maxChars * fontSize + (maxChars - 1) * horizontalSpacing, stringFormat.length * fontSize + (stringFormat.length - 1) * verticalSpacing, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        paint.setTextSize(fontSize);
        SCGUtils.setSCGTypeface(paint);
        paint.setAntiAlias(true);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top;
        float fontsizeHeight = fontSize;
        float baseline = fontsizeHeight - (fontsizeHeight - height)/2 - fm.bottom;

        for(int i = 0; i < stringFormat.length; i++) {
            if(stringFormat[i] == null) {
                continue;
            }
            for(int j = 0; j < stringFormat[i].length(); j++) {
                // Character j of line i sits at x = j*(fontSize+horizontalSpacing), and the line's
                // baseline is (i+1)*baseline + i*verticalSpacing, so lines step by baseline plus
                // spacing.
                canvas.drawText(stringFormat[i].substring(j, j+1), (fontSize + horizontalSpacing) * j, (i+1)*baseline + i*verticalSpacing, paint);
            }
        }
        setBitmap(bmp, true);
    }

    /**
     * Sums the per-character advances of str at the paint's current settings.
     */
    private float getStringWidth(String str, Paint paint) {
        float countWidth = 0;
        float[] textWidth = new float[str.length()];
        paint.getTextWidths(str, textWidth);
        for (int i = 0; i < textWidth.length; i++) {
            countWidth += textWidth[i];
        }
        return countWidth;
    }

    /**
     * Picks the line with the most bytes in the platform default charset, keeping the first on
     * ties, then counts its characters: index 1 gets those above 255 and index 0 the rest, so
     * "ab中" gives [2, 1]. An empty array would fail at strings[0].
     */
    private int[] getLinesMaxLength(String[] strings) {
        int index = 0;
        int maxLine = 0;
        for(int i = 0; i < strings.length; i++) {
            if(maxLine < strings[i].getBytes().length) {
                    maxLine = strings[i].getBytes().length;
                    index = i;
            }
        }
        int[] product = new int[2];
        for (int i = 0; i < strings[index].length(); i++) {
            if (strings[index].charAt(i) > 255) {
                product[1]++;
            } else {
                product[0]++;
            }
        }
        return product;
    }

    /**
     * Greedy wrap with fixed cell widths: each character costs font_size plus fontMargin after the
     * first of a line, and a line breaks before the character that would pass maxLineWidth, but
     * always keeps at least one. With limit 100, size 30 and margin 5 the costs run 30, 65, 100,
     * 135, so lines hold three characters.
     */
    private String[] StringFormat(String str, int maxLineWidth, int font_size, int fontMargin) {
        Vector<String> tempR = new Vector<String>();
        int lines = 0;
        int start = 0;
        int length = str.length();
        int i = 0;
        // The do-while runs at least once, so an empty string yields one empty line.
        do {
            int iLineWidth = 0;
            int linestart = start;
            boolean newLineFlag = false;
            for (; i < length; i++) {
                if (str.charAt(i) == '\n') {
                    // The newline is skipped here and dropped from the line by the i - 1 end
                    // below; a trailing newline adds no empty line, because the loop exits once i
                    // reaches length.
                    i++;
                    newLineFlag = true;
                    break;
                } else {
                    if (iLineWidth == 0) {
                        iLineWidth = iLineWidth + font_size;
                    } else {
                        iLineWidth = iLineWidth + font_size + fontMargin;
                    }
                    if (iLineWidth > maxLineWidth && i > linestart) {
                        break;
                    }
                }
            }
            lines++;
            if (newLineFlag) {
                tempR.addElement(str.substring(linestart, i - 1));
            } else {
                tempR.addElement(str.substring(linestart, i));
            }
            start = i;
        } while (i < length);
        String[] result = new String[lines];
        tempR.copyInto(result);
        return result;
    }

    public int getBgResId() {
        return mBgResId;
    }
    public int getFgResId() {
        return mFgResId;
    }
    public String getText() {
        return mText;
    }

    private int getDimensionPixelSize(int resId) {
        return mContext.getAndroidContext().getResources().getDimensionPixelSize(resId);
    }
    /**
     * Plain holder for the three inputs of setBitmap(ImageRes).
     */
    public static class ImageRes {
        public int bgResId;
        public int fgResId;
        public String text;

        public ImageRes(){};

        public ImageRes(int bgResId, int fgResId, String text) {
            this.bgResId = bgResId;
            this.fgResId = fgResId;
            this.text = text;
        }
    }
}
