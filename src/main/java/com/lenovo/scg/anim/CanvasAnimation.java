/*
 * Abstract animation that subclasses apply to a GLCanvas, each also reporting canvas save flags.
 */
package com.lenovo.scg.anim;

import com.lenovo.scg.ui.GLCanvas;

public abstract  class CanvasAnimation extends Animation{
	
	public abstract void apply(GLCanvas canvas);
	public abstract int getCanvasSaveFlags();

	
}
