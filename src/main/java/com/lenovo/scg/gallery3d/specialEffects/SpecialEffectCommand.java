/*
 * Edit command that collects live-effect names in the order they are added.
 */
package com.lenovo.scg.gallery3d.specialEffects;

import android.graphics.Bitmap;

import com.lenovo.scg.edit.Command;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffectCommand implements Command{
	private List<String> methodList = new ArrayList<String>();
	private static final long serialVersionUID = 1L;
	@Override
	public Bitmap execute(Bitmap src) {
		return null;
	}

	/**
	 * Appends without checking, so duplicates and nulls are kept.
	 */
	public void addMethod(String liveEffectName) {
		methodList.add(liveEffectName);
	}
}
