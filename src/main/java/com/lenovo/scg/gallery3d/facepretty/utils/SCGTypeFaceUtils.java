/*
 * Loads one font from the app's assets once, at construction, and sets it on any TextView passed
 * to setFont.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class SCGTypeFaceUtils {

	Typeface mTypeface = null;

	public SCGTypeFaceUtils(Context mContext) {
		mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZY1JF.TTF");
	}

	public void setFont(TextView mView) {
		if (mTypeface != null) {
			mView.setTypeface(mTypeface);
		}
	}

}
