/*
 * Declares what a face-beautify screen must supply: field setup, effect engine, loading and
 * drawing the base and effect bitmaps, per-face processing and stored effect levels. onCreate runs
 * the base setup first and then initFeilds, so subclasses set their fields after the window and
 * face utilities exist.
 */
package com.lenovo.scg.facepretty;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.lenovo.scg.picPostProcess.FlasslessParam;

public abstract class AbstractFacePrettyActivity extends FacePrettyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFeilds();
	}
	public abstract void initFeilds();
	public abstract void initEffectEngine();
	public abstract void drawEffectBitmapToScreen();
	public abstract void openPhotoFromUri(Uri mUri);
	public abstract Bitmap getBaseBitmap();
	public abstract void setBaseBitmap(Bitmap bmp);
	public abstract Bitmap getEffectBitmap();
	public abstract void setEffectBitmap(Bitmap bmp);
	public abstract void doFacePrettyWithFaceID(int id, FlasslessParam params);
	public abstract  int[] getHaveStoredEffectLevels(int id);
}
