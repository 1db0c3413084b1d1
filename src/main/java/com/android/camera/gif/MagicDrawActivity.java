/*
 * Lets the user paint, over a recording's first frame, the part that moves, then makes and saves
 * the GIF. onCreate sets up CanvasMask with that frame; touches draw, and buttons switch between
 * paint, erase and clear. Save calls compose, which writes the mask into the recording folder and
 * starts ComposeAsync. Its message reaches mHandler, which calls saveGif to copy the made GIF into
 * the camera folder and register it. mCompose is set only while a compose runs, and onDestroy
 * cancels it.
 */
package com.android.camera.gif;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.camera.gif.util.InitCinemaUtil;
import com.android.camera.gif.util.LoadingUtil;
import com.jalravik.app.cinemagraph.CanvasMask;
import com.jalravik.app.cinemagraph.CinemaGraph;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The second step of a magic GIF: the user paints, over the recording's first frame, the part of
 * the picture that moves; the GIF is then made with that mask and saved in the camera folder.
 * Takes the recording's frame paths as the "picPathList" extra.
 */
public class MagicDrawActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener {
    private static final String TAG = "MagicDrawActivity";
    /**
     * Passed unchanged to ComposeAsync as its rate.
     */
    private static final int FRAME_RATE = 200;
    /** Any ComposeAsync mode but MagicGIFActivity.MAGIC_CONTINUE_SHOOTING: the mask is used. */
    private static final int MODE_MASK = 0;

    private ArrayList<String> mFrames;
    private String mFolder;
    private CanvasMask mMask;
    private LoadingUtil mLoading;
    private ComposeAsync mCompose;

    /**
     * Message 0 means ComposeAsync made the GIF, but success also needs saveGif. Any other message
     * shows the failure and keeps the screen open. Clearing mCompose first lets the user tap save
     * again.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mCompose = null;
            mLoading.hideWaitDialog();
            if (msg.what == 0 && saveGif()) {
                Toast.makeText(MagicDrawActivity.this, R.string.magic_gif_saved,
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(MagicDrawActivity.this, R.string.magic_compose_fail,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrames = getIntent().getStringArrayListExtra("picPathList");
        // Without frames there is nothing to paint over, so the screen closes at once.
        if (mFrames == null || mFrames.isEmpty()) {
            finish();
            return;
        }
        // The first frame's folder, ending in a separator; the mask is written here and
        // ComposeAsync writes its GIF here too.
        mFolder = new File(mFrames.get(0)).getParent() + File.separator;
        setContentView(R.layout.magic_draw);
        mMask = (CanvasMask) findViewById(R.id.magic_draw_mask);
        mMask.setOnTouchListener(this);
        mMask.setPaintSize(getResources().getDimensionPixelSize(R.dimen.magic_draw_paint_size));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode checks that the frame is readable. The mask is then sized to the
        // picture's full pixels before the full picture is decoded for display.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFrames.get(0), options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            mMask.setBase(mFrames.get(0));
            mMask.setBmpSize(options.outWidth, options.outHeight, new int[] {0, 0});
            mMask.setImageBitmap(BitmapFactory.decodeFile(mFrames.get(0)));
        }
        findViewById(R.id.magic_draw_paint).setOnClickListener(this);
        findViewById(R.id.magic_draw_erase).setOnClickListener(this);
        findViewById(R.id.magic_draw_clear).setOnClickListener(this);
        findViewById(R.id.magic_draw_save).setOnClickListener(this);
        findViewById(R.id.magic_draw_cancel).setOnClickListener(this);
        mLoading = new LoadingUtil(this);
        mLoading.initializeWaitDialog();
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask does not run onPostExecute, so no message arrives after the screen
        // is gone.
        if (mCompose != null) {
            mCompose.cancel(true);
            mCompose = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mMask.touchDown(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            mMask.touchMove(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_UP:
            mMask.touchUp(event.getX(), event.getY());
            break;
        default:
            break;
        }
        // Returning true takes the whole gesture, so MOVE and UP events keep coming to the mask.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.magic_draw_paint:
            mMask.paint();
            break;
        case R.id.magic_draw_erase:
            mMask.erase();
            break;
        case R.id.magic_draw_clear:
            mMask.clear();
            break;
        case R.id.magic_draw_save:
            compose();
            break;
        case R.id.magic_draw_cancel:
            finish();
            break;
        default:
            break;
        }
    }

    /** Writes the painted mask and makes the GIF with it in the background. */
    private void compose() {
        // Save taps are ignored while a compose runs.
        if (mCompose != null) {
            return;
        }
        // The mask must be on disk before ComposeAsync starts, because in this mode it calls
        // setMask.
        mMask.saveToFile(mFolder);
        CinemaGraph cinema = InitCinemaUtil.getCinema(this, mFolder);
        if (cinema == null) {
            // A missing engine is reported through the same failure path as a failed compose.
            mHandler.sendEmptyMessage(1);
            return;
        }
        mLoading.showWaitDialog();
        // execute returns the task itself; keeping it blocks a second compose and lets onDestroy
        // cancel it.
        mCompose = (ComposeAsync) new ComposeAsync(this, cinema, mFrames, FRAME_RATE, mHandler,
                MODE_MASK).execute();
    }

    /** Copies the made GIF into the camera folder and adds it to the media store. */
    private boolean saveGif() {
        File gif = new File(mFolder, ComposeAsync.OUTPUT);
        if (!gif.exists()) {
            Log.e(TAG, "no GIF was made");
            return false;
        }
        // Named by the time to the second; two saves in the same second share a name, and the
        // later copy overwrites the earlier.
        String title = new SimpleDateFormat("'GIF'_yyyyMMdd_HHmmss").format(new Date());
        File target = new File(Storage.generateCurrentDirectory(), title + ".gif");
        try {
            copy(gif, target);
        } catch (IOException e) {
            Log.e(TAG, "can't save " + target, e);
            return false;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, target.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        // DATE_TAKEN is in milliseconds, DATE_ADDED in seconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The file is written already; newer media stores take its folder, not its path.
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + target.getParentFile().getName());
        } else {
            // Older media stores take the file's full path.
            values.put(MediaStore.Images.Media.DATA, target.getPath());
        }
        values.put(MediaStore.Images.Media.SIZE, target.length());
        // The result of insert does not change the outcome; once the copy is done the save counts
        // as a success.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        return true;
    }

    /**
     * Nested try blocks close each stream even when a read or write fails. If opening the target
     * fails, the source is still closed.
     */
    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
