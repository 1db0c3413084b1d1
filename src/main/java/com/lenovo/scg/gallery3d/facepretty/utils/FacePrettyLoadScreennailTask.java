/*
 * Makes a shrunk copy of a bitmap off the UI thread through FaceBitmapUtils.getBitmap with a fixed
 * box, then on the UI thread shows a centred short toast if nothing came back and hands the
 * result, null included, to the callback.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;


import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

public class FacePrettyLoadScreennailTask extends AsyncTask<Bitmap, Void, Bitmap> {

    /**
     * getBitmap also allows the rotated box, so results fit 1080x1500 or 1500x1080.
     */
    private static final int SCREENNAIL_WIDTH = 1080;
    private static final int SCREENNAIL_HEIGHT = 1500;
    private final Context context;
    private final LoadCompleteCallback callback;

    public interface LoadCompleteCallback {
        void onComplete(Bitmap bitmap);
    }

    public FacePrettyLoadScreennailTask(Context context, LoadCompleteCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bmp) {
        // Only the first argument is used; a null one skips decoding and leads to the toast.
        if (bmp[0] == null) {
            return null;
        }
        return new FaceBitmapUtils(context).getBitmap(
                bmp[0], SCREENNAIL_WIDTH, SCREENNAIL_HEIGHT);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result == null) {
            Toast mToast = Toast.makeText(context, "加载图片失败了", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
        callback.onComplete(result);
    }
}
