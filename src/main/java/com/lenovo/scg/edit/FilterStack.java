/*
 * Keeps the undo and redo history of an edit session in three lists: applied commands, a
 * soft-cached bitmap per step, and the temp file each bitmap is saved to. currentCommandId indexes
 * the bitmap and path lists; undo and redo only move it, while addCommand drops any redo tail,
 * appends, and points it at the new last step. getCurrentBitmap serves the cached bitmap and
 * reloads it from its file when the soft reference was cleared.
 */
package com.lenovo.scg.edit;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.data.Path;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class FilterStack {

    /**
     * -1 means empty; then getCurrentBitmap returns null and both the undo and redo checks are
     * false.
     */
    private int currentCommandId = -1;
    private List<Command> commands = new ArrayList<Command>();
    private List<String> doPhotosPathList = new ArrayList<String>();
    /**
     * Soft references let the VM reclaim step bitmaps under memory pressure; the file at the same
     * index in doPhotosPathList is the fallback.
     */
    private List<SoftReference<Bitmap>> imageCache = new ArrayList<SoftReference<Bitmap>>();
    private static final int MAX_COMMAND_VALUE = 30;
    private static final int MAX_UNDO_VALUE = 20;
    private Path mFirstPhotoPath;
    private boolean mIsCanGetBitmap = true;


    /**
     * No bounds check; the action bar enables its undo and redo buttons from isUndoCanClicked and
     * isRedoCanClicked.
     */
    public void undo() {
        currentCommandId--;
    }

    public void redo() {
        currentCommandId++;
    }

    public void addCommand(Command command, Bitmap bitmap) {
        Log.i("EditDebug", "addCommand " + " commands.size:" + commands.size() + ",command:"
                + command + ",currentCommandId:" + currentCommandId);
        if (command != null && bitmap != null) {
            // After undos the index sits before the end, so the redo tail is dropped: with 5
            // entries and index 2, deleteSize is 3 and the loop removes the last 2, leaving 0 to
            // 2.
            if (currentCommandId != imageCache.size() - 1) {
                int deleteSize = imageCache.size() - currentCommandId;
                int commandsSize = commands.size();
                int doPhotoPathListSize = doPhotosPathList.size();
                int imageCacheSize = imageCache.size();
                for (int i = 0; i < deleteSize - 1; i++) {
                    commands.remove(commandsSize - i - 1);
                    doPhotosPathList.remove(doPhotoPathListSize - i - 1);
                    imageCache.remove(imageCacheSize - i - 1);
                }
            }
            // Caps the path and bitmap lists at 20 by dropping the oldest pair; commands is
            // trimmed separately below.
            if (doPhotosPathList.size() >= MAX_UNDO_VALUE) {
                doPhotosPathList.remove(0);
                imageCache.remove(0);
            }
            commands.add(command);
            imageCache.add(new SoftReference<Bitmap>(bitmap));
            Utils utils = new Utils();
            String filename = utils.getFileName();
            doPhotosPathList.add(filename);
            currentCommandId = imageCache.size() - 1;
            // The file is written on its own thread, so its path is recorded before the file is
            // complete.
            SaveBitmapThread saveBitmapThread = new SaveBitmapThread(bitmap, filename);
            new Thread(saveBitmapThread).start();
            // At 30 commands the oldest 10 are removed, leaving 20.
            if (commands.size() >= MAX_COMMAND_VALUE) {
                for (int i = 0; i < 10; i++) {
                    commands.remove(0);
                }
            }
        }
    }

    public boolean isUndoCanClicked() {
        // Index 0 is the first recorded step, so undo stops there instead of reaching -1.
        return currentCommandId > 0;
    }

    public boolean isRedoCanClicked() {
        return currentCommandId < imageCache.size() - 1;
    }

    public Bitmap getCurrentBitmap() {
        Log.i("EditDebug", " getCurrentBitmap currentCommandId:"
                + currentCommandId + ",imageCache.size:" + imageCache.size() + ",doPhotosPathList.size:" + doPhotosPathList.size());
        Bitmap bitmap = null;
        if (currentCommandId <= imageCache.size() - 1 && currentCommandId >= 0) {
            SoftReference<Bitmap> bitmapCache = imageCache.get(currentCommandId);
            bitmap = bitmapCache.get();
            if (bitmap == null) {
                // cached bitmap was collected, reload it from the saved temp file
                while (mIsCanGetBitmap) {
                    if (currentCommandId < doPhotosPathList.size()) {
                        Utils utils = new Utils();
                        bitmap = utils.loadImage(doPhotosPathList.get(currentCommandId));
                        mIsCanGetBitmap = false;
                    }
                }
                mIsCanGetBitmap = true;
            }
            return bitmap;
        } else {
            return bitmap;
        }
    }

    public void setPath(Path path) {
        mFirstPhotoPath = path;

    }

    public Path getFirstPhotoPath() {
        return mFirstPhotoPath;
    }

    /**
     * Writes one step's bitmap to its temp file off the calling thread and logs the elapsed uptime
     * in milliseconds.
     */
    class SaveBitmapThread implements Runnable {

        private Bitmap bitmap;
        private String fileName;

        public SaveBitmapThread(Bitmap bitmap, String fileName) {
            this.bitmap = bitmap;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            long start = SystemClock.uptimeMillis();
            Utils utils = new Utils();
            utils.saveImage(bitmap, fileName);
            Log.e("SaveTimeTest", "saveImage : " + (SystemClock.uptimeMillis() - start));
        }

    }

    /**
     * Clears the history but keeps mFirstPhotoPath and the saved temp files; deleteTempFile
     * removes those through Utils.
     */
    public void reset() {
        currentCommandId = -1;
        imageCache.clear();
        commands.clear();
        doPhotosPathList.clear();
    }

    public void deleteTempFile() {
        Utils utils = new Utils();
        utils.deleteTempFile();
    }

    /**
     * Replays the first ten stored commands in order, each taking the previous result; a replaced
     * input is recycled, including the caller's bigBitmap when the first command returns a new
     * bitmap.
     */
    public Bitmap execute(Bitmap bigBitmap) {
        Bitmap bitmap = null;
        int size = 10;
        for (int i = 0; i < size; i++) {
            Command command = commands.get(i);
            bitmap = command.execute(bigBitmap);
            // A NothingCommand returns null: its step leaves the picture as it is.
            if (bitmap == null) {
                bitmap = bigBitmap;
            } else if (!bigBitmap.isRecycled()) {
                bigBitmap.recycle();
            }
            bigBitmap = bitmap;
        }
        return bitmap;
    }

}
