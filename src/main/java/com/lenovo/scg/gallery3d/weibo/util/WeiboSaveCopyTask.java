package com.lenovo.scg.gallery3d.weibo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.scg.R;

import java.io.File;
import java.io.IOException;

/**
 * Saves a copy of a Weibo picture from the cache to the gallery: execute(source, target) copies
 * the file off the main thread, tells the media scanner and says whether it was saved.
 */
public class WeiboSaveCopyTask extends AsyncTask<File, Void, File> {
    private final Context mContext;
    private String mSaveFileName;

    public WeiboSaveCopyTask(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setSaveFileName(String name) {
        mSaveFileName = name;
    }

    @Override
    protected File doInBackground(File... files) {
        File src = files[0];
        File dst = files[1];
        if (src == null || !src.isFile()) {
            return null;
        }
        File dir = dst.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try {
            UrlContants.copyFile(src, dst);
            return dst;
        } catch (IOException e) {
            dst.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File saved) {
        if (saved != null) {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(saved)));
            Toast.makeText(mContext, R.string.weibo_wdy_save_image_toast, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.send_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
