package com.android.camera.gif;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.jalravik.app.cinemagraph.CinemaGraph;

import java.io.File;
import java.util.List;

/**
 * Makes the GIF of a recording with the cinemagraph engine, in the background: the first frame is
 * the still base, and the frames move inside the mask (the whole picture while recording, the
 * painted mask, tmp_mask.jpg, once MagicDrawActivity made one). Tells the handler 0 when
 * tmp_output.gif is made and 1 when it failed; a cancelled task tells nothing.
 */
public class ComposeAsync extends AsyncTask<Void, Void, Integer> {
    public static final String OUTPUT = "tmp_output.gif";

    private final CinemaGraph mCinema;
    private final List<String> mFrames;
    private final int mRate;
    private final Handler mHandler;
    private final int mMode;

    /** mode is MagicGIFActivity.MAGIC_CONTINUE_SHOOTING while recording, else the mask is used. */
    public ComposeAsync(Context context, CinemaGraph cinema, List<String> frames, int rate,
            Handler handler, int mode) {
        mCinema = cinema;
        mFrames = frames;
        mRate = rate;
        mHandler = handler;
        mMode = mode;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (mFrames.isEmpty()) {
            return -1;
        }
        String folder = new File(mFrames.get(0)).getParent();
        int result = mCinema.setBaseFilePath(mFrames.get(0));
        if (result == 0 && mMode != MagicGIFActivity.MAGIC_CONTINUE_SHOOTING) {
            result = mCinema.setMask();
        }
        if (result == 0) {
            result = mCinema.start(1, mFrames.size(), mRate);
        }
        if (result == 0 && !isCancelled()) {
            result = mCinema.createCinemaGraphFilePath(mFrames.size(),
                    folder + File.separator + OUTPUT, 0, 1);
        }
        mCinema.closeFile();
        mCinema.finish();
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        mHandler.sendEmptyMessage(result == 0 ? 0 : 1);
    }
}
