/* Stand-in for the brush library (not to be had): a half-transparent pen. */
package cn.garrilix.lib.advanceedit.brush;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class AlphaDrawState extends DrawState {
    public AlphaDrawState(Bitmap pathBitmap) {
        super(pathBitmap);
    }

    @Override
    protected Paint strokePaint() {
        Paint paint = super.strokePaint();
        paint.setAlpha(128);
        return paint;
    }
}
