/*
 * Keeps an undo/redo history of edited bitmaps. Each addCommand appends a command, a soft
 * reference to the bitmap and a generated file name, then writes the bitmap to disk on a new
 * thread, so getCurrentBitmap can reload it if the soft reference has been cleared.
 * currentCommandId indexes the current entry in imageCache and doPhotosPathList. undo and redo
 * only move that index, so callers check isUndoCanClicked and isRedoCanClicked first. reset
 * empties all three lists, and deleteTempFile removes the saved files.
 */
package com.lenovo.scg.gallery3d.edit;

import com.lenovo.scg.edit.Command;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.data.Path;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class FilterStack {
	private List<Command> commands;
	/**
	 * -1 means the stack is empty; undo and redo change it without bounds checks.
	 */
	private int currentCommandId = -1;
	private static final int MAX_COMMAND_VALUE = 30;
	private static final int MAX_UNDO_VALUE = 20;
	private List<String> doPhotosPathList;
	/**
	 * Soft references let the garbage collector drop bitmaps under memory pressure; the saved file
	 * is the fallback.
	 */
	private List<SoftReference<Bitmap>> imageCache;
	private Path mFirstPhotoPath;
	private boolean  mIsCanGetBitmap  = true;

	public FilterStack() {
		commands = new ArrayList<Command>();
		doPhotosPathList = new ArrayList<String>();
		imageCache = new ArrayList<SoftReference<Bitmap>>();
	}

	public void undo() {
		currentCommandId--;
	}

	public void redo() {
		currentCommandId++;
	}

	public void addCommand(Command command, Bitmap bitmap) {

		Log.i("EditTrace","addCommand  commands.size:"+ commands.size() + ",command:" + command + ",currentCommandId:" + currentCommandId);
		if (command == null || bitmap == null) {
			return;
		}

		// If the current command ID is not at the end of the command list, then
		// remove those newer ones.
		if(currentCommandId != imageCache.size()-1){
		    // Example: with 5 cached entries and current index 2, deleteSize is 3, and the loop
		    // removes the 2 newest entries of each list, leaving the current entry last.
		    int deleteSize = imageCache.size()- currentCommandId;
		    int commandsSize = commands.size();
		    int doPhotoPathListSize = doPhotosPathList.size();
		    int imageCacheSize = imageCache.size();

		    for(int index = 0 ; index < deleteSize -1; index++){
		        commands.remove(commandsSize - index -1);
		        doPhotosPathList.remove(doPhotoPathListSize - index -1);
		        imageCache.remove(imageCacheSize - index -1);
		    }
		}
		
		EditUtils edit = null;

        // If the number of stored entries is too large, then remove the oldest one.
		if (doPhotosPathList.size() >= MAX_UNDO_VALUE) {
		    doPhotosPathList.remove(0);
		    imageCache.remove(0);
		}

		// add current command
		commands.add(command);
		imageCache.add(new SoftReference<Bitmap>(bitmap));

		// generate new name for current command
		String filename;
		edit = new EditUtils();
		filename = edit.getFileName();
		doPhotosPathList.add(filename);

		// The new entry becomes current; after the cap, the index is at most 19.
		currentCommandId = imageCache.size() -1;
		// The file name is recorded before the background write finishes, so a reload can start
		// before the file exists.
		SaveBitmapThread saveBitmapThread = new SaveBitmapThread(bitmap , filename);
		new Thread(saveBitmapThread).start();

		// When commands reach 30, the oldest 10 are dropped at once.
		if (commands.size() >= MAX_COMMAND_VALUE) {
			for (int i = 0; i < MAX_COMMAND_VALUE - MAX_UNDO_VALUE; i++) {
				commands.remove(0);
			}
		}
	}

	public boolean isUndoCanClicked() {
		// Index 0 is the oldest entry kept, so undo stops there.
		return currentCommandId > 0;
	}

	public boolean isRedoCanClicked() {
		return currentCommandId < imageCache.size() -1;
	}

	public Bitmap getCurrentBitmap() {
		Bitmap b = null;
		Log.i("EditTrace"," getCurrentBitmap currentCommandId:"+currentCommandId +",imageCache.size:" + imageCache.size() + ",doPhotosPathList.size:" + doPhotosPathList.size());
		// An out-of-range index, including -1 on an empty stack, gives null.
		if(currentCommandId > imageCache.size() -1 || currentCommandId < 0){
			return null;
		}
		
		// Retrieve the bitmap from the buffer
		SoftReference<Bitmap> bitmapCache = imageCache.get(currentCommandId);
		b = bitmapCache.get();
		
		// If the bitmap in buffer has been cleared, then read from the file system.
		if(b == null){
		    // Loops until one load attempt has run; loadImage can still return null.
		    while(mIsCanGetBitmap ){
				if(currentCommandId < doPhotosPathList.size()){
					EditUtils edit = new EditUtils();
					b = edit.loadImage(doPhotosPathList.get(currentCommandId));
					mIsCanGetBitmap = false;
				}
			}
			mIsCanGetBitmap = true;
		}
		return b;
	}

	public void setPath(Path path){
		mFirstPhotoPath = path;
	}

	public Path getFirstPhotoPath(){
		return mFirstPhotoPath;
	}

	/**
	 * Leaves the saved files and the first photo path untouched.
	 */
	public void reset() {
		currentCommandId = -1;
		imageCache.clear();
		commands.clear();
		doPhotosPathList.clear();
	}

	public void deleteTempFile() {
		EditUtils edit = new EditUtils();
		edit.deleteTempFile();
	}

	/**
	 * Applies the first ten commands in order. Each step's input is recycled once the step returns
	 * a new bitmap, so the caller's bitmap is recycled if the first step does.
	 */
	public Bitmap execute(Bitmap bitmap) {
		int size = 10;
		Bitmap temp = null;
		Command command = null;
		for (int i = 0; i < size; i++) {
			command = commands.get(i);
			temp = command.execute(bitmap);
			// A NothingCommand returns null: its step leaves the picture as it is.
			if (temp == null) {
				temp = bitmap;
			} else if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = temp;
		}
		return temp;
	}
	
	/**
	 * Saves the bitmap under its generated name in EditUtils' directory and logs the elapsed
	 * milliseconds.
	 */
	class SaveBitmapThread implements Runnable{
		private Bitmap bitmap;
		private String fileName;
		
		public SaveBitmapThread(Bitmap bitmap , String fileName) {
			this.bitmap = bitmap;
			this.fileName = fileName;
		}

		@Override
        public void run() {
		    long start = SystemClock.uptimeMillis();
		    EditUtils edit = new EditUtils();
		    edit.saveImage(bitmap , fileName);
		    Log.e("SaveTrace", "saveImage : "+ (SystemClock.uptimeMillis() -start));
		}
	}
}
