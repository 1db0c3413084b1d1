/*
 * Adds a long colour value, starting at 0, to EffectParam's settings.
 */
package com.lenovo.scg.picPostProcess;

import com.lenovo.scg.gallery3d.picPostProcess.EffectParam;

public class LipParam extends EffectParam {

	private long mColor = 0;

	public long getmColor() {
		return mColor;
	}

	public void setmColor(long mColor) {
		this.mColor = mColor;
	}

}
