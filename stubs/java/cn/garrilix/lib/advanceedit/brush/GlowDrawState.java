/* Stand-in for the brush library (not to be had): a pen with a soft glow around a white core. */
package cn.garrilix.lib.advanceedit.brush;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class GlowDrawState extends DrawState {
    public GlowDrawState(Bitmap pathBitmap) {
        super(pathBitmap);
    }

    @Override
    protected void drawStroke(Canvas canvas, Path path) {
        Paint glow = strokePaint();
        glow.setMaskFilter(new BlurMaskFilter(Math.max(1, mPenWidth / 2f), BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path, glow);
        Paint core = strokePaint();
        core.setColor(Color.WHITE);
        core.setStrokeWidth(Math.max(1, mPenWidth / 3f));
        canvas.drawPath(path, core);
    }
}
