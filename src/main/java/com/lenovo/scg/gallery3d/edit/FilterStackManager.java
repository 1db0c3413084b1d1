package com.lenovo.scg.gallery3d.edit;

import com.lenovo.scg.edit.FilterStack;

import android.graphics.Bitmap;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.data.Path;

/**
 * Binds one FilterStack to the application under the stack index the application reports; that
 * index is read once, at construction.
 */
public class FilterStackManager {

	private GalleryApp mApplication;
	private FilterStack mFilterStack;
	private int mCurrentFilterStackIndex;
	/**
	 * The stack is registered with the application before the index is read.
	 */
	public FilterStackManager(GalleryApp application){
		mApplication = application;
		mFilterStack = new FilterStack();
		mApplication.setFilterStack(mFilterStack);
		mCurrentFilterStackIndex = mApplication.getFilterStackIndex();
	}
     /**
	 * Reset the filter stack and the scaled bitmap of the current stack.
	 */
	public void resetFilterStack(){
		mFilterStack.reset();
		mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
	}
	
	 /**
     * @return Judge mFilterStack isUndoCanClicked.
     */
	public boolean isUndoCanClicked(){
		return mFilterStack.isUndoCanClicked();
	}
	
	 /**
     * @return Judge mFilterStack isRedoCanClicked.
     */
	public boolean isRedoCanClicked(){
		return mFilterStack.isRedoCanClicked();
	}

    /**
     * Destroy : Reset mFilterStack and delete the current mFilterStack at the application level..
     */
	public void destroy(){
		// The scaled bitmap is reset before the stack is cleared and removed from the application.
		mApplication.resetScaleBitmap(mCurrentFilterStackIndex);
		if (mFilterStack != null) {
			mFilterStack.reset();
			mApplication.deleteFilterStack(mCurrentFilterStackIndex);
		}
	}
	
	 /**
     * @return The bitmap of current stack mFilterStack.
     */
	public Bitmap getCurrentFilterStackBitmap(){
		return mApplication.getCurrentBitmap(mCurrentFilterStackIndex);
	}
	
	 /**
     * @return The index of current stack mFilterStack.
     */
	public int getCurrentFilterStackIndex(){
		return mCurrentFilterStackIndex;
	}

	public void undo(){
     	if (mFilterStack != null) {
     	    mFilterStack.undo();
     	}
    }

	public void redo(){
		if (mFilterStack != null) {
			mFilterStack.redo();
		}
    }

	public Path getFirstPhotoPath(){
		return mFilterStack.getFirstPhotoPath();
	}
	
	public void setFirstPhotoPath(Path path){
		mFilterStack.setPath(path);
	}
}
