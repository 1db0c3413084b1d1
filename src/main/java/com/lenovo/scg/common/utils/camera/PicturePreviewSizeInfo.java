/*
 * Holds the current picture and preview sizes as plain strings, a flag about restarting the
 * preview, and a stored OnPreviewRestartedListener; it only stores and returns these values.
 */
package com.lenovo.scg.common.utils.camera;

public class PicturePreviewSizeInfo {
	/**
	 * One field backs both setNeedRestartPreview and isPreviewAlreadyRestarted, so the query
	 * returns whatever was last set; it is false by default.
	 */
	private boolean isNeedRestartPreview =false;
	// current picture size 
    private String mCurrentPictureSize = null;
    // current preview size 
    private String mCurrentPreviewSize = null;
    
    private OnPreviewRestartedListener mListener;
    public void setOnPreviewRestartedListener(OnPreviewRestartedListener mListener){
    	this.mListener = mListener;
    }
    
    // construction ,initial preivew info which are now based on 
	public PicturePreviewSizeInfo(String mPictureSize, String mPreviewSize) {
		// The strings are kept as given, with no parsing or checks.
		mCurrentPictureSize = mPictureSize;
		mCurrentPreviewSize = mPreviewSize;
    }

	/**
	 * Leaves both sizes null until the setters run.
	 */
	public PicturePreviewSizeInfo(){
		
	}

	public boolean isPreviewAlreadyRestarted(){
		return this.isNeedRestartPreview;
	}
	
	public void setNeedRestartPreview(boolean isNeedRestartPreview) {
		this.isNeedRestartPreview = isNeedRestartPreview;
	}

	public String getCurrentPictureSize() {
		return this.mCurrentPictureSize;
	}

	public void setCurrentPictureSize(String mCurrentPictureSize) {
		this.mCurrentPictureSize = mCurrentPictureSize;
	}

	public String getCurrentPreviewSize() {
		return this.mCurrentPreviewSize;
	}

	public void setCurrentPreviewSize(String nCurrentPreviewSize) {
		this.mCurrentPreviewSize = nCurrentPreviewSize;
	}
	
	public interface OnPreviewRestartedListener{
		void onPreviewRestarted(boolean isRestarted); 
	}
	
}
