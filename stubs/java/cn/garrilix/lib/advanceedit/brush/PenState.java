/* Stand-in for the brush library (not to be had): a plain solid pen. See DrawState. */
package cn.garrilix.lib.advanceedit.brush;

import android.graphics.Bitmap;

public class PenState extends DrawState {
    public PenState(Bitmap pathBitmap) {
        super(pathBitmap);
    }
}
