/*
 * Combines a back photo and a front photo into one picture-in-picture bitmap, with an optional
 * frame drawn over the front inset. It is a single shared instance. The back bitmap comes lazily
 * from the back CameraPhoto, and the front and frame bitmaps must be set directly before compose
 * runs. PIPPictureSizeManager turns the bitmap sizes into the inset rectangle. compose recycles
 * its inputs after drawing, while destory releases everything the instance still holds, including
 * the result.
 */
package com.lenovo.camera.pip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;

public class ComposeInstruments {
    private static final String TAG = "PIP";

    /**
     * The only instance, created when the class loads and returned by newInstance; all callers
     * share its state.
     */
    private static ComposeInstruments composeIms = new ComposeInstruments();

    private CameraPhoto backPhoto = new CameraPhoto();

    private CameraPhoto frontPhoto = new CameraPhoto();

    private Bitmap composedBmp = null;

    private Bitmap backPhotoBitmp = null;

    private Bitmap frontPhotoBitmap = null;

    private Bitmap fFrameBitmap = null;

    private PIPPictureSizeManager fPictureSize = PIPPictureSizeManager.newInstance();

    private int frontCaptureOrientation = 0;

    /**
     * Only 90 and 270 are treated as a vertical capture by isBackPictureVertical.
     */
    private int backExifOrientation = 0;

    private ComposeInstruments() {

    }

    public static ComposeInstruments newInstance() {
        return composeIms;
    }

    public boolean compose() {

        Log.d(TAG, "compose start");

        Bitmap background = getBackPhotoBitmp();

        if (background == null || background.isRecycled()) {
            Log.e(TAG, "compose ERROR: background == null || background.isRecycled()");
            return false;
        }

        int backBmpW = background.getWidth();

        int backBmpH = background.getHeight();

        boolean backIsVerticalCapture = isBackPictureVertical();

        // Example: with a 4000x3000 back bitmap and an EXIF value of 90, the capture is vertical
        // but the bitmap is not. The sizes swap to 3000x4000 and the back image is drawn rotated
        // by 90.
        boolean backIsVerticalPicture = backBmpW < backBmpH ? true : false;

        Log.d(TAG, "compose backBmp: backIsVerticalCapture = " + backIsVerticalCapture);

        Log.d(TAG, "compose backBmp: backIsVerticalPicture = " + backIsVerticalPicture);

        Matrix backDrawMatrix = new Matrix();

        if (backIsVerticalCapture != backIsVerticalPicture) {

            int temp = backBmpW;
            backBmpW = backBmpH;
            backBmpH = temp;

            backDrawMatrix.setRotate(90, backBmpW / 2, backBmpW / 2);
        }

        int composedBmpW = backBmpW;

        int composedBmpH = backBmpH;

        composedBmp = Bitmap.createBitmap(composedBmpW, composedBmpH, Bitmap.Config.ARGB_8888);
        // The final size must reach the size manager before calculateFrontPicturePosition runs
        // below.
        fPictureSize.setComposedBmpWidth(composedBmpW);
        fPictureSize.setComposedBmpHeight(composedBmpH);
        boolean isComposedBmpIsVertical = composedBmpW < composedBmpH ? true : false;

        Log.d(TAG, "compose: background BITMAP size : " + composedBmpW + " X "
                + composedBmp.getHeight());

        Canvas cv = new Canvas(composedBmp);
        cv.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The back image is drawn first, so the front inset and the frame paint over it.
        cv.drawBitmap(background, backDrawMatrix, null); // draw back-bmp

        Bitmap frontground = getFrontPhotoBitmap();

        int frontRotation = 270;

        // Only a portrait composite rotates the front bitmap, by 270.
        if (isComposedBmpIsVertical) {
            frontground = PIPUtils.rotateBitmap(frontground, frontRotation);
        }

        if (frontground == null || frontground.isRecycled()) {
            Log.e(TAG, "compose ERROR: foreground == null || foreground.isRecycled()");
            return false;
        }

        int frontBmpW = frontground.getWidth();

        int frontBmpH = frontground.getHeight();

        // The front size must also be set before calculateFrontPicturePosition, and desRect is
        // read only after that call.
        fPictureSize.setFrontPreviewBmpWidth(frontBmpW);
        fPictureSize.setFrontPreviewBmpHeight(frontBmpH);
        Log.d(TAG, "compose: foreground BITMAP size: " + frontBmpW + " X " + frontBmpH);

        fPictureSize.calculateFrontPicturePosition(isComposedBmpIsVertical);

        Rect desRect = fPictureSize.getFrontPictureComposePosition();

        // front overturn

        Bitmap frontOverTurn = PIPUtils.copyOverTurnX(frontground);
        // The front image is mirrored horizontally and then scaled into desRect. If the mirror
        // copy is null or recycled, it is skipped and no front inset is drawn.
        if (frontOverTurn != null && !frontOverTurn.isRecycled()) {
            cv.drawBitmap(frontOverTurn, new Rect(0, 0, frontOverTurn.getWidth(), frontOverTurn.getHeight()), desRect,
                    null); // draw front-bmp
        }

        Bitmap frame = null;

        if (fFrameBitmap != null && !fFrameBitmap.isRecycled()) {

            // A landscape composite draws a 270-rotated copy of the frame, and a portrait one
            // draws the stored frame bitmap itself. Both are fitted to the same desRect as the
            // front image.
            if (!isComposedBmpIsVertical) {
                frame = PIPUtils.copyRotateBitmap(fFrameBitmap, 270);
            } else {
                frame = fFrameBitmap;
            }

            cv.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), desRect,
                    null);
        }

        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        // background is the same object as backPhotoBitmp. After it is recycled, the next
        // getBackPhotoBitmp call asks the CameraPhoto again, and that decodes the bytes anew
        // because its cached bitmap is recycled too.
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
        // This recycles whatever frontground now refers to, which in the landscape case is the
        // stored front bitmap itself.
        if (frontground != null && !frontground.isRecycled()) {
            frontground.recycle();
        }
        
        // front overturn 
        if (frontOverTurn != null && !frontOverTurn.isRecycled()) {
            frontOverTurn.recycle();
        }
        // In the portrait case, frame is fFrameBitmap, so the stored frame is used up and must be
        // set again before the next compose.
        if (frame != null && !frame.isRecycled()) {
            frame.recycle();
        }

        Log.d(TAG, "compose end");
        return true;
    }

    public void destory() {

        // The composed result is recycled here too, so callers must finish with
        // getComposedBitmap's bitmap before calling this.
        if (composedBmp != null && !composedBmp.isRecycled()) {
            composedBmp.recycle();
            composedBmp = null;
        }

        if (backPhotoBitmp != null && !backPhotoBitmp.isRecycled()) {
            backPhotoBitmp.recycle();
            backPhotoBitmp = null;
        }

        if (frontPhotoBitmap != null && !frontPhotoBitmap.isRecycled()) {
            frontPhotoBitmap.recycle();
            frontPhotoBitmap = null;
        }

        if (fFrameBitmap != null && !fFrameBitmap.isRecycled()) {
            fFrameBitmap.recycle();
            fFrameBitmap = null;
        }
    }

    public void setPhotos(CameraPhoto backPhoto, CameraPhoto frontPhoto) {
        this.backPhoto = backPhoto;
        this.frontPhoto = frontPhoto;
    }

    public CameraPhoto getBackPhoto() {
        return backPhoto;
    }

    public void setBackPhoto(CameraPhoto backPhoto) {
        this.backPhoto = backPhoto;
    }

    public CameraPhoto getFrontPhoto() {
        return frontPhoto;
    }

    public void setFrontPhoto(CameraPhoto frontPhoto) {
        this.frontPhoto = frontPhoto;
    }

    public Bitmap getComposedBitmap() {
        return composedBmp;
    }

    public Bitmap getBackPhotoBitmp() {

        // Fetches from the back CameraPhoto only when no usable bitmap is held. This throws if
        // backPhoto was set to null.
        if (backPhotoBitmp == null || backPhotoBitmp.isRecycled()) {
            backPhotoBitmp = backPhoto.getBitmap();
        }

        Log.d(TAG, "getBackPhotoBitmp : backPhotoBitmp = " + backPhotoBitmp);
        return backPhotoBitmp;
    }

    public void setBackPhotoBitmp(Bitmap backPhotoBitmp) {
        this.backPhotoBitmp = backPhotoBitmp;
    }

    public Bitmap getFrontPhotoBitmap() {
        return frontPhotoBitmap;
    }

    public void setFrontPhotoBitmap(Bitmap frontPhotoBitmap) {
        this.frontPhotoBitmap = frontPhotoBitmap;
    }

    public void setFBorderBitmap(Bitmap fbb) {
        this.fFrameBitmap = fbb;
    }

    public void setFrontCaptureOrientation(int orientation) {
        frontCaptureOrientation = orientation;
    }

    public void setBackExifOrientation(int orientation) {
        backExifOrientation = orientation;
    }

    public boolean isBackPictureVertical() {
        return (backExifOrientation == 90 || backExifOrientation == 270);
    }

}
