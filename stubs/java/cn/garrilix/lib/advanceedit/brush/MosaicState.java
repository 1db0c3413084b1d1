/*
 * Stand-in for the brush library (not to be had): a mosaic pen. Under the stroke the path
 * bitmap takes the ground picture in blocks of one colour (the block's top-left pixel).
 */
package cn.garrilix.lib.advanceedit.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

public class MosaicState extends DrawState {
    private static final int BLOCK = 16;
    private final Bitmap mMosaic;

    public MosaicState(Bitmap ground, Bitmap pathBitmap) {
        super(pathBitmap);
        mMosaic = ground == null ? null : pixelate(ground, BLOCK);
    }

    /** A copy of the picture in blocks of size x size pixels of one colour. */
    static Bitmap pixelate(Bitmap src, int size) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = px[(y - y % size) * w + (x - x % size)];
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected Paint strokePaint() {
        Paint paint = super.strokePaint();
        if (mMosaic != null) {
            paint.setShader(new BitmapShader(mMosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        return paint;
    }
}
