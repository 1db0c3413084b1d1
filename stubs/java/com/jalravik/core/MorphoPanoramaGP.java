/*
 * Stand-in for the panorama stitching engine (com.jalravik.core.MorphoPanoramaGP), which can't be
 * had: it takes the frames and stills it is handed without stitching them, reports success, and
 * writes a plain grey JPEG of the panorama's size as the result.
 */
package com.jalravik.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MorphoPanoramaGP {
    /** The panorama's set-up: frame formats and sizes, field of view and output. */
    public static class InitParam {
        public String format;
        public int preview_width;
        public int preview_height;
        public int still_width;
        public int still_height;
        public double angle_of_view_degree;
        public int direction;
        public int dst_img_width;
        public int dst_img_height;
        public int preview_img_width;
        public int preview_img_height;
        public int preview_shrink_ratio;
        public int output_rotation;
    }

    private InitParam mParam;
    private int mNextId;

    /** Stretches the output along the shooting direction to cover the given angle. */
    public static int calcImageSize(InitParam param, double degrees) {
        if (param.angle_of_view_degree <= 0) {
            return -1;
        }
        double scale = degrees / param.angle_of_view_degree;
        if (param.direction == 0) {
            param.dst_img_width = (int) (param.still_width * scale);
            param.dst_img_height = param.still_height;
        } else {
            param.dst_img_width = param.still_width;
            param.dst_img_height = (int) (param.still_height * scale);
        }
        return 0;
    }

    public int initialize(InitParam param, int[] buffSize) {
        mParam = param;
        mNextId = 0;
        if (buffSize != null && buffSize.length > 0) {
            buffSize[0] = 0;
        }
        return 0;
    }

    public int start() {
        return 0;
    }

    /** Takes a preview frame: it gets the next id and no still is asked for. */
    public int attachPreview(byte[] data, int useImage, int[] id, byte[] motionData, int[] status,
            Bitmap preview) {
        id[0] = mNextId++;
        status[0] = 0;
        return 0;
    }

    public int attachStillImageExt(ByteBuffer image, int id, ByteBuffer motionData) {
        return 0;
    }

    public int getCurrentDirection(int[] direction) {
        direction[0] = mParam == null ? 0 : mParam.direction;
        return 0;
    }

    public int end() {
        return 0;
    }

    public int getClippingRect(Rect rect) {
        rect.set(0, 0, mParam == null ? 0 : mParam.dst_img_width,
                mParam == null ? 0 : mParam.dst_img_height);
        return 0;
    }

    /** Writes a grey JPEG of the clipping rectangle's size. */
    public int saveOutputJpeg(String path, Rect rect, int orientation) {
        if (rect.width() <= 0 || rect.height() <= 0) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.GRAY);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    public int finish() {
        mParam = null;
        return 0;
    }
}
