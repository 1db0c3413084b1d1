/*
 * Shrinks one bitmap on a background thread to fit 1080x1500 in either orientation. On the main
 * thread it shows a centred toast when the result is null, then always passes the result to the
 * callback.
 */
package com.lenovo.scg.facepretty.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

public class FacePrettyLoadScreennailTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private static final int SCREENNAIL_HEIGHT = 1500;
    private static final int SCREENNAIL_WIDTH = 1080;

    public interface LoadCompleteCallback {
        void onComplete(Bitmap bitmap);
    }

    private final Context context;
    private final LoadCompleteCallback callback;

    public FacePrettyLoadScreennailTask(Context context, LoadCompleteCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        // Only the first argument is used; a null one skips the work.
        if (params[0] == null)
            return null;
        FaceBitmapUtils photoUtils = new FaceBitmapUtils(context);
        Bitmap screennail = photoUtils.getBitmap(params[0], SCREENNAIL_WIDTH, SCREENNAIL_HEIGHT);
        return screennail;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result == null) {
            Toast toast = Toast.makeText(context, "加载图片失败了", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Runs even after a failure, so the callback must accept null.
        this.callback.onComplete(result);
    }
}
