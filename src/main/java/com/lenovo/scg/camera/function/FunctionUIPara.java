/*
 * Parameter object whose photo module FunctionUIManager uses to update the photo UI on a switch.
 */
package com.lenovo.scg.camera.function;

import com.lenovo.scg.camera.PhotoModule;

public class FunctionUIPara
{
	public PhotoModule module;
}
