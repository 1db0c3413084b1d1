/* Stand-in for the brush library (not to be had): a pen with blurred edges. */
package cn.garrilix.lib.advanceedit.brush;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

public class BlurDrawState extends DrawState {
    public BlurDrawState(Bitmap pathBitmap) {
        super(pathBitmap);
    }

    @Override
    protected Paint strokePaint() {
        Paint paint = super.strokePaint();
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, mPenWidth / 3f), BlurMaskFilter.Blur.NORMAL));
        return paint;
    }
}
