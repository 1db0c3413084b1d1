/*
 * Requests the tutorial makes of its host: close its window, change function, toggle focus and
 * face visibility.
 */
package com.lenovo.scg.camera.tutorial;

import com.lenovo.scg.common.le3d.Le3dController;

public interface TutorialController extends Le3dController{

	public void hideTutorialWindow(boolean isDisplayScreen);

	public void setFocusAndFaceCanVisible(boolean vis);
	
	public void changeFunction();

}
