/*
 * Single-method action that the photo-function setting commands implement.
 */
package com.lenovo.scg.camera.command;

public interface Command {
	void execute();
}
