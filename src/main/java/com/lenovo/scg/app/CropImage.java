/*
 * Loads the intent's picture once, shrunk to at most MAX_SIZE on its longer side, and hands it to
 * the layout's CropView, whose box (mBox) and ratio fields the activity writes directly after
 * computing the starting box with cropRect. The view then keeps the box in the bitmap's own
 * pixels, mapping touches in and the outline out through its image matrix. On save the rounded box
 * is copied from that same bitmap, so every coordinate refers to the shrunk picture, not to the
 * file on disk.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.scg.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture of the intent's data (actions com.android.camera.action.CROP and
 * lenovo.intent.action.CROP). The crop box over the picture starts as the largest centred part of
 * the aspectX:aspectY ratio (the whole picture when no ratio is asked for); a finger inside it
 * moves it, one at a corner resizes it, keeping the ratio. The box is scaled to outputX by outputY
 * when given.
 * The result goes to the "output" Uri, or back as "data" with "return-data", or else into a new
 * picture whose Uri is the result's data.
 */
public class CropImage extends Activity {
    public static final String KEY_ASPECT_X = "aspectX";
    public static final String KEY_ASPECT_Y = "aspectY";
    public static final String KEY_OUTPUT_X = "outputX";
    public static final String KEY_OUTPUT_Y = "outputY";
    public static final String KEY_RETURN_DATA = "return-data";
    /**
     * load doubles the sample size until the longer side divided by it fits here; a 5000-pixel
     * side gives 5000, then 2500, then 1250, so it decodes at a quarter.
     */
    private static final int MAX_SIZE = 2048;
    /** The smallest side of the crop box, in the picture's pixels. */
    private static final int MIN_SIZE = 16;

    private Bitmap mBitmap;
    private CropView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        // Null comes back for a missing Uri, for an IOException while reading, or when the decoder
        // cannot read the data; each of these cancels the activity.
        mBitmap = load(getIntent().getData());
        if (mBitmap == null) {
            Toast.makeText(this, R.string.crop_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        // No extras, or no ratio, leaves 0, which cropRect and resize both treat as a free ratio.
        int aspectX = extras == null ? 0 : extras.getInt(KEY_ASPECT_X, 0);
        int aspectY = extras == null ? 0 : extras.getInt(KEY_ASPECT_Y, 0);
        mCropView = (CropView) findViewById(R.id.crop_image_view);
        mCropView.setImageBitmap(mBitmap);
        // The box is set in the decoded bitmap's pixels, the same space that onSaveClicked later
        // crops from.
        mCropView.mBox.set(cropRect(mBitmap.getWidth(), mBitmap.getHeight(), aspectX, aspectY));
        mCropView.mAspectX = aspectX;
        mCropView.mAspectY = aspectY;
        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        findViewById(R.id.crop_discard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * The first decode only fills outWidth and outHeight, which choose the sample size for the
     * second, real decode; each pass opens its own stream.
     */
    private Bitmap load(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return decode(uri, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The stream is closed even when decoding throws; a missing file surfaces as an IOException
     * that load turns into null.
     */
    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    /** The largest centred rectangle of the ratio inside width by height. */
    static Rect cropRect(int width, int height, int aspectX, int aspectY) {
        // A ratio of 1000 by 600 pixels at 1:1 gives h = 1000, too tall, so h = 600 and w = 600,
        // centred as (200, 0, 800, 600).
        if (aspectX <= 0 || aspectY <= 0) return new Rect(0, 0, width, height);
        int w = width;
        // The product is taken in long so a large side times a large ratio term cannot overflow
        // int.
        int h = (int) ((long) width * aspectY / aspectX);
        if (h > height) {
            h = height;
            w = (int) ((long) height * aspectX / aspectY);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private void onSaveClicked() {
        Rect crop = new Rect();
        // Rounding the float box gives the source rectangle in the bitmap's pixels.
        mCropView.mBox.round(crop);
        Bundle extras = getIntent().getExtras();
        int outputX = extras == null ? 0 : extras.getInt(KEY_OUTPUT_X, 0);
        int outputY = extras == null ? 0 : extras.getInt(KEY_OUTPUT_Y, 0);
        // Both outputX and outputY must be positive to rescale; the drawBitmap below then
        // stretches the box to that size, so a different ratio distorts the picture.
        int width = outputX > 0 && outputY > 0 ? outputX : crop.width();
        int height = outputX > 0 && outputY > 0 ? outputY : crop.height();
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(mBitmap, crop, new Rect(0, 0, width, height), null);

        Intent result = new Intent();
        // The result goes to the first of these that applies: the caller's output Uri, then
        // return-data, then a new MediaStore image.
        Uri output = extras == null ? null : (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
        try {
            if (output != null) {
                write(cropped, output);
                result.setData(output);
            } else if (extras != null && extras.getBoolean(KEY_RETURN_DATA, false)) {
                result.putExtra("data", cropped);
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME,
                        "crop_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // If the insert yields no Uri, write throws, and the catch below cancels with a
                // toast.
                Uri uri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                write(cropped, uri);
                result.setData(uri);
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * A null Uri and a stream that cannot be opened both become an IOException, so onSaveClicked
     * handles every failure in one catch; the picture is written as JPEG at quality 90.
     */
    private void write(Bitmap bitmap, Uri uri) throws IOException {
        if (uri == null) throw new IOException("no place to save the crop");
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) throw new IOException("cannot write " + uri);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /** The picture with the crop box drawn over it; the box is kept in the picture's pixels. */
    public static class CropView extends ImageView {
        /**
         * The box, in picture pixels, is written by CropImage directly, since the fields are
         * package-private.
         */
        final RectF mBox = new RectF();
        int mAspectX, mAspectY;
        /** The corner held (0 top left, 1 top right, 2 bottom left, 3 bottom right), 4 the box. */
        private int mHeld = -1; // none
        private float mLastX, mLastY;
        private final Paint mPaint = new Paint();

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF box = new RectF();
            // The image matrix does not include the padding, so the mapped box is shifted by it
            // before drawing.
            getImageMatrix().mapRect(box, mBox);
            box.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(box, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A touch is taken back into picture pixels with the inverse of the image matrix.
            Matrix toPicture = new Matrix();
            getImageMatrix().invert(toPicture);
            float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
            toPicture.mapPoints(p);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A 24 dp reach is turned into picture pixels; a corner within it overrides the
                // move found by contains, and if several corners are in reach the higher index
                // wins.
                float reach = toPicture.mapRadius(24 * getResources().getDisplayMetrics().density);
                mHeld = mBox.contains(p[0], p[1]) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(p[0] - ((i & 1) == 0 ? mBox.left : mBox.right)) < reach
                            && Math.abs(p[1] - (i < 2 ? mBox.top : mBox.bottom)) < reach) {
                        mHeld = i;
                    }
                }
            } else if (mHeld == 4) {
                int width = getDrawable().getIntrinsicWidth();
                int height = getDrawable().getIntrinsicHeight();
                // Each delta is clamped so the box stays on the picture: with left at 10, a drag
                // of -30 moves it only -10.
                mBox.offset(Math.max(-mBox.left, Math.min(width - mBox.right, p[0] - mLastX)),
                        Math.max(-mBox.top, Math.min(height - mBox.bottom, p[1] - mLastY)));
            } else if (mHeld >= 0) {
                resize(p[0], p[1]);
            }
            // The point is stored on every event, including the down, so the first move's delta is
            // measured from where the finger landed.
            mLastX = p[0];
            mLastY = p[1];
            invalidate();
            // A down that holds nothing returns false, so the view receives no more of that
            // gesture.
            return mHeld >= 0;
        }

        /** The held corner goes to (x, y), the opposite one stays; the ratio is kept, on the picture. */
        private void resize(float x, float y) {
            // Bit 0 of the index picks the right side and indexes 0 and 1 are the top, so the
            // corner opposite the held one stays fixed.
            boolean left = (mHeld & 1) == 0, top = mHeld < 2;
            float fixedX = left ? mBox.right : mBox.left, fixedY = top ? mBox.bottom : mBox.top;
            // The room is the distance from the fixed corner to the picture's edge in the
            // direction the held corner moves, so the box cannot leave the picture.
            float roomX = left ? fixedX : getDrawable().getIntrinsicWidth() - fixedX;
            float roomY = top ? fixedY : getDrawable().getIntrinsicHeight() - fixedY;
            float w = Math.min(roomX, Math.max(MIN_SIZE, left ? fixedX - x : x - fixedX));
            float h = Math.min(roomY, Math.max(MIN_SIZE, top ? fixedY - y : y - fixedY));
            // The larger side shrinks to fit the ratio: at 4:3 with w 200 and h 120, w becomes 160
            // and h becomes 120, and neither side grows past its room.
            if (mAspectX > 0 && mAspectY > 0) {
                w = Math.min(w, h * mAspectX / mAspectY);
                h = w * mAspectY / mAspectX;
            }
            mBox.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY,
                    left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
        }
    }
}
