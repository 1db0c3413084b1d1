/*
 * Edit command that holds a caller-supplied list of SingleCommand objects and its own
 * FaceBitmapUtils.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;

import com.lenovo.scg.facepretty.utils.FaceBitmapUtils;

import android.graphics.Bitmap;

import com.lenovo.scg.edit.Command;

import java.util.ArrayList;
import java.util.List;

public class ExecCommand implements Command {
	private List<SingleCommand> commands = new ArrayList<SingleCommand>();
	private FaceBitmapUtils mUtils = null;

	public ExecCommand(List<SingleCommand> inCommands) {
		// Keeps the caller's list itself, replacing the default empty list; a null argument is
		// stored as is.
		commands = inCommands;
		mUtils = new FaceBitmapUtils();
	}

	// Returns the source bitmap unchanged.
	@Override
	public Bitmap execute(Bitmap sourceBitmap) {
		return sourceBitmap;
	}
}
