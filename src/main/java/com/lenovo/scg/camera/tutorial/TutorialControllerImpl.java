/*
 * Carries out tutorial requests by forwarding them to the Le3dFrameManager given through
 * setLe3dFrameManager, which must be called before any other method since none checks for null.
 */
package com.lenovo.scg.camera.tutorial;

import com.lenovo.scg.common.le3d.Le3dFrameManager;
import com.lenovo.scg.common.le3d.Le3dWindowFactory;

public class TutorialControllerImpl implements TutorialController {

	private Le3dFrameManager mLe3dFrameManager;

	@Override
	public void hideTutorialWindow(boolean isDisplayScreen) {
		mLe3dFrameManager.destroyWindow(Le3dWindowFactory.Type.LE3D_TUTORIAL_WINDOW);
		mLe3dFrameManager.hideLe3dFrame();
		// With false the tutorial window is destroyed and the frame hidden, but the current mode's
		// views are not redisplayed.
		if (isDisplayScreen) {
			mLe3dFrameManager.displayCurrentModeViews();
		}
	}

	public void setLe3dFrameManager(Le3dFrameManager manager) {
		mLe3dFrameManager = manager;
	}

	@Override
	public void changeFunction() {
		mLe3dFrameManager.destroyWindow(0);
		mLe3dFrameManager.hideLe3dFrame();
		mLe3dFrameManager.changeFunction();
	}

	@Override
	public void setFocusAndFaceCanVisible(boolean vis) {
		mLe3dFrameManager.setFocusAndFaceCanVisible(vis);
	}
	
}
