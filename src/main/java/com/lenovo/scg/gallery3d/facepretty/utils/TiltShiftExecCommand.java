/*
 * Wraps tilt-shift parameters as an edit Command, and the constructor's argument replaces the
 * default object from the field initialiser; execute returns null for every source bitmap.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;

import com.lenovo.scg.facepretty.utils.FaceBitmapUtils;

import android.graphics.Bitmap;

import com.lenovo.scg.edit.Command;
import com.lenovo.scg.tiltshift.TiltShiftParams;

public class TiltShiftExecCommand 
implements Command {
	TiltShiftParams mTiltShiftParams = new TiltShiftParams();
	private FaceBitmapUtils mUtils = null;
	
	public TiltShiftExecCommand(TiltShiftParams inParams){
		this.mTiltShiftParams = inParams;
		mUtils = new  FaceBitmapUtils();
	}
    @Override
    public Bitmap execute(Bitmap sourceBitmap) {
    	   return null;
    }  
}
