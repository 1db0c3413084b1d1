package com.lenovo.scg.gallery3d.glrenderer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads back what was drawn into the current frame buffer.
 */
public class GLES20Utils {

    /** Fills the bitmap with the frame buffer's pixels from its bottom-left corner. */
    public static void readCurrentFBO(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        bitmap.copyPixelsFromBuffer(readPixels(0, 0, w, h));
    }

    /** The frame buffer's pixels in the rectangle (GL window coordinates) as a new bitmap. */
    public static Bitmap readCurrentFBO(Rect rect) {
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(readPixels(rect.left, rect.top, rect.width(), rect.height()));
        return bitmap;
    }

    private static ByteBuffer readPixels(int x, int y, int w, int h) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        return buffer;
    }
}
