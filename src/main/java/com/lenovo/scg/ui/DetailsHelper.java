/*
 * Builds the text of a details dialog from a DetailsSource's MediaDetails, one "label: value" line
 * per entry with a value, and shows it in an AlertDialog. The dialog is held in a static field, so
 * one dialog is tracked across all instances. show, hide and the static pause each close it before
 * replacing or clearing it. The close listener runs whenever that dialog is dismissed, whether by
 * its OK button or by hide or pause.
 */
package com.lenovo.scg.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lenovo.scg.data.MediaDetails;
import com.lenovo.scg.gallery3d.ui.GLView;

import java.util.Map.Entry;

/**
 * Shows the details of the current picture (title, time, size, type, place, path) in a dialog
 * over the page.
 */
public class DetailsHelper {
    /**
     * Shared by every instance, so one instance's hide closes a dialog another instance opened.
     */
    private static AlertDialog sDialog;

    public interface DetailsSource {
        public int size();
        public int setIndex();
        public MediaDetails getDetails();
    }

    public interface CloseListener {
        public void onClose();
    }

    private final Activity mActivity;
    private final DetailsSource mSource;
    private CloseListener mListener;

    public DetailsHelper(Activity activity, GLView rootPane, DetailsSource source) {
        mActivity = activity;
        mSource = source;
    }

    public void setCloseListener(CloseListener listener) {
        mListener = listener;
    }

    public void layout(int left, int top, int right, int bottom) {
        // the details show in a dialog, which places itself
    }

    public void show() {
        MediaDetails details = mSource.getDetails();
        StringBuilder text = new StringBuilder();
        if (details != null) {
            // Entries with null values are skipped, and a newline goes only between lines. Empty
            // or null details give an empty message.
            for (Entry<Integer, Object> detail : details) {
                if (detail.getValue() == null) continue;
                if (text.length() > 0) text.append('\n');
                text.append(label(detail.getKey())).append(": ").append(detail.getValue());
            }
        }
        // Closes any dialog already shown before replacing it, so two are never tracked at once.
        hide();
        sDialog = new AlertDialog.Builder(mActivity)
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // dismiss() also fires this listener, so hide and pause trigger onClose
                        // too, not just the OK button.
                        if (mListener != null) mListener.onClose();
                    }
                })
                .show();
    }

    public void hide() {
        if (sDialog != null && sDialog.isShowing()) sDialog.dismiss();
        sDialog = null;
    }

    /** Closes the details of whichever page shows them. */
    public static void pause() {
        if (sDialog != null && sDialog.isShowing()) sDialog.dismiss();
        sDialog = null;
    }

    private static String label(int key) {
        switch (key) {
            case MediaDetails.INDEX_TITLE: return "Title";
            case MediaDetails.INDEX_DESCRIPTION: return "Description";
            case MediaDetails.INDEX_DATETIME: return "Time";
            case MediaDetails.INDEX_LOCATION: return "Location";
            case MediaDetails.INDEX_WIDTH: return "Width";
            case MediaDetails.INDEX_HEIGHT: return "Height";
            case MediaDetails.INDEX_ORIENTATION: return "Orientation";
            case MediaDetails.INDEX_DURATION: return "Duration";
            case MediaDetails.INDEX_MIMETYPE: return "Type";
            case MediaDetails.INDEX_SIZE: return "File size";
            case MediaDetails.INDEX_PATH: return "Path";
            // Keys without a label are shown by their number.
            default: return String.valueOf(key);
        }
    }
}
