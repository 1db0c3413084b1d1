/*
 * Defers tutorial controller calls: the public methods post messages to the inherited mHandler,
 * and onHandleMessage later runs the matching method on the wrapped controller, which must be a
 * TutorialController for the casts to hold.
 */
package com.lenovo.scg.camera.tutorial;

import android.os.Bundle;
import android.os.Message;

import com.lenovo.scg.common.le3d.Le3dController;
import com.lenovo.scg.common.le3d.Le3dControllerProxy;

public class TutorialControllerProxy extends Le3dControllerProxy{

	private static final int HIDE_TUTORIAL_WINDOW = 3001;
	private static final int CHANGE_FUNCTION = 3002;
	private static final String DISPLAY_SCREEN_FLAG = "DISPLAY_SCREEN_FLAG";

	public TutorialControllerProxy(Le3dController controller) {
		super(controller);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case HIDE_TUTORIAL_WINDOW:
			// A message without a bundle hides the window without redisplaying the mode views.
			boolean flag = false;
			Bundle data = msg.getData();
			if (null != data) {
				flag = data.getBoolean(DISPLAY_SCREEN_FLAG);
			}
			((TutorialController)mController).hideTutorialWindow(flag);
			break;
		case CHANGE_FUNCTION:
			((TutorialController)mController).changeFunction();
			break;
		default:
			break;
		}
	}

	public void hideTutorialWindow(boolean flag) {
		Message msg = Message.obtain();
		msg.what = HIDE_TUTORIAL_WINDOW;
		Bundle data = new Bundle();
		data.putBoolean(DISPLAY_SCREEN_FLAG, flag);
		msg.setData(data);
		// Dropping any queued hide first means only the latest request runs; calling with true
		// then false before the handler runs yields one call with false.
		mHandler.removeMessages(HIDE_TUTORIAL_WINDOW);
		mHandler.sendMessage(msg);
	}

	public void changeFunction() {
		mHandler.removeMessages(CHANGE_FUNCTION);
		mHandler.sendEmptyMessage(CHANGE_FUNCTION);
	}
	
}
