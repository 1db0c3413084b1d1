/*
 * Edit step that does no work: execute ignores its input and returns null for every bitmap.
 */
package com.lenovo.scg.gallery3d.edit;

import com.lenovo.scg.edit.Command;

import android.graphics.Bitmap;

public class NothingCommand implements Command {
	private static final long serialVersionUID = 1L;

	@Override
	public Bitmap execute(Bitmap bitmap) {
		return null;
	}
}
