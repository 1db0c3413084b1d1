/*
 * Callback reporting which radio button changed in which pop view.
 */
package com.lenovo.scg.camera.setting;

public interface OnPopViewCheckChanged {
	public void onPopViewCheckedChanged(int view, int radioButton);
}
