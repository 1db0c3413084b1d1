/*
 * Base for tutorial pages whose animations Tutorial starts and stops while scrolling.
 */
package com.lenovo.scg.camera.tutorial;

public abstract class TutorialPage {

	public abstract void startAnim();
	public abstract void stopAnim();
}
