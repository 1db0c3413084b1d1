/* Stand-in for the brush library (not to be had): an outlined stroke, hollow in the middle. */
package cn.garrilix.lib.advanceedit.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class HollowDrawState extends DrawState {
    public HollowDrawState(Bitmap pathBitmap) {
        super(pathBitmap);
    }

    @Override
    protected void drawStroke(Canvas canvas, Path path) {
        Paint outer = strokePaint();
        int layer = canvas.saveLayer(null, null);
        canvas.drawPath(path, outer);
        Paint inner = strokePaint();
        inner.setStrokeWidth(Math.max(1, mPenWidth * 0.6f));
        inner.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, inner);
        canvas.restoreToCount(layer);
    }
}
