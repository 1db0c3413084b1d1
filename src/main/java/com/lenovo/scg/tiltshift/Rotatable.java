/*
 * Declares a contract for a component that turns to an angle, with or without animation.
 */
package com.lenovo.scg.tiltshift;

public interface Rotatable {
	public void setOrientation(int degrees, boolean animation);
}
