/*
 * Starts loading a photo for editing: it parses the source string into a Uri, stores the image's
 * real file path on the application object, then runs a LoadScreennailTask that reports back
 * through the given callback.
 */
package com.lenovo.scg.edit;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;

public class UndoRedoUtils {
    /**
     * Writes the resolved path into GalleryAppImpl.mCurrentImagePath, so the application must be a
     * GalleryAppImpl.
     */
    public void initOriginalBitmapPath(Activity context,Uri uri){
        Application app = context.getApplication();
        String mOriginalBitmapPath = new Utils().getRealPath(uri, context);
        ((GalleryAppImpl) app).mCurrentImagePath = mOriginalBitmapPath;
    }

    public boolean openPhoto(Activity context, ProgressBar progressBar,
			String editSrc, LoadScreennailTask.Callback callback) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Any failure while parsing, resolving or starting the task is printed and turned into
        // false; in that case the progress bar stays visible.
        try {
            Uri prefetchUri = Uri.parse(editSrc);
            initOriginalBitmapPath(context, prefetchUri);
            new LoadScreennailTask(context,callback).execute(prefetchUri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
	}
}
