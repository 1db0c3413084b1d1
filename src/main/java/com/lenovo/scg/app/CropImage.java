package com.lenovo.scg.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.scg.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture of the intent's data (actions com.android.camera.action.CROP and
 * lenovo.intent.action.CROP). The crop is the largest centred part of the aspectX:aspectY
 * ratio (the whole picture when no ratio is asked for), scaled to outputX by outputY when given.
 * The result goes to the "output" Uri, or back as "data" with "return-data", or else into a new
 * picture whose Uri is the result's data.
 */
public class CropImage extends Activity {
    public static final String KEY_ASPECT_X = "aspectX";
    public static final String KEY_ASPECT_Y = "aspectY";
    public static final String KEY_OUTPUT_X = "outputX";
    public static final String KEY_OUTPUT_Y = "outputY";
    public static final String KEY_RETURN_DATA = "return-data";
    private static final int MAX_SIZE = 2048;

    private Bitmap mBitmap;
    private Rect mCropRect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        mBitmap = load(getIntent().getData());
        if (mBitmap == null) {
            Toast.makeText(this, R.string.crop_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        int aspectX = extras == null ? 0 : extras.getInt(KEY_ASPECT_X, 0);
        int aspectY = extras == null ? 0 : extras.getInt(KEY_ASPECT_Y, 0);
        mCropRect = cropRect(mBitmap.getWidth(), mBitmap.getHeight(), aspectX, aspectY);
        ((ImageView) findViewById(R.id.crop_image_view)).setImageBitmap(mBitmap);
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
        if (aspectX <= 0 || aspectY <= 0) return new Rect(0, 0, width, height);
        int w = width;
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
        Bundle extras = getIntent().getExtras();
        int outputX = extras == null ? 0 : extras.getInt(KEY_OUTPUT_X, 0);
        int outputY = extras == null ? 0 : extras.getInt(KEY_OUTPUT_Y, 0);
        int width = outputX > 0 && outputY > 0 ? outputX : mCropRect.width();
        int height = outputX > 0 && outputY > 0 ? outputY : mCropRect.height();
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(mBitmap, mCropRect, new Rect(0, 0, width, height), null);

        Intent result = new Intent();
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
}
