/* Stand-in for the brush library (not to be had): a white stroke with a glow in the pen colour. */
package cn.garrilix.lib.advanceedit.brush;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

public class GlowWhiteShadowDrawState extends DrawState {
    public GlowWhiteShadowDrawState(Bitmap pathBitmap) {
        super(pathBitmap);
    }

    @Override
    protected Paint strokePaint() {
        Paint paint = super.strokePaint();
        paint.setShadowLayer(Math.max(1, mPenWidth / 2f), 0, 0, mPenColor);
        paint.setColor(Color.WHITE);
        return paint;
    }
}
