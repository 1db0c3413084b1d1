/*
 * Builds the task executor by giving MiniCameraPlatformSupportManager the interface class and
 * MiniCameraDefaultAsyncTaskExecInterface as the default implementation.
 */
package com.lenovo.scg.minicamera.function.decode;

public final class MiniCameraAsyncTaskExecManager extends
		MiniCameraPlatformSupportManager<IMiniCameraAsyncTaskExecInterface> {
	public MiniCameraAsyncTaskExecManager() {
		super(IMiniCameraAsyncTaskExecInterface.class,
				new MiniCameraDefaultAsyncTaskExecInterface());
	}
}
