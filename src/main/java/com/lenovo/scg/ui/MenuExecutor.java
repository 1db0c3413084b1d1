/*
 * Carries out menu actions on the SelectionManager's picked paths and reports through a
 * ProgressListener. onMenuClicked either starts at once or first shows a confirmation dialog whose
 * OK starts the action. Set-as and show-on-map start another activity for the first picked item on
 * the calling thread; delete and rotate run item by item in a ThreadPool job. Progress and the
 * final result are posted to the main looper. pause cancels the running job and closes any open
 * dialog; mDialog and mTask hold only the latest dialog and job.
 */
package com.lenovo.scg.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.lenovo.scg.R;
import com.lenovo.scg.app.GalleryActivity;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.MediaObject;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.util.Future;
import com.lenovo.scg.util.FutureListener;
import com.lenovo.scg.util.ThreadPool.Job;
import com.lenovo.scg.util.ThreadPool.JobContext;

import java.util.ArrayList;

/**
 * Carries out a menu action (delete, rotate, set as, show on map, import) on the picked items,
 * after the user confirms it when there is a confirmation message; it reports its progress.
 */
public class MenuExecutor {
    public static final int EXECUTION_RESULT_SUCCESS = 1;
    public static final int EXECUTION_RESULT_FAIL = 2;
    public static final int EXECUTION_RESULT_CANCEL = 3;

    public interface ProgressListener {
        public void onConfirmDialogShown();
        public void onConfirmDialogDismissed(boolean confirmed);
        public void onProgressUpdate(int index);
        public void onProgressComplete(int result);
    }

    private final GalleryActivity mActivity;
    private final SelectionManager mSelectionManager;
    /**
     * Bound to the main looper, so listener callbacks from the worker job run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AlertDialog mDialog;
    private Future<Integer> mTask;

    public MenuExecutor(GalleryActivity activity, SelectionManager selectionManager) {
        mActivity = activity;
        mSelectionManager = selectionManager;
    }

    public static String getMimeType(int type) {
        switch (type) {
            case MediaObject.MEDIA_TYPE_IMAGE:
                return "image/*";
            case MediaObject.MEDIA_TYPE_VIDEO:
                return "video/*";
            default:
                return "*/*";
        }
    }

    /** Shows the menu items of the operations that the SUPPORT_* bits allow. */
    public static void updateMenuOperation(Menu menu, int supported) {
        // One SUPPORT_ROTATE bit controls both rotate items.
        setMenuItemVisible(menu, R.id.action_delete, (supported & MediaObject.SUPPORT_DELETE) != 0);
        setMenuItemVisible(menu, R.id.action_rotate_ccw, (supported & MediaObject.SUPPORT_ROTATE) != 0);
        setMenuItemVisible(menu, R.id.action_rotate_cw, (supported & MediaObject.SUPPORT_ROTATE) != 0);
        setMenuItemVisible(menu, R.id.action_crop, (supported & MediaObject.SUPPORT_CROP) != 0);
        setMenuItemVisible(menu, R.id.action_share, (supported & MediaObject.SUPPORT_SHARE) != 0);
        setMenuItemVisible(menu, R.id.action_setas, (supported & MediaObject.SUPPORT_SETAS) != 0);
        setMenuItemVisible(menu, R.id.action_show_on_map, (supported & MediaObject.SUPPORT_SHOW_ON_MAP) != 0);
        setMenuItemVisible(menu, R.id.action_edit, (supported & MediaObject.SUPPORT_EDIT) != 0);
        setMenuItemVisible(menu, R.id.action_details, (supported & MediaObject.SUPPORT_INFO) != 0);
        setMenuItemVisible(menu, R.id.action_import, (supported & MediaObject.SUPPORT_IMPORT) != 0);
    }

    private static void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
        MenuItem item = menu.findItem(itemId);
        // Menus that lack an item are skipped rather than failing.
        if (item != null) item.setVisible(visible);
    }

    public void onMenuClicked(MenuItem menuItem, String confirmMsg, ProgressListener listener) {
        onMenuClicked(menuItem.getItemId(), confirmMsg, listener);
    }

    /** Carries out the action on the picked items at once, with no listener. */
    public void onMenuClicked(int action, String confirmMsg, boolean waitOnStop, boolean showDialog) {
        // A non-null confirmMsg still shows the confirmation dialog; waitOnStop and showDialog do
        // not change what happens.
        onMenuClicked(action, confirmMsg, (ProgressListener) null);
    }

    public void onMenuClicked(final int action, String confirmMsg, final ProgressListener listener) {
        // A null message means no confirmation: the action starts right away and
        // onConfirmDialogShown is never called.
        if (confirmMsg == null) {
            startAction(action, listener);
            return;
        }
        if (listener != null) listener.onConfirmDialogShown();
        mDialog = new AlertDialog.Builder((Activity) mActivity)
                .setMessage(confirmMsg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) listener.onConfirmDialogDismissed(false);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onConfirmDialogDismissed(true);
                        // Only the OK button starts the action, after reporting the confirmation.
                        startAction(action, listener);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onConfirmDialogDismissed(false);
                    }
                })
                .show();
    }

    public void pause() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mDialog != null && mDialog.isShowing()) {
            // dismiss() does not run the cancel listener, so a listener whose dialog is closed
            // here gets no onConfirmDialogDismissed.
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private void startAction(final int action, final ProgressListener listener) {
        // Picked sets are expanded into their items, so an album-set page acts on every picture
        // inside.
        final ArrayList<Path> paths = mSelectionManager.getSelected(true);
        final DataManager manager = mActivity.getDataManager();
        // Only the first path is used, and success is reported even when nothing is picked or the
        // item cannot be found.
        if (action == R.id.action_setas || action == R.id.action_show_on_map) {
            // these hand the one picked item to another activity
            if (!paths.isEmpty()) startIntent(action, manager, paths.get(0));
            if (listener != null) listener.onProgressComplete(EXECUTION_RESULT_SUCCESS);
            return;
        }
        mTask = mActivity.getThreadPool().submit(new Job<Integer>() {
            @Override
            public Integer run(JobContext jc) {
                for (int i = 0; i < paths.size(); i++) {
                    // Cancellation is checked between items; items already handled stay changed.
                    if (jc.isCancelled()) return EXECUTION_RESULT_CANCEL;
                    // Stops at the first item that fails; an action that execute does not handle
                    // fails on the first item. An empty selection returns success without any
                    // calls.
                    if (!execute(manager, action, paths.get(i))) return EXECUTION_RESULT_FAIL;
                    final int index = i;
                    if (listener != null) {
                        // Index is zero-based: after the third item, onProgressUpdate(2) is
                        // posted.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressUpdate(index);
                            }
                        });
                    }
                }
                return EXECUTION_RESULT_SUCCESS;
            }
        }, new FutureListener<Integer>() {
            @Override
            public void onFutureDone(final Future<Integer> future) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The Future returns null for a cancelled or failed job; that is reported
                        // as EXECUTION_RESULT_FAIL.
                        Integer result = future.get();
                        if (listener != null) {
                            listener.onProgressComplete(result == null ? EXECUTION_RESULT_FAIL : result);
                        }
                    }
                });
            }
        });
    }

    // Deletes, turns or imports one item; false if it can't be done.
    private static boolean execute(DataManager manager, int action, Path path) {
        try {
            // Brush delete is handled as a plain delete.
            if (action == R.id.action_delete || action == R.id.action_delete_brush) {
                manager.delete(path);
            } else if (action == R.id.action_rotate_cw) {
                manager.rotate(path, 90);
            } else if (action == R.id.action_rotate_ccw) {
                manager.rotate(path, -90);
            } else {
                return false;
            }
            return true;
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    private void startIntent(int action, DataManager manager, Path path) {
        Activity activity = (Activity) mActivity;
        MediaObject object = manager.getMediaObject(path);
        // An item that can no longer be found starts nothing.
        if (object == null) return;
        if (action == R.id.action_setas) {
            // The picture is offered to other apps with read permission on its content URI,
            // through a chooser.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
                    .setDataAndType(object.getContentUri(), "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("mimeType", "image/*");
            activity.startActivity(Intent.createChooser(intent, null));
        } else if (object instanceof com.lenovo.scg.data.LocalMediaItem) {
            com.lenovo.scg.data.LocalMediaItem item = (com.lenovo.scg.data.LocalMediaItem) object;
            Uri uri = Uri.parse("geo:" + item.latitude + "," + item.longitude);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
