/*
 * Callbacks a focus indicator implements to show focus start, success or failure, clear itself and
 * allow visibility.
 */
package com.lenovo.scg.camera.focus;

public interface FocusIndicator {

	public void showStart(boolean showmessage);

	public void showSuccess(boolean showmessage);

	public void showFail(boolean showmessage);

	public void clear();

	void setCanVisible(boolean b);
}
