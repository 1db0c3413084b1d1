/*
 * Loads one font from the app assets once and applies it to text views on request.
 */
package com.lenovo.scg.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class SCGTypeFaceUtils {
	Typeface mTypeface = null;

	public SCGTypeFaceUtils(Context mContext) {
		super();
		mTypeface = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/FZY1JF.TTF");
	}

	/**
	 * Leaves the view's font unchanged when no typeface was loaded.
	 */
	public void setFont(TextView mView) {
		if (mTypeface != null) {
			mView.setTypeface(mTypeface);
		}
	}
}
