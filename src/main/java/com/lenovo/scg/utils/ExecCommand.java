/*
 * Adapts a list of face-pretty commands to the Command interface: execute applies them in order to
 * the source bitmap through a new BitmapUtils, then finishes its effect engine.
 */
package com.lenovo.scg.utils;

import com.lenovo.scg.gallery3d.facepretty.utils.SingleCommand;

import android.graphics.Bitmap;

import com.lenovo.scg.edit.Command;

import java.util.ArrayList;
import java.util.List;

public class ExecCommand implements Command {
	private List<SingleCommand> commands = new ArrayList<SingleCommand>(); 
	private BitmapUtils mUtils = null;
	public ExecCommand(List<SingleCommand> inCommands){
		commands = inCommands;
		mUtils = new BitmapUtils();
	}
	@Override
	public Bitmap execute(Bitmap sourceBitmap) {

		// An empty command list returns sourceBitmap itself.
		Bitmap outEffectBitmap = mUtils.creatFaceEffectBitmap(sourceBitmap, commands);
		mUtils.finishCreatEffect();
		return outEffectBitmap;
		
	}
}
