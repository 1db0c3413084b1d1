/*
 * Turns a list of picture paths into a looping preview and, on save, into an animated GIF file
 * added to the media store. onCreate either opens the picker and closes (no paths) or decodes each
 * path, downscaled, into mFrames. mNextFrame cycles those frames on the main thread between
 * onResume and onPause. SaveTask encodes the same mFrames with GifEncoder on a background thread.
 * mSaving and mDestroyed decide whether onDestroy or SaveTask.onPostExecute recycles the bitmaps,
 * so they are never recycled while a save is still running.
 */
package com.android.camera.gif;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The GIF maker. Started without pictures (person center, gold box) it opens the picture picker
 * for a GIF; the picker sends com.android.camera.action.GIFPREVIEW with the chosen paths
 * ("pathList") back here. The pictures then play in turn as a preview; save writes them as an
 * animated GIF and adds it to the media store. The result tells the picker what to do: 1 closes
 * it (saved), RESULT_CANCELED keeps it open to choose again.
 */
public class GifActivity extends Activity {
    private static final String TAG = "GifActivity";
    public static final String EXTRA_PATH_LIST = "pathList";
    /** Result for the picker: the GIF is saved, close. */
    public static final int RESULT_SAVED = 1;
    /** Longest side of a frame. */
    private static final int FRAME_SIZE = 480;
    /** Time a frame shows, in milliseconds. */
    private static final int FRAME_DELAY = 500;
    /**
     * Built once, when the class loads, from the external storage root.
     */
    private static final String SAVE_DIR =
            Environment.getExternalStorageDirectory().getPath() + "/Pictures/SuperGallery";

    private final ArrayList<Bitmap> mFrames = new ArrayList<Bitmap>();
    private final Handler mHandler = new Handler();
    /** A save is reading mFrames on another thread; mFrames stay until it ends. */
    private boolean mSaving;
    private boolean mDestroyed;
    private ImageView mPreview;
    private TextView mCount;
    private int mShown;

    /**
     * Advances mShown modulo the frame count and reposts itself: with 3 frames the preview shows
     * 1, 2, 0, 1 and so on. It stops reposting once mFrames is empty, as after onDestroy clears
     * it.
     */
    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!mFrames.isEmpty()) {
                mShown = (mShown + 1) % mFrames.size();
                mPreview.setImageBitmap(mFrames.get(mShown));
                mHandler.postDelayed(this, FRAME_DELAY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATH_LIST);
        // With no paths there is nothing to show: the picker is opened with fromGif set and this
        // screen closes. The picker later comes back with a new intent that carries the chosen
        // paths.
        if (paths == null || paths.isEmpty()) {
            // the picture picker (com.lenovo.scg.photos.AlbumActivity)
            Intent pick = new Intent().setClassName(this, "com.lenovo.scg.photos.AlbumActivity");
            pick.putExtra("fromGif", true);
            startActivity(pick);
            finish();
            return;
        }
        setContentView(R.layout.gif_preview);
        mPreview = (ImageView) findViewById(R.id.gif_preview_image);
        mCount = (TextView) findViewById(R.id.gif_preview_count);
        // Paths that cannot be decoded are dropped, so the count below can be smaller than the
        // number of pictures chosen.
        for (String path : paths) {
            Bitmap frame = loadFrame(path);
            if (frame != null) {
                mFrames.add(frame);
            }
        }
        mCount.setText(getResources().getString(R.string.puzzle_gif_select_count_string, mFrames.size()));
        findViewById(R.id.gif_preview_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second tap from starting a second save. mSaving is
                // set before execute so that onDestroy leaves the bitmaps to SaveTask.
                v.setEnabled(false);
                mSaving = true;
                new SaveTask().execute();
            }
        });
        findViewById(R.id.gif_preview_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED tells the picker to stay open so the user can choose again.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // With no decodable picture the save button is disabled, so SaveTask only runs with at
        // least one frame.
        if (mFrames.isEmpty()) {
            Toast.makeText(this, R.string.gif_error, Toast.LENGTH_SHORT).show();
            findViewById(R.id.gif_preview_save).setEnabled(false);
        } else {
            mPreview.setImageBitmap(mFrames.get(0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first change comes one FRAME_DELAY after resume. onPause removes the callback, so
        // the loop does not run while the screen is hidden and is not doubled by the next
        // onResume.
        mHandler.postDelayed(mNextFrame, FRAME_DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mNextFrame);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // A running save still reads mFrames; SaveTask.onPostExecute sees mDestroyed and recycles
        // them instead.
        if (mSaving) {
            return;
        }
        for (Bitmap frame : mFrames) {
            frame.recycle();
        }
        mFrames.clear();
    }

    /** The picture at path, no longer than FRAME_SIZE on its longest side. */
    private static Bitmap loadFrame(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the size; an unreadable file gives no size and returns null.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved long side still reaches FRAME_SIZE. For 4000x3000:
        // 2000, 1000 and 500 reach 480, so sample becomes 8; 250 does not, so the decode is about
        // 500x375.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= FRAME_SIZE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        // Finishes the resize exactly: for the 500x375 decode, scale is 0.96, giving 480x360.
        // Pictures already 480 or smaller are returned as decoded and never enlarged.
        float scale = (float) FRAME_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max(1, ...) keeps a very thin picture from rounding to a zero-pixel side.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can hand back the same bitmap; only a separate source is recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private class SaveTask extends AsyncTask<Void, Void, Uri> {
        @Override
        protected Uri doInBackground(Void... params) {
            File dir = new File(SAVE_DIR);
            // If the folder cannot be made, opening the stream throws an IOException and the task
            // returns null.
            dir.mkdirs();
            long now = System.currentTimeMillis();
            File file = new File(dir, "GIF_" + now + ".gif");
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // GIF delays are in hundredths of a second: 500 ms becomes 50.
                GifEncoder.write(mFrames, FRAME_DELAY / 10, out);
            } catch (IOException e) {
                Log.w(TAG, "cannot write " + file, e);
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // nothing more to do
                    }
                }
            }
            ContentValues values = new ContentValues();
            values.put(Images.Media.TITLE, "GIF_" + now);
            values.put(Images.Media.MIME_TYPE, "image/gif");
            values.put(Images.Media.DATE_TAKEN, now);
            // DATE_TAKEN is in milliseconds; DATE_ADDED and DATE_MODIFIED are in seconds.
            values.put(Images.Media.DATE_ADDED, now / 1000);
            values.put(Images.Media.DATE_MODIFIED, now / 1000);
            values.put(Images.Media.DATA, file.getAbsolutePath());
            values.put(Images.Media.SIZE, file.length());
            try {
                return getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot add " + file + " to the media store", e);
                return Uri.fromFile(file);
            }
        }

        @Override
        protected void onPostExecute(Uri result) {
            // Runs on the main thread. If the screen was destroyed during the save, onDestroy
            // skipped recycling, so it is done here.
            mSaving = false;
            if (mDestroyed) {
                for (Bitmap frame : mFrames) {
                    frame.recycle();
                }
                mFrames.clear();
            }
            if (result == null) {
                Toast.makeText(GifActivity.this, R.string.gif_error, Toast.LENGTH_SHORT).show();
                findViewById(R.id.gif_preview_save).setEnabled(true);
                return;
            }
            Toast.makeText(GifActivity.this, R.string.magic_gif_saved, Toast.LENGTH_SHORT).show();
            // RESULT_SAVED with the new Uri tells the picker to close.
            setResult(RESULT_SAVED, new Intent().setData(result));
            finish();
        }
    }

    /**
     * An animated GIF89a that loops for ever: every frame on a canvas of the largest frame's size,
     * its colours cut to a fixed 6x7x6 palette, LZW-compressed.
     */
    static class GifEncoder {
        /**
         * 252 colours: 6 red levels times 7 green times 6 blue. The last 4 of the 256 table
         * entries are written as black.
         */
        private static final int PALETTE = 6 * 7 * 6;

        static void write(ArrayList<Bitmap> frames, int delayCs, OutputStream out) throws IOException {
            // The canvas takes the largest width and the largest height over all frames, starting
            // from 1 so the size is never zero.
            int w = 1;
            int h = 1;
            for (Bitmap f : frames) {
                w = Math.max(w, f.getWidth());
                h = Math.max(h, f.getHeight());
            }
            out.write("GIF89a".getBytes("US-ASCII"));
            short16(out, w);
            short16(out, h);
            // The two zero bytes after this are the background colour index and the pixel aspect
            // ratio.
            out.write(0xF7); // global colour table of 256 entries
            out.write(0);
            out.write(0);
            for (int i = 0; i < 256; i++) {
                int c = i < PALETTE ? color(i) : 0;
                // Each table entry is three bytes: red, green, blue.
                out.write((c >> 16) & 0xff);
                out.write((c >> 8) & 0xff);
                out.write(c & 0xff);
            }
            // NETSCAPE2.0: loop for ever
            out.write(new byte[] {0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            // One 3-byte sub-block: 1, then a loop count of 0 meaning loop for ever, then the
            // block terminator.
            out.write(new byte[] {3, 1, 0, 0, 0});
            for (Bitmap f : frames) {
                // Graphic control block of 4 bytes with packed flags 0, so no transparency. It is
                // followed by the delay, a transparent index of 0 and a terminator.
                out.write(new byte[] {0x21, (byte) 0xF9, 4, 0});
                short16(out, delayCs);
                out.write(0);
                out.write(0);
                out.write(0x2C);
                // Image descriptor; each frame is centred on the canvas. A 360-wide frame on a
                // 480-wide canvas starts at left 60.
                short16(out, (w - f.getWidth()) / 2);
                short16(out, (h - f.getHeight()) / 2);
                short16(out, f.getWidth());
                short16(out, f.getHeight());
                // Packed byte 0: no local colour table and no interlace.
                out.write(0);
                int[] px = new int[f.getWidth() * f.getHeight()];
                f.getPixels(px, 0, f.getWidth(), 0, 0, f.getWidth(), f.getHeight());
                byte[] idx = new byte[px.length];
                for (int i = 0; i < px.length; i++) {
                    // Alpha is ignored; each pixel becomes its nearest palette index.
                    idx[i] = (byte) index(px[i]);
                }
                lzw(idx, out);
            }
            // GIF trailer byte.
            out.write(0x3B);
        }

        static int color(int i) {
            // Splits i as r*42 + g*6 + b and spreads each level over 0-255. For i=251, r=5, g=6
            // and b=5, which gives white.
            int r = i / 42;
            int g = (i / 6) % 7;
            int b = i % 6;
            return ((r * 255 / 5) << 16) | ((g * 255 / 6) << 8) | (b * 255 / 5);
        }

        static int index(int argb) {
            // Adding 127 before dividing by 255 rounds to the nearest level. For grey 128:
            // (640+127)/255 = 3, (768+127)/255 = 3 and blue 3, so the index is 126+18+3 = 147.
            int r = ((argb >> 16) & 0xff) * 5 + 127;
            int g = ((argb >> 8) & 0xff) * 6 + 127;
            int b = (argb & 0xff) * 5 + 127;
            return (r / 255) * 42 + (g / 255) * 6 + (b / 255);
        }

        private static void short16(OutputStream out, int v) throws IOException {
            // Low byte first, as GIF stores 16-bit values.
            out.write(v & 0xff);
            out.write((v >> 8) & 0xff);
        }

        /** LZW of 8-bit indexes, in sub-blocks of at most 255 bytes. */
        private static void lzw(byte[] data, OutputStream out) throws IOException {
            final int minCode = 8;
            // With 8-bit indexes, code 256 is clear and 257 is end. New codes start at 258, and
            // codes start 9 bits wide.
            final int clear = 1 << minCode;
            final int end = clear + 1;
            out.write(minCode);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int[] acc = {0, 0}; // bit buffer, bit count
            java.util.HashMap<Integer, Integer> table = new java.util.HashMap<Integer, Integer>();
            int next = end + 1;
            int size = minCode + 1;
            bits(bytes, acc, clear, size);
            int prefix = -1;
            for (byte d : data) {
                int k = d & 0xff;
                // The first byte only starts the current string.
                if (prefix < 0) {
                    prefix = k;
                    continue;
                }
                // The table key packs the string's code and the next byte; a hit extends the
                // string.
                Integer code = table.get((prefix << 8) | k);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                // On a miss the known string is sent, the new string gets the next code, and
                // matching restarts from k.
                bits(bytes, acc, prefix, size);
                if (next < 4096) {
                    table.put((prefix << 8) | k, next++);
                    // The width grows once next passes 1<<size. After code 512 is assigned, next
                    // is 513, so later codes are 10 bits, up to 12.
                    if (next > (1 << size) && size < 12) {
                        size++;
                    }
                } else {
                    // With all 4096 codes used, a clear code is sent in the current width and the
                    // table and width start over.
                    bits(bytes, acc, clear, size);
                    table.clear();
                    next = end + 1;
                    size = minCode + 1;
                }
                prefix = k;
            }
            // Empty data skips this and sends only clear and end.
            if (prefix >= 0) {
                bits(bytes, acc, prefix, size);
            }
            bits(bytes, acc, end, size);
            // The last partial byte goes out with its unused high bits zero.
            if (acc[1] > 0) {
                bytes.write(acc[0] & 0xff);
            }
            byte[] all = bytes.toByteArray();
            // Data sub-blocks are length-prefixed and hold at most 255 bytes; a zero length ends
            // the image data.
            for (int i = 0; i < all.length; i += 255) {
                int n = Math.min(255, all.length - i);
                out.write(n);
                out.write(all, i, n);
            }
            out.write(0);
        }

        private static void bits(ByteArrayOutputStream out, int[] acc, int code, int size) {
            // Codes are packed least significant bit first. At most 7 bits wait in acc, plus up to
            // 12 new ones, so the int does not overflow.
            acc[0] |= code << acc[1];
            acc[1] += size;
            while (acc[1] >= 8) {
                out.write(acc[0] & 0xff);
                acc[0] >>>= 8;
                acc[1] -= 8;
            }
        }
    }
}
