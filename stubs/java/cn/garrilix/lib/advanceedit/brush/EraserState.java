/* Stand-in for the brush library (not to be had): clears what earlier strokes drew. */
package cn.garrilix.lib.advanceedit.brush;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserState extends DrawState {
    public EraserState(Bitmap pathBitmap) {
        super(pathBitmap);
    }

    @Override
    protected Paint strokePaint() {
        Paint paint = super.strokePaint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }
}
