/*
 * Answers only the end of a MenuExecutor run, with a long toast; the progress and confirm-dialog
 * callbacks do nothing.
 */
package com.lenovo.scg.ui;

import android.widget.Toast;

import com.lenovo.scg.app.GalleryActivity;

/**
 * Tells the user how an import of pictures ended.
 */
public class ImportCompleteListener implements MenuExecutor.ProgressListener {
    private final GalleryActivity mActivity;

    public ImportCompleteListener(GalleryActivity galleryActivity) {
        mActivity = galleryActivity;
    }

    @Override
    public void onProgressComplete(int result) {
        // Only EXECUTION_RESULT_SUCCESS counts: fail and cancel both show the failure text.
        String message = result == MenuExecutor.EXECUTION_RESULT_SUCCESS
                ? "Import complete" : "Import failed";
        Toast.makeText(mActivity.getAndroidContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgressUpdate(int index) {
    }

    @Override
    public void onConfirmDialogShown() {
    }

    @Override
    public void onConfirmDialogDismissed(boolean confirmed) {
    }
}
